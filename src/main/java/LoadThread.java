/*
 * Runs one loading job on a background thread, chosen by the action code given at construction:
 * swapping image sets between the menu, instructions and play screens, loading the map, or
 * fetching the global score table over HTTP. While it runs it raises the shared progress value
 * toward 360 and sets finished when the job ends. Most jobs release one screen's images before
 * loading another's.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LoadThread extends Thread {

  private Fama game;

  /**
   * Static, so shared by every instance; jobs step it up and end at 360 on success, while failed
   * score fetches leave it at 359.
   */
  static int progress = 0;
  
  int action;
  boolean finished;

  public LoadThread(Fama m, int action) {
    game = m;
    this.action = action;
    finished = false;
  }

  // Percent-encodes a query parameter value, byte by byte in UTF-8 as the score submission does
  private static String urlEncode(String value) {
    byte[] s;
    try {
      // A null value encodes as the text null, since String.valueOf turns null into that word.
      s = String.valueOf(value).getBytes("UTF-8");
    } catch (UnsupportedEncodingException err) {
      s = String.valueOf(value).getBytes();
    }
    StringBuffer sb = new StringBuffer();
    for (int k = 0; k < s.length; k++) {
      // Masking undoes Java's signed bytes: the UTF-8 byte 0xC3 is -61, becomes 195 and is written
      // as %C3; a space becomes %20.
      char ch = (char) (s[k] & 0xff);
      if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
          || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.') {
        sb.append(ch);
      } else {
        int code = ch & 0xff;
        sb.append('%');
        sb.append("0123456789ABCDEF".charAt(code >> 4));
        sb.append("0123456789ABCDEF".charAt(code & 0xf));
      }
    }
    return sb.toString();
  }

  public final void run() {
    switch (action) {
    case 1000:
		progress = 90;
		MenuScreen instructions = game.instructions;
		instructions.introImage = null;
		instructions.coffinImage = null;
		instructions.darkCloudImage = null;
		instructions.hitImage = null;
		instructions.boltImage= null;
		instructions.batImage = null;
		instructions.batImage2 = null;
	    instructions.scientist = null;
		instructions.reaper = null;
	    instructions.glowImage = null;
	    instructions.backgroundImage = null;
	    instructions.logoImage = null;
    	instructions.screen = 0;
    	instructions.frameCounter = 0;
		
		progress = 120;
		game.menuCanvas.loadMenuImages();
        game.menuCanvas.setScreen(1000);
        progress = 360;
        finished = true;
        break;
    case 11:
		progress = 90;
		game.menuCanvas.releaseImages();
		game.mapLoader.loadMap("/map.mo");
		// Layout is computed only while screenX is still null, so later loads reuse it.
		if (game.mapLoader.screenX == null) 
			game.mapLoader.computeLayout();
		progress = 120;		
		instructions = game.instructions;
		instructions.blinkToggle = 0;
		instructions.drawY = 0;
		instructions.scientist = new Player2(instructions.game);
		instructions.scientist.reset();
		instructions.introImage = Stage.loadImage("/inst.png");
		instructions.coffinImage = Stage.loadImage("/soil.png");
		instructions.darkCloudImage = Stage.loadImage("/darkCloud1.png");
		instructions.hitImage = Stage.loadImage("/hit.png");
		instructions.boltImage= Stage.loadImage("/lightning1.png");
		instructions.batImage = Stage.loadImage("/balloon1.png");
		instructions.batImage2 = Stage.loadImage("/balloon2.png");
	    instructions.glowImage = Stage.loadImage("/grass.png");
	    instructions.backgroundImage = Stage.loadImage("/bg.png");
	    instructions.logoImage = Stage.loadImage("/bg1.png");
		instructions.scientist.loadSprite();
	    try {
			// Frames are 58 by 77 pixels; an IOException is only printed and leaves reaper null.
			instructions.reaper =  new Sprite(Image.createImage("/frog.png"),  58, 77);
		} catch (IOException err) {
			err.printStackTrace();
		}
        progress = 360;
        finished = true;
        break;
    case 20:
		progress = 359;
        String line = "";
        String url = "http://scores.example/backend/globalhighscore1.asp?"
			+ "game=CoffinBoffin"
			+ "&name=" + urlEncode(game.playerInfo.playerName)
			+ "&email=" + urlEncode(game.playerInfo.email);
        try {
        	HttpConnection con = (HttpConnection) Connector
					.open(url);
        	if (con == null) {
        		finished = true;
                game.menuCanvas.setScreen(3);
                break;
			}									
			try {
				InputStream is = con.openInputStream();
				try {
					con.getLength();
					con.getResponseCode();
					int ch;
					// Each byte becomes one char, so non-ASCII text in the reply is not decoded as
					// UTF-8.
					while ((ch = is.read()) != -1) {
						line += (char) ch;
					}
				} finally {
					is.close();
				}
			} finally {
				con.close();
			}
			
		} catch (Exception err) {
    		finished = true;
            game.menuCanvas.setScreen(3);
            break;
		}	
		int num;
		try {
			// The count is the text after the first {; with no brace, indexOf gives -1 and the
			// whole reply is parsed. For a reply ending in {3, num is 3; non-digits, or a negative
			// count, go to screen 3.
			num = Integer.parseInt(line.substring(
					line.indexOf('{') + 1, line.length()));
			if (num < 0) {
				throw new NumberFormatException();
			}
		} catch (RuntimeException err) {
    		finished = true;
            game.menuCanvas.setScreen(3);
            break;
		}
		int entries = 0;
		// Counting ~~ separators caps the array, so a count larger than the entries present leaves
		// no empty slots.
		for (int k = line.indexOf("~~"); k != -1; k = line.indexOf("~~", k + 2)) {
			entries++;
		}
		String[] items = new String[Math.min(num, entries)];
		int r = 0;
		int position = 0;
		// Each pass takes the text before the next ~~; while r is 0 a segment holding your rank is
		// goes to rankLine instead of the table. With num 3 the loop stops after the second
		// segment; with num 1 or less, r never moves and every segment is read.
		while (line.indexOf("~~") != -1) {
			String newLine = line.substring(0 , line.indexOf("~~"));
    		if (r == 0 && (newLine.indexOf("your rank is") != -1)) {
    			game.menuCanvas.rankLine = newLine;
    		} else if (position < items.length) {
    			items[position++] = line.substring(0 , line.indexOf("~~"));
    		}
			line = line.substring(line.indexOf("~~") + 2);
			if (r < num - 1) {
				r++;
	    		if (r == num - 1) { 
	                break;
	    		}
			}
		}
		// The table ends at the count the server gives, or at its last entry
		game.menuCanvas.listItems = new String[position];
		for (int j = 0; j < position; j++) {
			game.menuCanvas.listItems[j] = items[j];
		}
		game.menuCanvas.setScreen(action);
		progress = 360;
		finished = true;
    	break;
    // Starts a new game: play state is reset before the level starts and its images load.
    case 22:
		progress = 72;
		game.menuCanvas.releaseImages();
		progress = 90;
		game.mapLoader.loadMap("/map.mo");
		if (game.mapLoader.screenX == null) 
			game.mapLoader.computeLayout();
		progress = 120;
		game.playCanvas.resetState();
		game.playCanvas.startLevel();
		progress = 240;
		game.playCanvas.loadImages();
		progress = 360;
        finished = true;
    	break;
    case 23:
		progress = 90;
		game.menuCanvas.releaseImages();
		progress = 120;
		game.playCanvas.loadImages();
		progress = 360;
		game.playCanvas.exiting = false;
        finished = true;
    	break;
    // Same steps as case 22 but without resetting play state or computing layout; return ends run
    // just as break would.
    case -100:
      progress = 72;
      game.menuCanvas.releaseImages();
      progress = 90;
      game.mapLoader.loadMap("/map.mo");
      progress = 120;
      game.playCanvas.startLevel();
      progress = 240;
      game.playCanvas.loadImages();
      progress = 360;
      finished = true;
      return;
      
    // Swaps play images for menu images, then re-enters the current menu screen.
    case 4:
      progress = 90;
      game.playCanvas.releaseImages();
      System.out.println("over1");
      progress = 180;
      game.menuCanvas.loadMenuImages();
      System.out.println("over2");
      game.menuCanvas.setScreen(game.menuCanvas.currentScreen);
      progress = 360;
      finished = true;
    }
  }
  
}
