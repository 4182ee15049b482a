import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 1: boot logo with loading bar, the sound question, the splash, the main menu. */
public class StartTest {

    @Test
    public void bootLeadsThroughSoundQuestionAndSplashToTheMainMenu() {
        Fama fama = Phone.boot();
        Phone.waitFor("the menu canvas", () -> fama.display.getCurrent() == fama.menuCanvas);
        Phone.waitFor("the loading bar to fill", () -> fama.menuCanvas.fill >= 50);
        Phone.waitFor("the sound question", () -> GameCanvas2.currentScreen == 1);
        assertEquals("Yes(*)", Phone.field(fama.menuCanvas, "secondaryLabel"));
        assertEquals("(#)No", Phone.field(fama.menuCanvas, "primaryLabel"));

        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(Stage.ready);
        assertEquals(2, GameCanvas2.currentScreen);

        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.FIRE));
        Phone.waitFor("the main menu", () -> GameCanvas2.currentScreen == 3);
        assertArrayEquals(new String[] {"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard",
                "About Example Games", "Exit"}, (String[]) Phone.field(fama.menuCanvas, "itemList"));
    }
}
