/*
 * Stand-in for the app's puzzle web service (http://ws.puzzles.example:8080/WheelCheat/jaxrs/query/),
 * which cannot be reached here. It answers the three calls the app makes (AnswerFetchTask: get_answers,
 * AddPuzzleTask: add_puzzle, ReportPuzzleTask: report_puzzle), keeps its puzzles in memory and listens
 * on 127.0.0.1 only. Plain JDK, no Android.
 *
 * Run:   java -cp target/classes puzzleserver.PuzzleServer 8080
 * Tests: PuzzleServer server = PuzzleServer.start(0); ... server.port() ... server.stop();
 */
package puzzleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handler reads its parameters through query(), whose map gives "" for a missing key, and
 * then calls a synchronized method that shares the puzzles map and nextId counter with the public
 * addPuzzle and reports. answers walks the puzzles in insertion order and keeps those whose
 * category matches ignoring case and whose phrase fits the pattern. It builds a JSON array of id
 * and name, with escape quoting each phrase. fits collapses runs of spaces and lower-cases both
 * strings before comparing them position by position. For example, "Big  Dog" fits "b?g ?og" with
 * "t" stricken, because 'i' and 'd' are letters that are neither stricken nor shown. reply sends a
 * JSON content type only when the body starts with '['.
 */
public class PuzzleServer {
    private static final String BASE = "/WheelCheat/jaxrs/query/";

    private static class Stored {
        final int id;
        final String phrase;
        final String category;
        final List<String> reports = new ArrayList<String>();

        Stored(int id, String phrase, String category) {
            this.id = id;
            this.phrase = phrase;
            this.category = category;
        }
    }

    private final HttpServer server;
    private final Map<Integer, Stored> puzzles = new LinkedHashMap<Integer, Stored>();
    private int nextId = 1;

    private PuzzleServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE + "get_answers", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                reply(exchange, 200, answers(query.get("category"), query.get("pattern"), query.get("stricken")));
            }
        });
        server.createContext(BASE + "add_puzzle", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                if (query.get("puzzle").trim().isEmpty()) {
                    reply(exchange, 400, "Blank puzzle");
                } else {
                    reply(exchange, 200, String.valueOf(addPuzzle(query.get("puzzle"), query.get("category"))));
                }
            }
        });
        server.createContext(BASE + "report_puzzle", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                int id = Integer.parseInt(query.get("puzzle_id").trim());
                if (report(id, query.get("reason"))) {
                    reply(exchange, 200, "OK");
                } else {
                    reply(exchange, 404, "No puzzle " + id);
                }
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see port()). */
    public static PuzzleServer start(int port) throws IOException {
        return new PuzzleServer(port);
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
    }

    /** Stores a phrase, as add_puzzle does, and returns its new id. */
    public synchronized int addPuzzle(String phrase, String category) {
        int id = nextId++;
        puzzles.put(id, new Stored(id, phrase.trim(), category.trim()));
        return id;
    }

    /** The reasons reported against a puzzle, in order (empty for an unknown id). */
    public synchronized List<String> reports(int puzzleId) {
        Stored stored = puzzles.get(puzzleId);
        return stored == null ? new ArrayList<String>() : new ArrayList<String>(stored.reports);
    }

    private synchronized boolean report(int id, String reason) {
        Stored stored = puzzles.get(id);
        if (stored == null) {
            return false;
        }
        stored.reports.add(reason);
        return true;
    }

    private synchronized String answers(String category, String pattern, String stricken) {
        StringBuilder json = new StringBuilder("[");
        for (Stored stored : puzzles.values()) {
            if (stored.category.equalsIgnoreCase(category.trim()) && fits(stored.phrase, pattern, stricken)) {
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append("{\"id\":").append(stored.id).append(",\"name\":\"").append(escape(stored.phrase)).append("\"}");
            }
        }
        return json.append(']').toString();
    }

    /**
     * True if the phrase has the pattern's words with the same lengths, each shown letter equals the
     * phrase's letter (ignoring case), each '?' stands for a letter that is neither stricken nor shown
     * in the pattern, and any other character equals itself.
     */
    static boolean fits(String phrase, String pattern, String stricken) {
        String words = String.join(" ", phrase.trim().split(" +")).toLowerCase();
        String shape = String.join(" ", pattern.trim().split(" +")).toLowerCase();
        String excluded = stricken.toLowerCase() + shape;
        if (words.length() != shape.length()) {
            return false;
        }
        for (int i = 0; i < shape.length(); i++) {
            char want = shape.charAt(i);
            char have = words.charAt(i);
            if (want == '?') {
                if (!Character.isLetter(have) || excluded.indexOf(have) >= 0) {
                    return false;
                }
            } else if (want != have) {
                return false;
            }
        }
        return true;
    }

    /** The decoded query values; a missing value is "". */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                String value = parts.length > 1 ? parts[1] : "";
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String type = body.startsWith("[") ? "application/json" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        PuzzleServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Puzzle server stand-in on http://127.0.0.1:" + server.port() + BASE);
    }
}
