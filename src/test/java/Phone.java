import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Boots the real Fama MIDlet headless in MicroEmulator and drives it through its own canvases and timer. */
final class Phone {

    private static Fama running;

    /** A fresh MIDlet, as a new start of the phone's VM; the one before stops ticking. */
    static Fama boot() {
        if (running != null) {
            // Cancel the previous MIDlet's ticking so it cannot change the shared static state of
            // the new one.
            running.tickTask.cancel();
        }
        // Fama.state is static and outlives a MIDlet in the same VM. It goes back to 0 so that the
        // boot runs from the start.
        Fama.state = 0;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Fama"});
        running = (Fama) MIDletBridge.getCurrentMIDlet();
        return running;
    }

    /** Boots and answers the start screens: sound question (# no sound), splash, then the main menu. */
    static Fama toMenu() {
        return toMenu(Canvas.KEY_POUND);
    }

    /** The same with the sound question answered by the key given (* sound on). */
    static Fama toMenu(int answer) {
        Fama fama = boot();
        waitFor("sound question", () -> GameCanvas2.currentScreen == 1);
        fama.menuCanvas.keyPressed(answer);
        fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.FIRE));
        waitFor("main menu", () -> GameCanvas2.currentScreen == 3);
        return fama;
    }

    /** Main menu, Start Game, the story, FIRE: waits until the level is loaded and playing. */
    static GameScreen startGame(Fama fama) {
        fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.FIRE));
        waitFor("the story", () -> GameCanvas2.currentScreen == 100);
        fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.FIRE));
        return playing(fama);
    }

    static GameScreen playing(Fama fama) {
        waitFor("the game", () -> fama.display.getCurrent() == fama.playCanvas && fama.tickTask.mode == 1);
        return fama.playCanvas;
    }

    /** Starts a game and, with all coffins but one counted as open, opens that one: the result screen of a win. */
    static GameScreen winLevel(Fama fama) {
        GameScreen game = startGame(fama);
        // Pause with #, count all coffins but one as open, then resume. The DOWN jump from cell 9
        // opens cell 10, the last one.
        game.keyPressed(Canvas.KEY_POUND);
        GameScreen.openedCount = 27;
        game.keyPressed(Canvas.KEY_POUND);
        jump(fama, Canvas.DOWN);
        showing(fama, 41);
        return game;
    }

    /** Wins the first level and goes on with Next Level, to the given level (0 is the first). */
    static GameScreen playLevel(Fama fama, int level) {
        GameScreen game = winLevel(fama);
        // Set while the result screen shows, so that Next Level loads from this value.
        game.level = level;
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        playing(fama);
        return game;
    }

    /** Holds an arrow key until the scientist starts the jump (or turns, at an edge), then waits till he rests. */
    static void jump(Fama fama, int gameAction) {
        GameScreen game = fama.playCanvas;
        int code = key(game, gameAction);
        int before = game.player.state;
        game.keyPressed(code);
        // Any change of state also counts, since a jump against an edge only turns him and never
        // reaches state 4.
        waitFor("the jump", () -> game.player.state >= 4 || game.player.state != before);
        game.keyReleased(code);
        // A transition or game over also ends the wait, as he may never come to rest in either.
        waitFor("the landing", () -> game.player.state < 4 || game.transitioning || game.gameOver);
    }

    /** The arrow key that jumps from one cell to a neighbouring one. */
    static int actionTo(int from, int to, int columns) {
        // A neighbour one less is UP, one more is DOWN and one line less is RIGHT. Anything else
        // is taken as LEFT.
        return to == from - 1 ? Canvas.UP : to == from + 1 ? Canvas.DOWN : to == from - columns ? Canvas.RIGHT : Canvas.LEFT;
    }

    /** Plays the level with the arrow keys as a careful player: to the nearest closed coffin, clear of the Reapers. */
    static void clearLevel(Fama fama) {
        GameScreen game = fama.playCanvas;
        ImageGrid map = fama.mapLoader;
        while (!game.transitioning) {
            waitFor("the scientist to rest", () -> game.transitioning || game.player.state < 4 && !game.lifeLost);
            if (game.transitioning) {
                break;
            }
            int from = game.player.cell;
            int step = firstStep(map, from, danger(game, map));
            // No safe path yet: wait 30 ms for the Reapers to move, then look again.
            if (step < 0) {
                sleep(30);
            } else {
                jump(fama, actionTo(from, step, map.columns));
            }
        }
    }

    private static boolean[] danger(GameScreen game, ImageGrid map) {
        boolean[] near = new boolean[map.cells.length];
        for (int i = 0; i < game.reapers.length; i++) {
            Frog reaper = game.reapers[i];
            // A Reaper with moveState of -1 or more blocks its own cell and the four next to it.
            // Cells outside the array are skipped.
            if (reaper.active && reaper.moveState >= -1) {
                int[] around = {reaper.cell, reaper.cell - 1, reaper.cell + 1, reaper.cell - map.columns, reaper.cell + map.columns};
                for (int j = 0; j < around.length; j++) {
                    if (around[j] >= 0 && around[j] < near.length) {
                        near[around[j]] = true;
                    }
                }
            }
        }
        return near;
    }

    // Breadth-first over the coffins, clear of danger: the first jump towards the nearest closed one
    private static int firstStep(ImageGrid map, int from, boolean[] danger) {
        // -2 marks an unvisited cell and -1 the start. Any other value is the neighbour of from
        // that the shortest path begins with.
        int[] firstJump = new int[map.cells.length];
        java.util.Arrays.fill(firstJump, -2);
        java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<Integer>();
        firstJump[from] = -1;
        queue.add(from);
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            // Values 1 to 3 can be stood on. Of these, 1 and 3 are the ones a jump still opens to
            // 2.
            if (cell != from && (map.cells[cell] == 1 || map.cells[cell] == 3)) {
                return firstJump[cell];
            }
            // The ±1 neighbours stop at the ends of a line of columns cells, so they never wrap
            // into the next line. -1 drops them.
            int[] next = {cell % map.columns == 0 ? -1 : cell - 1, (cell + 1) % map.columns == 0 ? -1 : cell + 1,
                    cell - map.columns, cell + map.columns};
            for (int j = 0; j < next.length; j++) {
                int n = next[j];
                if (n >= 0 && n < map.cells.length && map.cells[n] >= 1 && map.cells[n] <= 3 && !danger[n] && firstJump[n] == -2) {
                    firstJump[n] = cell == from ? n : firstJump[cell];
                    queue.add(n);
                }
            }
        }
        return -1;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** * during play: the in-game menu (4). */
    static void inGameMenu(Fama fama) {
        fama.playCanvas.keyPressed(Canvas.KEY_STAR);
        showing(fama, 4);
    }

    /** Waits until the menu canvas is on the display and shows the given screen. */
    static void showing(Fama fama, int screen) {
        waitFor("screen " + screen + " of the menu canvas",
                () -> GameCanvas2.currentScreen == screen && fama.display.getCurrent() == fama.menuCanvas);
    }

    /** Moves a menu's highlight down to the item and presses FIRE. */
    static void select(Fama fama, int item) {
        choose(fama, item);
        fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.FIRE));
    }

    /** Moves a menu's highlight down to the item, as the player does. */
    static void choose(Fama fama, int item) {
        // Only DOWN is pressed, so this relies on the menu wrapping and needs an item the menu
        // has.
        while (((Integer) field(fama.menuCanvas, "cursor")).intValue() != item) {
            fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.DOWN));
        }
    }

    static int key(Canvas canvas, int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Twenty seconds in all, checked every 10 ms.
        waitFor(20000, what, condition);
    }

    static void waitFor(long millis, String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Reads a private field of the game, for what a screen shows but does not expose. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField finds fields of the runtime class only, not those of its
            // superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
