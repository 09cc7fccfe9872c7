// Stands in for the maker's find service's parking photo calls (list, upload, delete the photos of
// a parked car, at most 6 per VIN, and serve each one), as paths added to the stand-in find service
// (FindServer): install() registers them on the running server.
package com.meizu.flyme.find.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ParkingPhotoHandler {
    /** The most photos one car keeps. */
    static final int MAX_PHOTOS = 6;

    private static final class Photo {
        String id;
        String vin;
        String type;
        long shootTime;
        String pno;
        byte[] content;
    }

    private static final Map<String, Photo> sPhotos = new LinkedHashMap<>();
    private static int sNextId;
    private static int sRequests;

    private ParkingPhotoHandler() {
    }

    /** Adds the parking photo paths to the running stand-in service. */
    public static synchronized void install(HttpServer server) {
        sPhotos.clear();
        sNextId = 1;
        sRequests = 0;
        server.createContext("/parking/photo/", ParkingPhotoHandler::handle);
    }

    public static synchronized void install() {
        install(FindServer.httpServer());
    }

    /** Parking photo requests answered since install. */
    public static synchronized int requestCount() {
        return sRequests;
    }

    /** The ids of the photos a car holds, in upload order. */
    public static synchronized List<String> photoIds(String vin) {
        List<String> ids = new ArrayList<>();
        for (Photo p : sPhotos.values()) {
            if (p.vin.equals(vin)) {
                ids.add(p.id);
            }
        }
        return ids;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            Map<String, String> form = FindServer.params(exchange);
            synchronized (ParkingPhotoHandler.class) {
                if (path.startsWith("/parking/photo/file/") && path.endsWith(".jpg")) {
                    String id = path.substring("/parking/photo/file/".length(), path.length() - 4);
                    Photo p = sPhotos.get(id);
                    if (p == null) {
                        status = 404;
                        bytes = "{\"code\":404}".getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = "image/jpeg";
                        bytes = p.content;
                    }
                } else {
                    JSONObject reply = route(path, form, exchange.getRequestHeaders().getFirst("Host"));
                    status = reply.getInt("code");
                    bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
                sRequests++;
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            bytes = ("{\"code\":400,\"message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject route(String path, Map<String, String> form, String host) throws JSONException {
        String vin = form.getOrDefault("vin", "");
        switch (path) {
            case "/parking/photo/list": {
                if (!vin.matches(CarHandler.VIN_PATTERN)) {
                    return new JSONObject().put("code", 400).put("message", "invalid vin");
                }
                JSONArray list = new JSONArray();
                for (Photo p : sPhotos.values()) {
                    if (p.vin.equals(vin)) {
                        list.put(new JSONObject().put("id", p.id).put("type", p.type)
                                .put("shootTime", p.shootTime).put("pno", p.pno)
                                .put("url", "http://" + host + "/parking/photo/file/" + p.id + ".jpg"));
                    }
                }
                return new JSONObject().put("code", 200).put("value", list);
            }
            case "/parking/photo/upload": {
                if (!vin.matches(CarHandler.VIN_PATTERN)) {
                    return new JSONObject().put("code", 400).put("message", "invalid vin");
                }
                byte[] content = Base64.getDecoder().decode(form.getOrDefault("content", ""));
                if (content.length == 0) {
                    return new JSONObject().put("code", 400).put("message", "empty photo");
                }
                if (photoIds(vin).size() >= MAX_PHOTOS) {
                    return new JSONObject().put("code", 409).put("message", "photo limit reached");
                }
                Photo p = new Photo();
                p.id = String.valueOf(sNextId++);
                p.vin = vin;
                p.type = form.getOrDefault("type", "custom");
                p.shootTime = Long.parseLong(form.getOrDefault("shootTime", "0"));
                p.pno = form.getOrDefault("pno", "");
                p.content = content;
                sPhotos.put(p.id, p);
                return new JSONObject().put("code", 200).put("value", new JSONObject().put("id", p.id));
            }
            case "/parking/photo/delete": {
                if (sPhotos.remove(form.getOrDefault("id", "")) == null) {
                    return new JSONObject().put("code", 404).put("message", "no such photo");
                }
                return new JSONObject().put("code", 200);
            }
            default:
                return new JSONObject().put("code", 404);
        }
    }

}
