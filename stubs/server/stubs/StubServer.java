/*
 * StubServer: a local test stand-in, not part of the app.
 *
 * It stands in for three servers the app talks to that cannot be reached here:
 *   - the app's own deliverX backend (JSON REST under /deliverX/rest/),
 *   - Google's Maps web services (distance matrix, directions and geocoding under /maps/api/),
 *   - ClickSend's SMS API (POST /v3/sms/send).
 *
 * Seed data is read from stubs/stub-data.json (relative to the working directory) on every
 * start(); every answer is computed from the request and the in-memory state. The server binds
 * to 127.0.0.1 on a free port and points the app at itself through the system properties
 * vellarex.url, distance.url and sms.url.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    private static final String DATA_FILE = "stubs/stub-data.json";
    private static final String BACKEND = "/deliverX/rest/";
    private static final DateTimeFormatter END_TIME =
            DateTimeFormatter.ofPattern("hh:mm a dd-MM-yyyy", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US);
    private static final Pattern LAT_LNG =
            Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");
    private static final double EARTH_RADIUS_METRES = 6371000.0;
    private static final double DRIVING_METRES_PER_SECOND = 40000.0 / 3600.0;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;

    private final List<JsonObject> drivers = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final JsonArray faq;
    private final JsonArray reportReasons;
    private final List<Delivery> deliveries = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<Map<String, String>> sms = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Integer> failing = new HashMap<>();
    private int googleApiTrackCount;

    /** One delivery address of a driver. */
    private static final class Address {
        int id;
        String driverId;
        String customerName;
        String address;
        String orderPhone;
        String countryCode;
        String latLong;

        JsonObject toJson() {
            return obj("id", id, "customerName", customerName, "address", address,
                    "orderPhone", orderPhone, "countryCode", countryCode, "latLong", latLong);
        }
    }

    /** One finished delivery, holding a snapshot of the address as it was then. */
    private record Delivery(String userId, JsonObject address, LocalDateTime end, String status,
            String failedReason, String failedDescription, String reportId) {

        Delivery(JsonObject in, JsonObject address, LocalDateTime end) {
            this(str(in, "userId"), address, end, str(in, "deliveryStatus"), str(in, "failedReason"),
                    str(in, "failedDescription"), str(in, "reportId"));
        }
    }

    /** An HTTP status code and the JSON to send with it. */
    private record Reply(int code, JsonElement json) {
    }

    private StubServer(JsonObject data) throws IOException {
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            drivers.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            JsonObject o = e.getAsJsonObject();
            Address a = new Address();
            a.id = o.get("id").getAsInt();
            a.driverId = str(o, "driverId");
            fill(a, o);
            addresses.add(a);
        }
        for (JsonElement e : data.getAsJsonArray("places")) {
            places.add(e.getAsJsonObject());
        }
        faq = data.getAsJsonArray("faq").deepCopy();
        reportReasons = data.getAsJsonArray("reportReasons").deepCopy();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonElement e : data.getAsJsonArray("deliveries")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject address = findAddress(str(o, "addressId")).toJson();
            deliveries.add(new Delivery(o, address, now.minusDays(o.get("daysAgo").getAsLong())));
        }

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    /** Loads the seed data, starts a server on a free local port and points the app at it. */
    public static StubServer start() {
        try {
            String text = Files.readString(Path.of(DATA_FILE), StandardCharsets.UTF_8);
            StubServer server = new StubServer(new Gson().fromJson(text, JsonObject.class));
            String base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("vellarex.url", base + "deliverX/");
            System.setProperty("distance.url", base);
            System.setProperty("sms.url", base);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> sentSms() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : sms) {
            copy.add(new LinkedHashMap<>(m));
        }
        return copy;
    }

    public synchronized int googleApiTrackCount() {
        return googleApiTrackCount;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** From now on answers each request for this path with this HTTP status, as a failing server would. */
    public synchronized void failWith(String path, int code) {
        failing.put(path, code);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            try {
                reply = failing.containsKey(path) ? new Reply(failing.get(path), obj("error", "failing"))
                        : route(exchange, path, body);
            } catch (RuntimeException e) {
                reply = new Reply(500, obj("error", String.valueOf(e)));
            }
            byte[] out = gson.toJson(reply.json()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.code(), out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange, String path, String body) {
        if (path.startsWith(BACKEND)) {
            return backend(path.substring(BACKEND.length()), parseObject(body));
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        switch (path) {
            case "/maps/api/distancematrix/json":
                return ok(distanceMatrix(query));
            case "/maps/api/directions/json":
                return ok(directions(query));
            case "/maps/api/geocode/json":
                return ok(geocode(query));
            case "/v3/sms/send":
                return sendSms(exchange.getRequestHeaders().getFirst("Authorization"), parseObject(body));
            default:
                return notFound();
        }
    }

    private JsonObject parseObject(String body) {
        if (body.isBlank()) {
            return new JsonObject();
        }
        return gson.fromJson(body, JsonObject.class);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, json);
    }

    private static Reply notFound() {
        return new Reply(404, obj("error", "not found"));
    }

    private static JsonObject status(int code) {
        return obj("statusCode", code);
    }

    /** Builds a JSON object from alternating keys and values (strings, numbers, JSON or null). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value == null) {
                o.add(key, JsonNull.INSTANCE);
            } else if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }

    /** The value of a JSON field as a string (numbers too), or null when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---------------------------------------------------------------- backend

    private Reply backend(String name, JsonObject in) {
        switch (name) {
            case "loginService":
                return ok(login(in));
            case "address":
                return ok(listAddresses(str(in, "driverId")));
            case "saveAddress":
                return ok(saveAddress(in));
            case "updateAddress":
                return ok(updateAddress(in));
            case "deleteAddress":
                return ok(deleteAddress(in));
            case "deliveryService":
                return ok(recordDelivery(in));
            case "deliveryHistoryService":
                return ok(deliveryHistory(in));
            case "changePassword":
                return ok(changePassword(in));
            case "feedback":
                feedback.add(in);
                return ok(status(200));
            case "deliverxFAQ":
                return ok(faq.deepCopy());
            case "reportQueries":
                return ok(reportReasons.deepCopy());
            case "googleApiTrack":
                googleApiTrackCount++;
                return ok(status(200));
            default:
                return notFound();
        }
    }

    private JsonObject findDriver(String id) {
        for (JsonObject d : drivers) {
            if (str(d, "id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    private Address findAddress(String id) {
        for (Address a : addresses) {
            if (id != null && String.valueOf(a.id).equals(id.trim())) {
                return a;
            }
        }
        return null;
    }

    /** Copies the editable fields of a request (or of the seed data) onto the address. */
    private static void fill(Address a, JsonObject in) {
        a.customerName = str(in, "customerName");
        a.address = str(in, "address");
        a.orderPhone = str(in, "orderPhone");
        a.countryCode = str(in, "countryCode");
        a.latLong = str(in, "latLong");
    }

    private JsonObject login(JsonObject in) {
        String email = str(in, "email");
        String password = str(in, "password");
        for (JsonObject d : drivers) {
            if (email != null && email.trim().equalsIgnoreCase(str(d, "email"))
                    && str(d, "password").equals(password)) {
                return obj("statusCode", 200, "userId", str(d, "id"), "userName", str(d, "name"),
                        "googleApiTrack", str(d, "googleApiTrack"));
            }
        }
        return status(401);
    }

    private JsonArray listAddresses(String driverId) {
        JsonArray out = new JsonArray();
        for (Address a : addresses) {
            if (a.driverId.equals(driverId)) {
                out.add(a.toJson());
            }
        }
        return out;
    }

    private JsonObject saveAddress(JsonObject in) {
        int next = 1;
        for (Address a : addresses) {
            next = Math.max(next, a.id + 1);
        }
        Address a = new Address();
        a.id = next;
        a.driverId = str(in, "userId");
        fill(a, in);
        addresses.add(a);
        return status(200);
    }

    private JsonObject updateAddress(JsonObject in) {
        Address a = findAddress(str(in, "id"));
        if (a == null) {
            return status(404);
        }
        a.driverId = str(in, "userId");
        fill(a, in);
        return status(200);
    }

    private JsonObject deleteAddress(JsonObject in) {
        Address a = findAddress(str(in, "addressId"));
        if (a == null || !a.driverId.equals(str(in, "regId"))) {
            return status(404);
        }
        addresses.remove(a);
        return status(200);
    }

    private JsonObject recordDelivery(JsonObject in) {
        Address a = findAddress(str(in, "addressId"));
        if (a == null) {
            return status(404);
        }
        deliveries.add(new Delivery(in, a.toJson(), LocalDateTime.parse(str(in, "endTime"), END_TIME)));
        return status(200);
    }

    private JsonArray deliveryHistory(JsonObject in) {
        String userId = str(in, "userId");
        String filter = str(in, "filterBy");
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = LocalDateTime.MIN;
        LocalDateTime to = LocalDateTime.MAX;
        switch (filter == null ? "ALL" : filter) {
            case "30days":
                from = now.minusDays(30);
                break;
            case "QUARTER":
                from = now.minusMonths(3);
                break;
            case "HALF YEAR":
                from = now.minusMonths(6);
                break;
            case "YEAR":
                from = now.minusMonths(12);
                break;
            case "CUSTOME":
                from = LocalDate.parse(str(in, "fromDate").trim(), DAY).atStartOfDay();
                to = LocalDate.parse(str(in, "toDate").trim(), DAY).plusDays(1).atStartOfDay();
                break;
            default:
                break;
        }

        List<Delivery> matching = new ArrayList<>();
        for (Delivery d : deliveries) {
            if (d.userId().equals(userId) && !d.end().isBefore(from) && d.end().isBefore(to)) {
                matching.add(d);
            }
        }
        matching.sort(Comparator.comparing(Delivery::end).reversed());

        JsonArray out = new JsonArray();
        for (Delivery d : matching) {
            out.add(obj("addressPojo", d.address().deepCopy(),
                    "reportPojo", findReportReason(d.reportId()),
                    "endTime", d.end().format(END_TIME),
                    "deliveryStatus", d.status(),
                    "failedReason", d.failedReason() == null ? "" : d.failedReason(),
                    "failedDescription", d.failedDescription() == null ? "" : d.failedDescription()));
        }
        return out;
    }

    private JsonElement findReportReason(String reportId) {
        for (JsonElement e : reportReasons) {
            if (reportId != null && str(e.getAsJsonObject(), "id").equals(reportId.trim())) {
                return e.deepCopy();
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonObject changePassword(JsonObject in) {
        JsonObject d = findDriver(str(in, "userId"));
        if (d == null || !str(d, "password").equals(str(in, "oldPassword"))) {
            return status(401);
        }
        d.addProperty("password", str(in, "newPassword"));
        return status(200);
    }

    // ---------------------------------------------------------------- Google Maps

    /** Coordinates {lat, lng} for a place text, or null when the text names nothing known. */
    private double[] resolve(String text) {
        String t = text.trim();
        Matcher m = LAT_LNG.matcher(t);
        if (m.matches()) {
            return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))};
        }
        for (Address a : addresses) {
            if (a.address != null && a.address.trim().equalsIgnoreCase(t)) {
                return resolve(a.latLong);
            }
        }
        String lower = t.toLowerCase(Locale.ROOT);
        for (JsonObject p : places) {
            String name = str(p, "name").toLowerCase(Locale.ROOT);
            if (!lower.isEmpty() && (name.contains(lower) || lower.contains(name))) {
                return new double[] {p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
            }
        }
        return null;
    }

    private static long metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    private static long drivingSeconds(long metres) {
        return Math.round(metres / DRIVING_METRES_PER_SECOND);
    }

    private static JsonObject distance(long metres) {
        return obj("text", String.format(Locale.US, "%.1f km", metres / 1000.0), "value", metres);
    }

    private static JsonObject duration(long seconds) {
        return obj("text", durationText(seconds), "value", seconds);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            long rest = minutes % 60;
            return hours + (hours == 1 ? " hour " : " hours ") + rest + (rest == 1 ? " min" : " mins");
        }
        long days = hours / 24;
        long rest = hours % 24;
        return days + (days == 1 ? " day " : " days ") + rest + (rest == 1 ? " hour" : " hours");
    }

    private static List<String> splitPlaces(String value) {
        List<String> out = new ArrayList<>();
        if (value != null) {
            for (String item : value.split("\\|")) {
                if (!item.trim().isEmpty()) {
                    out.add(item.trim());
                }
            }
        }
        return out;
    }

    private JsonObject distanceMatrix(Map<String, String> query) {
        List<String> origins = splitPlaces(query.get("origins"));
        List<String> destinations = splitPlaces(query.get("destinations"));
        if (origins.isEmpty() || destinations.isEmpty()) {
            return obj("status", "INVALID_REQUEST");
        }
        JsonArray originTexts = new JsonArray();
        JsonArray destinationTexts = new JsonArray();
        origins.forEach(originTexts::add);
        destinations.forEach(destinationTexts::add);

        JsonArray rows = new JsonArray();
        for (String origin : origins) {
            double[] from = resolve(origin);
            JsonArray elements = new JsonArray();
            for (String destination : destinations) {
                double[] to = resolve(destination);
                if (from == null || to == null) {
                    elements.add(obj("status", "NOT_FOUND"));
                    continue;
                }
                long metres = metres(from, to);
                long seconds = drivingSeconds(metres);
                elements.add(obj("status", "OK", "distance", distance(metres), "duration", duration(seconds),
                        "duration_in_traffic", duration(seconds)));
            }
            rows.add(obj("elements", elements));
        }
        return obj("status", "OK", "origin_addresses", originTexts, "destination_addresses", destinationTexts,
                "rows", rows);
    }

    private JsonObject directions(Map<String, String> query) {
        String origin = query.getOrDefault("origin", "").trim();
        String destination = query.getOrDefault("destination", "").trim();
        if (origin.isEmpty() || destination.isEmpty()) {
            return obj("status", "INVALID_REQUEST");
        }
        List<String> waypoints = splitPlaces(query.get("waypoints"));
        boolean optimize = false;
        if (!waypoints.isEmpty() && waypoints.get(0).toLowerCase(Locale.ROOT).startsWith("optimize:")) {
            optimize = waypoints.remove(0).equalsIgnoreCase("optimize:true");
        }

        double[] start = resolve(origin);
        double[] end = resolve(destination);
        List<double[]> points = new ArrayList<>();
        for (String w : waypoints) {
            points.add(resolve(w));
        }
        if (start == null || end == null || points.contains(null)) {
            return obj("status", "NOT_FOUND", "routes", new JsonArray());
        }

        List<Integer> order = new ArrayList<>();
        List<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            remaining.add(i);
        }
        double[] current = start;
        while (!remaining.isEmpty()) {
            int pick = remaining.get(0);
            if (optimize) {
                for (int i : remaining) {
                    if (metres(current, points.get(i)) < metres(current, points.get(pick))) {
                        pick = i;
                    }
                }
            }
            remaining.remove(Integer.valueOf(pick));
            order.add(pick);
            current = points.get(pick);
        }

        List<String> stopNames = new ArrayList<>();
        List<double[]> stops = new ArrayList<>();
        stopNames.add(origin);
        stops.add(start);
        for (int i : order) {
            stopNames.add(waypoints.get(i));
            stops.add(points.get(i));
        }
        stopNames.add(destination);
        stops.add(end);

        JsonArray legs = new JsonArray();
        for (int i = 0; i + 1 < stops.size(); i++) {
            long metres = metres(stops.get(i), stops.get(i + 1));
            legs.add(obj("start_address", stopNames.get(i), "end_address", stopNames.get(i + 1),
                    "distance", distance(metres), "duration", duration(drivingSeconds(metres))));
        }
        JsonArray waypointOrder = new JsonArray();
        order.forEach(waypointOrder::add);
        JsonArray routes = new JsonArray();
        routes.add(obj("waypoint_order", waypointOrder, "legs", legs));
        return obj("status", "OK", "routes", routes);
    }

    private JsonObject geocode(Map<String, String> query) {
        String text = query.getOrDefault("address", "").trim();
        if (text.isEmpty()) {
            return obj("status", "INVALID_REQUEST");
        }
        String lower = text.toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        Matcher m = LAT_LNG.matcher(text);
        if (m.matches()) {
            results.add(geocodeResult(text, Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
        }
        for (JsonObject p : places) {
            if (str(p, "name").toLowerCase(Locale.ROOT).contains(lower)) {
                results.add(geocodeResult(str(p, "name"), p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
            }
        }
        for (Address a : addresses) {
            double[] at = a.latLong == null ? null : resolve(a.latLong);
            if (a.address != null && at != null && a.address.toLowerCase(Locale.ROOT).contains(lower)) {
                results.add(geocodeResult(a.address, at[0], at[1]));
            }
        }
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private static JsonObject geocodeResult(String formatted, double lat, double lng) {
        return obj("formatted_address", formatted, "geometry", obj("location", obj("lat", lat, "lng", lng)));
    }

    // ---------------------------------------------------------------- ClickSend

    private Reply sendSms(String authorization, JsonObject in) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return new Reply(401, obj("http_code", 401, "response_code", "UNAUTHORIZED"));
        }
        JsonArray messages = in.has("messages") ? in.getAsJsonArray("messages") : new JsonArray();
        for (JsonElement e : messages) {
            JsonObject message = e.getAsJsonObject();
            Map<String, String> record = new LinkedHashMap<>();
            record.put("to", str(message, "to"));
            record.put("from", str(message, "from"));
            record.put("body", str(message, "body"));
            sms.add(record);
            System.out.println("SMS to " + record.get("to") + ": " + record.get("body"));
        }
        return ok(obj("http_code", 200, "response_code", "SUCCESS",
                "response_msg", "Messages queued for delivery.", "data", obj("total_count", messages.size())));
    }
}
