/*
 * Runs the game as a MIDlet: the constructor replaces default menu and message texts with
 * application properties, startApp shows the canvas and starts one game thread, and run loads
 * resources and then drives a loop of about 35 ms per frame. Nearly all state is static and shared
 * with the canvas, Player, ActiveArea and MapArray, and GameState picks what is processed and
 * drawn. During play, Process handles pause, level completion and game over. NextLevel and
 * RestartGame move between levels, ClearAll drops per-level data before a load, and the options
 * are kept in a three-byte record store entry.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet implements Runnable {
    /**
     * Graphics handed over by the canvas; run spins until it is non-null, so Init and the loop
     * never start before the first paint.
     */
    public static volatile Graphics Gfx;
    public static GameCanvas pGameCanvas;
    public static DirectGraphics pDirectGraphics;
    public static volatile Thread GameThread;
    public static PlatformGame pPlatformGame;
    public static int LoadingProgress;
    public static boolean KeyLeft = false;
    public static boolean KeyRight = false;
    public static boolean KeyUp = false;
    public static boolean KeyUpRight = false;
    public static boolean KeyDownRight = false;
    public static boolean KeyUpLeft = false;
    public static boolean KeyDownLeft = false;
    public static boolean KeyFire = false;
    public static boolean KeyDown = false;
    public static boolean KeyChange = false;
    public static boolean KeyPound = false;
    public static boolean SoftLeft = false;
    public static boolean SoftRight = false;
    /**
     * Selects the current screen; run calls Process only while it is 5, and the menu, loading and
     * picture screens use other values.
     */
    public static int GameState;
    /**
     * Set together with WaitAKey before a screen that waits for a key press.
     */
    public static int NextState;
    public static int PrevState;
    public static boolean LoadingFirstTime;
    public static int Shoot;
    public static int Hit;
    public static int TotalMedic;
    public static int CollectMedic;
    public static int TotalWeapon;
    public static int CollectWeapon;
    /**
     * Five counters, all reset to 0 by RestartGame.
     */
    public static int[] EnemyDie = new int[5];
    public static Animation Bullet;
    public static Animation Granade;
    public static Animation BoomAnimation;
    public static Animation BulletIcon;
    public static Animation GranadeIcon;
    public static Animation LifeIcon;
    public static Animation BoxBoom;
    public static Animation GranadeBullet;
    public static Bonus LifeIconBonus;
    public static Bonus GranadeBonus;
    public static int CurrentLevel;
    /**
     * When this reaches 0 during play, Process advances to the next level.
     */
    public static int EnemyNumber;
    /**
     * End time of the previous frame; it starts at 0, so the first frame gets a negative delay and
     * does not sleep.
     */
    public static long oldTime;
    /**
     * Levels 1 to 10 are loaded; finishing level 10 shows the final picture and restarts.
     */
    public static final int NumberOfLevel = 10;
    /**
     * Tone sequences passed to Play and played with Sound.FORMAT_TONE exactly as given.
     */
    public static byte[] intro = new byte[]{2, 74, 58, 64, 4, 0, 67, 32, -126, 36, 73, 6, 32, -117, 9, -80, -86, 8, -96, -86, 12, 32, -78, 10, -96, -103, 18, 65, 8, 38, -126, 104, 42, -126, -60, 73, 4, 32, -62, 12, 32, -78, 10, -96, -102, 10, -96, -102, 8, -112, 0, 0};
    public static byte[] lose = new byte[]{2, 74, 58, 64, 4, 0, 55, 32, 68, -124, 16, 69, -124, 88, 108, -120, 48, 68, -101, 65, 18, 16, 65, 22, 17, 97, 50, 17, 33, -76, 17, 33, 4, 17, 97, 22, 27, 34, 12, 17, 38, -48, 68, 0, 0, 0};
    public static byte[] boom = new byte[]{2, 74, 58, 64, 4, 0, 9, 40, 105, -124, 88, 77, -128, 0, 0};
    public static byte[] jump = new byte[]{2, 74, 58, 64, 4, 0, 7, 40, -126, 108, 0, 0, 0};
    public static byte[] fire = new byte[]{2, 74, 58, 64, 4, 0, 7, 40, -126, -84, 0, 0, 0};
    public static byte[] takebonus = new byte[]{2, 74, 58, 64, 4, 0, 7, 40, -93, 76, 0, 0, 0};
    public static boolean WaitAKey = false;
    public static boolean IsVibra = true;
    public static boolean IsSound = true;
    public static int Difficulty;
    public static Image back;
    public static Image v1;
    public static Image v2;
    public static Image v3;
    public static Image vf;
    public static Image fs;
    public static Image ld;
    public static Animation Vent;
    public static Animation Vent1;
    public static Animation Vent2;
    public static Animation Vent3;
    public static Animation Vent4;
    public static Animation Vent5;
    /**
     * The canvas reads these flags during one synchronous repaint; each is set just before repaint
     * and serviceRepaints and cleared right after.
     */
    public static boolean Showfs;
    public static boolean Showvs;
    public static boolean Showgo;
    public static boolean Showjl;

    public PlatformGame() {
        System.gc();
        pPlatformGame = this;
        pGameCanvas = new GameCanvas();
        GameThread = new Thread(this);

        String str;
        // Each main-menu entry doubles as its own property key, and a defined property replaces
        // the default text.
        for (int i = 0; i < GameCanvas.sMainMenu.length; i++) {
            str = GetProperty(GameCanvas.sMainMenu[i]);
            if (str != null) {
                GameCanvas.sMainMenu[i] = str;
            }

        }


        // Applied after the loop, so ContinueGame wins over any property keyed by the default text
        // of entry 1.
        str = GetProperty("ContinueGame");
        if (str != null)
            GameCanvas.sMainMenu[1] = str;

        // The game menu is the main menu shifted by one (sGameMenu[0] = sMainMenu[1]), so
        // sGameMenu must be at least one shorter than sMainMenu.
        for (int i = 1; i < GameCanvas.sGameMenu.length + 1; i++) {
            GameCanvas.sGameMenu[i - 1] = GameCanvas.sMainMenu[i];
        }
        str = GetProperty("Loading");
        if (str != null)
            GameCanvas.sLoading = str;
        str = GetProperty("GameOver");
        if (str != null)
            GameCanvas.sGameOver = str;
        // Some strings are looked up with their own default value as the key.
        str = GetProperty(GameCanvas.sBack);
        if (str != null)
            GameCanvas.sBack = str;


        str = GetProperty("SoundON");
        if (str != null)
            GameCanvas.sSound[0] = str;
        str = GetProperty("SoundOFF");
        if (str != null)
            GameCanvas.sSound[1] = str;
        str = GetProperty("VibraON");
        if (str != null)
            GameCanvas.sVibra[0] = str;
        str = GetProperty("VibraOFF");
        if (str != null)
            GameCanvas.sVibra[1] = str;
        str = GetProperty("DiffNORMAL");
        if (str != null)
            GameCanvas.sDiff[0] = str;
        str = GetProperty("DiffHARD");
        if (str != null)
            GameCanvas.sDiff[1] = str;
        str = GetProperty("DiffULTIMATE");
        if (str != null)
            GameCanvas.sDiff[2] = str;

        str = GetProperty("PressAKey");
        if (str != null)
            GameCanvas.sPressAKey = str;

        str = GetProperty("TopGuy");
        if (str != null)
            GameCanvas.sTopGuy = str;
        str = GetProperty(GameCanvas.sSec);
        if (str != null)
            GameCanvas.sSec = str;
        str = GetProperty(GameCanvas.sMin);
        if (str != null)
            GameCanvas.sMin = str;
        str = GetProperty(GameCanvas.sFrag);
        if (str != null)
            GameCanvas.sFrag = str;
        str = GetProperty(GameCanvas.sFrags);
        if (str != null)
            GameCanvas.sFrags = str;
        str = GetProperty(GameCanvas.sOptions);
        if (str != null)
            GameCanvas.sOptions = str;
        str = GetProperty(GameCanvas.sOk);
        if (str != null)
            GameCanvas.sOk = str;

        str = GetProperty("Save");
        if (str != null)
            GameCanvas.sSave = str;
        str = GetProperty("Next");
        if (str != null)
            GameCanvas.sNext = str;
    }

    public final void Destroy() {

        // Clearing GameThread ends run's loop after the current frame.
        GameThread = null;
        SetMainCanvas(null);
        notifyDestroyed();
    }

    protected void destroyApp(boolean unconditional) {
        Destroy();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        SetMainCanvas(pGameCanvas);
        // The guard keeps a resume after pauseApp from starting the same thread a second time,
        // which Thread.start rejects with an exception.
        if (!GameThread.isAlive())
            GameThread.start();
    }

    public void run() {
        GameCanvas.sCurrentMenu = GameCanvas.sMainMenu;
        // The MIDlet's monitor is held for the whole game; a repaint is requested first so that
        // the canvas can publish Gfx.
        synchronized (this) {
            pGameCanvas.repaint();
            // wait until the canvas has handed over its Graphics
            while (Gfx == null) ;
            long delta;
            Init();
            while (GameThread != null) {
                if (GameState == 5)
                    Process();
                pGameCanvas.repaint();
                pGameCanvas.serviceRepaints();
                // Frame pacing aims at 35 ms: a frame that took 20 ms gives a delta of 15 and a 15
                // ms sleep, and a frame over 35 ms gives no sleep.
                delta = 35 - (System.currentTimeMillis() - oldTime);
                if (delta > 0)
                    try {
                        Thread.sleep(delta);
                    } catch (Exception e) {
                    }
                oldTime = System.currentTimeMillis();

            }
        }
    }

    public final void SetMainCanvas(Displayable CanvasToSet) {
        Display.getDisplay(this).setCurrent(CanvasToSet);
    }


    public static final void RestartGame() {
        // Restores 3 lives and 3 grenades and clears the kill counters; CurrentLevel 0 makes the
        // next NextLevel call load level 1.
        GameState = 3;
        Player.Lives = 3;
        Player.GranadNumber = 3;
        CurrentLevel = 0;
        EnemyDie[4] = EnemyDie[3] = EnemyDie[2] = EnemyDie[1] = EnemyDie[0] = 0;
        Player.State = 0;
        Player.PlayerUsingLauncher = 0;
    }

    public static void NextLevel() {

        // After the tenth level the game ends: the picture blocks for 5 s, the screen is blackened
        // and the game resets.
        if (CurrentLevel == NumberOfLevel) {
            GameState = 10;
            ShowPicture("vs");
            Gfx.setColor(0x000000);
            Gfx.fillRect(0, 0, 255, 255);
            RestartGame();
            return;
        }


        // Loading screen 2 waits for a key, then continues in state 5, where Process runs.
        GameState = 2;
        GameCanvas.Redraw = true;
        NextState = 5;
        WaitAKey = true;
        // ClearAll nulls ActiveArea.Bullets, so a new vector is made after loading; the
        // pre-increment loads levels 1 to 10.
        ClearAll();
        new MapLoader(++PlatformGame.CurrentLevel);
        ActiveArea.Bullets = new Vector<>(10);
        MapArray.SetXY(ActiveArea.x, ActiveArea.y);
        Play(intro);
        System.gc();
    }

    public void Init() {
        GameState = -1;
        System.gc();
        try {
            Gfx.setColor(0x000000);
            Gfx.fillRect(0, 0, 255, 255);
            // The splash image is shown through one synchronous repaint with Showfs set.
            fs = Image.createImage("/r/fs");
            ld = Image.createImage("/r/loading");
            GameState = 0;
            Showfs = true;
            pGameCanvas.repaint();
            pGameCanvas.serviceRepaints();
            Showfs = false;
            ld = null;
            back = Image.createImage("/r/back");
            v1 = Image.createImage("/r/v1");
            v2 = Image.createImage("/r/v2");
            v3 = Image.createImage("/r/v3");
            vf = Image.createImage("/r/vf");
            Image[] ImagesV = new Image[3];
            ImagesV[0] = v1;
            ImagesV[1] = v2;
            ImagesV[2] = v3;
            // One three-frame animation with a delay of 1, and five more instances produced by
            // Clone.
            Vent = new Animation(ImagesV);
            Vent.delay = 1;
            Vent1 = Vent.Clone();
            Vent2 = Vent.Clone();
            Vent3 = Vent.Clone();
            Vent4 = Vent.Clone();
            Vent5 = Vent.Clone();
            byte[] data;
            // Options are stored in record 1: byte 0 is sound and byte 1 is vibra (0 means off),
            // and byte 2 is the difficulty. The first addRecord on an empty store gets ID 1, which
            // getRecord and SaveProps rely on. An exception anywhere skips the rest of the block
            // and keeps the current defaults.
            RecordStore myStore = RecordStore.openRecordStore("/" + "options", true);
            if (myStore.getNumRecords() == 0) {
                // defaults: sound on, vibra on, difficulty 0
                data = new byte[3];
                data[0] = 1;
                data[1] = 1;
                data[2] = 0;
                myStore.addRecord(data, 0, data.length);
            } else {
                data = myStore.getRecord(1);
            }
            if (data[0] == 0)
                IsSound = false;
            if (data[1] == 0)
                IsVibra = false;
            Difficulty = data[2];
            myStore.closeRecordStore();
        } catch (Exception e) {

        }
        System.gc();
        // Sprites load outside the try, so they load even if an image or the options failed.
        MapLoader.LoadSprites();
        GameState = 3;
    }

    public static final void Draw() {
        ActiveArea.Draw();
        Player.Draw();
    }

    public static final void Process() {
        // Pound pauses the game: it opens the game menu at position 0 and adds the time played
        // since StartTime to BeforePauseTime, so paused time is not counted.
        if (KeyPound) {
            KeyPound = false;
            KeyFire = false;
            GameCanvas.MenuPosition = 0;
            GameCanvas.sCurrentMenu = GameCanvas.sGameMenu;
            GameState = 3;
            GameCanvas.BeforePauseTime = GameCanvas.BeforePauseTime + (System.currentTimeMillis() - GameCanvas.StartTime);
        }

        // Checked again because the pause above sets GameState to 3, which skips the rest of this
        // frame.
        if (GameState == 5) {
            if (EnemyNumber == 0) {
                NextLevel();
            }
            // Player sets State 255 when the last life is lost; the game-over picture blocks for 5
            // s, and the key-wait state then returns to state 3.
            if (Player.State == 255) {
                Play(lose);
                ShowPicture("go");
                NextState = 3;
                GameState = 9;
                WaitAKey = true;
                GameCanvas.Redraw = true;
                ClearAll();
                return;
            }

            ActiveArea.Process();
            Player.Process();
        }
    }

    public static final void ClearAll() {
        // Drops the per-level animations, bonuses, map data and bullets so System.gc can reclaim
        // them; ActiveArea.Bullets and the MapArray arrays stay null until the next load.
        GranadeBullet = null;
        BoxBoom = null;
        LifeIcon = null;
        GranadeIcon = null;
        BulletIcon = null;
        BoomAnimation = null;
        Granade = null;
        Bullet = null;
        GranadeBonus = null;
        LifeIconBonus = null;
        MapArray.ResultBonus.removeAllElements();
        MapArray.Background = null;
        MapArray.ResultElements = null;
        MapArray.ResultEnemy = null;

        ActiveArea.BigBooms.removeAllElements();
        ActiveArea.FrashMeets.removeAllElements();
        ActiveArea.Bullets = null;
        MapArray.PrecalculatedArray = null;
        Player.Picture = null;
        System.gc();

    }

    public static final void Vibrate(int Long) {
        // Long is the duration passed to DeviceControl.startVibra, with the frequency fixed at
        // 100; nothing happens when vibra is off.
        if (IsVibra)
            DeviceControl.startVibra(100, Long);
    }

    public static final void Play(byte[] sound) {
        // Builds a new Sound for each call and plays it once, only when sound is enabled.
        if (IsSound)
            new Sound(sound, Sound.FORMAT_TONE).play(1);
    }

    public static void SaveProps() {
        // Overwrites record 1, which Init creates on first run; a failure is ignored and the
        // settings then live only in memory.
        try {
            byte[] data;
            RecordStore myStore = RecordStore.openRecordStore("/" + "options", true);
            data = new byte[3];
            if (IsSound) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            if (IsVibra) {
                data[1] = 1;
            } else {
                data[1] = 0;
            }
            data[2] = (byte) Difficulty;
            myStore.setRecord(1, data, 0, data.length);
            myStore.closeRecordStore();
        } catch (Exception e) {

        }
    }

    public static final String GetProperty(String Name) {
        // Reads a JAD or manifest attribute; it returns null when the attribute is undefined, and
        // callers then keep their default.
        return pPlatformGame.getAppProperty(Name);
    }

    public static final void ShowPicture(String Name) {
        // Only "vs" and "go" are handled. Each sets its flag for one synchronous repaint, clears
        // it, then blocks the calling thread for 5 seconds; "go" also sets GameState 12 for that
        // repaint.
        try {
            if (Name.equals("vs")) {
                Showvs = true;
                pGameCanvas.repaint();
                pGameCanvas.serviceRepaints();
                Showvs = false;
                Thread.sleep(5000);
            }
            if (Name.equals("go")) {
                Showgo = true;
                GameState = 12;
                pGameCanvas.repaint();
                pGameCanvas.serviceRepaints();
                Showgo = false;
                Thread.sleep(5000);
            }
        } catch (Exception e) {

        }
    }

}
