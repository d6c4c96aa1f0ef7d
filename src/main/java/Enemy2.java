/**
 * Plays an explosion at a point. The constructor centres a 40 by 40 hitbox on it, makes six hidden
 * parts from BoomAnimation, vibrates and plays a melody. Each update call reveals parts on steps
 * 1, 3, 4, 5 and 6 and, while the box overlaps them, kills the player and updates user objects.
 * animateParts draws the visible parts relative to the camera, hides each on its last tick, and
 * returns false when part 5 ends.
 */
public class Enemy2
{
	public int posX;
	public int posY;
	public int animStep;
	public Sprite[] parts;
	/**
	 * Pixel offsets of part i from posX and posY, applied after the camera shift when drawing.
	 */
	public static int[] partOffsetX = {0, 6, 4, 18, -10, -15, 0};
	public static int[] partOffsetY = {0, -14, 15, 10, 18, -12, 0};
	public Rect hitBox;

	public Enemy2(int x, int y)
	{
		// Define the hitbox
		hitBox = new Rect(x - 20, y - 20, 40, 40);

		// Initialize the enemy's position
		posX = x;
		posY = y;

		parts = new Sprite[6];
		for(int i = 0; i < 6; i++)
		{
			parts[i] = PlatformGame.BoomAnimation.createSprite();
			parts[i].visible = false;
		}
		PlatformGame.vibrate(300);
		PlatformGame.playMelody(PlatformGame.boom);
	}

	public void update()
	{
		animStep++;
    	if(animStep == 1)
    	    parts[0].visible = true;
    	if(animStep == 3)
	   		parts[1].visible = true;
    	if(animStep == 4)
	   		parts[2].visible = true;
		if(animStep == 5)
	   		parts[3].visible = true;
		if(animStep == 6)
		{
			parts[4].visible = true;
			parts[5].visible = true;
		}

		// Handle player collision
		Rect hitbox = PlayerLogic.playerBox;
		if(Collision.intersects(hitbox, hitBox))
			PlayerLogic.startDeath();

		// Update every object touching the hitbox
		for(int i = 0; i < Collision2.objectCount; i++)
		{
			UserObject userObj = Collision2.objects[i];
			if(Collision.intersects(userObj.hitRect, hitBox))
				userObj.update();
		}

	}

	public boolean animateParts()
	{
		int baseX = posX - Level.cameraX;
		int baseY = posY - Level.cameraY;
		for(int i = 0; i < 6; i++)
		{
			Sprite part = parts[i];

			if(part.visible)
			{
				part.draw(baseX + partOffsetX[i], baseY + partOffsetY[i]);

				// If frame reached animation end
				if((part.frame == part.frameCount - 1) && (part.tickCounter == part.ticksPerFrame - 1))
				{
					part.visible = false;
					if(i == 5)
						return false;
				}
			}
		}
		return true;
	}
}
