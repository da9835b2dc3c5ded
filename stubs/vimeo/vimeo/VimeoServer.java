// Replacement for Vimeo's api and player hosts, which can't be reached here: a small HTTP server on
// 127.0.0.1 over stubs/vimeo/catalogue.txt (a video a line: its id, a space, its name). It answers
// what the app calls: the /videos search, /video/<id>/config, /files/<id>.mp4 and /pictures/<id>.png.
package vimeo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONObject;

public final class VimeoServer {
    private static final Map<String, String> videos = new LinkedHashMap<>();
    private static String base;

    /** Starts the server once, on a free port, and points the app's vimeo.api and vimeo.player at it. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            for (String line : Files.readAllLines(Paths.get("stubs/vimeo/catalogue.txt"))) {
                String[] idName = line.split(" ", 2);
                videos.put(idName[0], idName[1]);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", VimeoServer::answer);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("vimeo.api", base);
            System.setProperty("vimeo.player", base);
        }
        return base;
    }

    /** The bytes of a video's file, made from its catalogue line; null for an id not in it. */
    public static byte[] file(String id) {
        String name = videos.get(id);
        return name == null ? null : (id + " " + name + "\n").repeat(4000).getBytes(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String id;
        if (path.equals("/videos")) {
            body = search(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else if ((id = id(path, "/video/", "/config")) != null) {
            body = ("{\"request\":{\"files\":{\"progressive\":[{\"url\":\"" + base + "/files/" + id
                    + ".mp4\"}]}}}").getBytes(StandardCharsets.UTF_8);
        } else if ((id = id(path, "/files/", ".mp4")) != null) {
            body = file(id);
        } else if ((id = id(path, "/pictures/", ".png")) != null) {
            // A solid square in a colour of its own for each video.
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) {
                image.setRGB(i % 16, i / 16, id.hashCode());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The id between prefix and suffix in path, when it is in the catalogue. */
    private static String id(String path, String prefix, String suffix) {
        if (!path.startsWith(prefix) || !path.endsWith(suffix)) {
            return null;
        }
        String id = path.substring(prefix.length(), path.length() - suffix.length());
        return videos.containsKey(id) ? id : null;
    }

    /** At most per_page videos whose name holds query, ignoring case. */
    private static String search(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        String query = params.get("query").toLowerCase();
        int left = Integer.parseInt(params.get("per_page"));
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> video : videos.entrySet()) {
            if (left > 0 && video.getValue().toLowerCase().contains(query)) {
                left--;
                data.append(data.length() == 0 ? "" : ",").append("{\"name\":").append(JSONObject.quote(video.getValue()))
                        .append(",\"uri\":\"/videos/").append(video.getKey()).append("\",\"pictures\":{\"sizes\":[{\"link\":\"")
                        .append(base).append("/pictures/").append(video.getKey()).append(".png\"}]}}");
            }
        }
        return "{\"data\":[" + data + "]}";
    }
}
