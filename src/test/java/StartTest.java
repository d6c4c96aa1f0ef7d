/*
 * Checks start-up and the MIDlet's life cycle: the sprite table, the options record written from
 * the options screen and read back by Init, and resuming on the same game thread after a pause. It
 * also checks that the image and level loaders read correctly through streams that return a few
 * bytes at a time.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;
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
        // A mirrored slot's Index entry names the slot it mirrors, such as 74 to 75 and 106 to
        // 110. Widths are read through Index, so slot 48's picture is 22 wide.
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
        // Row 1 turns sound off and row 2 turns vibra off. Row 3, then fire again, steps
        // difficulty 0 to 1 to 2, and row 0 leaves, so the record reads {0, 0, 2}.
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
        // The flags are set to other values first, so the checks show Init read them from the
        // store.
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
        // One DOWN press moves one row, wrapping to 0 after the last.
        assertEquals((row + 1) % GameCanvas.sCurrentMenu.length, GameCanvas.MenuPosition);
    }

    /** A resource stream that gives at most three bytes a read or a skip, as streams may. */
    static class Trickle extends FilterInputStream {
        Trickle(InputStream in) {
            super(in);
        }

        public int read(byte[] b, int off, int len) throws IOException {
            // At most three bytes per read or skip, so code assuming one call fills a buffer or
            // skips fully goes wrong.
            return super.read(b, off, Math.min(len, 3));
        }

        public long skip(long n) throws IOException {
            return super.skip(Math.min(n, 3));
        }
    }

    /** Loads the image loader anew, so that its resources come through Trickle. */
    static class TrickleLoader extends ClassLoader {
        TrickleLoader() {
            super(StartTest.class.getClassLoader());
        }

        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Only the two loader classes are defined here, from the parent's class files, so
            // their resource reads reach this loader; findLoadedClass avoids a second define,
            // which the JVM refuses.
            if (!name.equals("ImageLoader_PngInOne") && !name.equals("ImageStruct"))
                return super.loadClass(name, resolve);
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null)
                return loaded;
            try {
                byte[] code = Files.readAllBytes(Paths.get(getParent().getResource(name + ".class").toURI()));
                return defineClass(name, code, 0, code.length);
            } catch (Exception e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        public InputStream getResourceAsStream(String name) {
            return new Trickle(getParent().getResourceAsStream(name));
        }
    }

    @Test
    public void spritesAndLevelNamesLoadFromStreamsThatGiveAFewBytesAtATime() throws Exception {
        // The class comes from TrickleLoader and is not the compiled type, so it is used through
        // reflection.
        Class<?> imageLoader = new TrickleLoader().loadClass("ImageLoader_PngInOne");
        Method createImage = imageLoader.getMethod("createImage", String.class);
        Object plain = imageLoader.getConstructor(String.class).newInstance("/r/res");
        Object preloaded = imageLoader.getConstructor(String.class).newInstance("/r/res");
        imageLoader.getMethod("Preload", int.class).invoke(preloaded, 128000);
        for (Object loader : new Object[]{plain, preloaded}) {
            Image bullet = (Image) createImage.invoke(loader, "bullet");
            Image mine = (Image) createImage.invoke(loader, "mine1");
            assertEquals(4, bullet.getWidth());
            assertEquals(2, bullet.getHeight());
            assertEquals(18, mine.getWidth());
            assertEquals(24, mine.getHeight());
        }
        // Level 1 read through Trickle starts with the name Yard, then the int 272.
        DataInputStream level = new DataInputStream(new Trickle(getClass().getResourceAsStream("/Levels/1")));
        assertEquals("Yard", MapLoader.LoadString(level));
        assertEquals(272, level.readInt());
    }
}
