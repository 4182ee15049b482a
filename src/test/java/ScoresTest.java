/*
 * Runs stubs/ScoreServer.java as its own process on a free port and makes it the HTTP proxy, so
 * every request the game sends to the score host goes to the stub; the setup fills the stub with
 * eleven scores, Top1 to Top11. The tests win level 0 through Phone, reach the submit question and
 * fill the name form, then check the local top-five arrays, the record saved in the RecordStore
 * CoffinBoffin, the online submission and the Global Scorecard screens 14 and 20. Some tests point
 * the proxy port at a slow server, a closed port or a server with set answers, and put the stub's
 * port back in finally.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The local top five, submitting online and the Global Scorecard, against stubs/ScoreServer. */
public class ScoresTest {

    /**
     * The stub process and its port are shared by all the tests; between tests the proxy
     * properties point at this port.
     */
    private static Process server;
    private static String port;

    @BeforeClass
    public static void startScoreServer() throws Exception {
        // Binding port 0 picks a free port, which is closed again so the stub can bind it; the
        // wait below polls until a socket connects.
        ServerSocket free = new ServerSocket(0);
        port = String.valueOf(free.getLocalPort());
        free.close();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", port)
                .inheritIO().start();
        Phone.waitFor("the score server", () -> {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        // With the JVM's proxy settings on the stub, a URL for any host, here scores.example, is
        // sent to the stub, so neither these tests nor the game need its address.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // Eleven scores, 100001 to 100011 for Top1 to Top11, so the top ten run from Top11 down to
        // Top2.
        for (int i = 1; i <= 11; i++) {
            ask("scoresubmission.asp?game=CoffinBoffin&name=Top" + i + "&score=" + (100000 + i) + "&series=N240_320&email=");
        }
    }

    @AfterClass
    public static void stopScoreServer() {
        // Clearing the proxy after the class keeps later test classes from sending requests to the
        // stopped stub.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.destroy();
    }

    private static String ask(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://scores.example/backend/" + page).openConnection();
        // The \A delimiter makes next() return the whole response body as one token.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** After a won level: * Submit Score, the question whether to compete online (40). */
    private static GameScreen toSubmitQuestion(Fama fama) {
        // winLevel stops on the result screen 41, where * is Submit Score and leads to screen 40.
        GameScreen game = Phone.winLevel(fama);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(40, GameCanvas2.currentScreen);
        return game;
    }

    private static void fillIn(Fama fama, String name, String email, String command) {
        ((TextField) fama.playerInfo.get(0)).setString(name);
        ((TextField) fama.playerInfo.get(1)).setString(email);
        // Item 0 of the form is the name field and item 1 the email field; the private Command
        // named here is passed to commandAction just as the form does when the player presses it.
        fama.playerInfo.commandAction((Command) Phone.field(fama.playerInfo, command), fama.playerInfo);
    }

    private static void openTable(Fama fama, int item, int screen) {
        // Selects a main-menu item and checks the screen it opens: item 3 gives the local table
        // (13) and item 4 the Global Scorecard (14).
        Phone.select(fama, item);
        assertEquals(screen, GameCanvas2.currentScreen);
    }

    @Test
    public void aTopFiveScoreIsSavedWithTheNameAndReadBackAtTheNextStart() throws Exception {
        Fama fama = Phone.toMenu();
        // Removing the store makes the save below the first record of a new store.
        RecordStore.deleteRecordStore("CoffinBoffin"); // the start closed its empty store again
        GameScreen game = toSubmitQuestion(fama);
        // # on screen 40 declines online play but still shows the name form for the local table.
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the name form", () -> fama.display.getCurrent() == fama.playerInfo);

        // An empty name keeps the form on the display and leaves the top score at 0.
        fillIn(fama, "", "", "okCommand");
        assertSame("OK without a name does nothing", fama.playerInfo, fama.display.getCurrent());
        assertEquals(0, fama.highScores.scores[0]);

        fillIn(fama, "Ann", "ann@example.org", "okCommand");
        Phone.showing(fama, 3);
        openTable(fama, 3, 13);
        // The local table shows the won level's score in entry 1 of listScores.
        assertEquals("" + game.score, ((String[]) Phone.field(fama.menuCanvas, "listScores"))[1]);

        // What Fama's constructor reads at the next start
        HighScores table = new HighScores(fama);
        assertEquals(game.score, table.scores[0]);
        assertEquals("Ann", table.names[0]);
        fama.highScores = table;
        ScoreForm form = new ScoreForm(fama);
        assertEquals("Ann", form.playerName);
        assertEquals("ann@example.org", form.email);
        assertEquals("the saved email is in the form", "ann@example.org", ((TextField) form.get(1)).getString());
    }

    @Test
    public void aScoreTakesItsPlaceInTheTableTheOnesBelowMoveDownAndTheSavedRecordReadsBack() throws Exception {
        Fama fama = Phone.toMenu();
        GameScreen game = toSubmitQuestion(fama);
        // With a full table, 350 goes in between 400 and 300, the entries below it move down one
        // place, and 100 drops out.
        fama.highScores.names = new String[] {"A", "B", "C", "D", "E"};
        fama.highScores.scores = new int[] {500, 400, 300, 200, 100};
        game.score = 350;
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the name form", () -> fama.display.getCurrent() == fama.playerInfo);
        fillIn(fama, "Ann", "ann@example.org", "okCommand");

        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, fama.highScores.scores);
        assertArrayEquals(new String[] {"A", "B", "Ann", "C", "D"}, fama.highScores.names);
        // The store holds a single record: the whole table as one UTF string with a separator
        // character after each name and score, followed by the last player's name and email, which
        // HighScores keeps as extra.
        RecordStore store = RecordStore.openRecordStore("CoffinBoffin", false);
        assertEquals(1, store.getNumRecords());
        String saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        assertEquals("A@500/B*400~Ann^350(C)300!D#200%Ann::ann@example.org::<", saved);
        HighScores read = new HighScores(fama);
        assertArrayEquals(fama.highScores.scores, read.scores);
        assertArrayEquals(fama.highScores.names, read.names);
        assertEquals("Ann::ann@example.org::", read.extra);
    }

    @Test
    public void cancelOnTheFormAndNoWhenTheScoreBeatsNoneGoBackToTheMenu() {
        Fama fama = Phone.toMenu();
        toSubmitQuestion(fama);
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        Phone.waitFor("the name form", () -> fama.display.getCurrent() == fama.playerInfo);
        fillIn(fama, "Ann", "", "cancelCommand");
        Phone.showing(fama, 3);
        assertEquals(0, fama.highScores.scores[0]);

        GameScreen game = toSubmitQuestion(fama);
        // A score that only equals the fifth entry beats none of them, so # returns straight to
        // menu screen 3 without the form.
        fama.highScores.scores = new int[] {5000, 4000, 3000, 2000, game.score};
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        assertEquals(3, GameCanvas2.currentScreen);
        assertSame(fama.menuCanvas, fama.display.getCurrent());
    }

    @Test
    public void yesSendsTheScoreToTheScoreServerToo() throws Exception {
        Fama fama = Phone.toMenu();
        GameScreen game = toSubmitQuestion(fama);
        // * on screen 40 chooses online play, so OK saves the score locally and also submits it to
        // the stub.
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        Phone.waitFor("the name form", () -> fama.display.getCurrent() == fama.playerInfo);
        fillIn(fama, "Online Zoë", "zoe@example.org", "okCommand");
        Phone.showing(fama, 3);
        assertEquals("Online Zoë", fama.highScores.names[0]);

        Phone.waitFor("the score on the server", () -> {
            try {
                // The stub is asked by name, with the space as _ and ë as UTF-8 percent bytes; a
                // rank answer shows that the game's submission arrived.
                return ask("globalhighscore1.asp?game=CoffinBoffin&name=Online_Zo%C3%AB&email=").startsWith("your rank is ");
            } catch (Exception e) {
                return false;
            }
        });
        // On the scorecard, * fetches the table (screen 20), and the rank line is requested with
        // the same player name.
        openTable(fama, 4, 14);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        Phone.showing(fama, 20);
        assertTrue("the scorecard asks by the same name", String.valueOf(fama.menuCanvas.rankLine).startsWith("your rank is "));
    }

    @Test
    public void okGoesBackToTheMenuWithoutWaitingForTheScoreServer() throws Exception {
        // This server holds each request for up to 5 s, until it is released, so OK has to return
        // before any answer comes.
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            answered.set(true);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        slow.start();
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        try {
            Fama fama = Phone.toMenu();
            toSubmitQuestion(fama);
            fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
            Phone.waitFor("the name form", () -> fama.display.getCurrent() == fama.playerInfo);
            fillIn(fama, "Ann", "", "okCommand");
            assertFalse("OK waited for the server's answer", answered.get());
            Phone.showing(fama, 3);
        } finally {
            release.countDown();
            // finally puts the stub's port back and releases the waiting handler before stopping
            // the slow server.
            System.setProperty("http.proxyPort", port);
            slow.stop(0);
        }
    }

    @Test
    public void theGlobalScorecardShowsTheServersTableFiveRowsAtATime() {
        Fama fama = Phone.toMenu();
        openTable(fama, 4, 14);
        // # on screen 14 goes back to menu screen 3; * fetches the table instead.
        fama.menuCanvas.keyPressed(Canvas.KEY_POUND);
        assertEquals("# Back", 3, GameCanvas2.currentScreen);

        openTable(fama, 4, 14);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        Phone.showing(fama, 20);
        String[] rows = (String[]) Phone.field(fama.menuCanvas, "listItems");
        // The stub answers ten rows, highest first; no player name was sent, so there is no rank
        // line.
        assertEquals(10, rows.length);
        assertEquals("1. Top11 100011", rows[0]);
        assertEquals("10. Top2 100002", rows[9]);
        assertNull("no rank without a name on the server", fama.menuCanvas.rankLine);
        // Seven DOWNs stop listIndex at 5, the last start that still shows five of the ten rows;
        // the scroll-mark band then differs from before over more than 10 pixel columns.
        int[] downMark = markLine(fama);
        for (int i = 0; i < 7; i++) {
            fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.DOWN));
        }
        assertEquals(5, Phone.field(fama.menuCanvas, "listIndex"));
        int[] upMark = markLine(fama);
        int first = 360, last = -1;
        for (int i = 0; i < upMark.length; i++) {
            if (upMark[i] != downMark[i]) {
                first = Math.min(first, i % 360);
                last = Math.max(last, i % 360);
            }
        }
        assertTrue("the up and down marks are drawn apart", last - first > 10);
        // UP moves the window back one row, so it starts at row 4.
        fama.menuCanvas.keyPressed(Phone.key(fama.menuCanvas, Canvas.UP));
        assertEquals(4, Phone.field(fama.menuCanvas, "listIndex"));

        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        assertEquals(3, GameCanvas2.currentScreen);
    }

