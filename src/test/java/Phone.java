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
            running.tickTask.cancel();
        }
        Fama.state = 0;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Fama"});
        running = (Fama) MIDletBridge.getCurrentMIDlet();
        return running;
    }

    /** Boots and answers the start screens: sound question (# no sound), splash, then the main menu. */
    static Fama toMenu() {
        Fama fama = boot();
        waitFor("sound question", () -> GameCanvas2.currentScreen == 1);
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        fama.menuCanvas.keyPressed(key(fama.menuCanvas, Canvas.FIRE));
        waitFor("main menu", () -> GameCanvas2.currentScreen == 3);
        return fama;
    }

    static int key(Canvas canvas, int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Reads a private field of the game, for what a screen shows but does not expose. */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
