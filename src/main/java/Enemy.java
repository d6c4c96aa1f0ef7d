/**
 * Runs each enemy as a per-Type state machine. State indexes Picture, 255 means removed, and 6 and
 * 7 are a timed dying state. ActiveArea calls Process once per tick. It rebuilds MapRect, runs the
 * behaviour for the Type (0 and 2 shoot, 1 walks, 3 jumps, 4 is a mine), then patrols between
 * MovingPath[0] and MovingPath[1] when that array has two entries. WasHit spends Energy and, at
 * zero, starts the death effect. Clone copies size and animations only, so the caller must set
 * position, Type, Energy and MovingPath.
 */
public class Enemy {
    /**
     * FireRounds is a shared countdown: it times the shot, the walker's attack, the jumper's wait
     * and the jumper's jump step.
     */
    public int x, y, width, height, Energy, Type, State, RoundsBeforeFire, FireRounds, Processed;
    public Bullet EnemyBullet;
    public Rect MapRect = new Rect(); 
    public Animation[] Picture;
    public int[] MovingPath;
    /**
     * Read from the end by FireRounds - 1, so a jump first rises 6 px. The entries sum to zero, so
     * the jumper lands at its starting height.
     */
    public static final int[] SPIDERJUMPARRAY = new int[]{6, 6, 5, 5, 4, 4, 3, 3, 2, -2, -3, -3, -4, -4, -5, -5, -6, -6};
    public int DiePosition;

    public Enemy() {
	RoundsBeforeFire = 8;
	State = 1;//STAND_LEFT;
    }

    public void Draw() {
	if (State == 255) return;
	Picture[State].Draw(x - ActiveArea.x ,
			    y - ActiveArea.y );
    }

    public void WasHit() {
	// States above 5 are dying or removed and ignore hits.
	if (State > 5) return;
	PlatformGame.Hit++;
	Energy--;
	if (Energy == 0) {
	    PlatformGame.EnemyDie[Type]++;
	    if (Type == 3) {
		// Facing states 0 to 2 pick dying state 6 and others pick 7; Process removes the enemy
		// after DiePosition falls from 15 to 0.
		if (State >= 0 && State <= 2) State = 6;
		else State = 7;
		DiePosition = 15;
	    } else {
		if (Type == 4) {
		    ActiveArea.BigBooms.addElement(new BigBoom(x + (width >> 1), y + (width >> 1)));
		    State = 255;
		    PlatformGame.EnemyNumber--;
		} else {
		    FrashMeet t = new FrashMeet(x + (width >> 1), y + height);
		    ActiveArea.FrashMeets.addElement(t);
		    // Sends the gore away from the player: a player to the right gives -1, which mirrors
		    // the offsets leftward.
		    if (Player.x > x) t.Predicator = -1;
		    else t.Predicator = 1;
		    State = 255;
		    PlatformGame.EnemyNumber--;
		}
	    }
	}
    }

