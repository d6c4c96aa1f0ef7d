/**
 * A moving shot. type 0..2 indexes SPEEDS, and move() returning false tells the caller to
 * drop the shot.
 */
public class Mover{
	/**
	 * Pixels moved per frame for each unit of xspeed or yspeed, indexed by type.
	 */
	public static final int[] SPEEDS = {12, 6, 5};
	public int xspeed;
	public int yspeed;
	public Sprite sprite;
	public Rect hitBox;
	public int posX;
	public int posY;
	public int type;
	
	/**
	 * Type 1 uses the grenade sprite. All other types use the plain bullet sprite.
	 */
	public Mover(final int pType, final int pPosX, final int pPosY, final int pXSpeed, final int pYSpeed){
		this.hitBox = new Rect();
		this.type = pType;
		this.posX = pPosX;
		this.posY = pPosY;
		this.xspeed = pXSpeed;
		this.yspeed = pYSpeed;
		this.sprite = PlatformGame.Bullet;
		if (this.type == 1){
			this.sprite = PlatformGame.GranadeBullet;
		}
	}
	
	public boolean move(){
		// Step for this frame is SPEEDS[type] * xspeed. For example, type 2 with xspeed -1
		// moves 5 px left.
		final int posX2 = this.posX + Mover.SPEEDS[this.type]*this.xspeed;
		// Type 2 moves in one step and can hit the player. Its 1-pixel-tall hit box covers the
		// whole distance travelled this frame.
		if (this.type == 2){
			
			// The shot is dropped once it leaves the 101-pixel span that starts at cameraX.
			if (posX2 > Level.cameraX + 101 || posX2 < Level.cameraX){
				return false;
			}else{ 
				// The box always runs from the smaller x to the larger. For example, moving from
				// 50 to 45 gives a box at x 45 with width 5.
				if (this.posX < posX2){
					this.hitBox.set(this.posX, this.posY, posX2-this.posX, 1);
				}else{
					this.hitBox.set(posX2, this.posY, this.posX-posX2, 1);
				}
			
				if (Collision.intersects(PlayerLogic.playerBox, this.hitBox)){
					PlayerLogic.startDeath();
					return false;
				}else{
					for (int n = 0; n < Collision2.brickCount; ++n){
						// Only bricks with kind 0 or lower stop this shot.
						if (Collision2.bricks[n].kind <= 0 && Collision.intersects(this.hitBox, Collision2.bricks[n].box)){
							return false;
						}
					}
				}
			}
		}else{
			final int posY2 = this.posY + Mover.SPEEDS[this.type]*this.yspeed;
			// advance in steps of 3 pixels, checking for hits on the way
			for (int x2 = this.posX, posY3 = this.posY, t = 0; t < Mover.SPEEDS[this.type]; t+=3){
				x2 += this.xspeed*3;
				posY3 += this.yspeed*3;
				if (x2 > Level.cameraX + 101 || x2 < Level.cameraX){
					return false;
				}else{ 
					this.hitBox.set(x2, posY3, 2, 2);
					for (int m = 0; m < Collision2.enemyCount; ++m){
						final Enemy enemy = Collision2.enemies[m];
						if (Collision.intersects(enemy.hitRect, this.hitBox)){
							// Enemies in state 255 do not stop the shot.
							if (enemy.state != 255){
								if (this.type == 0){
									enemy.update();
								}else{ 
									Level.effects.addElement(new Enemy2(x2, posY3));
								}
								return false;
							}
						}
					}
					for (int n = 0; n < Collision2.brickCount; ++n){
						final Brick brick = Collision2.bricks[n];
						// Kind 10 turns into kind 3, spawns an effect at the brick's centre and
						// stops the shot. Kinds 1, 6 and 7 let the shot pass.
						if (Collision.intersects(brick.box, this.hitBox) && brick.kind != 2 && brick.kind != 3 ){
							if (brick.kind == 10){
								brick.kind = 3;
								Level.effects.addElement(new Enemy2(brick.x+(brick.width >> 1), brick.y+(brick.height >> 1)));
							}
							if (brick.kind != 1 && brick.kind != 6 && brick.kind != 7){
								// Kind 5 drops a life bonus and kind 4 a grenade bonus. The bonus
								// gets an 8x8 box at brick.x + 3, and the brick switches to the
								// box-explosion sprite.
								if (brick.kind == 4 || brick.kind == 5){
									Item item = null;
									if (brick.kind == 5){
										item = PlatformGame.LifeIconBonus.Clone();
									}else{ 
										item = PlatformGame.GranadeBonus.Clone();
									}
									item.posX = brick.x+3;
									item.posY = brick.y;
									item.hitBox = new Rect(item.posX, item.posY, 8, 8);
									Collision2.items.addElement(item);
									brick.sprite = PlatformGame.BoxBoom;
								}
								if (this.type == 1){
									Level.effects.addElement(new Enemy2(x2, posY3));
								}
								return false;
							}
						}
					}
				}
			}
			// Only reached when every step found no hit, so posY for types 0 and 1 changes only on
			// a surviving frame.
			this.posY = posY2;
		}
		this.posX=posX2;
		return true;
	}
	
	public void draw(){
		// Converts world coordinates to screen coordinates by subtracting the camera position.
		this.sprite.draw(this.posX-Level.cameraX, this.posY-Level.cameraY);
	}
}
