// Stand-in for the more-apps feed server: serves GET <path> as the file <data folder>/<path> (feed JSON
// under screen_7/ and exit_7/, icons under images/), 404 for what it does not hold, and records the
// app names POSTed to app_name. It answers proxy-form requests too ("GET http://moreapps.example/..."),
// so the app reaches it through http.proxyHost=127.0.0.1 / http.proxyPort=<port>. Loopback only.
// Run: java feedserver.FeedServer <data folder> <port>
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedServer {
    private final Path dataDir;
    private final HttpServer server;
    private final List<String> postedNames = Collections.synchronizedList(new ArrayList<String>());

    private FeedServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir.toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback address; port 0 takes any free port (see getPort()). */
    public static FeedServer start(File dataDir, int port) throws IOException {
        return new FeedServer(dataDir, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The app names POSTed to app_name so far, decoded, oldest first. */
    public List<String> postedNames() {
        synchronized (postedNames) {
            return new ArrayList<>(postedNames);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // getPath() is the path of origin-form and proxy-form request lines alike.
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/app_name")) {
            String name = formField(new String(body, "UTF-8"), "app_name");
            postedNames.add(name);
            System.out.println("app_name: " + name);
            send(exchange, 200, "text/plain", "OK".getBytes("UTF-8"));
            return;
        }
        Path file = dataDir.resolve(path.substring(1)).normalize();
        if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(dataDir) && Files.isRegularFile(file)) {
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            send(exchange, 200, type != null ? type : "application/json", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
        }
    }

    private static String formField(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        FeedServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Feed server on 127.0.0.1:" + server.getPort() + " serving " + server.dataDir);
    }
}
