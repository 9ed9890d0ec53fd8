package com.vallenor.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the push server's subscriptions API: the app posts a device's notification choices
 * (JSON with "device", "church", "enabled", "groups"); the last one of each device is kept and
 * answered to GET /push.example/subscriptions/{device}.
 */
public class PushApi {

    private static final Pattern DEVICE = Pattern.compile("\"device\"\\s*:\\s*\"([^\"]+)\"");

    private final Map<String, String> subscriptions = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        PushApi api = new PushApi();
        server.route("POST", "/push\\.example/subscriptions", req -> {
            Matcher m = DEVICE.matcher(req.bodyString());
            if (!m.find()) {
                return StubServer.Response.text(400, "no device");
            }
            api.subscriptions.put(m.group(1), req.bodyString());
            return StubServer.Response.json("{\"ok\":true}");
        });
        server.route("GET", "/push\\.example/subscriptions/([^/]+)", req -> {
            String stored = api.subscriptions.get(req.group(1));
            return stored != null ? StubServer.Response.json(stored) : StubServer.Response.text(404, "no subscription");
        });
    }
}
