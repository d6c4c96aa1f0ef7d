/*
 * Takes the main menu's fifth row, then checks that the game thread ends within five seconds and
 * that the host no longer holds this game as its current MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidletThroughTheHost() throws Exception {
        Thread game = PlatformGame.GameThread;
        assertSame(PlatformGame.pPlatformGame, MIDletBridge.getCurrentMIDlet());
        Phone.choose(4);
        game.join(5000);
        assertFalse(game.isAlive());
        assertNotSame(PlatformGame.pPlatformGame, MIDletBridge.getCurrentMIDlet());
    }
}
