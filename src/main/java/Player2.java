/*
 * Drives one player figure across a grid of cells held by the game's map loader. update advances a
 * numbered state machine once per tick, paint draws the current frame, and moveDown starts a
 * downward hop when called. Each move is an eight-tick hop that ends by snapping the pixel
 * position onto the target cell's screen coordinates and scoring the landing cell. Scored cells
 * are counted in a static counter on GameScreen, and reaching 28 grants a bonus and starts a level
 * transition. Before the state machine runs, update also checks for the bonus pickup and for
 * collisions with the screen's reapers. The sprite must exist, through reset or loadSprite, before
 * paint is called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

public final class Player2 {
    /**
     * Owning game object; every map, screen, sound and tick reference in this class is reached
     * through it.
     */
    Fama game;
    public Player2(Fama game) {
        this.game = game;
    }


    /**
     * Pixel position in map space. reset and every landing set it to the cell's screen coordinates
     * with 10 added to y, and paint adds the camera offset to it.
     */
    int posX;
    int posY;
    /**
     * Sprite frame index. Idle, hop, knock-down and balloon states each use their own frames
     * between 0 and 15.
     */
    int frame;
    /**
     * Set when a star hit ends. While it is set, reaper collisions are skipped and paint hides the
     * sprite on every fifth tick, until blinkTicks reaches 50.
     */
    boolean hurt;
    /**
     * Set by picking up the active bonus. While it is set, meeting a reaper scores 100 and knocks
     * the reaper away instead of knocking the player down. reset clears it.
     */
    boolean invulnerable;
    /**
     * Cycles 0 to 3 in update; its parity alternates the two balloon images.
     */
    int animTick;
    /**
     * Cloud scroll offset, wrapping to 0 after reaching the cloud image width minus one.
     */
    int scrollX;
    Sprite sprite;
    /**
     * Index into the map loader's row-major arrays. A sideways step is plus or minus 1, and a step
     * of one row is plus or minus columns.
     */
    int cell;
    /**
     * 0 to 3 are idle facings. 4 to 7 are hops to cell-1, cell+1, cell+columns and cell-columns. 8
     * and 9 are knock-downs, 10 and 11 are balloon rides back to cell 9, 12 and 13 are star hits,
     * and 14 and 15 show the hit image before a knock-down.
     */
    int state;
    /**
     * Update ticks spent in the current state. Looping or changing states resets it, and paint
     * reads it for star timing and blinking.
     */
    int stateTicks;

    /**
     * Counts update ticks while hurt; at 50 the hurt flag is cleared.
     */
    private int blinkTicks;


    /**
     * Creates the sprite from the 42 by 48 frame sheet only on the first call, so reset can run at
     * every restart without reloading the image.
     */
    final void loadSprite() {
        try {
            if(this.sprite == null) {
            this.sprite = new Sprite(Image.createImage("/man.png"), 42, 48);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Puts the player back on cell 9, idle in state 2, and clears hurt, invulnerable and both tick
     * counters. It marks that cell as opened and sets the shared opened counter to 1 so the start
     * cell counts toward the total.
     */
    final void reset() {
        this.invulnerable = false;
        this.hurt = false;
        this.frame = 0;
        this.cell = 9;
        this.blinkTicks = 0;
        this.state = 2;
        this.stateTicks = 0;
        // 2 is the opened value that landings also write, so landing on the start cell later
        // scores nothing.
        this.game.mapLoader.cells[this.cell] = 2;
        this.game.mapLoader.flags[this.cell] = 0;
        GameScreen.openedCount = 1;
        this.posX = this.game.mapLoader.screenX[this.cell];
        // The extra 10 pixels match the y offset that every landing applies.
        this.posY = this.game.mapLoader.screenY[this.cell] + 10;
        this.loadSprite();

    }

    /**
     * Sets the flip, frame and position for the current state and draws any balloon or star
     * overlay. It then draws the shadow, and either the sprite or the hit image. Transform 2 is
     * the MIDP horizontal mirror and 0 leaves the image unchanged; anchor 20 is top plus left.
     */
    final void paint(Graphics g, int camX, int camY) {
        switch(this.state) {
        // This idle facing only repositions for frames 11 and 12; any other frame keeps the
        // sprite's previous position.
        case 0:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            switch(this.frame) {
            case 11:
                this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 35 - 2);
                break;
            case 12:
                this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 35 - 2);
            }
            break;
        case 1:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            break;
        case 2:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            break;
        // Mirrored idle facing; frames 11 and 12 need slightly different x offsets once flipped.
        case 3:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            switch(this.frame) {
            case 11:
                this.sprite.setPosition(this.posX + camX - 7, this.posY + camY - 34 - 2);
                break;
            case 12:
                this.sprite.setPosition(this.posX + camX - 6, this.posY + camY - 34 - 2);
            }
            break;
        // The left hop and the downward hop share one unflipped offset, 8 pixels left of the base
        // x.
        case 4:
        case 6:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
            break;
        case 5:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 3, this.posY + camY - 33 - 2);
            break;
        case 7:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            break;
        case 8:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            break;
        case 9:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            break;
        // Balloon ride drawn unflipped. Frames 5 to 7 sit 8 pixels left, and the balloon above the
        // head alternates between two images on each tick by animTick parity.
        case 10:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            switch(this.frame) {
            case 5:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
                break;
            case 6:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
                break;
            case 7:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
            }

            if (this.animTick % 2 == 0) {

                Stage.drawImage(g, this.game.playCanvas.balloon1Img, this.posX + camX - 10, this.posY + camY - 40, 20);
            } else {

                // Centres the second balloon image on the first by adding half the width
                // difference; for example, widths 20 and 16 shift it 2 pixels right.
                Stage.drawImage(g, this.game.playCanvas.balloon2Img, this.posX + camX - 10 + this.game.playCanvas.balloon1Img.getWidth() / 2 - this.game.playCanvas.balloon2Img.getWidth() / 2, this.posY + camY - 40, 20);
            }
            break;
        case 11:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            // Base position for the mirrored ride; the frame switch below overrides it for frames
            // 5 to 7.
            this.sprite.setPosition(this.posX + camX - 10, this.posY + camY - 33 - 2);
            switch(this.frame) {
            case 5:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
                break;
            case 6:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
                break;
            case 7:
                this.sprite.setPosition(this.posX + camX - 8, this.posY + camY - 33 - 2);
            }

            if (this.animTick % 2 == 0) {

                Stage.drawImage(g, this.game.playCanvas.balloon1Img, this.posX + camX - 10, this.posY + camY - 40, 20);
            } else {

                Stage.drawImage(g, this.game.playCanvas.balloon2Img, this.posX + camX - 10 + this.game.playCanvas.balloon1Img.getWidth() / 2 - this.game.playCanvas.balloon2Img.getWidth() / 2, this.posY + camY - 40, 20);
            }
            break;
        // Star hit, mirrored. star0 shows on ticks 0 to 4 and 10 to 14, star1 on ticks 5 to 9 and
        // 15 to 19, and nothing from tick 20. Both stars rise one pixel every three ticks.
        case 12:
            this.sprite.setTransform(2);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            if (this.stateTicks >= 5 && (this.stateTicks < 10 || this.stateTicks >= 15)) {
                if ((this.stateTicks >= 5 && this.stateTicks < 10 || this.stateTicks >= 15 && this.stateTicks < 20)) {
                    Stage.drawImage(g, this.game.playCanvas.star1Img, this.posX + camX - 12, this.posY + camY - 55 - this.stateTicks / 3, 20);
                }
            } else {
                Stage.drawImage(g, this.game.playCanvas.star0Img, this.posX + camX - 22, this.posY + camY - 55 - this.stateTicks / 3, 20);
            }
            break;
        // Same star effect for the unflipped facing on a four-tick rhythm: star0 on ticks 0 to 3,
        // 8 to 11 and 16 to 19, star1 on ticks 4 to 7 and 12 to 15.
        case 13:
            this.sprite.setTransform(0);
            this.sprite.setFrame(this.frame);
            this.sprite.setPosition(this.posX + camX - 5, this.posY + camY - 33 - 2);
            if (this.stateTicks >= 4 && (this.stateTicks < 8 || this.stateTicks >= 12) && (this.stateTicks < 16 || this.stateTicks >= 20)) {
                if ((this.stateTicks >= 4 && this.stateTicks < 8 || this.stateTicks >= 12 && this.stateTicks < 16)) {
                    Stage.drawImage(g, this.game.playCanvas.star1Img, this.posX + camX + 4, this.posY + camY - 55 - this.stateTicks / 3, 20);
                }
            } else {
                Stage.drawImage(g, this.game.playCanvas.star0Img, this.posX + camX - 6, this.posY + camY - 55 - this.stateTicks / 3, 20);
            }
        }

        // No shadow is drawn for frame 10, the last knock-down frame, or during either balloon
        // ride.
        if (this.frame != 10 && this.state != 11 && this.state != 10) {
            Stage.drawImage(g, this.game.playCanvas.manShadowImg, this.posX + camX + 7, this.posY + camX + 2 - 180, 20);
        }

        // States 14 and 15 draw the hit image in place of the sprite.
        if (this.state < 14) {
            // While hurt the sprite blinks
            if (!this.hurt) {
                this.sprite.paint(g);
            } else if (this.stateTicks % 5 != 0) {
                this.sprite.paint(g);
            }
        } else {
            Stage.drawImage(g, this.game.playCanvas.hitImg, this.posX + camX - 12 - 5, this.posY + camX - 180 - 49 + 18, 20);
        }

    }

    /**
     * Starts a downward hop (state 6) only from idle states 0 to 3, and only when the cell one row
     * below exists and is nonzero. Otherwise it turns the player to idle state 2 with the bob
     * restarted. Calls made during a hop, fall, ride or hit do nothing.
     */
    final void moveDown() {
        if (this.state < 4) {
            if (this.cell + this.game.mapLoader.columns < this.game.mapLoader.cells.length && this.game.mapLoader.cells[this.cell + this.game.mapLoader.columns] != 0) {
                this.state = 6;
                this.frame = 2;
                this.stateTicks = 0;
            } else {
                this.frame = 0;
                this.stateTicks = 0;
                this.state = 2;
            }
        }

    }

    /**
     * Advances one tick. Unless the tick task's mode is 3, it checks the bonus pickup and reaper
     * collisions and steps animTick and the cloud scroll. After that it always advances
     * stateTicks, the hurt timer and the state machine.
     */
    final void update() {
        if (this.game.tickTask.mode != 3) {

            // Each reaper is tested against the screen's player. A test is skipped after a lost
            // life, while hurt, and for a reaper that is inactive or has a negative moveState.
            for(int i = 0; i < this.game.playCanvas.reapers.length; ++i) {
                GameScreen gamescreen;
                gamescreen = this.game.playCanvas;
                // Reaching the active bonus makes the player invulnerable and starts the flash
                if (gamescreen.level >= 9 && !gamescreen.lifeLost && gamescreen.bonus.active && gamescreen.bonus.phase > 0 && gamescreen.player.cell == gamescreen.bonus.index) {
                    // Clearing active makes the pickup fire once, and the flash starts at the
                    // bonus position.
                    gamescreen.bonus.active = false;
                    gamescreen.player.invulnerable = true;
                    gamescreen.flashX = gamescreen.bonus.x;
                    gamescreen.flashY = gamescreen.bonus.y;
                    gamescreen.flashStep = 0;
                }

                // A Reaper meeting the player either knocks the player down or, when invulnerable, is knocked away
                if (!gamescreen.lifeLost && !gamescreen.player.hurt && gamescreen.reapers[i].active && gamescreen.reapers[i].moveState >= 0) {
                    // Idle states need the reaper on the same cell. Hop states need it on the
                    // hop's target cell with one particular moveState.
                    switch(gamescreen.player.state) {
                    case 0:
                    case 1:
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell) {
                            if (!gamescreen.player.invulnerable) {
                                // From idle 0 and 1 the player falls into knock-down 9, and from 2
                                // and 3 into knock-down 8. The reaper is disabled with moveState
                                // -12.
                                gamescreen.player.state = 9;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                // Math.abs of nextInt() % 4 is 0 to 3, so a knocked-away reaper
                                // gets a moveState between -13 and -16.
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            // Both outcomes restart the reaper's move counter.
                            gamescreen.reapers[i].moveCount = 0;
                        }
                        break;
                    case 2:
                    case 3:
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell) {
                            if (!gamescreen.player.invulnerable) {
                                gamescreen.player.state = 8;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            gamescreen.reapers[i].moveCount = 0;
                        }
                        break;
                    case 4:
                        // Hopping toward cell-1, the player only meets a reaper standing on cell-1
                        // with moveState 5.
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell - 1 && gamescreen.reapers[i].moveState == 5) {
                            if (!gamescreen.player.invulnerable) {
                                gamescreen.player.state = 9;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            gamescreen.reapers[i].moveCount = 0;
                        }
                        break;
                    case 5:
                        // Mirror of the state 4 test: the target is cell+1 and the reaper's
                        // moveState must be 4.
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell + 1 && gamescreen.reapers[i].moveState == 4) {
                            if (!gamescreen.player.invulnerable) {
                                gamescreen.player.state = 9;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            gamescreen.reapers[i].moveCount = 0;
                        }
                        break;
                    case 6:
                        // Downward hop: the target is one row below, the reaper's moveState must
                        // be 7, and a hit leads to knock-down 8.
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell + gamescreen.midlet.mapLoader.columns && gamescreen.reapers[i].moveState == 7) {
                            if (!gamescreen.player.invulnerable) {
                                gamescreen.player.state = 8;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            gamescreen.reapers[i].moveCount = 0;
                        }
                        break;
                    case 7:
                        // Upward hop: the target is one row above, and the reaper's moveState must
                        // be 6.
                        if (gamescreen.reapers[i].cell == gamescreen.player.cell - gamescreen.midlet.mapLoader.columns && gamescreen.reapers[i].moveState == 6) {
                            if (!gamescreen.player.invulnerable) {
                                gamescreen.player.state = 8;
                                gamescreen.player.frame = 8;
                                gamescreen.player.stateTicks = 0;
                                gamescreen.reapers[i].moveState = -12;
                                gamescreen.reapers[i].active = false;
                                gamescreen.endingKind = 0;
                            } else {
                                gamescreen.midlet.playCanvas.addPoints(100);
                                gamescreen.reapers[i].moveState = -13 - Math.abs(gamescreen.random.nextInt() % 4);
                            }

                            gamescreen.reapers[i].moveCount = 0;
                        }
                    }
                }
            }

            // Counts 0, 1, 2, 3, then back to 0.
            if (this.animTick < 3) {
                ++this.animTick;
            } else {
                this.animTick = 0;
            }

            if (this.scrollX < this.game.playCanvas.bgCloudImg.getWidth() - 1) {
                ++this.scrollX;
            } else {
                this.scrollX = 0;
            }
        }

        // stateTicks and the hurt timer keep running even while mode is 3.
        ++this.stateTicks;
        if (this.hurt) {
            ++this.blinkTicks;
            // After 50 ticks of blinking the player can be hit by reapers again.
            if (this.blinkTicks >= 50) {
                this.hurt = false;
                this.blinkTicks = 0;
            }
        }

        switch(this.state) {
        case 0:
        case 1:
        case 2:
        case 3:
            // Idle bob: the frame goes up by one at tick 5 and back down at tick 10, where the
            // counter restarts, giving a ten-tick loop over two frames.
            if (this.stateTicks == 5) {
                ++this.frame;
            } else if (this.stateTicks == 10) {
                --this.frame;
                this.stateTicks = 0;
            }
            break;
        case 4:
            // The hop to cell-1 has four steps. Tick 2 plays the jump sound and lifts the sprite
            // 30 up and 10 left, tick 4 lifts it 10 more, tick 6 snaps onto the target cell, and
            // tick 8 commits the move.
            if (this.stateTicks == 2) {
                try {
                    if (Stage.soundOn) {
                        this.game.menuCanvas.sound.start();
                        // The volume is applied after start, using the game's volume setting times
                        // 20.
                        this.game.menuCanvas.soundVolume.setLevel(20 * this.game.sounds.volume);
                    }
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                this.posX -= 10;
                this.posY -= 30;
                this.frame = 14;
            } else if (this.stateTicks == 4) {
                this.frame = 15;
                this.posX -= 4;
                this.posY -= 10;
            } else if (this.stateTicks == 6) {
                // From this tick the drawn position already belongs to cell-1 while cell still
                // holds the old index.
                this.posX = this.game.mapLoader.screenX[this.cell - 1];
                this.posY = this.game.mapLoader.screenY[this.cell - 1] + 10;
                this.frame = 13;
            } else if (this.stateTicks == 8) {
                // Commits the move: the player idles facing state 0, then the landing cell is
                // scored.
                --this.cell;
                this.state = 0;
                this.frame = 11;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    // Landing rules. Values 1 and 3 score 25, become opened value 2 with the flag
                    // cleared, and raise the opened counter; 3 also lowers the water count. 2 and
                    // unknown values do nothing. 4 and 5 are set to 0 and start a balloon ride
                    // back to cell 9.
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        // Opening the 28th cell, including the start cell counted by reset, adds
                        // 1000 points and starts the level transition.
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;

                        }
                    case 2:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        // Only value 3 cells lower the water count.
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                        break;
                    case 4:
                    case 5:
                        this.game.mapLoader.cells[this.cell] = 0;
                        this.state = 11;
                        this.frame = 5;
                    }
                }
            }
            break;
        // The hop to cell+1 moves the sprite right and down through frames 4, 3 and 2, then lands
        // idle in state 1 with frame 0. On this hop, values 4 and 5 are left untouched.
        case 5:
            if (this.stateTicks == 2) {
                try {
                    if (Stage.soundOn) {
                        this.game.menuCanvas.sound.start();
                        this.game.menuCanvas.soundVolume.setLevel(20 * this.game.sounds.volume);
                    }
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                this.posX += 12;
                this.posY += 8;
                this.frame = 4;
            } else if (this.stateTicks == 4) {
                this.frame = 3;
                this.posX += 4;
                this.posY += 8;
            } else if (this.stateTicks == 6) {
                // Snaps onto the screen position of cell+1 before the index changes at tick 8.
                this.posX = this.game.mapLoader.screenX[this.cell + 1];
                this.posY = this.game.mapLoader.screenY[this.cell + 1] + 10;
                this.frame = 2;
            } else if (this.stateTicks == 8) {
                ++this.cell;
                this.state = 1;
                this.frame = 0;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                        break;
                    case 2:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    }
                }
            }
            break;
        // The hop one row down moves the sprite left and down, then lands idle in state 2. When
        // moveDown started it, the row below was known to exist.
        case 6:
            if (this.stateTicks == 2) {
                try {
                    if (Stage.soundOn) {
                        this.game.menuCanvas.sound.start();
                        this.game.menuCanvas.soundVolume.setLevel(20 * this.game.sounds.volume);
                    }
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                this.posX -= 12;
                this.posY += 8;
                this.frame = 4;
            } else if (this.stateTicks == 4) {
                this.frame = 3;
                this.posX -= 4;
                this.posY += 8;
            } else if (this.stateTicks == 6) {
                // The target is cell+columns, the same cell that moveDown checked.
                this.posX = this.game.mapLoader.screenX[this.cell + this.game.mapLoader.columns];
                this.posY = this.game.mapLoader.screenY[this.cell + this.game.mapLoader.columns] + 10;
                this.frame = 2;
            } else if (this.stateTicks == 8) {
                this.cell += this.game.mapLoader.columns;
                this.state = 2;
                this.frame = 0;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                        break;
                    case 2:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    }
                }
            }
            break;
        // The hop one row up moves the sprite right and up through frames 14, 15 and 13, then
        // lands idle in state 3. Like the cell-1 hop, landing on value 4 or 5 empties the cell and
        // starts the ride in state 10.
        case 7:
            if (this.stateTicks == 2) {
                try {
                    if (Stage.soundOn) {
                        this.game.menuCanvas.sound.start();
                        this.game.menuCanvas.soundVolume.setLevel(20 * this.game.sounds.volume);
                    }
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                this.posX += 10;
                this.posY -= 30;
                this.frame = 14;
            } else if (this.stateTicks == 4) {
                this.frame = 15;
                this.posX += 4;
                this.posY -= 10;
            } else if (this.stateTicks == 6) {
                this.posX = this.game.mapLoader.screenX[this.cell - this.game.mapLoader.columns];
                this.posY = this.game.mapLoader.screenY[this.cell - this.game.mapLoader.columns] + 10;
                this.frame = 13;
            } else if (this.stateTicks == 8) {
                // Commits the upward move by one full row.
                this.cell -= this.game.mapLoader.columns;
                this.state = 3;
                this.frame = 11;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    case 2:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                        break;
                    case 4:
                    case 5:
                        this.game.mapLoader.cells[this.cell] = 0;
                        this.state = 10;
                        this.frame = 5;
                    }
                }
            }
            break;
        // Knock-down: every 5 ticks the frame steps from 8 to 9 to 10, and frame 10 drops the
        // sprite 11 pixels and shifts it 3 left. On the third step the frame would reach 11, so it
        // is held at 10 and loseLife is called. While the state stays 8, each later five-tick step
        // takes that branch again.
        case 8:
            if (this.stateTicks == 5) {
                if (this.frame < 11) {
                    ++this.frame;
                    if (this.frame == 10) {
                        this.posX -= 3;
                        this.posY += 11;
                    } else if (this.frame == 11) {
                        this.frame = 10;
                        this.game.playCanvas.loseLife();
                    }
                }

                this.stateTicks = 0;
            }
            break;
        // Same knock-down for the mirrored facing; frame 10 shifts the sprite 3 pixels right.
        case 9:
            if (this.stateTicks == 5) {
                if (this.frame < 11) {
                    ++this.frame;
                    if (this.frame == 10) {
                        this.posX += 3;
                        this.posY += 11;
                    } else if (this.frame == 11) {
                        this.frame = 10;
                        this.game.playCanvas.loseLife();
                    }
                }

                this.stateTicks = 0;
            }
            break;
        // Balloon frames cycle 5, 6, 7, 6 on a 16-tick loop, independent of the movement below.
        case 10:
            if (this.stateTicks == 4) {
                this.frame = 6;
            } else if (this.stateTicks == 8) {
                this.frame = 7;
            } else if (this.stateTicks == 12) {
                this.frame = 6;
            } else if (this.stateTicks == 16) {
                this.frame = 5;
                this.stateTicks = 0;
            }

            // The ride first rises 2 pixels per tick while drifting 1 left, until at or above cell
            // 9's screen y. It then slides 2 left per tick until at or left of cell 9's x, then
            // snaps onto cell 9 and scores it like a landing. For example, starting 6 below and 30
            // right of the target takes 3 rising ticks, 14 sliding ticks and one snap.
            if (this.posY > this.game.mapLoader.screenY[9]) {
                this.posY -= 2;
                --this.posX;
            } else if (this.posX > this.game.mapLoader.screenX[9]) {
                this.posX -= 2;
            } else {
                this.posX = this.game.mapLoader.screenX[9];
                this.posY = this.game.mapLoader.screenY[9] + 10;
                this.cell = 9;
                this.state = 2;
                this.frame = 0;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    case 2:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    }
                }
            }
            break;
        // Mirror of the state 10 ride, started from the cell-1 hop: it drifts right while rising,
        // then slides right, and lands facing state 1.
        case 11:
            if (this.stateTicks == 4) {
                this.frame = 6;
            } else if (this.stateTicks == 8) {
                this.frame = 7;
            } else if (this.stateTicks == 12) {
                this.frame = 6;
            } else if (this.stateTicks == 16) {
                this.frame = 5;
                this.stateTicks = 0;
            }

            if (this.posY > this.game.mapLoader.screenY[9]) {
                this.posY -= 2;
                ++this.posX;
            } else if (this.posX < this.game.mapLoader.screenX[9]) {
                this.posX += 2;
            } else {
                this.posX = this.game.mapLoader.screenX[9];
                this.posY = this.game.mapLoader.screenY[9] + 10;
                this.cell = 9;
                this.state = 1;
                this.frame = 0;
                this.stateTicks = 0;
                if (this.frame != 8) {
                    switch(this.game.mapLoader.cells[this.cell]) {
                    case 1:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    case 2:
                    default:
                        break;
                    case 3:
                        this.game.playCanvas.addPoints(25);
                        this.game.mapLoader.cells[this.cell] = 2;
                        this.game.mapLoader.flags[this.cell] = 0;
                        ++GameScreen.openedCount;
                        --GameScreen.waterCount;
                        if (GameScreen.openedCount == 28) {
                            this.game.playCanvas.addPoints(1000);
                            this.game.playCanvas.transitioning = true;
                        }
                    }
                }
            }
            break;


        case 12:
        case 13:
            // After the hit animation the player returns to its cell and blinks for a while
            if (this.stateTicks >= 20) {
                // Setting hurt starts the 50-tick blink and makes update skip reaper checks.
                this.hurt = true;
                this.stateTicks = 0;
                this.frame = 0;
                this.blinkTicks = 0;
                this.state = 2;
                // Snaps back onto the current cell, discarding any offset left from the hit.
                this.posX = this.game.mapLoader.screenX[this.cell];
                this.posY = this.game.mapLoader.screenY[this.cell] + 10;
            }
            break;
        // Shows the hit image for 10 ticks, then enters the knock-down that ends in loseLife; 14
        // leads to state 8 and 15 to state 9.
        case 14:
            if (this.stateTicks >= 10) {
                this.state = 8;
                this.frame = 8;
                this.stateTicks = 0;
            }
            break;
        case 15:
            if (this.stateTicks >= 10) {
                this.state = 9;
                this.frame = 8;
                this.stateTicks = 0;
            }
        }

    }
}
