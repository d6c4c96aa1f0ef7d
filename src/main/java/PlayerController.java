/**
 * Keeps the player's static position, state and counters and runs one tick of player logic per
 * call to update. That tick counts down respawn blinking, applies a weapon switch, sinks a dying
 * player, runs the jump and fall arc from fallSpeeds, releases a wound-up shot, nudges the camera,
 * turns input into shots and walking, and collects pickups. The state number picks the animation
 * that drawHud shows. States 0 to 5 go with leftward moves and shots, 7 to 12 with rightward ones,
 * and 6 and 13 are the two dying states. findTouchedEntity tests the player's 22 px box against
 * Level bricks for a side mask and returns the overlap, which callers use to snap the player to a
 * brick edge. startDeath begins an 18-tick death, and spawnShot queues a MoveRequest that update
 * releases 6 ticks later.
 */
public class PlayerController
{
    /**
     * Reused 22 by 22 box, rebuilt from playerX and playerY before each collision test.
     */
    public static Hitbox player = new Hitbox();
    public static int playerX;
    public static int playerY;
    public static AnimatedSprite[] animations;
    public static MoveRequest pendingMove;
    /**
     * Death countdown set to 18 by startDeath; a life is spent when it reaches 0.
     */
    public static int dieTimer;
    public static int state;
    public static boolean screenDowned = false;
    /**
     * Shot wind-up ticks; while above 0, update only counts down and releases pendingMove.
     */
    public static int actionTimer;
    /**
     * Upward step per tick, indexed by fallStep after it is incremented. A jump starts at 0, so it
     * uses indices 1 to 9 and rises 5+5+5+4+5+3+3+2+1 = 33 px over 9 ticks. From index 10 the
     * steps turn downward, growing to 5 px.
     */
    public static final int fallSpeeds[] = {0, 5, 5, 5, 4, 5, 3, 3, 2, 1, -1, -2, -3, -3, -3, -4, -5, -5, -5};
    public static int fallStep;
    public static int weapon = 0;
    /**
     * Grenades and lives are both raised only up to a cap of 3.
     */
    public static int grenadeCount = 3;
    public static int lifeCount = 3;
    /**
     * Set to 30 on respawn and counted down once per update; while above 0 it blocks startDeath
     * and its odd values hide the player.
     */
    public static int respawnTimer;

    /**
     * Icons sit on a 10 px grid: grenades from x 99 (99, 109, 119 at the cap of 3), lives from x 0,
     * weapon icon at 59.
     */
    public static final void drawHud()
    {
        if(weapon == 1)
            PlatformGame.altWeaponIcon.draw(59, 5);
        else
            PlatformGame.weaponIcon.draw(59, 5);
        int i = 99;
        for(int j = 0; j < grenadeCount; j++)
        {
            PlatformGame.Granade.draw(i, 5);
            i += 10;
        }

        i = 0;
        for(int k = 0; k < lifeCount; k++)
        {
            PlatformGame.LifeIcon.draw(i, 5);
            i += 10;
        }

        // blink while the respawn timer runs
        if(respawnTimer % 2 != 0)
            return;
        // state 255: no player left
        if(state == 255)
            return;
        else
            animations[state].draw(playerX - Screen.cameraX, playerY - Screen.cameraY);
    }

