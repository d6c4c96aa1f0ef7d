/*
 * Plays the game end to end through key presses in the headless host: starting a level, walking,
 * jumping and firing, pausing into the game menu, losing every life, and clearing the last level
 * from a save. Before checks that each test starts on the main menu, and After quits a game left
 * running, so a failed test does not strand the next one.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void fromTheMainMenu() {
        assertTrue(Phone.await(() -> PlatformGame.GameState == 3, 8000));
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }

    @After
    public void leaveThePlay() {
        if (PlatformGame.GameState == 5)
            Phone.quitToTheMainMenu();
    }

    @Test
    public void startReachesLevelOneAndAKeyStartsPlay() {
        Phone.choose(0);
        assertTrue(Phone.await(Phone::levelShown, 5000));
        assertEquals(1, PlatformGame.CurrentLevel);
        assertEquals("Yard", ActiveArea.MapName);
        assertEquals(2, PlatformGame.EnemyNumber);
        // Still on the intro after 300 ms, so this screen waits for a key rather than moving on by
        // itself.
        Phone.sleep(300);
        assertEquals(2, PlatformGame.GameState);
        Phone.press(Phone.DOWN);
        assertEquals(5, PlatformGame.GameState);
        Phone.quitToTheMainMenu();
    }

    @Test
    public void thePlayerWalksJumpsAndFiresAndAShotKillsAnEnemy() {
        Phone.startLevel();
        int x = Player.x, y = Player.y;
        Phone.hold(Phone.RIGHT, 150);
        assertTrue(Player.x > x + 5);
        assertTrue(Player.State >= 7);
        PlatformGame.pGameCanvas.keyPressed(Phone.UP);
        assertTrue(Phone.await(() -> Player.y < y - 20, 2000));
        PlatformGame.pGameCanvas.keyReleased(Phone.UP);
        assertTrue(Phone.await(() -> Player.State == 7, 2000));
        int shots = PlatformGame.Shoot;
        Phone.fire();
        assertTrue(Phone.await(() -> PlatformGame.EnemyDie[0] == 1, 3000));
        // One shot, one hit: Shoot grows by one, Hit reads 1, and EnemyNumber drops from level
        // one's 2 to 1.
        assertEquals(shots + 1, PlatformGame.Shoot);
        assertEquals(1, PlatformGame.Hit);
        assertEquals(1, PlatformGame.EnemyNumber);
        Phone.quitToTheMainMenu();
    }

    @Test
    public void pauseOpensTheGameMenuWhoseContinueResumesAndWhoseExitLeaves() {
        Phone.startLevel();
        Phone.press(Phone.POUND);
        assertEquals(3, PlatformGame.GameState);
        assertSame(GameCanvas.sGameMenu, GameCanvas.sCurrentMenu);
        int x = Player.x;
        // While the game menu shows, 200 ms of waiting must leave the player where it stood, so no
        // tick runs.
        Phone.sleep(200);
        assertEquals(x, Player.x);
        Phone.choose(0);
        assertEquals(5, PlatformGame.GameState);
        Phone.hold(Phone.RIGHT, 200);
        assertTrue(Player.x > x);
        Phone.press(Phone.POUND);
        Phone.choose(3);
        assertEquals(3, PlatformGame.GameState);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }

    @Test
    public void losingTheLastLifeReachesGameOverAndThenTheMenu() {
        Phone.startLevel();
        Phone.press(Phone.POUND);
        Phone.choose(0);
        // From here the player stands idle while enemies take its lives; then state 12, then 9,
        // whose key leads to the main menu.
        assertTrue(Phone.await(() -> Player.Lives == 1, 20000));
        assertTrue(Phone.await(() -> PlatformGame.GameState == 12, 10000));
        assertTrue(Phone.await(() -> PlatformGame.GameState == 9, 8000));
        assertEquals(255, Player.State);
        Phone.press(Phone.DOWN);
        assertEquals(3, PlatformGame.GameState);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }

    @Test
    public void clearingLevelTenReachesTheVictoryPictureAndThenTheMenu() throws Exception {
        // This record makes Continue start at level 10, since its first byte is the level, as
        // SaveTest reads it.
        RecordStore save = RecordStore.openRecordStore("/P/res/save", true);
        byte[] level10 = {10, 3, 3, 7, 0, 0, 0, 0, 0};
        save.addRecord(level10, 0, level10.length);
        save.closeRecordStore();
        Phone.choose(1);
        assertTrue(Phone.await(Phone::levelShown, 5000));
        assertEquals(10, PlatformGame.CurrentLevel);
        Phone.press(Phone.DOWN);
        // Firing right clears the last level; the game shows state 10, then returns to the main
        // menu with CurrentLevel reset to 0.
        Phone.fireRightUntilTheLevelEnds(20000);
        assertTrue(Phone.await(() -> PlatformGame.GameState == 10, 1000));
        assertTrue(Phone.await(() -> PlatformGame.GameState == 3, 8000));
        assertEquals(0, PlatformGame.CurrentLevel);
        assertSame(GameCanvas.sMainMenu, GameCanvas.sCurrentMenu);
    }
}
