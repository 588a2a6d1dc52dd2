package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the news server, which can't be had here: a small HTTP server on this machine that
 * answers from its own data file, news.json beside it, and the images in media/.
 * <pre>
 * GET /news/0                          the newest batch of items, newest first, as JSON
 * GET /news/n                          the batch of items with ids up to n, newest first
 * GET /complete/id/email/name          an HTML page with that item's complete text
 * GET /                                an HTML page that lists the items
 * GET /media/file                      an item's image
 * </pre>
 * Image addresses in news.json are relative; they are answered on the address that the request
 * reached, so that they lie on this server.
 */
public class NewsServer {
    static final int BATCH = 5;
    static final Path DIR = Paths.get("stubs", "newsserver");

    /** Starts the server on the given port of 127.0.0.1 (0 for a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", NewsServer::answer);
        server.start();
        return server;
    }

    /** The address that the app's settings take, such as http://127.0.0.1:4711/. */
    public static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        try {
            JsonObject[] items = items();
            if (path[0].equals("news") && path.length == 2) {
                int upTo = Integer.parseInt(path[1]);
                JsonArray batch = new JsonArray();
                for (JsonObject item : items) {
                    if (batch.size() < BATCH && (upTo == 0 || item.get("id").getAsInt() <= upTo)) {
                        JsonObject copy = item.deepCopy();
                        copy.addProperty("image_Url", base + item.get("image_Url").getAsString());
                        batch.add(copy);
                    }
                }
                type = "application/json";
                body = batch.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path[0].equals("complete") && path.length == 4) {
                JsonObject item = find(items, Integer.parseInt(path[1]));
                body = page(escape(item.get("header").getAsString()),
                        "<p>" + escape(item.get("complete").getAsString()) + "</p>");
            } else if (path[0].equals("media") && path.length == 2) {
                type = "image/png";
                body = Files.readAllBytes(DIR.resolve("media").resolve(path[1]));
            } else if (path[0].isEmpty() && path.length == 1) {
                StringBuilder list = new StringBuilder("<ul>");
                for (JsonObject item : items) {
                    list.append("<li><a href=\"complete/").append(item.get("id").getAsInt())
                            .append("/portal/portal\">").append(escape(item.get("header").getAsString()))
                            .append("</a></li>");
                }
                body = page("News", list.append("</ul>").toString());
            } else {
                throw new IllegalArgumentException("no such page");
            }
        } catch (RuntimeException | IOException e) {
            status = 404;
            body = page("Not found", escape(exchange.getRequestURI().getPath()));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The items of news.json, newest (highest id) first. */
    private static JsonObject[] items() throws IOException {
        try (Reader reader = Files.newBufferedReader(DIR.resolve("news.json"), StandardCharsets.UTF_8)) {
            JsonObject[] items = new Gson().fromJson(reader, JsonObject[].class);
            java.util.Arrays.sort(items, (a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
            return items;
        }
    }

    private static JsonObject find(JsonObject[] items, int id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsInt() == id) {
                return item;
            }
        }
        throw new IllegalArgumentException("no item " + id);
    }

    private static byte[] page(String title, String content) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