    @Test
    public void theScorecardPutsThePlayersRankOnTopAndWithNoServerGoesBackToTheMenu() throws Exception {
        Fama fama = Phone.toMenu();
        // With the name Top9 the stub answers rank 3 (after Top11 and Top10), which is kept as
        // rankLine apart from the rows.
        fama.playerInfo.playerName = "Top9";
        openTable(fama, 4, 14);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        Phone.showing(fama, 20);
        assertEquals("your rank is 3", fama.menuCanvas.rankLine);
        assertEquals("1. Top11 100011", ((String[]) Phone.field(fama.menuCanvas, "listItems"))[0]);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);

        // A port bound and closed again refuses connections; the failed fetch returns to the menu
        // and clears loaderThread.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            openTable(fama, 4, 14);
            fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
            Phone.waitFor("the menu", () -> GameCanvas2.currentScreen == 3 && fama.display.getCurrent() == fama.menuCanvas
                    && fama.loaderThread == null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The scorecard as drawn: the line of its scroll marks, below the rows. */
    private static int[] markLine(Fama fama) {
        // Paints the menu canvas into a 360 by 360 image and reads 20 pixel rows from y 236, where
        // the scroll marks are drawn.
        Image screen = Image.createImage(360, 360);
        fama.menuCanvas.paint(screen.getGraphics());
        int[] line = new int[360 * 20];
        screen.getRGB(line, 0, 360, 0, 236, 360, 20);
        return line;
    }

    /** Opens the scorecard against a server that answers the body given: the rows it shows, drawn in full. */
    private static String[] tableFrom(Fama fama, String[] answer, String body) {
        // The body is set before the fetch so the handler answers with it.
        answer[0] = body;
        openTable(fama, 4, 14);
        fama.menuCanvas.keyPressed(Canvas.KEY_STAR);
        Phone.showing(fama, 20);
        // A full paint is done so that drawing these rows runs too.
        fama.menuCanvas.paint(Image.createImage(360, 360).getGraphics());
        return (String[]) Phone.field(fama.menuCanvas, "listItems");
    }

    @Test
    public void aTableWithFewerRowsThanItsCountOrACountOfOneIsShownAsFarAsItGoes() throws Exception {
        String[] answer = new String[1];
        HttpServer shortTables = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with the current answer[0] encoded in UTF-8.
        shortTables.createContext("/", exchange -> {
            byte[] bytes = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        shortTables.start();
        System.setProperty("http.proxyPort", String.valueOf(shortTables.getAddress().getPort()));
        try {
            Fama fama = Phone.toMenu();
            // Rows are split on ~~ and end with a count: a count of 12 with only 2 rows shows
            // those two, and a count of 1 after a leading rank line shows the single row, with the
            // rank kept as rankLine.
            assertArrayEquals(new String[] {"1. Ann 500", "2. Bob 400"}, tableFrom(fama, answer, "1. Ann 500~~2. Bob 400~~{12"));
            fama.menuCanvas.keyPressed(Canvas.KEY_STAR);

            assertArrayEquals(new String[] {"1. Ann 500"}, tableFrom(fama, answer, "your rank is 1~~1. Ann 500~~{1"));
            assertEquals("your rank is 1", fama.menuCanvas.rankLine);
        } finally {
            System.setProperty("http.proxyPort", port);
            shortTables.stop(0);
        }
    }
}
