// Part of the stand-in server for the remote services (see StubServer): the mobile gateway the app's
// JavaServicesNetworkRequest calls (token, customer registration, the customer's vehicles, RV
// look-ups). Customers and their vehicles live in memory; a member of data/members.json is checked
// by last name and ZIP code and starts with the dates and vehicles held there. Body keys are read
// with any leading "m" of the app's field names dropped and case ignored, so mFirstName and
// firstName are one key.
// An RV type is read from rvType, or from vehicleType when that names one of data/rv.json; an
// RV's length, engine manufacturer and engine location are kept as sent.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class MobileGateway {

    static final String TOKEN_PATH = "/auth/oauth/v2/token";
    static final String BASE = "/mobile/MobileApps/ARS/Mobile_Consumer/";

    private static final List<JsonObject> CUSTOMERS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);

    private MobileGateway() {
    }

    static void handle(Req r) throws IOException {
        if (r.path.equals(TOKEN_PATH) && r.method.equals("POST")) {
            Tokens.issue(r);
            return;
        }
        if (!r.path.startsWith(BASE) || !r.method.equals("POST")) {
            error(r, 404, 404, "No such service: " + r.method + " " + r.path);
            return;
        }
        if (Tokens.client(r) == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "401");
            o.addProperty("errorCode", 401);
            o.addProperty("errorMessage", "Invalid or expired access token");
            r.json(401, o);
            return;
        }
        Map<String, String> in = fields(r.json());
        String op = r.path.substring(BASE.length());
        switch (op) {
            case "registerCustomer":
            case "registerCustomerEncompass":
            case "registerCustomerGs":
                register(r, in, op.equals("registerCustomer") ? "clientId" : "clientID");
                return;
            case "myVehicle":
            case "myVehicleEncompass":
                vehicles(r, in);
                return;
            case "addVehicle":
            case "addPassengerVehicle":
                addVehicle(r, in, "passenger");
                return;
            case "addRVVehicle":
                addVehicle(r, in, "rv");
                return;
            case "addTowableVehicle":
                addVehicle(r, in, "towable");
                return;
            case "deleteVehicle":
            case "deleteVehicleGs":
                deleteVehicle(r, in);
                return;
            case "getRVType":
                JsonObject o = new JsonObject();
                o.add("rvTypes", Req.GSON.toJsonTree(Data.RV.getAsJsonObject("rvTypes").keySet()));
                r.json(200, o);
                return;
            case "getLengthOrClass":
                rvList(r, in, "lengths", "lengthOrClass");
                return;
            case "getEngineManufacturer":
                rvList(r, in, "engineManufacturers", "engineManufacturers");
                return;
            case "getEngineLocation":
                rvList(r, in, "engineLocations", "engineLocations");
                return;
            default:
                error(r, 404, 404, "No such service: " + op);
        }
    }

    /** The body's plain values under normalized keys: no leading "m" before a capital, lower case. */
    private static Map<String, String> fields(JsonObject body) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            if (k.length() > 1 && k.charAt(0) == 'm' && Character.isUpperCase(k.charAt(1))) k = k.substring(1);
            if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) {
                m.put(k.toLowerCase(), e.getValue().getAsString());
            }
        }
        return m;
    }

    private static String first(Map<String, String> in, String... keys) {
        for (String k : keys) {
            if (in.get(k) != null) return in.get(k);
        }
        return null;
    }

    private static String digits(String s) {
        return s == null ? null : s.replaceAll("\\D", "");
    }

    private static void error(Req r, int status, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        r.json(status, o);
    }

    private static boolean validVin(String vin) {
        return vin == null || vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The customer named by client id, else by mobile number, else by member id; or null. */
    private static JsonObject customer(Map<String, String> in) {
        String clientId = first(in, "clientid", "clientidgoodsam");
        String mobile = digits(first(in, "mobilenumber", "mobilenumbergoodsam"));
        String member = first(in, "memberid", "memberidgoodsam", "memberidgoodsamadd", "memberidgoodsamdelete");
        for (String[] by : new String[][]{{"clientId", clientId}, {"mobileNumber", mobile}, {"memberId", member}}) {
            if (by[1] == null || by[1].isEmpty()) continue;
            for (JsonObject c : CUSTOMERS) {
                if (by[1].equals(str(c, by[0]))) return c;
            }
        }
        return null;
    }

    private static void register(Req r, Map<String, String> in, String clientIdKey) throws IOException {
        String mobile = digits(first(in, "mobilenumber", "mobilenumbergoodsam"));
        String member = first(in, "memberid", "memberidgoodsam");
        String vin = in.get("vin");
        if (in.get("firstname") == null || in.get("lastname") == null || ((mobile == null || mobile.isEmpty()) && member == null)) {
            error(r, 400, 1, "firstName, lastName and a mobile number or member id are required");
            return;
        }
        if (!validVin(vin)) {
            error(r, 400, 3, "Invalid VIN");
            return;
        }
        JsonObject c = customer(in);
        JsonObject m = member == null ? null : member(member);
        if (member != null && !holds(m, in.get("lastname"), in.get("zip"))) {
            // Names a member the plans don't know under that last name and ZIP code: bad credentials.
            JsonObject o = new JsonObject();
            o.addProperty("code", "401");
            o.addProperty("errorCode", 2);
            o.addProperty("errorMessage", "No member with that member id, last name and ZIP code");
            r.json(401, o);
            return;
        }
        boolean renewal = "Y".equalsIgnoreCase(in.get("isrenewal"));
        LocalDate today = LocalDate.now();
        LocalDate validThru;
        if (c == null) {
            if (renewal) {
                error(r, 404, 4, "No membership found to renew");
                return;
            }
            c = new JsonObject();
            c.addProperty("clientId", "CL" + IDS.incrementAndGet());
            c.add("vehicles", new JsonArray());
            c.addProperty("firstName", in.get("firstname"));
            c.addProperty("lastName", in.get("lastname"));
            CUSTOMERS.add(c);
            validThru = today.plusYears(1);
            if (m != null) {
                validThru = date(m.get("validThru"));
                for (JsonElement e : m.getAsJsonArray("vehicles")) {
                    JsonObject d = e.getAsJsonObject(), v = new JsonObject();
                    v.addProperty("mVehicleId", "V" + IDS.incrementAndGet());
                    for (String f : new String[]{"Year", "Make", "Model", "Vin", "Color"}) {
                        v.addProperty("m" + f, str(d, f.toLowerCase()));
                    }
                    v.addProperty("mVehicleType", "passenger");
                    v.addProperty("coverEnds", date(d.get("coverEnds")).toString());
                    c.getAsJsonArray("vehicles").add(v);
                }
            }
        } else {
            LocalDate old = LocalDate.parse(str(c, "memValidThru"));
            validThru = renewal ? (old.isAfter(today) ? old : today).plusYears(1) : old;
            // A renewal by VIN renews that vehicle's cover with the membership.
            for (JsonElement e : c.getAsJsonArray("vehicles")) {
                if (renewal && same(e.getAsJsonObject(), vin, null, null, null)) {
                    e.getAsJsonObject().addProperty("coverEnds", validThru.toString());
                }
            }
        }
        c.addProperty("memValidThru", validThru.toString());
        for (String[] f : new String[][]{{"email", "email"}, {"vin", "vin"}, {"color", "color"}, {"zip", "zip"}}) {
            if (in.get(f[1]) != null) c.addProperty(f[0], in.get(f[1]));
        }
        if (mobile != null && !mobile.isEmpty()) c.addProperty("mobileNumber", mobile);
        if (member != null) c.addProperty("memberId", member);

        JsonObject o = new JsonObject();
        o.add(clientIdKey, c.get("clientId"));
        o.addProperty("memValidThru", validThru.toString());
        o.addProperty("nextExpirationDate", validThru.toString());
        o.add("firstName", c.get("firstName"));
        o.add("lastName", c.get("lastName"));
        r.json(200, o);
    }

    /** The plan in members.json (keyed "benefit:value") with this member id, or null. */
    private static JsonObject member(String member) {
        for (Map.Entry<String, JsonElement> e : Data.MEMBERS.getAsJsonObject("members").entrySet()) {
            if (e.getKey().substring(e.getKey().indexOf(':') + 1).equalsIgnoreCase(member)) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    /** Whether the plan has a driver of this last name and, when one is sent, this ZIP code. */
    private static boolean holds(JsonObject m, String lastName, String zip) {
        if (m == null || zip != null && !zip.equals(str(m, "zip"))) return false;
        for (JsonElement o : m.getAsJsonArray("operators")) {
            if (lastName.equalsIgnoreCase(str(o.getAsJsonObject(), "lastName"))) return true;
        }
        return false;
    }

    /** A date of members.json: a date, or a number of days from today. */
    private static LocalDate date(JsonElement e) {
        return e.getAsJsonPrimitive().isNumber() ? LocalDate.now().plusDays(e.getAsLong()) : LocalDate.parse(e.getAsString());
    }

    /**
     * The vehicles with their coverage, which ends with the vehicle's cover, else with the
     * membership: it will expire within 30 days, or has expired. A renewal takes effect at once
     * here, so none is pending.
     */
    private static JsonObject vehicleList(JsonObject c) {
        LocalDate today = LocalDate.now();
        JsonArray vehicles = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            LocalDate ends = LocalDate.parse(str(v, "coverEnds") != null ? str(v, "coverEnds") : str(c, "memValidThru"));
            v.addProperty("mWillExpire", ends.isBefore(today.plusDays(30)) ? "Y" : "N");
            v.addProperty("mWarrantyExpired", ends.isBefore(today));
            v.addProperty("mIsPendingRenewal", "N");
            vehicles.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("mVehicleModelList", vehicles);
        return o;
    }

    private static JsonObject found(Req r, Map<String, String> in) throws IOException {
        JsonObject c = customer(in);
        if (c == null) error(r, 404, 4, "Customer not found");
        return c;
    }

    private static void vehicles(Req r, Map<String, String> in) throws IOException {
        JsonObject c = found(r, in);
        if (c != null) r.json(200, vehicleList(c));
    }

    private static boolean same(JsonObject v, String vin, String year, String make, String model) {
        if (vin != null) return vin.equalsIgnoreCase(str(v, "mVin"));
        return year != null && year.equals(str(v, "mYear")) && make != null && make.equalsIgnoreCase(str(v, "mMake"))
                && model != null && model.equalsIgnoreCase(str(v, "mModel"));
    }

    private static void addVehicle(Req r, Map<String, String> in, String type) throws IOException {
        JsonObject c = found(r, in);
        if (c == null) return;
        String year = in.get("year"), make = in.get("make"), model = in.get("model"), vin = in.get("vin");
        String rvType = first(in, "rvtype", "vehicletype");
        if (!Data.RV.getAsJsonObject("rvTypes").has(String.valueOf(rvType))) rvType = null;
        if (year == null || make == null || model == null) {
            error(r, 400, 25, "year, make and model are required");
        } else if (!validVin(vin)) {
            error(r, 400, 3, "Invalid VIN");
        } else if (type.equals("rv") && rvType == null) {
            error(r, 400, 27, "A known rvType is required");
        } else {
            synchronized (c) {
                for (JsonElement e : c.getAsJsonArray("vehicles")) {
                    if (same(e.getAsJsonObject(), vin, year, make, model)) {
                        error(r, 409, 26, "This vehicle is already on file");
                        return;
                    }
                }
                JsonObject v = new JsonObject();
                v.addProperty("mVehicleId", "V" + IDS.incrementAndGet());
                v.addProperty("mYear", year);
                v.addProperty("mMake", make);
                v.addProperty("mModel", model);
                v.addProperty("mVin", vin);
                v.addProperty("mColor", in.get("color"));
                v.addProperty("mRvType", rvType);
                v.addProperty("mVehicleType", type);
                for (String f : new String[]{"LengthOrClass", "EngineManufacturer", "EngineLocation"}) {
                    v.addProperty("m" + f, in.get(f.toLowerCase()));
                }
                c.getAsJsonArray("vehicles").add(v);
                JsonObject o = vehicleList(c);
                o.add("vehicleId", v.get("mVehicleId"));
                r.json(200, o);
            }
        }
    }

    private static void deleteVehicle(Req r, Map<String, String> in) throws IOException {
        JsonObject c = found(r, in);
        if (c == null) return;
        String year = in.get("year"), make = in.get("make"), model = in.get("model"), vin = in.get("vin");
        String type = in.get("vehicletype");
        if (vin == null && (year == null || make == null || model == null)) {
            error(r, 400, 25, "A VIN or year, make and model are required");
            return;
        }
        synchronized (c) {
            JsonArray kept = new JsonArray();
            int removed = 0;
            for (JsonElement e : c.getAsJsonArray("vehicles")) {
                JsonObject v = e.getAsJsonObject();
                if (same(v, vin, year, make, model) && (type == null || type.equalsIgnoreCase(str(v, "mVehicleType")))) {
                    removed++;
                } else {
                    kept.add(v);
                }
            }
            if (removed == 0) {
                error(r, 404, 29, "Vehicle not found");
                return;
            }
            c.add("vehicles", kept);
            JsonObject o = vehicleList(c);
            o.addProperty("deleted", removed);
            r.json(200, o);
        }
    }

    private static void rvList(Req r, Map<String, String> in, String field, String answerKey) throws IOException {
        String rvType = first(in, "rvtype", "vehicletype");
        JsonObject t = rvType == null ? null : Data.RV.getAsJsonObject("rvTypes").getAsJsonObject(rvType);
        if (t == null) {
            error(r, 404, 28, "Unknown rvType: " + rvType);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("rvType", rvType);
        o.add(answerKey, t.get(field));
        r.json(200, o);
    }
}
