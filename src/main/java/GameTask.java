import java.util.TimerTask;

public final class GameTask
  extends TimerTask
{
  int mode;
  private Fama host;
  
  public GameTask(Fama host1)
  {
    this.host = host1;
  }
  
  // mode picks the screen driven by this tick: 0 menu, 1 game, 2 loading, 3 instructions
  public final void run()
  {
    MenuScreen instructions;
    GameScreen game;
    int birdIndex;
    int slot;
    GameScreen gameAlias;
    Bonus bonus;
    Creature flyer;
    Frog bird;
    Player2 player;
    Bug drop;
    Frog birdAlias;
    switch (this.mode)
    {
    case 0: 
      GameCanvas2 menuCanvas = this.host.menuCanvas;
      if (menuCanvas.introIndex < 3) {
        menuCanvas.introIndex += 1;
      } else {
        menuCanvas.introIndex = 0;
      }
      switch (GameCanvas2.currentScreen)
      {
      case 0: 
        menuCanvas.fill += 10;
        if (menuCanvas.fill >= menuCanvas.bw) {
          menuCanvas.setScreen(1);
        }
        break;
      }
      menuCanvas.repaint();
      break;
    case 1: 
      game = this.host.playCanvas;
      Stage.tick(0);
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
      if (game.bonusShown)
      {
        if ((game.bonusState == 0) && (game.overlayY > 25)) {
          game.overlayY -= 5;
        } else {
          game.bonusState += 1;
          if (game.overlayY < 305) {
            game.overlayY += game.bonusStepY;
          } else {
            game.overlayY = 305;
            game.lives += 1;
            game.bonusShown = false;
            game.bonusState = 0;
          }
          if (game.bonusX < game.bonusTargetX) {
            game.bonusX += game.bonusStepX;
          } else {
            game.bonusX = game.bonusTargetX;
          }
        }
      }
      else if (game.gameOver)
      {
        if (game.overlayY < 100) {
          game.overlayY += 20;
        } else {
          game.bonusState += 1;
          if (game.bonusState >= 20)
          {
            game.exiting = false;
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
        if (game.score < game.points)
        {
          game.score += 25;
          if ((game.score % 10000 == 0) && (game.lives < 4))
          {
            game.bonusShown = true;
            game.bonusX = 194;
            game.bonusTargetX = (355 - 30 * game.lives);
            game.bonusStepX = ((game.bonusTargetX - game.bonusX) / 10);
            
            game.bonusStepY = 28;
            game.overlayY = 100;
            game.bonusState = 0;
          }
        }
        else
        {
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
        if (game.player.state < 4) {
          switch (game.input)
          {
          case 1: 
            player = game.player;
            if (player.state < 4)
            {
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
        if (game.spawnTimer < 500)
        {
          if ((game.level >= 9) && (game.spawnTimer == 100))
          {
            bonus = game.bonus;
            do
            {
              bonus.index = Math.abs(bonus.game.playCanvas.random.nextInt()) % bonus.game.mapLoader.cells.length;
            } while ((bonus.game.mapLoader.cells[bonus.index] != 1) && (bonus.game.mapLoader.cells[bonus.index] != 2) && (bonus.game.mapLoader.cells[bonus.index] != 3));
            bonus.active = true;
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
            birdIndex = game.spawnTimer / 50 - 1;
            if (birdIndex < game.reaperCount)
            {
              slot = birdIndex;
                gameAlias = game;
                game.reapers[slot].start(slot);
            }
          }
          game.spawnTimer += 1;
        }
        if (game.level >= 9)
        {
          bonus = game.bonus;
          if (bonus.active)
          {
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
              flyer.x -= flyer.speed;
              if ((flyer.visible) && (flyer.state == 0) && (!flyer.game.playCanvas.lifeLost) && (!flyer.game.playCanvas.player.invulnerable) && ((flyer.game.playCanvas.player.state < 4) || ((flyer.game.playCanvas.player.state >= 4) && (flyer.game.playCanvas.player.state < 8) && (flyer.game.playCanvas.player.stateTicks < 2)))) {
                flyer.fire();
              }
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
        game.player.update();
        for (int index = 0; index < game.reapers.length; index++)
        {
          bird = game.reapers[index];
          if (bird.active)
          {
            switch (bird.game.playCanvas.variant)
            {
            case 0: 
              bird.update(1, bird.game.playCanvas.reaperInterval);
              break;
            case 1: 
              if (bird.direction % 2 == 0) {
                bird.update(1, bird.game.playCanvas.reaperInterval);
              } else {
                bird.update(2, bird.game.playCanvas.reaperInterval);
              }
              break;
            case 2: 
              bird.update(2, bird.game.playCanvas.reaperInterval);
              break;
            case 3: 
              if (bird.direction % 2 == 0) {
                bird.update(3, bird.game.playCanvas.reaperInterval);
              } else {
                bird.update(4, bird.game.playCanvas.reaperInterval);
              }
              break;
            }
            bird.moveCount += 1;
            // negative states move the Reaper off the board; -12 waits before it respawns
            switch (bird.moveState)
            {
            case 4: 
              birdAlias = bird;
              if (bird.moveCount == 2)
              {
                birdAlias.homeY -= 25;
                birdAlias.jumpStep = 3;
              }
              else if (birdAlias.moveCount == 4)
              {
                birdAlias.homeX -= 9;birdAlias.homeY -= 14;
                birdAlias.jumpStep = 4;
              }
              else if (birdAlias.moveCount == 6)
              {
                birdAlias.jumpStep = 5;
                if (birdAlias.game.mapLoader.cells[(birdAlias.cell - 1)] == 0)
                {
                  birdAlias.moveState = -10;
                  birdAlias.homeX -= 10;
                  birdAlias.homeY -= 5;
                  birdAlias.moveCount = 0;
                }
                else
                {
                  birdAlias.homeX = birdAlias.game.mapLoader.screenX[(birdAlias.cell - 1)];
                  birdAlias.homeY = birdAlias.game.mapLoader.screenY[(birdAlias.cell - 1)];
                }
              }
              else if (birdAlias.moveCount == 8)
              {
                birdAlias.jumpStep = 2;
              }
              else if (birdAlias.moveCount == 10)
              {
                birdAlias.cell -= 1;
                birdAlias.moveState = 0;
                birdAlias.jumpStep = 0;
                birdAlias.moveCount = 0;
              }
              break;
            case 5: 
              birdAlias = bird;
              if (bird.moveCount == 2)
              {
                birdAlias.homeX += 2;birdAlias.homeY -= 5;
                birdAlias.jumpStep = 3;
              }
              else if (birdAlias.moveCount == 4)
              {
                birdAlias.homeX += 10;birdAlias.homeY += 7;
                birdAlias.jumpStep = 4;
              }
              else if (birdAlias.moveCount == 6)
              {
                birdAlias.jumpStep = 5;
                if (birdAlias.game.mapLoader.cells[(birdAlias.cell + 1)] == 0)
                {
                  birdAlias.moveState = -10;
                  birdAlias.moveCount = 0;
                  birdAlias.homeX += 10;
                  birdAlias.homeY += 5;
                }
                else
                {
                  birdAlias.homeX = birdAlias.game.mapLoader.screenX[(birdAlias.cell + 1)];
                  birdAlias.homeY = birdAlias.game.mapLoader.screenY[(birdAlias.cell + 1)];
                }
              }
              else if (birdAlias.moveCount == 8)
              {
                birdAlias.jumpStep = 2;
              }
              else if (birdAlias.moveCount == 10)
              {
                birdAlias.cell += 1;
                birdAlias.moveState = 1;
                birdAlias.jumpStep = 0;
                birdAlias.moveCount = 0;
              }
              break;
            case 6: 
              birdAlias = bird;
              if (bird.moveCount == 2)
              {
                birdAlias.homeX -= 2;birdAlias.homeY -= 5;
                birdAlias.jumpStep = 3;
              }
              else if (birdAlias.moveCount == 4)
              {
                birdAlias.homeX -= 10;birdAlias.homeY += 7;
                birdAlias.jumpStep = 4;
              }
              else if (birdAlias.moveCount == 6)
              {
                birdAlias.jumpStep = 5;
                if ((birdAlias.cell + birdAlias.game.mapLoader.columns >= birdAlias.game.mapLoader.cells.length) || (birdAlias.game.mapLoader.cells[(birdAlias.cell + birdAlias.game.mapLoader.columns)] == 0))
                {
                  birdAlias.moveState = -11;
                  birdAlias.homeX -= 10;
                  birdAlias.homeY += 5;
                  birdAlias.moveCount = 0;
                }
                else
                {
                  birdAlias.homeX = birdAlias.game.mapLoader.screenX[(birdAlias.cell + birdAlias.game.mapLoader.columns)];
                  birdAlias.homeY = birdAlias.game.mapLoader.screenY[(birdAlias.cell + birdAlias.game.mapLoader.columns)];
                }
              }
              else if (birdAlias.moveCount == 8)
              {
                birdAlias.jumpStep = 2;
              }
              else if (birdAlias.moveCount == 10)
              {
                birdAlias.cell += birdAlias.game.mapLoader.columns;
                birdAlias.moveState = 2;
                birdAlias.jumpStep = 0;
                birdAlias.moveCount = 0;
              }
              break;
            case 7: 
              birdAlias = bird;
              if (bird.moveCount == 2)
              {
                birdAlias.homeY -= 25;
                birdAlias.jumpStep = 3;
              }
              else if (birdAlias.moveCount == 4)
              {
                birdAlias.homeX += 9;birdAlias.homeY -= 14;
                birdAlias.jumpStep = 4;
              }
              else if (birdAlias.moveCount == 6)
              {
                birdAlias.jumpStep = 5;
                if (birdAlias.game.mapLoader.cells[(birdAlias.cell - birdAlias.game.mapLoader.columns)] == 0)
                {
                  birdAlias.moveState = -10;
                  birdAlias.homeX += 10;
                  birdAlias.homeY -= 5;
                  birdAlias.moveCount = 0;
                }
                else
                {
                  birdAlias.homeX = birdAlias.game.mapLoader.screenX[(birdAlias.cell - birdAlias.game.mapLoader.columns)];
                  birdAlias.homeY = birdAlias.game.mapLoader.screenY[(birdAlias.cell - birdAlias.game.mapLoader.columns)];
                }
              }
              else if (birdAlias.moveCount == 8)
              {
                birdAlias.jumpStep = 2;
              }
              else if (birdAlias.moveCount == 10)
              {
                birdAlias.cell -= birdAlias.game.mapLoader.columns;
                birdAlias.moveState = 3;
                birdAlias.jumpStep = 0;
                birdAlias.moveCount = 0;
              }
              break;
            case 0: 
            case 1: 
            case 2: 
            case 3: 
              if (bird.moveCount == 22) {
                bird.jumpStep = 1;
              } else if (bird.moveCount == 24) {
                bird.jumpStep = 0;
              } else if (bird.moveCount == 26) {
                bird.jumpStep = 1;
              } else if (bird.moveCount == 28)
              {
                bird.jumpStep = 0;
                bird.moveCount = 0;
              }
              break;
            case -15: 
              bird.homeX -= 10;
              bird.homeY += 10;
              if (bird.homeX < -180)
              {
                bird.moveState = -14;
              }
              else if (bird.homeY > 360)
              {
                bird.moveState = -12;
                bird.active = false;
                bird.moveCount = 0;
              }
              break;
            case -14: 
              bird.homeX += 10;
              bird.homeY += 10;
              if (bird.homeX > 160)
              {
                bird.moveState = -15;
              }
              else if (bird.homeY > 360)
              {
                bird.moveState = -12;
                bird.active = false;
                bird.moveCount = 0;
              }
              break;
            case -11: 
            case -10: 
              bird.homeY += 10;
              if (bird.homeY >= 360)
              {
                bird.moveState = -12;
                bird.moveCount = 0;
                bird.active = false;
              }
              break;
            case -1: 
              bird.homeY += 10;
              if (bird.homeY == bird.game.mapLoader.screenY[bird.cell])
              {
                bird.moveState = 2;
                bird.moveCount = 0;
              }
              break;
            case -16: 
              bird.homeX += 10;
              bird.homeY -= 10;
              if (bird.homeX > 160)
              {
                bird.moveState = -13;
              }
              else if (bird.homeY < 20)
              {
                bird.moveState = -14;
              }
              break;
            case -13: 
              bird.homeX -= 10;
              bird.homeY -= 10;
              if (bird.homeX < -180)
              {
                bird.moveState = -16;
              }
              else if (bird.homeY < 20)
              {
                bird.moveState = -15;
              }
              break;
            }
          }
          else
          {
            switch (bird.moveState)
            {
            case -12: 
              bird.moveCount += 1;
              if (bird.moveCount == 50) {
                bird.start(bird.direction);
              }
              break;
            }
          }
        }
        for (int index = 0; index < game.rainClouds.length; index++)
        {
          drop = game.rainClouds[index];
          if (!drop.dead) {
            switch (drop.frame)
            {
            case 0: 
              if (drop.movingRight)
              {
                if (drop.angle > drop.x)
                {
                  drop.angle -= drop.type;
                }
                else
                {
                  if (drop.alive) {
                    drop.frame = 1;
                  } else {
                    drop.frame = 2;
                  }
                  drop.stateCode = 0;
                }
              }
              else if (drop.angle < drop.x)
              {
                drop.angle += drop.type;
              }
              else
              {
                if (drop.alive) {
                  drop.frame = 1;
                } else {
                  drop.frame = 2;
                }
                drop.stateCode = 0;
              }
              break;
            case 1: 
              drop.stateCode += 1;
              if (drop.stateCode >= 30)
              {
                drop.stateCode = 0;
                switch (drop.game.mapLoader.cells[drop.cellIndex])
                {
                case 1: 
                  GameScreen.waterCount += 1;
                  break;
                case 2: 
                  GameScreen.openedCount -= 1;
                  GameScreen.waterCount += 1;
                }
                drop.game.mapLoader.cells[drop.cellIndex] = 3;
                drop.frame = 2;
              }
              break;
            case 2: 
              if (drop.movingRight)
              {
                if (drop.angle > -35)
                {
                  drop.angle -= drop.type;
                }
                else
                {
                  drop.active = false;
                  drop.frame = 3;
                  drop.stateCode = 0;
                }
              }
              else if (drop.angle < 360)
              {
                drop.angle += drop.type;
              }
              else
              {
                drop.active = false;
                drop.frame = 3;
                drop.stateCode = 0;
              }
              break;
            case 3: 
              drop.stateCode += 1;
              if (drop.stateCode >= drop.timer)
              {
                drop.stateCode = 0;
                drop.dead = true;
                drop.game.playCanvas.spawnRainCloud(drop.speed);
              }
              break;
            }
          }
        }
      }
      game.repaint();
      break;
    case 2: 
      this.host.loadingCanvas.animate();
      break;
    case 3: 
      instructions = this.host.instructions;
      instructions.stage.update();
      instructions.repaint();
    }
  }
}
