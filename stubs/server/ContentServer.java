/*
 * Stand-in for the app's content server (api.example and scb.example), which can't be had here.
 * It serves the items of a JSON data file (default stubs/server/scb-data.json) and the pictures
 * in stubs/server/img on a free loopback port, and points the JVM's http.proxyHost/http.proxyPort
 * at itself, so the app's URLs stay as written and arrive here as absolute URIs, answered by path.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ContentServer implements HttpHandler {
    public static final String DEFAULT_DATA = "stubs/server/scb-data.json";
    private static final Path IMAGES = Paths.get("stubs/server/img");
    private final JSONArray items;

    private ContentServer(JSONArray items) {
        this.items = items;
    }

    /** Starts the server on the items of dataFile and routes the JVM's HTTP through it. */
    public static HttpServer start(String dataFile) throws IOException, JSONException {
        JSONArray items = new JSONArray(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new ContentServer(items));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/search_scb_list")) {
                Map<String, String> form = readForm(exchange);
                send(exchange, 200, "application/json", search(form.get("keyword"),
                        Integer.parseInt(form.get("pageindex")), Integer.parseInt(form.get("pagesize"))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String tail = path.substring(path.lastIndexOf('/') + 1);
            JSONObject item = byId(tail);
            if (path.startsWith("/get_detail_by_id/") && item != null) {
                JSONObject value = row(item).put("s_content", item.getString("content"));
                send(exchange, 200, "application/json", new JSONObject().put("value", value).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/scbdetail/") && item != null) {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + item.getString("name") + "</title></head><body><h1>"
                        + item.getString("name") + "</h1>" + item.getString("content") + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && !tail.isEmpty() && Files.isRegularFile(IMAGES.resolve(tail))) {
                send(exchange, 200, "image/png", Files.readAllBytes(IMAGES.resolve(tail)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The items whose name, menu or submenu contain keyword, page pageIndex (1-based) alone. */
    private String search(String keyword, int pageIndex, int pageSize) throws JSONException {
        JSONArray result = new JSONArray();
        int matched = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("name").contains(keyword) || item.getString("menu").contains(keyword)
                    || item.getString("submenu").contains(keyword)) {
                if (matched / pageSize == pageIndex - 1) {
                    result.put(row(item));
                }
                matched++;
            }
        }
        return new JSONObject().put("value", new JSONObject().put("result", result)).toString();
    }

    private JSONObject byId(String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject row(JSONObject item) throws JSONException {
        return new JSONObject().put("s_id", item.getString("id")).put("s_name", item.getString("name"))
                .put("s_menuname", item.getString("menu")).put("s_submenuname", item.getString("submenu"))
                .put("s_time", item.getString("time")).put("s_img_url", item.getString("img"));
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
