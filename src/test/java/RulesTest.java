/*
 * Checks single rules by driving the model directly instead of through keys. Tests load a level,
 * put the player at chosen coordinates, set key flags by hand for a tick and read positions,
 * states and counters. Helpers search MapArray's precalculated tiles, where slot 0 of a tile holds
 * map elements and slot 1 enemies. Difficulty is reset after each test because load builds the
 * level under it.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules under play, on the real levels. A level is loaded the way Start and Next load it;
 * the game then stays on its intro screen and runs no tick of its own, so each test runs the
 * ticks itself, as PlatformGame.Process does: ActiveArea first, then the player.
 */
public class RulesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @After
    public void normalDifficulty() {
        PlatformGame.Difficulty = 0;
    }

    static void load(int level) {
        // The player's state and timers are reset by hand after RestartGame. NextLevel adds one to
        // CurrentLevel, so it is set one below: load(3) sets 2 and NextLevel reaches 3.
        PlatformGame.RestartGame();
        Player.State = 7;
        Player.DiePosition = Player.InvisibleTime = Player.FireRound = 0;
        PlatformGame.CurrentLevel = level - 1;
        PlatformGame.NextLevel();
        assertEquals(level, PlatformGame.CurrentLevel);
        // the intro screen then shows a progress bar and takes no key, so the key flags the
        // tests set reach only the ticks they run
        PlatformGame.WaitAKey = false;
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            ActiveArea.Process();
            Player.Process();
        }
    }

    static void place(int x, int y) {
        Player.x = x;
        Player.y = y;
        // The view is then recentred on the player, and SetXY rebuilds the in-view lists, so the
        // next tick collides with the tiles around the new spot.
        Player.PlayerRect.Init(x, y, 22, 22);
        ActiveArea.SetScreenPositionByPlayer();
        MapArray.SetXY(ActiveArea.x, ActiveArea.y);
    }

    static boolean playerHit() {
        return Player.DiePosition > 0;
    }

    static MapElement element(int type, int x) {
        // Returns the first element of that type at exactly that x. Throwing AssertionError when
        // none is found means a call alone proves the element exists.
        for (Vector[][] column : MapArray.PrecalculatedArray)
            for (Vector[] tile : column)
                for (Object o : tile[0])
                    if (((MapElement) o).Type == type && ((MapElement) o).x == x)
                        return (MapElement) o;
        throw new AssertionError("no element of type " + type + " at " + x);
    }

    static Enemy enemy(int type) {
        for (Vector[][] column : MapArray.PrecalculatedArray)
            for (Vector[] tile : column)
                for (Object o : tile[1])
                    if (((Enemy) o).Type == type)
                        return (Enemy) o;
        throw new AssertionError("no enemy of type " + type);
    }

    static Set<Integer> enemyTypesInView() {
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < MapArray.EnemyLng; i++)
            assertTrue("listed twice", types.add(MapArray.ResultEnemy[i].Type));
        return types;
    }

    /** Ticks n times and counts the enemy bullets that were in flight. */
    static int enemyShots(int n) {
        // Keyed by identity, so a bullet seen over many ticks counts once.
        Map<Bullet, Boolean> seen = new IdentityHashMap<>();
        for (int i = 0; i < n; i++) {
            tick(1);
            for (Object b : ActiveArea.Bullets)
                if (((Bullet) b).Type == 2)
                    seen.put((Bullet) b, true);
        }
        return seen.size();
    }

    @Test
    public void collisionSidesAndStandOnPlatforms() {
        Rect player = new Rect(0, 0, 22, 22);
        Rect overlap = CollisionDetector.GetRect(player, new Rect(-5, -5, 16, 40));
        // The overlap of (0,0,22,22) with (-5,-5,16,40) gives side mask 1|4|8. Rects that only
        // share the edge x=10 do not collide.
        assertEquals(1 | 4 | 8, CollisionDetector.GetCollisionSide(player, overlap));
        assertFalse(CollisionDetector.Check(new Rect(0, 0, 10, 10), new Rect(10, 0, 10, 10)));

        // a jump from under a stand-on platform passes through it and lands on top
        load(1);
        // Under the platform topped at y 160, one KeyUp tick starts the jump (state 9). After 40
        // ticks the player stands on it at y 160-22=138.
        place(70, 170);
        PlatformGame.KeyUp = true;
        tick(1);
        PlatformGame.KeyUp = false;
        assertEquals(9, Player.State);
        tick(40);
        assertEquals(160 - 22, Player.y);
        assertEquals(7, Player.State);

        // walking into a solid crate stops at its side
        load(2);
        // Walking right from x 190 stops with the player's right side at the crate's edge 230, so
        // x is 208.
        place(190, 170);
        PlatformGame.KeyRight = true;
        tick(10);
        PlatformGame.KeyRight = false;
        assertEquals(230 - 22, Player.x);
    }

    @Test
    public void liftsMoveBetweenTheirEndsAndTheVerticalOneCarriesThePlayer() {
        load(3);
        MapElement lift = element(6, 120);
        // After 30 ticks the type-6 lift is at y 180 with the player 22 above it. After 230 more
        // it has turned back, still carrying the player.
        place(125, lift.y - 22);
        tick(30);
        assertEquals(180, lift.y);
        assertEquals(lift.y - 22, Player.y);
        tick(230);
        assertTrue(lift.MovingWay);
        assertTrue(lift.y < 390);
        assertEquals(lift.y - 22, Player.y);

        load(4);
        MapElement ferry = element(7, 160);
        tick(10);
        // The type-7 lift moved from 160 to 170 in 10 ticks, and its MapRect follows.
        assertEquals(170, ferry.x);
        assertEquals(170, ferry.MapRect.left);
    }

    @Test
    public void shotBoxesDropTheirPickUpAndThePlayerTakesItOnce() {
        load(2);
        Player.GranadNumber = 2;
        Player.Lives = 2;
        // A player bullet breaks the box at x 60 within three ticks, giving the BoxBoom picture
        // and a pick-up; a second bullet at x 72 gives another.
        ActiveArea.Bullets.addElement(new Bullet(0, 40, 184, 1, 0));
        tick(3);
        assertSame(PlatformGame.BoxBoom, element(4, 60).Picture);
        assertEquals(1, MapArray.ResultBonus.size());
        ActiveArea.Bullets.addElement(new Bullet(0, 72, 184, 1, 0));
        tick(3);
        assertEquals(2, MapArray.ResultBonus.size());

        // Standing at x 60 for two ticks takes both: grenades 2 to 3, lives 2 to 3, each counted
        // once.
        place(60, 170);
        tick(2);
        assertEquals(3, Player.GranadNumber);
        assertEquals(3, Player.Lives);
        assertEquals(1, PlatformGame.CollectWeapon);
        assertEquals(1, PlatformGame.CollectMedic);
    }

    @Test
    public void barrelAndGrenadeExplosionsHurtWhatTheyOverlap() {
        load(2);
        place(270, 170);
        Enemy walker = enemy(1);
        // One bullet into the barrel at x 290 sets off a blast that hits the player at 270 and
        // removes the walker, counted in EnemyDie[1].
        ActiveArea.Bullets.addElement(new Bullet(0, 306, 180, -1, 0));
        tick(1);
        assertEquals(3, element(3, 290).Type);
        assertTrue(playerHit());
        assertEquals(255, walker.State);
        assertEquals(1, PlatformGame.EnemyDie[1]);

        // a grenade from the launcher bursts on the shooter
        load(1);
        // One tick of fire with the launcher throws a grenade; 20 ticks later it has burst on the
        // shooter, counted in EnemyDie[0], leaving the player unhurt.
        Player.PlayerUsingLauncher = 1;
        PlatformGame.KeyFire = true;
        tick(1);
        PlatformGame.KeyFire = false;
        tick(20);
        assertEquals(2, Player.GranadNumber);
        assertEquals(1, PlatformGame.EnemyDie[0]);
        assertFalse(playerHit());
    }

    @Test
    public void eachEnemyKindAttacks() {
        // shooter: one shot that hits
        load(1);
        enemy(1).State = 255;
        assertEquals(1, enemyShots(40));
        assertTrue(playerHit());

        // double shooter: two shots a volley
        load(10);
        enemy(0).State = 255;
        Player.InvisibleTime = 100;
        assertEquals(2, enemyShots(24));

        // walker: hits if still touching when its attack ends
        load(1);
        enemy(0).State = 255;
        // Beside the walker nothing happens in 5 ticks; the hit has come 6 ticks later.
        place(165, 170);
        tick(5);
        assertFalse(playerHit());
        tick(6);
        assertTrue(playerHit());

        // jumper: jumps at the player, and dies over its dying frames
        load(3);
        Enemy jumper = enemy(3);
        place(60, 378);
        tick(4);
        assertEquals(5, jumper.State);
        tick(18);
        assertTrue(playerHit());
        // A bullet 30 pixels right of the jumper, flying left, starts dying state 6 or 7;
        // EnemyNumber falls only when 255 is reached 15 ticks later.
        ActiveArea.Bullets.addElement(new Bullet(0, jumper.x + 30, jumper.y + 10, -1, 0));
        tick(1);
        assertTrue(jumper.State == 6 || jumper.State == 7);
        int left = PlatformGame.EnemyNumber;
        tick(15);
        assertEquals(255, jumper.State);
        assertEquals(left - 1, PlatformGame.EnemyNumber);
        assertEquals(1, PlatformGame.EnemyDie[3]);

        // mine: blows up when touched
        load(2);
        Enemy mine = enemy(4);
        place(mine.x - 10, 170);
        // Touching the mine removes it at once without lowering EnemyNumber or EnemyDie[4]; the
        // hit shows a tick later.
        tick(1);
        assertEquals(255, mine.State);
        assertEquals(2, PlatformGame.EnemyNumber);
        tick(1);
        assertTrue(playerHit());
        assertEquals(0, PlatformGame.EnemyDie[4]);
    }

    @Test
    public void tileListsFollowTheViewWhileItScrolls() {
        load(5);
        // At view (0,208) types 0, 1 and 3 are listed. Moving up 15 adds 4, and right 180 enters
        // tile column 1, swapping 0 for 2. Left 10 brings column 0 and type 0 back.
        MapArray.SetXY(0, 208);
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 1, 3)), enemyTypesInView());
        MapArray.MoveUp(15);
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 1, 3, 4)), enemyTypesInView());
        MapArray.MoveRight(180);
        assertEquals(1, MapArray.AreaTileX);
        assertEquals(new HashSet<>(java.util.Arrays.asList(1, 2, 3, 4)), enemyTypesInView());
        MapArray.MoveLeft(10);
        assertEquals(0, MapArray.AreaTileX);
        assertTrue(enemyTypesInView().contains(0));

        // near the top of a tall map the view stops at its top edge
        load(3);
        // Centring on y 40 would put the view above the map, so it stops at 0.
        place(125, 40);
        assertEquals(0, ActiveArea.y);
    }

    @Test
    public void aPlayerFacingLeftStaysFacingLeftAfterADiagonalShotAndWhenItFalls() {
        load(1);
        place(70, 170);
        // In state 0, UpLeft with Left fires a diagonal shot, gone after 6 ticks, and the state
        // must stay 0. Placed in the air at y 100, one tick gives state 2.
        Player.State = 0;
        Player.InvisibleTime = 100;
        PlatformGame.KeyUpLeft = PlatformGame.KeyLeft = true;
        tick(1);
        PlatformGame.KeyUpLeft = PlatformGame.KeyLeft = false;
        assertNotNull(Player.PlayerBullet);
        tick(6);
        assertNull(Player.PlayerBullet);
        assertEquals(0, Player.State);

        place(70, 100);
        tick(1);
        assertEquals(2, Player.State);
    }

    @Test
    public void difficultyChangesMedicBoxesAndEnemyPace() {
        PlatformGame.Difficulty = 2;
        load(2);
        assertEquals(3, element(3, 74).Type);
        assertEquals(1, PlatformGame.TotalMedic);

        for (int difficulty = 0; difficulty < 2; difficulty++) {
            PlatformGame.Difficulty = difficulty;
            load(1);
            Enemy shooter = enemy(0), walker = enemy(1);
            // Same spot at difficulty 0 and 1: after one tick the walker is at 167 or 166. After 8
            // ticks RoundsBeforeFire reads 16 or 8.
            place(145, 170);
            tick(1);
            assertEquals(difficulty == 1 ? 166 : 167, walker.x);
            shooter.State = 255;
            load(1);
            place(24, 100);
            tick(8);
            assertEquals(difficulty == 1 ? 8 : 16, enemy(0).RoundsBeforeFire);
        }
    }
}
