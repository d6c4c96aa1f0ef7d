/*
 * Writes a temporary descriptor with three text keys, starts the game with it and checks the menu
 * texts. Keys in the file replace the built-in text, and ContinueGame fills a row of both the main
 * and the game menu. Rows with no key, such as Help, Exit and Sound ON, keep their own text.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Test;

public class DescriptorTest {
    @BeforeClass
    public static void start() throws Exception {
        File jad = File.createTempFile("texts", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            w.write("Start: Begin\nContinueGame: Resume\nGameOver: Lost\n");
        }
        Phone.start("--propertiesjad", jad.getPath());
    }

    @Test
    public void textsInTheDescriptorReplaceTheBuiltInOnesAndAbsentKeysKeepThem() {
        assertEquals("Begin", GameCanvas.sMainMenu[0]);
        assertEquals("Resume", GameCanvas.sMainMenu[1]);
        assertEquals("Resume", GameCanvas.sGameMenu[0]);
        assertEquals("Lost", GameCanvas.sGameOver);
        assertEquals("Help", GameCanvas.sMainMenu[2]);
        assertEquals("Exit", GameCanvas.sGameMenu[3]);
        assertEquals("Sound ON", GameCanvas.sSound[0]);
    }
}
