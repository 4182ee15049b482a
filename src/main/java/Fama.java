/*
 * Builds every screen, loader and helper once in the constructor, then drives the game from one
 * timer that runs the tick task every 60 ms; a static state value picks, on each start, whether to
 * schedule that timer and which canvas to show.
 */
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Fama extends MIDlet {

  Display display = Display.getDisplay(this);

  private Timer timer = new Timer();
  GameTask tickTask;

  GameCanvas2 menuCanvas = new GameCanvas2(this);
  GameScreen playCanvas;
  HighScores highScores = new HighScores(this);
  ScoreForm playerInfo;

  FontLoader font;
  
  LoadThread loaderThread;
  GameCanvas loadingCanvas;
  ImageGrid mapLoader;
  Config sounds;
  MenuScreen instructions;

  public Fama () {
  	tickTask = new GameTask(this);
  	playerInfo = new ScoreForm(this);
	loadingCanvas = new GameCanvas(this);
	playCanvas = new GameScreen(this);
  	this.sounds = new Config();
  	this.mapLoader = new ImageGrid();
  	this.instructions = new MenuScreen(this);
    instructions.setFullScreenMode( true );
    menuCanvas.setFullScreenMode(true);
    loadingCanvas.setFullScreenMode(true);
    playCanvas.setFullScreenMode(true);
    Stage.init();
    try {
    	font = FontLoader.load("/bb_font.fnt", new int[][] {
    			{0xffffff, 0xffffff}, {0xffffff, 0}, {0xffffff, 0xf98b00}	});
    } catch (Exception e) {
    }
  }
  
  /**
   * 0 before the first start, set to 1 on pause unless it is 2; only 2 puts the play canvas on
   * screen.
   */
  static int state = 0;
  
  public void startApp() {
  	// Scheduling the same task twice would throw, so after a pause state is 1 and resuming skips
  	// it.
  	if (state == 0)
  	timer.schedule(tickTask, 0, 60);
  	if (state != 2)
    	display.setCurrent(menuCanvas);
    else 
    	display.setCurrent(playCanvas);
  }

  public void pauseApp() {
  	try {
  		menuCanvas.bgm.stop();
  		menuCanvas.levelUpSound.stop();
  		menuCanvas.sound.stop();
  	} catch (Exception e) {}
  	if (state != 2)
		state = 1;  	
  }

  public void destroyApp(boolean unconditional) {
  }

}
