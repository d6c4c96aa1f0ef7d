/*
 * Holds same-sized pixel frames in 4444 ARGB format and draws the current frame at a screen
 * position through the shared DirectGraphics, mirrored when flipped. Each draw also advances the
 * animation, so its speed follows how often draw is called.
 */
import com.nokia.mid.ui.DirectGraphics;

public class AnimatedSprite
{

    public int ticksPerFrame;
    public int frameTicks;
    public short frames[][];
    public int width;
    public int height;
    public boolean flipped;
    public boolean visible;
    public int currentFrame;
    public int frameCount;
    public static int createdCount;

    public void draw(int x, int y)
    {
        if(!visible)
            return;
        int flags = 0;
        if(flipped)
            flags = DirectGraphics.FLIP_HORIZONTAL;
        PlatformGame.pDirectGraphics.drawPixels(frames[currentFrame], true, 0, width, x, y, width, height, flags, DirectGraphics.TYPE_USHORT_4444_ARGB);
        // A hidden sprite returns before this point, so its clock stops too. With ticksPerFrame 2
        // and 3 frames, successive draws show frames 0, 0, 1, 1, 2, 2, 0.
        if(++frameTicks == ticksPerFrame)
        {
            if(currentFrame != frameCount - 1)
                currentFrame++;
            else
                currentFrame = 0;
            frameTicks = 0;
        }
    }

    public AnimatedSprite copy()
    {
        // The copy shares the frames array but starts at frame 0 with a fresh clock and visible
        // set.
        AnimatedSprite animatedSprite = new AnimatedSprite(frames);
        animatedSprite.flipped = flipped;
        animatedSprite.ticksPerFrame = ticksPerFrame;
        animatedSprite.width = width;
        animatedSprite.height = height;
        return animatedSprite;
    }

    public AnimatedSprite(short frames[][])
    {
        flipped = false;
        visible = true;
        ticksPerFrame = 1;
        frameCount = frames.length;
        this.frames = frames;
    }

    public AnimatedSprite(int frameCount)
    {
        flipped = false;
        visible = true;
        ticksPerFrame = 1;
        this.frameCount = frameCount;
        // Frames start null, and width and height stay 0 until they are assigned.
        frames = new short[this.frameCount][];
    }
}
