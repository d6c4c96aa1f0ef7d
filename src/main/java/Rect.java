/**
 * Axis-aligned box kept as four edges; Init derives right and bottom from a corner plus width and
 * height.
 */
public class Rect {
    public int top;
    public int left;
    public int right;
    public int bottom;

    public Rect() {
    }

    public Rect(int l, int t, int w, int h) {
        Init(l, t, w, h);
    }

    public final void Init(int l, int t, int w, int h) {
        top = t;
        bottom = t + h;
        left = l;
        right = l + w;
    }
}
