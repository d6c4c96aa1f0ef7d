/**
 * Controls the single player character through static state: Process runs once per frame to apply
 * dying, jumping, falling, firing, walking and bonus pickup, and Draw paints the HUD icons and the
 * current animation relative to the view origin. State selects both the behaviour and the
 * animation in Picture: values 0–5 face left and 7–12 face right (forward fire uses -1 and +1), 6
 * and 13 are dying, and 255 means no lives remain. DetectCollision tests the shared PlayerRect
 * against map elements. WasHit, called from outside, starts the dying sequence.
 */
public class Player {
    public static Rect PlayerRect = new Rect();
    public static int x;
    public static int y;
    /**
     * Indexed directly by State, so it needs an entry for every drawn state from 0 to 13.
     */
    public static Animation[] Picture;
    /**
     * Created by Fire and held until FireRound counts down to 0, then moved into
     * ActiveArea.Bullets.
     */
    public static Bullet PlayerBullet;
    /**
     * Frames left in the dying sequence; it is 18 after a hit, and while it is positive further
     * hits are ignored.
     */
    public static int DiePosition;
    public static int State;
    public static boolean ScreenDowned = false;
    /**
     * Frames left in the firing delay; while positive, Process returns before any movement.
     */
    public static int FireRound;
    /**
     * Upward offsets per frame, indexed by JumpState: indices 1–9 raise the player 33 pixels in
     * total, index 10 onward moves down, and the last entry (-5) repeats as the fall speed.
     */
    public static final int[] JumpArray = new int[]{0, 5, 5, 5, 4, 5, 3, 3, 2, 1, -1, -2, -3, -3, -3, -4, -5, -5, -5};
    public static int JumpState;
    public static int PlayerUsingLauncher = 0;
    public static int GranadNumber = 3;
    public static int Lives = 3;
    /**
     * Frames of invulnerability after a lost life; set to 30 and decremented at the start of each
     * Process.
     */
    public static int InvisibleTime;

    public Player() {
    }

    public static final void Draw() {
        int i;

        // HUD along y = 5: the weapon icon at x 83, one grenade per 10 px from x 143, and one life
        // per 10 px from x 0.
        if (PlayerUsingLauncher == 1)
            PlatformGame.GranadeIcon.Draw(83, 5);
        else
            PlatformGame.BulletIcon.Draw(83, 5);
        int iconX = 143;
        for (i = 0; i < GranadNumber; i++) {
            PlatformGame.Granade.Draw(iconX, 5);
            iconX += 10;
        }
        iconX = 0;
        for (i = 0; i < Lives; i++) {
            PlatformGame.LifeIcon.Draw(iconX, 5);
            iconX += 10;
        }

        // blink while invisible after a lost life
        if (InvisibleTime % 2 != 0)
            return;
        if (State == 255)
            return;
        // World coordinates minus the view origin give screen coordinates.
        Picture[State].Draw(x - ActiveArea.x, y - ActiveArea.y);


    }

