/*
 * Loads a saved high-score table from the first record of the "CoffinBoffin" record store, reading
 * it as one modified-UTF string. It then splits that string into five names, five integer scores
 * and a trailing extra string, using single-character delimiters. Any failure is swallowed. If the
 * store is empty or a parse fails, every field not yet reached keeps its default.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class HighScores {
  RecordStore store = null;
  private String savedData;
  String[] names = {
      "A", "B", "C", "D", "E"};
  int[] scores = {
      0, 0, 0, 0, 0};
  String extra = "::::::";

  HighScores(Fama game) {
    try {
      // Passing true creates the store if it is absent, so a first run finds zero records and
      // keeps the defaults.
      this.store = RecordStore.openRecordStore("CoffinBoffin", true);
      if ((this.store != null) && (this.store.getNumRecords() != 0)) {
        // Record IDs in a MIDP record store start at 1, so this reads the first record added.
        byte[] byteData = this.store.getRecord(1);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteData);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        // readUTF expects a two-byte length prefix before the modified UTF-8 bytes, the layout
        // that DataOutputStream.writeUTF produces.
        this.savedData = dataInputStream.readUTF();
        dataInputStream.close();
        byteArrayInputStream.close();
      }
    }
    catch (Exception ex) {
    }
    finally {
      try {
        this.store.closeRecordStore();
      }
      catch (Exception ex) {
      }
    }
    // Saved entries are separated by the delimiters @ / * ~ ^ ( ) ! # % <
    if ((this.savedData != null) && (!this.savedData.equals("")))
      try {
        this.names[0] = this.savedData.substring(0, this.savedData.indexOf('@'));
        // Each field is cut between the first occurrences of its delimiters. For example,
        // "Ann@120/Bob*…" gives names[0] = "Ann" and scores[0] = 120.
        this.scores[0] = Integer.parseInt(this.savedData.substring(this.savedData.indexOf('@') + 1, this.savedData.indexOf('/')));
        this.names[1] = this.savedData.substring(this.savedData.indexOf('/') + 1, this.savedData.indexOf('*'));
        this.scores[1] = Integer.parseInt(this.savedData.substring(this.savedData.indexOf('*') + 1, this.savedData.indexOf('~')));
        this.names[2] = this.savedData.substring(this.savedData.indexOf('~') + 1, this.savedData.indexOf('^'));
        this.scores[2] = Integer.parseInt(this.savedData.substring(this.savedData.indexOf('^') + 1, this.savedData.indexOf('(')));
        this.names[3] = this.savedData.substring(this.savedData.indexOf('(') + 1, this.savedData.indexOf(')'));
        this.scores[3] = Integer.parseInt(this.savedData.substring(this.savedData.indexOf(')') + 1, this.savedData.indexOf('!')));
        this.names[4] = this.savedData.substring(this.savedData.indexOf('!') + 1, this.savedData.indexOf('#'));
        this.scores[4] = Integer.parseInt(this.savedData.substring(this.savedData.indexOf('#') + 1, this.savedData.indexOf('%')));
        // extra takes the text between '%' and '<'.
        this.extra = this.savedData.substring(this.savedData.indexOf('%') + 1, this.savedData.indexOf('<'));
      }
      catch (Exception ex) {
      }
  }
}
