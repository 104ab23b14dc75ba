// Part of the stand-in server for the remote services (see StubServer): a plain billing stand-in
// for the payments and tokenizer hosts (card token, card details, validate-and-tokenize). It checks
// the card number but settles nothing: every answer says the payment is unpaid.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Payments {

    /** Card number to the token handed out for it. */
    private static final Map<String, String> CARD_TOKENS = new ConcurrentHashMap<>();

    private Payments() {
    }

    static void handle(Req r) throws IOException {
        if (!r.method.equals("POST")) {
            r.error(405, "POST only");
        } else if (r.path.endsWith("/oauth/v2/token")) {
            // The card service's own token: any client-credentials request gets one.
            String token = UUID.randomUUID().toString();
            Tokens.register(token, "payments");
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "Bearer");
            r.json(200, o);
        } else if (Tokens.client(r) == null) {
            r.error(401, "Invalid or expired access token");
        } else if (r.path.endsWith("/paymentcarddetails") || r.path.endsWith("/ValidateAndTokenize")) {
            card(r, r.path.endsWith("/ValidateAndTokenize"));
        } else {
            r.error(404, "No such service: " + r.path);
        }
    }

    /** The longest run of 12 to 19 digits among the body's values: the card number, if any. */
    private static String cardNumber(JsonElement e) {
        String best = null;
        if (e.isJsonPrimitive()) {
            String d = e.getAsString().replaceAll("[ -]", "");
            return d.matches("\\d{12,19}") ? d : null;
        }
        List<JsonElement> children = new ArrayList<>();
        if (e.isJsonArray()) e.getAsJsonArray().forEach(children::add);
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(c -> children.add(c.getValue()));
        for (JsonElement c : children) {
            String n = cardNumber(c);
            if (n != null && (best == null || n.length() > best.length())) best = n;
        }
        return best;
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String brand(String n) {
        if (n.startsWith("4")) return "VISA";
        if (n.matches("5[1-5].*|2[2-7].*")) return "MASTERCARD";
        if (n.matches("3[47].*")) return "AMERICAN_EXPRESS";
        if (n.matches("6(011|5).*")) return "DISCOVER";
        return "UNKNOWN";
    }

    private static void card(Req r, boolean tokenize) throws IOException {
        String number = cardNumber(r.json());
        if (number == null) {
            r.error(400, "No card number in the request");
            return;
        }
        boolean valid = luhn(number);
        JsonObject o = new JsonObject();
        o.addProperty("valid", valid);
        o.addProperty("cardType", brand(number));
        o.addProperty("last4", number.substring(number.length() - 4));
        if (tokenize && valid) o.addProperty("token", CARD_TOKENS.computeIfAbsent(number, n -> "tok_" + UUID.randomUUID()));
        o.addProperty("paid", false);
        o.addProperty("paymentStatus", "UNPAID");
        r.json(200, o);
    }
}
