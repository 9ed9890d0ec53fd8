// Stands in for the people server of the chats and groups: groups with members, leaders and join requests, one chat
// per group (the chat id is the group id) with messages, reactions, read marks and uploaded media, and the Pusher
// channel authorisation. Seeded from data/people.example/<org>.json; kept in memory. The caller is the account
// server's signed-in user (GET /accounts.example/api/v1/me with the same Authorization header); people ids are
// account ids. Changes go to the Pusher-protocol socket (PusherServer) of the chat's channel.
package com.vallenor.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatsApi {

    private static final String ORG = "/people\\.example/api/v1/organizations/([^/]+)";
    private static final Gson GSON = new Gson();

    private final StubServer server;
    private final PusherServer pusher;
    private final String organizationId;
    private final Map<String, JsonObject> people = new LinkedHashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    /** Join requests: id, group_id, user_id. */
    private final List<JsonObject> requests = new ArrayList<>();
    /** Last read message id by chat id + "/" + user id. */
    private final Map<String, String> readMarks = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new LinkedHashMap<>();
    private final Map<String, String> mediaTypes = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    private ChatsApi(StubServer server, PusherServer pusher, Path seed) throws IOException {
        this.server = server;
        this.pusher = pusher;
        JsonObject data = JsonParser.parseString(Files.readString(seed)).getAsJsonObject();
        organizationId = data.get("organization_id").getAsString();
        for (JsonElement p : data.getAsJsonArray("people")) {
            people.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            String id = g.get("id").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement m : g.remove("messages").getAsJsonArray()) {
                JsonObject msg = m.getAsJsonObject();
                msg.addProperty("id", "m" + ids.incrementAndGet());
                msg.addProperty("chat_id", id);
                msg.addProperty("organization_id", organizationId);
                msg.add("reactions", new JsonArray());
                list.add(msg);
            }
            groups.put(id, g);
            messages.put(id, list);
        }
    }

    /** Registers the routes; the socket's key and secret sign the channel authorisations. */
    public static ChatsApi register(StubServer server, PusherServer pusher, Path dataDir) throws IOException {
        ChatsApi api = new ChatsApi(server, pusher, dataDir.resolve("people.example/grace.json"));
        server.route("GET", ORG + "/chats", r -> api.signedIn(r, me -> api.chats(me)));
        server.route("GET", ORG + "/chats/([^/]+)/messages", r -> api.inChat(r, (me, g) -> api.messages(r, g)));
        server.route("POST", ORG + "/chats/([^/]+)/messages", r -> api.inChat(r, (me, g) -> api.data(
                api.postMessage(r.group(2), me, body(r).get("text_message"), body(r).get("media")))));
        server.route("PATCH", ORG + "/chats/([^/]+)/messages", r -> api.inChat(r, (me, g) -> api.edit(me, g, body(r))));
        server.route("DELETE", ORG + "/chats/([^/]+)/messages/([^/]+)", r -> api.inChat(r, (me, g) -> api.delete(me, g, r.group(3))));
        server.route("POST", ORG + "/chats/([^/]+)/messages/([^/]+)/read", r -> api.inChat(r, (me, g) -> {
            api.readMarks.put(r.group(2) + "/" + me, r.group(3));
            return ok();
        }));
        server.route("POST", ORG + "/chats/([^/]+)/messages/([^/]+)/reaction", r -> api.inChat(r, (me, g) ->
                api.react(me, g, r.group(3), body(r).get("emoji").getAsString())));
        server.route("POST", ORG + "/chats/([^/]+)/media", r -> api.inChat(r, (me, g) -> api.upload(r)));
        server.route("GET", ORG + "/media/([^/]+)", r -> api.signedIn(r, me -> api.media.containsKey(r.group(2))
                ? new StubServer.Response(200, api.mediaTypes.get(r.group(2)), api.media.get(r.group(2)))
                : StubServer.Response.text(404, "not found")));
        server.route("GET", ORG + "/messages", r -> api.signedIn(r, me -> api.search(me, r.query().getOrDefault("search", ""))));
        server.route("POST", ORG + "/(chat|presence)/auth", r -> api.signedIn(r, me -> api.auth(me, body(r))));
        server.route("GET", ORG + "/groups", r -> api.signedIn(r, me -> {
            JsonArray list = new JsonArray();
            api.groups.values().forEach(g -> list.add(api.group(g, me)));
            return api.data(list);
        }));
        server.route("GET", ORG + "/groups/([^/]+)", r -> api.withGroup(r, (me, g) -> api.data(api.group(g, me))));
        server.route("PATCH", ORG + "/groups/([^/]+)", r -> api.asLeader(r, (me, g) -> {
            JsonObject b = body(r);
            for (String key : new String[]{"name", "description"}) {
                if (b.has(key)) {
                    g.add(key, b.get(key));
                }
            }
            return api.data(api.group(g, me));
        }));
        server.route("GET", ORG + "/groups/([^/]+)/events", r -> api.withGroup(r, (me, g) -> api.data(g.get("events"))));
        server.route("POST", ORG + "/groups/([^/]+)/join", r -> api.withGroup(r, api::join));
        server.route("POST", ORG + "/groups/([^/]+)/leave", r -> api.withGroup(r, (me, g) -> {
            api.removeMember(g, me);
            return api.data(api.group(g, me));
        }));
        server.route("POST", ORG + "/groups/([^/]+)/members/([^/]+)/leader", r -> api.asLeader(r, (me, g) -> {
            JsonObject m = member(g, r.group(3));
            if (m == null) {
                return StubServer.Response.text(404, "no such member");
            }
            m.addProperty("leader", body(r).get("leader").getAsBoolean());
            return api.data(api.group(g, me));
        }));
        server.route("DELETE", ORG + "/groups/([^/]+)/members/([^/]+)", r -> api.asLeader(r, (me, g) -> {
            api.removeMember(g, r.group(3));
            return api.data(api.group(g, me));
        }));
        server.route("GET", ORG + "/join-requests/mine", r -> api.signedIn(r, me -> {
            JsonArray list = new JsonArray();
            api.requests.stream().filter(q -> q.get("user_id").getAsString().equals(me)).forEach(q -> list.add(q.get("group_id")));
            return api.data(list);
        }));
        server.route("GET", ORG + "/join-requests", r -> api.signedIn(r, me -> {
            JsonArray list = new JsonArray();
            for (JsonObject q : api.requests) {
                JsonObject g = api.groups.get(q.get("group_id").getAsString());
                if (isLeader(g, me)) {
                    JsonObject shown = q.deepCopy();
                    shown.addProperty("group_name", g.get("name").getAsString());
                    shown.add("user", api.person(q.get("user_id").getAsString()));
                    list.add(shown);
                }
            }
            return api.data(list);
        }));
        server.route("POST", ORG + "/groups/([^/]+)/join-requests/([^/]+)/(accept|decline)", r -> api.asLeader(r, (me, g) -> {
            JsonObject q = api.requests.stream().filter(x -> x.get("id").getAsString().equals(r.group(3))
                    && x.get("group_id").getAsString().equals(r.group(2))).findFirst().orElse(null);
            if (q == null) {
                return StubServer.Response.text(404, "no such request");
            }
            api.requests.remove(q);
            if ("accept".equals(r.group(4))) {
                api.addMember(g, q.get("user_id").getAsString());
            }
            return ok();
        }));
        // The GIF search of the chats' GIF picker: the index entries whose title has every word of q.
        server.route("GET", "/api\\.giphy\\.example/v1/gifs/search", r -> {
            JsonArray found = new JsonArray();
            String[] words = r.query().getOrDefault("q", "").toLowerCase().trim().split("\\s+");
            for (JsonElement gif : JsonParser.parseString(Files.readString(dataDir.resolve("api.giphy.example/index.json"))).getAsJsonArray()) {
                String title = gif.getAsJsonObject().get("title").getAsString();
                if (java.util.Arrays.stream(words).allMatch(title::contains)) {
                    found.add(gif);
                }
            }
            return api.data(found);
        });
        return api;
    }

    // --- who is asking ---

    private interface UserHandler {
        StubServer.Response handle(String me) throws IOException;
    }

    private interface GroupHandler {
        StubServer.Response handle(String me, JsonObject group) throws IOException;
    }

    /** The signed-in account's id (a person is made for an account seen first), or null. */
    private synchronized String me(StubServer.Request r) throws IOException {
        String auth = r.header("Authorization");
        if (auth == null) {
            return null;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/accounts.example/api/v1/me").openConnection();
        c.setRequestProperty("Authorization", auth);
        if (c.getResponseCode() != 200) {
            return null;
        }
        JsonObject account;
        try (InputStream in = c.getInputStream()) {
            account = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String id = account.get("id").getAsString();
        if (!people.containsKey(id)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.add("first_name", account.get("first_name"));
            p.add("last_name", account.get("last_name"));
            people.put(id, p);
        }
        return id;
    }

    private StubServer.Response signedIn(StubServer.Request r, UserHandler h) throws IOException {
        if (!r.group(1).equals(organizationId)) {
            return StubServer.Response.text(404, "no such organization");
        }
        String me = me(r);
        if (me == null) {
            return StubServer.Response.text(401, "sign in first");
        }
        synchronized (this) {
            return h.handle(me);
        }
    }

    private StubServer.Response withGroup(StubServer.Request r, GroupHandler h) throws IOException {
        return signedIn(r, me -> {
            JsonObject g = groups.get(r.group(2));
            return g == null ? StubServer.Response.text(404, "no such group") : h.handle(me, g);
        });
    }

    private StubServer.Response inChat(StubServer.Request r, GroupHandler h) throws IOException {
        return withGroup(r, (me, g) -> member(g, me) == null ? StubServer.Response.text(403, "not a member") : h.handle(me, g));
    }

    private StubServer.Response asLeader(StubServer.Request r, GroupHandler h) throws IOException {
        return withGroup(r, (me, g) -> isLeader(g, me) ? h.handle(me, g) : StubServer.Response.text(403, "leaders only"));
    }

    // --- groups ---

    private static JsonObject member(JsonObject g, String personId) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(personId)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isLeader(JsonObject g, String personId) {
        JsonObject m = member(g, personId);
        return m != null && m.get("leader").getAsBoolean();
    }

    private JsonObject person(String id) {
        JsonObject p = people.get(id);
        return p == null ? null : p.deepCopy();
    }

    private JsonObject group(JsonObject g, String me) {
        JsonObject shown = g.deepCopy();
        shown.remove("events");
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject p = person(m.getAsJsonObject().get("id").getAsString());
            p.add("leader", m.getAsJsonObject().get("leader"));
            members.add(p);
        }
        shown.add("members", members);
        shown.addProperty("joined", member(g, me) != null);
        shown.addProperty("pending", requests.stream().anyMatch(q -> q.get("user_id").getAsString().equals(me)
                && q.get("group_id").getAsString().equals(g.get("id").getAsString())));
        return shown;
    }

    private StubServer.Response join(String me, JsonObject g) {
        String groupId = g.get("id").getAsString();
        if (member(g, me) == null && g.get("private").getAsBoolean()) {
            if (requests.stream().noneMatch(q -> q.get("user_id").getAsString().equals(me) && q.get("group_id").getAsString().equals(groupId))) {
                JsonObject q = new JsonObject();
                q.addProperty("id", "r" + ids.incrementAndGet());
                q.addProperty("group_id", groupId);
                q.addProperty("user_id", me);
                requests.add(q);
                // Told to the organization's presence channel with the leaders to notify.
                JsonObject event = q.deepCopy();
                JsonArray leaders = new JsonArray();
                g.getAsJsonArray("members").forEach(m -> {
                    if (m.getAsJsonObject().get("leader").getAsBoolean()) {
                        leaders.add(m.getAsJsonObject().get("id"));
                    }
                });
                event.add("leader_ids", leaders);
                pusher.trigger("presence-" + organizationId, "join_request", event);
            }
        } else {
            addMember(g, me);
        }
        return data(group(g, me));
    }

    private void addMember(JsonObject g, String personId) {
        if (member(g, personId) == null) {
            JsonObject m = new JsonObject();
            m.addProperty("id", personId);
            m.addProperty("leader", false);
            g.getAsJsonArray("members").add(m);
        }
    }

    private void removeMember(JsonObject g, String personId) {
        JsonObject m = member(g, personId);
        if (m != null) {
            g.getAsJsonArray("members").remove(m);
        }
    }

    // --- chats ---

    private StubServer.Response chats(String me) {
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) {
            if (member(g, me) == null) {
                continue;
            }
            String id = g.get("id").getAsString();
            List<JsonObject> msgs = messages.get(id);
            String read = readMarks.get(id + "/" + me);
            int unread = 0;
            for (int i = msgs.size() - 1; i >= 0 && !msgs.get(i).get("id").getAsString().equals(read); i--) {
                unread += msgs.get(i).get("user_id").getAsString().equals(me) ? 0 : 1;
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("id", id);
            chat.add("title", g.get("name"));
            chat.add("image_url", g.get("image_url"));
            chat.addProperty("pusher_channel", "private-chat-" + id);
            chat.addProperty("unread_count", unread);
            chat.add("last_message", msgs.isEmpty() ? null : msgs.get(msgs.size() - 1));
            chat.add("group", group(g, me));
            list.add(chat);
        }
        return data(list);
    }

    /** Newest first; before/after/at are ISO instants, limit caps the count. */
    private StubServer.Response messages(StubServer.Request r, JsonObject g) {
        List<JsonObject> msgs = new ArrayList<>(messages.get(g.get("id").getAsString()));
        java.util.Collections.reverse(msgs);
        String before = r.query().get("before");
        String after = r.query().get("after");
        JsonArray list = new JsonArray();
        int limit = r.query().containsKey("limit") ? Integer.parseInt(r.query().get("limit")) : Integer.MAX_VALUE;
        for (JsonObject m : msgs) {
            Instant at = Instant.parse(m.get("created_at").getAsString());
            if ((before == null || at.isBefore(instant(before))) && (after == null || at.isAfter(instant(after))) && list.size() < limit) {
                list.add(m);
            }
        }
        return data(list);
    }

    private static Instant instant(String text) {
        return java.time.ZonedDateTime.parse(text.replaceFirst("\\[.*]$", "")).toInstant();
    }

    /** Stores a message of the person in the chat and sends it to the chat's channel; also for tests. */
    public synchronized JsonObject postMessage(String chatId, String personId, JsonElement text, JsonElement mediaList) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "m" + ids.incrementAndGet());
        msg.addProperty("organization_id", organizationId);
        msg.addProperty("chat_id", chatId);
        msg.addProperty("user_id", personId);
        msg.add("text_message", text);
        msg.add("media", mediaList);
        msg.add("reactions", new JsonArray());
        msg.addProperty("created_at", now());
        messages.get(chatId).add(msg);
        pusher.trigger("private-chat-" + chatId, "new_message", msg);
        return msg;
    }

    private JsonObject find(JsonObject g, String messageId) {
        for (JsonObject m : messages.get(g.get("id").getAsString())) {
            if (m.get("id").getAsString().equals(messageId)) {
                return m;
            }
        }
        return null;
    }

    private StubServer.Response edit(String me, JsonObject g, JsonObject body) {
        JsonObject m = body.has("id") ? find(g, body.get("id").getAsString()) : null;
        if (m == null || !m.get("user_id").getAsString().equals(me)) {
            return StubServer.Response.text(404, "no such message of yours");
        }
        m.add("text_message", body.get("text_message"));
        m.addProperty("updated_at", now());
        pusher.trigger("private-chat-" + g.get("id").getAsString(), "edited_message", m);
        return data(m);
    }

    private StubServer.Response delete(String me, JsonObject g, String messageId) {
        JsonObject m = find(g, messageId);
        if (m == null) {
            return StubServer.Response.text(404, "no such message");
        }
        if (!isLeader(g, me) && !m.get("user_id").getAsString().equals(me)) {
            return StubServer.Response.text(403, "leaders only");
        }
        messages.get(g.get("id").getAsString()).remove(m);
        JsonObject event = new JsonObject();
        event.add("chat_id", g.get("id"));
        event.addProperty("id", messageId);
        pusher.trigger("private-chat-" + g.get("id").getAsString(), "deleted_message", event);
        return ok();
    }

    /** Toggles the person's reaction with the emoji. */
    private StubServer.Response react(String me, JsonObject g, String messageId, String emoji) {
        JsonObject m = find(g, messageId);
        if (m == null) {
            return StubServer.Response.text(404, "no such message");
        }
        JsonArray reactions = m.getAsJsonArray("reactions");
        JsonObject reaction = null;
        for (JsonElement e : reactions) {
            if (e.getAsJsonObject().get("emoji").getAsString().equals(emoji)) {
                reaction = e.getAsJsonObject();
            }
        }
        if (reaction == null) {
            reaction = new JsonObject();
            reaction.addProperty("emoji", emoji);
            reaction.add("user_ids", new JsonArray());
            reactions.add(reaction);
        }
        JsonArray users = reaction.getAsJsonArray("user_ids");
        if (!users.remove(new com.google.gson.JsonPrimitive(me))) {
            users.add(me);
        }
        reaction.addProperty("count", users.size());
        m.addProperty("updated_at", now());
        if (users.size() == 0) {
            reactions.remove(reaction);
        }
        pusher.trigger("private-chat-" + g.get("id").getAsString(), "message_reaction", m);
        return data(m);
    }

    private StubServer.Response search(String me, String text) {
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) {
            if (member(g, me) != null) {
                for (JsonObject m : messages.get(g.get("id").getAsString())) {
                    JsonElement t = m.get("text_message");
                    if (t != null && !t.isJsonNull() && t.getAsString().toLowerCase().contains(text.toLowerCase())) {
                        list.add(m);
                    }
                }
            }
        }
        return data(list);
    }

    /** Stores the "file" part of a multipart upload; the reply is the media the message then carries. */
    private StubServer.Response upload(StubServer.Request r) {
        String type = r.header("Content-Type");
        String boundary = type == null ? null : type.replaceFirst("^.*boundary=\"?([^\";]+)\"?.*$", "$1");
        byte[] body = r.body();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = boundary == null ? -1 : text.indexOf("\r\n\r\n", text.indexOf("--" + boundary));
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + boundary, start + 4);
        if (end < 0) {
            return StubServer.Response.text(400, "no file part");
        }
        String head = text.substring(text.indexOf("--" + boundary), start);
        String partType = head.replaceFirst("(?is)^.*content-type:\\s*([^\\r\\n]+).*$", "$1").trim();
        String id = UUID.randomUUID().toString() + (partType.contains("/") ? "." + partType.substring(partType.indexOf('/') + 1) : "");
        media.put(id, java.util.Arrays.copyOfRange(body, start + 4, end));
        mediaTypes.put(id, partType.contains("/") ? partType : "application/octet-stream");
        JsonObject m = new JsonObject();
        m.addProperty("source", "uploaded");
        m.addProperty("url", "https://people.example/api/v1/organizations/" + organizationId + "/media/" + id);
        m.addProperty("type", mediaTypes.get(id));
        return data(m);
    }

    /** Signs the channel for the socket when the person may join it (a member of the chat; anyone for the presence). */
    private StubServer.Response auth(String me, JsonObject body) {
        String channel = body.get("channel_name").getAsString();
        String socketId = body.get("socket_id").getAsString();
        if (channel.startsWith("presence-")) {
            if (!channel.equals("presence-" + organizationId)) {
                return StubServer.Response.text(403, "not your organization");
            }
            JsonObject channelData = new JsonObject();
            channelData.addProperty("user_id", me);
            channelData.add("user_info", person(me));
            String data = GSON.toJson(channelData);
            JsonObject reply = new JsonObject();
            reply.addProperty("auth", pusher.sign(socketId, channel, data));
            reply.addProperty("channel_data", data);
            return StubServer.Response.json(GSON.toJson(reply));
        }
        String chatId = channel.replaceFirst("^private-chat-", "");
        if (!groups.containsKey(chatId) || member(groups.get(chatId), me) == null) {
            return StubServer.Response.text(403, "not a member");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("auth", pusher.sign(socketId, channel, null));
        return StubServer.Response.json(GSON.toJson(reply));
    }

    // --- replies ---

    private static JsonObject body(StubServer.Request r) {
        String text = r.bodyString();
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private StubServer.Response data(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add("data", value);
        return StubServer.Response.json(GSON.toJson(reply));
    }

    private static StubServer.Response ok() {
        return StubServer.Response.json("{\"success\": true}");
    }

    private static String now() {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.now().truncatedTo(ChronoUnit.MICROS));
    }

    /** The stored messages of the chat, oldest first (for tests). */
    /** A member edits their message of a chat, as the edit call does. */
    public synchronized void editMessage(String chatId, String personId, String messageId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("id", messageId);
        body.addProperty("text_message", text);
        edit(personId, groups.get(chatId), body);
    }

    public synchronized List<JsonObject> messagesOf(String chatId) {
        return new ArrayList<>(Objects.requireNonNull(messages.get(chatId)));
    }

    /** The member ids of the group (for tests). */
    public synchronized List<String> membersOf(String groupId) {
        List<String> list = new ArrayList<>();
        groups.get(groupId).getAsJsonArray("members").forEach(m -> list.add(m.getAsJsonObject().get("id").getAsString()));
        return list;
    }

    /** A field of the group as stored (for tests). */
    public synchronized String groupField(String groupId, String key) {
        return groups.get(groupId).get(key).getAsString();
    }
}