    public void Process() {
	if (State == 255) return;
	if (State == 6 || State == 7) {
	    DiePosition--;
	    if (DiePosition == 0) {
		State = 255;
		PlatformGame.EnemyNumber--;
	    }
	    return;
	}
	// Rebuilt before any check, because x changes while moving and the jumper widens this rect to
	// detect the player.
	MapRect.Init(x, y, width, height);
	if (Type == 0 || Type == 2) {
	    // Shooters fall back to facing states 0 or 3 each tick, and show 2 or 5 while FireRounds
	    // runs.
	    if (State <= 2) {
		State = 0;
	    } else
		State = 3;

	    if (FireRounds > 0) {
		if (State == 0) State = 2; else State = 5;
		FireRounds--;
		if (EnemyBullet != null) {
		    // Type 2 fires twice: the queued shot at FireRounds 7, then a new one aimed toward the
		    // player, released at 0.
		    if (FireRounds == 7 && Type == 2) {
			ActiveArea.Bullets.addElement(EnemyBullet);
			PlatformGame.Vibrate(100);
			int xspeed = 1;
			int xfrom = x + width;
			if (Player.x < x) {
			    xspeed = -1;
			    xfrom -= width;
			}
			EnemyBullet = new Bullet(2, xfrom, 12 + y, xspeed, 0);
		    }
		    if (FireRounds == 0) {
			ActiveArea.Bullets.addElement(EnemyBullet);
			PlatformGame.Vibrate(100);
			EnemyBullet = null;
		    }
		}
	    } else {
		// Checks whether to fire every 8 ticks on Difficulty 1 and every 16 otherwise, and only
		// when the enemy is horizontally inside the view.
		RoundsBeforeFire--;

		if (RoundsBeforeFire == 0) {
		    if (PlatformGame.Difficulty == 1) RoundsBeforeFire = 8;
		    else RoundsBeforeFire = 16;
		    if (x < ActiveArea.x + 176 &&
			x + width > ActiveArea.x) {
			int FireY = y;
			if (Type == 0) FireY += 3;
			else FireY += 12;
			// Fires only if the player's 22 px vertical span covers FireY and the enemy faces the
			// player.
			if (Player.y <= FireY &&
			    Player.y + 22 >= FireY) {
			    if (State == 0 && Player.x < x) {
				FireRounds = 10;
				EnemyBullet = new Bullet(2, x, FireY, -1, 0);
			    }
			    if (State == 3 && Player.x + 22 > x + width) {
				FireRounds = 10;
				EnemyBullet = new Bullet(2, x + width, FireY, 1, 0);
			    }
			}
		    }
		}
	    }
	} else {
	    if (Type == 1) {//WALKER
		// A walker that touched the player waits 9 ticks, and hits only if it still overlaps when
		// the wait ends.
		if (FireRounds != 0) {
		    FireRounds--;
		    if (FireRounds == 0)
			if (CollisionDetector.Check(MapRect, Player.PlayerRect))
			    Player.WasHit();
		} else {
		    if (State <= 2) {
			State = 1;//STAND_LEFT;
		    } else
			State = 4;// STAND_RIGHT;
		    // Reacts only while the player is inside the patrol range and near this enemy's
		    // height.
		    if (Player.x > MovingPath[0] && Player.x < MovingPath[1])
			if (Player.y < y + height && Player.y > y - height - 11) {
			    if (CollisionDetector.Check(Player.PlayerRect, MapRect)) {
				if (State == 1) {
				    FireRounds = 9;
				    State = 2;//STAND_LEFT_FIRE;
				    return;
				}
				if (State == 4) {
				    FireRounds = 9;
				    State = 5;//STAND_RIGHT_FIRE;
				    return;
				}
			    }
			    //AI
			    if (State == 1)
				if (Player.x < x) {
				    if (PlatformGame.Difficulty == 1) x -= 2;
				    else x--;
				}
			    if (State == 4)
				if (Player.x + 22 > x + width) {
				    if (PlatformGame.Difficulty == 1) x += 2;
				    else x++;
				}
			}
		}
	    } else {
		if (Type == 3) {//JUMPER
		    // After landing, FireRounds (reset to 18) counts the wait before the jumper becomes
		    // able to jump again.
		    if (State == 0 || State == 3) {
			FireRounds--;
			if (FireRounds == 0) {
			    if (State == 0) State = 1;
			    else State = 4;
			}
		    } else
			if (State == 2 || State == 5) {
			if (CollisionDetector.Check(Player.PlayerRect, MapRect)) {
			    Player.WasHit();
			}
			// Each jump step moves 3 px sideways, except the last one.
			y += SPIDERJUMPARRAY[FireRounds - 1];
			FireRounds--;
			if (FireRounds == 0) {
			    FireRounds = 18;
			    if (State == 2) State = 0;
			    else State = 3;
			} else {
			    if (State == 2) x -= 3;
			    else x += 3;
			}
		    } else {
			if (Player.x > MovingPath[0] && Player.x < MovingPath[1])
			    if (Player.y < y + height && Player.y > y - height - 11) {
				// Detection looks 70 px ahead in the facing direction, reusing MapRect until the
				// next Process rebuilds it.
				if (State == 1) {
				    MapRect.left = x - 70;
				    MapRect.right = x;
				}
				if (State == 4) {
				    MapRect.left = x + Picture[4].width;
				    MapRect.right = MapRect.left + 70;
				}
				if (CollisionDetector.Check(Player.PlayerRect, MapRect)) {
				    if (State == 1) {
					FireRounds = 18;
					PlatformGame.Vibrate(100);
					State = 2;
					return;
				    }
				    if (State == 4) {
					FireRounds = 18;
					PlatformGame.Vibrate(100);
					State = 5;
					return;
				    }
				}
				//AI
				if (State == 1 && Player.x < x) {
				    if (PlatformGame.Difficulty == 1) x -= 2;
				    else x--;
				}
				if (State == 4 && Player.x + 22 > x + width) {
				    if (PlatformGame.Difficulty == 1) x += 2;
				    else x++;
				}
			    }
		    }
		} else {
		    if (Type == 4) {//MINE
			if (Player.x > MovingPath[0] && Player.x < MovingPath[1])
			    if (Player.y < y + height && Player.y > y - height - 11) {
				// The mine blows up on contact, and the BigBoom it leaves deals the damage.
				if (CollisionDetector.Check(Player.PlayerRect, MapRect)) {
				    ActiveArea.BigBooms.addElement(new BigBoom(x + (width >> 1), y + (width >> 1)));
				    PlatformGame.EnemyNumber--;
				    State = 255;
				    return;
				}
				//AI
				if (State == 1 && Player.x < x) {
				    if (PlatformGame.Difficulty == 1) x -= 2;
				    else x--;
				}
				if (State == 4 && Player.x + 22 > x + width) {
				    if (PlatformGame.Difficulty == 1) x += 2;
				    else x++;
				}
			    }
		    }
		}
	    }
	}
	//Moving
	if (MovingPath.length == 2) {
	    // The firing states (2, 5) and the jump states fall outside both branches, so those
	    // enemies do not patrol.
	    if (State == 1 || State == 0) {
		State = 1;//STAND_LEFT;
		x -= 2;
		if (x < MovingPath[0]) {
		    State = 4;// STAND_RIGHT;
		}
	    } else
		if (State == 4 || State == 3) {
		State = 4;// STAND_RIGHT;
		x += 2;
		if (x > MovingPath[1]) {
		    State = 1;// STAND_LEFT;
		}
	    }
	}
    }

    /**
     * The new enemy starts in State 1 with RoundsBeforeFire 8, and the animations are cloned so
     * frame counters are not shared.
     */
    public Object Clone() {
	Enemy ReturnObject = new Enemy();
	ReturnObject.width = width;
	ReturnObject.height = height;
	ReturnObject.Picture = new Animation[Picture.length];
	for (int i = 0; i < Picture.length; i++) {
	    ReturnObject.Picture[i] = Picture[i].Clone();
	}
	return ReturnObject;
    }
}
