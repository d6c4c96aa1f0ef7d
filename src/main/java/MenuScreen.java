/*
 * Draws every screen outside gameplay from the shared PlatformGame.GameState and passes state 5 to
 * PlatformGame.Draw. State 0 shows a progress bar, 2 a level results page, 9 a game-over tally of
 * frags, and 3, 4 and 11 a four-row menu whose title, rows and fire actions depend on the state.
 * Key presses and releases only set or clear shared PlatformGame flags. Menu navigation and the
 * results prompt read and clear those flags inside paint, so input takes effect on a later
 * repaint. Results screens draw fully once per needsRedraw, then each paint refreshes only the
 * bottom strip through updateLoading, which waits for a key before moving to NextState.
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

public class MenuScreen extends FullCanvas
{
    /**
     * Highlighted row, 0 to 3, shared by all the menus and kept when moving between them; down
     * from 3 wraps to 0 and up from 0 wraps to 3.
     */
    public static int selectedIndex;
    /**
     * While true, the next paint in state 2 or 9 draws its whole screen and clears this; later
     * paints only redraw the bottom strip.
     */
    public static boolean needsRedraw;
    /**
     * Counts updateLoading calls while a key is awaited; every 10th call flips blinkOn and resets
     * this to 0.
     */
    public static int blinkCounter;
    public static boolean blinkOn;
    /**
     * Restarted when play resumes from state 11 and when a prompt is answered; elapsedMillis is
     * measured from it.
     */
    public static long startTime;
    /**
     * Computed once, when the results images first load, as now minus startTime plus
     * accumulatedMillis, so later paints of the same page show the same time.
     */
    public static long elapsedMillis;
    public static long accumulatedMillis;
    /**
     * Loaded together with thumbnailAlt on the first results paint after level 1 and set back to
     * null when the prompt is answered, so each results page loads them again.
     */
    public static Image thumbnail;
    public static Image thumbnailAlt;
    public static String mainMenuItems[] = {
        "Start", "Help", "Options", "Exit"
    };
    public static String loadingText = "Loading ";
    public static String gameOverText = "Game Over!";
    public static String backText = "Back";
    public static String soundItems[] = {
        "Sound ON", "Sound OFF"
    };
    public static String vibraItems[] = {
        "Vibra ON", "Vibra OFF"
    };
    public static String difficultyItems[] = {
        "Diff: NORMAL", "Diff: HARD", "Diff: ULTIMATE"
    };
    public static String quitText = "Quit to Menu";
    public static String pressKeyText = "Press a Key";
    public static String secondsUnit = "sec";
    public static String minutesUnit = "min";
    public static String fragUnit = "frag";
    public static String fragsUnit = "frags";
    public static String optionsTitle = "OPTIONS";

    protected void paint(Graphics graphics) {
        // Nothing is drawn while another displayable is current, such as the help alert.
        if(Display.getDisplay(PlatformGame.pPlatformGame).getCurrent() != this)
            return;
        // Other classes draw through these shared handles, so they are refreshed on every paint
        // before any drawing happens.
        PlatformGame.Gfx = graphics;
        PlatformGame.pDirectGraphics = DirectUtils.getDirectGraphics(graphics);
        int width = getWidth();
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if(PlatformGame.GameState == 5) {
            PlatformGame.Draw();
        } else if(PlatformGame.GameState == 0) {
            // The bar's outline and fill share one color, so the fill grows inside the drawn
            // rectangle.
            graphics.setColor(0x2382C5);
            graphics.drawRect(25, 112, 75, 5);
            // The outline is 75 px wide, so LoadingProgress is a pixel width from 0 to 75.
            graphics.fillRect(25, 112, PlatformGame.LoadingProgress, 5);
        } else if(PlatformGame.GameState == 2) {
            // The bottom strip is blanked on every paint so the bar or blinking prompt is redrawn
            // over black, while the rest of the page persists from the needsRedraw pass.
            graphics.setColor(0);
            graphics.fillRect(10, 105, 100, 20);
            if(needsRedraw) {
                needsRedraw = false;
                graphics.fillRect(0, 0, 255, 255);
                graphics.setColor(0x2382C5);
                // Level 1 has no stats, so its heading sits lower at y 40; later levels put it at
                // y 7 above the stats.
                graphics.drawString(loadingText + PlatformGame.CurrentLevel, getWidth() >> 1, PlatformGame.CurrentLevel != 1 ? 7 : 40, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(0xFEFEFE);
                PlatformGame.Gfx.drawRect(1, 1, 125, 125);
                if(PlatformGame.CurrentLevel != 1) {
                    if(thumbnail == null) {
                        try {
                            thumbnail = Image.createImage("/r/c");
                            thumbnailAlt = Image.createImage("/r/a");
                            elapsedMillis = System.currentTimeMillis() - startTime + accumulatedMillis;
                        } catch(Exception exception) { }
                    }
                    PlatformGame.Gfx.drawImage(thumbnail, 36, 30, 20);
                    PlatformGame.Gfx.drawImage(thumbnailAlt, 37, 50, 20);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[23], 35, 70, 20, 0);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[24], 35, 90, 20, 0);
                    // Whole-number hit rate, 0 when nothing was shot and capped at 100; for
                    // example 7 hits from 9 shots gives 700 / 9 = 77%.
                    int percentage = 0;
                    if(PlatformGame.Shoot != 0)
                        percentage = (PlatformGame.Hit * 100) / PlatformGame.Shoot;
                    if(percentage > 100)
                        percentage = 100;
                    PlatformGame.Gfx.drawString(percentage + "%", 59, 52, 20);
                    // For example, 125000 ms gives 2 min and 5 sec, shown as "2 min 5 sec"; under
                    // a minute only the seconds appear.
                    long minutes = elapsedMillis / 60000L;
                    long seconds = (elapsedMillis % 60000) / 1000L;
                    String timeText = seconds + " " + secondsUnit;
                    if(minutes > 0L)
                        timeText = minutes + " " + minutesUnit + " " + timeText;
                    PlatformGame.Gfx.drawString(timeText, 55, 34, 20);
                    PlatformGame.Gfx.drawString(PlatformGame.CollectMedic + " / " + PlatformGame.TotalMedic, 55, 92, 20);
                    PlatformGame.Gfx.drawString(PlatformGame.CollectWeapon + " / " + PlatformGame.TotalWeapon, 55, 72, 20);
                }
            }
            // Screen 1 draws the progress bar while no key is awaited, and the blinking prompt
            // once one is.
            updateLoading(1);
        } else {
            if(PlatformGame.GameState == 9) {
                graphics.setColor(0);
                graphics.fillRect(10, 105, 100, 20);
                if(needsRedraw) {
                    needsRedraw = false;
                    graphics.fillRect(0, 0, 255, 255);
                    graphics.setColor(0xFEFEFE);
                    PlatformGame.Gfx.drawRect(1, 1, 125, 125);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[75], 5, 30, 20, 0);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[102], 5, 65, 20, 0);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[114], 66, 30, 20, 0);
                    PlatformGame.pDirectGraphics.drawImage(MapLoader.Sprites[140], 66, 65, 20, 0);
                    // Each count takes the plural unit only above 1, so both 0 and 1 read "frag";
                    // the counts at indices 0, 1, 3 and 4 are placed beside the four sprites.
                    String s = " " + fragUnit;
                    if(PlatformGame.EnemyDie[0] > 1)
                        s = " " + fragsUnit;
                    PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[0] + s, 27, 80, 20);
                    String s1 = " " + fragUnit;
                    if(PlatformGame.EnemyDie[1] > 1)
                        s1 = " " + fragsUnit;
                    PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[1] + s1, 27, 40, 20);
                    String s2 = " " + fragUnit;
                    if(PlatformGame.EnemyDie[3] > 1)
                        s2 = " " + fragsUnit;
                    PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[3] + s2, 87, 40, 20);
                    String s3 = " " + fragUnit;
                    if(PlatformGame.EnemyDie[4] > 1)
                        s3 = " " + fragsUnit;
                    PlatformGame.Gfx.drawString(PlatformGame.EnemyDie[4] + s3, 87, 80, 20);
                    // The larger font is used only for the heading and the small font is restored
                    // right after it.
                    PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                    graphics.drawString(gameOverText, 64, 15, Graphics.BASELINE | Graphics.HCENTER);
                    graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                }
                // Screen 2 draws no progress bar, only the prompt once a key is awaited.
                updateLoading(2);
            } else if(PlatformGame.GameState == 3 || PlatformGame.GameState == 4 || PlatformGame.GameState == 11) {
                // The menus clear and redraw the whole screen on every paint, so the highlight
                // follows selectedIndex at once.
                PlatformGame.Gfx.setColor(0);
                PlatformGame.Gfx.fillRect(0, 0, 255, 255);
                PlatformGame.Gfx.setColor(0xffffff);
                PlatformGame.Gfx.drawRect(1, 1, 125, 125);
                if(PlatformGame.GameState == 3) {
                    for(int i = 0; i < 4; i++)
                        drawMenuItem(mainMenuItems[i], i);

                } else {
                    // Outside state 3 the rows are Back, sound and vibration toggles, then a
                    // fourth row chosen by the state.
                    drawMenuItem(backText, 0);
                    if(PlatformGame.IsSound)
                        drawMenuItem(soundItems[0], 1);
                    else
                        drawMenuItem(soundItems[1], 1);
                    if(PlatformGame.IsVibra)
                        drawMenuItem(vibraItems[0], 2);
                    else
                        drawMenuItem(vibraItems[1], 2);
                    if(PlatformGame.GameState == 4)
                        drawMenuItem(difficultyItems[PlatformGame.Difficulty], 3);
                    else
                        drawMenuItem(quitText, 3);
                }
                PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                PlatformGame.Gfx.setColor(0xefefef);
                if(PlatformGame.GameState == 3)
                    PlatformGame.Gfx.drawString("TOP GUY", width / 2, 15, 17);
                else
                    PlatformGame.Gfx.drawString(optionsTitle, width / 2, 15, 17);
                // Only one of down, up and fire is handled per paint, in that order, and each flag
                // is cleared here so one press moves or acts once even if the key is held.
                if(PlatformGame.KeyDown) {
                    PlatformGame.KeyDown = false;
                    selectedIndex++;
                    if(selectedIndex == 4)
                        selectedIndex = 0;
                } else if(PlatformGame.KeyUp) {
                    PlatformGame.KeyUp = false;
                    selectedIndex--;
                    if(selectedIndex < 0)
                        selectedIndex = 3;
                } else if(PlatformGame.KeyFire) {
                    PlatformGame.KeyFire = false;
                    // Row 0 starts a new game from state 3, returns from state 4 to state 3 and
                    // saves, or from state 11 restarts the timer, resumes play in state 5 and
                    // saves.
                    if(selectedIndex == 0) {
                        if(PlatformGame.GameState == 3) {
                            PlatformGame.RestartGame();
                            PlatformGame.NextLevel();
                        }
                        if(PlatformGame.GameState == 4) {
                            PlatformGame.GameState = 3;
                            PlatformGame.SaveProps();
                        }
                        if(PlatformGame.GameState == 11)
                        {
                            startTime = System.currentTimeMillis();
                            PlatformGame.GameState = 5;
                            PlatformGame.SaveProps();
                        }
                    } else if(selectedIndex == 1) {
                        if(PlatformGame.GameState == 3)
                            showHelp();
                        else
                            PlatformGame.IsSound = !PlatformGame.IsSound;
                    } else if(selectedIndex == 2) {
                        if(PlatformGame.GameState == 3)
                            PlatformGame.GameState = 4;
                        else
                            PlatformGame.IsVibra = !PlatformGame.IsVibra;
                    } else if(selectedIndex == 3) {
                        if(PlatformGame.GameState == 3) {
                            // Returns at once so nothing more is painted after Destroy.
                            PlatformGame.pPlatformGame.Destroy();
                            return;
                        }
                        if(PlatformGame.GameState == 4) {
                            // Cycles 0, 1, 2, 0, which indexes difficultyItems for row 3.
                            PlatformGame.Difficulty++;
                            if(PlatformGame.Difficulty > 2)
                                PlatformGame.Difficulty = 0;
                        } else {
                            // Row 3 in state 11 hands control to state 5 with Player.State set to
                            // 255 instead of resuming play normally.
                            PlatformGame.GameState = 5;
                            Player.State = 255;
                        }
                    }
                }
            }
        }
    }

    protected void keyPressed(int keyCode)
    {
        handleKey(keyCode, true);
    }

    protected void keyReleased(int keyCode)
    {
        handleKey(keyCode, false);
    }

    /**
     * The checks are independent, so one key can change more than one flag; key codes -6 and -7
     * also drive KeyFire, and only the pound key sets KeyPound.
     */
    protected void handleKey(int keyCode, boolean pressed)
    {
        // Each flag is set on press and cleared on release.
        int gameAction = getGameAction(keyCode);
        if(gameAction == UP || keyCode == KEY_NUM2)
            PlatformGame.KeyUp = pressed;
        if(gameAction == LEFT || keyCode == KEY_NUM4)
            PlatformGame.KeyLeft = pressed;
        if(gameAction == RIGHT || keyCode == KEY_NUM6)
            PlatformGame.KeyRight = pressed;
        if(keyCode == KEY_NUM1)
            PlatformGame.KeyUpLeft = pressed;
        if(keyCode == KEY_NUM3)
            PlatformGame.KeyUpRight = pressed;
        if(keyCode == KEY_NUM7)
            PlatformGame.KeyDownLeft = pressed;
        if(keyCode == KEY_NUM9)
            PlatformGame.KeyDownRight = pressed;
        if(keyCode == KEY_NUM0)
            PlatformGame.KeyChange = pressed;
        if(gameAction == DOWN || keyCode == KEY_NUM8)
            PlatformGame.KeyDown = pressed;
        if(gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == -6 || keyCode == -7)
            PlatformGame.KeyFire = pressed;
        if(keyCode == KEY_POUND)
            PlatformGame.KeyPound = pressed;
    }

    /**
     * Rows are centered on the game canvas width, 10 px apart from y 55, so row 2 sits at y 75;
     * anchor 17 is HCENTER plus TOP.
     */
    public static final void drawMenuItem(String text, int row) {
        if(selectedIndex == row)
            PlatformGame.Gfx.setColor(0xfafafa);
        else
            PlatformGame.Gfx.setColor(0x646464);
        PlatformGame.Gfx.drawString(text, PlatformGame.pGameCanvas.getWidth() / 2, (row * 10) + 55, 17);
    }

    /**
     * Returns true and clears every direction, change and fire flag when any of them is set;
     * KeyPound is neither checked nor cleared, so the pound key alone never answers a prompt.
     */
    public static boolean consumeKeyFlags() {
        if(PlatformGame.KeyUp | PlatformGame.KeyLeft | PlatformGame.KeyRight | PlatformGame.KeyUpLeft | PlatformGame.KeyUpRight | PlatformGame.KeyDownLeft | PlatformGame.KeyDownRight | PlatformGame.KeyChange | PlatformGame.KeyDown | PlatformGame.KeyFire) {
            PlatformGame.KeyFire = false;
            PlatformGame.KeyDown = false;
            PlatformGame.KeyChange = false;
            PlatformGame.KeyDownRight = false;
            PlatformGame.KeyDownLeft = false;
            PlatformGame.KeyUpLeft = false;
            PlatformGame.KeyUpRight = false;
            PlatformGame.KeyRight = false;
            PlatformGame.KeyLeft = false;
            PlatformGame.KeyUp = false;
            return true;
        } else {
            return false;
        }
    }

    public static void updateLoading(int screen) {
        // WaitAKey decides the mode: without it only screen 1 draws a bar, and with it both
        // screens blink the prompt and wait for a key.
        if(!PlatformGame.WaitAKey) {
            if(screen == 1) {
                PlatformGame.Gfx.setColor(0x64C8);
                PlatformGame.Gfx.drawRect(27, 111, 75, 5);
                PlatformGame.Gfx.setColor(0x32FF);
                PlatformGame.Gfx.fillRect(28, 111, PlatformGame.LoadingProgress, 5);
            }
        } else {
            // With the flip every 10 calls, the prompt shows for 10 paints and hides for the next
            // 10.
            blinkCounter++;
            if(blinkCounter == 10) {
                blinkOn = !blinkOn;
                blinkCounter = 0;
            }
            if(blinkOn) {
                PlatformGame.Gfx.setColor(0xC5AC23);
                PlatformGame.Gfx.drawString(pressKeyText, PlatformGame.pGameCanvas.getWidth() / 2, 111, 17);
            }
            // Leaving a prompt screen moves to NextState and resets the shot stats, timer and
            // images, so the next level screen starts fresh.
            if(consumeKeyFlags()) {
                PlatformGame.WaitAKey = false;
                PlatformGame.GameState = PlatformGame.NextState;
                thumbnail = null;
                thumbnailAlt = null;
                PlatformGame.Hit = 0;
                PlatformGame.Shoot = 0;
                MenuScreen.accumulatedMillis = 0;
                MenuScreen.startTime = System.currentTimeMillis();
                // Runs after the images are dropped so their memory can be reclaimed before the
                // next screen loads.
                System.gc();
            }
        }
    }

    /**
     * Shows the help text in an alert titled with the Help menu label; any failure while opening
     * or reading leaves the alert without text, but it is still shown.
     */
    public static final void showHelp()
    {
        Alert alert = new Alert(mainMenuItems[1]);
        // The alert stays until dismissed.
        alert.setTimeout(Alert.FOREVER);
        try
        {
            String text = "";
            String line = "";
            DataInputStream in = new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/r/help"));
            try
            {
                // Each entry in the resource is one UTF string and becomes one line; readUTF
                // throws EOFException at the end of the stream, which ends the loop, and the
                // stream is closed either way.
                while((line = in.readUTF()) != null) 
                    text = text + line + "\n";
            }
            catch(EOFException eofexception) { }
            finally { in.close(); }
            alert.setString(text);
        }
        catch(Exception exception) { }
        // Once the alert is dismissed, the display returns to pGameCanvas.
        Display.getDisplay(PlatformGame.pPlatformGame).setCurrent(alert, PlatformGame.pGameCanvas);
    }
}
