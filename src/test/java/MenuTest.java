/*
 * Boots the MIDlet through Phone and checks the main menu by its key presses: the cursor's wrap,
 * the volume that left and right set on the Sound line, FIRE turning sound and the menu music off
 * and on, the jump sound, the Instructions pages, About, both Exit items, and the phone's pause
 * and resume. The tests read the canvas's private fields by reflection and wait on states, because
 * music and screens change on the game's own timer rather than at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The main menu, Instructions, About, Exit, and the phone's pause and resume. */
public class MenuTest {

    /**
     * Turns a game action into this canvas's key code, so the test presses whatever key the phone
     * maps to UP, FIRE and so on.
     */
    private static void press(Fama fama, int gameAction) {
        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, gameAction));
    }

    private static String[] items(Fama fama) {
        return (String[]) Phone.field(fama.menuCanvas, "itemList");
    }

    @Test
    public void theCursorWrapsTheSoundLineSetsTheVolumeAndFireTurnsTheMusicOnAndOff() {
        // KEY_STAR answers the sound question with sound on, so the menu music starts; the plain
        // toMenu answers # for no sound.
        Fama fama = Phone.toMenu(Canvas.KEY_STAR);
        Phone.waitFor("the menu music", () -> fama.menuCanvas.bgm.getState() == Player.STARTED);
        // From the first item UP wraps round to the last one, Exit, and DOWN from there wraps back
        // to item 0.
        press(fama, Canvas.UP);
        assertEquals("Exit", items(fama)[(Integer) Phone.field(fama.menuCanvas, "cursor")]);
        press(fama, Canvas.DOWN);
        assertEquals(0, Phone.field(fama.menuCanvas, "cursor"));

        // The cursor is on item 0, not on the Sound line, so left and right leave the volume at
        // its starting 5.
        press(fama, Canvas.RIGHT);
        assertEquals("left and right only act on the Sound line", 5, fama.sounds.volume);
        press(fama, Canvas.LEFT);
        assertEquals(5, fama.sounds.volume);
        // Item 2 is the Sound line, and its volume stays within 0 to 5, so six LEFTs from 5 stop
        // at 0.
        Phone.choose(fama, 2);
        press(fama, Canvas.RIGHT);
        assertEquals("at most 5", 5, fama.sounds.volume);
        for (int i = 0; i < 6; i++) {
            press(fama, Canvas.LEFT);
        }
        assertEquals("at least 0", 0, fama.sounds.volume);
        press(fama, Canvas.RIGHT);
        assertEquals(1, fama.sounds.volume);

        // FIRE on the Sound line flips Stage.soundOn and the item's label together; the music
        // stops or starts a little later, hence the waits.
        press(fama, Canvas.FIRE);
        assertFalse(Stage.soundOn);
        assertEquals("Sound OFF", items(fama)[2]);
        Phone.waitFor("the music to stop", () -> fama.menuCanvas.bgm.getState() != Player.STARTED);
        press(fama, Canvas.FIRE);
        assertTrue(Stage.soundOn);
        assertEquals("Sound ON", items(fama)[2]);
        Phone.waitFor("the music again", () -> fama.menuCanvas.bgm.getState() == Player.STARTED);
    }

    @Test
    public void theJumpSoundPlaysOnlyWithSoundOn() {
        // The plain toMenu answers no sound, so the first jump plays nothing until soundOn is set
        // by hand; two jumps DOWN from the starting cell 9 end on 11.
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        Phone.jump(fama, Canvas.DOWN);
        assertFalse(fama.menuCanvas.sound.getState() == Player.STARTED);
        Stage.soundOn = true;
        Phone.jump(fama, Canvas.DOWN);
        assertEquals(Player.STARTED, fama.menuCanvas.sound.getState());
        assertEquals(11, game.player.cell);
    }

    @Test
    public void instructionsShowFiveAnimatedPagesAndStarGoesBackToTheMenu() {
        Fama fama = Phone.toMenu();
        // Item 1 opens the Instructions on its own screen, which runs under tick mode 3.
        Phone.select(fama, 1);
        Phone.waitFor("the instructions", () -> fama.display.getCurrent() == fama.instructions && fama.tickTask.mode == 3);
        MenuScreen pages = fama.instructions;
        assertEquals(0, pages.screen);
        // # turns the page; page 1 animates the scientist, who jumps from cell 9 to the cell one
        // column on.
        pages.keyPressed(Canvas.KEY_POUND);
        assertEquals(1, pages.screen);
        Phone.waitFor("the scientist to jump down a coffin", () -> pages.scientist.cell == 9 + fama.mapLoader.columns);
        pages.keyPressed(Canvas.KEY_POUND);
        pages.keyPressed(Canvas.KEY_POUND);
        pages.keyPressed(Canvas.KEY_POUND);
        assertEquals(4, pages.screen);
        // Five pages wrap round: # on page 4 goes back to page 0 and puts the scientist back on
        // cell 9.
        pages.keyPressed(Canvas.KEY_POUND);
        assertEquals("after the fifth page the first", 0, pages.screen);
        assertEquals(9, pages.scientist.cell);

        // * leaves the Instructions for menu screen 3 under tick mode 0, and the menu's background
        // image has to be loaded again.
        pages.keyPressed(Canvas.KEY_STAR);
        Phone.waitFor("the main menu", () -> fama.display.getCurrent() == fama.menuCanvas && fama.tickTask.mode == 0);
        assertEquals(3, GameCanvas2.currentScreen);
        assertNotNull("the menu's images are loaded again", Phone.field(fama.menuCanvas, "menuBackgroundImage"));
    }

    @Test
    public void aboutShowsItsTextAndStarOrFireGoBack() {
        Fama fama = Phone.toMenu();
        // Item 5 is About, screen 15; * or FIRE both return to screen 3, and since the cursor is
        // still on item 5, FIRE opens it again.
        Phone.select(fama, 5);
        assertEquals(15, GameCanvas2.currentScreen);
        assertEquals("About Example Games", Phone.field(fama.menuCanvas, "titleText"));
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(3, GameCanvas2.currentScreen);

        press(fama, Canvas.FIRE);
        assertEquals(15, GameCanvas2.currentScreen);
        press(fama, Canvas.FIRE);
        assertEquals(3, GameCanvas2.currentScreen);
    }

    @Test
    public void exitFromTheMainMenuEndsTheMidlet() {
        Fama fama = Phone.toMenu();
        // Item 6 of the main menu, like item 3 of the in-game menu below, ends the MIDlet, after
        // which MicroEmulator holds no context for it.
        Phone.select(fama, 6);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(fama) == null);
    }

    @Test
    public void exitFromTheInGameMenuEndsTheMidlet() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        Phone.inGameMenu(fama);
        Phone.select(fama, 3);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getMIDletContext(fama) == null);
    }

    @Test
    public void thePhonesPauseStopsTheMusicAndItsResumeShowsTheMenuOrTheRunningGame() throws Exception {
        // Sound is on here so that pauseApp has music to stop; startApp at the menu shows the menu
        // again and restarts its music.
        Fama fama = Phone.toMenu(Canvas.KEY_STAR);
        MIDletAccess phone = MIDletBridge.getMIDletAccess(fama);
        Phone.waitFor("the menu music", () -> fama.menuCanvas.bgm.getState() == Player.STARTED);
        phone.pauseApp();
        assertFalse(fama.menuCanvas.bgm.getState() == Player.STARTED);
        phone.startApp();
        Phone.waitFor("the menu again", () -> fama.display.getCurrent() == fama.menuCanvas);
        Phone.waitFor("the menu music", () -> fama.menuCanvas.bgm.getState() == Player.STARTED);

        GameScreen game = Phone.startGame(fama);
        Phone.jump(fama, Canvas.DOWN);
        assertEquals(Player.STARTED, fama.menuCanvas.sound.getState());
        // Even after a pause mid-game with the menu canvas put on the display, startApp brings the
        // game canvas back, and a rising spawnTimer shows the game ticking again.
        phone.pauseApp();
        assertFalse(fama.menuCanvas.sound.getState() == Player.STARTED);
        fama.display.setCurrent(fama.menuCanvas);
        phone.startApp();
        Phone.waitFor("the game again", () -> fama.display.getCurrent() == fama.playCanvas);
        int timer = game.spawnTimer;
        Phone.waitFor("the game to go on", () -> game.spawnTimer > timer);
        assertSame(fama.playCanvas, fama.display.getCurrent());
    }
}
