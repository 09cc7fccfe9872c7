// Stands in for the maker's find service's car calls (binding a car by its VIN), as paths added
// to the stand-in find service (FindServer): install() registers them on the running server.
package com.meizu.flyme.find.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CarHandler {
    /** VINs are 17 letters and digits, without I, O and Q. */
    static final String VIN_PATTERN = "[A-HJ-NPR-Z0-9]{17}";

    private static final List<String> sBound = new ArrayList<>();
    private static int sRequests;

    private CarHandler() {
    }

    /** Adds the car paths to the running stand-in service. */
    public static synchronized void install(HttpServer server) {
        sBound.clear();
        sRequests = 0;
        server.createContext("/car/", CarHandler::handle);
    }

    public static synchronized void install() {
        install(FindServer.httpServer());
    }

    /** Car requests answered since install. */
    public static synchronized int requestCount() {
        return sRequests;
    }

    /** The VINs bound so far. */
    public static synchronized List<String> boundVins() {
        return new ArrayList<>(sBound);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        Map<String, String> form = FindServer.params(exchange);
        if ("/car/bind".equals(exchange.getRequestURI().getPath())) {
            String vin = form.getOrDefault("vin", "");
            if (vin.matches(VIN_PATTERN)) {
                synchronized (CarHandler.class) {
                    if (!sBound.contains(vin)) {
                        sBound.add(vin);
                    }
                }
                status = 200;
                body = "{\"code\":200,\"value\":{\"vin\":\"" + vin + "\",\"keyType\":\""
                        + form.getOrDefault("keyType", "") + "\"}}";
            } else {
                status = 400;
                body = "{\"code\":400,\"message\":\"invalid vin\"}";
            }
            // the service's log of a bind, which the car API test screen doesn't show
            System.out.println("   (service) /car/bind vin=" + vin + " -> " + status);
        } else {
            status = 404;
            body = "{\"code\":404}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        synchronized (CarHandler.class) {
            sRequests++;
        }
    }

}
