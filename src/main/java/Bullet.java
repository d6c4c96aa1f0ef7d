/**
 * A projectile whose Type indexes SPEEDS. Process moves it one tick and returns false when it
 * should be removed. Type 2 moves in one horizontal step and tests a 1 px tall strip covering that
 * step against the player and against elements with Type <= 0. Types 0 and 1 advance in 2 px
 * substeps and stop at the view's side edges, at live enemies, or at blocking elements. Type 1
 * leaves a BigBoom where it stops.
 */
public class Bullet {

    public void Draw() {
	Picture.Draw(x - ActiveArea.x ,
		     y - ActiveArea.y );
    }

    public boolean Process() {
	// For example, Type 0 with xspeed -1 gives nextx = x - 12.
	int nextx = x+ SPEEDS[Type] * xspeed;
	if (Type == 2) {
	    // A rect needs a positive width, so its left edge is whichever of x and nextx is smaller.
	    if (x<nextx)
		FireRect.Init(x,y,nextx - x, 1);
	    else
		FireRect.Init(nextx,y,x - nextx, 1);
	    if (CollisionDetector.Check(Player.PlayerRect, FireRect)) {
		Player.WasHit();
		return false;
	    }
	    for (int i = 0;i<MapArray.ElementLng;i++) {
		if (MapArray.ResultElements[i].Type <= 0)
		    if (CollisionDetector.Check(FireRect, MapArray.ResultElements[i].MapRect))
		    return false;
	    }
	} else {
	    int nexty = y + SPEEDS[Type] * yspeed;
	    int tempx = x, tempy = y;
	    Enemy tempChar;
	    MapElement AE;
	    // Moving in 2 px substeps keeps thin targets from being skipped: speed 12 takes 6 substeps
	    // and speed 6 takes 3.
	    for (int i=0;i< SPEEDS[Type];i+=2) {
		tempx = (tempx + xspeed * 2);
		tempy = (tempy + yspeed * 2);
		if (tempx > ActiveArea.x + 176 || tempx < ActiveArea.x) return false;
		FireRect.Init(tempx, tempy, 2, 2);

		for (int j=0;j<MapArray.EnemyLng;j++) {
		    tempChar = MapArray.ResultEnemy[j];
		    if (CollisionDetector.Check(tempChar.MapRect, FireRect)) {
			if (tempChar.State != 255) {
			    // Type 0 damages the enemy directly; Type 1 damages it through the BigBoom's own
			    // Process.
			    if (Type == 0) {
				tempChar.WasHit();
			    } else
				ActiveArea.BigBooms.addElement(new BigBoom(tempx, tempy));
			    return false;
			}
		    }
		}
		for (int j=0;j<MapArray.ElementLng;j++) {
		    AE = MapArray.ResultElements[j];
		    if (CollisionDetector.Check(AE.MapRect, FireRect)) {
			// Element types 2 and 3 never stop a bullet. A type 10 element explodes and becomes
			// type 3, so later shots pass through it.
			if (AE.Type != 2 && AE.Type != 3) {
			if (AE.Type==10) {
			    AE.Type=3;
			    ActiveArea.BigBooms.addElement(new BigBoom(AE.x+(AE.width>>1),AE.y+(AE.height>>1)));
			}
			// Types 1, 6 and 7 also let the bullet pass. Type 4 drops a grenade bonus, type 5
			// drops a life bonus, and both switch to the BoxBoom picture.
			if (AE.Type != 1 && AE.Type != 6 && AE.Type != 7) {
			    if (AE.Type == 4 || AE.Type == 5) {
				Bonus pBonus;
				if (AE.Type == 5) pBonus = PlatformGame.LifeIconBonus.Clone();
				else pBonus = PlatformGame.GranadeBonus.Clone();
				pBonus.x = AE.x + 3;
				pBonus.y = AE.y;
				pBonus.BonusRect = new Rect(pBonus.x, pBonus.y, 8, 8);
				MapArray.ResultBonus.addElement(pBonus);
				AE.Picture = PlatformGame.BoxBoom;
			    }
			    if (Type == 1) {
				ActiveArea.BigBooms.addElement(new BigBoom(tempx, tempy));
			    }
			    return false;
			}
			}
		    }
		}
	    }
	    // y changes only here; type 2 shots move horizontally only.
	    y = nexty;
	}
	x = nextx;
	return true;
    }

    public Rect FireRect = new Rect();
    public int x, y, xspeed, yspeed, Type;
    public static final int[] SPEEDS = new int[]{
	12, 6, 5
    };

    public Animation Picture;
    public Bullet(int Type, int x, int y, int xspeed, int yspeed) {
	this.Type = Type;
	this.x = x;
	this.y = y;
	this.xspeed = xspeed;
	this.yspeed = yspeed;
	Picture = PlatformGame.Bullet;
	if (Type == 1) Picture = PlatformGame.GranadeBullet;
    }
}
