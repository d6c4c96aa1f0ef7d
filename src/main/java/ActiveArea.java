/*
 * Keeps the camera position into the level and the shared lists of explosions, gore effects and
 * bullets, and runs one game tick over them. Process scrolls the view toward the player, moving
 * MapArray by the same amount so both stay in step. It then advances bullets, enemies, explosions
 * and map elements. Draw paints back to front: a parallax background, map layers, explosions,
 * gore, enemies, bonuses, then bullets. Bullets is never created here, so it must be assigned
 * before Process or Draw runs.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class ActiveArea {
    public ActiveArea() {
    }
    public static int x, y, MapWidth, MapHeight;
    public final static int BACKW = 170, BACKH = 130;
    public static String MapName;
    public static Vector BigBooms = new Vector(1);
    public static Vector FrashMeets = new Vector(1);
    public static Vector Bullets;

    public static void Process() {
//Player
	if (100 > Player.x - x && Player.State >= 0 && Player.State <=5 && x > 0) {
	    x -= 3;
	    MapArray.MoveLeft(3);
	}
	// The right edge is x + 176, and the player is taken as 22 px wide; scrolling stops once that
	// edge reaches MapWidth.
	if (100 > x + 176 - Player.x - 22 && Player.State >= 7 && Player.State <=13 && x + 176 < MapWidth) {
	    x += 3;
	    MapArray.MoveRight(3);
	}
	// Vertical scrolling uses coarser 15 px steps, triggered when the player is within 15 px of
	// the top or bottom (y + 208) of the view.
	if (15 > Player.y - y && y > 0) {
	    y -= 15;
	    MapArray.MoveUp(15);
	}
	if (15 > y+208 - Player.y - 22 && y + 208 < MapHeight) {
	    y+=15;
	    MapArray.MoveDown(15);
	}
//Bullets
	for (int i=0;i<Bullets.size();i++){
	    // Process returns false once a bullet is spent. The i-- makes the next pass read the
	    // element that slid into slot i after removal.
	    if (!((Bullet)Bullets.elementAt(i)).Process()) {
		Bullets.removeElementAt(i--);
	    }
	}
//MapArray
	for (int i=0;i<MapArray.EnemyLng;i++)
	    MapArray.ResultEnemy[i].Process();
	for (int i = 0;i<BigBooms.size();i++)
	    (((BigBoom)(BigBooms.elementAt(i)))).Process();
	for (int i=0;i<MapArray.ElementLng;i++)
	    MapArray.ResultElements[i].Process();
    }

    public static void Draw() {
	PlatformGame.Gfx.setColor(0x00000000);

//--------- Back
	int BcXOfs = ((-x>>2) % BACKW);
	int BcYOfs = ((-y>>2) % BACKH);
	PlatformGame.Gfx.drawImage(PlatformGame.back,BcXOfs,BcYOfs,Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.back,(BcXOfs + BACKW),BcYOfs,Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.back,(BcXOfs + BACKW),(BcYOfs+BACKH),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.back,(BcXOfs),(BcYOfs+BACKH),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.back,(BcXOfs + BACKW),(BcYOfs+BACKH+BACKH),Graphics.TOP | Graphics.LEFT);
 	PlatformGame.Gfx.drawImage(PlatformGame.back,(BcXOfs),(BcYOfs+BACKH+BACKH),Graphics.TOP | Graphics.LEFT);

	// Each tile carries a vent animation at (56, 15) inside it, and the vf image is then drawn
	// over the same spot.
	PlatformGame.Vent.Draw(BcXOfs + 56,BcYOfs + 15);
	PlatformGame.Vent1.Draw(BcXOfs + 56,BcYOfs + BACKH + 15);
	PlatformGame.Vent2.Draw(BcXOfs + 56,BcYOfs + BACKH+ BACKH + 15);
	PlatformGame.Vent3.Draw(BcXOfs + BACKW + 56,BcYOfs + 15);
	PlatformGame.Vent4.Draw(BcXOfs + BACKW + 56,BcYOfs + BACKH + 15);
	PlatformGame.Vent5.Draw(BcXOfs + BACKW + 56,BcYOfs + BACKH + BACKH + 15);


 	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs + 56),(BcYOfs + 15),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs + 56),(BcYOfs+BACKH+BACKH + 15),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs + 56),(BcYOfs+BACKH + 15),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs+BACKW + 56),(BcYOfs + 15),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs+BACKW + 56),(BcYOfs+BACKH+BACKH + 15),Graphics.TOP | Graphics.LEFT);
	PlatformGame.Gfx.drawImage(PlatformGame.vf,(BcXOfs+BACKW + 56),(BcYOfs+BACKH + 15),Graphics.TOP | Graphics.LEFT);

//-----------------MapArray
	for (int i=0;i<MapArray.BackLng;i++) MapArray.Background[i].Draw();
	for (int i=0;i<MapArray.ElementLng;i++) MapArray.ResultElements[i].Draw();
	// BigBoom.Draw returns false when finished, but FrashMeet.Draw below returns true when
	// finished; the two loops test opposite results.
	for (int i=0;i<BigBooms.size();i++) {
	    if (!((BigBoom)(BigBooms.elementAt(i))).Draw()) {
	        BigBooms.removeElementAt(i--);
	    }
	}
	for (int i=0;i<FrashMeets.size();i++) {
	    if (((FrashMeet)(FrashMeets.elementAt(i))).Draw()) {
	        FrashMeets.removeElementAt(i--);
	    }
	}
	for (int i=0;i<MapArray.EnemyLng;i++) MapArray.ResultEnemy[i].Draw();
	for (int i=0;i<MapArray.ResultBonus.size();i++)
	    ((Bonus)MapArray.ResultBonus.elementAt(i)).Draw();
//-----------------Bullets
	    for (int i=0;i<Bullets.size();i++)
		((Bullet)Bullets.elementAt(i)).Draw();
    }

    public static void SetScreenPositionByPlayer() {
	//Position: center the player on the screen
        x = Player.x + 11 - 88;
	// Places the player 30 px above the vertical centre, leaving more room below.
	y = Player.y + 11 - 104 - 30;
	// Clamps the view to the map top and left, then pulls y back so the 208 px tall view ends at
	// MapHeight.
	if (x < 0) x = 0;
	if (y < 0) y = 0;
	if (y + 208 > ActiveArea.MapHeight) {
	    y = MapHeight-208;
	}
    }
}