    public static final void Process() {
        if (InvisibleTime > 0)
            InvisibleTime--;
        // The weapon toggle works even while dying, and the key flag is consumed so one press
        // switches once.
        if (PlatformGame.KeyChange) {
            PlayerUsingLauncher = PlayerUsingLauncher == 0 ? 1 : 0;
            PlatformGame.KeyChange = false;
        }

        if (State == 255)
            return;

        PlayerRect.Init(x, y, 22, 22);

        // Dying: the body falls 2 pixels per frame until it reaches ground or the map bottom while
        // DiePosition counts down. After 18 frames a life is lost, and if any remain the player
        // stands again facing the same way.
        if (State == 6 || State == 13) {
            y++;
            Rect r = DetectCollision(8);

            if ((y + 22 < ActiveArea.MapHeight && r == null)) {
                if (r != null)
                    y = r.top - 1;
                else
                    y++;
            } else if (r != null)
                y = r.top - 22;
            else
                y = ActiveArea.MapHeight - 22;

            DiePosition--;
            if (DiePosition == 0) {
                Lives--;
                if (Lives == 0) {
                    State = 255;
                } else {
                    InvisibleTime = 30;
                    if (State == 6)
                        State = 0;
                    else
                        State = 7;
                }
            }

            return;
        }
        if (State == 2 || State == 9) {
            // JumpState is clamped at the last index, so a long fall keeps using -5.
            JumpState++;
            if (JumpState == JumpArray.length)
                JumpState--;
            y -= JumpArray[JumpState];
            if (y < 0)
                y = 0;
            if (y + 22 > ActiveArea.MapHeight) {
                y = ActiveArea.MapHeight - 22;
                if (State == 2)
                    State = 0;
                else
                    State = 7;
            }
            Rect r;
            // While rising (index below 10) only ceilings stop the player, placing him at the
            // ceiling's bottom; while descending, landing on a top edge ends the jump in the
            // standing state of the same facing.
            if (JumpState < 10) {
                r = DetectCollision(4);
                if (r != null) {
                    y = r.bottom;
                }
            } else {
                r = DetectCollision(8);
                if (r != null) {
                    y = r.top - 22;
                    if (State == 2)
                        State = 0;
                    else
                        State = 7;
                }
            }

        } else {
            // probe one pixel below; start falling if there is no ground
            y++;
            Rect r = DetectCollision(8);
            if (r == null && y + 22 < ActiveArea.MapHeight) {
                // JumpState 10 makes the next frame use JumpArray[11] = -2, so walking off an edge
                // starts as a gentle fall; resetting FireRound keeps the pending shot from being
                // released.
                JumpState = 10;
                if (State <= 5)
                    State = 2;
                else
                    State = 9;

                FireRound = 0;
            }
            y--;
        }
        // Walking states fall back to standing every frame and are set again below only while a
        // direction key is held.
        if (State == 1)
            State = 0;
        if (State == 8)
            State = 7;

        // Nothing else happens during the firing delay. When it ends, the bullet is released, a
        // grenade is spent if Type is 1, and the pose returns to standing.
        if (FireRound > 0) {
            FireRound--;

            if (FireRound == 0 && PlayerBullet != null) {
                ActiveArea.Bullets.addElement(PlayerBullet);
                if (PlayerBullet.Type == 1)
                    GranadNumber--;
                if (State <= 5)
                    State = 0;
                else State = 7;
                PlayerBullet = null;
            }
            return;
        }
        // The look-down offset lasts only while KeyDown is held: it is undone at the start of the
        // next frame and applied again if the key is still down.
        if (ScreenDowned) {
            ScreenDowned = false;
            ActiveArea.y -= 10;
        }

        if (PlatformGame.KeyDown) {
            ActiveArea.y += 10;
            ScreenDowned = true;
        }


        if (PlatformGame.KeyUp) {
            // A jump starts only from the ground: states 0 and 1 jump as state 2, and every other
            // grounded state jumps as 9.
            if (State != 2 && State != 9) {
                if (State == 1 || State == 0) {
                    State = 2;
                } else {
                    State = 9;
                }
                PlatformGame.Play(PlatformGame.jump);
                JumpState = 0;
            }
        }
        // Firing happens only on the ground. Forward fire depends on facing (states 7 and 8 shoot
        // right from x + 22), while the diagonal keys choose the direction whatever the facing.
        if ((State != 2 && State != 9)) {
            if (PlatformGame.KeyFire) {
                if (State == 7 || State == 8) {

                    if (Fire(x + 22, y + 7, 1, 0))
                        State = 10;
                } else {

                    if (Fire(x, y + 7, -1, 0))
                        State = 3;
                }
            } else if (PlatformGame.KeyUpLeft) {
                if (Fire(x, y, -1, -1))
                    State = 4;
            } else if (PlatformGame.KeyDownLeft) {
                if (Fire(x, y + 15, -1, 1))
                    State = 5;
            } else if (PlatformGame.KeyUpRight) {
                if (Fire(x + 22, y, 1, -1))
                    State = 11;
            } else if (PlatformGame.KeyDownRight) {
                if (Fire(x + 22, y + 15, 1, 1))
                    State = 12;
            }
        }
        // Walking moves 3 pixels per frame, is clamped to the map, and pushes the player out of
        // any wall hit on the moving side; pressing a direction in mid-air turns the jump state.
        if (State != 3 && State != 10) {
            if (PlatformGame.KeyLeft) {
                if (State != 2 && State != 9) {
                    State = 1;
                } else
                    State = 2;

                x -= 3;
                if (x < 0) x = 0;
                Rect r = DetectCollision(1);
                if (r != null)
                    x = r.right;
            } else if (PlatformGame.KeyRight) {
                if (State != 2 && State != 9) {
                    State = 8;
                } else {
                    State = 9;
                }
                x += 3;
                if (x > ActiveArea.MapWidth - 22) x = ActiveArea.MapWidth - 22;
                Rect r = DetectCollision(2);
                if (r != null) x = r.left - 22;

            }
        }
        // A bonus counts once: State 1 marks it as taken, the stats counter and sound fire, and
        // lives or grenades rise by one up to 3.
        for (int i = 0; i < MapArray.ResultBonus.size(); i++) {
            Bonus pBonus = (Bonus) MapArray.ResultBonus.elementAt(i);
            if (CollisionDetector.Check(Player.PlayerRect, pBonus.BonusRect) && pBonus.State != 1) {
                pBonus.State = 1;
                if (pBonus.Type == 0)
                    PlatformGame.CollectMedic++;
                if (pBonus.Type == 1)
                    PlatformGame.CollectWeapon++;
                PlatformGame.Play(PlatformGame.takebonus);
                if (pBonus.Type == 0) {
                    if (Lives < 3) Lives++;
                } else {
                    if (GranadNumber < 3) GranadNumber++;
                }
            }
        }
    }

