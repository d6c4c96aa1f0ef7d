/*
 * Draws the screens other than gameplay and turns key events into the key flags shared through
 * PlatformGame. paint chooses what to draw from PlatformGame.GameState: a loading bar, the
 * level-loading screen with hit rate and elapsed time, a second loading screen, or the main,
 * options and pause menus, while gameplay drawing goes to PlatformGame.Draw. keyPressed and
 * keyReleased set the flags, and paint reads and clears them to move the menu cursor and carry out
 * selections, so menu input acts on the next repaint. drawLoading waits for any key through
 * consumeInput and then switches to NextState.
 */
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends Canvas
{
    /**
     * Highlighted row, 0 to 3, shared by the main, options and pause menus, so it keeps its value
     * when one menu opens another.
     */
    public static int menuIndex;
	/**
	 * Set when a screen must be drawn in full once; paint clears it after that one full redraw and
	 * then only refreshes the footer strip.
	 */
	public static boolean needsRedraw;

	public static Image menuBackground;
	public static int blinkCounter;
	public static boolean blinkVisible;
	/**
	 * startTime and elapsedBase together give the play time shown on the loading screen as now
	 * minus startTime plus elapsedBase.
	 */
	public static long startTime;
	public static long elapsedMillis;
	public static long elapsedBase;
	public static final int progressWidth = 50;
	public static Image loadingImageOne;
	public static Image loadingImageTwo;

	public static String[] mainMenuItems = {"Start", "Help", "Options", "Exit"};
	public static String loadingLevelText = "Loading level ";
	public static String backText = "Back";
    public static String[] soundOptions = {"Sound ON", "Sound OFF"};
    public static String[] vibraOptions = {"Vibra ON", "Vibra OFF"};
	public static String[] difficultyOptions = {"Diff: NORMAL", "Diff: HARD", "Diff: ULTIMATE"};
	public static String quitText = "Quit to Menu";
	/**
	 * Reuses the other labels, so the pause menu reads Back, Help, Options, Quit to Menu.
	 */
	public static String[] pauseMenuItems = {backText, mainMenuItems[1], mainMenuItems[2], quitText};
	public static String pressKeyText = "Press a Key";
	public static String okText = "OK";
	public static String secondSuffix = "s";
	public static String minuteSuffix = "m";
	public static String demoText = "Demo version";
	public static int footerBlinkTimer;

	// Renders all graphics for the various states of the main menu, gameplay, loading, and pause screens.
	public void paint(Graphics g)
	{
		// Stored so the static helpers such as drawMenuItem and drawLoading draw with this call's
		// Graphics.
		PlatformGame.Gfx = g;
		if(PlatformGame.GameState == 5)
			PlatformGame.Draw();
		else if(PlatformGame.GameState == 0)
		{
			g.setColor(0, 100, 200);
			g.drawRect(13, 67, 75, 10);
			g.setColor(0, 50, 255);
			// LoadingProgress is the bar width in pixels. The bar stays inside the outline while it
			// is at most 74.
			g.fillRect(14, 68, PlatformGame.LoadingProgress, 8);
		}
		else if(PlatformGame.GameState == 2)
		{
			g.setColor(0);
			// Blanks the strip from y 68 to 80 every frame, where the progress bar or the blinking
			// prompt is drawn.
			g.fillRect(0, 68, 100, 12);
			if(needsRedraw)
			{
				needsRedraw = false;
				// Colour is still black here, so this paints a 255 by 255 black block over the
				// whole screen.
				g.fillRect(0, 0, 0xff, 0xff);
      			g.setColor(0x2382C5);
				// Level 1 shows no statistics, so its title sits lower at y 40; other levels put
				// it at y 7 to leave room.
				g.drawString(loadingLevelText + PlatformGame.CurrentLevel, getWidth() >> 1, (PlatformGame.CurrentLevel == 1) ? 40 : 7, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xfefefe);
				// Level statistics
				if(PlatformGame.CurrentLevel != 1)
				{
					// Images are null only on the first redraw after drawLoading resets them, so
					// the elapsed time is taken once and stays fixed while this screen is up.
					if(loadingImageOne == null)
					{
						try
						{
							loadingImageOne = Image.createImage("/r/c");
							loadingImageTwo = Image.createImage("/r/a");
							elapsedMillis = (System.currentTimeMillis() - startTime) + elapsedBase;
						}
						catch(Exception e)
						{
						}
					}
					PlatformGame.Gfx.drawImage(loadingImageOne, 26, 30, Graphics.TOP|Graphics.LEFT);
					PlatformGame.Gfx.drawImage(loadingImageTwo, 27, 50, Graphics.TOP|Graphics.LEFT);
					// Shoot counts shots fired, so this is Hit per 100 shots, clamped at
					// 100. For example, 3 and 4 give 75%, and zero shots show 0%.
					int percentage = 0;
					// Avoid division by zero
					if(PlatformGame.Shoot != 0)
						percentage = PlatformGame.Hit * 100 / PlatformGame.Shoot;
					if(percentage > 100)
						percentage = 100;
					PlatformGame.Gfx.drawString(percentage + "%", 49, 52, Graphics.TOP|Graphics.LEFT);
					// For example, 125000 ms gives 2 minutes and 5 seconds, shown as "2m5s"; 45000
					// ms shows only "45s".
					long minutes = elapsedMillis / 60000;
					long seconds = (elapsedMillis % 60000) / 1000;
					String timeStr = seconds + secondSuffix;
					if(minutes > 0)
						timeStr = minutes + minuteSuffix + timeStr;
					PlatformGame.Gfx.drawString(timeStr, 45, 34, Graphics.TOP|Graphics.LEFT);
				}
			}

			drawLoading(1);
		}

		// This is a separate if, not part of the chain above, so it is tested even after one of
		// those states was drawn.
		if(PlatformGame.GameState == 9)
		{
			// Clear footer
			g.setColor(0);
			g.fillRect(0, 68, 100, 12);
			if(needsRedraw)
			{
				needsRedraw = false;
				g.fillRect(0, 0, 0xff, 0xff);
     			g.setColor(0xfefefe);
				// The image is loaded again on each full redraw; if loading fails the screen stays
				// black apart from the footer.
				try{PlatformGame.Gfx.drawImage(Image.createImage("/r/go"), 50, 4, Graphics.HCENTER|Graphics.TOP);}catch(Exception e){}
			}
			drawLoading(2);
		}

		// Main menu, options and pause menu
		else if(PlatformGame.GameState == 3 || PlatformGame.GameState == 4 || PlatformGame.GameState == 11)
		{
			// Takes PlatformGame.fs on first use and keeps it for all later frames.
			if(menuBackground == null)
				menuBackground = PlatformGame.fs;
			PlatformGame.Gfx.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        	// Measure the OK label
			int okWidth = g.getFont().stringWidth(okText) + 4;
			int okHeight = g.getFont().getHeight() + 4;
			// Draw the OK label with a shadow
			g.setColor(0);
			// Four black copies offset by one pixel diagonally around the white one drawn next
			// form its outline.
			g.drawString(okText, (getWidth() - okWidth) + 1, (getHeight() - okHeight) + 1, Graphics.TOP|Graphics.LEFT);
			g.drawString(okText, (getWidth() - okWidth) + 3, (getHeight() - okHeight) + 3, Graphics.TOP|Graphics.LEFT);
			g.drawString(okText, (getWidth() - okWidth) + 1, (getHeight() - okHeight) + 3, Graphics.TOP|Graphics.LEFT);
			g.drawString(okText, (getWidth() - okWidth) + 3, (getHeight() - okHeight) + 1, Graphics.TOP|Graphics.LEFT);
			g.setColor(0xfefefe);
			g.drawString(okText, (getWidth() - okWidth) + 2, (getHeight() - okHeight) + 2, Graphics.TOP|Graphics.LEFT);
	
			PlatformGame.Gfx.setColor(0xffffff);

			// If it is Menu
		    if(PlatformGame.GameState == 3)
	            for(int i = 0; i < 4; i++)
		    		drawMenuItem(mainMenuItems[i], i);
			else
			{
			    if(PlatformGame.GameState == 4)
			    {
					// Options menu
					drawMenuItem(backText, 0);
					if(PlatformGame.IsSound)
						drawMenuItem(soundOptions[0], 1);
					else
						drawMenuItem(soundOptions[1], 1);
					if(PlatformGame.IsVibra)
						drawMenuItem(vibraOptions[0], 2);
					else
						drawMenuItem(vibraOptions[1], 2);
	            }
	            else
	        	    for(int i = 0; i < 4; i++)
		    		    drawMenuItem(pauseMenuItems[i], i);

				// Draw difficulty options too
			    if(PlatformGame.GameState == 4)
				    drawMenuItem(difficultyOptions[PlatformGame.Difficulty], 3);
            }

			// Menu navigation runs inside paint; each flag is cleared when used, so one key press
			// moves at most one step. Down from row 3 wraps to 0 and up from row 0 wraps to 3.
			if(PlatformGame.KeyDown)
			{
				PlatformGame.KeyDown = false;
				menuIndex++;
				if(menuIndex == 4)
					menuIndex = 0;
			}
			else if(PlatformGame.KeyUp)
			{
				PlatformGame.KeyUp = false;
				menuIndex--;
				if(menuIndex < 0)
					menuIndex = 3;
			}
			// Select options.
			else if(PlatformGame.KeyFire)
			{
			    PlatformGame.KeyFire = false;
		        // On the main menu, row 0 restarts the game and loads the next level; the later
		        // checks use GameState as those calls leave it.
		        if(menuIndex == 0)
				{
				    if(PlatformGame.GameState == 3)
				    {
	    	            PlatformGame.RestartGame();
					    PlatformGame.NextLevel();
    		        }
	                if(PlatformGame.GameState == 4)
	                {
		                // PrevState holds the state the options menu was opened from, so Back returns
		                // there.
		                PlatformGame.GameState = PlatformGame.PrevState;
	                    // Returns at once, so the footer is not drawn on this frame.
	                    PlatformGame.SaveProps();
	    		        return;
	                }
					else if(PlatformGame.GameState == 11)
                    {
	    	            // Resuming from pause sets startTime to now before gameplay continues.
	    	            startTime = System.currentTimeMillis();
						PlatformGame.GameState = 5;
		                PlatformGame.SaveProps();
		            }
				}
	            else if(menuIndex == 1)
	            {
		            // Options
	                if(PlatformGame.GameState == 4)
	                    PlatformGame.IsSound = !PlatformGame.IsSound;
	                else	// Show "Help" menu
		                showHelp();
	            }
				else if(menuIndex == 2)
				{
		            // Options
	                if(PlatformGame.GameState == 4)
	                    PlatformGame.IsVibra = !PlatformGame.IsVibra;
	                else	// Go to Options menu
	                {
		                // Remembers the screen to return to in PrevState.
		                PlatformGame.PrevState = PlatformGame.GameState;
		                PlatformGame.GameState = 4;
	                }
				}
	            else if(menuIndex == 3)
    	        {
		            // Exit ends the application through Destroy.
		            if(PlatformGame.GameState == 3)
    				    PlatformGame.pPlatformGame.Destroy();
    	            else if(PlatformGame.GameState == 4)
       				{
    	    	        // Difficulty cycles 0, 1, 2 and back to 0, but not when the options menu
    	    	        // was opened from the pause menu.
    	    	        if(PlatformGame.PrevState != 11)
        	   	        {
                            PlatformGame.Difficulty++;
						    if(PlatformGame.Difficulty > 2)
							    PlatformGame.Difficulty = 0;
						}
    				}
	    	        else
		            {
	                    // Quit to Menu from pause: goes back to the main menu and asks for a full
	                    // redraw.
	                    PlatformGame.GameState = 3;
	                    needsRedraw = true;
	                    PlatformGame.ClearAll();
					}
			    }
			}
		}

		// Blinking demo footer outside the loading and game over screens
	    if(PlatformGame.GameState != 2 && PlatformGame.GameState != 9 && PlatformGame.GameState != 12)
		{
    	    // The counter runs 1 to 21: values 1 to 9 draw the text bright, 10 to 21 draw it dim,
    	    // and after 21 it starts again from 0, giving a 21-frame cycle.
    	    footerBlinkTimer++;
  		    if(footerBlinkTimer < 10)
     	    	g.setColor(0xfafafa);
		    else
        	{
    	    	g.setColor(0x646464);
				if(footerBlinkTimer > 20)
				    footerBlinkTimer = 0;
            }

    	    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    	    g.drawString(demoText, getWidth() >> 1, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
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

	protected void handleKey(int keyCode, boolean isPressed)
	{
		// Each key is matched by its game action or by its number key, so both the arrow keys and
		// the keypad work.
		int ga = getGameAction(keyCode);
		// Clears these flags before each event, so a press leaves only the matching ones set and a
		// release writes false to them.
		PlatformGame.KeyFire = PlatformGame.KeyDown = PlatformGame.KeyChange = PlatformGame.KeyDownRight = PlatformGame.KeyDownLeft = PlatformGame.KeyUpRight = PlatformGame.KeyRight = PlatformGame.KeyLeft = PlatformGame.KeyUp = false;

	    if(ga == UP || keyCode == '2')
	    	PlatformGame.KeyUp = isPressed;
	    if(ga == LEFT || keyCode == '4')
    		PlatformGame.KeyLeft = isPressed;
	    if(ga == RIGHT || keyCode == '6')
	    	PlatformGame.KeyRight = isPressed;
	    if(keyCode == '1')
			PlatformGame.KeyUpLeft = isPressed;
	    if(keyCode == '3')
    		PlatformGame.KeyUpRight = isPressed;
    	if(keyCode == '7')
    		PlatformGame.KeyDownLeft = isPressed;
    	if(keyCode == '9')
    		PlatformGame.KeyDownRight = isPressed;
		if(keyCode == '0')
			PlatformGame.KeyChange = isPressed;
	    if(ga == DOWN || keyCode == '8')
    		PlatformGame.KeyDown = isPressed;

		// Key code -1 during gameplay
		if(PlatformGame.GameState == 5 && keyCode == -1)
        {
            // During gameplay, key code -1 sets KeyPound and returns before the fire check.
            PlatformGame.KeyPound = isPressed;
            return;
        }

	    if(ga == FIRE || keyCode == '5')
	    	PlatformGame.KeyFire = isPressed;
	    // Outside the gameplay case above, # sets KeyPound.
	    if(keyCode == '#')
            PlatformGame.KeyPound = isPressed;
	}

	// Draws a single entry in the main menu.
	public static final void drawMenuItem(String text, int row)
	{
		// The row under the cursor is drawn bright and the others dim.
		if(menuIndex == row)
			PlatformGame.Gfx.setColor(0xfafafa);
		else
			PlatformGame.Gfx.setColor(0x646464);
		// Rows are 13 pixels apart from y 20, so row 3 is drawn at y 59.
		PlatformGame.Gfx.drawString(text, 47, 20 + (row * 13), Graphics.HCENTER|Graphics.TOP);
	}

	// Returns true and clears all key flags if any of them is set.
	public static boolean consumeInput()
	{
    	// Uses the non-short-circuit | so every listed flag is read; KeyPound is not among them
    	// and does not count as a key here.
    	if(PlatformGame.KeyDown | PlatformGame.KeyLeft | PlatformGame.KeyRight | PlatformGame.KeyUp | PlatformGame.KeyFire | PlatformGame.KeyChange | PlatformGame.KeyDownRight | PlatformGame.KeyDownLeft | PlatformGame.KeyUpLeft | PlatformGame.KeyUpRight)
		{
			PlatformGame.KeyFire = PlatformGame.KeyDown = PlatformGame.KeyChange = PlatformGame.KeyDownRight = PlatformGame.KeyDownLeft = PlatformGame.KeyUpLeft = PlatformGame.KeyUpRight = PlatformGame.KeyRight = PlatformGame.KeyLeft = PlatformGame.KeyUp = false;
			return true;
		}
		return false;
	}

	public static void drawLoading(int screen)
	{
		// Progress bar while loading, blinking prompt once loaded
		if(!PlatformGame.WaitAKey)
		{
	    	// Only screen 1 draws the bar; screen 2 shows nothing in the footer until loading is
	    	// done.
	    	if(screen == 1)
	    	{
    	    	PlatformGame.Gfx.setColor(0x64c8);
   	    		PlatformGame.Gfx.drawRect(14, 72, 75, 5);
      			PlatformGame.Gfx.setColor(0x32ff);
      			// The fill is inset one pixel inside the outline, so it is 2 pixels narrower than
      			// LoadingProgress.
      			PlatformGame.Gfx.fillRect(15, 73, PlatformGame.LoadingProgress - 2, 3);
		    }
		}
		else
		{
	    	// Toggles every 10 calls, so the prompt shows for 10 frames and hides for 10.
	    	blinkCounter++;
    		if(blinkCounter == 10)
    		{
     			blinkVisible = !blinkVisible;
   				blinkCounter = 0;
      		}
      		if(blinkVisible)
      		{
    	    	PlatformGame.Gfx.setColor(0xC5AC23);
    	    	PlatformGame.Gfx.drawString(pressKeyText, 50, 68, Graphics.TOP|Graphics.HCENTER);
     		}

			// If a key was pressed
		    if(consumeInput())
    		{
	    		// A key leaves for NextState and resets the per-level statistics and timer.
	    		PlatformGame.WaitAKey = false;
    	    	// Nulling the images makes the next level-loading screen load them again and take
    	    	// a fresh elapsed time.
    	    	PlatformGame.GameState = PlatformGame.NextState;
    	    	loadingImageOne = loadingImageTwo = null;
				PlatformGame.Hit = PlatformGame.Shoot = 0;
				elapsedBase = 0;
	    		startTime = System.currentTimeMillis();
      			System.gc();
			}
		}
	}

	// Displays the in-game help guide in an Alert dialog.
	public static final void showHelp()
	{
		// Titled with the Help label.
		Alert alert = new Alert(mainMenuItems[1]);
		alert.setTimeout(Alert.FOREVER);
		try
		{
			String str = "";
			String line = "";
			DataInputStream in = new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/r/help"));
			try
			{
				// readUTF throws EOFException at the end of the stream instead of returning null,
				// so the loop ends in that catch.
				while((line = in.readUTF()) != null)
					str += line + "\n";
			}
			catch(EOFException e){}
			finally{in.close();}
			// If opening or reading the resource throws, this is skipped and the alert is shown
			// without help text.
			alert.setString(str);
		}
		catch(Exception e){}
		// The alert stays until dismissed, then the display returns to pGameCanvas.
		Display.getDisplay(PlatformGame.pPlatformGame).setCurrent(alert, PlatformGame.pGameCanvas);
	}
}
