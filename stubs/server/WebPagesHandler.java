// Stand-in for the web pages the app opens in its web page screens (forum threads of the maker's community,
// the account centre, the chat service's account freeze): served by path from the stand-in find-phone
// service on loopback.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebPagesHandler implements HttpHandler {
    private final Map<String, String[]> pages = new LinkedHashMap<>();

    public WebPagesHandler() {
        pages.put("/thread-111296-1-1.html", new String[]{"Phone finder success stories",
                "People who found their lost phones with the phone finder tell how."});
        pages.put("/thread-196170-1-1.html", new String[]{"Call your bank",
                "After losing a phone, call your bank to freeze the cards and payment accounts bound to it."});
        pages.put("/fac.html", new String[]{"Account Center",
                "Manage your account, its data and the consents you gave."});
        // an address with no path, which the service's catch-all hands over
        pages.put("/", new String[]{"Freeze the chat account",
                "Freeze the chat account signed in on the lost phone, so that nobody can use it."});
    }

    /** Serves every page on this server, by its path. */
    public static void register(HttpServer server) {
        WebPagesHandler handler = new WebPagesHandler();
        for (String path : handler.pages.keySet()) {
            if (!path.equals("/")) server.createContext(path, handler);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] page = pages.get(exchange.getRequestURI().getPath());
        byte[] body;
        int status;
        if (page == null || !"GET".equals(exchange.getRequestMethod())) {
            status = 404;
            body = "<html><body><h1>Not found</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = ("<html><head><title>" + page[0] + "</title></head><body><h1>" + page[0] + "</h1><p>"
                    + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