    public static final void WasHit() {
        // Both values stay non-negative, so the OR is positive when either one is; hits are
        // ignored while invisible or already dying.
        if ((InvisibleTime | DiePosition) > 0)
            return;
        DiePosition = 18;
        if (State >= 0 && State <= 5)
            State = 6;
        if (State >= 7 && State <= 12)
            State = 13;
        // Restarts the death animation from its first frame.
        Picture[State].counter = 0;
        Picture[State].current_frame = 0;
    }

    /**
     * Side is a bit mask matched against CollisionDetector.GetCollisionSide; the callers pass 1
     * moving left, 2 moving right, 4 rising and 8 for ground.
     */
    public static final Rect DetectCollision(int Side) {
        PlayerRect.Init(x, y, 22, 22);

        for (int i = 0; i < MapArray.ElementLng; i++) {
            MapElement AE = MapArray.ResultElements[i];
            // Types 2–5 never block. Types 1, 6 and 7 block only the ground test (Side 8), so they
            // can be stood on but passed through sideways and from below. The first matching
            // element's overlap rectangle is returned.
            if (AE.Type < 2 || AE.Type > 5)
                if (Side == 8 || (AE.Type != 1 && AE.Type != 6 && AE.Type != 7))
                    if (CollisionDetector.Check(PlayerRect, AE.MapRect)) {
                        Rect r = CollisionDetector.GetRect(PlayerRect, AE.MapRect);
                        if ((Side & CollisionDetector.GetCollisionSide(PlayerRect, r)) > 0)
                            return r;
                    }
        }
        return null;
    }

    private static boolean Fire(int x, int y, int xspeed, int yspeed) {
        // A shot is allowed with the gun, or with the launcher while grenades remain. The bullet
        // waits 6 frames in PlayerBullet before entering play, and the caller changes pose only
        // when this returns true.
        if ((Player.PlayerUsingLauncher == 1 && Player.GranadNumber != 0) ||
                Player.PlayerUsingLauncher == 0) {
            FireRound = 6;
            PlayerBullet = new Bullet(Player.PlayerUsingLauncher, x, y, xspeed, yspeed);
            PlatformGame.Shoot++;
            PlatformGame.Play(PlatformGame.fire);
            return true;
        }
        return false;
    }
}
