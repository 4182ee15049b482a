/**
 * Keeps one creature's cell, position, speed, state and timer for the game it was built with,
 * hidden at first, and lets fire() strike the player when it passes over his cell.
 */
public final class Creature {

    Fama game;
    int index;
    int cellIndex;
    boolean movingRight;
    int x;
    int y;
    int speed;
    int state;
    boolean visible;
    int timer;

    public Creature(Fama gw) {
        game = gw;
        visible = false;
    }

    // Strikes the player when the cloud crosses over his cell on its own row
    final void fire() {
        Player2 player = game.playCanvas.player;
        int cellX = game.mapLoader.screenX[player.cell] + 180;
        // Example: if the player's cell has screenX 40, then cellX is 220, and with speed 4 a hit
        // needs x from 217 to 223 and the same screenY.
        if (game.mapLoader.screenY[player.cell] == game.mapLoader.screenY[cellIndex] && Math.abs(x - cellX) < speed) {
            state = 1;
            timer = 0;
            if (player.state == 0 || player.state == 1 || player.state == 4 || player.state == 5) {
                player.state = 15;
            } else {
                player.state = 14;
            }
            player.stateTicks = 0;
            game.playCanvas.endingKind = 1;
        }
    }
}
