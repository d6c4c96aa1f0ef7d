/*
 * Loads game resources from bundled binary files in two stages. loadImages decodes each image
 * named in the "/r/s" list out of an ImageBank archive into the static images array. The
 * constructor then parses one level file whose sprite frames index into that array, so loadImages
 * must run first. The level file is read strictly in order: name, size, sprites, bricks, player,
 * enemy templates and placed enemies, with collision areas registered in Collision2 as they are
 * read. Loading progress climbs through fixed bands, and fixed sprite slots are published as
 * shared globals at the end.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class LevelLoader
{
  /**
   * The level's sprites, addressed by the short indices that bricks, the player and enemies store;
   * set to null once the constructor has handed out the fixed slots.
   */
  public static Sprite[] layers;
  public static Image[] images;
  /**
   * Lives only during loadImages and is dropped after the list is read, so its cache can be
   * collected.
   */
  public static ImageBank archive;
  
  public static void setProgress(int val)
  {
    // serviceRepaints shows the progress before loading continues.
    PlatformGame.LoadingProgress = val;
    PlatformGame.gameCanvas.repaint();
    PlatformGame.gameCanvas.serviceRepaints();
  }
  
  public static void loadImages()
  {
    // load images
    int num_images,i;
    DataInputStream mis;
    
      System.gc();
      
      archive = new ImageBank("/r/res");
      archive.initCache(0x3E80);
      
      System.gc();
    
    try
    {
      
      mis = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/s"));
      
      // The list is a short count followed by that many length-prefixed names, each resolved
      // through the archive.
      num_images = mis.readShort();
      images = new Image[num_images];
      
      System.gc();
      
      for(i = 0;i < num_images;i++)
      {
        images[i] = Image.createImage(archive.getImage(readString(mis)));
        
        // Image loading fills progress 0 to 74. Any exception ends the loop, is printed and leaves
        // the remaining slots null.
        setProgress((i * 75) / num_images);
        
        System.gc();
      }
      
      mis.close();
      archive = null;
    }
    catch(Exception e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }
  
  public LevelLoader(int level)
  {
    DataInputStream mis = new DataInputStream(getClass().getResourceAsStream("/Levels/" + String.valueOf(level)));
    try 
    {
      Level.name = readString(mis);
      
      PlatformGame.LoadingProgress = 0;
      PlatformGame.gameCanvas.repaint();
      PlatformGame.gameCanvas.serviceRepaints();
      
      Level.width = mis.readInt();
      Level.height = mis.readInt();
  
      System.gc();
  
      // Reset before any brick or enemy is registered into it.
      Collision2.init();
  
      System.gc();
  
      int i,j,noofsprites,spriteno;
  
      // Read Sprites
      noofsprites = mis.readShort();
      layers = new Sprite[noofsprites];
  
      setProgress(5);
  
      for(i = 0;i < noofsprites;i++)
      {
        int type = mis.readByte();
        
        // The second byte is the frame count, and one short image index follows per frame.
        layers[i] = new Sprite(mis.readByte());
  
        for(int k = 0;k < layers[i].frameCount;k++)
        {
          try
          {
            // readShort runs before the array lookup, so a bad index is swallowed without
            // desynchronising the stream, and that frame keeps whatever the Sprite constructor
            // set.
            layers[i].images[k] = images[mis.readShort()];
          }
          catch(Exception e)
          {
          }
        }
  
        layers[i].type = type;
  
      }
  
      setProgress(15);
  
      int nobrics = mis.readShort();
  
      System.gc();
  
      for(i = 0;i < nobrics;i++)
      {
        Brick bb = new Brick();
  
        bb.type = mis.readByte();
  
        // On difficulty 2, type 5 bricks load as type 3.
        if(bb.type == 5 && PlatformGame.difficulty == 2) bb.type = 3;
  
        bb.sprite = layers[mis.readShort()];
  
        bb.x = mis.readInt();
        bb.y = mis.readInt();
  
        bb.width = mis.readShort();
        bb.height = mis.readShort();
  
        // Registered with the full stored size, before types 6 and 7 shrink it below.
        Collision2.register(bb.x,bb.y,bb.width,bb.height,0,bb);
  
        // Integer division: a 50-wide brick with a 16-wide sprite gets 3 columns.
        bb.cols = bb.width / bb.sprite.getWidth();
        bb.rows = bb.height / bb.sprite.getHeight();
  
        bb.box = new Rect(bb.x,bb.y,bb.width,bb.height);
  
        if(bb.type == 6 || bb.type == 7)
        {
          bb.range = new int[2];
  
          // Type 6 turns its height into a vertical travel range: y=100, height=80 and a 16-high
          // sprite give range 100..164 and height 16. Type 7 does the same on x and width.
          if(bb.type == 6)
          {
            bb.range[0] = bb.y;
            bb.range[1] = bb.y + bb.height - bb.sprite.getHeight();
            bb.height = bb.sprite.getHeight();
          }
          else
          {
            bb.range[0] = bb.x;
            bb.range[1] = bb.x + bb.width - bb.sprite.getWidth();
            bb.width = bb.sprite.getWidth();
          }
        }
  
        // Bricks fill progress 15 to 29. The loop body only runs when nobrics is above zero, so
        // the division is safe from zero.
        setProgress(15 + (i * 15) / nobrics);
  
      }
  
      // skipped byte
      mis.readByte();
  
      // init player
  
      PlayerLogic.posX = mis.readInt();
      PlayerLogic.posY = mis.readInt();
  
      PlayerLogic.sprites = new Sprite[mis.readByte()];
  
      for(i = 0;i < PlayerLogic.sprites.length;i++)
      {
        PlayerLogic.sprites[i] = layers[mis.readShort()].copy();
  
        setProgress(30 + (i * 10) / PlayerLogic.sprites.length);
      }
  
      // Runs after the player's position and sprites are set, and before enemies are read.
      Level.initLevel();
  
      int noofenemies = mis.readByte();
  
      Enemy e;
  
      // With no templates nothing more is read, and PlatformGame.activeEnemies keeps its previous
      // value.
      if(noofenemies > 0)
      {
        Enemy daddy[] = new Enemy[noofenemies];
  
        for(i = 0;i < noofenemies;i++)
        {
          daddy[i] = new Enemy();
          
          daddy[i].frames = new Sprite[mis.readByte()];
          
          
          for(int k = 0;k < daddy[i].frames.length;k++)
          {
            spriteno = mis.readShort();
            
            daddy[i].frames[k] = layers[spriteno].copy();
         
            // Overwritten on every frame, so the size comes from the last frame's sprite.
            daddy[i].w = layers[spriteno].getWidth();
            daddy[i].h = layers[spriteno].getHeight();
          }
          
          setProgress(40 + (i * 20) / noofenemies);
          
        }
  
        PlatformGame.activeEnemies = mis.readByte();
  
        System.gc();
  
        for(i = 0;i < PlatformGame.activeEnemies;i++)
        {
          e = (Enemy)daddy[mis.readByte()].copy();
          
          e.kind = mis.readByte();
          
          e.moveTimer = 1;
          
          if(e.kind == 2) e.moveTimer = 2;
          
          e.x = mis.readInt();
          e.y = mis.readInt();
          
          e.bounds = new int[mis.readByte()];
  
          for(j = 0;j < e.bounds.length;j++)
          {
            e.bounds[j] = mis.readInt();
          }
  
          // A single bound pins the enemy at bounds[0] with its own size, and state 3 marks one
          // that started left of it. Two bounds register the whole span: 100 and 200 with w=20
          // give a 120-wide area.
          if(e.bounds.length == 1)
          {
            
            Collision2.register(e.bounds[0],e.y,e.w,e.h,1,e);
  
            if(e.x < e.bounds[0])
            {
              e.state = 3;
            }
           
            e.x = e.bounds[0];
            
           
          }
          else
          {
            Collision2.register(e.bounds[0],e.y,e.bounds[1] - e.bounds[0] + e.w,e.h,1,e);
          }
        
  
          setProgress(60 + (i * 15) / PlatformGame.activeEnemies);
        }
  
        daddy = null;
  
        System.gc();
      }
      
      
    }
    catch(Exception e)
    { 
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
    // Closing and everything below run even after a read error.
    try { mis.close(); } catch(Exception e) {}
    
    System.gc();
    
    // Slots 0 to 11 are taken as shared assets, so each level file needs at least 12 sprites.
    PlatformGame.Bullet = layers[2];
    PlatformGame.Granade = layers[7];
    PlatformGame.GranadeBullet = layers[5];
    PlatformGame.BoomAnimation = layers[1];
    Camera.target = layers[0];
    PlatformGame.BulletIcon = layers[4];
    PlatformGame.GranadeIcon = layers[3];
    PlatformGame.LifeIcon = layers[6];
    PlatformGame.BoxBoom = layers[10];
    
    PlatformGame.LifeIconBonus = new Item();
    PlatformGame.LifeIconBonus.sprite = layers[11];
    PlatformGame.LifeIconBonus.type = 0;
    
    PlatformGame.GranadeBonus = new Item();
    PlatformGame.GranadeBonus.sprite = PlatformGame.Granade;
    PlatformGame.GranadeBonus.type = 1;
    
    layers = null;
    
    PlatformGame.WaitAKey  = true;
    
    System.gc();
    
  }
  
  /**
   * The length is one signed byte, so names of up to 127 bytes read. A higher length comes out
   * negative and the allocation throws. Bytes decode with the platform's default charset.
   */
  public final static String readString(DataInputStream mis) throws Exception
  {
    byte[] data;
    data = new byte[(byte)mis.readByte()];
 
    mis.readFully(data);
 
    return (new String(data));
  }
  
}
