/*
 * Checks the options screen against what it controls. The sound and vibra flags decide whether
 * Play and Vibrate print a device line, and the option rows draw ON or OFF from the same flags.
 * The Help row puts an Alert on the display. Rows 1 and 2 of the options screen toggle sound and
 * vibra, so a test that turns one off turns it back on.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class OptionsTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @After
    public void backToTheMainMenu() {
        // Help replaces the canvas with an Alert, so the canvas is put back first. State 4 is the
        // options screen, whose row 0 leads back, and the assertion makes a straying test fail
        // here rather than in the next one.
        Display.getDisplay(PlatformGame.pPlatformGame).setCurrent(PlatformGame.pGameCanvas);
        if (PlatformGame.GameState == 4)
            Phone.choose(0);
        assertEquals(3, PlatformGame.GameState);
    }

    /** What the sound and vibra devices print while the block runs. */
    static String devices(Runnable block) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each printed line to the buffer at once, and the finally block restores
        // System.out even if the block throws.
        System.setOut(new PrintStream(printed, true));
        try {
            block.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** The texts the canvas draws in one frame, painted on the phone's own event thread. */
    static List<String> shownTexts() throws Exception {
        final List<String> texts = new ArrayList<>();
        // The 176 by 208 image gives a real Graphics whose font the recorder passes on, so text
        // measured with the current font still works; colour and image calls are dropped.
        final Graphics real = Image.createImage(176, 208).getGraphics();
        final Graphics recorder = new Graphics() {
            public void setFont(Font font) { real.setFont(font); }
            public Font getFont() { return real.getFont(); }
            public void setColor(int rgb) { }
            public void drawImage(Image img, int x, int y, int anchor) { }
            public void drawString(String s, int x, int y, int anchor) { texts.add(s); }
        };
        final Object done = new Object();
        // The lock is taken before callSerially, so the paint cannot notify before wait starts;
        // wait releases the lock. With no paint within five seconds, the list returns as far as it
        // got.
        synchronized (done) {
            Display.getDisplay(PlatformGame.pPlatformGame).callSerially(() -> {
                PlatformGame.pGameCanvas.paint(recorder);
                synchronized (done) {
                    done.notify();
                }
            });
            done.wait(5000);
        }
        return texts;
    }

    @Test
    public void playAndVibrateReachTheirDeviceOnlyWhileTheirOptionIsOn() {
        Runnable both = () -> {
            PlatformGame.Play(PlatformGame.jump);
            PlatformGame.Vibrate(300);
        };
        String printed = devices(both);
        assertTrue(printed, printed.contains("sound: tone of 13 bytes"));
        assertTrue(printed, printed.contains("vibra: 300 ms"));

        Phone.choose(3);
        Phone.choose(1);
        printed = devices(both);
        assertFalse(printed, printed.contains("sound:"));
        assertTrue(printed, printed.contains("vibra: 300 ms"));

        Phone.choose(2);
        assertEquals("", devices(both));
        Phone.choose(1);
        Phone.choose(2);
        // With both options back on, the two calls print one line each.
        assertEquals(2, devices(both).split("\n").length);
    }

    @Test
    public void optionRowsShowOnOrOffAsTheFlagsHold() throws Exception {
        Phone.choose(3);
        List<String> shown = shownTexts();
        assertTrue(shown.toString(), shown.contains("Sound ON") && shown.contains("Vibra ON"));
        Phone.choose(1);
        shown = shownTexts();
        assertTrue(shown.toString(), shown.contains("Sound OFF") && shown.contains("Vibra ON"));
        Phone.choose(2);
        shown = shownTexts();
        assertTrue(shown.toString(), shown.contains("Sound OFF") && shown.contains("Vibra OFF"));
        assertFalse(shown.contains("Sound ON"));
        Phone.choose(1);
        Phone.choose(2);
    }

    @Test
    public void helpShowsTheHelpTextUnderTheHelpTitle() {
        Phone.choose(2);
        // setCurrent may take effect later, so the Alert is awaited.
        assertTrue(Phone.await(() -> Display.getDisplay(PlatformGame.pPlatformGame).getCurrent() instanceof Alert, 3000));
        Alert help = (Alert) Display.getDisplay(PlatformGame.pPlatformGame).getCurrent();
        assertEquals("Help", help.getTitle());
        assertTrue(help.getString(), help.getString().startsWith("Keys\n"));
        assertTrue(help.getString(), help.getString().contains("2 / up: jump\n"));
    }
}
