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
    Bonus boss;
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
        if (game.endingY < game.lifeIconY)
        {
          game.endingX += 5;
          game.endingY += 5;
        }
        else
        {
          game.lifeTimer += 1;
          if (game.lifeTimer > 4)
          {
            game.lifeIconY += 3;
            game.endingY += 3;
            if (game.lifeIconY > 390) {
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
            game.overlayY += game.unusedP;
          } else {
            game.overlayY = 305;
            game.lives += 1;
            game.bonusShown = false;
            game.bonusState = 0;
          }
          if (game.bonusX < game.unusedN) {
            game.bonusX += game.unusedO;
          } else {
            game.bonusX = game.unusedN;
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
        if (game.coins < game.scrollX)
        {
          game.coins += 25;
          if ((game.coins % 10000 == 0) && (game.lives < 4))
          {
            game.bonusShown = true;
            game.bonusX = 194;
            game.unusedN = (355 - 30 * game.lives);
            game.unusedO = ((game.unusedN - game.bonusX) / 10);
            
            game.unusedP = 28;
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
        if (game.levelManager.invulnerable)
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
                game.levelManager.invulnerable = false;
              }
            }
          }
        }
        if (game.coins < game.scrollX)
        {
          game.coins += 25;
          if ((game.coins % 10000 == 0) && (game.lives < 4))
          {
            game.bonusShown = true;
            game.bonusX = 166;
            game.unusedN = (355 - 30 * game.lives);
            game.unusedO = ((game.unusedN - game.bonusX) / 10);
            
            game.unusedP = 26;
            game.overlayY = 100;
            game.bonusState = 0;
          }
        }
        if (game.levelManager.state < 4) {
          switch (game.input)
          {
          case 1: 
            player = game.levelManager;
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
            player = game.levelManager;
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
            player = game.levelManager;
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
            game.levelManager.moveDown();
          }
        }
        if (game.bonusTimer < 500)
        {
          if ((game.level >= 9) && (game.bonusTimer == 100))
          {
            boss = game.boss;
            do
            {
              boss.index = Math.abs(boss.game.playCanvas.random.nextInt()) % boss.game.mapLoader.cells.length;
            } while ((boss.game.mapLoader.cells[boss.index] != 1) && (boss.game.mapLoader.cells[boss.index] != 2) && (boss.game.mapLoader.cells[boss.index] != 3));
            boss.active = true;
            boss.y = (boss.game.mapLoader.screenY[boss.index] - 100);
            boss.x = (boss.game.mapLoader.screenX[boss.index] + 180 + 6);
            boss.step = 0;
          }
          if ((game.level >= 15) && (game.bonusTimer > 0) && (game.bonusTimer < 410) && (game.bonusTimer % 80 == 0)) {
            game.initFlyer(game.bonusTimer / 80 - 1);
          }
          if (game.bonusTimer % 100 == 0) {
            game.spawnDrop(game.bonusTimer / 100);
          }
          if ((game.bonusTimer >= 50) && (game.bonusTimer <= 150) && (game.bonusTimer % 50 == 0))
          {
            birdIndex = game.bonusTimer / 50 - 1;
            if (birdIndex < game.stageGroup)
            {
              slot = birdIndex;
                gameAlias = game;
                game.birds[slot].start(slot);
            }
          }
          game.bonusTimer += 1;
        }
        if (game.level >= 9)
        {
          boss = game.boss;
          if (boss.active)
          {
            if (boss.phase == 0)
            {
              boss.step += 1;
              boss.y += 10;
              if (boss.y == boss.game.mapLoader.screenY[boss.index])
              {
                boss.phase = 2;
                boss.step = 0;
              }
            }
            else
            {
              boss.step += 1;
              if (boss.step == 5)
              {
                boss.phase += 1;
                if (boss.phase == 5) {
                  boss.phase = 1;
                }
                boss.step = 0;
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
              if ((flyer.visible) && (flyer.state == 0) && (!flyer.game.playCanvas.lifeLost) && (!flyer.game.playCanvas.levelManager.invulnerable) && ((flyer.game.playCanvas.levelManager.state < 4) || ((flyer.game.playCanvas.levelManager.state >= 4) && (flyer.game.playCanvas.levelManager.state < 8) && (flyer.game.playCanvas.levelManager.stateTicks < 2)))) {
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
              if ((flyer.visible) && (flyer.state == 0) && (!flyer.game.playCanvas.lifeLost) && (!flyer.game.playCanvas.levelManager.invulnerable) && ((flyer.game.playCanvas.levelManager.state < 4) || ((flyer.game.playCanvas.levelManager.state >= 4) && (flyer.game.playCanvas.levelManager.state < 8) && (flyer.game.playCanvas.levelManager.stateTicks < 4)))) {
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
        game.levelManager.update();
        for (int index = 0; index < game.birds.length; index++)
        {
          bird = game.birds[index];
          if (bird.active)
          {
            switch (bird.game.playCanvas.variant)
            {
            case 0: 
              bird.update(1, bird.game.playCanvas.spawnInterval);
              break;
            case 1: 
              if (bird.direction % 2 == 0) {
                bird.update(1, bird.game.playCanvas.spawnInterval);
              } else {
                bird.update(2, bird.game.playCanvas.spawnInterval);
              }
              break;
            case 2: 
              bird.update(2, bird.game.playCanvas.spawnInterval);
              break;
            case 3: 
              if (bird.direction % 2 == 0) {
                bird.update(3, bird.game.playCanvas.spawnInterval);
              } else {
                bird.update(4, bird.game.playCanvas.spawnInterval);
              }
              break;
            }
            bird.moveCount += 1;
            // negative states move the bird off the board; -12 waits before it respawns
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
        for (int index = 0; index < game.rainDrops.length; index++)
        {
          drop = game.rainDrops[index];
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
                  GameScreen.frameIndex += 1;
                  break;
                case 2: 
                  GameScreen.roundIndex -= 1;
                  GameScreen.frameIndex += 1;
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
                drop.game.playCanvas.spawnDrop(drop.speed);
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
