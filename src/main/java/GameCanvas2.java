/*
 * Drives the game's menus on a fixed 360 by 360 canvas as a state machine keyed by the static
 * currentScreen code. setScreen clears the fields the current screen used, then sets the labels,
 * positions and text lists for the next one. paint draws whatever the code selects, and for some
 * codes it acts instead of drawing: it starts a LoadThread, quits, or moves to another code for
 * the next repaint. keyPressed and selectItem turn keys into cursor moves, volume changes and
 * screen changes. Three MIDI players are created up front, and playMusic starts or stops the
 * background one according to Stage.soundOn.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds one set of layout fields that setScreen reuses across screens, so a field such as itemList
 * or primaryLabel means something different on each screen code.
 */
public final class GameCanvas2 extends Canvas {

    /**
     * Canvas pointer to the Main class.
     */
    private Fama midlet;
    /**
     * Current Screen
     */
    static int currentScreen;
    /*Variables*/
    int fill;
    /**
     * Highlighted row on screens 3 and 4; on screen 3 its value also picks the next screen, as 10
     * plus cursor.
     */
    private int cursor;
    /**
     * Top-left corner of the score table on screens 13 and 20; the header row sits here and the
     * data rows start one rowHeight lower.
     */
    private int tableX;
    private int tableY;
    private int rowHeight;
    private int rowWidth;
    /**
     * First entry of listItems shown on screen 20; the keys keep it between 0 and listItems.length
     * minus 5, so five rows stay filled.
     */
    private int listIndex;
    /**
     * Highlighted row on screen 21, which uses it in place of cursor.
     */
    private int currentSelection;
    /**
     * Optional heading for screen 20; when it is non-null it is drawn upper-cased in the top table
     * row.
     */
    String rankLine;
    /*Images*/
    private Image logoImage;
    private Image soundBackgroundImage;
    private Image splashScreenImage;
    private Image menuBackgroundImage;
    private Image highlightedTextImage;
    private Image menuManImage;
    private Image loseImage;
    private Image winImage;
    private Image scoreLabelImage;
    private Image soundOffImage;
    private Image soundOnImage;
    /**
     * Ten digit images, where index d is loaded from "/sc/d.png", used to draw the score on screen
     * 41.
     */
    private Image[] bignumImage;
    /**
     * Two-frame side animations, indexed by animFrame / 2, so animFrame must stay between 0 and 3.
     */
    private Image[] leftSideImage;
    private Image[] rightSideImage;
    /**
     * MIDI Sound
     */
    Player bgm;
    /**
     * Only created and realized here; nothing in this class starts it.
     */
    Player levelUpSound;
    /**
     * Created, realized and given a volume control here; nothing in this class starts it.
     */
    Player sound;
    /*Strings*/
    private String[] itemList;
    /**
     * Row labels for the screen 13 table, or the scrolling lines of screen 20; setScreen fills it
     * only for screen 13.
     */
    String[] listItems;
    /**
     * Second column of the screen 13 table, aligned index by index with listItems.
     */
    private String[] listScores;
    /*Loading bar*/
    int barWidth;
    /**
     * Bar geometry is set only while screen 0 is active and reset to zero when setScreen leaves
     * it.
     */
    private int barHeight;
    private int barX;
    private int barY;
    /**
     * Soft-key label positions; each screen sets its own in setScreen, and leaving the screen
     * resets them.
     */
    private int secondaryLabelX;
    private int primaryLabelX;
    private int itemX;
    private int itemY;
    private int itemSpacing;
    private int titleTextY;
    private int textIndent;
    /**
     * Package-visible frame counter for the side animations; it is divided by 2 to index the
     * two-frame arrays.
     */
    int animFrame;
    private String secondaryLabel;
    private String primaryLabel;
    private String titleText;
    /**
     * Taken from bgm once it is realized; playMusic sets its level from the shared volume each
     * time music starts.
     */
    private VolumeControl bgmVolume;
    VolumeControl soundVolume;

