// Stands in for the prayer wall server: per church, the posted prayer requests with their prayer counts
// and comments, seeded from data/prayerwall.example/churches/<church>/posts.json (flat objects: posts, and
// comments carrying a "post" id). Serves them, newest first, as the app's posts feed (?count, &offset);
// stores new requests (POST .../posts {author, body}) and counts prayers (POST .../posts/<id>/pray).
package com.vallenor.stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrayerWallApi {

    private static final String POSTS = "/prayerwall\\.example/churches/(\\w+)/posts";
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");

    private final Path dataDir;
    /** Per church: its posts, newest first; comments are kept in a post's "comments" list. */
    private final Map<String, List<Map<String, Object>>> walls = new LinkedHashMap<>();
    /** The time of the last change, the feed's dateEST; a change moves it on by at least a second. */
    private Instant changed = Instant.now().truncatedTo(ChronoUnit.SECONDS);

    private PrayerWallApi(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void register(StubServer server, Path dataDir) {
        PrayerWallApi api = new PrayerWallApi(dataDir);
        server.route("GET", POSTS, api::feed);
        server.route("POST", POSTS, api::post);
        server.route("POST", POSTS + "/([\\w-]+)/pray", api::pray);
    }

    private synchronized List<Map<String, Object>> wall(String church) throws IOException {
        List<Map<String, Object>> posts = walls.get(church);
        if (posts == null) {
            posts = new ArrayList<>();
            Path file = dataDir.resolve("prayerwall.example/churches/" + church + "/posts.json");
            if (Files.isRegularFile(file)) {
                Matcher m = OBJECT.matcher(Files.readString(file));
                while (m.find()) {
                    Map<String, Object> item = new LinkedHashMap<>(AccountApi.parse(m.group()));
                    Map<String, Object> post = item.containsKey("post") ? find(posts, (String) item.get("post")) : null;
                    if (post != null) {
                        comments(post).add(item);
                    } else {
                        item.put("comments", new ArrayList<Map<String, Object>>());
                        posts.add(item);
                    }
                }
            }
            walls.put(church, posts);
        }
        return posts;
    }

    private synchronized StubServer.Response feed(StubServer.Request r) throws IOException {
        List<Map<String, Object>> posts = wall(r.group(1));
        int offset = Math.min(Integer.parseInt(r.query().getOrDefault("offset", "0")), posts.size());
        int count = Integer.parseInt(r.query().getOrDefault("count", "20"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<posts xmlns:c=\"urn:vallenor:c\" dateEST=\"")
                .append(changed).append("\">\n");
        for (Map<String, Object> post : posts.subList(offset, Math.min(posts.size(), offset + count))) {
            xml.append("<post c:id=\"").append(esc(post.get("id"))).append("\">");
            for (String key : new String[]{"id", "title", "author", "body", "creationdate", "praycount"}) {
                xml.append('<').append(key).append('>').append(esc(post.get(key))).append("</").append(key).append('>');
            }
            xml.append("<totalcomments>").append(comments(post).size()).append("</totalcomments><comments>");
            for (Map<String, Object> comment : comments(post)) {
                xml.append("<comment><id>").append(esc(comment.get("id"))).append("</id><body>").append(esc(comment.get("body")))
                        .append("</body><creationdate>").append(esc(comment.get("creationdate"))).append("</creationdate></comment>");
            }
            xml.append("</comments></post>\n");
        }
        return new StubServer.Response(200, "application/xml", xml.append("</posts>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private synchronized StubServer.Response post(StubServer.Request r) throws IOException {
        List<Map<String, Object>> posts = wall(r.group(1));
        Map<String, String> body = AccountApi.parse(r.bodyString());
        String text = body.getOrDefault("body", "").trim();
        if (text.isEmpty()) {
            return StubServer.Response.text(400, "the request has no text");
        }
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", "p" + (posts.size() + 1) + "-" + System.nanoTime() % 100000);
        post.put("title", "");
        post.put("author", body.getOrDefault("author", ""));
        post.put("body", text);
        post.put("creationdate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        post.put("praycount", "0");
        post.put("comments", new ArrayList<Map<String, Object>>());
        posts.add(0, post);
        change();
        return StubServer.Response.json("{\"id\": " + AccountApi.quote((String) post.get("id")) + "}");
    }

    private synchronized StubServer.Response pray(StubServer.Request r) throws IOException {
        Map<String, Object> post = find(wall(r.group(1)), r.group(2));
        if (post == null) {
            return StubServer.Response.text(404, "no such request");
        }
        int count = Integer.parseInt((String) post.getOrDefault("praycount", "0")) + 1;
        post.put("praycount", String.valueOf(count));
        change();
        return StubServer.Response.json("{\"praycount\": " + count + "}");
    }

    private void change() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        changed = now.isAfter(changed) ? now : changed.plusSeconds(1);
    }

    private static Map<String, Object> find(List<Map<String, Object>> posts, String id) {
        return posts.stream().filter(p -> id.equals(p.get("id"))).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments(Map<String, Object> post) {
        return (List<Map<String, Object>>) post.get("comments");
    }

    private static String esc(Object value) {
        return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
