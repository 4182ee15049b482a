/**
 * Holds one moving bug's screen position, target and status flags. spawn draws random map cells
 * until one has the wanted type, then places the bug just off the left or right screen edge at
 * that cell's height and stores the cell's x plus 180 in targetX. The constructor leaves it
 * inactive and dead until spawn runs.
 */
public final class Bug {

    int x;
    int y;
    int targetX;
    int cellIndex;
    int speed;
    int frame;
    int stateCode;
    int timer;
    int slot;
    boolean movingRight;
    boolean raining;
    boolean active;
    boolean dead;
    Fama game;

    public Bug(Fama gw) {
        game = gw;
        active = false;
        dead = true;
    }

    final void spawn(int step, boolean rains, int p, int index, int offsetY) {
        slot = index;
        raining = rains;
        timer = 100;
        // Below 28 on GameScreen.waterCount only cells of type 1 or 2 qualify; from 28 on only
        // type 3 qualifies, and the draw repeats until a cell matches.
        if (GameScreen.waterCount < 28) {
            do {
                cellIndex = Math.abs(game.playCanvas.random.nextInt()) % game.mapLoader.cells.length;

            } while (game.mapLoader.cells[cellIndex] != 1 && game.mapLoader.cells[cellIndex] != 2);
        } else {
            do {
                cellIndex = Math.abs(game.playCanvas.random.nextInt()) % game.mapLoader.cells.length;

            } while (game.mapLoader.cells[cellIndex] != 3);
        }
        if (game.playCanvas.random.nextInt() % 2 == 0) {
            movingRight = true;
            x = 360;
            y = game.mapLoader.screenY[cellIndex] - 28 + offsetY;

        } else {
            movingRight = false;
            x = -35;
            y = game.mapLoader.screenY[cellIndex] - 30 + offsetY;
        }
        targetX = game.mapLoader.screenX[cellIndex] + 180;
        speed = step;
        frame = 0;
        active = true;
        dead = false;
    }
}
