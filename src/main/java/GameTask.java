/*
 * Advances the program by one timer tick, and the work done depends on mode. In gameplay the
 * checks run in order: the life-lost slide, then one of the bonus overlay, the game-over
 * countdown, the level-end countdown or live play. Live play handles the invulnerability flash,
 * the score count-up, input, timed spawns, the bonus item, flyers, the player, reapers and rain
 * clouds, and the screen then repaints. All state lives in fields of the host's canvases and
 * entities, which are changed in place. Game over and level end switch this same task to mode 2
 * and start a LoadThread.
 */
import java.util.TimerTask;

public final class GameTask
  extends TimerTask
{
  /**
   * Package-visible so other code can switch the screen being driven, as the game-over and
   * level-end branches below do through tickTask.mode = 2. It starts at 0, so a new task drives
   * the menu until it is changed.
   */
  int mode;
  /**
   * Gives access to every canvas, the display, the loader thread and this task itself through the
   * shared fields read below.
   */
  private Fama host;
  
  public GameTask(Fama host1)
  {
    this.host = host1;
  }
  
  // mode picks the screen driven by this tick: 0 menu, 1 game, 2 loading, 3 instructions
  public final void run()
  {
    // These locals are declared once and reused as short aliases by several cases of the switch.
    MenuScreen instructions;
    GameScreen game;
    int reaperIndex;
    Bonus bonus;
    Creature flyer;
    Frog reaper;
    Player2 player;
    Bug rainCloud;
    switch (this.mode)
    {
    case 0: 
      GameCanvas2 menuCanvas = this.host.menuCanvas;
      // Cycles animFrame through 0, 1, 2, 3 and back to 0, advancing one step per tick on every
      // menu screen.
      if (menuCanvas.animFrame < 3) {
        menuCanvas.animFrame += 1;
      } else {
        menuCanvas.animFrame = 0;
      }
      switch (GameCanvas2.currentScreen)
      {
      case 0: 
        // The bar grows 10 per tick only while screen 0 is shown. For example, a barWidth of 200
        // gives 20 ticks before setScreen(1) is called.
        menuCanvas.fill += 10;
        if (menuCanvas.fill >= menuCanvas.barWidth) {
          menuCanvas.setScreen(1);
        }
        break;
      }
      // Repaints on every menu tick, whether or not anything above changed.
      menuCanvas.repaint();
      break;
    case 1: 
      game = this.host.playCanvas;
      // Stage.tick(0) is called on every gameplay tick, before the paused, bonus and game-over
      // checks, so it runs even when play is frozen.
      Stage.tick(0);
      // This slide runs alongside the branches below it, not instead of them. endingX and endingY
      // first move diagonally by 5 until endingX reaches lifeIconX. After lifeTimer passes 4, both
      // slide right 3 per tick until lifeIconX passes 390. lifeTimer is not reset here.
      if (game.lifeLost)
      {
        if (game.endingX < game.lifeIconX)
        {
          game.endingY += 5;
          game.endingX += 5;
        }
        else
        {
          game.lifeTimer += 1;
          if (game.lifeTimer > 4)
          {
            game.lifeIconX += 3;
            game.endingX += 3;
            if (game.lifeIconX > 390) {
              game.lifeLost = false;
            }
          }
        }
      }
      // The bonus overlay comes first in this else-if chain, so game over, level end and all live
      // play stop while it is shown. Phase 0 raises overlayY by 5 per tick to 25. For example,
      // starting at 100 takes 15 ticks. After that bonusState is above 0, so the first test never
      // passes again and the overlay moves down.
      if (game.bonusShown)
      {
        if ((game.bonusState == 0) && (game.overlayY > 25)) {
          game.overlayY -= 5;
        } else {
          game.bonusState += 1;
          if (game.overlayY < 305) {
            // With bonusStepY 28 the overlay goes from 25 to 305 in exactly 10 steps. On the next
            // tick it is clamped to 305, the extra life is added and the bonus ends.
            game.overlayY += game.bonusStepY;
          } else {
            game.overlayY = 305;
            game.lives += 1;
            game.bonusShown = false;
            game.bonusState = 0;
          }
          // Integer division in bonusStepX can leave bonusX short of the target or push it past,
          // so the final snap to bonusTargetX keeps the icon in its slot.
          if (game.bonusX < game.bonusTargetX) {
            game.bonusX += game.bonusStepX;
          } else {
            game.bonusX = game.bonusTargetX;
          }
        }
      }
      else if (game.gameOver)
      {
        // The game-over panel drops 20 per tick until overlayY reaches 100. bonusState then counts
        // 20 more ticks as a pause before the loading switch.
        if (game.overlayY < 100) {
          game.overlayY += 20;
        } else {
          game.bonusState += 1;
          if (game.bonusState >= 20)
          {
            game.exiting = false;
            // Sets the screen to 41 and starts a LoadThread with argument 4. Setting this task's
            // mode to 2 makes the following ticks animate the loading canvas instead of gameplay.
            GameCanvas2.currentScreen = 41;
            game.midlet.loaderThread = new LoadThread(game.midlet, 4);
            game.midlet.loaderThread.start();
            game.midlet.tickTask.mode = 2;
            game.midlet.display.setCurrent(game.midlet.loadingCanvas);
          }
        }
      }
      else if (game.transitioning)
      {
        // At level end the remaining points are counted into score 25 at a time. Because score
        // moves only in steps of 25, it passes exactly through each multiple of 10000, and there a
        // bonus life is offered if lives is under 4.
        if (game.score < game.points)
        {
          game.score += 25;
          if ((game.score % 10000 == 0) && (game.lives < 4))
          {
            game.bonusShown = true;
            game.bonusX = 194;
            // Each life already held moves the target slot 30 to the left. For example, with lives
            // 2 the target is 295 and the step is (295 - 194) / 10 = 10.
            game.bonusTargetX = (355 - 30 * game.lives);
            game.bonusStepX = ((game.bonusTargetX - game.bonusX) / 10);
            
            game.bonusStepY = 28;
            game.overlayY = 100;
            game.bonusState = 0;
          }
        }
        else
        {
          // Once score has caught up, 20 more ticks pass before the level increases and the same
          // loading switch as game over runs.
          game.bonusState += 1;
          if (game.bonusState >= 20)
          {
            game.level += 1;
            GameCanvas2.currentScreen = 41;
            game.midlet.loaderThread = new LoadThread(game.midlet, 4);
            game.midlet.loaderThread.start();
            game.midlet.tickTask.mode = 2;
            game.midlet.display.setCurrent(game.midlet.loadingCanvas);
          }
        }
      }
      else if (!game.paused)
      {
        // The flash panel eases toward (60, 15), moving a fifth of the remaining distance each
        // tick. For example, flashY goes 20, 18, 17, 16, 15. At exactly 15 neither of the first
        // two branches matches, so flashStep counts up. After 90 ticks the panel slides up and
        // left by 5 per tick, and invulnerability ends once flashY falls below -40. flashStep is
        // not reset here.
        if (game.player.invulnerable)
        {
          if ((game.flashY > 15) && (game.flashStep == 0))
          {
            if ((game.flashY - 10) / 5 != 0)
            {
              game.flashY -= (game.flashY - 10) / 5;
              if (game.flashX > 60) {
                game.flashX -= (game.flashX - 60) / 5;
              } else if (game.flashX < 60) {
                game.flashX += (60 - game.flashX) / 5;
              }
            }
            else
            {
              game.flashX = 60;game.flashY = 15;
            }
          }
          else if ((game.flashY < 15) && (game.flashStep == 0))
          {
            game.flashX = 60;game.flashY = 15;
          }
          else
          {
            game.flashStep += 1;
            if (game.flashStep > 90)
            {
              game.flashX -= 5;
              game.flashY -= 5;
              if (game.flashY < -40) {
                game.player.invulnerable = false;
              }
            }
          }
        }
        // This is the same count-up as at level end, but during play. Here the bonus icon starts
        // at x 166 and drops 26 per tick, so with lives 2 it steps (295 - 166) / 10 = 12.
        if (game.score < game.points)
        {
          game.score += 25;
          if ((game.score % 10000 == 0) && (game.lives < 4))
          {
            game.bonusShown = true;
            game.bonusX = 166;
            game.bonusTargetX = (355 - 30 * game.lives);
            game.bonusStepX = ((game.bonusTargetX - game.bonusX) / 10);
            
            game.bonusStepY = 26;
            game.overlayY = 100;
            game.bonusState = 0;
          }
        }
        // Input is read only while the player is in one of the standing states 0 to 3. States 4 to
        // 7 are hops that follow the same direction order as the reaper moves below: 4 goes to
        // cell - 1, 5 to cell + 1, 7 to cell - columns, and code 4 is passed to moveDown.
        if (game.player.state < 4) {
          switch (game.input)
          {
          case 1: 
            player = game.player;
            if (player.state < 4)
            {
              // The left-edge test comes first, so cells[cell - 1] is never read for a cell in
              // column 0. A neighbour value of 0 counts as blocked, and the player only turns to
              // face it (state 0) instead of hopping.
              if ((player.cell % player.game.mapLoader.columns == 0) || (player.game.mapLoader.cells[(player.cell - 1)] == 0))
              {
                player.frame = 11;
                player.stateTicks = 0;
                player.state = 0;
              }
              else
              {
                player.state = 4;
                player.frame = 13;
                player.stateTicks = 0;
              }
            }
            break;
          case 2: 
            player = game.player;
            if (player.state < 4)
            {
              // cell % columns + 1 == columns marks the right-hand column. In that column, or when
              // the neighbour is 0, the player only faces right (state 1).
              if ((player.cell % player.game.mapLoader.columns + 1 == player.game.mapLoader.columns) || (player.game.mapLoader.cells[(player.cell + 1)] == 0))
              {
                player.frame = 0;
                player.stateTicks = 0;
                player.state = 1;
              }
              else
              {
                player.state = 5;
                player.frame = 2;
                player.stateTicks = 0;
              }
            }
            break;
          case 3: 
            player = game.player;
            if (player.state < 4)
            {
              // A negative cell - columns means the top row, and this test is made before the
              // array is read. A blocked move leaves the player facing in state 3.
              if ((player.cell - player.game.mapLoader.columns < 0) || (player.game.mapLoader.cells[(player.cell - player.game.mapLoader.columns)] == 0))
              {
                player.frame = 11;
                player.stateTicks = 0;
                player.state = 3;
              }
              else
              {
                player.state = 7;
                player.frame = 13;
                player.stateTicks = 0;
              }
            }
            break;
          case 4: 
            game.player.moveDown();
          }
        }
        // spawnTimer stops at 500, so this timetable runs once until spawnTimer is reset. The
        // bonus appears at tick 100 from level 9. Flyers 0 to 4 start at ticks 80, 160, 240, 320
        // and 400 from level 15. Rain-cloud slots 0 to 4 spawn at ticks 0, 100, 200, 300 and 400.
        // Reapers 0 to 2 start at ticks 50, 100 and 150, limited by reaperCount.
        if (game.spawnTimer < 500)
        {
          if ((game.level >= 9) && (game.spawnTimer == 100))
          {
            bonus = game.bonus;
            // Random cells are drawn again and again until one holds value 1, 2 or 3, and the
            // bonus lands there.
            do
            {
              bonus.index = Math.abs(bonus.game.playCanvas.random.nextInt()) % bonus.game.mapLoader.cells.length;
            } while ((bonus.game.mapLoader.cells[bonus.index] != 1) && (bonus.game.mapLoader.cells[bonus.index] != 2) && (bonus.game.mapLoader.cells[bonus.index] != 3));
            bonus.active = true;
            // The bonus starts 100 above its cell and falls 10 per tick. It therefore meets
            // screenY exactly after 10 ticks, which the equality test in phase 0 depends on.
            bonus.y = (bonus.game.mapLoader.screenY[bonus.index] - 100);
            bonus.x = (bonus.game.mapLoader.screenX[bonus.index] + 180 + 6);
            bonus.step = 0;
          }
          if ((game.level >= 15) && (game.spawnTimer > 0) && (game.spawnTimer < 410) && (game.spawnTimer % 80 == 0)) {
            game.initFlyer(game.spawnTimer / 80 - 1);
          }
          if (game.spawnTimer % 100 == 0) {
            game.spawnRainCloud(game.spawnTimer / 100);
          }
          if ((game.spawnTimer >= 50) && (game.spawnTimer <= 150) && (game.spawnTimer % 50 == 0))
          {
            reaperIndex = game.spawnTimer / 50 - 1;
            if (reaperIndex < game.reaperCount)
            {
              game.reapers[reaperIndex].start(reaperIndex);
            }
          }
          game.spawnTimer += 1;
        }
        if (game.level >= 9)
        {
          bonus = game.bonus;
          if (bonus.active)
          {
            // After landing, phase goes from 2 to 3 to 4 to 1 and back to 2, changing every 5
            // ticks for as long as the bonus stays active.
            if (bonus.phase == 0)
            {
              bonus.step += 1;
              bonus.y += 10;
              if (bonus.y == bonus.game.mapLoader.screenY[bonus.index])
              {
                bonus.phase = 2;
                bonus.step = 0;
              }
            }
            else
            {
              bonus.step += 1;
              if (bonus.step == 5)
              {
                bonus.phase += 1;
                if (bonus.phase == 5) {
                  bonus.phase = 1;
                }
                bonus.step = 0;
              }
            }
          }
        }
        if (game.level >= 15) {
          for (int index = 0; index < game.flyers.length; index++)
          {
            flyer = game.flyers[index];
            // A state 1 flyer waits 10 ticks and then becomes state 2. A hidden state 2 flyer
            // waits 100 ticks and then calls initFlyer for its own index. A visible state 2 flyer
            // falls through to the movement branches below.
            if (flyer.state == 1)
            {
              flyer.timer += 1;
              if (flyer.timer == 10)
              {
                flyer.timer = 0;
                flyer.state = 2;
              }
            }
            else if ((flyer.state == 2) && (!flyer.visible))
            {
              flyer.timer += 1;
              if (flyer.timer == 100) {
                flyer.game.playCanvas.initFlyer(flyer.index);
              }
            }
            else if (flyer.movingRight)
            {
              // When movingRight is set, x decreases. The flyer fires only if it is visible, in
              // state 0, no life is being lost and the player is not invulnerable. The player must
              // also be standing or within the first 2 ticks of a hop, while the other direction
              // below allows 4 ticks.
              flyer.x -= flyer.speed;
              if ((flyer.visible) && (flyer.state == 0) && (!flyer.game.playCanvas.lifeLost) && (!flyer.game.playCanvas.player.invulnerable) && ((flyer.game.playCanvas.player.state < 4) || ((flyer.game.playCanvas.player.state >= 4) && (flyer.game.playCanvas.player.state < 8) && (flyer.game.playCanvas.player.stateTicks < 2)))) {
                flyer.fire();
              }
              // After leaving the screen the flyer is hidden and its timer is cleared, which
              // starts the 100-tick wait before it is initialised again.
              if (flyer.x < -30)
              {
                flyer.visible = false;
                flyer.state = 2;
                flyer.timer = 0;
              }
            }
            else
            {
              flyer.x += flyer.speed;
              if ((flyer.visible) && (flyer.state == 0) && (!flyer.game.playCanvas.lifeLost) && (!flyer.game.playCanvas.player.invulnerable) && ((flyer.game.playCanvas.player.state < 4) || ((flyer.game.playCanvas.player.state >= 4) && (flyer.game.playCanvas.player.state < 8) && (flyer.game.playCanvas.player.stateTicks < 4)))) {
                flyer.fire();
              }
              if (flyer.x > 360)
              {
                flyer.visible = false;
                flyer.state = 2;
                flyer.timer = 0;
              }
            }
          }
        }
        // The player updates after input and spawns have run, so a hop started this tick begins
        // moving on the same tick.
        game.player.update();
        for (int index = 0; index < game.reapers.length; index++)
        {
          reaper = game.reapers[index];
          if (reaper.active)
          {
            // variant chooses the first argument passed to update. Variants 1 and 3 alternate that
            // argument with the parity of the reaper's direction. A variant outside 0 to 3 skips
            // update but still runs the move logic below.
            switch (reaper.game.playCanvas.variant)
            {
            case 0: 
              reaper.update(1, reaper.game.playCanvas.reaperInterval);
              break;
            case 1: 
              if (reaper.direction % 2 == 0) {
                reaper.update(1, reaper.game.playCanvas.reaperInterval);
              } else {
                reaper.update(2, reaper.game.playCanvas.reaperInterval);
              }
              break;
            case 2: 
              reaper.update(2, reaper.game.playCanvas.reaperInterval);
              break;
            case 3: 
              if (reaper.direction % 2 == 0) {
                reaper.update(3, reaper.game.playCanvas.reaperInterval);
              } else {
                reaper.update(4, reaper.game.playCanvas.reaperInterval);
              }
              break;
            }
            // moveCount drives every timed step below. Each branch resets it when its sequence
            // ends.
            reaper.moveCount += 1;
            // negative states move the Reaper off the board; -12 waits before it respawns
            switch (reaper.moveState)
            {
            // A hop takes 10 ticks. At ticks 2 and 4 the drawn position is offset, and at tick 6
            // the target cell is checked. A zero cell starts a fall (-10 or -11) with moveCount
            // reset. Any other cell snaps home to that cell's screen position. At tick 10 the cell
            // index is updated and the reaper goes back to the matching standing state. Across the
            // hop jumpStep goes 3, 4, 5, 2, 0.
            case 4: 
              if (reaper.moveCount == 2)
              {
                reaper.homeY -= 25;
                reaper.jumpStep = 3;
              }
              else if (reaper.moveCount == 4)
              {
                reaper.homeX -= 9;reaper.homeY -= 14;
                reaper.jumpStep = 4;
              }
              else if (reaper.moveCount == 6)
              {
                reaper.jumpStep = 5;
                if (reaper.game.mapLoader.cells[(reaper.cell - 1)] == 0)
                {
                  reaper.moveState = -10;
                  reaper.homeX -= 10;
                  reaper.homeY -= 5;
                  reaper.moveCount = 0;
                }
                else
                {
                  reaper.homeX = reaper.game.mapLoader.screenX[(reaper.cell - 1)];
                  reaper.homeY = reaper.game.mapLoader.screenY[(reaper.cell - 1)];
                }
              }
              else if (reaper.moveCount == 8)
              {
                reaper.jumpStep = 2;
              }
              else if (reaper.moveCount == 10)
              {
                reaper.cell -= 1;
                reaper.moveState = 0;
                reaper.jumpStep = 0;
                reaper.moveCount = 0;
              }
              break;
            // This mirrors the left hop and moves to cell + 1. It ends in standing state 1.
            case 5: 
              if (reaper.moveCount == 2)
              {
                reaper.homeX += 2;reaper.homeY -= 5;
                reaper.jumpStep = 3;
              }
              else if (reaper.moveCount == 4)
              {
                reaper.homeX += 10;reaper.homeY += 7;
                reaper.jumpStep = 4;
              }
              else if (reaper.moveCount == 6)
              {
                reaper.jumpStep = 5;
                if (reaper.game.mapLoader.cells[(reaper.cell + 1)] == 0)
                {
                  reaper.moveState = -10;
                  reaper.moveCount = 0;
                  reaper.homeX += 10;
                  reaper.homeY += 5;
                }
                else
                {
                  reaper.homeX = reaper.game.mapLoader.screenX[(reaper.cell + 1)];
                  reaper.homeY = reaper.game.mapLoader.screenY[(reaper.cell + 1)];
                }
              }
              else if (reaper.moveCount == 8)
              {
                reaper.jumpStep = 2;
              }
              else if (reaper.moveCount == 10)
              {
                reaper.cell += 1;
                reaper.moveState = 1;
                reaper.jumpStep = 0;
                reaper.moveCount = 0;
              }
              break;
            // This is the hop to the row below. Its target test also falls off with -11 when cell
            // + columns runs past the end of the map.
            case 6: 
              if (reaper.moveCount == 2)
              {
                reaper.homeX -= 2;reaper.homeY -= 5;
                reaper.jumpStep = 3;
              }
              else if (reaper.moveCount == 4)
              {
                reaper.homeX -= 10;reaper.homeY += 7;
                reaper.jumpStep = 4;
              }
              else if (reaper.moveCount == 6)
              {
                reaper.jumpStep = 5;
                if ((reaper.cell + reaper.game.mapLoader.columns >= reaper.game.mapLoader.cells.length) || (reaper.game.mapLoader.cells[(reaper.cell + reaper.game.mapLoader.columns)] == 0))
                {
                  reaper.moveState = -11;
                  reaper.homeX -= 10;
                  reaper.homeY += 5;
                  reaper.moveCount = 0;
                }
                else
                {
                  reaper.homeX = reaper.game.mapLoader.screenX[(reaper.cell + reaper.game.mapLoader.columns)];
                  reaper.homeY = reaper.game.mapLoader.screenY[(reaper.cell + reaper.game.mapLoader.columns)];
                }
              }
              else if (reaper.moveCount == 8)
              {
                reaper.jumpStep = 2;
              }
              else if (reaper.moveCount == 10)
              {
                reaper.cell += reaper.game.mapLoader.columns;
                reaper.moveState = 2;
                reaper.jumpStep = 0;
                reaper.moveCount = 0;
              }
              break;
            // This is the hop to the row above. It ends in standing state 3 after cell decreases
            // by columns.
            case 7: 
              if (reaper.moveCount == 2)
              {
                reaper.homeY -= 25;
                reaper.jumpStep = 3;
              }
              else if (reaper.moveCount == 4)
              {
                reaper.homeX += 9;reaper.homeY -= 14;
                reaper.jumpStep = 4;
              }
              else if (reaper.moveCount == 6)
              {
                reaper.jumpStep = 5;
                if (reaper.game.mapLoader.cells[(reaper.cell - reaper.game.mapLoader.columns)] == 0)
                {
                  reaper.moveState = -10;
                  reaper.homeX += 10;
                  reaper.homeY -= 5;
                  reaper.moveCount = 0;
                }
                else
                {
                  reaper.homeX = reaper.game.mapLoader.screenX[(reaper.cell - reaper.game.mapLoader.columns)];
                  reaper.homeY = reaper.game.mapLoader.screenY[(reaper.cell - reaper.game.mapLoader.columns)];
                }
              }
              else if (reaper.moveCount == 8)
              {
                reaper.jumpStep = 2;
              }
              else if (reaper.moveCount == 10)
              {
                reaper.cell -= reaper.game.mapLoader.columns;
                reaper.moveState = 3;
                reaper.jumpStep = 0;
                reaper.moveCount = 0;
              }
              break;
            // While standing, jumpStep alternates 1, 0, 1, 0 at counts 22, 24, 26 and 28.
            // moveCount then resets, so the cycle repeats every 28 ticks.
            case 0: 
            case 1: 
            case 2: 
            case 3: 
              if (reaper.moveCount == 22) {
                reaper.jumpStep = 1;
              } else if (reaper.moveCount == 24) {
                reaper.jumpStep = 0;
              } else if (reaper.moveCount == 26) {
                reaper.jumpStep = 1;
              } else if (reaper.moveCount == 28)
              {
                reaper.jumpStep = 0;
                reaper.moveCount = 0;
              }
              break;
            // States -13 to -16 move diagonally by 10 per tick. They bounce between homeX -180 and
            // 160, and the upward states (-13, -16) turn downward once homeY is under 20. Only the
            // downward states (-14, -15) leave the cycle, going inactive in -12 once homeY passes
            // 360.
            case -15: 
              reaper.homeX -= 10;
              reaper.homeY += 10;
              if (reaper.homeX < -180)
              {
                reaper.moveState = -14;
              }
              else if (reaper.homeY > 360)
              {
                reaper.moveState = -12;
                reaper.active = false;
                reaper.moveCount = 0;
              }
              break;
            case -14: 
              reaper.homeX += 10;
              reaper.homeY += 10;
              if (reaper.homeX > 160)
              {
                reaper.moveState = -15;
              }
              else if (reaper.homeY > 360)
              {
                reaper.moveState = -12;
                reaper.active = false;
                reaper.moveCount = 0;
              }
              break;
            // Both fall states drop straight down by 10 per tick until homeY reaches 360, then the
            // reaper goes inactive and waits in -12 with moveCount cleared.
            case -11: 
            case -10: 
              reaper.homeY += 10;
              if (reaper.homeY >= 360)
              {
                reaper.moveState = -12;
                reaper.moveCount = 0;
                reaper.active = false;
              }
              break;
            // Drops 10 per tick until homeY equals the cell's screenY exactly, then becomes
            // standing state 2. The start must therefore be a multiple of 10 above the cell.
            case -1: 
              reaper.homeY += 10;
              if (reaper.homeY == reaper.game.mapLoader.screenY[reaper.cell])
              {
                reaper.moveState = 2;
                reaper.moveCount = 0;
              }
              break;
            case -16: 
              reaper.homeX += 10;
              reaper.homeY -= 10;
              if (reaper.homeX > 160)
              {
                reaper.moveState = -13;
              }
              else if (reaper.homeY < 20)
              {
                reaper.moveState = -14;
              }
              break;
            case -13: 
              reaper.homeX -= 10;
              reaper.homeY -= 10;
              if (reaper.homeX < -180)
              {
                reaper.moveState = -16;
              }
              else if (reaper.homeY < 20)
              {
                reaper.moveState = -15;
              }
              break;
            }
          }
          else
          {
            // Inactive reapers only count ticks in state -12. moveCount was cleared on entry, so
            // start is called again 50 ticks later with the reaper's current direction.
            switch (reaper.moveState)
            {
            case -12: 
              reaper.moveCount += 1;
              if (reaper.moveCount == 50) {
                reaper.start(reaper.direction);
              }
              break;
            }
          }
        }
        for (int index = 0; index < game.rainClouds.length; index++)
        {
          rainCloud = game.rainClouds[index];
          if (!rainCloud.dead) {
            // frame is the cloud's stage: 0 moves in to targetX, 1 rains, 2 moves off, 3 waits.
            // When movingRight is set, x decreases. Movement stops once the cloud is no longer on
            // the far side of targetX, so a speed that overshoots still ends the approach.
            switch (rainCloud.frame)
            {
            case 0: 
              if (rainCloud.movingRight)
              {
                if (rainCloud.x > rainCloud.targetX)
                {
                  rainCloud.x -= rainCloud.speed;
                }
                else
                {
                  // A raining cloud stops over its cell. Any other cloud goes straight on to
                  // leaving.
                  if (rainCloud.raining) {
                    rainCloud.frame = 1;
                  } else {
                    rainCloud.frame = 2;
                  }
                  rainCloud.stateCode = 0;
                }
              }
              else if (rainCloud.x < rainCloud.targetX)
              {
                rainCloud.x += rainCloud.speed;
              }
              else
              {
                if (rainCloud.raining) {
                  rainCloud.frame = 1;
                } else {
                  rainCloud.frame = 2;
                }
                rainCloud.stateCode = 0;
              }
              break;
            case 1: 
              // After 30 ticks the cell is set to 3. The static GameScreen counters change only
              // when the old value was 1 (waterCount up) or 2 (openedCount down, waterCount up),
              // so a cell that was already 3 leaves them unchanged.
              rainCloud.stateCode += 1;
              if (rainCloud.stateCode >= 30)
              {
                rainCloud.stateCode = 0;
                switch (rainCloud.game.mapLoader.cells[rainCloud.cellIndex])
                {
                case 1: 
                  GameScreen.waterCount += 1;
                  break;
                case 2: 
                  GameScreen.openedCount -= 1;
                  GameScreen.waterCount += 1;
                }
                rainCloud.game.mapLoader.cells[rainCloud.cellIndex] = 3;
                rainCloud.frame = 2;
              }
              break;
            case 2: 
              if (rainCloud.movingRight)
              {
                // The cloud leaves past -35 or 360, depending on direction. It then becomes
                // inactive and enters the wait stage with stateCode cleared.
                if (rainCloud.x > -35)
                {
                  rainCloud.x -= rainCloud.speed;
                }
                else
                {
                  rainCloud.active = false;
                  rainCloud.frame = 3;
                  rainCloud.stateCode = 0;
                }
              }
              else if (rainCloud.x < 360)
              {
                rainCloud.x += rainCloud.speed;
              }
              else
              {
                rainCloud.active = false;
                rainCloud.frame = 3;
                rainCloud.stateCode = 0;
              }
              break;
            case 3: 
              // After timer ticks the cloud is marked dead, and spawnRainCloud is called with the
              // slot it held.
              rainCloud.stateCode += 1;
              if (rainCloud.stateCode >= rainCloud.timer)
              {
                rainCloud.stateCode = 0;
                rainCloud.dead = true;
                rainCloud.game.playCanvas.spawnRainCloud(rainCloud.slot);
              }
              break;
            }
          }
        }
      }
      // Gameplay repaints on every tick, including ticks spent paused or in an overlay.
      game.repaint();
      break;
    case 2: 
      // Mode 2 only animates the loading canvas. Modes outside 0 to 3 do nothing on a tick.
      this.host.loadingCanvas.animate();
      break;
    case 3: 
      instructions = this.host.instructions;
      // The instructions screen updates its scientist before repainting, so each frame shows the
      // new position.
      instructions.scientist.update();
      instructions.repaint();
    }
  }
}
