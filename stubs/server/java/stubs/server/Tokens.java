// Part of the stand-in server for the remote services (see StubServer): the OAuth client-credentials
// token endpoint the roadside API and the mobile gateway share, and the bearer check.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Tokens {

    /** Lifetime of a token, from -Dstub.tokenTtlSeconds (default one hour). */
    private static final long TTL_MS = Long.getLong("stub.tokenTtlSeconds", 3600) * 1000;

    /** Token to [client id, expiry time in ms]. */
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();

    private Tokens() {
    }

    static boolean knownClient(String id, String secret) {
        for (JsonElement e : Data.CLIENTS.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("clientId").getAsString().equals(id) && c.get("clientSecret").getAsString().equals(secret)) return true;
        }
        return false;
    }

    /**
     * POST ...?grant_type=client_credentials with the client's id and secret as HTTP Basic
     * credentials (or client_id and client_secret form fields). Answers an OAuth token, or 401 with
     * a single message.
     */
    static void issue(Req r) throws IOException {
        Map<String, String> form = new HashMap<>(r.query);
        Req.parseForm(r.body, form);
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        String auth = r.header("Authorization");
        if (auth != null && auth.trim().regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getMimeDecoder().decode(auth.trim().substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    id = pair.substring(0, colon);
                    secret = pair.substring(colon + 1);
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: the credentials stay unknown
            }
        }
        if (!"client_credentials".equals(form.get("grant_type"))) {
            authError(r, 400, "unsupported_grant_type", "grant_type must be client_credentials");
        } else if (id == null || !knownClient(id, secret)) {
            authError(r, 401, "invalid_client", "Invalid client credentials");
        } else {
            String token = UUID.randomUUID().toString();
            register(token, id);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "Bearer");
            o.addProperty("expires_in", TTL_MS / 1000);
            r.json(200, o);
        }
    }

    static void register(String token, String clientId) {
        TOKENS.put(token, new Object[]{clientId, System.currentTimeMillis() + TTL_MS});
    }

    private static void authError(Req r, int status, String error, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        r.json(status, o);
    }

    /** The client id the request's bearer token was issued to, or null when unknown or expired. */
    static String client(Req r) {
        String token = r.bearer();
        Object[] t = token == null ? null : TOKENS.get(token);
        if (t == null) return null;
        if ((Long) t[1] <= System.currentTimeMillis()) {
            TOKENS.remove(token);
            return null;
        }
        return (String) t[0];
    }

    /** Ends every token issued so far (POST /__stub/expire-tokens), so the next call gets a 401. */
    static int expireAll() {
        int n = TOKENS.size();
        TOKENS.clear();
        return n;
    }
}