    /**
     * currentScreen is set to 0 before setScreen(0), so the teardown step runs the screen 0
     * branch, and then the loading-bar geometry is built.
     */
    public GameCanvas2(Fama midlet) {
        this.midlet = midlet;
        currentScreen = 0;
        fill = 0;
        cursor = 0;
        itemList = null;
        // The three intro images are freed separately when paint reaches code -3, unlike the menu
        // images, which releaseImages clears.
        soundBackgroundImage = Stage.loadImage("/soundImg.png");
        logoImage = Stage.loadImage("/fuguLogo.png");
        splashScreenImage = Stage.loadImage("/intro.png");
        // Menu images must be loaded before any menu screen paints, because those screens index
        // leftSideImage and rightSideImage directly.
        loadMenuImages();
        setScreen(0);
        try {
            bgm = Manager.createPlayer(getClass().getResourceAsStream("/intro.mid"), "audio/midi");
            levelUpSound = Manager.createPlayer(getClass().getResourceAsStream("/levelup.mid"), "audio/midi");
            sound = Manager.createPlayer(getClass().getResourceAsStream("/beep.mid"), "audio/midi");
            // If creating a player throws, the catch below only prints, so later players and
            // volume controls stay null; playMusic tolerates this because it catches every
            // Exception.
            bgm.prefetch();
            bgm.realize();
            levelUpSound.realize();
            sound.realize();
            // The volume controls are cast from getControl with the control name "VolumeControl";
            // playMusic uses bgmVolume, with levels from 0 to 100.
            bgmVolume = (VolumeControl) bgm.getControl("VolumeControl");
            levelUpSound.getControl("VolumeControl");
            soundVolume = (VolumeControl) sound.getControl("VolumeControl");
        } catch (IOException ex) {
            System.out.println("" + ex);
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        // Resets the clip on every paint, because the screen 3 volume bar narrows the clip while
        // it draws.
        g.setClip(0, 0, 360, 360);

        switch (currentScreen) {
            // Frees the intro images and then falls into case 32, so the main menu is built right
            // after the splash is dismissed.
            case -3:
                soundBackgroundImage = null;
                logoImage = null;
                splashScreenImage = null;
                // falls through
            case 32:
                // setScreen runs with currentScreen still -3 or 32, so no screen teardown happens
                // and the screen 3 redirect to 100 cannot trigger; cursor is zeroed only after
                // setScreen returns.
                setScreen(3);
                cursor = 0;
                break;

            case 0:
                // Logo with loading bar
                g.setColor(0xffffff);
                g.fillRect(0, 0, 360, 360);
                Stage.drawImage(g, logoImage, 180, 180, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xff0000);
                // Red background bar first, then black fill over it from the same left edge. With
                // barX = (360 - 100) / 2 = 130 and fill 50, the left half turns black.
                g.fillRect(barX, barY, barWidth, barHeight);
                g.setColor(0x000000);
                g.fillRect(barX, barY, fill, barHeight);
                return;

            case 1:
                // Sound on/off question
                g.setColor(0xffffff);
                g.fillRect(0, 0, 360, 360);
                Stage.drawImage(g, soundBackgroundImage, 180,
                        180, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0x000000);
                g.fillRect(0, 340, 360, 20);
                midlet.font.setStyle(0);
                // primaryLabel holds "(#)No" at x 340 and secondaryLabel holds "Yes(*)" at x 20,
                // matching the # and * handling in keyPressed.
                midlet.font.drawText(g, primaryLabel, primaryLabelX, 345, Graphics.TOP | Graphics.HCENTER, 1);
                midlet.font.drawText(g, secondaryLabel, secondaryLabelX, 345, Graphics.TOP | Graphics.HCENTER, 1);
                return;

            case 2:
                // The splash shows until FIRE or select sets code -3, which frees the image; if
                // the image is already null, this routes to -3 so the next paint opens the menu.
                if (splashScreenImage != null) {
                    playMusic(Stage.soundOn);
                    Stage.drawImage(g, splashScreenImage,
                            180, 180, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                currentScreen = -3;
                cursor = 0;
                return;

            case 3:
                // Calls bgm.start on every repaint of the menu while sound is on, and also
                // reapplies the volume level.
                playMusic(Stage.soundOn);
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);

                paintMainMenu(g, itemX, itemY, itemSpacing, cursor, Graphics.TOP | Graphics.HCENTER);

                if (Stage.soundOn) {
                    // Volume bar, filled part clipped to the current level
                    Stage.drawImage(g, soundOffImage, itemX + 31,
                            itemY + (itemSpacing * 2) + 10, Graphics.TOP | Graphics.LEFT);
                    // The bar sits beside the third menu row, which is the sound item at index 2,
                    // placed by itemY plus two itemSpacing steps.
                    g.setClip(itemX + 40,
                            itemY + (itemSpacing * 2) + 11, 5 * midlet.sounds.volume, 15);
                    Stage.drawImage(g, soundOnImage, itemX + 40,
                            itemY + (itemSpacing * 2) + 11, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, 360, 360);
                    return;
                }
                break;

            case 4:
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                paintMainMenu(g, itemX, itemY, itemSpacing, cursor, Graphics.TOP | Graphics.HCENTER);
                return;

            case 10:
                // Reached from codes 30, 31 and 100 on the next repaint. The exiting flag picks
                // loader mode 23 when a game can be continued, or 22 for a fresh start, and
                // display control moves to the loading canvas.
                Fama.state = 2;
                if (midlet.playCanvas.exiting) {
                    playMusic(false);
                    midlet.loaderThread = new LoadThread(midlet, 23);
                    midlet.loaderThread.start();
                    midlet.tickTask.mode = 2;
                    midlet.display.setCurrent(midlet.loadingCanvas);
                    return;
                }
                playMusic(false);
                midlet.loaderThread = new LoadThread(midlet, 22);
                midlet.loaderThread.start();
                midlet.tickTask.mode = 2;
                midlet.display.setCurrent(midlet.loadingCanvas);
                return;

            case 11:
                // Screen 11 starts its loader inside setScreen and switches the display away, so
                // nothing is drawn here.
                return;

            case 13:
            case 20: {
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);

                midlet.font.setStyle(0);
                midlet.font.drawText(g, titleText, 180, titleTextY, Graphics.TOP | Graphics.HCENTER, 1);

                // Alternating row backgrounds
                for (int i = 0; i <= 4; i++) {
                    if (i % 2 == 1) {
                        g.setColor(0x3E3E3E);
                    } else {
                        g.setColor(0x2A2A2A);
                    }
                    g.fillRect(tableX, tableY + rowHeight * i + rowHeight, rowWidth, rowHeight);
                }
                switch (currentScreen) {
                    case 13: {
                        g.setColor(0xffffff);
                        // White header row, then a 2-pixel divider one third across, spanning the
                        // header and five rows: 20 * 6 = 120 pixels.
                        g.fillRect(tableX, tableY, rowWidth, rowHeight);
                        g.setColor(0x000000);
                        g.fillRect(tableX + (rowWidth / 3), tableY, 2, (rowHeight * 6));
                        for (int j = 0; j < listItems.length; j++) {
                            if (j == 0) {
                                midlet.font.setStyle(1);
                            } else {
                                midlet.font.setStyle(0);
                            }
                            // Column centres are at one sixth and two thirds of rowWidth. With
                            // tableX 84 and rowWidth 192, these are x 116 for the rank and x 212
                            // for the score.
                            midlet.font.drawText(g, listItems[j], tableX + (rowWidth / 6), tableY + (j * rowHeight) + textIndent, Graphics.TOP | Graphics.HCENTER, 1);
                            midlet.font.drawText(g, listScores[j], tableX + 2 * (rowWidth / 3), tableY + (j * rowHeight) + textIndent, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        break;
                    }
                    case 20: {
                        if (rankLine != null) {
                            midlet.font.setStyle(1);
                            midlet.font.drawText(g, rankLine.toUpperCase(), 180, tableY + 5, Graphics.TOP | Graphics.HCENTER, 1);
                            midlet.font.setStyle(0);
                            // Shows up to five entries starting at listIndex and stops early if
                            // the list is shorter; the first line sits one row below tableY,
                            // leaving the top row for rankLine.
                            for (int j = 0; j < 5 && j + listIndex < listItems.length; j++) {
                                midlet.font.drawText(g, listItems[j + listIndex], 180, tableY + (j * rowHeight) + rowHeight + textIndent, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        } else {
                            midlet.font.setStyle(0);
                            for (int j = 0; j < 5 && j + listIndex < listItems.length; j++) {
                                midlet.font.drawText(g, listItems[j + listIndex], 180, tableY + (j * rowHeight) + rowHeight + textIndent, Graphics.TOP | Graphics.HCENTER, 1);
                            }
                        }
                        // Scroll indicators
                        midlet.font.setStyle(0);
                        // "{" and "}" act as up and down markers. With 8 entries, "{" shows for
                        // listIndex 1 to 3 and "}" shows for listIndex 0 to 2.
                        if (listIndex > 0) {
                            midlet.font.drawText(g, "{", 170, tableY + 120, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        if (listIndex < listItems.length - 5) {
                            midlet.font.drawText(g, "}", 190, tableY + 120, Graphics.TOP | Graphics.HCENTER, 1);
                        }
                        break;
                    }
                    default:
                        break;
                }
                midlet.font.drawText(g, primaryLabel, primaryLabelX, 345, Graphics.TOP | Graphics.LEFT, 1);
                return;
            }

            case 14:
            case 40:
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                // Screens 14 and 40 show centred explanatory lines with both soft-key labels; *
                // and # in keyPressed decide what happens next.
                paintMenu(g, itemX, itemY, itemSpacing, Graphics.TOP | Graphics.HCENTER);
                midlet.font.setStyle(0);
                midlet.font.drawText(g, secondaryLabel, secondaryLabelX, 345, Graphics.TOP | Graphics.HCENTER, 1);
                midlet.font.drawText(g, primaryLabel, primaryLabelX, 345, Graphics.TOP | Graphics.LEFT, 1);
                midlet.font.drawText(g, titleText, 180, titleTextY, Graphics.TOP | Graphics.HCENTER, 1);
                return;

            case 15:
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                midlet.font.setStyle(0);
                midlet.font.drawText(g, titleText, 180, titleTextY, Graphics.TOP | Graphics.HCENTER, 1);
                paintMenu(g, itemX, itemY, itemSpacing, Graphics.TOP | Graphics.HCENTER);
                midlet.font.drawText(g, primaryLabel, primaryLabelX, 345, Graphics.TOP | Graphics.LEFT, 1);
                return;

            case 16:
            case 33:
                playMusic(false);
                // Codes 16 (Exit on the main menu, cursor 6) and 33 (Exit on screen 4, cursor 3)
                // stop the music and end the MIDlet from inside paint.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                return;

            case 21:
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                // Screen 21 is drawn left-aligned at a fixed spot and highlights currentSelection
                // instead of cursor.
                paintMainMenu(g, 20, 140, 30, currentSelection, Graphics.TOP | Graphics.LEFT);
                return;

            case 30:
                // Code 30 (Continue) only redirects to 10, so the next paint starts the loader;
                // exiting is left as it is, which leads to mode 23.
                currentScreen = 10;
                return;

            case 31:
                // Code 31 (New Game on screen 4) clears exiting before redirecting to 10, so the
                // loader starts with mode 22.
                midlet.playCanvas.exiting = false;
                currentScreen = 10;
                return;

            case 41:
                // Level result with score
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                // Result screen: the lose or win image follows playCanvas.gameOver, and the score
                // is drawn with the digit images as five digits, 38 pixels apart.
                Stage.drawImage(g, menuManImage, 280,
                        55, Graphics.TOP | Graphics.LEFT);

                if (midlet.playCanvas.gameOver) {
                    Stage.drawImage(g, loseImage, 130, 125,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    Stage.drawImage(g, winImage, 130, 125,
                            Graphics.TOP | Graphics.LEFT);
                }

                Stage.drawImage(g, scoreLabelImage, 180, 210, Graphics.TOP | Graphics.HCENTER);
                Stage.drawDigits(g, bignumImage, 87, 240, Graphics.TOP | Graphics.LEFT, 38, midlet.playCanvas.score, 5);
                midlet.font.setStyle(0);
                // From level 21 on, the "Play Again" or "Next Level" label is hidden; keyPressed
                // also ignores # on this screen then, so only score submission is offered.
                if (midlet.playCanvas.level < 21) {
                    midlet.font.drawText(g, secondaryLabel, secondaryLabelX, 345, Graphics.TOP | Graphics.HCENTER, 1);
                }
                midlet.font.drawText(g, primaryLabel, primaryLabelX, 345, Graphics.TOP | Graphics.LEFT, 1);
                return;

            case 100:
                Stage.drawImage(g, menuBackgroundImage, 0,
                        0, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, leftSideImage[animFrame / 2], 100,
                        60, Graphics.TOP | Graphics.LEFT);
                Stage.drawImage(g, rightSideImage[animFrame / 2], 240,
                        65, Graphics.TOP | Graphics.LEFT);
                // Screen 100 is the story text shown before a new game; FIRE or select moves it to
                // code 10.
                paintMenu(g, itemX, itemY, itemSpacing, Graphics.TOP | Graphics.HCENTER);
                return;

            default:
                break;
        }
    }

    /**
     * Every exception, including one from a null player or control, is swallowed, so the menu
     * keeps working without sound. Example: volume 5 gives level 100 and volume 0 gives level 0,
     * the full VolumeControl range.
     */
    private void playMusic(boolean b) {
        try {
            if (b) {
                bgm.start();
                bgmVolume.setLevel(midlet.sounds.volume * 20);
                return;
            }
            bgm.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Game actions come first; any key without a matching game action falls to the default branch,
     * which checks raw key codes for * and #, with -6 and -7 handled the same way.
     */
    public final void keyPressed(int key) {
        switch (getGameAction(key)) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                switch (currentScreen) {
                    case 3:
                    case 4:
                        // Wraps at both ends. With the seven-item main menu, up from 0 gives 0 + 6
                        // = 6, and down from 6 returns to 0.
                        cursor = cursor <= 0 ? cursor + (itemList.length - 1) : cursor - 1;
                        break;
                    case 20:
                        // The bounds match the scroll markers drawn on screen 20, so listIndex
                        // stays between 0 and listItems.length - 5.
                        if (listIndex > 0) {
                            listIndex--;
                        }
                        break;
                    case 21:
                        currentSelection = currentSelection <= 0 ? currentSelection + (itemList.length - 1) : currentSelection - 1;
                        break;
                    default:
                        break;
                }
                break;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                switch (currentScreen) {
                    case 3:
                    case 4:
                        cursor = cursor >= itemList.length - 1 ? 0 : cursor + 1;
                        break;
                    case 20:
                        if (listIndex < listItems.length - 5) {
                            listIndex++;
                        }
                        break;
                    case 21:
                        currentSelection = currentSelection >= itemList.length - 1 ? 0 : currentSelection + 1;
                        break;
                    default:
                        break;
                }
                break;

            case Canvas.KEY_NUM6:
            case Canvas.RIGHT: {
                switch (currentScreen) {
                    case 3: {
                        /*Sound Right*/
                        if (cursor == 2 && midlet.sounds.volume < 5) {
                            midlet.sounds.volume++;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case Canvas.KEY_NUM4:
            case Canvas.LEFT: {
                switch (currentScreen) {
                    case 3: {
                        /*Sound Left*/
                        if (cursor == 2 && midlet.sounds.volume > 0) {
                            midlet.sounds.volume--;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            case Canvas.KEY_NUM5:
            case Canvas.FIRE: {
                // FIRE and key 5 share selectItem with the * key on screens that have no * action
                // of their own.
                selectItem();
                break;
            }
            default:
                switch (key) {
                    case -7:
                    case Canvas.KEY_POUND: {
                        switch (currentScreen) {
                            // On the sound question, # chooses no sound before the splash; on
                            // screen 14, # returns to the main menu without fetching anything.
                            case 1:
                                Stage.soundOn = false;
                                setScreen(2);
                                break;
                            case 14:
                                setScreen(3);
                                break;
                            case 40: {
                                // Score not in the local top five: back to the menu
                                if (midlet.highScores.scores[0] >= midlet.playCanvas.score
                                        && midlet.highScores.scores[1] >= midlet.playCanvas.score
                                        && midlet.highScores.scores[2] >= midlet.playCanvas.score
                                        && midlet.highScores.scores[3] >= midlet.playCanvas.score
                                        && midlet.highScores.scores[4] >= midlet.playCanvas.score) {
                                    setScreen(3);
                                    cursor = 0;
                                    break;
                                }
                                midlet.playerInfo.submitOnline = false;
                                midlet.display.setCurrent(midlet.playerInfo);
                                break;
                            }
                            case 41: {
                                // Only before level 21: a lost game reloads with mode 22 to play
                                // again, and a won level uses mode -100 to go on.
                                if (midlet.playCanvas.level < 21) {
                                    if (midlet.playCanvas.gameOver) {
                                        midlet.loaderThread = new LoadThread(midlet, 22);
                                    } else {
                                        midlet.loaderThread = new LoadThread(midlet, -100);
                                    }
                                    midlet.loaderThread.start();
                                    midlet.tickTask.mode = 2;
                                    midlet.display.setCurrent(midlet.loadingCanvas);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case -6:
                    case Canvas.KEY_STAR: {
                        switch (currentScreen) {
                            // On the sound question, * turns sound on before the splash; on screen
                            // 14 it starts loader mode 20 to fetch the global scores; on screen 40
                            // it opens playerInfo for online submission.
                            case 1:
                                Stage.soundOn = true;
                                setScreen(2);
                                break;
                            case 14:
                                midlet.loaderThread = new LoadThread(midlet, 20);
                                midlet.loaderThread.start();
                                midlet.tickTask.mode = 2;
                                midlet.display.setCurrent(midlet.loadingCanvas);
                                break;
                            case 40:
                                midlet.playerInfo.submitOnline = true;
                                midlet.display.setCurrent(midlet.playerInfo);
                                break;
                            case 41:
                                // * on the result screen moves to the submit prompt, screen 40.
                                setScreen(40);
                                break;
                            default:
                                selectItem();
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Loads all menu images in a fixed order inside one try block, so a failure leaves that image
     * and every later one unset, and the error is only printed.
     */
    final void loadMenuImages() {
        try {
            menuBackgroundImage = Stage.loadImage("/menu.png");
            soundOffImage = Stage.loadImage("/vol0.png");
            soundOnImage = Stage.loadImage("/vol1.png");
            highlightedTextImage = Stage.loadImage("/menuBtn.png");
            loseImage = Stage.loadImage("/lose.png");
            menuManImage = Stage.loadImage("/menuMan.png");
            winImage = Stage.loadImage("/win.png");
            scoreLabelImage = Stage.loadImage("/sc.png");
            bignumImage = new Image[10];
            leftSideImage = new Image[2];
            rightSideImage = new Image[2];
            for (int i = 0; i < 2; i++) {
                // Frames are loaded by index i, so frame i of each side comes from a file name
                // ending in i.
                leftSideImage[i] = Stage.loadImage("/menu_a1" + i + ".png");
                rightSideImage[i] = Stage.loadImage("/menu_a2" + i + ".png");
            }

            for (int i = 0; i < 10; i++) {
                bignumImage[i] = Stage.loadImage("/sc/" + i + ".png");
            }

        } catch (Exception ex) {
            System.out.println("InstallImage_Menu err...");
        }
    }

    /**
     * Clears every image loadMenuImages sets; loadMenuImages must run again before any menu screen
     * paints, because paint indexes these arrays without null checks.
     */
    final void releaseImages() {
        soundOffImage = null;
        soundOnImage = null;
        menuBackgroundImage = null;
        highlightedTextImage = null;
        loseImage = null;
        menuManImage = null;
        winImage = null;
        scoreLabelImage = null;
        bignumImage = null;
        leftSideImage = null;
        rightSideImage = null;
    }

    /**
     * Draws every line of itemList in style 0, centred at x, one spacing step apart. With itemY
     * 140 and spacing 15, the lines fall at y 140, 155, 170 and so on; the anchor argument is not
     * used.
     */
    private void paintMenu(Graphics g, int x, int y, int spacing, int anchor) {
        for (int i = 0; i < itemList.length; i++) {
            midlet.font.setStyle(0);
            midlet.font.drawText(g, itemList[i], x, y + i * spacing, Graphics.TOP | Graphics.HCENTER, 1);
        }
    }

    /**
     * The cursor parameter shadows the field so that screen 21 can pass currentSelection. The
     * selected row gets the highlight image at the row top and style 0 text 12 pixels lower; the
     * other rows use style 2.
     */
    private void paintMainMenu(Graphics g, int x, int y, int spacing, int cursor, int anchor) {
        for (int i = 0; i < itemList.length; i++) {
            if (i == cursor) {
                midlet.font.setStyle(0);
                Stage.drawImage(g, highlightedTextImage, x, y + i * spacing, anchor);
                midlet.font.drawText(g, itemList[i], x, y + i * spacing + 12, anchor, 1);
            } else {
                midlet.font.setStyle(2);
                midlet.font.drawText(g, itemList[i], x, y + i * spacing + 12, anchor, 1);
            }
        }
    }

    /**
     * Acts on FIRE, key 5, or * where * has no special meaning. Some cases set currentScreen
     * directly to a pass-through code, which paint then handles on the next repaint, instead of
     * going through setScreen.
     */
    private void selectItem() {
        switch (currentScreen) {
            // Skips the splash: code -3 frees the intro images and opens the main menu on the next
            // paint.
            case 2:
                currentScreen = -3;
                cursor = 0;
                return;
            case 3:
                if (cursor == 0) {
                    // "Continue" is set by setScreen when playCanvas.exiting is true; code 30 then
                    // resumes through code 10 without resetting the game.
                    if (itemList[0].equals("Continue")) {
                        currentScreen = 30;
                        return;
                    }
                    // With cursor 0 on screen 3, setScreen redirects 10 to the story screen 100,
                    // and the game state is reset before the story is shown.
                    setScreen(10 + cursor);
                    midlet.playCanvas.resetState();
                    return;
                }
                // Maps the menu row to a screen code: 1 gives 11 (loader), 2 gives 12 (sound
                // toggle), 3 gives 13 (top scores), 4 gives 14, 5 gives 15 (about) and 6 gives 16
                // (exit on the next paint).
                setScreen(10 + cursor);
                return;
            case 4:
                // Rows 0 to 3 of screen 4 become pass-through codes 30 to 33, which paint turns
                // into continue, new game, main menu or exit.
                currentScreen = 30 + cursor;
                return;
            case 10:
                return;
            case 11:
                return;
            case 13:
            case 15:
                setScreen(3);
                return;
            case 20:
                setScreen(3);
                return;
            case 21:
                midlet.loaderThread = new LoadThread(midlet, 22);
                midlet.loaderThread.start();
                midlet.tickTask.mode = 2;
                midlet.display.setCurrent(midlet.loadingCanvas);
                break;
            case 100:
                currentScreen = 10;
                return;
            default:
                break;
        }
    }

    /**
     * Works in two phases against the shared fields: first it clears what the current screen set,
     * then it sets up the chosen screen, so a caller must not change currentScreen between them.
     */
    final void setScreen(int nextScreen) {
        // Release what the previous screen used
        switch (currentScreen) {
            // Screen 0 also zeroes cursor and fill, so the menu starts on the first row and a
            // later loading bar starts empty.
            case 0:
                barWidth = 0;
                barHeight = 0;
                barX = 0;
                barY = 0;
                cursor = 0;
                fill = 0;
                break;
            case 1:
                secondaryLabel = null;
                primaryLabel = null;
                secondaryLabelX = 0;
                primaryLabelX = 0;
                break;
            case 3:
            case 4:
            case 100:
                itemX = 0;
                itemY = 0;
                itemSpacing = 0;
                itemList = null;
                break;
            case 11:
                itemX = 0;
                itemY = 0;
                itemSpacing = 0;
                titleText = null;
                titleTextY = 0;
                primaryLabel = null;
                // Leaving screen 11 sets primaryLabelX to 24 rather than 0, unlike the other
                // teardown branches.
                primaryLabelX = 24;
                itemList = null;
                break;
            case 13:
                tableX = 0;
                tableY = 0;
                rowHeight = 0;
                textIndent = 0;
                rowWidth = 0;
                titleText = null;
                titleTextY = 0;
                primaryLabel = null;
                primaryLabelX = 0;
                listItems = null;
                listScores = null;
                break;
            case 14:
                itemX = 0;
                itemY = 0;
                itemSpacing = 0;
                primaryLabel = null;
                secondaryLabel = null;
                primaryLabelX = 0;
                secondaryLabelX = 0;
                itemList = null;
                break;
            case 15:
                itemX = 0;
                itemY = 0;
                itemSpacing = 0;
                titleText = null;
                titleTextY = 0;
                primaryLabel = null;
                primaryLabelX = 0;
                itemList = null;
                break;
            case 20:
                tableX = 0;
                tableY = 0;
                rowHeight = 0;
                textIndent = 0;
                rowWidth = 0;
                titleText = null;
                titleTextY = 0;
                primaryLabel = null;
                primaryLabelX = 0;
                listItems = null;
                break;
            case 40:
                itemX = 0;
                itemY = 0;
                itemSpacing = 0;
                primaryLabel = null;
                secondaryLabel = null;
                primaryLabelX = 0;
                secondaryLabelX = 0;
                itemList = null;
                break;
            case 41:
                primaryLabel = null;
                secondaryLabel = null;
                primaryLabelX = 0;
                secondaryLabelX = 0;
                break;
            default:
                break;
        }
        // "Start Game" from the main menu shows the story screen first
        if (cursor == 0 && currentScreen == 3) {
            currentScreen = 100;
        } else {
            currentScreen = nextScreen;
        }
        // 1000 is a special argument that always ends on the main menu, after teardown of the
        // current screen.
        if (nextScreen == 1000) {
            currentScreen = 3;
        }
        switch (currentScreen) {
            case 0:
                // A 100 by 8 bar centred horizontally at x (360 - 100) / 2 = 130, near the bottom
                // at y 324.
                barWidth = 100;
                barHeight = 8;
                barX = (360 - barWidth) / 2;
                barY = 324;
                return;
            case 1:
                secondaryLabel = "Yes(*)";
                primaryLabel = "(#)No";
                secondaryLabelX = 20;
                primaryLabelX = 340;
                return;
            case 3:
                itemX = 180;
                itemY = 110;
                itemSpacing = 25;
                // The first and third rows are rewritten to match the game and sound state. Index
                // 2 must stay the sound row, because the volume keys and the volume bar both
                // assume it.
                itemList = new String[]{"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard",
                        "About Example Games", "Exit"};
                if (midlet.playCanvas.exiting) {
                    itemList[0] = "Continue";
                } else {
                    itemList[0] = "Start Game";
                }
                if (Stage.soundOn) {
                    itemList[2] = "Sound ON";
                    return;
                }
                itemList[2] = "Sound OFF";
                return;
            case 4:
                itemX = 180;
                itemY = 110;
                itemSpacing = 25;
                itemList = new String[]{"Continue", "New Game", "Main menu", "Exit"};
                return;
            case 11:
                midlet.loaderThread = new LoadThread(midlet, 11);
                midlet.loaderThread.start();
                midlet.tickTask.mode = 2;
                midlet.display.setCurrent(midlet.loadingCanvas);
                return;
            case 12:
                // Flips the sound flag and rebuilds screen 3 at once. cursor is still 2, so the
                // highlight stays on the sound row, which now shows the new ON or OFF text.
                if (Stage.soundOn) {
                    Stage.soundOn = false;
                } else {
                    Stage.soundOn = true;
                }
                setScreen(3);
                return;
            case 13:
                tableX = 84;
                tableY = 150;
                rowHeight = 20;
                textIndent = 5;
                rowWidth = 192;
                titleText = "Top 10";
                titleTextY = 120;
                primaryLabel = "Menu(*)";
                primaryLabelX = 12;
                listItems = new String[]{"Top", "1", "2", "3", "4", "5"};
                // Copies the first five stored high scores as text, so the table shows them as
                // they were when the screen was opened.
                listScores = new String[]{"Score", "" + midlet.highScores.scores[0], "" + midlet.highScores.scores[1],
                        "" + midlet.highScores.scores[2], "" + midlet.highScores.scores[3], "" + midlet.highScores.scores[4]};
                return;
            case 14:
                itemX = 180;
                itemY = 170;
                itemSpacing = 15;
                primaryLabel = "Continue(*)";
                secondaryLabel = "(#)Back";
                titleText = "Global Scorecard";
                titleTextY = 120;
                primaryLabelX = 12;
                secondaryLabelX = 338;
                itemList = new String[]{"Retrieval of Global", "Scorecard will depend", "on carrier networks",
                        "and handset compatibility"};
                return;
            case 15:
                itemX = 180;
                itemY = 140;
                itemSpacing = 15;
                titleText = "About Example Games";
                titleTextY = 120;
                primaryLabel = "Menu(*)";
                primaryLabelX = 12;
                itemList = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the same",
                        "heart pounding but yet", "deliciously prepared", "menu of games @", "www.games.example.",
                        "What r u waiting for?", "Get Hooked!"};
                return;
            // listItems is not set here, so screen 20 shows whatever list was stored in the field
            // beforehand, and listIndex keeps its previous value.
            case 20:
                tableX = 84;
                tableY = 120;
                rowHeight = 20;
                textIndent = 5;
                rowWidth = 192;
                titleText = "Global Scorecard";
                titleTextY = 100;
                primaryLabel = "Menu(*)";
                primaryLabelX = 12;
                return;
            case 21:
                return;
            case 40:
                itemX = 180;
                itemY = 130;
                itemSpacing = 15;
                primaryLabel = "Yes(*)";
                secondaryLabel = "(#)No";
                primaryLabelX = 12;
                secondaryLabelX = 220;
                itemList = new String[]{"Submit your score to", "compete with gamers", "all round the globe.",
                        "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
                return;
            case 41:
                primaryLabel = "Submit Score(*)";
                // The # label follows the outcome read from playCanvas.gameOver at the time the
                // screen is set up; it matches what keyPressed does on #.
                if (midlet.playCanvas.gameOver) {
                    secondaryLabel = "(#)Play Again";
                } else {
                    secondaryLabel = "(#)Next Level";
                }
                primaryLabelX = 12;
                secondaryLabelX = 320;
                // Ends with break rather than return, but nothing follows the switch, so the
                // effect is the same.
                break;
            case 100:
                itemX = 180;
                itemY = 130;
                itemSpacing = 17;
                itemList = new String[]{"In a world gone crazy, we have a star,", "a crazed scientist bent upon releasing",
                        "the souls of the long dead. Keep him", "ahead of the Grim Reaper as he hops",
                        "from one coffin to another on his", "macabre mission, just steps from",
                        "being put into one himself."};
                return;
            default:
                break;
        }
    }
}
