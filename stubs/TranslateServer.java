/*
 * Stand-in for the translation web service that the app posts to, which can't be had here.
 * Run from the project's root: java stubs/TranslateServer.java PORT
 * and start the app with -Dtranslate.url=http://127.0.0.1:PORT/ (see README).
 * POST /mt with the form fields src and lang (tc: Tibetan to Chinese, ct: Chinese to Tibetan)
 * answers an HTML page whose element #txt2 holds the translation: at each place the longest word
 * of stubs/glossary.tsv (Tibetan TAB Chinese, read in either direction) is replaced; text it
 * doesn't know passes through unchanged.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TranslateServer {
    private static final String TSHEG = "\u0F0B"; // the Tibetan syllable mark

    private static final Map<String, String> toZh = new HashMap<>();
    private static final Map<String, String> toBo = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs", "glossary.tsv"), UTF_8)) {
            String[] pair = line.split("\t");
            if (pair.length == 2) {
                toZh.put(pair[0], pair[1]);
                toZh.put(pair[0] + TSHEG, pair[1]);
                toBo.put(pair[1], pair[0] + TSHEG);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/mt", TranslateServer::answer);
        server.start();
        System.out.println("translation stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = field.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
        }
        String result = translate(form.getOrDefault("src", ""), "ct".equals(form.get("lang")) ? toBo : toZh);
        String escaped = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        byte[] body = ("<html><body><div id=\"txt2\">" + escaped + "</div></body></html>").getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Longest-match replacement of the glossary's words, left to right. */
    static String translate(String text, Map<String, String> words) {
        int longest = words.keySet().stream().mapToInt(String::length).max().orElse(0);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int n = Math.min(longest, text.length() - i);
            while (n > 0 && !words.containsKey(text.substring(i, i + n))) {
                n--;
            }
            if (n == 0) {
                out.append(text.charAt(i++));
            } else {
                out.append(words.get(text.substring(i, i + n)));
                i += n;
            }
        }
        return out.toString();
    }
}
