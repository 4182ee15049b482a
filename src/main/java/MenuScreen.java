/*
 * Draws a five-page instruction screen; screen selects the page and each call to paint draws one
 * animation frame. Most page animations run off frameCounter, which paint advances itself, and
 * blinkToggle flips between 0 and 1 on every paint to alternate the two bat images. keyPressed
 * pages forward on '#' or key code -7. On '*' or key code -6 it starts a LoadThread, sets
 * tickTask.mode to 2 and shows the loading canvas. The images, scientist and reaper must be
 * assigned before the first paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends Canvas {
  public MenuScreen(Fama game) {
    this.game = game;
  }

  Fama game;
  Player2 scientist;
  Sprite reaper;
  Image introImage;
  Image coffinImage;
  Image darkCloudImage;
  Image hitImage;
  Image boltImage;
  Image batImage;
  Image batImage2;
  Image glowImage;
  Image backgroundImage;
  Image logoImage;
  int screen;
  int frameCounter;
  private int flapCounter;
  private int spriteFrame;
  /**
   * Three coffin positions, drawn on pages 1–4.
   */
  private int[] coffinX = {
      160, 144, 176};
  private int[] coffinY = {
      125, 152, 152};
  /**
   * Four bat perches, each 10 px right of and 10 px above the one before, so the scientist climbs
   * diagonally on page 3.
   */
  private int[] batX = {
      125, 135, 145, 155};
  private int[] batY = {
      120, 110, 100, 90};
  int blinkToggle;
  int drawY;
  private int drawX;

  /**
   * The anchors are Graphics constants: 20 is TOP|LEFT, 17 is TOP|HCENTER, 24 is TOP|RIGHT and 3
   * is VCENTER|HCENTER.
   */
  protected final void paint(Graphics graphics) {
    graphics.setColor(255, 255, 255);
    graphics.fillRect(0, 0, 360, 360);
    graphics.drawImage(this.backgroundImage, 0, 0, 20);
    graphics.drawImage(this.logoImage, 180, 40, 17);
    this.game.font.drawText(graphics, "Menu(*)", 2, 345, 20);
    this.game.font.drawText(graphics, "(#)Next", 358, 345, 24);
    switch (this.screen) {
    case 0:
      graphics.drawImage(this.introImage, 180, 180, 3);
      this.game.font.drawText(graphics, "Use your mobile keys(2,4,6,8)", 180, 290, 17);
      this.game.font.drawText(graphics, "to control the scientist", 180, 310, 17);
      break;
    case 1:
      for (int idx = 0; idx < this.coffinX.length; idx++)
        graphics.drawImage(this.coffinImage, this.coffinX[idx], this.coffinY[idx], 20);
      // frameCounter goes up on every paint of this page, so the glow appears from the sixth paint
      // on, and moveDown runs only on the first two paints (frameCounter 0 and 1).
      if (this.frameCounter > 4)
        graphics.drawImage(this.glowImage, this.coffinX[1] + 4, this.coffinY[1] + 14, 20);
      this.scientist.paint(graphics, 175, 65);
      if (this.frameCounter++ < 2)
        this.scientist.moveDown();
      this.game.font.drawText(graphics, "Jump from coffin to coffin to", 180, 290, 17);
      this.game.font.drawText(graphics, "open it and release the dead souls", 180, 310, 17);
      break;
    case 2:
      // The cloud moves 6 px left per paint from the right edge. It reaches x = 0 at frame 60; the
      // next paint resets the counter and skips the cloud.
      if (this.frameCounter++ < 60)
        Stage.drawImage(graphics, this.darkCloudImage, 360 - this.frameCounter * 6, 40, 20);
      else
        this.frameCounter = 0;
      for (int idx = 0; idx < this.coffinX.length; idx++) {
        graphics.drawImage(this.coffinImage, this.coffinX[idx], this.coffinY[idx], 20);
        graphics.drawImage(this.glowImage, this.coffinX[1] + 4, this.coffinY[1] + 14, 20);
      }
      this.scientist.paint(graphics, 175, 65);
      this.reaper.setFrame(0);
      this.reaper.setPosition(160, 100);
      this.reaper.paint(graphics);
      // The bolt moves 8 px left and 4 px down per frame, from (280, 48) at frame 10 to (168, 104)
      // at frame 24. The hit image then shows for frames 26–32.
      if (this.frameCounter > 9 && this.frameCounter < 25) {
        Stage.drawImage(graphics, this.boltImage, 360 - (this.frameCounter << 3), (this.frameCounter << 2) + 8, 20);
      }
      else if (this.frameCounter > 25 && this.frameCounter < 33) {
        Stage.drawImage(graphics, this.hitImage, 125, 118, 20);
      }
      this.game.font.drawText(graphics, "Avoid the Grim Reaper", 180, 290, 17);
      this.game.font.drawText(graphics, "and the lightning bolts", 180, 310, 17);
      break;
    case 3:
      for (int idx = 0; idx < this.coffinX.length; idx++) {
        graphics.drawImage(this.coffinImage, this.coffinX[idx], this.coffinY[idx], 20);
        graphics.drawImage(this.glowImage, this.coffinX[1] + 4, this.coffinY[1] + 14, 20);
      }
      // keyPressed zeroes both counters, so on paint k flapCounter is k and frameCounter is k - 1
      // before its increment. Paints 1–8 hold the bat at the first perch and set scientist frames
      // on paints 4 and 8. Paints 9–30 climb a perch on paints 12, 16, 20 and 24, where
      // flapCounter resets; after the reset it reaches only 6 before frame 30, so the climb plays
      // once. From paint 31 the scientist is drawn at rest.
      this.flapCounter++;
      if (this.frameCounter++ < 8) {
        if (this.blinkToggle == 0)
          graphics.drawImage(this.batImage, this.batX[0] + 15, this.batY[0], 20);
        else
          graphics.drawImage(this.batImage2, this.batX[0] + 15 + this.batImage.getWidth() / 2 - this.batImage2.getWidth() / 2, this.batY[0], 20);
        if (this.frameCounter == 4) {
          this.spriteFrame = 6;
          this.scientist.sprite.setPosition(this.batX[0] + 15, this.batY[0]);
        }
        else if (this.frameCounter == 8) {
          this.spriteFrame = 7;
          this.scientist.sprite.setPosition(this.batX[0] + 15, this.batY[0] - 8);
        }
        this.drawY = this.batY[0];
        this.drawX = this.batX[0] + 15;
      }
      else if (this.frameCounter < 30) {
        if (this.flapCounter == 12) {
          this.spriteFrame = 6;
          this.scientist.sprite.setPosition(this.batX[0] + 15, this.batY[0] - 7);
          this.drawX = this.batX[0] + 15;
          this.drawY = this.batY[0] - 8 - 5;
        }
        else if (this.flapCounter == 16) {
          this.spriteFrame = 7;
          this.scientist.sprite.setPosition(this.batX[1] + 4, this.batY[1] - 7);
          this.drawX = this.batX[1] + 4;
          this.drawY = this.batY[1] - 5 - 5;
        }
        else if (this.flapCounter == 20) {
          this.spriteFrame = 6;
          this.scientist.sprite.setPosition(this.batX[2] + 4, this.batY[2] - 7);
          this.drawX = this.batX[2] + 4;
          this.drawY = this.batY[2] - 5 - 5 - 5;
        }
        else if (this.flapCounter == 24) {
          this.spriteFrame = 5;
          this.scientist.sprite.setPosition(this.batX[3] + 4, this.batY[3] - 7);
          this.drawX = this.batX[3] + 4;
          this.drawY = this.batY[3] - 5 - 5 - 5;
          this.flapCounter = 0;
        }
        this.scientist.sprite.setFrame(this.spriteFrame);
        if (this.blinkToggle == 0)
          graphics.drawImage(this.batImage, this.drawX, this.drawY, 20);
        else
          graphics.drawImage(this.batImage2, this.drawX + this.batImage.getWidth() / 2 - this.batImage2.getWidth() / 2, this.drawY, 20);
      }
      else if (this.frameCounter >= 30) {
        this.scientist.paint(graphics, 190, 35);
        graphics.drawImage(this.glowImage, this.coffinX[0] + 4, this.coffinY[0] + 14, 20);
      }
      this.scientist.sprite.paint(graphics);
      this.reaper.setFrame(0);
      this.reaper.setPosition(160, 100);
      this.reaper.paint(graphics);
      this.game.font.drawText(graphics, "Grab hold of the bats to escape from", 180, 290, 17);
      this.game.font.drawText(graphics, "the Grim Reaper that follow you", 180, 310, 17);
      break;
    case 4:
      for (int idx = 0; idx < this.coffinX.length; idx++) {
        graphics.drawImage(this.coffinImage, this.coffinX[idx], this.coffinY[idx], 20);
        graphics.drawImage(this.glowImage, this.coffinX[idx] + 4, this.coffinY[idx] + 14, 20);
      }
      this.scientist.paint(graphics, 190, 35);
      this.game.font.drawText(graphics, "Earn a bonus life every", 180, 290, 17);
      this.game.font.drawText(graphics, "10,000 points", 180, 310, 17);
    }
    // Alternates between 0 and 1 on each paint to flip the bat image.
    if (this.blinkToggle < 1)
      this.blinkToggle++;
    else
      this.blinkToggle = 0;
  }

  protected final void keyPressed(int keyCode) {
    if ((keyCode == -6) || (keyCode == Canvas.KEY_STAR)) {
      this.game.loaderThread = new LoadThread(this.game, 1000);
      this.game.loaderThread.start();
      this.game.tickTask.mode = 2;
      this.game.display.setCurrent(this.game.loadingCanvas);
    }
    else if ((keyCode == -7) || (keyCode == Canvas.KEY_POUND)) {
      // Zeroing both counters makes each page's animation start from its first frame. Pages 1 and
      // 3 move or reframe the scientist, so wrapping past page 4 back to page 0 also calls
      // scientist.reset.
      this.screen++;
      this.frameCounter = 0;
      this.flapCounter = 0;
      if (this.screen > 4) {
        this.screen = 0;
        this.scientist.reset();
      }
    }
  }
}
