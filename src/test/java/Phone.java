import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, inside the test's JVM, and plays it the way
 * a person does: through the key codes the phone sends to the game's canvas.
 */
class Phone {
    static final int UP = 50, FIRE = 53, RIGHT = 54, DOWN = 56, POUND = 35, SOFT_LEFT = -6;

    interface Condition {
        boolean holds();
    }

    static void start(String... args) {
        List<String> all = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        all.addAll(Arrays.asList(args));
        all.add("PlatformGame");
        Headless.main(all.toArray(new String[0]));
        if (!await(() -> PlatformGame.GameState == 3, 30000))
            throw new IllegalStateException("the main menu did not come up");
    }

    static boolean await(Condition c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end)
                return false;
            sleep(10);
        }
        return true;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the key for a few frames, then lets it go. Off play, the frame that acts on a key
     * clears its flag: on a slow machine the key stays down until then.
     */
    static void press(int key) {
        PlatformGame.pGameCanvas.keyPressed(key);
        sleep(120);
        await(() -> PlatformGame.GameState == 5
                || !(PlatformGame.KeyUp | PlatformGame.KeyDown | PlatformGame.KeyFire | PlatformGame.KeyPound), 2000);
        PlatformGame.pGameCanvas.keyReleased(key);
        sleep(80);
    }

    static void hold(int key, long ms) {
        PlatformGame.pGameCanvas.keyPressed(key);
        sleep(ms);
        PlatformGame.pGameCanvas.keyReleased(key);
        sleep(80);
    }

    /** Holds fire until a frame takes the shot: a short hold can fall between two frames. */
    static void fire() {
        int shots = PlatformGame.Shoot;
        PlatformGame.pGameCanvas.keyPressed(FIRE);
        await(() -> PlatformGame.Shoot != shots, 2000);
        PlatformGame.pGameCanvas.keyReleased(FIRE);
        sleep(80);
    }

    /** Moves down the shown menu to the row and takes it. */
    static void choose(int row) {
        while (GameCanvas.MenuPosition != row)
            press(DOWN);
        press(FIRE);
    }

    /** From the main menu: Start, then a key on the level's intro screen. */
    static void startLevel() {
        choose(0);
        if (!await(Phone::levelShown, 5000))
            throw new IllegalStateException("level " + PlatformGame.CurrentLevel + " did not load");
        press(DOWN);
    }

    /**
     * NextLevel sets the state first and loads the level after; the next frame draws its screen
     * and clears Redraw.
     */
    static boolean levelShown() {
        return PlatformGame.GameState == 2 && PlatformGame.WaitAKey && !GameCanvas.Redraw;
    }

    /**
     * Faces right and fires, one shot at a time, until the level is left or the time is up. A key
     * down on the frame the level ends passes its stats screen, so the next shot waits until the
     * last one is over and an enemy stands that is not dying.
     */
    static void fireRightUntilTheLevelEnds(long ms) {
        press(RIGHT);
        long end = System.currentTimeMillis() + ms;
        while (PlatformGame.GameState == 5 && System.currentTimeMillis() < end) {
            fire();
            await(() -> PlatformGame.GameState != 5
                    || Player.FireRound == 0 && noShotOfThePlayerFlies() && enemiesStanding() > 0, 5000);
        }
    }

    /** Enemy fire is type 2. Bullets is dropped while the next level loads. */
    static boolean noShotOfThePlayerFlies() {
        java.util.Vector bullets = ActiveArea.Bullets;
        if (bullets != null)
            synchronized (bullets) {
                for (Object bullet : bullets)
                    if (((Bullet) bullet).Type != 2)
                        return false;
            }
        return true;
    }

    /**
     * EnemyNumber less the enemies dying (states 6 and 7), which are in view, where they were shot.
     * The list is made anew, empty, while the next level loads.
     */
    static int enemiesStanding() {
        Enemy[] inView = MapArray.ResultEnemy;
        int standing = PlatformGame.EnemyNumber;
        for (int i = 0; inView != null && i < MapArray.EnemyLng; i++)
            if (inView[i] != null && (inView[i].State == 6 || inView[i].State == 7))
                standing--;
        return standing;
    }

    /** Opens the game menu and takes Exit, back to the main menu. */
    static void quitToTheMainMenu() {
        press(POUND);
        choose(3);
    }
}
