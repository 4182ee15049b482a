/*
 * Plays real levels through Phone with key presses and checks the rules by the game's fields:
 * jumps that open coffins, bats, Reapers and lost lives, pause, the in-game menu, rain clouds, the
 * bonus and lightning. Several tests pause with # so that a change made by hand to a cell, a
 * Reaper or the score lands between ticks, then unpause with # again. Levels after the first are
 * reached through Phone.playLevel, which wins level 0 and sets the level number before Next Level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Playing a level, its dangers, pause and the in-game menu. */
public class PlayTest {

    @Test
    public void aLevelIsPlayedWithTheArrowKeysToTheResultAndTheNextLevel() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        // Each level starts the scientist on cell 9, at an edge where an UP jump only turns him
        // round.
        assertEquals(9, game.player.cell);

        Phone.jump(fama, Canvas.UP);
        assertEquals("an edge only turns him", 9, game.player.cell);
        // A jump onto a closed coffin opens it, setting its cell value to 2, and scores 25 points.
        Phone.jump(fama, Canvas.DOWN);
        assertEquals(10, game.player.cell);
        assertEquals(2, fama.mapLoader.cells[10]);
        assertEquals(25, game.points);
        Phone.jump(fama, Canvas.DOWN);
        Phone.jump(fama, Canvas.DOWN);
        // This RIGHT jump meets a bat, which carries him back to cell 9 and leaves cell 4 empty,
        // value 0.
        Phone.jump(fama, Canvas.RIGHT);
        assertEquals("a bat carries him back", 9, game.player.cell);
        assertEquals("the bat is gone", 0, fama.mapLoader.cells[4]);

        // clearLevel plays until the level ends; the score is 25 for each of the 27 coffins plus
        // 1000, so 675 + 1000 = 1675.
        Phone.clearLevel(fama);
        Phone.showing(fama, 41);
        assertFalse(game.gameOver);
        assertEquals(27 * 25 + 1000, game.score);
        assertEquals("(#)Next Level", Phone.field(fama.menuCanvas, "secondaryLabel"));

