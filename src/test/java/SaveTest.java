/*
 * Starts a fresh Continue, which begins level one, clears that level by firing right and checks
 * the stats shown after it. It then checks the record the game saves and that a second Continue
 * loads level 2 with the saved kill counts.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void aClearedLevelShowsItsStatsAndTheSavedLevelIsWhereContinueGoesOn() throws Exception {
        // with no save, Continue starts the first level
        Phone.choose(1);
        assertTrue(Phone.await(Phone::levelShown, 5000));
        assertEquals(1, PlatformGame.CurrentLevel);
        Phone.press(Phone.DOWN);

        Phone.fireRightUntilTheLevelEnds(20000);
        assertTrue(Phone.await(Phone::levelShown, 5000));
        assertEquals(2, PlatformGame.CurrentLevel);
        assertFalse(PlatformGame.LoadingFirstTime);
        assertTrue(Phone.await(() -> GameCanvas.Clock != null, 2000));
        assertEquals(1, PlatformGame.EnemyDie[0]);
        assertEquals(1, PlatformGame.EnemyDie[1]);

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(5, PlatformGame.GameState);
        // After the key that leaves the stats, record 1 holds level 2 in its first byte and 1 in
        // its fifth.
        RecordStore save = RecordStore.openRecordStore("/P/res/save", false);
        byte[] data = save.getRecord(1);
        save.closeRecordStore();
        assertEquals(2, data[0]);
        assertEquals(1, data[4]);

        Phone.quitToTheMainMenu();
        // Cleared here, so the next Continue must bring the 1 back from the save.
        PlatformGame.EnemyDie[0] = 0;
        Phone.choose(1);
        assertTrue(Phone.await(Phone::levelShown, 5000));
        assertEquals(2, PlatformGame.CurrentLevel);
        assertEquals("Depot", ActiveArea.MapName);
        assertEquals(1, PlatformGame.EnemyDie[0]);
    }
}
