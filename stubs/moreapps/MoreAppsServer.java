package moreapps;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the "more apps" list server (http://apps.example/adlist.php), which can't be had.
 * It serves a JSON array of apps [{"pkg": ..., "name": ...}] on loopback at /adlist.php, whatever
 * host the request names, so the app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort).
 */
public class MoreAppsServer {

    /**
     * Starts serving the apps given as "pkg=name" pairs, or a small built-in list when none.
     * Port 0 picks a free port; getAddress().getPort() tells which.
     */
    public static HttpServer start(int port, String... apps) throws IOException {
        if (apps.length == 0) {
            apps = new String[]{"com.example.notes=Notes", "com.example.weather=Weather"};
        }
        StringBuilder list = new StringBuilder("[");
        for (String app : apps) {
            String[] pair = app.split("=", 2);
            list.append(list.length() > 1 ? "," : "").append("{\"pkg\":").append(quote(pair[0]))
                    .append(",\"name\":").append(quote(pair[pair.length - 1])).append('}');
        }
        byte[] body = list.append(']').toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adlist.php", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** Usage: MoreAppsServer PORT [pkg=name ...] */
    public static void main(String[] args) throws IOException {
        String[] apps = new String[args.length - 1];
        System.arraycopy(args, 1, apps, 0, apps.length);
        HttpServer server = start(Integer.parseInt(args[0]), apps);
        System.out.println("Serving the app list on 127.0.0.1:" + server.getAddress().getPort());
    }
}
