/**
 * One explosion, built from six cloned boom animations. In Process they become visible one by one
 * on ticks 1, 3, 4, 5 and 6, and each is drawn at its xes/yes offset from the centre. On every
 * Process tick, the player and any enemy overlapping the 40x40 rect around the centre take a hit,
 * so damage repeats each tick. Draw returns false once the sixth animation ends, which tells
 * ActiveArea to drop the explosion.
 */
public class BigBoom {
    public BigBoom(int x, int y) {
	MapRect = new Rect(x - 20, y - 20, 40, 40);
	this.x = x;
	this.y = y;
	Picture = new Animation[6];
	for (int i = 0;i<6;i++) {
	    Picture[i] = PlatformGame.BoomAnimation.Clone();
	    Picture[i].visible = false;
	}
	PlatformGame.Vibrate(300);
	PlatformGame.Play(PlatformGame.boom);
    }

    public void Process() {
	BoomFrame++;
	if (BoomFrame == 1) Picture[0].visible = true;
	if (BoomFrame == 3) Picture[1].visible = true;
	if (BoomFrame == 4) Picture[2].visible = true;
	if (BoomFrame == 5) Picture[3].visible = true;
	if (BoomFrame == 6) {Picture[4].visible = true;Picture[5].visible = true;}
	if (CollisionDetector.Check(Player.PlayerRect, MapRect))
	    Player.WasHit();
	for (int i=0;i<MapArray.EnemyLng;i++)
	    if (CollisionDetector.Check(MapArray.ResultEnemy[i].MapRect, MapRect))
	    MapArray.ResultEnemy[i].WasHit();
    }

    public boolean Draw() {
	Animation pi;
	int screenx = x - ActiveArea.x;
	int screeny = y - ActiveArea.y;
	for (int i = 0;i<6;i++) {
	    pi = Picture[i];
	    if (pi.visible) {
		pi.Draw(screenx + xes[i], screeny + yes[i]);
		// Hides each animation at its last frame, before Draw would wrap it back to frame 0, so
		// nothing loops.
		if (pi.current_frame == pi.count_frame - 1 &&
		    pi.counter == pi.delay-1)
		    {
			pi.visible = false;
			// Animations 4 and 5 start on the same tick with equal length, so index 5 is the last
			// to finish.
			if (i == 5) return false;
		    }
	    }
	}
	return true;
    }

    public Rect MapRect;
    public int x, y, BoomFrame;
    public Animation[] Picture;
    public static int[] xes = new int[]{0, 6, 4, 18, -10, -15, 0},
    yes = new int[]{0, -14, 15, 10, 18, -12, 0};
}
