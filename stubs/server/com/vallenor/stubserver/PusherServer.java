// Stands in for the hosted Pusher channels service: a websocket server speaking the Pusher protocol (version 7) on
// ws://127.0.0.1:PORT/app/KEY. It gives each connection a socket id, subscribes public, private and presence channels
// (private/presence ones need the key:HMAC-SHA256 signature ChatsApi hands out), answers pings, passes client-*
// events on to the other subscribers of the channel, and sends the server's events (trigger) to every subscriber.
package com.vallenor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PusherServer extends WebSocketServer {

    public static final String KEY = "grace-chat-key";
    private static final String SECRET = "grace-chat-secret";

    private final AtomicLong sockets = new AtomicLong(1000);
    /** Subscribers by channel; for presence channels the value is the member's user id (or ""). */
    private final Map<String, Map<WebSocket, String>> channels = new ConcurrentHashMap<>();

    public PusherServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts and waits until the port is bound; returns it. */
    public int startAndWait() throws InterruptedException {
        start();
        for (int i = 0; i < 500 && getPort() == 0; i++) {
            Thread.sleep(10);
        }
        return getPort();
    }

    /** The app's setting for this server: key@host:port. */
    public String setting() {
        return KEY + "@127.0.0.1:" + getPort();
    }

    /** key:HMAC-SHA256(secret, socketId:channel[:channelData]) in hex. */
    public String sign(String socketId, String channel, String channelData) {
        String text = socketId + ":" + channel + (channelData == null ? "" : ":" + channelData);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return KEY + ":" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a server event with the JSON data to every subscriber of the channel. */
    public void trigger(String channel, String event, JsonObject data) {
        Map<WebSocket, String> subscribers = channels.get(channel);
        if (subscribers != null) {
            String frame = frame(event, channel, data.toString());
            // as the hosted service, a subscriber whose socket is closing just misses it; the trigger does not fail
            subscribers.keySet().stream().filter(WebSocket::isOpen).forEach(s -> s.send(frame));
        }
    }

    private static String frame(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) {
            o.addProperty("channel", channel);
        }
        o.addProperty("data", data);
        return o.toString();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/app/" + KEY)) {
            conn.send(frame("pusher:error", null, "{\"message\":\"Unknown app key\",\"code\":4001}"));
            conn.close(4001, "unknown app key");
            return;
        }
        // The protocol query parameter is never checked here, whereas Pusher refuses connections
        // that ask for a protocol version it does not support.
        String socketId = sockets.incrementAndGet() + "." + (System.nanoTime() % 1000000);
        conn.setAttachment(socketId);
        conn.send(frame("pusher:connection_established", null,
                "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}"));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m = JsonParser.parseString(message).getAsJsonObject();
        String event = m.get("event").getAsString();
        if (event.equals("pusher:ping")) {
            conn.send(frame("pusher:pong", null, "{}"));
        } else if (event.equals("pusher:subscribe")) {
            subscribe(conn, m.getAsJsonObject("data"));
        } else if (event.equals("pusher:unsubscribe")) {
            leave(conn, m.getAsJsonObject("data").get("channel").getAsString());
        } else if (event.startsWith("client-")) {
            String channel = m.get("channel").getAsString();
            Map<WebSocket, String> subscribers = channels.get(channel);
            // Only channels whose names start with "public" are refused here, and a refused event
            // is dropped without any reply; Pusher accepts client events only on private- and
            // presence- channels.
            if (subscribers != null && subscribers.containsKey(conn) && !channel.startsWith("public")) {
                String data = m.get("data").isJsonPrimitive() ? m.get("data").getAsString() : m.get("data").toString();
                String frame = frame(event, channel, data);
                subscribers.keySet().stream().filter(s -> s != conn).forEach(s -> s.send(frame));
            }
        }
    }

    private void subscribe(WebSocket conn, JsonObject data) {
        String channel = data.get("channel").getAsString();
        String channelData = data.has("channel_data") ? data.get("channel_data").getAsString() : null;
        boolean secured = channel.startsWith("private-") || channel.startsWith("presence-");
        if (secured && (!data.has("auth") || !data.get("auth").getAsString().equals(sign(conn.getAttachment(), channel, channelData)))) {
            conn.send(frame("pusher:subscription_error", channel, "{\"type\":\"AuthError\",\"status\":401}"));
            return;
        }
        Map<WebSocket, String> subscribers = channels.computeIfAbsent(channel, c -> new ConcurrentHashMap<>());
        String userId = "";
        if (channel.startsWith("presence-")) {
            JsonObject member = JsonParser.parseString(channelData).getAsJsonObject();
            userId = member.get("user_id").getAsString();
            JsonObject ids = new JsonObject();
            com.google.gson.JsonArray idList = new com.google.gson.JsonArray();
            JsonObject hash = new JsonObject();
            subscribers.put(conn, userId);
            Set<String> present = new java.util.LinkedHashSet<>(subscribers.values());
            present.forEach(id -> {
                idList.add(id);
                hash.add(id, new JsonObject());
            });
            ids.add("ids", idList);
            ids.add("hash", hash);
            ids.addProperty("count", present.size());
            JsonObject presence = new JsonObject();
            presence.add("presence", ids);
            conn.send(frame("pusher_internal:subscription_succeeded", channel, presence.toString()));
            // Every member gets an empty user_info here, and member_added goes to the others on
            // every subscribing connection, even when that user_id is already present. Pusher
            // passes on the user_info from channel_data and announces a user only on that user's
            // first connection.
            String added = frame("pusher_internal:member_added", channel, "{\"user_id\":\"" + userId + "\",\"user_info\":{}}");
            subscribers.keySet().stream().filter(s -> s != conn).forEach(s -> s.send(added));
            return;
        }
        subscribers.put(conn, userId);
        conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
    }

    private void leave(WebSocket conn, String channel) {
        Map<WebSocket, String> subscribers = channels.get(channel);
        String userId = subscribers == null ? null : subscribers.remove(conn);
        if (userId != null && channel.startsWith("presence-") && !subscribers.containsValue(userId)) {
            String removed = frame("pusher_internal:member_removed", channel, "{\"user_id\":\"" + userId + "\"}");
            subscribers.keySet().forEach(s -> s.send(removed));
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        channels.keySet().forEach(c -> leave(conn, c));
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (System.getProperty("stubserver.verbose") != null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
    }

    /** Subscriber count of the channel (for tests waiting for the app to subscribe). */
    public int subscribers(String channel) {
        Map<WebSocket, String> subscribers = channels.get(channel);
        return subscribers == null ? 0 : subscribers.size();
    }
}
