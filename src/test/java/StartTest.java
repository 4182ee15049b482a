/*
 * Boots the game through the Phone helper and drives its menu canvas by key presses, checking the
 * screen index in GameCanvas2.currentScreen and private fields read by Phone.field. The first test
 * follows the start-up screens in order and waits on each condition before pressing keys. The
 * second draws one character per font style on grey and checks the colour and column span that
 * draw reports.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The start: boot logo with loading bar, the sound question, the splash, the main menu. */
public class StartTest {

    @Test
    public void bootLeadsThroughSoundQuestionAndSplashToTheMainMenu() {
        Fama fama = Phone.boot();
        Phone.waitFor("the menu canvas", () -> fama.display.getCurrent() == fama.menuCanvas);
        Phone.waitFor("the loading bar to fill", () -> fama.menuCanvas.fill >= 50);
        Phone.waitFor("the sound question", () -> GameCanvas2.currentScreen == 1);
        assertEquals("Yes(*)", Phone.field(fama.menuCanvas, "secondaryLabel"));
        assertEquals("(#)No", Phone.field(fama.menuCanvas, "primaryLabel"));

        // Star is the key that the Yes(*) label names, so pressing it turns sound on and moves to
        // screen 2.
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(Stage.soundOn);
        assertEquals(2, GameCanvas2.currentScreen);

        // FIRE is a game action, so Phone.key maps it to this canvas's key code before the press.
        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.FIRE));
        Phone.waitFor("the main menu", () -> GameCanvas2.currentScreen == 3);
        assertArrayEquals(new String[] {"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard",
                "About Example Games", "Exit"}, (String[]) Phone.field(fama.menuCanvas, "itemList"));
    }

    /**
     * Sums each channel's distance from mid-grey 0x80, so white scores 127*3=381, black 128*3=384
     * and the background 0.
     */
    private static int distance(int rgb) {
        return Math.abs((rgb >> 16) - 0x80) + Math.abs((rgb >> 8 & 0xff) - 0x80) + Math.abs((rgb & 0xff) - 0x80);
    }

    /** Draws one character on grey: the colour of its fully lit pixels and the first and last column it takes. */
    private static int[] draw(Fama fama, int style, int x, int anchor) {
        Image image = Image.createImage(360, 20);
        Graphics g = image.getGraphics();
        g.setColor(0x808080);
        g.fillRect(0, 0, 360, 20);
        fama.font.setStyle(style);
        fama.font.drawText(g, "M", x, 0, anchor | Graphics.TOP, 1);
        int[] pixels = new int[360 * 20];
        image.getRGB(pixels, 0, 360, 0, 0, 360, 20);
        int colour = 0x808080;
        int first = 360;
        int last = -1;
        for (int i = 0; i < pixels.length; i++) {
            int rgb = pixels[i] & 0xffffff;
            if (rgb != 0x808080) {
                first = Math.min(first, i % 360);
                last = Math.max(last, i % 360);
                // Keeps the pixel farthest from grey, so partly lit edge pixels lose to fully lit
                // ones.
                if (distance(rgb) > distance(colour)) {
                    colour = rgb;
                }
            }
        }
        return new int[] {colour, first, last};
    }

    @Test
    public void theFontDrawsEachStyleInItsColourPlacedByTheAnchor() {
        Fama fama = Phone.boot();
        int[] white = draw(fama, 0, 10, Graphics.LEFT);
        assertEquals(0xffffff, white[0]);
        // An M drawn LEFT at x=10 starts at column 10 or later and ends before 15; the centred and
        // right-anchored checks bound the same width around 180 and left of 350.
        assertTrue(white[1] >= 10 && white[2] < 15);
        int[] black = draw(fama, 1, 180, Graphics.HCENTER);
        assertEquals(0x000000, black[0]);
        assertTrue(black[1] >= 177 && black[2] < 182);
        int[] orange = draw(fama, 2, 350, Graphics.RIGHT);
        assertEquals(0xf98b00, orange[0]);
        assertTrue(orange[1] >= 344 && orange[2] < 349);
    }
}
