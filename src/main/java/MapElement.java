/**
 * A placed map object drawn as a grid of repeated pictures; types 6 and 7 slide back and forth
 * along MovingPath, and type 6 carries the player.
 */
public class MapElement
{
	public Animation Picture;
	public int x,y,width,height, tilewidth, tileheight, Type;
	public Rect MapRect;
 	public int Processed;
 	public int[] MovingPath;
 	public boolean MovingWay=false;

 	public void Process()
 	{ 
 		if (Type == 6 || Type == 7)
		{ 
			if (Type == 6)
			{ 
				y=Move(y);
				// This local rectangle reaches 2 pixels higher than the platform so a player
				// standing on it is caught and then kept 22 pixels above it.
				Rect MapRect=new Rect(x,y-2,width,height+2);
				if (CollisionDetector.Check(MapRect,Player.PlayerRect))
				{ 
					if (y>Player.y+18)
					{ 
						Player.y=y-22;
					}
				}
			}
			else
			{
 				x=Move(x);
 			}
 			MapRect.Init(x,y,width,height);
		}			
 	}

 	public int Move(int p)
 	{ 
 		if (!this.MovingWay)
 		{ 
 			p++;
 			// The direction flips only after p passes the bound, so p overshoots by one: path
 			// [100,140] turns at 141.
 			if (p > this.MovingPath[1])   
 			this.MovingWay = !this.MovingWay;
		}
	 	else
	 	{ 
	 		p--;
	 		if (p < this.MovingPath[0])   
	 		this.MovingWay = !this.MovingWay;
 		}
 		return p;
	}

	public void Draw()
	{
		if (Type==3) return;
		// Once the box explosion shows its last frame the element becomes type 3, which the first
		// check then stops drawing.
		if ((Picture==PlatformGame.BoxBoom) && (Picture.current_frame==Picture.count_frame-1)) Type=3;

		if (Type == 6 || Type == 7)
		{ 
			Picture.Draw(this.x-ActiveArea.x,this.y-ActiveArea.y);
		}
		else
		{ 
			int th = this.height/this.tileheight,wi = this.width/this.tilewidth;	
			Rect screenrect=new Rect(0,0,176,208);
			for (int Picturex=x-ActiveArea.x,wx=0;wx<tilewidth;Picturex+=wi,wx++)
			{
		 		for (int Picturey=y-ActiveArea.y,wy=0;wy<tileheight;Picturey+=th,wy++)
		   		{
			 		if (CollisionDetector.Check(new Rect(Picturex,Picturey,this.width,this.height),screenrect)) Picture.Draw(Picturex,Picturey);
				}
			}
		}
	}
}