    public static final void update()
    {
        if(respawnTimer > 0)
            respawnTimer--;
        // Handled before the state-255 check, so the weapon still toggles once no player is left.
        if(PlatformGame.weaponSwitchPressed)
        {
            weapon = weapon != 0 ? 0 : 1;
            PlatformGame.weaponSwitchPressed = false;
        }
        if(state == 255)
            return;
        player.set(playerX, playerY, 22, 22);
        // states 6 and 13: dying
        if(state == 6 || state == 13)
        {
            // The body sinks 2 px per tick until it touches a brick top or the level floor, then
            // it is snapped so its 22 px bottom rests on that surface.
            if(++playerY + 22 < Screen.levelHeight && findTouchedEntity(8) == null)
            {
                Hitbox hitbox = null;
                if(hitbox != null)
                    playerY = hitbox.top - 1;
                else
                    playerY++;
            } else
            {
                Hitbox hitbox1;
                if((hitbox1 = findTouchedEntity(8)) != null)
                    playerY = hitbox1.top - 22;
                else
                    playerY = Screen.levelHeight - 22;
            }
            // After the 18 ticks set by startDeath, a life is spent and the last one
            // leaves state 255. Otherwise the player returns facing the same side with 30 ticks of
            // blinking.
            if(--dieTimer == 0)
            {
                if(--lifeCount == 0)
                    state = 255;
                else
                {
                    respawnTimer = 30;
                    state = state != 6 ? 7 : 0;
                }
            }
            return;
        }
        if(state != 2 && state != 9)
        {
            // Probes 1 px below and then restores the position; when nothing supports the player,
            // a fall begins at fallStep 10, so its first step already goes down.
            playerY++;
            // nothing underneath: start falling
            if(findTouchedEntity(8) == null && playerY + 22 < Screen.levelHeight)
            {
                fallStep = 10;
                state = state > 5 ? 9 : 2;
                actionTimer = 0;
            }
            playerY--;
        } else
        {
            // fallStep stops at the last index, so a long fall keeps descending at 5 px per tick.
            fallStep++;
            if(fallStep == fallSpeeds.length)
                fallStep--;
            playerY -= fallSpeeds[fallStep];
            if(playerY < 0)
                playerY = 0;
            Hitbox hitbox2;
            if(playerY + 22 > Screen.levelHeight)
            {
                playerY = Screen.levelHeight - 22;
                state = state != 2 ? 7 : 0;
            }
            // Below index 10 the player is rising, so only a ceiling contact (mask 4) is tested,
            // placing it under the brick. From index 10 a floor contact (mask 8) lands it on top
            // and ends the jump in state 0 or 7.
            if(fallStep < 10)
            {
                if((hitbox2 = findTouchedEntity(4)) != null)
                    playerY = hitbox2.bottom;
            } else
            if((hitbox2 = findTouchedEntity(8)) != null)
            {
                playerY = hitbox2.top - 22;
                state = state != 2 ? 7 : 0;
            }
        }
        // Walking states fall back to standing each tick; a held direction sets them again further
        // down.
        if(state == 1)
            state = 0;
        if(state == 8)
            state = 7;
        Hitbox hitbox;
        // While a shot winds up, input, movement and pickups are all skipped. The shot is released
        // when the timer reaches 0, and only then does weapon 1 cost a grenade.
        if(actionTimer > 0)
        {
            actionTimer--;
            if(actionTimer == 0 && pendingMove != null)
            {
                // The grenade is taken only now, when the shot is released, not when it is
                // requested.
                Screen.shots.addElement(pendingMove);
                if(pendingMove.weapon == 1)
                    grenadeCount--;
                if(state <= 5)
                    state = 0;
                else
                    state = 7;
                pendingMove = null;
            }
            return;
        }
        // A held down key lowers the camera by 10 px for one tick, and the shift is undone at the
        // start of the next tick, so the view stays lowered only while the key is held.
        if(screenDowned)
        {
            screenDowned = false;
            Screen.cameraY -= 10;
        }
        if(PlatformGame.downPressed)
        {
            Screen.cameraY += 10;
            screenDowned = true;
        }
        if(PlatformGame.upPressed && state != 2 && state != 9)
        {
            state = state != 1 && state != 0 ? 9 : 2;
            PlatformGame.playSound(PlatformGame.jumpSound);
            fallStep = 0;
        }
        // Shots happen only on the ground, one per tick, checked in the order fire, up-left,
        // down-left, up-right, down-right. Plain fire goes left unless the state is 7 or 8,
        // leaving from the left edge at x or the right edge at x + 22.
        if(state != 2 && state != 9)
            if(PlatformGame.firePressed)
            {
                if(state != 7 && state != 8)
                {
                    if(spawnShot(playerX, playerY + 7, -1, 0))
                        state = 3;
                } else
                if(spawnShot(playerX + 22, playerY + 7, 1, 0))
                    state = 10;
            } else
            if(PlatformGame.upLeftPressed)
            {
                if(spawnShot(playerX, playerY, -1, -1))
                    state = 4;
            } else
            if(PlatformGame.downLeftPressed)
            {
                if(spawnShot(playerX, playerY + 15, -1, 1))
                    state = 5;
            } else
            if(PlatformGame.upRightPressed)
            {
                if(spawnShot(playerX + 22, playerY, 1, -1))
                    state = 11;
            } else
            if(PlatformGame.downRightPressed && spawnShot(playerX + 22, playerY + 15, 1, 1))
                state = 12;
        // Only a level shot (states 3 and 10) blocks walking. Each step is 3 px, clamped to the
        // level, then pushed out of a brick on the moving side, mask 1 going left and mask 2 going
        // right.
        if(state != 3 && state != 10)
            if(PlatformGame.leftPressed)
            {
                state = state != 2 && state != 9 ? 1 : 2;
                playerX -= 3;
                if(playerX < 0)
                    playerX = 0;
                if((hitbox = findTouchedEntity(1)) != null)
                    playerX = hitbox.right;
            } else
            if(PlatformGame.rightPressed)
            {
                state = state != 2 && state != 9 ? 8 : 9;
                playerX += 3;
                if(playerX > Screen.levelWidth - 22)
                    playerX = Screen.levelWidth - 22;
                if((hitbox = findTouchedEntity(2)) != null)
                    playerX = hitbox.left - 22;
            }
        // The collected flag makes each pickup count once. Its stat counter goes up even at the
        // cap, while type 0 adds a life and any other type adds a grenade only while below 3.
        for(int i = 0; i < Level.pickups.size(); i++)
        {
            Pickup pickup;
            if(Collision.intersects(player, (pickup = (Pickup)Level.pickups.elementAt(i)).bounds) && pickup.collected != 1)
            {
                pickup.collected = 1;
                if(pickup.type == 0)
                    PlatformGame.CollectMedic++;
                if(pickup.type == 1)
                    PlatformGame.CollectWeapon++;
                PlatformGame.playSound(PlatformGame.pickupSound);
                if(pickup.type == 0)
                {
                    if(lifeCount < 3)
                        lifeCount++;
                } else
                if(grenadeCount < 3)
                    grenadeCount++;
            }
        }

    }

