/*
 * Stand-in for the thermostat vendor's backend server, which cannot be had here. A small HTTP
 * server on 127.0.0.1 that holds accounts and stations in memory, seeded from seed.json beside
 * it, and answers every call the app makes. It commands no real station: a station's measured
 * temperature stays as seeded, and heating is "on" while the station is on and its set point is
 * above that temperature.
 *
 * Start it alone with: mvn test-compile exec:java [-Dbackend.port=8080]
 */
package com.symetia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private static final String[] MODES = {"home", "outside", "night", "calendar", "location", "manual"};

    private final HttpServer server;
    private JSONObject state;
    /** Session token handed out at sign-in -> the account's e-mail. */
    private final Map<String, String> sessions = new HashMap<>();

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + backend.url());
        System.out.println("Point the app at it with -Dsymetia.api=" + backend.url());
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1 at the port, 0 for a free one, with the seed data. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every change and session and goes back to the seed data. */
    public synchronized void reset() throws IOException {
        sessions.clear();
        try {
            state = new JSONObject(new String(resource("/seed.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public synchronized JSONObject station(String stationID) {
        try {
            return find("stations", "stationID", stationID);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JSONObject account(String email) {
        try {
            return find("accounts", "email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try {
            if (path.startsWith("images/")) {
                byte[] image;
                try {
                    image = resource("/" + path.substring("images/".length()));
                } catch (IOException e) {
                    throw new Refusal(404, "No such image");
                }
                send(exchange, 200, "image/png", image);
                return;
            }
            Object response;
            synchronized (this) {
                if (path.equals("users")) {
                    // The only GET call: a bare array, the session token in the Authorization header.
                    String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                    JSONObject account = session(auth.replaceFirst("^Bearer ", ""));
                    sendJson(exchange, 200, users(ownStation(account, query(exchange).get("ClientName"))));
                    return;
                }
                response = answer(path, new JSONObject(new String(read(exchange), StandardCharsets.UTF_8)), base(exchange));
            }
            reply(exchange, 200, "success", response);
        } catch (Refusal refusal) {
            reply(exchange, refusal.status, "error", refusal.getMessage());
        } catch (JSONException | NumberFormatException e) {
            reply(exchange, 400, "error", "Bad request: " + e.getMessage());
        }
    }

    private Object answer(String path, JSONObject body, String base) throws Refusal, JSONException {
        if (path.equals("login")) {
            JSONObject account = find("accounts", "email", body.optString("email"));
            if (account == null || !account.getString("password").equals(body.optString("password"))) {
                throw new Refusal(401, "Wrong e-mail or password");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, account.getString("email"));
            JSONObject station = find("stations", "stationID", account.getString("station"));
            return new JSONObject().put("token", token)
                    .put("stationID", station.getString("stationID"))
                    .put("stationRFID", station.getString("stationRFID"))
                    .put("verified", account.getBoolean("verified"))
                    .put("initialized", station.getBoolean("initialized"))
                    .put("userID", account.getString("userID"))
                    .put("name", account.getString("name"))
                    .put("role", account.getString("role"));
        }
        JSONObject account = session(body.optString("token"));
        switch (path) {
            case "device":
                return bundle(account, find("stations", "stationID", account.getString("station")), base, true);
            case "station":
                return bundle(account, ownStation(account, body.optString("stationID")), base, false);
            case "updateController":
                return updateController(account, ownStation(account, body.optString("stationID")), body);
            case "powerOn":
            case "powerOff": {
                JSONObject station = ownStation(account, body.optString("stationID"));
                station.put("status", path.equals("powerOn"));
                return new JSONObject().put("status", station.getBoolean("status"));
            }
            case "weather": {
                JSONObject station = ownStation(account, body.optString("stationID"));
                return new JSONObject().put("dailyTemperatures", station.getJSONArray("dailyTemperatures"))
                        .put("hourlyTemperatures", station.getJSONArray("hourlyTemperatures"));
            }
            case "getSettings":
                return new JSONObject().put("settings", ownStation(account, body.optString("stationID")).getJSONObject("settings"));
            case "setSettings": {
                JSONObject settings = find("stations", "stationID", account.getString("station")).getJSONObject("settings");
                JSONObject sent = body.getJSONObject("settings");
                settings.put("calibration", Double.parseDouble(sent.get("calibration").toString()));
                settings.put("sensitivity", Double.parseDouble(sent.get("sensitivity").toString()));
                settings.put("backLight", sent.getBoolean("backLight"));
                return new JSONObject().put("settings", settings);
            }
            case "registerToken":
                account.put("pushToken", body.getString("Register_ID"));
                return new JSONObject().put("code", 200);
            default:
                throw new Refusal(404, "Unknown call " + path);
        }
    }

    /**
     * The caller becomes the controller in the mode. A temperature of -1 takes the mode's preset,
     * or keeps the set point in manual; any other temperature is the new set point.
     */
    private JSONObject updateController(JSONObject account, JSONObject station, JSONObject body) throws Refusal, JSONException {
        String mode = body.getString("mode");
        if (!Arrays.asList(MODES).contains(mode)) {
            throw new Refusal(400, "Unknown mode " + mode);
        }
        JSONObject controller = station.getJSONObject("controller");
        double temperature = Double.parseDouble(body.get("temperature").toString());
        if (temperature != -1) {
            controller.put("temperature", temperature);
        } else if (!mode.equals("manual")) {
            controller.put("temperature", station.getJSONObject("presets").getDouble(mode));
        }
        String coordinates = body.optString("coordinates", "{}");
        JSONObject position = new JSONObject(coordinates.isEmpty() ? "{}" : coordinates);
        if (position.has("latitude")) {
            controller.put("coordinates", position);
        }
        controller.put("email", account.getString("email")).put("mode", mode);
        return new JSONObject().put("code", 200).put("status", heating(station)).put("controller", controller(station));
    }

    private JSONObject bundle(JSONObject account, JSONObject station, String base, boolean initial) throws JSONException {
        JSONArray users = users(station);
        JSONArray emails = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            emails.put(users.getJSONObject(i).getString("Email"));
        }
        JSONObject stationTag = new JSONObject();
        for (String key : new String[]{"stationID", "stationRFID", "temperature", "initialized", "status", "locationTitle",
                "locationName", "timezone", "lastNTSTime", "connectionProblem", "coordinates", "invitedUsers", "outsideTemperature"}) {
            stationTag.put(key, station.get(key));
        }
        stationTag.put("imageURL", base + "images/station.png").put("users", emails).put("controller", controller(station));
        JSONObject response = new JSONObject().put("code", 200).put("name", account.getString("name"))
                .put("isUserControlling", station.getJSONObject("controller").getString("email").equals(account.getString("email")))
                .put("intervalDuration", 8).put("status", heating(station)).put("station", stationTag);
        if (initial) {
            response.put("profilePhotoURL", base + "images/profile.png").put("settings", station.getJSONObject("settings"));
        }
        return response;
    }

    private JSONObject controller(JSONObject station) throws JSONException {
        JSONObject controller = station.getJSONObject("controller");
        String email = controller.getString("email");
        return new JSONObject().put("email", email).put("name", find("accounts", "email", email).getString("name"))
                .put("mode", controller.getString("mode")).put("temperature", controller.getDouble("temperature"));
    }

    private static boolean heating(JSONObject station) throws JSONException {
        return station.getBoolean("status") && station.getJSONObject("controller").getDouble("temperature") > station.getDouble("temperature");
    }

    /** The station's users as the user list reports them. */
    private JSONArray users(JSONObject station) throws JSONException {
        JSONArray users = new JSONArray();
        JSONArray accounts = state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("station").equals(station.getString("stationID"))) {
                users.put(new JSONObject().put("Name", account.getString("name")).put("RoleName", account.getString("role"))
                        .put("Email", account.getString("email")));
            }
        }
        return users;
    }

    private JSONObject session(String token) throws Refusal, JSONException {
        String email = sessions.get(token);
        if (email == null) {
            throw new Refusal(401, "Unknown session token");
        }
        return find("accounts", "email", email);
    }

    private JSONObject ownStation(JSONObject account, String stationID) throws Refusal, JSONException {
        if (!account.getString("station").equals(stationID)) {
            throw new Refusal(403, "Unknown station " + stationID);
        }
        return find("stations", "stationID", stationID);
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = state.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("No such file " + name);
            }
            return in.readAllBytes();
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int status, String result, Object response) throws IOException {
        try {
            sendJson(exchange, status, new JSONObject().put("result", result).put("response", response));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A call the server turns down; its message never holds the word the app looks for. */
    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
