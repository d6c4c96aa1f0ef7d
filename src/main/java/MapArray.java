/*
 * Buckets map elements and enemies into screen-sized tiles, 176 by 208 pixels, so each frame only
 * looks at objects near the view. Init must run once ActiveArea's map size is set and before any
 * Add. Add registers an object in every tile its rectangle overlaps. SetXY and the Move methods
 * track which tile holds the view corner and the offset inside it. FormatArrays refills the shared
 * result arrays from that tile and its right, lower and diagonal neighbours.
 */
import java.util.Vector;

public class MapArray
{
  public static int TileWidth, TileHeight, AreaTileX, AreaTileY, InnerX,InnerY;
  /**
   * Indexed by tile column, tile row, then kind: 0 for map elements, 1 for enemies.
   */
  public static Vector PrecalculatedArray[][][];
  public static MapElement ResultElements[],Background[];
  public static Enemy ResultEnemy[];
  public static Vector ResultBonus=new Vector(1);
  /**
   * Fill counts of the three result arrays; Counter is a pass stamp compared with each object's
   * Processed field.
   */
  public static int EnemyLng, ElementLng, BackLng,Counter;
  public static void Init ()
  {
    ResultElements = new MapElement[55];
    ResultEnemy = new Enemy[55];
    Background = new MapElement[55];
    TileWidth = ActiveArea.MapWidth/176+1;
    TileHeight = ActiveArea.MapHeight/176+1;
    PrecalculatedArray = new Vector[TileWidth][TileHeight][2];
    for (int i=0;i<TileWidth;i++)
      for (int j=0;j<TileHeight;j++)
      {
        PrecalculatedArray[i][j][0] = new Vector(0);
        PrecalculatedArray[i][j][1] = new Vector(0);
      }
    System.gc();
  }
  
  public static void Add (int x, int y, int width, int height, int type, Object Element)
  {
    Rect MapRect = new Rect (x,y,width, height);
    Rect TileRect = new Rect ();
    
    for (int i=0;i<TileWidth;i++)
      for (int j=0;j<TileHeight;j++)
      {
        // Each tile is tested against the object's rectangle, so a wide object lands in several
        // tiles.
        TileRect.Init(i*176, j*208, 176, 208);
        
        if (CollisionDetector.Check(TileRect, MapRect)) PrecalculatedArray[i][j][type].addElement(Element);
      }
    
  }
  
  public static void SetXY (int x, int y)
  {
    // For example x=400, y=500 gives tile (2,2) with InnerX 48 and InnerY 84.
    AreaTileX = x/176;
    AreaTileY = y/208;
    
    InnerX = x - AreaTileX*176;
    InnerY = y - AreaTileY*208;

    FormatArrays();
  }
  
  public static void MoveLeft (int num)
  {
    InnerX-=num;
    // Crossing the left edge wraps the offset into the previous tile and rebuilds the lists; e.g.
    // InnerX 5 moved by 8 becomes 173.
    if (InnerX<0)
    {
      InnerX=InnerX+176;
      AreaTileX--;
      FormatArrays();
    }
  }
  
  public static void MoveRight (int num)
  {
    InnerX+=num;
    if (InnerX>176)
    {
      InnerX=InnerX-176;
      AreaTileX++;
      FormatArrays();
    }
  }
  
  public static void MoveUp (int num)
  {
    InnerY-=num;
    if (InnerY<0)
    {
      InnerY=InnerY+208;
      AreaTileY--;
      FormatArrays();
    }
  }
  
  public static void MoveDown (int num)
  {
    InnerY+=num;
    if (InnerY>208)
    {
      InnerY=InnerY-208;
      AreaTileY++;
      FormatArrays();
    }
  }
  
  public static void FormatArrays ()
  {
    BackLng = EnemyLng = ElementLng = 0;
    
    // An object lying in several of the four tiles is collected once, because the first visit
    // stamps it with this pass's Counter.
    Counter++;
    for (int x=0; x<2;x++)
    {
      int thisX = AreaTileX+x;
      if (thisX>=TileWidth || thisX<0) continue;
      
      Vector[][] tmpElX = PrecalculatedArray[thisX];
      
      for (int y=0;y<2;y++)
      {
        int thisY = AreaTileY+y;
        if (thisY>=TileHeight || thisY<0) continue;
        
        Vector tmpEl=tmpElX[thisY][0],tmpEn=tmpElX[thisY][1];
        
        for (int i=0;i<tmpEl.size();i++)
        {
          MapElement tmptmpEl = (MapElement)tmpEl.elementAt(i);
          if (tmptmpEl.Processed!=Counter)
          {
            if (tmptmpEl.Type==2) Background[BackLng++] = tmptmpEl;
              else ResultElements[ElementLng++] = tmptmpEl;
            tmptmpEl.Processed=Counter;
          }
        }
        
        for (int i=0;i<tmpEn.size();i++)
        {
          Enemy tmptmpEn = (Enemy)tmpEn.elementAt(i);
          if (tmptmpEn.Processed!=Counter)
          {
            ResultEnemy[EnemyLng++] = tmptmpEn;
            tmptmpEn.Processed=Counter;
          }
        }
      }
    }
  }
}
