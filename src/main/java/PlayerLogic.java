public class PlayerLogic
{
	public static Rect playerBox = new Rect();
	public static int posX;
	public static int posY;
	public static Sprite[] sprites;
	public static Mover pendingShot;
	public static int timer;
	/**
	 * As used below: 0–5 face left and 7–12 face right, 1/8 walk, 2/9 airborne, 3/10 fire
	 * horizontally, 6/13 are dying and 255 is dead.
	 */
	public static int state;
	public static boolean offsetApplied = false;
	public static int delay;
	/**
	 * Each airborne frame subtracts the current entry from posY, so positive entries move up and
	 * negative ones move down. Indices 1–9 rise, index 10 onward falls, and -6 is the held top
	 * fall speed.
	 */
	public static final int[] fallSpeeds = {0, 5, 6, 5, 5, 4, 3, 3, 2, 1, -1, -2, -3, -3, -4, -5, -5, -6, -5};
	public static int fallIndex;
	public static int weapon = 0;
	public static int ammo = 3;
	public static int lives = 3;
	public static int invulnTicks;

	public static final void draw()
	{
		// Draw the selected weapon icon.
		if(weapon == 1)
			PlatformGame.GranadeIcon.draw(45, 5);
		else
			PlatformGame.BulletIcon.draw(45, 5);

		// Draw ammo icons.
		int x = 70;
		for(int i = 0; i < ammo; i++)
		{
			PlatformGame.Granade.draw(x, 5);
			x += 10;
		}

		// Draw remaining lives.
		x = 0;
		for(int i = 0; i < lives; i++)
		{
			PlatformGame.LifeIcon.draw(x, 5);
			x += 10;
		}

		// Blink while invulnerable; nothing to draw once the player is dead.
		if((invulnTicks % 2) != 0)
			return;
		if(state == 255)
			return;
		// state indexes sprites directly, so the array needs entries 0 to 13.
		sprites[state].draw(posX - Level.cameraX, posY - Level.cameraY);
	}

	// Updates the player's state and behavior for the current frame.
	public static final void update()
	{
		if(invulnTicks > 0)
			invulnTicks--;

		// Switch weapon when the KeyChange flag is set.
        if(PlatformGame.KeyChange)
        {
    		// This runs before the dead check. The flag is cleared here so a held key toggles only
    		// once.
    		if(weapon == 0)
    			weapon = 1;
    		else
    			weapon = 0;
        	PlatformGame.KeyChange = false;
        }

		// The player is dead.
		if(state == 255)
			return;

		// Update the player's hitbox position to match its current coordinates.
		playerBox.set(posX, posY, 22, 22);

		// Skip normal logic for states 6 and 13.
		if(state == 6 || state == 13)
		{
			// This is a dying animation
			posY++;
			// posY was already nudged one pixel down, so an unsupported body drops 2 pixels per
			// frame. A hit snaps the body onto the brick top.
			Rect hit = findHit(8);
			if((posY + 22) < Level.height && hit == null)
			{
				if(hit != null)
					posY = hit.top - 1;
				else
					posY++;
			}
			else
			{
				if(hit != null)
					posY = hit.top - 22;
				else
					posY = Level.height - 22;
			}

			timer--;
			// startDeath sets timer to 18, so dying lasts 18 frames. The player respawns where it
			// fell, with 30 invulnerable ticks.
			if(timer == 0)
			{
				lives--;
				// Only 255 counts as dead; draw and update both stop at it.
				if(lives == 0)
					state = 255;
				else
				{
					invulnTicks = 30;
					// Respawn facing the same direction
					if(state == 6)
						state = 0;
					else
						state = 7;
				}
			}
			return;
		}

		// If the player is not airborne and there is no floor right below, start falling.
		if (state != 2 && state != 9)
		{
			posY++;
			// The one-pixel nudge down probes the floor. The decrement below restores it either
			// way, so the two lines must stay paired.
			if (findHit(8) == null && (posY + 22) < Level.height)
			{
				// start the falling state with an initial fall speed and update the sprite state.
				fallIndex = 10;
				if(state <= 5)
					state = 2;
				else
					state = 9;
				delay = 0;
			}
			posY--;
		}
        // Handle airborne physics for states 2 and 9.
		else
		{
			// Update the fall speed index and clamps it to the maximum value.
			fallIndex++;
			// Holding the last index keeps -6 as the top fall speed. After a walk-off sets index
			// 10, the first frame applies fallSpeeds[11] = -2. A jump from index 0 starts with
			// fallSpeeds[1] = 5.
			if (fallIndex == fallSpeeds.length)
				fallIndex--;

			// Apply the current fall speed to the vertical position.
			posY -= fallSpeeds[fallIndex];

			// Clamp the character's Y position to the level (top or bottom).
			if (posY < 0)
				posY = 0;
			if ((posY + 22) > Level.height)
			{
				posY = Level.height - 22;
				if(state == 2)
					state = 0;
				else
					state = 7;
			}

			// While rising check the ceiling, while falling check the floor.
			if(fallIndex < 10)
			{
				// Indices below 10 hold positive speeds, so the body is rising and only the
				// ceiling (mask 4) is tested.
				Rect hit = findHit(4);
				if(hit != null)
					posY = hit.bottom;
			}
			else
			{
				Rect hit = findHit(8);
				if (hit != null)
				{
					// Rests the 22-pixel box on top of the overlap and ends the jump or fall.
					posY = hit.top - 22;
					if(state == 2)
						state = 0;
					else
						state = 7;
				}
			}
		}

		// Walking states revert to standing; movement below sets them again.
		if(state == 1)
			state = 0;
		if(state == 8)
			state = 7;

		// Handle delayed shooting logic
		if(delay > 0)
		{
			// tryFire sets this to 6. Until it ends, the return below skips the camera, jump,
			// attack, walking and item pickup, so the player stands still for 6 frames.
			delay--;
			// If the delay is over and a shot is pending, add the shot to the level and reset the state.
			if(delay == 0 && pendingShot != null)
			{
				Level.shots.addElement(pendingShot);
				// Ammo is spent only when the shot is released, and only for type 1.
				if(pendingShot.type == 1)
					ammo--;
				// Left-facing states (0 to 5) return to standing left; all others return to standing
				// right.
				if(state <= 5)
					state = 0;
				else
					state = 7;
				pendingShot = null;
			}
			return;
		}

		// Undo last frame's camera shift, then shift the camera down while the down key is held.
		if(offsetApplied)
		{
			// Undoing first keeps the shift at most 10, however long the key is held.
			offsetApplied = false;
			Level.cameraY -= 10;
		}
		if(PlatformGame.KeyDown)
		{
			Level.cameraY += 10;
			offsetApplied = true;
		}

		// Jump when the up key is held and the player is not already airborne.
		if(PlatformGame.KeyUp && (state != 2 && state != 9))
		{
			// Enter the airborne state, play the jump melody and start the jump curve.
			if(state == 1 || state == 0)
				state = 2;
			else
				state = 9;
			PlatformGame.playMelody(PlatformGame.jump);
			fallIndex = 0;
		}

		// Only allow attacks if the player is not currently airborne (states 2 or 9).
		if (state != 2 && state != 9)
		{
			// Attack in left/right direction.
			if(PlatformGame.KeyFire)
			{
				if(state == 7 || state == 8)
				{
					// Shots start at the facing edge of the box. The y offsets 0, 7 and 15 are the
					// top, middle and lower part of the 22-pixel box.
					if(tryFire(posX + 22, posY + 7, 1, 0))
						state = 10;
				}
				else
				{
					if(tryFire(posX, posY + 7, -1, 0))
						state = 3;
				}
			}
			// Attack in corners directions.
			else if(PlatformGame.KeyUpLeft)
			{
				// Diagonal shots ignore facing and set their own state.
				if(tryFire(posX, posY, -1, -1))
					state = 4;
			}
			else if(PlatformGame.KeyDownLeft)
			{
				if(tryFire(posX, posY + 15, -1, 1))
					state = 5;
			}
			else if(PlatformGame.KeyUpRight)
			{
				if(tryFire(posX + 22, posY, 1, -1))
					state = 11;
			}
			else if(PlatformGame.KeyDownRight)
			{
				if(tryFire(posX + 22, posY + 15, 1, 1))
					state = 12;
			}
		}

		// The player can't walk while firing horizontally.
		if(state != 3 && state != 10)
		{
			// Moving left.
			if(PlatformGame.KeyLeft)
			{
				if(state == 2 || state == 9)
					state = 2;
				else
					state = 1;

				posX -= 3;
				if(posX < 0)
					posX = 0;

				// Check for hits after moving left.
				Rect hit = findHit(1);
				// Pushes the player back to the overlap's right edge; moving right does the mirror
				// with hit.left.
				if(hit != null)
					posX = hit.right;
			}
			// Moving right.
			else if(PlatformGame.KeyRight)
			{
				if(state == 2 || state == 9)
					state = 9;
				else
					state = 8;

				posX += 3;
				// Keeps the whole 22-pixel box inside the level.
				if(posX > Level.width - 22)
					posX = Level.width - 22;

				// Check for hits after moving right.
				Rect hit = findHit(2);
				if(hit != null)
					posX = hit.left - 22;
			}
		}

		// Collect items
		for(int i = 0; i < Collision2.items.size(); i++)
		{
			// Retrieve the current Item element from the Collision2.items vector
			Item item = (Item)Collision2.items.elementAt(i);
			// Check for a collision between the player's hitbox and the Item's box.
			if(Collision.intersects(playerBox, item.box))
			{
				// Mark the item as collected, only once.
				if(item.collected != 1)
				{
					// The mark makes an item touched over several frames pay out only once.
					item.collected = 1;
					PlatformGame.playMelody(PlatformGame.takebonus);
					// Heal / Gain ammo
					if(item.type == 0)
					{
						// Lives and ammo are capped at 3, their starting values. A pickup made
						// while full is still consumed.
						if(lives < 3)
							lives++;
					}
					else
					{
						if(ammo < 3)
							ammo++;
					}
				}
			}
		}
	}

	// Initiates the player's death sequence and handles the transition of animation states.
	public static final void startDeath()
	{
		// Ignore while invulnerable or already dying.
		if((invulnTicks | timer) > 0)
			return;

		// Sets the timer for the death sequence duration.
		timer = 18;

		// Animation check and update the state
		if(state >= 0 && state <= 5)
			state = 6; // left-facing states
		// This reads the state already changed above. 6 lies outside 7–12, so a state is never
		// converted twice.
		if(state >= 7 && state <= 12)
			state = 13; // right-facing states

		// Restart the death animation from its first frame.
		Sprite sprite = sprites[state];
		sprites[state].tickCounter = 0;
		// sprite and sprites[state] are the same object.
		sprite.frame = 0;
	}

	// Finds the first collision hit for the player's hitbox that corresponds to the specified hit mask.
	public static final Rect findHit(int dir)
	{
		// Update the player's hitbox at the current coordinates.
		playerBox.set(posX, posY, 22, 22);

		// Iterate through all Bricks in the Collision2.bricks array.
		for(int i = 0; i < Collision2.brickCount; i++)
		{
			Brick brick = Collision2.bricks[i];

			// Bricks of types 2 to 5 never collide
			if(brick.type >= 2 && brick.type <= 5)
				continue;

			// Types 1, 6 and 7 only count when checking the floor (mask 8)
			if(dir != 8 && (brick.type == 1 || brick.type == 6 || brick.type == 7))
				continue;

			// Carry out a collision check between the player's hitbox and the brick's collision rectangle.
			if(Collision.intersects(playerBox, brick.box))
			{
				// Masks are 1 left, 2 right, 4 up and 8 down. The first brick in array order whose
				// touched sides share a bit with dir wins.
				Rect hit = Collision.intersection(playerBox, brick.box);
				// Check if this collision face matches the requested hit mask
				if((dir & Collision.touchedSides(playerBox, hit)) > 0)
					return hit;
			}
		}
		return null;
	}

	// Attempts to fire a projectile from the player.
	private static boolean tryFire(int x, int y, int dirx, int diry)
	{
		// Weapon 0 fires without ammo; weapon 1 needs at least one.
		if((weapon == 1 && ammo != 0) || weapon == 0)
		{
	        delay = 6;
	        pendingShot = new Mover(weapon, x, y, dirx, diry);
	        // Shoot counts shots fired; the level statistics divide Hit by it.
	        PlatformGame.Shoot++;
	        PlatformGame.playMelody(PlatformGame.fire);
	        return true;
		}
		return false;
	}
}
