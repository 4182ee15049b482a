/*
 * Reads a map resource of digit characters into a flat cell grid, then computes isometric screen
 * coordinates for each occupied cell. loadMap must run before computeLayout, because computeLayout
 * sizes its arrays from cells and divides by columns.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ImageGrid {
  int[] cells;
  int[] flags;
  int[] screenX;
  int[] screenY;
  private ByteArrayOutputStream buffer;
  private InputStream stream;
  private int currentByte;
  int columns;
  private byte[] rawData;

  // Isometric screen position for every non-empty cell
  final void computeLayout() {
    this.screenX = new int[this.cells.length];
    this.screenY = new int[this.cells.length];
    this.flags = new int[this.cells.length];
    for (int idx = 0; idx < this.cells.length; idx++) {
      this.flags[idx] = 0;
      if (this.cells[idx] > 0) {
        // Column and row come from idx; with 5 columns and idx 7 (column 2, row 1), x = -16 + 32 -
        // 16 = 0 and y = 64 + 32 - 10 = 86.
        this.screenX[idx] = -16 + 16 * (idx % this.columns) - 16 * (idx / this.columns);
        this.screenY[idx] = 32 * (idx % this.columns) + 32 * (idx / this.columns) - 10;
      }
    }
  }

  // First digit is the column count, the remaining digits are the cells
  final void loadMap(String path) {
    try {
      this.buffer = new ByteArrayOutputStream();
      this.stream = getClass().getResourceAsStream(path);
      while ((this.currentByte = this.stream.read()) != -1) {
        this.buffer.write(this.currentByte);
      }
      this.rawData = this.buffer.toByteArray();
      // Subtracting 48 ('0') turns the first character into its digit, so only column counts 0–9
      // fit.
      this.columns = (char) this.rawData[0] - 48;
      this.cells = new int[this.rawData.length - 1];
      for (int idx = 1; idx < this.rawData.length; idx++)
        this.cells[idx - 1] = ((char) this.rawData[idx] - '0');
    } catch (Exception ex) {
    }
    finally {
      try {
        this.buffer.close();
        this.stream.close();
      } catch (Exception ex) {
      }
      this.buffer = null;
      this.stream = null;
      this.rawData = null;
      this.currentByte = 0;
    }
  }
}
