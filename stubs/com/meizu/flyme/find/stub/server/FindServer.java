// Stands in for the maker's find-phone service, its account sign-in (OAuth token, account id,
// the phone's system account) and the reverse geocoders the app asks (Baidu and Google): a small
// HTTP server on loopback. Its accounts and their bound devices come from find-service.json, its
// named places from places.json (both beside this file). It plays the bound devices: a command
// changes the device and leaves the result that the app reads back.
package com.meizu.flyme.find.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.WebPagesHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class FindServer {
    /** Where the data files are; the default is this folder under the working directory. */
    public static final String DATA_PROPERTY = "find.server.data";
    private static final String DEFAULT_DATA = "stubs/com/meizu/flyme/find/stub/server";

    private static HttpServer server;
    private static FindServer state;
    private static final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    private final List<JSONObject> accounts = new ArrayList<>();
    private final JSONArray places;
    private final long tokenLifetimeMs;
    /** token -> {account, expires} */
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final Map<String, JSONObject> refreshTokens = new HashMap<>();
    private long nextId = 1000;

    private FindServer(JSONObject data, JSONArray places) throws JSONException {
        JSONArray list = data.getJSONArray("accounts");
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.getJSONObject(i);
            JSONArray devices = account.getJSONArray("devices");
            for (int j = 0; j < devices.length(); j++) {
                JSONObject d = devices.getJSONObject(j);
                d.put("time", now - d.optLong("locatedMinutesAgo", 60) * 60000L);
                d.put("remoteLocked", d.optInt("locationSwitch", 10) != 10);
                d.put("feedbacks", new JSONArray());
                d.put("photos", new JSONArray());
                d.put("messages", new JSONArray());
                d.put("history", pastLocations(d, now));
                d.put("smsPhoneNumber", d.optString("smsPhoneNumber", ""));
                d.put("numberKnown", false);
            }
            accounts.add(account);
        }
        this.places = places;
        this.tokenLifetimeMs = data.optLong("tokenLifetimeSeconds", 3600) * 1000L;
    }

    /** Starts the service on 127.0.0.1:port (0 picks a free port); returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        File dir = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        try {
            JSONObject data = new JSONObject(read(new File(dir, "find-service.json")));
            JSONArray places = new JSONArray(read(new File(dir, "places.json")));
            state = new FindServer(data, places);
        } catch (JSONException e) {
            throw new IOException("bad data file in " + dir, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        requests.set(0);
        server.createContext("/", FindServer::handle);
        CarHandler.install(server);
        ParkingPhotoHandler.install(server);
        WebPagesHandler.register(server);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "find-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    /** The running server, for other stand-ins to add their paths to (null when stopped). */
    public static synchronized HttpServer httpServer() {
        return server;
    }

    /** Requests answered since start. */
    public static int requestCount() {
        return requests.get();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        String body;
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/")) {
                // a web page's address with no path
                new WebPagesHandler().handle(exchange);
                return;
            }
            if (path.startsWith("/account/avatar/") && path.endsWith(".jpg")) {
                sendPhoto(exchange, path);
                return;
            }
            if (path.startsWith("/photo/") && path.endsWith(".jpg")) {
                Object[] refused;
                synchronized (FindServer.class) {
                    refused = state.photoRefusal(path, params);
                }
                if (refused == null) {
                    sendPhoto(exchange, path);
                    return;
                }
                status = (Integer) refused[0];
                body = refused[1].toString();
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            params.put("host", exchange.getRequestHeaders().getFirst("Host"));
            Object[] reply;
            synchronized (FindServer.class) {
                reply = state.route(path, params);
            }
            status = (Integer) reply[0];
            body = reply[1].toString();
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Why the photo or thumbnail at path (/photo/DEVICE/ID.jpg, ID_s.jpg the thumbnail) is not
     * served, or null to serve it: it must still be on the device, and the request must carry
     * either its channel key (owner's account id.photo id.1 or .2, as ChannelKeyInfo builds it)
     * or, without a key, a valid token of the owner's account. A wrong key is refused even
     * with a valid token.
     */
    private Object[] photoRefusal(String path, Map<String, String> p) throws JSONException {
        String[] parts = path.split("/");
        if (parts.length != 4) {
            return reply(404, new JSONObject().put("error", "no such photo"));
        }
        String name = parts[3].replace(".jpg", "");
        String id = name.endsWith("_s") ? name.substring(0, name.length() - 2) : name;
        for (JSONObject account : accounts) {
            JSONObject d = deviceOf(account, parts[2]);
            if (d == null) {
                continue;
            }
            JSONArray photos = d.getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                if (String.valueOf(photos.getJSONObject(i).getLong("id")).equals(id)) {
                    String key = p.get("key");
                    String owner = account.getString("id");
                    if (key != null) {
                        return key.equals(owner + "." + id + ".1") || key.equals(owner + "." + id + ".2") ? null
                                : reply(403, new JSONObject().put("error", "invalid_key")
                                        .put("error_description", "the key does not open this image"));
                    }
                    return accountOf(p.get("access_token")) == account ? null
                            : reply(401, new JSONObject().put("error", "invalid_token")
                                    .put("error_description", "missing or stale token"));
                }
            }
        }
        return reply(404, new JSONObject().put("error", "no such photo"));
    }

    /** A photo the device took: a plain picture whose colour follows the photo's id. */
    private static void sendPhoto(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
        boolean thumb = name.endsWith("_s");
        int id = parseInt(thumb ? name.substring(0, name.length() - 2) : name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(thumb ? 80 : 320, thumb ? 60 : 240,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((id % 12) / 12f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        byte[] bytes = out.toByteArray();
        exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** The query and form fields of a request; the other stand-in handlers read theirs here too. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            parse(buffer.toString("UTF-8"), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
    }

    private static Object[] reply(int status, Object body) {
        return new Object[]{status, body};
    }

    private static Object[] ok(Object value) throws JSONException {
        return code(200, "ok", value);
    }

    private static Object[] code(int returnCode, String message, Object value) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("returnCode", returnCode);
        json.put("returnMessage", message);
        json.put("returnValue", value == null ? JSONObject.NULL : value);
        return reply(200, json);
    }

    private static Object[] oauthError(int status, String error, String description) throws JSONException {
        return reply(status, new JSONObject().put("error", error).put("error_description", description));
    }

    // ---- routes ----

    private Object[] route(String path, Map<String, String> p) throws JSONException {
        if (path.startsWith("/geocoder/v2")) {
            return baiduGeocode(p.get("location"));
        }
        if (path.startsWith("/maps/api/geocode/json")) {
            return googleGeocode(p.get("latlng"));
        }
        if (path.equals("/oauth/access_token_json")) {
            return token(p);
        }
        if (path.equals("/account/system")) {
            for (JSONObject account : accounts) {
                if (account.optBoolean("system")) {
                    return reply(200, issue(account));
                }
            }
            return oauthError(404, "no_account", "no system account on this phone");
        }
        JSONObject account = accountOf(p.get("access_token"));
        if (account == null) {
            return oauthError(401, "invalid_token", "missing or stale token");
        }
        switch (path) {
            case "/account/id":
                return ok(account.getString("id"));
            case "/account/userinfo":
                return reply(200, new JSONObject().put("nickname", account.optString("nickname"))
                        .put("icon", "http://" + p.get("host") + account.optString("icon")).put("phone", account.optString("phone")));
            case "/device/list": {
                JSONArray list = new JSONArray();
                JSONArray devices = account.getJSONArray("devices");
                for (int i = 0; i < devices.length(); i++) {
                    list.put(publicView(devices.getJSONObject(i)));
                }
                return ok(list);
            }
            default:
                break;
        }
        JSONObject d = deviceOf(account, p.get("device"));
        if (d == null) {
            return code(120004, "no such device", null);
        }
        switch (path) {
            case "/device/location":
                return ok(new JSONObject().put("latitude", d.getDouble("latitude"))
                        .put("longitude", d.getDouble("longitude")).put("time", d.getLong("time"))
                        .put("power", d.optInt("power", -1)).put("mapType", "baidu"));
            case "/device/operate":
                return operate(d, parseInt(p.get("type")), p.getOrDefault("p1", ""), "http://" + p.get("host"));
            case "/device/status":
                return ok(status(d));
            case "/feedback":
                return ok(feedback(d, parseInt(p.get("type"))));
            case "/sms/open":
            case "/sms/change": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("\\d{11}")) {
                    return code(120009, "the number must have 11 digits", null);
                }
                if (path.equals("/sms/change") && d.optString("smsPhoneNumber").isEmpty()) {
                    return code(120023, "no number is bound", null);
                }
                if (phone.equals(d.optString("smsPhoneNumber"))) {
                    return code(120024, "this number is already bound", null);
                }
                d.put("smsPhoneNumber", phone);
                return ok(true);
            }
            case "/sms/close":
                if (d.optString("smsPhoneNumber").isEmpty()) {
                    return code(120023, "no number is bound", null);
                }
                d.put("smsPhoneNumber", "");
                return ok(true);
            case "/backup/status":
                return ok(backupStatus(d, p.getOrDefault("types", "")));
            case "/backup/start": {
                if (!d.optBoolean("online") || d.optBoolean("wiped")) {
                    return code(18, "the phone is offline", false);
                }
                for (String type : p.getOrDefault("types", "").split(",")) {
                    if (!type.isEmpty()) {
                        d.put("backup_" + type, System.currentTimeMillis());
                    }
                }
                return ok(true);
            }
            case "/location/history":
                return ok(newestFirst(d.getJSONArray("history")));
            case "/location/delete": {
                String ids = p.getOrDefault("ids", "").replaceAll("[\\[\\] ]", "");
                JSONArray kept = new JSONArray();
                JSONArray history = d.getJSONArray("history");
                List<String> gone = java.util.Arrays.asList(ids.split(","));
                for (int i = 0; i < history.length(); i++) {
                    JSONObject entry = history.getJSONObject(i);
                    if (!gone.contains(String.valueOf(entry.getLong("id")))) {
                        kept.put(entry);
                    }
                }
                d.put("history", kept);
                return ok(true);
            }
            case "/photo/list": {
                JSONArray photos = d.getJSONArray("photos");
                if ("1".equals(p.get("type"))) {
                    JSONArray newest = new JSONArray();
                    if (photos.length() > 0) {
                        newest.put(photos.get(photos.length() - 1));
                    }
                    return ok(newest);
                }
                return ok(photos);
            }
            case "/photo/delete": {
                JSONArray kept = new JSONArray();
                JSONArray photos = d.getJSONArray("photos");
                boolean found = false;
                for (int i = 0; i < photos.length(); i++) {
                    JSONObject photo = photos.getJSONObject(i);
                    if (String.valueOf(photo.getLong("id")).equals(p.get("id"))) {
                        found = true;
                    } else {
                        kept.put(photo);
                    }
                }
                d.put("photos", kept);
                return ok(found);
            }
            case "/message/list": {
                // the app asks (type: the phone's ct flag) for the phone's side of the
                // conversation: what the phone sent (type 1), not the account's own messages
                long since = parseLong(p.get("time"));
                JSONArray out = new JSONArray();
                JSONArray messages = d.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if (m.getLong("createTime") > since && m.getInt("type") == 1) {
                        out.put(m);
                    }
                }
                return ok(out);
            }
            case "/message/reply":
                // the phone's side: its user answers the account's messages
                return ok(message(d, p.getOrDefault("content", ""), 1));
            case "/message/send": {
                if (d.optInt("locationSwitch") != 40) {
                    return code(120034, "messages go only to a lost phone", null);
                }
                JSONObject m = message(d, p.getOrDefault("content", ""), 0);
                m.put("opId", p.getOrDefault("opId", ""));
                m.put("url", p.getOrDefault("url", ""));
                m.put("flag", parseInt(p.get("flag")));
                return ok(m);
            }
            default:
                return reply(404, new JSONObject().put("error", "no route " + path));
        }
    }

    // ---- sign-in ----

    private Object[] token(Map<String, String> p) throws JSONException {
        String grant = p.getOrDefault("grant_type", "");
        if (grant.equals("password")) {
            String username = p.getOrDefault("username", "").trim();
            String password = p.getOrDefault("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return oauthError(400, "invalid_request", "account name and password are required");
            }
            JSONObject account = accountNamed(username);
            if (account == null || !account.getString("password").equals(password)) {
                return oauthError(401, "invalid_grant", "wrong account name or password");
            }
            return reply(200, issue(account));
        }
        if (grant.equals("refresh_token")) {
            JSONObject account = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
            if (account == null) {
                return oauthError(401, "invalid_grant", "stale refresh token");
            }
            return reply(200, issue(account));
        }
        return oauthError(400, "unsupported_grant_type", grant);
    }

    private JSONObject issue(JSONObject account) throws JSONException {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, new Object[]{account, System.currentTimeMillis() + tokenLifetimeMs});
        refreshTokens.put(refresh, account);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("expires_in", tokenLifetimeMs / 1000).put("token_type", "bearer")
                .put("scope", "basic").put("user_id", account.getString("id"));
    }

    private JSONObject accountNamed(String username) {
        for (JSONObject account : accounts) {
            String name = account.optString("name");
            if (username.equalsIgnoreCase(name) || username.equals(account.optString("phone"))
                    || (!username.contains("@") && name.equalsIgnoreCase(username + "@flyme.cn"))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject accountOf(String token) {
        Object[] entry = token == null ? null : tokens.get(token);
        if (entry == null) {
            return null;
        }
        if ((Long) entry[1] < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return (JSONObject) entry[0];
    }

    private static JSONObject deviceOf(JSONObject account, String id) throws JSONException {
        JSONArray devices = account.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("device").equals(id)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject publicView(JSONObject d) throws JSONException {
        JSONObject o = new JSONObject();
        String[] keys = {"device", "name", "model", "imei", "sn", "brand", "feature", "connectType", "power",
                "online", "locationSwitch", "remoteLocked", "photoSwitch", "vibrateSwitch", "soundSwitch",
                "international", "sleepSwitch", "canDelete", "version", "dmuId", "needPlayConfirm", "smsPhoneNumber"};
        for (String key : keys) {
            if (d.has(key)) {
                o.put(key, d.get(key));
            }
        }
        o.put("osSupported", d.optBoolean("osSupported", true));
        return o;
    }

    // ---- the devices ----

    /** The device carries out the command at once; what it did is what the app reads back. */
    private Object[] operate(JSONObject d, int type, String param, String origin) throws JSONException {
        boolean online = d.optBoolean("online");
        if (d.optBoolean("wiped")) {
            // a wiped phone has lost its account, and with it the phone finder service
            return code(18, "the phone finder service of this phone is off", null);
        }
        if (type == 256) {
            d.put("online", true);
            return ok(true);
        }
        if (!online) {
            return code(18, "the phone is offline", null);
        }
        long now = System.currentTimeMillis();
        int status = 1;
        switch (type) {
            case 1:
                message(d, param, 0);
                break;
            case 2:
                d.put("time", now);
                JSONArray history = d.getJSONArray("history");
                history.put(historyEntry(d));
                break;
            case 4:
                // a phone whose sound is switched off can't ring
                if (d.optBoolean("soundSwitch")) {
                    d.put("ringing", true);
                } else {
                    status = 0;
                }
                break;
            case 4096:
                status = d.optBoolean("ringing") ? 1 : 0;
                d.put("ringing", false);
                break;
            case 8:
                // a lock keeps the loss state: a locked phone that isn't lost can still be reported lost
                d.put("remoteLocked", true);
                d.put("lockTime", now);
                break;
            case 16:
                d.put("wiped", true);
                d.put("ringing", false);
                d.put("findTime", now);
                break;
            case 32:
                if (!d.optBoolean("photoSwitch")) {
                    status = 0;
                    break;
                }
                long id = nextId++;
                d.getJSONArray("photos").put(new JSONObject().put("id", id).put("type", 32)
                        .put("device", d.getString("device"))
                        .put("url", origin + "/photo/" + d.getString("device") + "/" + id + ".jpg")
                        .put("thumbNailUrl", origin + "/photo/" + d.getString("device") + "/" + id + "_s.jpg")
                        .put("createTime", now));
                break;
            case 64:
                d.put("numberKnown", true);
                break;
            case 512:
                d.put("locationSwitch", 40);
                d.put("remoteLocked", true);
                d.put("lockTime", now);
                break;
            case 1024:
                if (d.optInt("locationSwitch") != 40) {
                    return code(120024, "the phone is not reported lost", null);
                }
                d.put("locationSwitch", 10);
                d.put("remoteLocked", false);
                d.put("lockTime", now);
                break;
            case 8192:
                break;
            default:
                return code(120002, "unknown command " + type, null);
        }
        JSONObject remark = new JSONObject().put("status", status);
        if (type == 2) {
            remark.put("location", d.getDouble("latitude") + "," + d.getDouble("longitude")).put("maptype", "baidu");
        }
        if (type == 8 || type == 512 || type == 1024) {
            remark.put("status", lockState(d));
        }
        if (type == 8192) {
            remark.put("message", new JSONObject().put("roomId", "room-" + nextId++).put("requestId", param)
                    .put("helpId", d.getString("device")).put("roomUrl", "").put("status", 1).toString());
        }
        d.getJSONArray("feedbacks").put(new JSONObject().put("type", type).put("createTime", now)
                .put("remark", remark.toString()));
        return ok(true);
    }

    private JSONObject feedback(JSONObject d, int type) throws JSONException {
        JSONArray feedbacks = d.getJSONArray("feedbacks");
        for (int i = feedbacks.length() - 1; i >= 0; i--) {
            JSONObject f = feedbacks.getJSONObject(i);
            if (f.getInt("type") == type) {
                // for photos the status says whether the phone allows them
                int status = type == 32 && !d.optBoolean("photoSwitch") ? 0 : 1;
                return new JSONObject().put("type", type).put("status", status)
                        .put("remark", f.getString("remark")).put("createTime", f.getLong("createTime"));
            }
        }
        if (type == 32) {
            // whether the phone allows remote photos
            return new JSONObject().put("type", 32).put("status", d.optBoolean("photoSwitch") ? 1 : 0)
                    .put("remark", "{}");
        }
        return new JSONObject().put("type", type).put("status", 0).put("remark", "");
    }

    /** The lock row's state: 1 unlocked, 0 locked (by a lock or a loss report). */
    private static int lockState(JSONObject d) {
        return d.optBoolean("remoteLocked") ? 0 : 1;
    }

    private static JSONObject statusEntry(int kind, long time, JSONObject remark) throws JSONException {
        return new JSONObject().put("type", kind).put("createTime", time).put("remark", remark.toString());
    }

    /**
     * The status page's entries, from what the device is now: 2 where it last was, 4 whether its
     * phone finder service is on (off once wiped), 8 its lock state, 16 whether its location
     * service is on; each with the time it last changed.
     */
    private JSONObject status(JSONObject d) throws JSONException {
        long located = d.getLong("time");
        JSONArray feedbacks = new JSONArray()
                .put(statusEntry(2, located, new JSONObject().put("status", 1)
                        .put("location", d.getDouble("latitude") + "," + d.getDouble("longitude"))
                        .put("maptype", "baidu")))
                .put(statusEntry(4, d.optLong("findTime", located),
                        new JSONObject().put("status", d.optBoolean("wiped") ? 0 : 1)))
                .put(statusEntry(8, d.optLong("lockTime", located),
                        new JSONObject().put("status", lockState(d))))
                .put(statusEntry(16, located,
                        new JSONObject().put("status", d.optBoolean("locationService", true) ? 1 : 0)));
        return new JSONObject()
                .put("onlineStatus", d.optBoolean("online") ? 1 : 0)
                .put("pictureCount", d.getJSONArray("photos").length())
                .put("smsPhoneNumber", d.optString("smsPhoneNumber"))
                .put("phoneNumber", d.optBoolean("numberKnown") ? d.optString("phoneNumber") : "")
                .put("autoNumberStatus", d.optBoolean("numberKnown") ? 1 : 0)
                .put("lockStatus", d.optInt("locationSwitch"))
                .put("ringing", d.optBoolean("ringing"))
                .put("wiped", d.optBoolean("wiped"))
                .put("feedbacks", feedbacks);
    }

    private JSONArray backupStatus(JSONObject d, String types) throws JSONException {
        JSONArray items = new JSONArray();
        int order = 0;
        long now = System.currentTimeMillis();
        for (String type : types.split(",")) {
            if (type.isEmpty()) {
                continue;
            }
            String title = type.equals("contact") ? "Contacts" : type.equals("smssync") ? "Messages"
                    : type.equals("note") ? "Notes" : type;
            items.put(new JSONObject().put("type", type).put("title", title)
                    .put("status", backupState(d.optLong("backup_" + type), now)).put("order", order++));
        }
        return items;
    }

    /** 0 never backed up, 1 backing up for the first 10 s after its start, then 2 backed up. */
    private static int backupState(long started, long now) {
        return started == 0 ? 0 : now - started < 10000 ? 1 : 2;
    }

    private JSONObject message(JSONObject d, String content, int type) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject().put("id", nextId++).put("createTime", now).put("time", now)
                .put("content", content).put("status", 1).put("type", type).put("flag", 0);
        d.getJSONArray("messages").put(m);
        return m;
    }

    private JSONObject historyEntry(JSONObject d) throws JSONException {
        return historyEntry(d.getDouble("latitude"), d.getDouble("longitude"), d.getLong("time"), "baidu");
    }

    /** A place the device was located at, with its time and the map type of its coordinates. */
    private JSONObject historyEntry(double latitude, double longitude, long time, String mapType) throws JSONException {
        return new JSONObject().put("id", nextId++).put("createTime", time)
                .put("remark", new JSONObject().put("location", latitude + "," + longitude)
                        .put("maptype", mapType).toString());
    }

    /**
     * The places the data file says the device was located at before the service started
     * ("located": latitude, longitude, minutesAgo, mapType); none when it lists none.
     */
    private JSONArray pastLocations(JSONObject d, long now) throws JSONException {
        JSONArray history = new JSONArray();
        JSONArray located = d.optJSONArray("located");
        for (int i = 0; located != null && i < located.length(); i++) {
            JSONObject place = located.getJSONObject(i);
            history.put(historyEntry(place.getDouble("latitude"), place.getDouble("longitude"),
                    now - place.getLong("minutesAgo") * 60000L, place.optString("mapType", "baidu")));
        }
        return history;
    }

    /** The history as the service returns it: the newest place first. */
    private static JSONArray newestFirst(JSONArray history) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            entries.add(history.getJSONObject(i));
        }
        entries.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return new JSONArray(entries);
    }

    // ---- geocoding ----

    private JSONObject nearest(String latLon) throws JSONException {
        if (latLon == null || !latLon.contains(",")) {
            return null;
        }
        String[] parts = latLon.split(",");
        double lat = Double.parseDouble(parts[0].trim());
        double lon = Double.parseDouble(parts[1].trim());
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            double dLat = Math.toRadians(place.getDouble("latitude") - lat);
            double dLon = Math.toRadians(place.getDouble("longitude") - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /**
     * Ignores the ak parameter, which Baidu's reverse geocoder requires, refusing a request that
     * lacks a valid one.
     */
    private Object[] baiduGeocode(String location) throws JSONException {
        JSONObject place = nearest(location);
        if (place == null) {
            return reply(200, new JSONObject().put("status", 2).put("message", "bad location"));
        }
        JSONObject component = new JSONObject().put("province", place.getString("province"))
                .put("city", place.getString("city")).put("district", place.getString("district"))
                .put("street", place.getString("street")).put("street_number", place.getString("number"));
        String formatted = place.getString("province") + " " + place.getString("city") + " "
                + place.getString("district") + " " + place.getString("street") + " " + place.getString("number");
        return reply(200, new JSONObject().put("status", 0).put("result", new JSONObject()
                .put("formatted_address", formatted).put("addressComponent", component)
                .put("sematic_description", place.getString("name"))));
    }

    /**
     * Ignores any key parameter; Google's Geocoding API refuses a request without a valid key,
     * with status REQUEST_DENIED.
     */
    private Object[] googleGeocode(String latLng) throws JSONException {
        // Answers with the nearest place in places.json however far away it is; Google answers
        // with the addresses found at the point itself, or with ZERO_RESULTS where it finds none.
        JSONObject place = nearest(latLng);
        if (place == null) {
            return reply(200, new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray()));
        }
        JSONArray components = new JSONArray()
                .put(component(place.getString("number"), "street_number"))
                .put(component(place.getString("street"), "route"))
                .put(component(place.getString("district"), "sublocality"))
                .put(component(place.getString("city"), "locality"))
                .put(component(place.getString("province"), "administrative_area_level_1"));
        // One result holding only address_components, each tagged with a single type; Google's
        // results also carry formatted_address, geometry, place_id and their own types, usually
        // list several addresses for a point, and also tag locality, sublocality and
        // administrative-area components as political.
        return reply(200, new JSONObject().put("status", "OK").put("results",
                new JSONArray().put(new JSONObject().put("address_components", components))));
    }

    private static JSONObject component(String name, String type) throws JSONException {
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0L;
        }
    }
}
