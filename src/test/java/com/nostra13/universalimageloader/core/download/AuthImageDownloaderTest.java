/*
 * Runs AuthImageDownloader against an in-process HttpServer that logs every query string. The
 * server answers 200 with three bytes only when the query carries "access_token=tok-1" or the path
 * is under /public/, and answers 403 otherwise. The tests set static credentials and build URLs
 * with buildUrl. They then read the stream from getStream and check the logged query. tearDown
 * clears the credentials, because they are static and would carry over to later tests.
 */
package com.nostra13.universalimageloader.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo downloads: the account's token on each request but the public ones, the channel key
 * on the built address, and a refused image failing its load.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthImageDownloaderTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test thread, so additions are
     * synchronized.
     */
    private final List<String> queries = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            synchronized (queries) {
                queries.add(query);
            }
            boolean allowed = query != null && query.contains("access_token=tok-1");
            // Paths under /public/ are served whatever the query, so that test depends only on the
            // client leaving the token off.
            if (exchange.getRequestURI().getPath().startsWith("/public/")) {
                allowed = true;
            }
            // The success body is exactly 3 bytes, so length() returning 3 shows the image itself
            // came back, not the error JSON.
            byte[] body = allowed ? new byte[]{1, 2, 3} : "{\"error\":\"refused\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(allowed ? 200 : 403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        AuthImageDownloader.setCredentials(null, null, null, null);
    }

    private static int length(InputStream in) throws IOException {
        // Reads to the end and closes the stream, so each test also checks that the body can be
        // read through.
        try (InputStream stream = in) {
            int n = 0;
            while (stream.read() != -1) {
                n++;
            }
            return n;
        }
    }

    @Test
    public void anAccountPhotoCarriesTheTokenAndItsKey() throws IOException {
        AuthImageDownloader.setCredentials("1001", "tok-1", "client", "secret");
        String url = AuthImageDownloader.buildUrl(base + "/photo/dev/7_s.jpg", "1001.7.2");
        // buildUrl only adds to the address, so the plain address stays a prefix.
        assertTrue("the cache finds it by its plain address", url.startsWith(base + "/photo/dev/7_s.jpg"));
        AuthImageDownloader downloader = new AuthImageDownloader(RuntimeEnvironment.getApplication());
        assertEquals(3, length(downloader.getStream(url, null)));
        // The exact query shows the key first and the token second, both added by the client.
        assertEquals("key=1001.7.2&access_token=tok-1", queries.get(0));
    }

    @Test
    public void aPublicImageGoesWithoutTheToken() throws IOException {
        AuthImageDownloader.setCredentials("1001", "tok-1", "client", "secret");
        AuthImageDownloader downloader = new AuthImageDownloader(RuntimeEnvironment.getApplication());
        assertEquals(3, length(downloader.getStream(base + "/public/icon.png", Boolean.FALSE)));
        // A null query means neither the token nor a key was sent for a public image.
        assertNull(queries.get(0));
        // With a null key, buildUrl returns the address unchanged.
        assertEquals(base + "/public/icon.png", AuthImageDownloader.buildUrl(base + "/public/icon.png", null));
    }

    @Test
    public void aRefusedImageFailsItsLoad() {
        // "tok-other" does not match the server's "tok-1", so the server answers 403.
        AuthImageDownloader.setCredentials("1001", "tok-other", "client", "secret");
        AuthImageDownloader downloader = new AuthImageDownloader(RuntimeEnvironment.getApplication());
        try {
            length(downloader.getStream(AuthImageDownloader.buildUrl(base + "/photo/dev/7.jpg", "1001.7.1"), null));
            fail("a refused image gives no stream");
        } catch (IOException expected) {
            // The request did reach the server, so the failure comes from the 403 reply and not
            // from a request that was never sent.
            assertFalse(queries.isEmpty());
        }
    }
}
