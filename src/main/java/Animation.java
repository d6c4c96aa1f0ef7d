/*
 * Plays a looping frame sequence, drawn through Nokia DirectGraphics with an optional horizontal
 * flip. Each visible Draw call paints the current frame, then moves to the next frame every
 * `delay` calls and wraps to frame 0 after the last. Clone shares the Image array but gives the
 * copy its own counter and frame index, so clones animate independently.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.nokia.mid.ui.DirectGraphics;

public class Animation {
    public void Draw(int x, int y){
	if (visible) {
	    int flip=0;
	    if (need_invert) {
		flip = DirectGraphics.FLIP_HORIZONTAL; 
	    }
	    PlatformGame.pDirectGraphics.drawImage(Sprites[current_frame],x,y,Graphics.LEFT | Graphics.TOP, flip);
	    // With the default delay of 1, the frame advances on every Draw call.
	    counter++;
	    if (counter == delay) {
		if (current_frame != count_frame -1) 
		    current_frame++; 
		else 
		    current_frame = 0;
		counter = 0;
	    }
	}
    }

    /**
     * The copy starts at frame 0 with visible true; count_frame comes from the shared array
     * length.
     */
    public Animation Clone() {
	Animation ReturnObject = new Animation(Sprites);
	ReturnObject.need_invert = need_invert;
	ReturnObject.delay = delay;
	ReturnObject.width = width;
	ReturnObject.height = height;
	return ReturnObject;
    }

    public Animation(Image[] ColorSprites){
	count_frame = ColorSprites.length; 
	Sprites = ColorSprites;
    }

    /**
     * The slots stay null until the caller fills them, and Draw on an unfilled frame would pass
     * null to drawImage.
     */
    public Animation(int NumberOfSprites){
	count_frame = NumberOfSprites; 
	Sprites = new Image[count_frame];
    }

    public int delay = 1;
    public int counter;
    public Image[] Sprites;
    public int width;
    public int height;
    public boolean need_invert = false;
    public boolean visible = true;
    public int current_frame;
    public int count_frame;
    public static int i;
}
