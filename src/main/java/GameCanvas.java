/*
 * Paints whichever screen PlatformGame's flags and GameState select: full-screen splash images,
 * the preload bar, the level loading and statistics screen, the game-over tally, and the main,
 * in-game and options menus. It also turns raw key events into PlatformGame's boolean key flags.
 * Menu input is read and cleared inside paint, so the menus react only when a repaint happens.
 * KeyWaiter drives the "press a key" screens: it can save progress as a 9-byte record, and it
 * moves GameState to PlatformGame.NextState. LoadGame reads that record back in the same byte
 * order. All state is shared through static fields here and in PlatformGame, Player and MapLoader.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas 
{
    //GFX
    public static Image Clock,Aim;
    //Menu
    public static String sLoading="Loading ";
    public static String sBack="Back";
    /**
     * Order matters: paint maps the chosen row index 0 to 4 onto start, continue, help, options
     * and exit, and ShowHelp uses entry 2 as the Alert title.
     */
    public static String[]sMainMenu={"Start","Continue","Help","Options","Exit"};
    /**
     * Same as the main menu without its first entry, so paint adds one to the row index to reuse
     * the main-menu action numbers.
     */
    public static String[]sGameMenu={"Continue","Help","Options","Exit"};
    public static String sGameOver="Game Over!";
    public static String[]sSound={"Sound ON","Sound OFF"};
    public static String[]sVibra={"Vibra ON","Vibra OFF"};
    /**
     * Indexed by PlatformGame.Difficulty, which the options menu cycles through 0, 1 and 2.
     */
    public static String[]sDiff={"Diff: NORMAL","Diff: HARD","Diff: ULTIMATE"};
    public static String sPressAKey="Press a Key";
    public static String sSec="sec";
    public static String sMin="min";
    public static String sFrag="frag";
    public static String sFrags="frags";
    public static String sOptions="OPTIONS";
    public static String sOk="OK";
    public static String sTopGuy="TOP GUY";
    public static String sSave="Save";
    public static String sNext="Next";

    /**
     * Highlighted row; DrawMenuItem compares it with each row number to choose the bright or grey
     * colour.
     */
    public static int MenuPosition=0;
    /**
     * Holds either sMainMenu or sGameMenu and is compared by reference to tell which menu is
     * showing.
     */
    public static String[] sCurrentMenu;
    /**
     * When true, the next paint in state 2 or 9 draws the whole screen once and clears it; later
     * frames only redraw the bottom strip.
     */
    public static boolean Redraw;
    /**
     * Frame counter for the blinking prompt; KeyWaiter flips ColorChanger each time it reaches 10.
     */
    public static int ColorChangerI;
    public static boolean ColorChanger;
    /**
     * Time play last started or resumed; KeyWaiter and the Continue action both reset it.
     */
    public static long StartTime;
    /**
     * Frozen level duration, computed once when the stats images are first loaded as now minus
     * StartTime plus BeforePauseTime.
     */
    public static long LevelTime;
    public static long BeforePauseTime;
    
    protected void paint(Graphics g) 
    {    
        // The splash path draws through PlatformGame.Gfx rather than g and returns before Gfx is
        // refreshed below.
        if (PlatformGame.Showfs)
        { 
            PlatformGame.Gfx.drawImage(PlatformGame.fs, 0, 0,20);
            PlatformGame.Gfx.drawImage(PlatformGame.ld, 73,160, 20);
            return;
        }

        if (PlatformGame.Showjl)
        {
            g.setColor(0xFF0000);
            g.fillRect(0,0, 255, 255);
            // The image is loaded from the resource on every paint; any exception is ignored,
            // leaving only the red fill.
            try{g.drawImage(Image.createImage("/r/jl"), PlatformGame.pGameCanvas.getWidth()>>1, PlatformGame.pGameCanvas.getHeight()>>1, Graphics.HCENTER|Graphics.VCENTER);}catch(Exception e){}
            return;
        }

        if (PlatformGame.Showvs)
        {
            g.setColor(0);
            g.fillRect(0,0, 255, 255);
            try{g.drawImage(Image.createImage("/r/vs"), PlatformGame.pGameCanvas.getWidth()>>1, PlatformGame.pGameCanvas.getHeight()>>1, Graphics.HCENTER|Graphics.VCENTER);}catch(Exception e){}
            return;
        }

        if (PlatformGame.Showgo)
        {
            g.setColor(0);
            g.fillRect(0,0, 255, 255);
            try{g.drawImage(Image.createImage("/r/go"), PlatformGame.pGameCanvas.getWidth()>>1, PlatformGame.pGameCanvas.getHeight()>>1, Graphics.HCENTER|Graphics.VCENTER);}catch(Exception e){}
            return;
        }

        // Nothing is drawn while another displayable, such as the help Alert, is current.
        if (Display.getDisplay(PlatformGame.pPlatformGame).getCurrent()!=this) return;

        // The static helpers DrawMenuItem and KeyWaiter draw through PlatformGame.Gfx, so it must
        // hold this frame's Graphics before they are called.
        PlatformGame.Gfx=g;
        // The DirectGraphics wrapper is used below for the MapLoader sprite draws, with
        // manipulation 0.
        PlatformGame.pDirectGraphics= DirectUtils.getDirectGraphics(PlatformGame.Gfx);

        int H=getHeight(),W=getWidth();
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
        if (PlatformGame.GameState==5) PlatformGame.Draw();
        else if (PlatformGame.GameState==0) //preload
        {
            g.setColor((35*256+130)*256+197);  //2382c5
            g.drawRect(49,170,77,7);
            // The bar grows LoadingProgress pixels to the right from x=51 inside the 77-pixel-wide
            // frame.
            g.fillRect(51,172,PlatformGame.LoadingProgress,4);
        }
        else if (PlatformGame.GameState==2) //map loading/ level complete
        {
            // This strip along y=192 is cleared on every frame so KeyWaiter can redraw its
            // progress bar or blinking prompt there.
            g.setColor(0);
            g.fillRect(5,192,168,12);

            if (Redraw)
            {
                Redraw=false;
                g.fillRect(0,0, 255, 255);
                g.setColor((35*256+130)*256+197);  //2382c5
                // For level 1 the title sits lower, at y=40; otherwise it goes to the top, at y=7,
                // leaving room for the stats below.
                g.drawString(sLoading+PlatformGame.CurrentLevel, getWidth()>>1, (PlatformGame.CurrentLevel==1)?40:7, Graphics.TOP|Graphics.HCENTER);
                g.setColor((0xFE*256+0xFE)*256+0xFE); //fefefe
                PlatformGame.Gfx.drawRect(1,1,173,205);

                // Stats appear only after a finished level, not when a new game starts or a save
                // is continued.
                if (!PlatformGame.LoadingFirstTime)
                {   
                   //stats
                   if (Clock==null)
                   {
                       try
                       {
                           Clock=Image.createImage("/r/c");
                           Aim=Image.createImage("/r/a");

                           LevelTime=System.currentTimeMillis()-StartTime+BeforePauseTime;
                       }
                       catch(Exception e){}                                             
                   }
                   PlatformGame.Gfx.drawImage(Clock,64,50,20);
                   PlatformGame.Gfx.drawImage(Aim,65,80,20);
                   PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[23],63,110,20,0);
                   PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[24],63,140,20,0);
                   int Perc=0;                    
                   // Integer accuracy, for example 7 hits of 9 shots gives 700/9 = 77%. It is
                   // capped at 100, and with no shots it stays 0 instead of dividing by zero.
                   if (PlatformGame.Shoot!=0) Perc=PlatformGame.Hit*100/PlatformGame.Shoot;
                   if (Perc>100) Perc=100;
                   PlatformGame.Gfx.drawString(Perc+"%",87,82,20);

                   // For example, a LevelTime of 135500 ms gives 2 min and 15 sec, shown as "2 min
                   // 15 sec"; under a minute only seconds are shown.
                   long LevelMin=LevelTime/60000;
                   long LevelSec=LevelTime%60000/1000;

                   String s=LevelSec+" "+sSec;
                   if (LevelMin>0)s=LevelMin+" "+sMin+" "+s;
                   PlatformGame.Gfx.drawString(s,83,54,20);
                   PlatformGame.Gfx.drawString(PlatformGame.CollectMedic+" / "+PlatformGame.TotalMedic,83,140,20);
                   PlatformGame.Gfx.drawString(PlatformGame.CollectWeapon+" / "+PlatformGame.TotalWeapon,83,110,20);
                }
            }
            // Runs on every paint in this state, drawing the progress bar or the blinking prompt
            // and handling the key that leaves the screen.
            KeyWaiter(1);
        }
        else if (PlatformGame.GameState==9) //Game Over
        {
            g.setColor(0);
            g.fillRect(5,192,120,12);
            if (Redraw)
            {
                Redraw=false;
                g.fillRect(0,0, 255, 255);

                g.setColor((0xFE*256+0xFE)*256+0xFE); //fefefe
                PlatformGame.Gfx.drawRect(1,1,173,205);

                // Each sprite is paired with the EnemyDie count drawn beside it further down.
                PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[75],10,40,20,0);
                PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[102],10,105,20,0);
                PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[114],98,40,20,0);
                PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[140],98,105,20,0);
                PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[113],67,145,20,0);

                String s=" "+sFrag;
                PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[0]+s,32,110,20);
                PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[1]+s,32,50,20);
                PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[3]+s,120,50,20);
                PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[4]+s,120,110,20);
                PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[2]+s,100,152,20);

                // The title uses the medium monospace font, then the small proportional font is
                // restored for the rest of the frame.
                PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                g.drawString(sGameOver, getWidth()>>1, 15, Graphics.BASELINE|Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
            }
            KeyWaiter(2);
        }
        else if (PlatformGame.GameState==3 || PlatformGame.GameState==4 || PlatformGame.GameState==11) //menu
        {
            // State 3 shows sCurrentMenu, state 4 shows the options reached from the main menu,
            // and state 11 shows the options reached from the game menu, which hide the difficulty
            // row.
            PlatformGame.Gfx.setColor(0);
            g.drawImage(PlatformGame.fs, 0, 0,20);

            //ok
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL));
            // The "OK" label is measured with 4 px of padding so it sits in the bottom-right
            // corner.
            int ow=g.getFont().stringWidth(sOk)+4;
            int oh=g.getFont().getHeight()+4;

            g.setColor(0);
            g.setColor((0xFE*256+0xFE)*256+0xFE);
            g.drawString(sOk,W-ow+2,H-oh+2,20);

            if (PlatformGame.GameState==3) for (int i=0;i<sCurrentMenu.length;i++) DrawMenuItem(sCurrentMenu[i],i);
            else //options menu
            {
                DrawMenuItem(sBack,0);
                DrawMenuItem(sSound[PlatformGame.IsSound?0:1],1);
                DrawMenuItem(sVibra[PlatformGame.IsVibra?0:1],2);

                if (PlatformGame.GameState==4) DrawMenuItem(sDiff[PlatformGame.Difficulty],3);
            }

                 // Each key flag is cleared as it is consumed, so one press moves the selection
                 // one row even across several repaints.
                 if (PlatformGame.KeyDown) // v menu
                 {
                     PlatformGame.KeyDown=false;
                     if (PlatformGame.GameState==3)
                     {
                         MenuPosition++;
                         if (MenuPosition==sCurrentMenu.length) MenuPosition=0;
                     }
                     else if (PlatformGame.GameState==11)
                     {
                         // State 11 has three rows (back, sound, vibra), so it wraps after row 2;
                         // the options menu of state 4 has four.
                         MenuPosition++;
                         if (MenuPosition==3) MenuPosition=0;
                     }
                     else//options
                     {
                         MenuPosition++;
                         if (MenuPosition==4) MenuPosition=0;
                     }
                 }
                 else if (PlatformGame.KeyUp) // ^ menu
                 {
                     PlatformGame.KeyUp=false;
                     MenuPosition--;
                     if (MenuPosition<0)
                     {
                         if (PlatformGame.GameState==3) MenuPosition=sCurrentMenu.length-1;
                         else if (PlatformGame.GameState==11) MenuPosition=sCurrentMenu.length-2;
                         else MenuPosition=3;
                     }
                 }
                 else if (PlatformGame.KeyFire) // enter
                 {
                     PlatformGame.KeyFire=false;
                     // The right soft key sets both SoftRight and KeyFire in SetKey, so both are
                     // cleared here.
                     PlatformGame.SoftRight=false;
                     if (PlatformGame.GameState==3) //menu
                     {
                         int LocalMenuPosition=MenuPosition;
                         // For example, row 0 "Continue" in the game menu becomes 1, the main
                         // menu's Continue action.
                         if (sCurrentMenu==sGameMenu) LocalMenuPosition++;

                         if (LocalMenuPosition==0)//start new game
                         {
                             PlatformGame.RestartGame();
                             // LoadingFirstTime makes the loading screen skip the stats and show
                             // "Press a Key" instead of Save/Next.
                             PlatformGame.LoadingFirstTime=true;
                             PlatformGame.NextLevel();
                         }
                         else if (LocalMenuPosition==1) //continue
                         {
                             if (sCurrentMenu==sMainMenu)
                             {
                                 PlatformGame.LoadingFirstTime=true;
                                 LoadGame();
                             }
                             else
                             {
                                 // Resuming restarts the timer; the time played before is expected
                                 // in BeforePauseTime.
                                 StartTime=System.currentTimeMillis();
                                 PlatformGame.GameState=5;
                                 sCurrentMenu=sMainMenu;
                             }
                         }
                         else if (LocalMenuPosition==2) //help
                            ShowHelp();
                         else if (LocalMenuPosition==3) //options
                         {
                             if (sCurrentMenu==sMainMenu) PlatformGame.GameState=4;
                             else PlatformGame.GameState=11;

                             MenuPosition=0;
                         }
                         else if (LocalMenuPosition==4) //exit
                         {
                             // Exit quits only from the main menu; from the game menu it returns
                             // to the main menu at row 0.
                             if (sCurrentMenu==sMainMenu) PlatformGame.pPlatformGame.Destroy();
                             else
                             {
                                 sCurrentMenu=sMainMenu;
                                 PlatformGame.GameState=3;
                                 MenuPosition=0;
                             }
                             
                         }
                     }
                     else if (PlatformGame.GameState==4 || PlatformGame.GameState==11) //options
                     {
                         if (MenuPosition==0) //back
                         {
                             // Both options states return to state 3 with sCurrentMenu unchanged,
                             // so the menu they came from is shown again, and the settings are
                             // stored.
                             PlatformGame.GameState=3;
                             PlatformGame.SaveProps();
                         }            
                         else if (MenuPosition==1) PlatformGame.IsSound=!PlatformGame.IsSound; //sound
                         else if (MenuPosition==2) PlatformGame.IsVibra=!PlatformGame.IsVibra; //vibra
                         else if (MenuPosition==3 && PlatformGame.GameState==4)//diff
                         {
                            // Cycles 0, 1, 2, 0, which indexes sDiff; the row is only offered in
                            // state 4.
                            PlatformGame.Difficulty++;
                            if (PlatformGame.Difficulty>2) PlatformGame.Difficulty=0;
                         }
                     }
                 }
        }
    }


    protected void keyPressed(int k) { SetKey(k,true); }
    protected void keyReleased(int k) { SetKey(k,false); }

    /**
     * A flag is set on press and cleared on release. -6 and -7 are the left and right soft-key
     * codes of Nokia's FullCanvas, and one key can set several flags, such as a game action plus
     * its digit.
     */
    protected void SetKey(int Key,boolean Press)
    {
         if (Key==-6) PlatformGame.SoftLeft=Press;
         if (Key==-7) PlatformGame.SoftRight=Press;

         int GameAction=getGameAction(Key);

         if (GameAction==UP || Key==KEY_NUM2) PlatformGame.KeyUp=Press;
         if (GameAction==LEFT || Key==KEY_NUM4) PlatformGame.KeyLeft=Press;
         if (GameAction==RIGHT || Key==KEY_NUM6) PlatformGame.KeyRight=Press;
         if (Key==KEY_NUM1) PlatformGame.KeyUpLeft=Press;
         if (Key==KEY_NUM3) PlatformGame.KeyUpRight=Press;
         if (Key==KEY_NUM7) PlatformGame.KeyDownLeft=Press;
         if (Key==KEY_NUM9) PlatformGame.KeyDownRight=Press;
         if (Key==KEY_NUM0) PlatformGame.KeyChange=Press;
         if (GameAction==DOWN || Key==KEY_NUM8) PlatformGame.KeyDown=Press;
         //in game the left soft key acts as pound
         if (PlatformGame.GameState==5)
         {
            // During play the left soft key sets only KeyPound and returns before it can also
            // count as fire.
            if (Key==-6) {PlatformGame.KeyPound=Press;return;}
         }
         // Outside play both soft keys, 5 and the fire action all set KeyFire, which confirms menu
         // items.
         if (GameAction==FIRE || Key==KEY_NUM5 || Key==-6 || Key==-7) PlatformGame.KeyFire=Press;
         if (Key==KEY_POUND) PlatformGame.KeyPound=Press;
    }

    /**
     * Draws Item as menu row Row with a 1-px black outline by drawing at four offsets and then the
     * text on top. Anchor 17 is TOP|HCENTER, and rows are 15 px apart from y=115.
     */
    public static final void DrawMenuItem(String Item,int Row)
    {
            PlatformGame.Gfx.setColor(0);
            PlatformGame.Gfx.drawString(Item,(PlatformGame.pGameCanvas.getWidth()>>1)-1,Row*15+115,17);
            PlatformGame.Gfx.drawString(Item,(PlatformGame.pGameCanvas.getWidth()>>1)+1,Row*15+115,17);
            PlatformGame.Gfx.drawString(Item,PlatformGame.pGameCanvas.getWidth()>>1,Row*15+114,17);
            PlatformGame.Gfx.drawString(Item,PlatformGame.pGameCanvas.getWidth()>>1,Row*15+116,17);

            // The selected row is drawn near-white (0xFAFAFA) and the others grey (0x646464) over
            // the black outline.
            if (MenuPosition==Row) PlatformGame.Gfx.setColor((250*256+250)*256+250); //fafafa
            else PlatformGame.Gfx.setColor((100*256+100)*256+100);

            PlatformGame.Gfx.drawString(Item,PlatformGame.pGameCanvas.getWidth()>>1,Row*15+115,17);
    }

    /**
     * Reports whether any direction, digit or fire flag is set and, if so, clears all ten so the
     * same press is not seen again by the next state. SoftLeft, SoftRight and KeyPound are not
     * checked.
     */
    public static boolean CheckAnyKey()
    {
        if (PlatformGame.KeyUp|PlatformGame.KeyLeft | PlatformGame.KeyRight | PlatformGame.KeyUpLeft | PlatformGame.KeyUpRight |
                PlatformGame.KeyDownLeft | PlatformGame.KeyDownRight | PlatformGame.KeyChange | PlatformGame.KeyDown | PlatformGame.KeyFire)
        {
                PlatformGame.KeyFire=false;
                PlatformGame.KeyDown=false;
                PlatformGame.KeyChange=false;
                PlatformGame.KeyDownRight=false;
                PlatformGame.KeyDownLeft=false;
                PlatformGame.KeyUpLeft=false;
                PlatformGame.KeyUpRight=false;
                PlatformGame.KeyRight=false;
                PlatformGame.KeyLeft=false;
                PlatformGame.KeyUp=false;
                return true;
        }
        return false;
    }

    /**
     * While WaitAKey is false it only draws the loading bar, and only in case 1. Once it is true
     * it blinks the prompt, handles saving, and on any key moves to NextState.
     */
    public static void KeyWaiter(int Case) //1 - win level 2 - game over
    {
       if (!PlatformGame.WaitAKey) //progress
       {
           if (Case==1)
           {
               PlatformGame.Gfx.setColor(25800); //0064c8
               PlatformGame.Gfx.drawRect(27,195,75,5);
               PlatformGame.Gfx.setColor(13055); //0032ff
               PlatformGame.Gfx.fillRect(28,195,PlatformGame.LoadingProgress,5);
            }
       }
            else //press a key
       {
           ColorChangerI++;
           // The prompt is visible for 10 calls and hidden for the next 10.
           if (ColorChangerI==10)
           {
               ColorChanger=!ColorChanger;
               ColorChangerI=0;
           }
           if (ColorChanger)
           {
               PlatformGame.Gfx.setColor(0xc5ac23);
               if (PlatformGame.GameState==2 && !PlatformGame.LoadingFirstTime)
               {
                   PlatformGame.Gfx.drawString(sSave,5,192,20);
                   // Anchor 20 is TOP|LEFT for Save and 24 is TOP|RIGHT for Next, which places
                   // them in the two bottom corners.
                   PlatformGame.Gfx.drawString(sNext,PlatformGame.pGameCanvas.getWidth()-5,192,24);
               }
               else PlatformGame.Gfx.drawString(sPressAKey,PlatformGame.pGameCanvas.getWidth()>>1,192,17);
           }

           // A left soft press saves after a completed level. An empty record is added first when
           // the store is new, so setRecord(1) has a record to overwrite. KeyFire is then forced
           // so CheckAnyKey below leaves the screen in the same call.
           if (PlatformGame.SoftLeft && !PlatformGame.LoadingFirstTime && PlatformGame.GameState==2)
           {
               try
               {
                RecordStore myStore=RecordStore.openRecordStore("/P/res/save",true);
                byte[]data=new byte[9];
                if(myStore.getNumRecords()==0)
                        myStore.addRecord(data,0,data.length);

                // Record layout: byte 0 is the level, 1 grenades, 2 lives, 3 player state, and 4
                // to 8 are EnemyDie[0..4]. Each value is cast to byte, so counts above 127 are
                // stored as negative values.
                data[0]=(byte)PlatformGame.CurrentLevel;
                data[1]=(byte)Player.GranadNumber;
                data[2]=(byte)Player.Lives;
                data[3]=(byte)Player.State;

                data[4]=(byte)PlatformGame.EnemyDie[0];
                data[5]=(byte)PlatformGame.EnemyDie[1];
                data[6]=(byte)PlatformGame.EnemyDie[2];
                data[7]=(byte)PlatformGame.EnemyDie[3];
                data[8]=(byte)PlatformGame.EnemyDie[4];

                myStore.setRecord(1,data,0,data.length);
                myStore.closeRecordStore();
               }
               catch(Exception ex){}
               PlatformGame.KeyFire=true;
           }

           if (CheckAnyKey())
           {
                PlatformGame.WaitAKey=false;
                // On leaving, the stats images are released, the hit and shot counters and pause
                // time are reset, and the timer restarts for the next stage.
                PlatformGame.GameState=PlatformGame.NextState;

                Clock=null;
                Aim=null;

                PlatformGame.Hit=PlatformGame.Shoot=0;
                BeforePauseTime=0;
                PlatformGame.LoadingFirstTime=false;
                StartTime=System.currentTimeMillis();
                System.gc();
           }
       }
    }

    /**
     * Reads /r/help as a sequence of readUTF strings joined with newlines, stopping when
     * EOFException is thrown. It then shows them in a modal Alert that returns to the game canvas.
     * On any other error the Alert is shown without text.
     */
    public static final void ShowHelp()
    {
            Alert alert = new Alert(sMainMenu[2]);
            alert.setTimeout(Alert.FOREVER);

            try
            {
             String str = "", Text="";
             DataInputStream r = new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/r/help"));

             try
             {
              while((Text = r.readUTF()) != null)
              {
               str = str + Text + "\n";
              }
             } catch(EOFException ignored){} finally {r.close();}
             alert.setString(str);
            } catch(Exception eException)
            {
            }

            Display.getDisplay(PlatformGame.pPlatformGame).setCurrent(alert, PlatformGame.pGameCanvas);
    }

    /**
     * With no saved record it falls back to RestartGame; either way it then calls NextLevel. Any
     * exception stops the method where it happened.
     */
    public static void LoadGame()
    {
      try
      {
           RecordStore myStore=RecordStore.openRecordStore("/P/res/save",true);

           if(myStore.getNumRecords()==0)
           {
                PlatformGame.RestartGame();
           }
           else
           {

                byte[] Data=myStore.getRecord(1);

                // The saved level is decremented before NextLevel runs; for example, a saved 3
                // sets CurrentLevel to 2.
                PlatformGame.CurrentLevel=--Data[0];
                Player.GranadNumber=Data[1];
                Player.Lives=Data[2];
                Player.State=Data[3];

                PlatformGame.EnemyDie[0]=Data[4];
                PlatformGame.EnemyDie[1]=Data[5];
                PlatformGame.EnemyDie[2]=Data[6];
                PlatformGame.EnemyDie[3]=Data[7];
                PlatformGame.EnemyDie[4]=Data[8];
           }
           
           myStore.closeRecordStore();
           PlatformGame.NextLevel();
           System.gc();
          }catch(Exception ex){}
        }
}
