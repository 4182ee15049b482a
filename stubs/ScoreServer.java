// Stand-in for the game's own score server at http://scores.example/backend/ (not the real service):
// it keeps the scores sent to scoresubmission.asp in memory and answers globalhighscore1.asp from them,
// in the form the game's LoadThread reads. Run: java stubs/ScoreServer.java PORT, and start the phone's
// JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that the game's own URLs reach it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final List<String[]> scores = new ArrayList<String[]>(); // game, name, score, series, email

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            Map<String, String> q = query(exchange);
            synchronized (scores) {
                scores.add(new String[] {q.get("game"), q.get("name"), q.get("score"), q.get("series"), q.get("email")});
            }
            reply(exchange, "OK");
        });
        server.createContext("/backend/globalhighscore1.asp", exchange -> reply(exchange, table(query(exchange))));
        server.start();
    }

    // Segments ended by "~~": "your rank is N" when the name has a score, ten rows best first, then "{" and
    // the count of segments plus one, at which the game's parser stops
    private static String table(Map<String, String> q) {
        List<String[]> rows = new ArrayList<String[]>();
        synchronized (scores) {
            for (String[] s : scores) {
                if (s[0].equals(q.get("game"))) {
                    rows.add(s);
                }
            }
        }
        rows.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder out = new StringBuilder();
        int segments = 10;
        String name = String.valueOf(q.get("name")).replace(' ', '_'); // as the game submits it
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[1].equals(name)) {
                out.append("your rank is ").append(i + 1).append("~~");
                segments++;
                break;
            }
        }
        for (int place = 1; place <= 10; place++) {
            if (place <= rows.size()) {
                out.append(place).append(". ").append(rows.get(place - 1)[1]).append(' ').append(rows.get(place - 1)[2]);
            } else {
                out.append(place).append(". -");
            }
            out.append("~~");
        }
        return out.append('{').append(segments + 1).toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
