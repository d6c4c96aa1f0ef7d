/*
 * Loads sprite images and then one level's binary description into static tables shared with the
 * game. LoadSprites must run first: it reads a list of image names, decodes them from one packed
 * resource and builds Index, which maps each sprite slot to the image it shows. The constructor
 * then reads map size, animations, elements, player and enemies in a fixed order, registering
 * placed objects with MapArray. Finally fixed slots of the animation table are handed to
 * PlatformGame and other globals and the table is dropped.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class MapLoader
{
  public static Animation[] Animations;
  public static Image[] Sprites;
  public static int[] width, height, Index;
  public static String[] ImageFileNames;
  public static ImageLoader_PngInOne pIL;
  
  public static void SetProgress (int value)
  {
    PlatformGame.LoadingProgress=value;
    PlatformGame.pGameCanvas.repaint();
    PlatformGame.pGameCanvas.serviceRepaints();
  }
  
  /**
   * Finds an earlier image named like this one minus its last character and clears that name so it
   * matches only once; returns -1 when none matches.
   */
  public static int getIndex (String ImageFilename)
  {
    ImageFilename=ImageFilename.substring(0,ImageFilename.length()-1);
    
    for (int i=0;i<ImageFileNames.length;i++)
      if ((ImageFileNames[i]!=null)&&(ImageFileNames[i].equals(ImageFilename)))
      {
        ImageFileNames[i]=null;
        System.gc();
        return i;
      }
      
    return -1;
  }
  
  public static void LoadSprites ()
  {
    DataInputStream LevelStream=null;
    try
    {
      LevelStream=new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/r/s"));
      short Number=LevelStream.readShort();
      Sprites=new Image[Number];
      width=new int[Number];
      height=new int[Number];
      Index=new int[Number];
      ImageFileNames=new String[Number];
      System.gc();
      pIL = new ImageLoader_PngInOne("/r/res");
      pIL.Preload(128000);
      for (int i=0;i<Number;i++)
      {
        String str=LoadString(LevelStream);
        
        // Names ending in r load no image; their slot reuses another one through Index, and the
        // level loader marks animations using such a slot as inverted.
        if (!str.endsWith("r"))
        {
          Sprites[i]=pIL.createImage(str);
          width[i]=Sprites[i].getWidth();
          height[i]=Sprites[i].getHeight();
          Index[i]=i;
          // Only slots 32 to 145 can later be matched by getIndex.
          if ((i>31)&&(i<146)) ImageFileNames[i]=str;
        }
        else 
          // особые случаи
          if ((i>105)&&(i<110)) 
          Index[i]=i+4;
        else 
          if (i==74)
          Index[i]=75;
        else 
          Index[i]=getIndex(str);
        
        // Progress runs from 0 to 74 here; e.g. slot 50 of 100 reports 37.
        SetProgress((i*75)/Number);
      }
      pIL = null;
      ImageFileNames = null;
      System.gc();
    }catch (Exception e){};
    // Errors above are swallowed silently, so a failure leaves the later sprite slots unfilled.
    try {LevelStream.close();} catch (Exception e) {};
  }
  
  public MapLoader (int Level)
  {
    // Reads one level file; LoadSprites must already have filled Sprites, the size tables and
    // Index.
    DataInputStream LevelStream=new DataInputStream(getClass().getResourceAsStream("/Levels/"+Level));
    
    try
    {
      ActiveArea.MapName = LoadString (LevelStream);
      PlatformGame.pGameCanvas.repaint();
      PlatformGame.pGameCanvas.serviceRepaints();
      
      // Чтение размеров массива
      ActiveArea.MapWidth=LevelStream.readInt(); 
      // The map size must be read before MapArray.Init, which sizes the tile grid from it.
      ActiveArea.MapHeight=LevelStream.readInt();
      
      // Инициализация массива
      MapArray.Init();

      short Number=LevelStream.readShort();
      Animations=new Animation[Number];
      
      int i;
      
      for (i=0;i<Number;i++)
      {
        byte Delay=LevelStream.readByte();
        // Each animation record is a delay byte, a frame count byte and one sprite number per
        // frame; width and height end up as those of the last frame.
        Animations[i]=new Animation(LevelStream.readByte());
        for (int sp=0;sp<Animations[i].count_frame;sp++)
          try
        {
          // A bad sprite number throws inside this frame's try, leaving the frame unset while
          // reading continues.
          int point=LevelStream.readShort();
          Animations[i].Sprites[sp]=Sprites[Index[point]];
          Animations[i].width=width[Index[point]];
          Animations[i].height=height[Index[point]];
          Animation.i=i;
          if (Index[point]!=point) Animations[i].need_invert=true;
        } catch (Exception e) {};
        Animations[i].delay=Delay;
      }

      Number=LevelStream.readShort();
      System.gc();    
      
      PlatformGame.CollectWeapon=0;
      PlatformGame.CollectMedic=0;
      PlatformGame.TotalWeapon=0;
      PlatformGame.TotalMedic=0;
      
      for (i=0;i<Number;i++)
      {
        MapElement pPl=new MapElement ();
        
        pPl.Type=LevelStream.readByte();
        if (pPl.Type==4) PlatformGame.TotalWeapon++;
        if (pPl.Type==5) PlatformGame.TotalMedic++;
        // On difficulty 2 medkits are still counted in TotalMedic but become type 3, which
        // MapElement.Draw skips.
        if ((pPl.Type==5)&&(PlatformGame.Difficulty==2))
          pPl.Type=3;
        pPl.Picture=Animations[LevelStream.readShort()].Clone();
        pPl.x=LevelStream.readInt();
        pPl.y=LevelStream.readInt();
        pPl.width=LevelStream.readShort();
        pPl.height=LevelStream.readShort();
        
        // Registered at full size before moving platforms shrink below, so the tiles cover their
        // whole travel range.
        MapArray.Add(pPl.x,pPl.y,pPl.width, pPl.height,0, pPl);
        
        // Number of picture repeats, e.g. 64 wide with a 16 pixel picture gives 4.
        pPl.tilewidth=pPl.width/pPl.Picture.width;
        pPl.tileheight=pPl.height/pPl.Picture.height;  
        		pPl.MapRect=new Rect(pPl.x,pPl.y,pPl.width,pPl.height);
				if (pPl.Type == 6 || pPl.Type == 7)
				{ 
					pPl.MovingPath=new int[2];
                    if (pPl.Type == 6)
					{
						pPl.MovingPath[0]=pPl.y;
						// E.g. y 100, height 80 and picture height 16 give a path from 100 to 164
						// and a height of 16.
						pPl.MovingPath[1]=pPl.y+pPl.height-pPl.Picture.height;
						pPl.height=pPl.Picture.height;
					}
					else
					{ 
						pPl.MovingPath[0]=pPl.x;
						pPl.MovingPath[1]=pPl.x+pPl.width-pPl.Picture.width;
						pPl.width=pPl.Picture.width;
					}
				}      

      }
      
      // Фон
      LevelStream.readByte();
      
      // Картинка игрока
      Player.x=LevelStream.readInt();
      Player.y=LevelStream.readInt();
      
      Player.Picture=new Animation[LevelStream.readByte()];
      for (i=0;i<Player.Picture.length;i++)
        Player.Picture[i]=Animations[LevelStream.readShort()].Clone();

      // Placing player
      
      System.gc();
      // Needs the player position read just above.
      ActiveArea.SetScreenPositionByPlayer();  
      
      if ((Number=LevelStream.readByte())>0)
      {
        Enemy[] StandartEnemys=new Enemy[Number];
        int counter,j;
        
        for (i=0;i<Number;i++)
        {
          StandartEnemys[i]=new Enemy();
          StandartEnemys[i].Picture=new Animation[LevelStream.readByte()];
          
          for (j=0;j<StandartEnemys[i].Picture.length;j++)
          {
            short AniNum=LevelStream.readShort();
            StandartEnemys[i].Picture[j]=Animations[AniNum].Clone();
            // A template's size is that of its last animation.
            StandartEnemys[i].width=Animations[AniNum].width;
            StandartEnemys[i].height=Animations[AniNum].height;
          }
        }                
        
        // Немного подчищу память
        System.gc();
        
        PlatformGame.EnemyNumber=LevelStream.readByte();
        for (i=0;i<PlatformGame.EnemyNumber;i++)
        {
          counter=LevelStream.readByte();
          // Each placed enemy copies one template chosen by index, then gets its own type,
          // position and path.
          Enemy pEnemy=(Enemy)StandartEnemys[counter].Clone();
          pEnemy.Type=LevelStream.readByte();
          pEnemy.Energy = 1;
          if (pEnemy.Type == 2) pEnemy.Energy=2;
          pEnemy.x=LevelStream.readInt();
          pEnemy.y=LevelStream.readInt();
          pEnemy.MovingPath=new int[LevelStream.readByte()];
          for (j=0;j<pEnemy.MovingPath.length;j++)
            pEnemy.MovingPath[j]=LevelStream.readInt();
          // A single path point is a fixed post: the enemy moves there, gets State 3 if it started
          // left of it, and only that spot is registered; otherwise the registered area spans the
          // first two points plus the enemy width.
          if (pEnemy.MovingPath.length==1)
          { 
	          MapArray.Add(pEnemy.MovingPath[0],pEnemy.y,pEnemy.width,pEnemy.height,1,pEnemy);
              if (pEnemy.x<pEnemy.MovingPath[0])
                pEnemy.State=3;
				pEnemy.x=pEnemy.MovingPath[0];
		  }
          else MapArray.Add(pEnemy.MovingPath[0],pEnemy.y,pEnemy.MovingPath[1]-pEnemy.MovingPath[0]+pEnemy.width,pEnemy.height,1,pEnemy);
        }
        
        StandartEnemys=null;
        System.gc();
      }
      
        
    }
    catch (Exception e)
    {
      // A read error stops loading where it happened; the assignments below still run on whatever
      // animations were read.
      System.out.println(e);
      e.printStackTrace();
    };
    try {LevelStream.close();} catch (Exception e) {};
    
    System.gc();
    // Назначение спрайтов
    PlatformGame.Bullet=Animations[2];
    PlatformGame.Granade=Animations[7];
    PlatformGame.GranadeBullet=Animations[5];
    PlatformGame.BoomAnimation=Animations[1];
    FrashMeet.Picture=Animations[0];
    PlatformGame.BulletIcon=Animations[4];
    PlatformGame.GranadeIcon=Animations[3];
    PlatformGame.LifeIcon=Animations[6];
    // Назначение текстур взрывающихся коробок
    PlatformGame.BoxBoom=Animations[10];
    
    // Назначение иконок
    PlatformGame.LifeIconBonus=new Bonus();
    PlatformGame.LifeIconBonus.Picture=Animations[11];
    PlatformGame.LifeIconBonus.Type=0;
    PlatformGame.GranadeBonus=new Bonus();
    PlatformGame.GranadeBonus.Picture=PlatformGame.Granade;
    PlatformGame.GranadeBonus.Type=1;
    Animations=null;
  }
  
  // метод для загрузки строк
  public static final String LoadString (DataInputStream is) throws Exception
  {
    // The length is one signed byte, so a string holds at most 127 bytes; they are decoded with
    // the platform default charset.
    byte[] temp=new byte[is.readByte()];
    is.readFully(temp);
    return new String(temp);
  } 
}
