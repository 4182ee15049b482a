/*
 * Moves one frog across the map grid by comparing its cell with the player's cell. start puts it
 * on one of three cells. update counts calls, acts on every simFrequency-th one while moveState is
 * 0 to 3, and picks a direction by mode. The tryMove methods either begin a jump (moveState 4 to
 * 7, jumpStep 2, moveCount 0) or record a blocked direction (0 to 3). Cells are indexed row by row
 * with mapLoader.columns per row, and a neighbour is open when its value is nonzero and below 4.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Frog {
    Fama game;
    Sprite sprite;
    boolean active;
    int cell;
    int homeX;
    int homeY;
    int moveState;
    int moveCount;
    int jumpStep;
    int direction;
    private int stepCount;

    public Frog(Fama game) {
        this.game = game;
        active = false;
        loadSprite();
    }

   final void loadSprite() {
        try {
            // Loads the 58 by 77 frame sheet only once; a failed load is swallowed and leaves
            // sprite null.
            if (sprite == null) {
                sprite = new Sprite(Image.createImage("/frog.png"), 58, 77);
            }
        } catch (Exception e) {
        }
    }

    final void start(int i) {
        direction = i;
        jumpStep = 0;
        moveCount = 0;
        // Modes 0, 1 and 2 choose cells 17, 34 and 26; any other value keeps the previous cell.
        switch (i) {
            case 0:
                cell = 17;
            

                break;

            case 1:
                cell = 34;
                break;

            case 2:
                cell = 26;
                break;
        }
        homeX = game.mapLoader.screenX[cell];
        homeY = game.mapLoader.screenY[cell] - 100;
        // At -1, update stays idle until moveState is set to a value from 0 to 3.
        moveState = -1;
        active = true;
        stepCount = 0;
    }

    private void tryMoveUp(int moveCount) {
        // The argument is ignored. The move is checked only while no jump is running, and a
        // missing or blocked upper cell records moveState 3.
        if (moveState < 4) {
            if (cell - game.mapLoader.columns >= 0 && game.mapLoader.cells[cell - game.mapLoader.columns] != 0 && game.mapLoader.cells[cell - game.mapLoader.columns] < 4) {
                moveState = 7;
                jumpStep = 2;
                this.moveCount = 0;
            } else {
                moveState = 3;
                return;
            }
        }
    }

    private void tryMoveLeft(int moveCount) {
        if (moveState < 4) {
            // A cell with cell % columns equal to 0 is in the left column and has no left
            // neighbour; blocked records moveState 0, and open starts jump state 4.
            if (cell % game.mapLoader.columns != 0 && game.mapLoader.cells[cell - 1] != 0 && game.mapLoader.cells[cell - 1] < 4) {
                moveState = 4;
                jumpStep = 2;
                this.moveCount = 0;
            } else {
                moveState = 0;
                return;
            }
        }
    }

    private void tryMoveDown(int n) {
        // With n equal to 0 the cell below is checked like the other moves, and blocked gives
        // moveState 2. With n equal to 1, jump state 6 starts without any bounds or cell check.
        // Other values do nothing.
        switch (n) {
            case 0:
                if (moveState < 4) {
                   if (cell + game.mapLoader.columns < game.mapLoader.cells.length && game.mapLoader.cells[cell + game.mapLoader.columns] != 0 && game.mapLoader.cells[cell + game.mapLoader.columns] < 4) {
                        break;
                    }
                    moveState = 2;
                    return;
                }
                return;

            case 1:
                break;

            default:
                return;
        }
        moveState = 6;
        jumpStep = 2;
        moveCount = 0;
    }

    private void tryMoveRight(int n) {
        // With n equal to 1, jump state 5 starts unchecked, as in tryMoveDown.
        switch (n) {
            case 0:
                if (moveState < 4) {
                    // Example: with 9 columns, cell 17 is in column 8, the last, so 17 % 9 + 1
                    // equals 9 and the move is blocked, giving moveState 1.
                    if (cell % game.mapLoader.columns + 1 != game.mapLoader.columns && game.mapLoader.cells[cell + 1] != 0 && game.mapLoader.cells[cell + 1] < 4) {
                        break;
                    }
                    moveState = 1;
                    return;
                }
                return;

            case 1:
                break;

            default:
                return;
        }
        moveState = 5;
        jumpStep = 2;
        moveCount = 0;
    }

    final void update(int n, int simFrequency) {
        if (moveState < 0 || moveState >= 4) {
            return;
        }
        // stepCount resets only after a move attempt, so each mode acts on every simFrequency-th
        // call; a running jump (moveState 4 or more) freezes the count.
        stepCount++;
        switch (n) {
            case 0:
                if (stepCount != simFrequency) {
                    return;
                }
                tryMoveRight(1);
                stepCount = 0;
                break;

            case 1:
                if (stepCount != simFrequency) {
                    return;
                }
                // Mode 1 jumps down when the player shares the frog's column and right otherwise,
                // both unchecked; mode 0 always jumps right.
                if (game.playCanvas.player.cell % game.mapLoader.columns != cell % game.mapLoader.columns) {
                    tryMoveRight(1);
                } else {
                    tryMoveDown(1);
                }
                stepCount = 0;
                break;

            case 2:
                if (stepCount != simFrequency) {
                    return;
                }
                // In the same column, mode 2 jumps down unchecked toward a larger player index or
                // tries up. In another column it tries left when the player's index is larger and
                // jumps right otherwise.
                if (game.playCanvas.player.cell % game.mapLoader.columns == cell % game.mapLoader.columns) {
                    if (game.playCanvas.player.cell > cell) {
                        tryMoveDown(1);
                    } else {
                        tryMoveUp(0);
                    }
                } else if (game.playCanvas.player.cell > cell) {
                    tryMoveLeft(0);
                } else {
                    tryMoveRight(1);
                }
                stepCount = 0;
                break;

            case 3:
                if (stepCount != simFrequency) {
                    return;
                }
                // Mode 3 compares rows (index / columns). In the same row it tries right or left
                // toward the player; otherwise it tries down or up by index.
                if (game.playCanvas.player.cell / game.mapLoader.columns == cell / game.mapLoader.columns) {
                    if (game.playCanvas.player.cell > cell) {
                        tryMoveRight(0);
                    } else {
                        tryMoveLeft(0);
                    }
                } else if (game.playCanvas.player.cell > cell) {
                    tryMoveDown(0);
                } else {
                    tryMoveUp(0);
                }
                stepCount = 0;
                break;

            case 4:
                if (stepCount != simFrequency) {
                    return;
                }
                // Mode 4 compares columns: in the same column it tries down or up, and otherwise
                // it tries right or left toward the greater column.
                if (game.playCanvas.player.cell % game.mapLoader.columns == cell % game.mapLoader.columns) {
                    if (game.playCanvas.player.cell > cell) {
                        tryMoveDown(0);
                    } else {
                        tryMoveUp(0);
                    }
                } else if (game.playCanvas.player.cell % game.mapLoader.columns > cell % game.mapLoader.columns) {
                    tryMoveRight(0);
                } else {
                    tryMoveLeft(0);
                }
                stepCount = 0;
                break;

            default:
                break;
        }
    }
}