    public static final void startDeath()
    {
        // Ignored while either timer runs, so a dying or just-respawned player cannot start
        // another death.
        if((respawnTimer | dieTimer) > 0)
            return;
        dieTimer = 18;
        // Left-side states 0 to 5 become 6 and right-side 7 to 12 become 13; any other state keeps
        // its value.
        if(state >= 0 && state <= 5)
            state = 6;
        if(state >= 7 && state <= 12)
            state = 13;
        AnimatedSprite animatedsprite;
        // Restarts the chosen death animation at its first frame with a fresh clock.
        animations[state].currentFrame = (animatedsprite = animations[state]).frameTicks = 0;
    }

    // i is a bitmask of the player's sides to test
    public static final Hitbox findTouchedEntity(int i)
    {
        player.set(playerX, playerY, 22, 22);
        for(int j = 0; j < Level.brickCount; j++)
        {
            Brick brick = Level.bricks[j];
            // Brick types 2 to 5 never block. Types 1, 6 and 7 block only when the mask is exactly
            // 8.
            if((brick.type < 2 || brick.type > 5) && (i == 8 || brick.type != 1 && brick.type != 6 && brick.type != 7) && Collision.intersects(player, brick.bounds))
            {
                Hitbox hitbox1;
                // The overlap rectangle's touching sides are matched against the mask, and the
                // first brick in array order with a matching side wins; the overlap is returned so
                // callers can snap to its top, bottom, left or right.
                if((i & Collision.touchingSides(player, hitbox1 = Collision.intersection(player, brick.bounds))) > 0)
                    return hitbox1;
            }
        }

        return null;
    }

    /**
     * Weapon 0 always fires. Weapon 1 needs at least one grenade, which is paid when the shot is
     * released.
     */
    private static boolean spawnShot(int i, int j, int k, int l)
    {
        if(weapon == 1 && grenadeCount != 0 || weapon == 0)
        {
            // The shot waits 6 ticks in pendingMove before update adds it to Screen.shots, but
            // shotsFired and the sound count it at once.
            actionTimer = 6;
            pendingMove = new MoveRequest(weapon, i, j, k, l);
            PlatformGame.shotsFired++;
            PlatformGame.playSound(PlatformGame.shotSound);
            return true;
        } else
        {
            return false;
        }
    }
}
