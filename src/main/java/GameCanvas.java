/*
 * Shows the loading screen and hands control on when loading ends. paint draws the stage
 * background, a 3-pixel white bar whose width is barFill, and centered text. animate runs once per
 * tick and advances Stage. It grows the bar toward LoadThread.progress and, once the loader has
 * finished and the bar has caught up, switches the display and tickTask mode according to the
 * loader's action.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

    private Fama game;
    private static String text = "";
    private int barFill;
    private int barStep;

    public GameCanvas(Fama gw) {
        game = gw;
        barStep = 1;
    }

    public final void paint(Graphics g) {
        Stage.paintBackground(g);
        g.setColor(0xffffff);
        g.fillRect(0, 345, barFill, 3);
        game.font.setStyle(0);
        game.font.drawText(g, text, 180, 330, 17, 1);
    }

    private void configureLevel(int i) {
        // Case 0 resets all four level durations to 200 and restarts at level 0 with timer 1; case
        // 1 takes the level from playCanvas.laneKind.
        switch (i) {
            case 0:
                Stage.levelDuration0 = 200;
                Stage.levelDuration1 = 200;
                Stage.levelDuration3 = 200;
                Stage.levelDuration2 = 200;
                Stage.level = 0;
                Stage.levelTimer = 1;
                break;

            case 1:
                Stage.level = game.playCanvas.laneKind;
                break;
        }
    }

    final void animate() {
        Stage.tick(1);
        if (game.loaderThread != null && game.loaderThread.finished) {
            if (barFill < LoadThread.progress) {
                // Once loading has finished, the bar grows 25 pixels per tick, so it can pass
                // progress before the switch.
                barFill += 25;
            } else {
                switch (game.loaderThread.action) {
                    case 1000:
                        configureLevel(0);
                        barFill = 0;
                        game.loaderThread = null;
                       game.tickTask.mode = 0;
                        game.display.setCurrent(game.menuCanvas);
                        break;

                    case -100:
                    case 22:
                    case 23:
                        configureLevel(1);
                        barFill = 0;
                        game.loaderThread = null;
                        game.tickTask.mode = 1;
                        game.display.setCurrent(game.playCanvas);
                        break;

                    case 4:
                    case 20:
                        configureLevel(0);
                        barFill = 0;
                        game.tickTask.mode = 0;
                        game.display.setCurrent(game.menuCanvas);
                        game.loaderThread= null;
                        break;

                    case 11:
                        configureLevel(0);
                        barFill = 0;
                        game.loaderThread = null;
                       game.tickTask.mode = 3;
                        game.display.setCurrent(game.instructions);
                        break;

                    // An unknown action keeps loaderThread set, so each later tick reaches this
                    // branch again and the screen stays.
                    default:
                        break;
                }
            }
        } else if (barFill < LoadThread.progress - 10) {
            barFill += barStep;
        }
        repaint();
    }
}
