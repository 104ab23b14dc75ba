// Part of the stand-in server for the remote services (see StubServer): the small data files in
// stubs/server/data and the distance arithmetic the services share.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Data {

    private static final Path DIR = Path.of(System.getProperty("stub.data", "stubs/server/data"));

    static final JsonObject PLACES = load("places.json");
    static final JsonObject CLIENTS = load("clients.json");
    static final JsonObject VEHICLES = load("vehicles.json");
    static final JsonObject APPS = load("apps.json");
    static final JsonObject MEMBERS = load("members.json");
    static final JsonObject RV = load("rv.json");

    private Data() {
    }

    static JsonObject load(String name) {
        try {
            return new JsonParser().parse(Files.readString(DIR.resolve(name), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub data missing: " + DIR.resolve(name), e);
        }
    }

    static List<JsonObject> places() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : PLACES.getAsJsonArray("places")) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject place(String placeId) {
        for (JsonObject p : places()) {
            if (p.get("place_id").getAsString().equals(placeId)) return p;
        }
        return null;
    }

    static String address(JsonObject p) {
        return p.get("street").getAsString() + ", " + p.get("cityName").getAsString() + ", "
                + p.get("stateCd").getAsString() + " " + p.get("zip").getAsString();
    }

    static double lat(JsonObject p) {
        return p.get("lat").getAsDouble();
    }

    static double lng(JsonObject p) {
        return p.get("lng").getAsDouble();
    }

    static double[] center() {
        JsonObject c = PLACES.getAsJsonObject("center");
        return new double[]{c.get("lat").getAsDouble(), c.get("lng").getAsDouble()};
    }

    /** Places sorted by their distance in miles from the point, nearest first. */
    static List<JsonObject> byDistance(double lat, double lng) {
        List<JsonObject> list = places();
        list.sort(Comparator.comparingDouble(p -> miles(lat, lng, lat(p), lng(p))));
        return list;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    /** The first number found under the key anywhere in the JSON tree, or null. */
    static Double findNumber(JsonElement e, String key) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return null;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                Double d = findNumber(c, key);
                if (d != null) return d;
            }
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        JsonElement v = o.get(key);
        if (v != null && v.isJsonPrimitive()) {
            try {
                return v.getAsDouble();
            } catch (NumberFormatException ignored) {
                // not a number here; look deeper
            }
        }
        for (String k : o.keySet()) {
            Double d = findNumber(o.get(k), key);
            if (d != null) return d;
        }
        return null;
    }

    /** The first non-empty string found under the key anywhere in the JSON tree, or null. */
    static String findString(JsonElement e, String key) {
        if (e == null || e.isJsonNull() || e.isJsonPrimitive()) return null;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                String s = findString(c, key);
                if (s != null) return s;
            }
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        JsonElement v = o.get(key);
        if (v != null && v.isJsonPrimitive() && !v.getAsString().isEmpty()) return v.getAsString();
        for (String k : o.keySet()) {
            String s = findString(o.get(k), key);
            if (s != null) return s;
        }
        return null;
    }
}
