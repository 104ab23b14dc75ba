// Part of the stand-in server for the remote services (see StubServer): the map web services on
// maps.googleapis.com the app calls (directions XML, find place from text, place details, distance
// matrix, place autocomplete), answered from the given points and the places in data/places.json.
// Routes are a gently curved line between the two points; their length is the sum of the
// great-circle distances of its pieces, driven at 30 mph.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MapsApi {

    private static final double SPEED_MPH = 30, METERS_PER_MILE = 1609.344;
    private static final int PIECES = 8;
    private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final Pattern ZIP = Pattern.compile("\\b(\\d{5})\\b");

    private MapsApi() {
    }

    /**
     * No API key is checked here, unlike the real services, which answer REQUEST_DENIED when the
     * key is missing or invalid.
     */
    static void handle(Req r) throws IOException {
        switch (r.path) {
            case "/maps/api/directions/xml": directions(r); return;
            case "/maps/api/place/findplacefromtext/json": findPlace(r); return;
            case "/maps/api/place/details/json": details(r); return;
            case "/maps/api/distancematrix/json": distanceMatrix(r); return;
            case "/maps/api/place/autocomplete/json": autocomplete(r); return;
            default:
                JsonObject o = new JsonObject();
                o.addProperty("status", "INVALID_REQUEST");
                o.addProperty("error_message", "No such service: " + r.path);
                r.json(404, o);
        }
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    /** "lat,lng", or text naming one of the places (its name or address), or a place's zip code. */
    static double[] locate(String text) {
        if (text == null) return null;
        Matcher m = LAT_LNG.matcher(text);
        if (m.matches()) return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        String t = norm(text);
        if (t.isEmpty()) return null;
        for (JsonObject p : Data.places()) {
            String name = norm(p.get("name").getAsString()), street = norm(p.get("street").getAsString());
            if (t.contains(name) || t.contains(street) || norm(Data.address(p)).contains(t)) return new double[]{Data.lat(p), Data.lng(p)};
        }
        Matcher zip = ZIP.matcher(text);
        while (zip.find()) {
            for (JsonObject p : Data.places()) {
                if (p.get("zip").getAsString().equals(zip.group(1))) return new double[]{Data.lat(p), Data.lng(p)};
            }
        }
        return null;
    }

    /** Points from a to b along a slight arc to one side of the straight line. */
    static List<double[]> route(double[] a, double[] b) {
        List<double[]> points = new ArrayList<>();
        double dLat = b[0] - a[0], dLng = b[1] - a[1];
        for (int i = 0; i <= PIECES; i++) {
            double t = (double) i / PIECES, bulge = 0.06 * Math.sin(Math.PI * t);
            points.add(new double[]{a[0] + dLat * t - dLng * bulge, a[1] + dLng * t + dLat * bulge});
        }
        return points;
    }

    static double miles(List<double[]> points) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += Data.miles(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        }
        return total;
    }

    static String distanceText(double miles, boolean imperial) {
        if (imperial) {
            if (miles < 0.1) return Math.round(miles * 5280) + " ft";
            return miles < 10 ? String.format(Locale.US, "%.1f mi", miles) : String.format(Locale.US, "%,d mi", Math.round(miles));
        }
        double m = miles * METERS_PER_MILE;
        return m < 1000 ? Math.round(m) + " m" : String.format(Locale.US, "%.1f km", m / 1000);
    }

    static long seconds(double miles) {
        return Math.round(miles / SPEED_MPH * 3600);
    }

    static String durationText(long seconds) {
        long min = Math.max(1, Math.round(seconds / 60.0));
        String mins = (min % 60) + ((min % 60) == 1 ? " min" : " mins");
        if (min < 60) return mins;
        long h = min / 60;
        return h + (h == 1 ? " hour " : " hours ") + mins;
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - pLat, sb);
            encodeValue(lng - pLng, sb);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    private static String xmlLoc(String tag, double[] p) {
        return "<" + tag + "><lat>" + Data.round(p[0], 7) + "</lat><lng>" + Data.round(p[1], 7) + "</lng></" + tag + ">";
    }

    private static String xmlAmount(double miles, boolean imperial) {
        long s = seconds(miles);
        return "<duration><value>" + s + "</value><text>" + durationText(s) + "</text></duration>"
                + "<distance><value>" + Math.round(miles * METERS_PER_MILE) + "</value><text>" + distanceText(miles, imperial) + "</text></distance>";
    }

    private static void directions(Req r) throws IOException {
        double[] a = locate(r.q("origin")), b = locate(r.q("destination"));
        boolean imperial = "imperial".equals(r.q("units"));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
        if (a == null || b == null) {
            x.append("<status>NOT_FOUND</status>\n</DirectionsResponse>\n");
            r.send(200, "application/xml", x.toString());
            return;
        }
        List<double[]> points = route(a, b);
        x.append("<status>OK</status>\n<route>\n<summary>Stand-in route</summary>\n<leg>\n");
        for (int i = 1; i < points.size(); i++) {
            double[] from = points.get(i - 1), to = points.get(i);
            // The travel mode is only echoed into each step: the route and its time are the same
            // for every mode, unlike the real service.
            x.append("<step><travel_mode>").append(String.valueOf(r.q("mode")).toUpperCase()).append("</travel_mode>")
                    .append(xmlLoc("start_location", from)).append(xmlLoc("end_location", to))
                    .append("<polyline><points>").append(encode(List.of(from, to))).append("</points></polyline>")
                    .append(xmlAmount(miles(List.of(from, to)), imperial))
                    .append("<html_instructions>Continue</html_instructions></step>\n");
        }
        // The real service puts formatted street addresses in start_address and end_address; here
        // they are the coordinates of the located points.
        x.append(xmlAmount(miles(points), imperial)).append(xmlLoc("start_location", a)).append(xmlLoc("end_location", b))
                .append("<start_address>").append(a[0]).append(',').append(a[1]).append("</start_address>")
                .append("<end_address>").append(b[0]).append(',').append(b[1]).append("</end_address>\n</leg>\n")
                .append("<overview_polyline><points>").append(encode(points)).append("</points></overview_polyline>\n")
                .append("</route>\n</DirectionsResponse>\n");
        r.send(200, "application/xml", x.toString());
    }

    private static void distanceMatrix(Req r) throws IOException {
        boolean imperial = "imperial".equals(r.q("units"));
        String[] origins = String.valueOf(r.q("origins")).split("\\|"), destinations = String.valueOf(r.q("destinations")).split("\\|");
        JsonArray rows = new JsonArray();
        for (String origin : origins) {
            JsonArray elements = new JsonArray();
            for (String destination : destinations) {
                double[] a = locate(origin), b = locate(destination);
                JsonObject e = new JsonObject();
                if (a == null || b == null) {
                    e.addProperty("status", "NOT_FOUND");
                } else {
                    double miles = miles(route(a, b));
                    e.add("distance", amount(distanceText(miles, imperial), Math.round(miles * METERS_PER_MILE)));
                    e.add("duration", amount(durationText(seconds(miles)), seconds(miles)));
                    e.addProperty("status", "OK");
                }
                elements.add(e);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        // The real service lists geocoded formatted addresses here; this echoes the query text,
        // including entries that failed to resolve.
        o.add("origin_addresses", Req.GSON.toJsonTree(origins));
        o.add("destination_addresses", Req.GSON.toJsonTree(destinations));
        o.add("rows", rows);
        o.addProperty("status", "OK");
        r.json(200, o);
    }

    private static JsonObject amount(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static boolean closedOn(JsonObject p, DayOfWeek day) {
        String name = day.getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        return p.getAsJsonArray("closed").toString().contains("\"" + name + "\"");
    }

    private static JsonObject openingHours(JsonObject p) {
        LocalTime open = LocalTime.parse(p.get("open").getAsString()), close = LocalTime.parse(p.get("close").getAsString());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
        JsonArray weekdays = new JsonArray();
        for (DayOfWeek d : DayOfWeek.values()) {
            weekdays.add(d.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": "
                    + (closedOn(p, d) ? "Closed" : open.format(f) + " - " + close.format(f)));
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject o = new JsonObject();
        // Uses the server's local clock, whereas the real service judges open_now in the place's
        // own time zone.
        o.addProperty("open_now", !closedOn(p, now.getDayOfWeek()) && !now.toLocalTime().isBefore(open) && now.toLocalTime().isBefore(close));
        o.add("weekday_text", weekdays);
        return o;
    }

    private static void findPlace(Req r) throws IOException {
        String input = norm(r.q("input"));
        JsonArray candidates = new JsonArray();
        for (JsonObject p : Data.places()) {
            String whole = norm(p.get("name").getAsString() + Data.address(p));
            // The fields parameter is ignored: each match gets this fixed set of fields and types,
            // whereas the real service returns only the fields requested.
            if (input.isEmpty() || !(whole.equals(input) || input.contains(norm(p.get("name").getAsString())) || whole.contains(input))) continue;
            JsonObject c = new JsonObject();
            c.add("place_id", p.get("place_id"));
            c.add("name", p.get("name"));
            c.addProperty("formatted_address", Data.address(p));
            c.add("rating", p.get("rating"));
            JsonObject hours = new JsonObject();
            hours.add("open_now", openingHours(p).get("open_now"));
            c.add("opening_hours", hours);
            c.add("types", Req.GSON.toJsonTree(new String[]{"car_repair", "point_of_interest", "establishment"}));
            candidates.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("candidates", candidates);
        o.addProperty("status", candidates.size() > 0 ? "OK" : "ZERO_RESULTS");
        r.json(200, o);
    }

    private static void details(Req r) throws IOException {
        JsonObject p = Data.place(String.valueOf(r.q("placeid") != null ? r.q("placeid") : r.q("place_id")));
        JsonObject o = new JsonObject();
        if (p == null) {
            o.addProperty("status", "NOT_FOUND");
        } else {
            JsonObject loc = new JsonObject();
            loc.add("lat", p.get("lat"));
            loc.add("lng", p.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", loc);
            JsonObject result = new JsonObject();
            result.add("place_id", p.get("place_id"));
            result.add("name", p.get("name"));
            result.addProperty("formatted_address", Data.address(p));
            result.add("geometry", geometry);
            result.add("formatted_phone_number", p.get("phone"));
            result.add("website", p.get("website"));
            result.add("rating", p.get("rating"));
            result.add("opening_hours", openingHours(p));
            o.add("result", result);
            o.addProperty("status", "OK");
        }
        r.json(200, o);
    }

    private static void autocomplete(Req r) throws IOException {
        String input = String.valueOf(r.q("input")).trim().toLowerCase();
        JsonArray predictions = new JsonArray();
        for (JsonObject p : Data.places()) {
            String text = (p.get("name").getAsString() + " " + Data.address(p)).toLowerCase();
            boolean all = !input.isEmpty() && !input.equals("null");
            // Matches come back in file order, with no limit on their number and without the terms
            // or matched_substrings that real predictions carry.
            for (String word : input.split("[\\s,]+")) all &= text.contains(word);
            if (!all) continue;
            JsonObject structured = new JsonObject();
            structured.add("main_text", p.get("name"));
            structured.addProperty("secondary_text", Data.address(p));
            JsonObject pr = new JsonObject();
            pr.add("place_id", p.get("place_id"));
            pr.addProperty("description", p.get("name").getAsString() + ", " + Data.address(p));
            pr.add("structured_formatting", structured);
            predictions.add(pr);
        }
        JsonObject o = new JsonObject();
        o.add("predictions", predictions);
        o.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        r.json(200, o);
    }
}
