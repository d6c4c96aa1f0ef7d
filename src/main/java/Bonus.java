/**
 * A pickup drawn at its map position while State is 0. Clone shares the Picture, and the caller
 * sets x, y and BonusRect.
 */
public class Bonus {

    public Bonus() {
    }

    public void Draw() {
	if (State == 0)
	    Picture.Draw(x - ActiveArea.x, y - ActiveArea.y);
    }

    public Bonus Clone() {
	Bonus ReturnBonus = new Bonus();
	ReturnBonus.State = 0;
	ReturnBonus.Type = Type;
	ReturnBonus.Picture = Picture;
	return ReturnBonus;
    }

    public int x, y;
    public int Type;
    public Animation Picture;
    public int State;
    public Rect BonusRect;
}
