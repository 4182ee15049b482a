public final class Bug {

    int angle;
    int y;
    int x;
    int cellIndex;
    int type;
    int frame;
    int stateCode;
    int timer;
    int speed;
    boolean movingRight;
    boolean alive;
    boolean active;
    boolean dead;
    Fama game;

    public Bug(Fama gw) {
        game = gw;
        active = false;
        dead = true;
    }

    final void spawn(int i, boolean flag, int p, int s, int fq) {
        speed = s;
        alive = flag;
        timer = 100;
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
            angle = 360;
            y = game.mapLoader.screenY[cellIndex] - 28 + fq;

        } else {
            movingRight = false;
            angle = -35;
            y = game.mapLoader.screenY[cellIndex] - 30 + fq;
        }
        x = game.mapLoader.screenX[cellIndex] + 180;
        type = i;
        frame = 0;
        active = true;
        dead = false;
    }
}
