/*
 * Stand-in for the theme server at http://themes.example/app/assets/android/keyboard/, which can't
 * be had here. It serves keyboard.json, built from the thumbnails it holds, and thumb/<name> and
 * bg/<name> from a folder of images; any other path gets 404. The app's URLs stay as written: the
 * JVM's http.proxyHost and http.proxyPort point them here, so a request line carries the absolute
 * URL and the server matches on its path.
 *
 * Run alone: java stubs/server/themeserver/ThemeServer.java [port] [folder]
 * (defaults: 8080 and stubs/server/themes)
 */
package themeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ThemeServer {
    static final String BASE = "/app/assets/android/keyboard/";

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals(BASE + "keyboard.json")) {
                body = catalogue(folder).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(BASE + "thumb/") || path.startsWith(BASE + "bg/")) {
                String[] parts = path.substring(BASE.length()).split("/");
                File image = new File(new File(folder, parts[0]), parts.length == 2 ? parts[1] : "");
                if (parts.length == 2 && image.isFile()) {
                    body = Files.readAllBytes(image.toPath());
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** {"categories":[{"id":"1","name":"<thumbnail>"},...]}, one entry a thumbnail. */
    static String catalogue(File folder) {
        String[] names = new File(folder, "thumb").list();
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("{\"categories\":[");
        for (int n = 0; n < names.length; n++) {
            json.append(n == 0 ? "" : ",")
                    .append("{\"id\":\"").append(n + 1).append("\",\"name\":\"").append(names[n]).append("\"}");
        }
        return json.append("]}").toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/themes");
        start(port, folder);
        System.out.println("Theme server on port " + port + ", serving " + folder);
    }
}
