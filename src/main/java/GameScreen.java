/*
 * Runs one level of a J2ME canvas game on a 360 by 360 screen. It sets per-level difficulty, loads
 * and frees the images, paints the map, enemies, HUD and overlays, and turns key presses into a
 * shared input code. startLevel must run before loadImages, which calls loadSprite on the player
 * and reaper objects it creates, and before paint. releaseImages must run before resetState,
 * because resetState nulls the player and reapers that releaseImages reaches into. Most fields are
 * package-visible so that other game classes can read and advance them between repaints. paint
 * itself advances the per-cell ghost counters in the shared map.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas
{
    /**
     * Only reset to 0 by startLevel; nothing in this class reads it.
     */
    private int animTick;
    private int menuLabelX;
    /**
     * X of the lost-life icon drawn while lifeLost is set, computed by loseLife as the HUD slot of
     * the life just lost.
     */
    int lifeIconX;
    private Image frogOverImg;
    Player2 player;
    private int dropSpeed;
    /**
     * Set once the player leaves for the menu from keyPressed.
     */
    boolean exiting;
    boolean bonusShown;
    Image hitImg;
    Image star0Img;
    private int flyerSpeed;
    int variant;
    /**
     * Current direction from keyPressed: 1 up, 2 down, 3 right, 4 left, and 0 after any direction
     * key is released.
     */
    int input;
    /**
     * Chooses the bonus overlay in paint: 0 draws the centred bonus-life banner, any other value
     * draws a single life icon at bonusX.
     */
    int bonusState;
    int flashY;
    /**
     * Shared vertical position of the game-over and bonus overlays; loseLife starts it at -110,
     * above the visible area.
     */
    int overlayY;
    private Image bonusLifeImg;
    private String pauseLabel;
    private String menuLabel;
    private int animTick2;
    Fama midlet;
    /**
     * Number drawn in the HUD as five digits; addPoints does not change it.
     */
    int score;
    int spawnTimer;
    int lifeTimer;
    private Image changeImg;
    Image manShadowImg;
    /**
     * Static, so its value is shared across screens; startLevel sets it back to 0 for each level.
     */
    static int waterCount;
    private Image levelImg;
    /**
     * Three ghost images, drawn stacked over grass cells as their map flag counter grows.
     */
    private Image ghostImages[];
    /**
     * Always three slots once startLevel has run, whatever reaperCount the level asks for.
     */
    Frog reapers[];
    int bonusX;
    Bonus bonus;
    Image frogShadowImg;
    private Image life2Img;
    boolean transitioning;
    /**
     * Running total raised only by addPoints and cleared by resetState.
     */
    int points;
    int bonusTargetX;
    static int openedCount;
    boolean paused;
    Image balloon1Img;
    int endingX;
    private Image waterImg;
    Image b1Img;
    Image b2Img;
    boolean gameOver;
    /**
     * Ten slots, each filled with a fresh Bug by startLevel and spawned one at a time through
     * spawnRainCloud.
     */
    Bug rainClouds[];
    boolean lifeLost;
    /**
     * resetState sets this to 3, and the HUD shows four slots, so the fourth slot only fills if
     * something else raises it above 3.
     */
    int lives;
    Image b3Img;
    private Image shadowImg;
    Image darkCloud1Img;
    /**
     * spawnRainCloud passes true as the second spawn argument for about half of the cloud indices
     * below this bound; it is 0 on levels 0 to 5, so every cloud there gets false.
     */
    private int spawnLimit;
    private Image life1Img;
    Image rain2Img;
    Image rain3Img;
    private Image soilImg;
    private Image overImg;
    /**
     * Set per level to 1, 2 or 3; the reaper array is still sized 3 regardless.
     */
    int reaperCount;
    Image darkCloud2Img;
    Image bgCloudImg;
    Image balloon2Img;
    int endingY;
    private Image stars1Img;
    private Image stars2Img;
    private int pauseLabelX;
    private Image stars3Img;
    private Image nosImages[];
    private Image stars4Img;
    private Image stars5Img;
    private Image stars6Img;
    private Image stars11Img;
    private Image stars12Img;
    private Image stars13Img;
    private Image stars14Img;
    private Image stars15Img;
    private Image stars16Img;
    private Image life0Img;
    /**
     * Set per level to a value from 0 to 3 and read by other classes; it is not used in drawing
     * here.
     */
    int laneKind;
    /**
     * Zero-based level index; the switch in startLevel covers 0 to 20, and the HUD shows level +
     * 1.
     */
    int level;
    int flashX;
    /**
     * Five slots that are filled only when level is 15 or more; below that the slots stay null,
     * and paint skips them for the same condition.
     */
    Creature flyers[];
    /**
     * Picks the figure drawn at endingX and endingY while lifeLost is set: 0 draws frogOverImg and
     * 1 draws lightning2Img.
     */
    int endingKind;
    /**
     * Keeps the midlet for map, font and display access and creates the shared Random. No level
     * state exists yet, so startLevel must run before painting.
     */
    public GameScreen(Fama fama)
    {
        midlet = fama;
        random = new Random();
    }

    /**
     * Adds to points only. The displayed score field is separate and is not touched here.
     */
    final void addPoints(int value)
    {
        points += value;
    }

    /**
     * Loads every image paint needs, then the player and reaper sprites. player and reapers must
     * already exist, so this must follow startLevel; otherwise it throws on the null reference.
     */
    final void loadImages()
    {
        // Ten digit images indexed by digit value, handed to Stage.drawDigits for the level and
        // score counters.
        nosImages = new Image[10];
        ghostImages = new Image[3];
        for(int i = 0; i < 3; i++)
            ghostImages[i] = Stage.loadImage((new StringBuffer()).append("/ghost").append(i).append(".png").toString());

        hitImg = Stage.loadImage("/hit.png");
        lightning1Img = Stage.loadImage("/lightning1.png");
        lightning2Img = Stage.loadImage("/lightning2.png");
        stars1Img = Stage.loadImage("/stars1.png");
        stars2Img = Stage.loadImage("/stars2.png");
        stars3Img = Stage.loadImage("/stars3.png");
        stars4Img = Stage.loadImage("/stars4.png");
        stars5Img = Stage.loadImage("/stars5.png");
        stars6Img = Stage.loadImage("/stars6.png");
        stars11Img = Stage.loadImage("/stars11.png");
        stars12Img = Stage.loadImage("/stars12.png");
        stars13Img = Stage.loadImage("/stars13.png");
        stars14Img = Stage.loadImage("/stars14.png");
        stars15Img = Stage.loadImage("/stars15.png");
        stars16Img = Stage.loadImage("/stars16.png");
        rain1Img = Stage.loadImage("/rain1.png");
        rain2Img = Stage.loadImage("/rain2.png");
        rain3Img = Stage.loadImage("/rain3.png");
        cloud1Img = Stage.loadImage("/cloud1.png");
        cloud2Img = Stage.loadImage("/cloud2.png");
        manShadowImg = Stage.loadImage("/manShadow.png");
        soilImg = Stage.loadImage("/soil.png");
        grassImg = Stage.loadImage("/grass.png");
        waterImg = Stage.loadImage("/water.png");
        shadowImg = Stage.loadImage("/shadow.png");
        balloon1Img = Stage.loadImage("/balloon1.png");
        balloon2Img = Stage.loadImage("/balloon2.png");
        frogShadowImg = Stage.loadImage("/frogShadow1.png");
        changeImg = Stage.loadImage("/change.png");
        scoreImg = Stage.loadImage("/score.png");
        life0Img = Stage.loadImage("/life0.png");
        life1Img = Stage.loadImage("/life1.png");
        life2Img = Stage.loadImage("/life2.png");
        levelImg = Stage.loadImage("/level.png");
        darkCloud1Img = Stage.loadImage("/darkCloud1.png");
        darkCloud2Img = Stage.loadImage("/darkCloud2.png");
        overImg = Stage.loadImage("/over.png");
        bonusLifeImg = Stage.loadImage("/bonusLife.png");
        frogOverImg = Stage.loadImage("/frogOver.png");
        star0Img = Stage.loadImage("/star0.png");
        star1Img = Stage.loadImage("/star1.png");
        b1Img = Stage.loadImage("/b1.png");
        b2Img = Stage.loadImage("/b2.png");
        b3Img = Stage.loadImage("/b3.png");
        b4Img = Stage.loadImage("/b4.png");
        bgCloudImg = Stage.loadImage("/bgcloud.png");
        // The player sprite is loaded through the object startLevel created, so a new startLevel
        // call gives a player whose sprite needs loading again.
        player.loadSprite();
        for(int i = 0; i < 10; i++)
            nosImages[i] = Stage.loadImage((new StringBuffer()).append("/nos/").append(i).append(".png").toString());

        // Loads all three reaper sprites, including slots the current reaperCount does not use.
        for(int i1 = 0; i1 < reapers.length; i1++)
            reapers[i1].loadSprite();

    }

    /**
     * Drops every image reference so that memory can be reclaimed. paint will fail on a null image
     * until loadImages runs again.
     */
    final void releaseImages()
    {
        bgCloudImg = null;
        hitImg = null;
        lightning1Img = null;
        lightning2Img = null;
        ghostImages = null;
        stars1Img = null;
        stars2Img = null;
        stars3Img = null;
        stars4Img = null;
        stars5Img = null;
        stars6Img = null;
        stars11Img = null;
        stars12Img = null;
        stars13Img = null;
        stars14Img = null;
        stars15Img = null;
        stars16Img = null;
        rain1Img = null;
        rain2Img = null;
        rain3Img = null;
        cloud1Img = null;
        cloud2Img = null;
        manShadowImg = null;
        soilImg = null;
        grassImg = null;
        life2Img = null;
        waterImg = null;
        shadowImg = null;
        balloon1Img = null;
        balloon2Img = null;
        frogShadowImg = null;
        frogOverImg = null;
        changeImg = null;
        scoreImg = null;
        life0Img = null;
        life1Img = null;
        levelImg = null;
        darkCloud1Img = null;
        darkCloud2Img = null;
        nosImages = null;
        overImg = null;
        bonusLifeImg = null;
        star0Img = null;
        star1Img = null;
        b1Img = null;
        b2Img = null;
        b3Img = null;
        b4Img = null;
        // Reaches through player and reapers, so this must run before resetState nulls them.
        player.sprite = null;
        for(int i = 0; i < reapers.length; i++)
            reapers[i].sprite = null;

    }

    /**
     * Returns to the start-of-game values: level 0, no points or score, and three lives. flyers
     * and bonus keep their objects until the next startLevel.
     */
    final void resetState()
    {
        pauseLabel = null;
        menuLabel = null;
        // After this, loadImages, releaseImages and paint all need a new startLevel first, because
        // each one dereferences the player and reapers.
        player = null;
        reapers = null;
        rainClouds = null;
        level = 0;
        points = 0;
        score = 0;
        lives = 3;
    }

    /**
     * Respawns rain cloud slot i with a random speed of dropSpeed or dropSpeed + 1 and a random
     * last argument from 0 to 9. Example: on level 8 (spawnLimit 5, dropSpeed 2), slots 0 to 4
     * each have about an even chance of passing true, and slots 5 to 9 always pass false.
     */
    final void spawnRainCloud(int i)
    {
        // nextInt() % 2 is -1, 0 or 1, so comparing to 0 gives an even-odds test. The Math.abs
        // keeps the speed offset at 0 or 1.
        if(i < spawnLimit && random.nextInt() % 2 == 0)
            rainClouds[i].spawn(Math.abs(random.nextInt() % 2) + dropSpeed, true, 100, i, Math.abs(random.nextInt() % 10));
        else
            rainClouds[i].spawn(Math.abs(random.nextInt() % 2) + dropSpeed, false, 100, i, Math.abs(random.nextInt() % 10));
    }

    /**
     * Puts flyer slot i back on a random map cell with a random side and the level's flyerSpeed.
     * The map needs at least one cell of type 1, 2 or 3, or the cell search never ends.
     */
    final void initFlyer(int i)
    {
        Creature flyer = flyers[i];
        flyer.index = i;
        // pick a random cell that holds soil, grass or water
        do
            flyer.cellIndex = Math.abs(random.nextInt()) % midlet.mapLoader.cells.length;
        while(midlet.mapLoader.cells[flyer.cellIndex] != 1 && midlet.mapLoader.cells[flyer.cellIndex] != 2 && midlet.mapLoader.cells[flyer.cellIndex] != 3);
        // An even random value starts the flyer at x 360 with movingRight set; otherwise it starts
        // at x -35 moving left.
        if(random.nextInt() % 2 == 0)
        {
            flyer.movingRight = true;
            flyer.x = 360;
        } else
        {
            flyer.movingRight = false;
            flyer.x = -35;
        }
        // Places the flyer 40 pixels above the chosen cell's screen row.
        flyer.y = midlet.mapLoader.screenY[flyer.cellIndex] - 40;
        // flyerSpeed is assigned only for levels 15 to 20, the same levels that create flyers.
        flyer.speed = flyerSpeed;
        flyer.state = 0;
        flyer.visible = true;
        flyer.timer = 0;
    }

    /**
     * Takes one life, starts the lost-life animation from the HUD slot that just emptied, and then
     * either changes the player state or begins game over.
     */
    final void loseLife()
    {
        lives--;
        lifeLost = true;
        // With the HUD slots at 355 - i * 30, the lost slot is the new lives value. Example: 3
        // lives drop to 2, so lifeIconX = 295 (slot 2), endingX = 270 and endingY = 290, which is
        // 15 above lifeIconY.
        lifeIconX = 355 - 30 * lives;
        lifeIconY = 305;
        endingX = 355 - 30 * lives - 25;
        endingY = 290;
        lifeTimer = 0;
        // While lives remain, player state 8 becomes 13 and any other state becomes 12.
        if(lives > 0)
        {
            if(player.state == 8)
                player.state = 13;
            else
                player.state = 12;
        } else
        {
            // Reaching zero lives raises the game-over overlay instead of changing the player
            // state, with the overlay starting off-screen at y -110.
            gameOver = true;
            overlayY = -110;
            bonusState = 0;
        }
    }

    /**
     * Builds a fresh level: clears the flags, makes new object arrays and a reset player, applies
     * the level's difficulty, and fills the arrays. Any level outside 0 to 20 keeps the difficulty
     * values from the previous level.
     */
    final void startLevel()
    {
        lifeLost = false;
        animTick = 0;
        animTick2 = 0;
        input = 0;
        waterCount = 0;
        menuLabel = "Menu(*)";
        pauseLabel = "(#)Pause";
        pauseLabelX = 330;
        menuLabelX = 24;
        gameOver = false;
        bonusShown = false;
        transitioning = false;
        // The sizes here, 10 clouds, 5 flyers and 3 reapers, fix the loop bounds used in
        // loadImages, releaseImages and paint.
        rainClouds = new Bug[10];
        flyers = new Creature[5];
        reapers = new Frog[3];
        spawnTimer = 0;
        bonusState = 0;
        // A new Player2 each level means its sprite is unloaded, so loadImages must follow.
        player = new Player2(midlet);
        player.reset();
        // difficulty parameters per level
        switch(level)
        {
        // Levels run in groups of three where reaperInterval steps 10, 8, 6. Levels 0 to 8 raise
        // reaperCount by one per group, and from level 9 the drop speed and spawnLimit climb.
        case 0:
            reaperCount = 1;
            spawnLimit = 0;
            variant = 0;
            laneKind = 0;
            dropSpeed = 1;
            reaperInterval = 10;
            break;

        case 1:
            reaperCount = 1;
            spawnLimit = 0;
            variant = 1;
            laneKind = 1;
            dropSpeed = 1;
            reaperInterval = 8;
            break;

        case 2:
            reaperCount = 1;
            spawnLimit = 0;
            variant = 2;
            laneKind = 2;
            dropSpeed = 1;
            reaperInterval = 6;
            break;

        case 3:
            reaperCount = 2;
            spawnLimit = 0;
            variant = 0;
            laneKind = 0;
            dropSpeed = 1;
            reaperInterval = 10;
            break;

        case 4:
            reaperCount = 2;
            spawnLimit = 0;
            variant = 1;
            laneKind = 1;
            dropSpeed = 1;
            reaperInterval = 8;
            break;

        case 5:
            reaperCount = 2;
            spawnLimit = 0;
            variant = 2;
            laneKind = 2;
            dropSpeed = 1;
            reaperInterval = 6;
            break;

        case 6:
            reaperCount = 3;
            spawnLimit = 3;
            variant = 0;
            laneKind = 0;
            dropSpeed = 1;
            reaperInterval = 10;
            break;

        case 7:
            reaperCount = 3;
            spawnLimit = 4;
            variant = 1;
            laneKind = 1;
            dropSpeed = 1;
            reaperInterval = 8;
            break;

        case 8:
            reaperCount = 3;
            spawnLimit = 5;
            variant = 1;
            laneKind = 2;
            dropSpeed = 2;
            reaperInterval = 6;
            break;

        case 9:
            reaperCount = 1;
            spawnLimit = 4;
            variant = 3;
            laneKind = 0;
            dropSpeed = 2;
            reaperInterval = 10;
            break;

        case 10:
            reaperCount = 1;
            spawnLimit = 5;
            laneKind = 1;
            variant = 3;
            dropSpeed = 2;
            reaperInterval = 8;
            break;

        case 11:
            reaperCount = 1;
            spawnLimit = 6;
            laneKind = 2;
            variant = 3;
            dropSpeed = 3;
            reaperInterval = 6;
            break;

        case 12:
            reaperCount = 2;
            spawnLimit = 3;
            variant = 3;
            laneKind = 0;
            dropSpeed = 2;
            reaperInterval = 10;
            break;

        case 13:
            reaperCount = 2;
            spawnLimit = 4;
            variant = 3;
            laneKind = 1;
            dropSpeed = 2;
            reaperInterval = 8;
            break;

        case 14:
            reaperCount = 2;
            spawnLimit = 5;
            variant = 3;
            laneKind = 2;
            dropSpeed = 3;
            reaperInterval = 6;
            break;

        case 15:
            reaperCount = 2;
            spawnLimit = 3;
            variant = 3;
            laneKind = 3;
            dropSpeed = 2;
            reaperInterval = 8;
            flyerSpeed = 2;
            break;

        case 16:
            reaperCount = 2;
            spawnLimit = 4;
            variant = 3;
            laneKind = 2;
            dropSpeed = 2;
            reaperInterval = 6;
            flyerSpeed = 2;
            break;

        case 17:
            reaperCount = 2;
            spawnLimit = 5;
            variant = 3;
            laneKind = 1;
            dropSpeed = 3;
            reaperInterval = 4;
            flyerSpeed = 3;
            break;

        case 18:
            reaperCount = 2;
            spawnLimit = 5;
            variant = 3;
            laneKind = 0;
            dropSpeed = 3;
            reaperInterval = 6;
            flyerSpeed = 3;
            break;

        case 19:
            reaperCount = 2;
            spawnLimit = 6;
            variant = 3;
            laneKind = 3;
            dropSpeed = 4;
            reaperInterval = 4;
            flyerSpeed = 4;
            break;

        case 20:
            reaperCount = 2;
            spawnLimit = 7;
            variant = 3;
            laneKind = 1;
            dropSpeed = 5;
            reaperInterval = 2;
            flyerSpeed = 4;
            break;
        }
        // Only levels 9 and above create a Bonus; paint checks the same condition before touching
        // bonus.
        if(level >= 9)
            bonus = new Bonus(midlet);
        // Flyer objects exist only from level 15, matching the guard in paint.
        if(level >= 15)
        {
            for(int i = 0; i < flyers.length; i++)
                flyers[i] = new Creature(midlet);

        }
        // Every cloud and reaper slot gets an object even when the level uses fewer, so the paint
        // loops never meet a null slot.
        for(int i1 = 0; i1 < rainClouds.length; i1++)
            rainClouds[i1] = new Bug(midlet);

        for(int i2 = 0; i2 < reapers.length; i2++)
            reapers[i2] = new Frog(midlet);

    }

    /**
     * Paints back to front: background, clouds, map cells, bonus, reapers, player, ghosts, flyers,
     * rain clouds, HUD, overlays, soft-key bar, then the star burst. Later items cover earlier
     * ones.
     */
    public final void paint(Graphics g)
    {
        // The anchor values used below match the Graphics constants: 20 is TOP|LEFT, 17 is
        // TOP|HCENTER and 24 is TOP|RIGHT.
        g.setClip(0, 0, 360, 360);
        Stage.paintBackground(g);
        for(int i = 0; i < 3; i++)
        {
            // Three copies of the background cloud are tiled side by side and shifted left by the
            // player's scrollX.
            Stage.drawImage(g, bgCloudImg, i * bgCloudImg.getWidth() - player.scrollX, 0, 20);
        }

        // Drawn before the cells, so map tiles cover this strip at y 279.
        Stage.drawImage(g, shadowImg, 0, 279, 20);
        // Walks cells from last to first, so lower-index cells are painted later and overlap
        // higher ones. Type 0 cells draw nothing.
        for(int cell = midlet.mapLoader.cells.length - 1; cell >= 0; cell--)
            if(midlet.mapLoader.cells[cell] != 0)
            {
                // Map x coordinates are relative to the screen centre, so 180 is added. Example:
                // screenX -40 draws at x 140.
                int drawX = 180 + midlet.mapLoader.screenX[cell];
                int drawY = midlet.mapLoader.screenY[cell];
                int cellType = midlet.mapLoader.cells[cell];
                switch(cellType)
                {
                // Type 1 is soil, type 2 adds grass and types 3 and 6 add water, each overlay
                // offset 4 right and 14 down from the soil tile.
                case 1:
                    Stage.drawImage(g, soilImg, drawX, drawY, 20);
                    break;

                case 2:
                    Stage.drawImage(g, soilImg, drawX, drawY, 20);
                    Stage.drawImage(g, grassImg, drawX + 4, drawY + 14, 20);
                    break;

                case 3:
                case 6:
                    Stage.drawImage(g, soilImg, drawX, drawY, 20);
                    Stage.drawImage(g, waterImg, drawX + 4, drawY + 14, 20);
                    break;

                case 4:
                    // player.animTick picks the balloon frame. The second frame is centred on the
                    // first frame's midpoint so that frames of different widths line up.
                    if(player.animTick <= 1)
                        Stage.drawImage(g, balloon1Img, drawX, drawY - 20, 20);
                    else
                        Stage.drawImage(g, balloon2Img, (drawX + balloon1Img.getWidth() / 2) - balloon2Img.getWidth() / 2, drawY - 20, 20);
                    break;

                case 5:
                    // Type 5 draws the same balloon as type 4 but 10 pixels further left.
                    if(player.animTick <= 1)
                        Stage.drawImage(g, balloon1Img, drawX - 10, drawY - 20, 20);
                    else
                        Stage.drawImage(g, balloon2Img, (drawX - 10 + balloon1Img.getWidth() / 2) - balloon2Img.getWidth() / 2, drawY - 20, 20);
                    break;
                }
            }

        // The bonus object exists only from level 9, so this guard must match the one in
        // startLevel.
        if(level >= 9)
        {
            if(bonus.active)
                switch(bonus.phase)
                {
                // Phases 0 and 1 share b1Img, and phases 2 to 4 use b2Img to b4Img. Any other
                // phase draws nothing, and every frame is drawn 2 pixels below bonus.y.
                case 0:
                    Stage.drawImage(g, b1Img, bonus.x, bonus.y + 2, 20);
                    break;

                case 1:
                    Stage.drawImage(g, b1Img, bonus.x, bonus.y + 2, 20);
                    break;

                case 2:
                    Stage.drawImage(g, b2Img, bonus.x, bonus.y + 2, 20);
                    break;

                case 3:
                    Stage.drawImage(g, b3Img, bonus.x, bonus.y + 2, 20);
                    break;

                case 4:
                    Stage.drawImage(g, b4Img, bonus.x, bonus.y + 2, 20);
                    break;
                }
        }
        // Each active reaper gets a transform, frame and position from its moveState. Transform 2
        // always pairs with an x offset of -10 and transform 0 with -20, both 45 pixels above
        // homeY.
        for(int b = 0; b < reapers.length; b++)
            if(reapers[b].active)
            {
                Frog reaper = reapers[b];
                int originX = 180;
                if(reaper.active)
                {
                    switch(reaper.moveState)
                    {
                    // The negative states listed here use fixed frame 3, except -10 and -1, which
                    // use jumpStep. A moveState not listed keeps the sprite's previous settings
                    // but is still painted.
                    case -16:
                    case -14:
                        reaper.sprite.setTransform(2);
                        reaper.sprite.setFrame(3);
                        reaper.sprite.setPosition(reaper.homeX + originX - 10, reaper.homeY - 45);
                        break;

                    case -15:
                    case -13:
                    case -11:
                        reaper.sprite.setTransform(0);
                        reaper.sprite.setFrame(3);
                        reaper.sprite.setPosition(reaper.homeX + originX - 20, reaper.homeY - 45);
                        break;

                    case -10:
                        reaper.sprite.setTransform(2);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 10, reaper.homeY - 45);
                        break;

                    case -1:
                        reaper.sprite.setTransform(0);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 20, reaper.homeY - 45);
                        // During state -1 a shadow rises 10 pixels per moveCount. Example:
                        // moveCount 2 puts frogShadowImg at homeY + 85; from moveCount 4
                        // manShadowImg is used with a base of 102, so 4 gives homeY + 62.
                        if(reaper.moveCount < 4)
                            Stage.drawImage(g, frogShadowImg, reaper.homeX + originX + 16, (reaper.homeY + 105) - reaper.moveCount * 10, 17);
                        else
                            Stage.drawImage(g, manShadowImg, reaper.homeX + originX + 16, (reaper.homeY + 102) - reaper.moveCount * 10, 17);
                        break;

                    case 0:
                    case 2:
                        reaper.sprite.setTransform(0);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 20, reaper.homeY - 45);
                        break;

                    case 1:
                    case 3:
                        reaper.sprite.setTransform(2);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 10, reaper.homeY - 45);
                        break;

                    case 4:
                    case 6:
                        reaper.sprite.setTransform(0);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 20, reaper.homeY - 45);
                        break;

                    case 5:
                    case 7:
                        reaper.sprite.setTransform(2);
                        reaper.sprite.setFrame(reaper.jumpStep);
                        reaper.sprite.setPosition(reaper.homeX + originX - 10, reaper.homeY - 45);
                        break;
                    }
                    reaper.sprite.paint(g);
                }
            }

        // Painted after the reapers, so the player appears above them.
        player.paint(g, 180, 0);
        // ghosts rising from grass cells
        for(int cell = midlet.mapLoader.cells.length - 1; cell >= 0; cell--)
            if(midlet.mapLoader.cells[cell] == 2)
            {
                // A cell's flag counter sets the ghost stack. From 0 to 2 one ghost shows, from 3
                // to 5 two, from 6 to 8 three, and above 8 all three rise by the counter's value.
                if(midlet.mapLoader.flags[cell] >= 0 && midlet.mapLoader.flags[cell] <= 2)
                    Stage.drawImage(g, ghostImages[0], 180 + midlet.mapLoader.screenX[cell] + 9, midlet.mapLoader.screenY[cell] + 8, 20);
                else
                if(midlet.mapLoader.flags[cell] >= 3 && midlet.mapLoader.flags[cell] <= 5)
                {
                    Stage.drawImage(g, ghostImages[0], 180 + midlet.mapLoader.screenX[cell] + 9, (midlet.mapLoader.screenY[cell] + 8) - 11, 20);
                    Stage.drawImage(g, ghostImages[1], 180 + midlet.mapLoader.screenX[cell] - 2, midlet.mapLoader.screenY[cell] + 8, 20);
                } else
                if(midlet.mapLoader.flags[cell] >= 6 && midlet.mapLoader.flags[cell] <= 8)
                {
                    Stage.drawImage(g, ghostImages[0], 180 + midlet.mapLoader.screenX[cell] + 9, ((midlet.mapLoader.screenY[cell] + 8) - 11) - 10, 20);
                    Stage.drawImage(g, ghostImages[1], 180 + midlet.mapLoader.screenX[cell] - 2, (midlet.mapLoader.screenY[cell] + 8) - 10, 20);
                    Stage.drawImage(g, ghostImages[2], 180 + midlet.mapLoader.screenX[cell] + 3, midlet.mapLoader.screenY[cell] + 8, 20);
                } else
                if(midlet.mapLoader.flags[cell] > 8)
                {
                    Stage.drawImage(g, ghostImages[0], 180 + midlet.mapLoader.screenX[cell] + 9, ((midlet.mapLoader.screenY[cell] + 8) - 11 - 10) - midlet.mapLoader.flags[cell], 20);
                    Stage.drawImage(g, ghostImages[1], 180 + midlet.mapLoader.screenX[cell] - 2, (midlet.mapLoader.screenY[cell] + 8 - 10) - midlet.mapLoader.flags[cell], 20);
                    Stage.drawImage(g, ghostImages[2], 180 + midlet.mapLoader.screenX[cell] + 3, (midlet.mapLoader.screenY[cell] + 8) - midlet.mapLoader.flags[cell], 20);
                }
                // paint itself advances the counter, so the ghost animation speed follows the
                // repaint rate. It climbs by 1 up to 8, then jumps by 10 per frame (8, 18, 28 and
                // so on). A negative counter shows nothing but still climbs by 1, delaying the
                // ghosts.
                if(midlet.mapLoader.flags[cell] < 8)
                    midlet.mapLoader.flags[cell]++;
                else
                    midlet.mapLoader.flags[cell] += 10;
            }

        // Flyers exist only from level 15; below that their slots are null.
        if(level >= 15)
        {
            for(int f = 0; f < flyers.length; f++)
            {
                Creature flyer = flyers[f];
                // A flyer in state 1 shows lightning except on ticks where timer is a multiple of
                // 5, which makes it flicker.
                if(flyer.state == 1 && flyer.timer % 5 != 0)
                    if(flyer.movingRight)
                        Stage.drawImage(g, lightning2Img, flyer.x + 10, flyer.y + 10, 20);
                    else
                        Stage.drawImage(g, lightning1Img, flyer.x + 10, flyer.y + 10, 20);
                if(flyer.visible)
                    if(flyer.movingRight)
                    {
                        Stage.drawImage(g, darkCloud2Img, flyer.x, flyer.y, 20);
                        // On every fifth tick after 0 the plain cloud is drawn over the dark one,
                        // giving a flash.
                        if(flyer.timer > 0 && flyer.timer % 5 == 0)
                            Stage.drawImage(g, cloud1Img, flyer.x, flyer.y, 20);
                    } else
                    {
                        Stage.drawImage(g, darkCloud1Img, flyer.x, flyer.y, 20);
                        if(flyer.timer > 0 && flyer.timer % 5 == 0)
                            Stage.drawImage(g, cloud2Img, flyer.x, flyer.y, 20);
                    }
            }

        }
        // Only frame 1 shows rain. Frames 0 and 2 draw just the cloud, facing by direction, and
        // other frames draw nothing.
        for(int r = 0; r < rainClouds.length; r++)
        {
            Bug rainCloud = rainClouds[r];
            if(rainCloud.active)
                switch(rainCloud.frame)
                {
                case 0:
                case 2:
                    if(rainCloud.movingRight)
                        Stage.drawImage(g, cloud2Img, rainCloud.x, rainCloud.y, 20);
                    else
                        Stage.drawImage(g, cloud1Img, rainCloud.x, rainCloud.y, 20);
                    break;

                case 1:
                    if(rainCloud.movingRight)
                        Stage.drawImage(g, cloud2Img, rainCloud.x, rainCloud.y, 20);
                    else
                        Stage.drawImage(g, cloud1Img, rainCloud.x, rainCloud.y, 20);
                    // Rain image follows stateCode. Example: 7 or 22 draws rain2 at x + 2, 12 or
                    // 27 draws rain3 at x, and 3 or 17 draws rain1 at x + 1. For 30 and above, the
                    // outer test passes but neither inner range matches, so no rain shows.
                    if(rainCloud.stateCode >= 5 && (rainCloud.stateCode < 15 || rainCloud.stateCode >= 20))
                    {
                        if(rainCloud.stateCode >= 5 && rainCloud.stateCode < 10 || rainCloud.stateCode >= 20 && rainCloud.stateCode < 25)
                            Stage.drawImage(g, rain2Img, rainCloud.x + 2, rainCloud.y + 15, 20);
                        else
                        if(rainCloud.stateCode >= 10 && rainCloud.stateCode < 15 || rainCloud.stateCode >= 25 && rainCloud.stateCode < 30)
                            Stage.drawImage(g, rain3Img, rainCloud.x, rainCloud.y + 15, 20);
                    } else
                    {
                        Stage.drawImage(g, rain1Img, rainCloud.x + 1, rainCloud.y + 15, 20);
                    }
                    break;
                }
        }

        // HUD: the level number is drawn as two digits and the score as five digits.
        Stage.drawImage(g, levelImg, 10, 5, 20);
        // level is zero-based, so level 0 shows as 1.
        Stage.drawDigits(g, nosImages, 14, 20, 20, 17, level + 1, 2);
        Stage.drawImage(g, scoreImg, 343, 5, 24);
        Stage.drawDigits(g, nosImages, 275, 20, 20, 17, score, 5);
        Stage.drawImage(g, changeImg, 5, 300, 20);
        // Four life slots from right to left, each 30 pixels apart, starting at x 355. Slot i is
        // full while i < lives. Example: with 3 lives, the slot at x 265 is empty.
        for(int i = 0; i < 4; i++)
            if(i < lives)
                Stage.drawImage(g, life0Img, 355 - i * 30, 305, 24);
            else
                Stage.drawImage(g, life1Img, 355 - i * 30, 305, 24);

        // Lost-life overlay set up by loseLife.
        if(lifeLost)
        {
            // The full icon stays while endingY is above lifeIconY or lifeTimer is at most 2. Once
            // both fail, life2Img replaces it.
            if(endingY < lifeIconY || lifeTimer <= 2)
                Stage.drawImage(g, life0Img, lifeIconX, lifeIconY, 24);
            else
                Stage.drawImage(g, life2Img, lifeIconX, lifeIconY, 24);
            // Any endingKind other than 0 or 1 draws no figure.
            switch(endingKind)
            {
            case 0:
                Stage.drawImage(g, frogOverImg, endingX, endingY, 24);
                break;

            case 1:
                Stage.drawImage(g, lightning2Img, endingX, endingY, 24);
                break;
            }
        }
        // overlayY is shared, so the game-over and bonus images move together if both flags are
        // set.
        if(gameOver)
            Stage.drawImage(g, overImg, 180, overlayY, 17);
        // bonusState 0 draws the banner centred at x 180; otherwise a single life icon is drawn at
        // bonusX, anchored on its right edge.
        if(bonusShown)
            if(bonusState == 0)
                Stage.drawImage(g, bonusLifeImg, 180, overlayY, 17);
            else
                Stage.drawImage(g, life0Img, bonusX, overlayY, 24);
        // A black bar across the bottom 20 pixels holds the two soft-key labels. Both labels are
        // set by startLevel; resetState nulls them.
        g.setColor(0);
        g.fillRect(0, 340, 360, 20);
        midlet.font.setStyle(0);
        midlet.font.drawText(g, pauseLabel, pauseLabelX, 345, 17, 1);
        midlet.font.drawText(g, menuLabel, menuLabelX, 345, 17, 1);
        // The pause box is painted over everything drawn so far except the star burst.
        if(paused)
        {
            g.setColor(0);
            g.fillRect(5, 170, 350, 20);
            midlet.font.setStyle(0);
            midlet.font.drawText(g, "Pause", 180, 176, 17, 1);
        }
        // While the player is invulnerable, b1Img marks flashX and flashY and a star burst plays
        // around it.
        if(player.invulnerable)
        {
            Stage.drawImage(g, b1Img, flashX - 1, flashY, 20);
            // star burst around the hit spot, one step every five frames
            switch((flashStep - 5) / 5)
            {
            // Integer division truncates toward zero. flashStep 0 gives -1 and hits this default,
            // flashStep 1 to 9 all give stage 0, and from 90 the stage is 17 or more and nothing
            // is drawn.
            default:
                break;

            // Stages 0 to 5 add stars1 to stars6 one at a time, clockwise from the top.
            case 0:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                break;

            case 1:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                break;

            case 2:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                break;

            case 3:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                break;

            case 4:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                break;

            case 5:
                Stage.drawImage(g, stars1Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            // Stages 6 to 11 swap each star, one per stage, for its stars11 to stars16 counterpart
            // at the same spot.
            case 6:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars2Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            case 7:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars3Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            case 8:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars4Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            case 9:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars5Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            case 10:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars6Img, flashX - 8, flashY - 2, 20);
                break;

            case 11:
                Stage.drawImage(g, stars11Img, flashX + 4, flashY - 10, 20);
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;

            // Stages 12 to 16 drop one star per stage until only stars16 remains.
            case 12:
                Stage.drawImage(g, stars12Img, flashX + 17, flashY - 2, 20);
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;

            case 13:
                Stage.drawImage(g, stars13Img, flashX + 17, flashY + 12, 20);
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;

            case 14:
                Stage.drawImage(g, stars14Img, flashX + 4, flashY + 19, 20);
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;

            case 15:
                Stage.drawImage(g, stars15Img, flashX - 8, flashY + 12, 20);
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;

            case 16:
                Stage.drawImage(g, stars16Img, flashX - 8, flashY - 2, 20);
                break;
            }
        }
    }

    /**
     * Directional keys set input and return at once. Select keys are consumed with no effect, and
     * only unmatched keys reach the soft-key checks below.
     */
    public final void keyPressed(int keyCode)
    {
        // The cases compare getGameAction's result, so KEY_NUM values match here only when they
        // equal a game action value.
        switch(getGameAction(keyCode))
        {
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            input = 1;
            return;

        case Canvas.LEFT:
        case Canvas.KEY_NUM4:
            input = 4;
            return;

        case Canvas.RIGHT:
        case Canvas.KEY_NUM6:
            input = 3;
            return;

        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            input = 2;
            return;

        case Canvas.KEY_NUM5:
        case Canvas.FIRE:
            return;
        }
        // left soft key or '*' opens the menu, right soft key or '#' toggles pause
        if(keyCode == -6 || keyCode == Canvas.KEY_STAR)
        {
            // The menu key is ignored during game over or a level transition. Otherwise it
            // switches to screen 4 through a new LoadThread and shows the loading canvas.
            if(!gameOver && !transitioning)
            {
                // exiting is set before the loader thread starts so that readers of the flag see
                // it as soon as loading begins.
                exiting = true;
                GameCanvas2.currentScreen = 4;
                midlet.loaderThread = new LoadThread(midlet, 4);
                midlet.loaderThread.start();
                midlet.tickTask.mode = 2;
                midlet.display.setCurrent(midlet.loadingCanvas);
            }
            return;
        }
        // Pause toggles only outside game over and transitions. Pressing the key again resumes
        // play.
        if((keyCode == -7 || keyCode == Canvas.KEY_POUND) && !gameOver && !transitioning)
            paused = !paused;
    }

    /**
     * Releasing any direction clears input, even if a different direction key is still held.
     */
    public final void keyReleased(int keyCode)
    {
        switch(getGameAction(keyCode))
        {
        case Canvas.UP:
        case Canvas.LEFT:
        case Canvas.RIGHT:
        case Canvas.DOWN:
        case Canvas.KEY_NUM2:
        case Canvas.KEY_NUM4:
        case Canvas.KEY_NUM6:
        case Canvas.KEY_NUM8:
            input = 0;
            break;
        }
    }

    /**
     * Per-step movement values for the bonus overlay, read and changed by other classes.
     */
    int bonusStepX;
    Image cloud1Img;
    Image cloud2Img;
    /**
     * Drives the star-burst stage in paint through (flashStep - 5) / 5.
     */
    int flashStep;
    Image rain1Img;
    private Image scoreImg;
    /**
     * Shared by spawnRainCloud and initFlyer for every random choice on this screen.
     */
    Random random;
    Image b4Img;
    Image star1Img;
    /**
     * Y of the lost-life icon, set to 305 by loseLife; paint switches the icon once endingY
     * reaches it and lifeTimer passes 2.
     */
    int lifeIconY;
    /**
     * Set per level to 10, 8, 6, 4 or 2 by startLevel; it is read elsewhere.
     */
    int reaperInterval;
    int bonusStepY;
    private Image grassImg;
    Image lightning2Img;
    Image lightning1Img;
}
