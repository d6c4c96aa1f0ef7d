/**
 * A gore burst: five copies of the shared static Picture follow preset trajectories, taking one
 * step every two Draw calls, with x mirrored by Predicator. After 9 steps it holds the final
 * position and keeps showing frame 0 for 50 more Draw calls, then returns true so ActiveArea
 * removes it. Picture must be assigned before Draw, and with Predicator at 0 all x offsets
 * collapse to zero.
 */
public class FrashMeet {
    public FrashMeet(int x, int y) {
	this.x = x;
	this.y = y;
    }

    public boolean Draw() {
	int screenx = x - ActiveArea.x;
	int screeny = y - ActiveArea.y;
	// BoomFrame runs from 0 to 17, so NowFrame runs from 0 to 8, matching the 9 entries in each
	// table.
	int NowFrame = BoomFrame >> 1;
	Picture.Draw(screenx + xes1[NowFrame] * Predicator, screeny + yes1[NowFrame]);
	Picture.Draw(screenx + xes2[NowFrame] * Predicator, screeny + yes2[NowFrame]);
	Picture.Draw(screenx + xes3[NowFrame] * Predicator, screeny + yes3[NowFrame]);
	Picture.Draw(screenx + xes4[NowFrame] * Predicator, screeny + yes4[NowFrame]);
	Picture.Draw(screenx + xes5[NowFrame] * Predicator, screeny + yes5[NowFrame]);
	BoomFrame++;
	if (BoomFrame == 18) {
	    // Keeps BoomFrame at 17, so NowFrame stays at the last step while the countdown runs.
	    BoomFrame--;
	    Picture.current_frame = 0;
	    WaitForBlood--;
	    if (WaitForBlood == 0) return true;
	}
	return false;
    }
    
    public int x, y, WaitForBlood = 50, BoomFrame, Predicator;
    public static Animation Picture;
    public static int[] xes1 = {-2, 4, 10, 17, 24, 30, 37, 44, 50},
    yes1 = {-24, -34, -43, -39, -35, -30, -22, -13, -4},
    xes2 = {-2, 10, 4, 13, 22, 31, 39, 41, 42},
    yes2 = {-17, -25, -32, -25, -18,-11, -4, -4, -4},
    xes3 = {-2, 1, 4, 7, 9, 11, 13, 14, 15},
    yes3 = {-8, -15, -22, -29, -20, -12, -4, -4, -4},
    xes4 = {6, 10, 15, 20, 25, 29, 30, 31, 33},
    yes4 = {-20, -20, -20, -15, -10, -4, -4, -4, -4},
    xes5 = {6, 9, 12, 17, 21, 21, 22, 22, 23},
    yes5 = {-10, -11, -12, -8, -4, -4, -4, -4, -4};
}
