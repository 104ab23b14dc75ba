// Part of the stand-in server for the remote services (see StubServer): the roadside API the SDK
// (RoadsideSDKv1Impl) calls under /services/roadside/v1, with the endpoint paths of the SDK's
// get_env_config.json. Sessions and service requests live in memory; a request keeps what it was
// created with (location, vehicle, contact, tow destination, triage answer, cost, card token) and
// moves one status further each time it is polled.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RoadsideApi {

    static final String BASE = "/services/roadside/v1";

    /** Status strings as in the SDK's strings_sdk.xml (status_*), plus the literal NEW_JOB. */
    static final String NEW_JOB = "NEW_JOB", ACCEPTED = "accepted", EN_ROUTE = "en_route", ON_SITE = "on_site",
            LOADED = "loaded", DROP_OFF = "drop_off", COMPLETED = "completed", CANCELLED = "cancelled";
    private static final String[] TOW_STAGES = {NEW_JOB, ACCEPTED, EN_ROUTE, ON_SITE, LOADED, DROP_OFF, COMPLETED};
    private static final String[] STAGES = {NEW_JOB, ACCEPTED, EN_ROUTE, ON_SITE, COMPLETED};

    private static final double SPEED_MPH = 30, COVERAGE_MILES = 50, SEARCH_MILES = 100;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private static final Map<String, JsonObject> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<String, ServiceRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final List<JsonObject> FEEDBACK = new ArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(100000);

    /** Endpoint key to path template, relative to BASE, as get_env_config.json lists them. */
    private static final Map<String, String> PATHS = paths();
    private static final Map<String, Pattern> PATTERNS = new LinkedHashMap<>();

    static {
        for (Map.Entry<String, String> e : PATHS.entrySet()) {
            String template = e.getValue() + ("GET_PROVIDERS".equals(e.getKey()) ? "/providers" : "");
            String regex = Pattern.quote(BASE + template).replace("{make}", "\\E([^/]+)\\Q").replace("{reqId}", "\\E([^/]+)\\Q");
            PATTERNS.put(e.getKey(), Pattern.compile(regex));
        }
    }

    private RoadsideApi() {
    }

    /** A created service request and how far it has come. */
    private static final class ServiceRequest {
        String id, type, appId, consumerId, sessionId;
        /** The serviceRequest object as the app sent it. */
        JsonObject sent;
        double lat, lng;
        JsonObject provider;
        int stage;
        boolean cancelled;
        Integer firstEta;
        LocalDateTime firstEtaTime;

        String[] stages() {
            return "tow".equals(type) ? TOW_STAGES : STAGES;
        }

        String status() {
            return cancelled ? CANCELLED : stages()[stage];
        }

        boolean finished() {
            return cancelled || stage == stages().length - 1;
        }
    }

    /**
     * Reads the paths from -Dstub.envConfig (default the SDK's src/main/res/raw/get_env_config.json).
     */
    private static Map<String, String> paths() {
        Map<String, String> m = new LinkedHashMap<>();
        Path file = Path.of(System.getProperty("stub.envConfig", "src/main/res/raw/get_env_config.json"));
        try {
            JsonObject o = new JsonParser().parse(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : o.getAsJsonArray("environmentconfig")) {
                m.put(e.getAsJsonObject().get("varname").getAsString(), e.getAsJsonObject().get("varvalue").getAsString());
            }
            return m;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isGet(String key) {
        return key.startsWith("GET_") && !key.equals("GET_AUTH_TOKEN") && !key.equals("GET_SERVICE_COST") && !key.equals("GET_TOW_LOCATIONS");
    }

    static void handle(Req r) throws IOException {
        for (Map.Entry<String, Pattern> e : PATTERNS.entrySet()) {
            String key = e.getKey();
            Matcher m = e.getValue().matcher(r.path);
            if (!m.matches() || !r.method.equals(isGet(key) ? "GET" : "POST")) continue;
            if (key.equals("GET_AUTH_TOKEN")) {
                Tokens.issue(r);
                return;
            }
            String client = Tokens.client(r);
            if (client == null) {
                r.error(401, "Invalid or expired access token");
                return;
            }
            String arg = m.groupCount() > 0 ? m.group(1) : null;
            switch (key) {
                case "CREATE_SESSION": createSession(r, client); return;
                case "GET_MAKE": makes(r); return;
                case "GET_MODEL": models(r, arg); return;
                case "GET_BENEFITS": benefits(r); return;
                case "GET_SERVICE_AREA_VALIDATION": serviceArea(r); return;
                case "GET_SERVICE_COST": serviceCost(r); return;
                case "GET_TOW_LOCATIONS": towLocations(r); return;
                case "GET_ETA": eta(r); return;
                case "CREATE_TOW_REQUEST": create(r, "tow"); return;
                case "CREATE_BATTERY_REQUEST": create(r, "Battery"); return;
                case "CREATE_LOCKOUT_REQUEST": create(r, "lockout"); return;
                case "CREATE_GAS_REQUEST": create(r, "gas"); return;
                case "CREATE_TIRE_REQUEST": create(r, "changetire"); return;
                case "GET_PROVIDERS": providers(r, arg); return;
                case "GET_SERVICE_REQUEST_INFO": info(r, arg); return;
                case "CANCEL_SERVICE_REQUEST": cancel(r, arg); return;
                case "CREATE_FEEDBACK": feedback(r); return;
                default: break;
            }
        }
        r.error(404, "No such endpoint: " + r.method + " " + r.path);
    }

    private static JsonObject app(String appId) {
        return appId == null ? null : Data.APPS.getAsJsonObject("apps").getAsJsonObject(appId);
    }

    private static Double number(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void createSession(Req r, String client) throws IOException {
        JsonObject body = r.json();
        String appId = body.has("appId") ? body.get("appId").getAsString() : null;
        JsonObject app = app(appId);
        if (app == null) {
            r.error(400, "Unknown appId: " + appId);
            return;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("appId", appId);
        session.addProperty("clientId", client);
        session.add("benefits", body.has("benefits") ? body.get("benefits") : new JsonArray());
        SESSIONS.put(sessionId, session);

        JsonArray vars = new JsonArray();
        for (Map.Entry<String, JsonElement> v : app.getAsJsonObject("environmentVars").entrySet()) {
            JsonObject nv = new JsonObject();
            nv.addProperty("name", v.getKey());
            nv.add("value", v.getValue());
            vars.add(nv);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", sessionId);
        o.add("merchantId", app.get("merchantId"));
        o.add("environmentVars", vars);
        r.json(200, o);
    }

    private static Integer year(Req r) {
        Double y = number(r.q("year"));
        return y == null || y < 1900 || y > 2100 ? null : y.intValue();
    }

    private static boolean soldIn(JsonElement years, int year) {
        JsonArray a = years.getAsJsonArray();
        return a.get(0).getAsInt() <= year && year <= a.get(1).getAsInt();
    }

    private static void makes(Req r) throws IOException {
        Integer year = year(r);
        if (year == null) {
            r.error(400, "A valid year is required");
            return;
        }
        TreeSet<String> makes = new TreeSet<>();
        for (Map.Entry<String, JsonElement> make : Data.VEHICLES.getAsJsonObject("makes").entrySet()) {
            for (Map.Entry<String, JsonElement> model : make.getValue().getAsJsonObject().entrySet()) {
                if (soldIn(model.getValue(), year)) makes.add(make.getKey());
            }
        }
        r.json(200, makes);
    }

    private static void models(Req r, String make) throws IOException {
        Integer year = year(r);
        JsonObject models = Data.VEHICLES.getAsJsonObject("makes").getAsJsonObject(make);
        if (year == null) {
            r.error(400, "A valid year is required");
        } else if (models == null) {
            r.error(404, "Unknown make: " + make);
        } else {
            TreeSet<String> names = new TreeSet<>();
            for (Map.Entry<String, JsonElement> model : models.entrySet()) {
                if (soldIn(model.getValue(), year)) names.add(model.getKey());
            }
            r.json(200, names);
        }
    }

    private static void benefits(Req r) throws IOException {
        JsonObject session = SESSIONS.get(String.valueOf(r.q("sessionId")));
        if (session == null) {
            r.error(404, "Unknown session");
            return;
        }
        JsonArray operators = new JsonArray();
        JsonArray vehicles = new JsonArray();
        for (JsonElement b : session.getAsJsonArray("benefits")) {
            JsonObject benefit = b.getAsJsonObject();
            if (!benefit.has("key") || !benefit.has("value")) continue;
            JsonObject member = Data.MEMBERS.getAsJsonObject("members")
                    .getAsJsonObject(benefit.get("key").getAsString().toLowerCase() + ":" + benefit.get("value").getAsString());
            if (member != null) {
                operators.addAll(member.getAsJsonArray("operators"));
                vehicles.addAll(member.getAsJsonArray("vehicles"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("operators", operators);
        o.add("vehicles", vehicles);
        r.json(200, o);
    }

    private static void serviceArea(Req r) throws IOException {
        Double lat = number(r.q("latitude")), lng = number(r.q("longitude"));
        if (lat == null || lng == null) {
            r.error(400, "latitude and longitude are required");
            return;
        }
        JsonObject nearest = Data.byDistance(lat, lng).get(0);
        double miles = Data.miles(lat, lng, Data.lat(nearest), Data.lng(nearest));
        JsonObject o = new JsonObject();
        o.addProperty("serviceAvailable", miles <= COVERAGE_MILES);
        o.addProperty("nearestLocationMiles", Data.round(miles, 1));
        o.addProperty("zipCode", r.q("zipCode"));
        r.json(200, o);
    }

    private static void serviceCost(Req r) throws IOException {
        JsonObject body = r.json();
        JsonObject classes = Data.APPS.getAsJsonObject("equipmentClass");
        if (app(r.q("appId")) == null) {
            r.error(400, "Unknown appId: " + r.q("appId"));
            return;
        }
        if (!classes.has(String.valueOf(r.q("equipmentClass")))) {
            r.error(400, "Unknown equipmentClass: " + r.q("equipmentClass"));
            return;
        }
        double factor = classes.get(r.q("equipmentClass")).getAsDouble();
        if (body.has("memberFlag") && "Y".equalsIgnoreCase(body.get("memberFlag").getAsString())) {
            factor *= 1 - Data.APPS.get("memberDiscount").getAsDouble();
        }
        Double distance = body.has("distance") ? number(body.get("distance").getAsString()) : null;
        if (distance == null && body.has("currentLocation") && body.has("destinationLocation")) {
            JsonObject a = body.getAsJsonObject("currentLocation"), b = body.getAsJsonObject("destinationLocation");
            distance = Data.miles(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                    b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
        }
        JsonArray costs = new JsonArray();
        for (Map.Entry<String, JsonElement> p : Data.APPS.getAsJsonObject("prices").entrySet()) {
            JsonObject price = p.getValue().getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("serviceType", p.getKey());
            double cost = price.get("cost").getAsDouble();
            if (price.has("costPerMile")) {
                double perMile = Double.parseDouble(price.get("costPerMile").getAsString());
                double included = Double.parseDouble(price.get("towIncludedDistanceQty").getAsString());
                cost += Math.max(0, (distance == null ? 0 : distance) - included) * perMile;
                c.addProperty("costPerMile", String.format("%.2f", perMile * factor));
                c.addProperty("towIncludedDistanceQty", price.get("towIncludedDistanceQty").getAsString());
            }
            c.addProperty("cost", Data.round(cost * factor, 2));
            costs.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("serviceCosts", costs);
        r.json(200, o);
    }

    private static void towLocations(Req r) throws IOException {
        JsonObject where = r.json().getAsJsonObject("whereToGo");
        if (where == null || !where.has("latitude") || !where.has("longitude")) {
            r.error(400, "whereToGo.latitude and whereToGo.longitude are required");
            return;
        }
        double lat = where.get("latitude").getAsDouble(), lng = where.get("longitude").getAsDouble();
        JsonArray locations = new JsonArray();
        for (JsonObject p : Data.byDistance(lat, lng)) {
            double miles = Data.miles(lat, lng, Data.lat(p), Data.lng(p));
            if (miles > SEARCH_MILES) break;
            JsonObject l = new JsonObject();
            l.add("dealerId", p.get("dealerId"));
            l.add("name", p.get("name"));
            l.addProperty("address", Data.address(p));
            l.add("street", p.get("street"));
            l.add("cityName", p.get("cityName"));
            l.add("stateCd", p.get("stateCd"));
            l.add("zipCd", p.get("zip"));
            l.addProperty("countrtyCd", "US");
            l.addProperty("destinationType", "DEALER");
            l.addProperty("ppuFlag", "N");
            l.add("latitude", p.get("lat"));
            l.add("longitude", p.get("lng"));
            l.addProperty("distance", Data.round(miles, 1));
            l.add("place_id", p.get("place_id"));
            l.add("contactNumber", p.get("phone"));
            l.add("openFrom", p.get("open"));
            l.add("closeAt", p.get("close"));
            l.addProperty("isTowCovered", String.valueOf(miles <= COVERAGE_MILES && !p.has("noTows")));
            l.addProperty("coverageDistanceNbr", String.valueOf((int) COVERAGE_MILES));
            l.addProperty("coverageDistanceUnit", "mi");
            l.addProperty("rating", p.get("rating").getAsString());
            l.add("webSite", p.get("website"));
            locations.add(l);
        }
        JsonObject o = new JsonObject();
        o.add("locations", locations);
        r.json(200, o);
    }

    /** Minutes to drive the miles at the stand-in's average speed, rounded up. */
    private static int driveMinutes(double miles) {
        return (int) Math.ceil(miles / SPEED_MPH * 60);
    }

    private static void eta(Req r) throws IOException {
        Double lat = number(r.q("latitude")), lng = number(r.q("longitude"));
        if (lat == null || lng == null) {
            r.error(400, "latitude and longitude are required");
            return;
        }
        JsonObject nearest = Data.byDistance(lat, lng).get(0);
        int drive = driveMinutes(Data.miles(lat, lng, Data.lat(nearest), Data.lng(nearest)));
        JsonObject o = new JsonObject();
        o.addProperty("towETA", String.valueOf(drive + 30));
        o.addProperty("nonTowETA", String.valueOf(drive + 15));
        r.json(200, o);
    }

    private static void create(Req r, String type) throws IOException {
        JsonObject body = r.json();
        JsonObject sr = body.getAsJsonObject("serviceRequest");
        if (sr == null || !sr.has("appId") || app(sr.get("appId").getAsString()) == null) {
            r.error(400, "serviceRequest.appId must name a known app");
            return;
        }
        ServiceRequest s = new ServiceRequest();
        s.id = "SR" + IDS.incrementAndGet();
        s.type = type;
        s.appId = sr.get("appId").getAsString();
        s.sent = sr;
        s.sessionId = Data.findString(body, "sessionId");
        String consumer = Data.findString(body, "consumerId");
        s.consumerId = consumer != null ? consumer : "C" + s.id.substring(2);
        // The disablement location, not the tow destination's, where the request names both.
        JsonElement where = sr.has("location") ? sr.get("location") : body;
        Double lat = Data.findNumber(where, "latitude"), lng = Data.findNumber(where, "longitude");
        double[] at = lat != null && lng != null ? new double[]{lat, lng} : Data.center();
        s.lat = at[0];
        s.lng = at[1];
        s.provider = Data.byDistance(s.lat, s.lng).get(0);
        REQUESTS.put(s.id, s);
        JsonObject o = new JsonObject();
        o.addProperty("requestId", s.id);
        o.addProperty("consumerId", s.consumerId);
        o.addProperty("serviceType", type);
        o.addProperty("status", s.status());
        r.json(200, o);
    }

    /** Answers the request's state, then moves it one status on; a finished request stays. */
    private static JsonObject poll(ServiceRequest s) {
        JsonObject o = new JsonObject();
        o.addProperty("requestId", s.id);
        o.addProperty("serviceType", s.type);
        o.addProperty("status", s.status());
        if (s.stage > 0) {
            // The provider drives from its base towards the customer: halfway when en route, there
            // from on site on.
            double part = s.stage >= 3 ? 1 : s.stage == 2 ? 0.5 : 0;
            double pLat = Data.lat(s.provider) + (s.lat - Data.lat(s.provider)) * part;
            double pLng = Data.lng(s.provider) + (s.lng - Data.lng(s.provider)) * part;
            int eta = driveMinutes(Data.miles(pLat, pLng, s.lat, s.lng));
            LocalDateTime now = LocalDateTime.now();
            if (s.firstEta == null) {
                s.firstEta = eta;
                s.firstEtaTime = now.plusMinutes(eta);
            }
            JsonObject p = new JsonObject();
            p.add("providerId", s.provider.get("dealerId"));
            p.add("name", s.provider.get("name"));
            p.add("contactNumber", s.provider.get("phone"));
            p.addProperty("latitude", Data.round(pLat, 6));
            p.addProperty("longitude", Data.round(pLng, 6));
            p.addProperty("eta", String.valueOf(eta));
            o.add("provider", p);
            o.addProperty("eta", String.valueOf(s.firstEta));
            o.addProperty("updatedEta", String.valueOf(eta));
            o.addProperty("etaTime", s.firstEtaTime.format(TIME));
            o.addProperty("updatedEtaTime", now.plusMinutes(eta).format(TIME));
        }
        if (!s.finished()) s.stage++;
        return o;
    }

    private static ServiceRequest find(Req r, String id) throws IOException {
        ServiceRequest s = id == null ? null : REQUESTS.get(id);
        if (s == null) r.error(404, "Service request not found: " + id);
        return s;
    }

    private static void providers(Req r, String id) throws IOException {
        ServiceRequest s = find(r, id);
        if (s == null) return;
        JsonObject state;
        synchronized (s) {
            state = poll(s);
        }
        JsonObject o = new JsonObject();
        o.add("status", state.get("status"));
        JsonArray providers = new JsonArray();
        if (state.has("provider")) providers.add(state.get("provider"));
        o.add("providers", providers);
        r.json(200, o);
    }

    private static void info(Req r, String id) throws IOException {
        ServiceRequest s = find(r, id);
        if (s == null) return;
        JsonObject o = new JsonObject();
        synchronized (s) {
            o.add("serviceRequest", poll(s));
        }
        JsonObject answer = o.getAsJsonObject("serviceRequest");
        for (Map.Entry<String, JsonElement> e : s.sent.entrySet()) {
            if (!answer.has(e.getKey())) answer.add(e.getKey(), e.getValue());
        }
        r.json(200, o);
    }

    private static void cancel(Req r, String id) throws IOException {
        ServiceRequest s = find(r, id);
        if (s == null) return;
        synchronized (s) {
            if (s.finished()) {
                r.error(409, "Service request " + id + " is already " + s.status());
                return;
            }
            s.cancelled = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("requestId", s.id);
        o.addProperty("status", s.status());
        r.json(200, o);
    }

    private static void feedback(Req r) throws IOException {
        JsonObject body = r.json();
        String requestId = body.has("requestId") ? body.get("requestId").getAsString() : null;
        if (requestId == null || !REQUESTS.containsKey(requestId)) {
            r.error(404, "Service request not found: " + requestId);
            return;
        }
        JsonArray ratings = body.has("ratings") ? body.getAsJsonArray("ratings") : new JsonArray();
        if (ratings.size() == 0) {
            r.error(400, "At least one rating is required");
            return;
        }
        for (JsonElement e : ratings) {
            JsonObject rating = e.getAsJsonObject();
            int value = rating.has("rating") ? rating.get("rating").getAsInt() : 0;
            String type = rating.has("type") ? rating.get("type").getAsString() : "";
            if (value < 1 || value > 5 || !(type.equals("PROVIDER") || type.equals("APP"))) {
                r.error(400, "Each rating needs a value from 1 to 5 and type PROVIDER or APP");
                return;
            }
        }
        String feedbackId;
        synchronized (FEEDBACK) {
            FEEDBACK.add(body);
            feedbackId = "FB" + FEEDBACK.size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("feedbackId", feedbackId);
        o.addProperty("requestId", requestId);
        o.addProperty("status", "received");
        r.json(200, o);
    }
}
