// Stands in for the account server's app data store: a signed-in user's sermon notes, notes e-mail and
// prayer wall name, as the app sends them. Kept in memory per account token; read back with GET.
package com.vallenor.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDataApi {

    private static final String PATH = "/accounts\\.example/api/v1/me/appdata";

    /** The last app data sent, by the Authorization header it came with. */
    private final Map<String, String> data = new ConcurrentHashMap<>();

    public static void register(StubServer server) {
        AppDataApi api = new AppDataApi();
        server.route("PUT", PATH, api::save);
        server.route("GET", PATH, api::load);
    }

    private StubServer.Response save(StubServer.Request r) {
        String auth = r.header("Authorization");
        if (auth == null || auth.isBlank()) {
            return StubServer.Response.text(401, "sign in first");
        }
        data.put(auth, r.bodyString());
        return StubServer.Response.json("{}");
    }

    private StubServer.Response load(StubServer.Request r) {
        String auth = r.header("Authorization");
        String json = auth == null ? null : data.get(auth);
        return json == null ? StubServer.Response.text(404, "no app data") : StubServer.Response.json(json);
    }
}