        // # takes Next Level: level 1 uses variant 1 and a Reaper interval of 8, and the coffins
        // are closed again, so cell 10 is back to 1.
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        Phone.playing(fama);
        assertEquals(1, game.level);
        assertEquals(1, game.variant);
        assertEquals(8, game.reaperInterval);
        assertEquals(9, game.player.cell);
        assertEquals(1, fama.mapLoader.cells[10]);
    }

    @Test
    public void reapersKnockHimDownUntilTheGameIsOverAndPlayAgainStartsOver() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        // DOWN then LEFT takes him from 9 to 10 and on to 18, in a Reaper's row; after that the
        // test only waits while the Reapers take his lives.
        Phone.jump(fama, Canvas.DOWN);
        Phone.jump(fama, Canvas.LEFT);
        assertEquals("in the Reaper's row, right of where it drops", 18, game.player.cell);

        Phone.waitFor("a Reaper to knock him down", () -> game.lives == 2);
        assertTrue(game.lifeLost);
        // After each lost life he blinks (hurt) before he can be hit again; at 0 lives the result
        // screen 41 offers Play Again.
        Phone.waitFor("the blinking after the lost life", () -> game.player.hurt);
        Phone.waitFor("the game to end", () -> game.gameOver);
        Phone.showing(fama, 41);
        assertEquals(0, game.lives);
        assertEquals("(#)Play Again", Phone.field(fama.menuCanvas, "secondaryLabel"));

        // Play Again restarts level 0 with 3 lives and a score of 0.
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        Phone.playing(fama);
        assertEquals(0, game.level);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        assertFalse(game.gameOver);
    }

    @Test
    public void pauseFreezesTheGameAndTheMenuContinuesTheSameLevel() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        Phone.jump(fama, Canvas.DOWN);

        // # pauses the game: spawnTimer stays still over 300 ms, and a second # lets it rise
        // again.
        game.keyPressed(Canvas.KEY_POUND);
        assertTrue(game.paused);
        int timer = game.spawnTimer;
        Phone.sleep(300);
        assertEquals("nothing moves while paused", timer, game.spawnTimer);
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the game to go on", () -> game.spawnTimer > timer);

        Phone.inGameMenu(fama);
        // FIRE on the in-game menu's first item continues the same level, keeping his cell, the
        // opened coffin and the points.
        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.FIRE));
        Phone.playing(fama);
        assertEquals(10, game.player.cell);
        assertEquals(2, fama.mapLoader.cells[10]);
        assertEquals(25, game.points);
        assertFalse(game.exiting);
    }

    @Test
    public void theInGameMenuStartsANewGameOrGoesToTheMainMenuWhoseContinueResumes() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        Phone.jump(fama, Canvas.DOWN);
        Phone.inGameMenu(fama);
        // Item 1, New Game, starts over on cell 9 with no points; item 2 leads to the main menu,
        // whose first item now reads Continue and resumes with the earlier jump kept.
        Phone.select(fama, 1);
        Phone.playing(fama);
        assertEquals("New Game starts over", 9, game.player.cell);
        assertEquals(0, game.points);

        Phone.jump(fama, Canvas.DOWN);
        Phone.inGameMenu(fama);
        Phone.select(fama, 2);
        Phone.waitFor("the main menu", () -> GameCanvas2.currentScreen == 3);
        assertEquals("Continue", ((String[]) Phone.field(fama.menuCanvas, "itemList"))[0]);
        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.FIRE));
        Phone.playing(fama);
        assertEquals(10, game.player.cell);
        assertEquals(25, game.points);
    }

    @Test
    public void rainCloudsTurnCoffinsToWaterFromLevelSixAndHeOpensThemAgain() {
        Fama fama = Phone.toMenu();
        // Level 6 has three Reapers and rain clouds; waterCount counts the cells turned to water
        // (value 3), and the loop below finds the first of them.
        GameScreen game = Phone.playLevel(fama, 6);
        assertEquals(3, game.reaperCount);
        int opened = GameScreen.openedCount;
        Phone.waitFor(60000, "rain on a coffin", () -> GameScreen.waterCount > 0);
        int water = 0;
        while (fama.mapLoader.cells[water] != 3) {
            water++;
        }
        // Water on cell 9, the only cell counted as opened so far, lowers openedCount by one;
        // water anywhere else leaves it as it was.
        assertEquals("water closes an opened coffin", water == 9 ? opened - 1 : opened, GameScreen.openedCount);
        opened = GameScreen.openedCount;

        game.keyPressed(Canvas.KEY_POUND);
        // While the game is paused he is put on the cell just before the water, so one jump DOWN
        // lands on it, opens it again for 25 points and lowers waterCount by one.
        game.player.cell = water - 1;
        int score = game.points;
        int waterCells = GameScreen.waterCount;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.jump(fama, Canvas.DOWN);
        assertEquals(2, fama.mapLoader.cells[water]);
        assertEquals(score + 25, game.points);
        assertEquals(opened + 1, GameScreen.openedCount);
        assertEquals(waterCells - 1, GameScreen.waterCount);
    }

    @Test
    public void reapersPassHimWhileHeBlinksAndBounceOffWhileTheBonusMakesHimUntouchable() {
        Fama fama = Phone.toMenu();
        // On level 9 a Reaper is forced onto his cell while he blinks, yet he keeps all 3 lives
        // and his state stays below 8.
        GameScreen game = Phone.playLevel(fama, 9);
        Frog reaper = game.reapers[0];
        game.keyPressed(Canvas.KEY_POUND);
        game.player.hurt = true;
        reaper.start(0);
        reaper.moveState = 2;
        reaper.cell = game.player.cell;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.sleep(300);
        assertEquals(3, game.lives);
        assertTrue(game.player.state < 8);

        // Once the bonus has landed and he is standing, putting him on its cell takes it, makes
        // him invulnerable and removes the bonus.
        Phone.waitFor("the bonus to land", () -> game.bonus.active && game.bonus.phase > 0);
        Phone.waitFor("him standing", () -> !game.lifeLost && !game.player.hurt && game.player.state < 4);
        game.keyPressed(Canvas.KEY_POUND);
        game.player.cell = game.bonus.index;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the bonus taken", () -> game.player.invulnerable);
        assertFalse(game.bonus.active);

        // A Reaper that reaches him while he is invulnerable bounces off, its moveState dropping
        // to -13 or below; he gets 100 points and loses no life.
        game.keyPressed(Canvas.KEY_POUND);
        reaper.start(0);
        reaper.moveState = 2;
        reaper.cell = game.player.cell;
        int score = game.points;
        int lives = game.lives;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the Reaper to bounce off", () -> reaper.moveState <= -13);
        assertEquals(score + 100, game.points);
        assertEquals(lives, game.lives);
        Phone.waitFor("the star ring to end", () -> !game.player.invulnerable);
    }

    @Test
    public void lightningStrikesHimOnlyFromTheCloudOverHisCell() {
        Fama fama = Phone.toMenu();
        // Level 15 has clouds; flyer 0 is set up and given cell 9, his own cell, and fire() is
        // then called by hand with x values around cell 9's screenX plus 180.
        GameScreen game = Phone.playLevel(fama, 15);
        game.keyPressed(Canvas.KEY_POUND);
        Creature cloud = game.flyers[0];
        game.initFlyer(0);
        cloud.cellIndex = 9;
        cloud.x = 180 + fama.mapLoader.screenX[17];
        cloud.fire();
        assertEquals("a cloud over another row", 0, cloud.state);
        // An x exactly speed away fails the strict < test; one pixel closer strikes, setting cloud
        // state 1, player state 14 and endingKind 1.
        cloud.x = 180 + fama.mapLoader.screenX[9] + cloud.speed;
        cloud.fire();
        assertEquals("a cloud more than a step away", 0, cloud.state);
        cloud.x -= 1;
        cloud.fire();
        assertEquals(1, cloud.state);
        assertEquals(14, game.player.state);
        assertEquals(1, game.endingKind);
        // Unpausing lets the strike play out into a lost life.
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the knock-down", () -> game.lifeLost);
        assertEquals(2, game.lives);
    }

    @Test
    public void aBonusLifeComesAtTenThousandPointsWhileHeHasFewerThanFour() {
        Fama fama = Phone.toMenu();
        GameScreen game = Phone.startGame(fama);
        game.keyPressed(Canvas.KEY_POUND);
        // The score trails points by 25, so the next ticks carry the score across 10000; with 3
        // lives he gets a fourth.
        game.score = 9975;
        game.points = 10000;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the bonus life", () -> game.lives == 4);

        game.keyPressed(Canvas.KEY_POUND);
        // Crossing 20000 with 4 lives gives no extra life and no bonus message.
        game.score = 19975;
        game.points = 20000;
        game.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the score", () -> game.score == 20000);
        Phone.sleep(500);
        assertFalse(game.bonusShown);
        assertEquals(4, game.lives);
    }
}
