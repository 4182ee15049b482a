/*
 * Static stage state and drawing helpers. init loads the two background images and fills the
 * column and row offset tables. paintBackground draws the images, skipping any that failed to
 * load. tick advances two scroll counters and, in state 1, a timer that steps level through 0 to 3
 * and back to 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Stage {
	static boolean soundOn;
	private static Image backgroundImage;
	private static Image overlayImage;
	private static int[] columnOffsets;
	private static int[] rowOffsets;
	private static int scrollX;
	private static int scrollY;
	static int level;
	static int levelTimer;
	static int levelDuration0 = 200;
	static int levelDuration3 = 200;
	static int levelDuration1 = 200;
	static int levelDuration2 = 200;

	/**
	 * Returns null and logs the path when the image cannot be created.
	 */
	static Image loadImage(String path)
        {
          Image image=null;
          try {
           image = Image.createImage(path); 
         } catch (Exception e) {
              System.out.println("InstallImage err..." + path);
              return image;
         }
          return image;
      }
        static void drawDigits(Graphics g, Image[] digits, int x, int y, int dx, int step, int value, int places)
        {
            int f = 0;
            for(int i = 0; i < places; i++)
            {
                // Digits are drawn with leading zeros, the least significant in the rightmost
                // slot: value 507 with places 4 and step 10 puts 7 at x+30, 0 at x+20, 5 at x+10
                // and 0 at x.
                g.drawImage(digits[value % 10], x + (places - i - 1) * step, y, 20);
                value /= 10;
            }

        }
         static void drawImage(Graphics g, Image image, int x, int y, int a)
        {
            if(image != null)
                g.drawImage(image, x, y, a);
        }
         static void init()
        {
         
            try
            {
                backgroundImage = Image.createImage("/bg.png");
                overlayImage = Image.createImage("/bg1.png");
            }
            catch(Exception exception) { }
            rowOffsets = new int[9];
            columnOffsets = new int[10];
            // Columns run from -42 to 336 in 42-pixel steps; rows run from -51 to 357 in 51-pixel
            // steps.
            for(int i = 0; i < 10; i++)
                columnOffsets[i] = -42 + i * 42;

            for(int j = 0; j < 9; j++)
                rowOffsets[j] = -51 + j * 51;

        }

         static void paintBackground(Graphics g)
        {
           
            drawImage(g, backgroundImage, 0, 0, 20);
            // Anchor 20 is TOP|LEFT; 17 centers the overlay horizontally on x 180.
            drawImage(g, overlayImage, 180, 40, 17);
            
        }

         static void tick(int state)
        {
            if(++scrollX >= 51)
                scrollX = 0;
            if(++scrollY >= 42)
                scrollY = 0;
            if(state == 1)
            {
                levelTimer++;
                // Each level lasts its own duration. At level 0 with duration 200, the timer
                // reaching 200 resets it to 0 and moves to level 1, and after level 3 the level
                // wraps to 0.
                if(level == 0 && levelTimer >= levelDuration0 || level == 1 && levelTimer >= levelDuration1 || level == 2 && levelTimer >= levelDuration2 || level == 3 && levelTimer >= levelDuration3)
                {
                    levelTimer = 0;
                    level++;
                    if(level == 4)
                        level = 0;
                }
            }
        }

            }
