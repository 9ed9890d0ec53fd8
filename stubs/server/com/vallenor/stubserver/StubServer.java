// Stands in for the church's remote servers: the config/feed file hosts and, later, the REST/websocket APIs.
// URL mapping: the app's https://HOST/PATH?QUERY becomes {baseUrl}/HOST/PATH?QUERY; registered routes are tried first, then the file dataDir/HOST/PATH.
// Run: javac -cp GSON:JAVA_WEBSOCKET:SLF4J -d /tmp/stubsrv $(find stubs/server -name '*.java') && java -cp /tmp/stubsrv:(same jars) com.vallenor.stubserver.StubServer PORT [DATA_DIR]
package com.vallenor.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String LOOPBACK = "127.0.0.1";

    /** Handles one request that matched a route. */
    @FunctionalInterface
    public interface Handler {
        Response handle(Request r) throws IOException;
    }

    /**
     * An incoming request. path is the decoded path (e.g. /giving.example/api/v1/x), query holds the
     * first value of each decoded parameter, headers are case-insensitive, groups are the route regex groups
     * (group 1 is groups.get(0)).
     */
    public record Request(String method, String path, Map<String, String> query,
                          Map<String, List<String>> headers, byte[] body, List<String> groups) {
        public String bodyString() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** First value of the header, or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Regex group i (1-based, like Matcher.group). */
        public String group(int i) {
            return groups.get(i - 1);
        }
    }

    /** A response: status, content type (may be null) and body. */
    public record Response(int status, String contentType, byte[] body) {
        public static Response json(String json) {
            return new Response(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The file with a content type from its extension, or 404 when it is not a regular file. */
        public static Response file(Path file) throws IOException {
            if (!Files.isRegularFile(file)) {
                return text(404, "not found");
            }
            return new Response(200, StubServer.contentType(file.getFileName().toString()), Files.readAllBytes(file));
        }
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private final Path dataDir;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        PushApi.register(this);
        AccountApi.register(this, this.dataDir);
        AppDataApi.register(this);
        PrayerWallApi.register(this, this.dataDir);
    }

    /** Adds a handler for requests whose method and whole decoded path match. Routes are tried in order. */
    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Route(method, Pattern.compile(pathRegex), h));
    }

    /** Starts on the given port (0 = a free one) on the loopback address and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + LOOPBACK + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Response resp;
        try {
            resp = dispatch(ex, method, path);
        } catch (Exception e) {
            resp = Response.text(500, String.valueOf(e));
        }
        if (System.getProperty("stubserver.verbose") != null) {
            System.err.println(method + " " + ex.getRequestURI() + " -> " + resp.status());
        }
        byte[] body = resp.body() == null ? new byte[0] : resp.body();
        if (resp.contentType() != null) {
            ex.getResponseHeaders().set("Content-Type", resp.contentType());
        }
        ex.sendResponseHeaders(resp.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private Response dispatch(HttpExchange ex, String method, String path) throws IOException {
        for (Route route : routes) {
            if (!route.method().equalsIgnoreCase(method)) {
                continue;
            }
            Matcher m = route.pattern().matcher(path);
            if (m.matches()) {
                List<String> groups = new ArrayList<>();
                for (int i = 1; i <= m.groupCount(); i++) {
                    groups.add(m.group(i));
                }
                byte[] body;
                try (InputStream in = ex.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Request req = new Request(method, path, parseQuery(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders(), body, groups);
                return route.handler().handle(req);
            }
        }
        if (!"GET".equalsIgnoreCase(method)) {
            return Response.text(404, "no route");
        }
        Path file = dataDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(dataDir)) {
            return Response.text(403, "forbidden");
        }
        return Response.file(file);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    static String contentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "xml": return "application/xml";
            case "json": return "application/json";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = new StubServer(dir);
        PusherServer pusher = new PusherServer();
        try {
            pusher.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        ChatsApi.register(stub, pusher, dir);
        stub.start(port);
        System.out.println("Pusher-protocol socket: set vallenor.pusher=" + pusher.setting());
        // The server threads are not daemons, so the process runs until killed.
        System.out.println("StubServer serving " + dir.toAbsolutePath() + " at " + stub.baseUrl());
    }
}
