import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Bitmap font: one row of equal cells holding the characters 32 to 126
public final class FontLoader {

    private Image[] strips;
    private Image strip;
    private int cellWidth;
    private int cellHeight;

    // One copy of the strip per {from, to} pair, with the pixels of colour from turned to colour to
    static FontLoader load(String path, int[][] colours) throws java.io.IOException {
        FontLoader font = new FontLoader();
        Image image = Image.createImage(path);
        int width = image.getWidth();
        font.cellHeight = image.getHeight();
        font.cellWidth = width / 95;
        int[] pixels = new int[width * font.cellHeight];
        font.strips = new Image[colours.length];
        for (int i = 0; i < colours.length; i++) {
            image.getRGB(pixels, 0, width, 0, 0, width, font.cellHeight);
            for (int p = 0; p < pixels.length; p++) {
                if ((pixels[p] & 0xffffff) == colours[i][0]) {
                    pixels[p] = (pixels[p] & 0xff000000) | colours[i][1];
                }
            }
            font.strips[i] = Image.createRGBImage(pixels, width, font.cellHeight, true);
        }
        font.strip = font.strips[0];
        return font;
    }

    final void setStyle(int style) {
        strip = strips[style];
    }

    final void drawText(Graphics g, String text, int x, int y, int anchor) {
        drawText(g, text, x, y, anchor, 1);
    }

    // gap: pixels between two characters; a label a screen has not set (null) draws nothing
    final void drawText(Graphics g, String text, int x, int y, int anchor, int gap) {
        if (text == null) {
            return;
        }
        int advance = cellWidth + gap;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= text.length() * advance / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= text.length() * advance;
        }
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) - 32;
            if (c >= 0 && c < 95) {
                g.drawRegion(strip, c * cellWidth, 0, cellWidth, cellHeight, Sprite.TRANS_NONE, x + i * advance, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
