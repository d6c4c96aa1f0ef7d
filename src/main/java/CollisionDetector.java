/**
 * Axis-aligned rectangle helpers built on Rect's edges. Check tests for overlap, where touching
 * edges do not count. GetRect returns the intersection. GetCollisionSide takes that intersection
 * and reports which of a's edges it shares as bits: 1 left, 2 right, 4 top, 8 bottom. For example,
 * an overlap on a's top-right corner gives 2|4 = 6.
 */
public class CollisionDetector {
    public CollisionDetector() {
    }

    static boolean Check(Rect a, Rect b) {
	if (a.right > b.left && b.right > a.left)
	    if (a.top < b.bottom && b.top < a.bottom)
		return true;
	return false;
    }

    static Rect GetRect(Rect a, Rect b) {
	int left = a.left, top = a.top, right = a.right, bottom = a.bottom;

	if (b.left > a.left) left = b.left;
	if (b.top > a.top) top = b.top;
	if (b.right < a.right) right = b.right;
	if (b.bottom < a.bottom) bottom = b.bottom;
	return new Rect(left, top, right - left, bottom - top);
    }

    static int GetCollisionSide(Rect a, Rect r) {
	int Side = 0;
	if (r.left == a.left) Side |= 1;
	if (r.right == a.right) Side |= 2;
	if (r.top == a.top) Side |= 4;
	if (r.bottom == a.bottom) Side |= 8;
	return Side;
    }
}
