import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void startReachesTheMainMenuWithItsSprites() {
        assertEquals(3, PlatformGame.GameState);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
        assertEquals(146, MapLoader.Sprites.length);
        for (int i : new int[]{23, 24, 75, 102, 113, 114, 140})
            assertNotNull("sprite " + i, MapLoader.Sprites[i]);
        // mirrored slots point at the picture they mirror
        assertEquals(75, MapLoader.Index[74]);
        assertEquals(110, MapLoader.Index[106]);
        assertEquals(22, MapLoader.width[MapLoader.Index[48]]);
        assertNotNull(PlatformGame.back);
    }

    @Test
    public void optionsStoredInRecordOneAreWhatInitReadsAtTheNextStart() throws Exception {
        Phone.choose(3);
        assertEquals(4, PlatformGame.GameState);
        Phone.choose(1);
        Phone.choose(2);
        Phone.choose(3);
        Phone.press(Phone.FIRE);
        Phone.choose(0);
        assertEquals(3, PlatformGame.GameState);

        RecordStore store = RecordStore.openRecordStore("/options", false);
        assertArrayEquals(new byte[]{0, 0, 2}, store.getRecord(1));
        store.closeRecordStore();

        PlatformGame.IsSound = PlatformGame.IsVibra = true;
        PlatformGame.Difficulty = 0;
        PlatformGame.pPlatformGame.Init();
        assertFalse(PlatformGame.IsSound);
        assertFalse(PlatformGame.IsVibra);
        assertEquals(2, PlatformGame.Difficulty);
        assertEquals(3, PlatformGame.GameState);
    }

    @Test
    public void aPausedGameResumesOnItsOwnThread() throws Exception {
        Thread game = PlatformGame.GameThread;
        MIDletAccess phone = MIDletBridge.getMIDletAccess(PlatformGame.pPlatformGame);
        phone.pauseApp();
        phone.startApp();
        assertSame(game, PlatformGame.GameThread);
        assertTrue(game.isAlive());
        int row = GameCanvas.MenuPosition;
        Phone.press(Phone.DOWN);
        assertEquals((row + 1) % GameCanvas.sCurrentMenu.length, GameCanvas.MenuPosition);
    }
}
