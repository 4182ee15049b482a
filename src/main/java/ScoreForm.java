/*
 * Collects a name and email after a game and records the score. The constructor prefills both
 * fields from highScores.extra, stored as name::email::. On OK with a non-empty name, it inserts
 * playCanvas.score into the ranked table, saves the table to the record store, can submit the
 * score over HTTP in the background, and returns to menu screen 3. If saving failed, an error
 * alert shows first. Cancel returns without saving.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreForm extends Form implements CommandListener 
{
	
	private Command cancelCommand;
	private Command okCommand;
	private String storedEntries;
	private String[] storedFields;
	private TextField nameField;
	private TextField emailField;
	String email;
	String playerName;
	private int score;
	boolean submitOnline;
	private Fama game;
	
	ScoreForm(Fama gw)
        {
		super("");
                storedFields = new String[4];
		game = gw;
		okCommand = new Command("OK", 1, 1);
		cancelCommand = new Command("Cancel", 3, 1);
		nameField = new TextField("Your name:", "", 15, 0);
		emailField = new TextField("Email:", "", 30, 0);
		if(game.highScores.extra == null || game.highScores.extra == "")
                {
			 
		} 
                else 
                {
			storedEntries = game.highScores.extra; 
			// Splits extra at each "::". For "N::E::", fields 0 and 1 become N and E, and the loop
			// stops on the empty rest. Without stored entries both fields stay empty, and
			// playerName and email stay null.
			int i0 = 0;
			do 
                        { 
				if(storedEntries.indexOf("::") == -1)
                                {
					break;
				}
				storedFields[i0] = storedEntries.substring(0, storedEntries.indexOf("::"));
				storedEntries = storedEntries.substring(storedEntries.indexOf("::") + 2);
				i0++;
			} 
                        while(true);
			nameField.setString(storedFields[0]);
			emailField.setString(storedFields[1]);
		}
		addCommand(okCommand);
		addCommand(cancelCommand);
		append(nameField);
		append(emailField);
		setCommandListener(this);
		playerName = storedFields[0];
		email = storedFields[1];
	}

	// Percent-encodes a value for use as a URL query parameter
	private static String encode(String value) throws IOException
        {
		String hex = "0123456789ABCDEF";
		// Each UTF-8 byte outside letters, digits and - _ . @ becomes %XX: a space gives %20, and
		// é gives %C3%A9.
		byte[] bytes = value.getBytes("UTF-8");
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < bytes.length; i++)
                {
			int b = bytes[i] & 0xff;
			if((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '@')
                        {
				buffer.append((char) b);
			}
                        else
                        {
				buffer.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 0x0f));
			}
		}
		return buffer.toString();
	}
	
	public final void commandAction(Command c, Displayable d)
        {
		if(c == okCommand)
                {
			// An empty name does nothing and keeps the form on screen.
			if(nameField.getString().length() == 0) 
                        {
                            
				
			} 
                        else 
                        {
				score = game.playCanvas.score;
				playerName = nameField.getString();
				email = emailField.getString();
				int place = 0;
				do
                                { 
					if(place >= game.highScores.scores.length)
                                        {
						break;
					}

					// The first entry strictly lower than the new score gives its place, so ties
					// keep the older entry higher; if none is lower, the table stays unchanged.
					if(game.highScores.scores[place] < game.playCanvas.score)
                                        {
						// Each pass moves the value at place down into i + 1 and pulls the old i +
						// 1 value up, shifting the tail down by one and dropping the last.
						// Example: [50,40,30,20,10] with 35 gives place 2, then [50,40,20,30,10]
						// and [50,40,10,30,20], and finally [50,40,35,30,20].
						for(int i = place; i < game.highScores.scores.length - 1; i++)
                                                {
							 
							int l = game.highScores.scores[i + 1];
							 
							String s = game.highScores.names[i + 1];
									 
							game.highScores.scores[i + 1] = game.highScores.scores[place];
							 
							game.highScores.names[i + 1] = game.highScores.names[place];
							game.highScores.scores[place] = l;
							game.highScores.names[place] = s;
						}

						game.highScores.scores[place] = game.playCanvas.score;
						game.highScores.names[place] = playerName;
						break;
					}
					place++;
				} 
                                while(true); 
				// The name and email are kept even when the score did not place.
				game.highScores.extra = playerName + "::" + email + "::"; 
				HighScores hs = game.highScores;
				Alert notSaved = null;
				try
                                {
					hs.store = RecordStore.openRecordStore("CoffinBoffin", true);
					try {
						// All five names and scores plus extra are joined with distinct separators
						// into one string, which writeUTF stores as a single record.
						String s2 = hs.names[0] + "@" + hs.scores[0] + "/" + hs.names[1] + "*" + hs.scores[1] + "~" + hs.names[2] + "^" + hs.scores[2] +  "(" + hs.names[3] + ")" + hs.scores[3] +  "!" + hs.names[4] + "#" + hs.scores[4] + "%" + hs.extra + "<"; 
						ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(); 
						DataOutputStream stream;
						(stream = new DataOutputStream(bytearrayoutputstream)).writeUTF(s2);
						byte block[] = bytearrayoutputstream.toByteArray();  
						// An empty store gets its first record added; otherwise record 1 is
						// overwritten.
						if(hs.store == null || hs.store.getNumRecords() == 0)
                                                {
							hs.store.addRecord(block, 0, block.length); 
						} 
                                                else
                                                {
							hs.store.setRecord(1, block, 0, block.length);
						}
						stream.close(); 
						bytearrayoutputstream.close();
					}
					catch(IOException ioexception)
					{
						// Rethrowing as RecordStoreException sends write errors to the same alert
						// as store errors, after finally has closed the store.
						throw new RecordStoreException();
					}
					finally
					{
						hs.store.closeRecordStore();
					}
				} 
				catch(RecordStoreException recordstoreexception)
				{
					notSaved = new Alert("Top Score", "Your score could not be saved on the phone.", null, AlertType.ERROR);
				}
				if(submitOnline) 
                                {
					// Sent from a thread of its own, so that the form does not wait for the network
					new Thread()
                                        {
						public void run()
                                                {
					try 
                                        {
                                            // Spaces in the name become underscores before
                                            // encoding. Reading the response code makes the
                                            // request, and any failure is ignored.
                                            HttpConnection connection = (HttpConnection)Connector.open("http://scores.example/backend/scoresubmission.asp?game=" + 
		                            ("CoffinBoffin" + "&name=" + encode(playerName.replace(' ', '_')) + "&score=" + score + "&series=" + "N240_320" + "&email=" + encode(email)));
		                            try { connection.getResponseCode(); } finally { connection.close(); }
				    } 
                                        catch(Exception _ex) { }
						}
					}.start();
				    GameCanvas2.currentScreen = 2;
			      }
                          

				game.menuCanvas.setScreen(3);
				if(notSaved != null)
				{
					// The two-argument setCurrent shows the alert, then the menu once it is
					// dismissed.
					game.display.setCurrent(notSaved, game.menuCanvas);
				}
				else
				{
					game.display.setCurrent(game.menuCanvas);
				}
			}
               } 
               else if(c == cancelCommand) 
               {
		       game.menuCanvas.setScreen(3);
		       game.display.setCurrent(game.menuCanvas);
               }
    }
}
