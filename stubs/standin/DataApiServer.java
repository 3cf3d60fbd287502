package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the YouTube Data API's playlistItems and the YouTube home page, which can't be
 * reached here: a small HTTP server on a free loopback port, working from a data file of
 * playlists (playlist id to its videos, each with id, videoId and title). It pages playlistItems
 * by maxResults and pageToken, serves every thumbnail it hands out as one placeholder image, and
 * answers the home page with a 302.
 */
public class DataApiServer implements HttpHandler {
    private final JSONObject playlists;
    private final byte[] thumbnail;
    private final HttpServer server;

    public DataApiServer(File playlistsFile, File thumbnailFile) throws IOException, JSONException {
        playlists = new JSONObject(new String(Files.readAllBytes(playlistsFile.toPath()), StandardCharsets.UTF_8));
        thumbnail = Files.readAllBytes(thumbnailFile.toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Points the app's two address settings at this server.
     */
    public void pointAppHere() {
        System.setProperty("telugutv.playlistItemsUrl", baseUrl() + "/youtube/v3/playlistItems");
        System.setProperty("telugutv.homePageUrl", baseUrl() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/youtube/v3/playlistItems")) {
                playlistItems(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/thumbnails/")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, thumbnail);
            } else if (path.equals("/")) {
                // To https, as the real page does, so the app's connection does not follow it.
                exchange.getResponseHeaders().set("Location", baseUrl().replace("http:", "https:") + "/home");
                send(exchange, 302, new byte[0]);
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException | RuntimeException e) {
            sendError(exchange, 400, "badRequest");
        }
    }

    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        // Reads only playlistId, maxResults and pageToken, so part and key, which the real API
        // requires, are ignored. maxResults is not held to the API's 0 to 50 range.
        JSONArray videos = playlists.optJSONArray(String.valueOf(query.get("playlistId")));
        if (videos == null) {
            sendError(exchange, 404, "playlistNotFound");
            return;
        }
        int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        // A page token is the position of the page's first video.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int to = Math.min(from + maxResults, videos.length());
        JSONArray items = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject video = videos.getJSONObject(i);
            String videoId = video.getString("videoId");
            // Each item carries only id and a snippet with a title, a medium thumbnail url and
            // resourceId.videoId. The API's items also have kind, etag and more snippet fields.
            items.put(new JSONObject()
                    .put("id", video.getString("id"))
                    .put("snippet", new JSONObject()
                            .put("title", video.getString("title"))
                            .put("thumbnails", new JSONObject().put("medium", new JSONObject()
                                    .put("url", baseUrl() + "/thumbnails/" + videoId + "/mqdefault.png")))
                            .put("resourceId", new JSONObject().put("videoId", videoId))));
        }
        JSONObject response = new JSONObject()
                .put("pageInfo", new JSONObject().put("totalResults", videos.length()).put("resultsPerPage", maxResults))
                .put("items", items);
        if (to < videos.length()) {
            response.put("nextPageToken", String.valueOf(to));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendError(HttpExchange exchange, int status, String reason) throws IOException {
        try {
            // The reason goes into message, whereas the API also lists it under errors[].reason.
            String error = new JSONObject().put("error", new JSONObject().put("code", status).put("message", reason)).toString();
            send(exchange, status, error.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, status, new byte[0]);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
