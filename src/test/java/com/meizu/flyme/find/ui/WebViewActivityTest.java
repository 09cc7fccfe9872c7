package com.meizu.flyme.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.stub.server.FindServer;
import com.meizu.flyme.find.util.ServerUrls;
import com.meizu.common.widget.EmptyView;
import com.meizu.widget.dialog.LossInformationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web page screen: a page from the stand-in service, and the offline view without a network. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Passed as the "uri" extra. The test expects its path, thread-111296-1-1.html, to be loaded
     * from the local server.
     */
    private static final String SUCCESS_CASES = "http://forum.example/thread-111296-1-1.html";
    private int port;

    @Before
    public void setUp() throws Exception {
        port = FindServer.start(0);
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, the reverse order of setUp.
        System.clearProperty(ServerUrls.PROPERTY);
        FindServer.stop();
    }

    private WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("uri", url).putExtra("title", "Success stories");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Idling runs work posted during creation, such as the page load, before getLastLoadedUrl
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Checks for 200 before reading, since getInputStream throws IOException for error codes
        // of 400 and above. The loop ends when read returns -1, and the bytes are decoded as
        // UTF-8.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensThePageFromTheStandInService() throws Exception {
        WebViewActivity activity = open(SUCCESS_CASES);
        WebView webView = activity.findViewById(R.id.fn);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + port + "/thread-111296-1-1.html", loaded);
        assertTrue(fetch(loaded).contains("Phone finder success stories"));
        EmptyView offline = activity.findViewById(R.id.gb);
        // When online, R.id.gb may be missing from the layout (null) or present but not visible.
        // Either passes.
        assertTrue(offline == null || offline.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theLossDialogsLinksOpenPagesOfTheStandIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host Activity receives each link's started intent. getNextStartedActivity
        // removes the intent it returns, so each loop pass reads the intent from its own click,
        // which is then replayed into WebViewActivity.
        LossInformationDialog dialog = new LossInformationDialog(host, null);
        dialog.show();
        for (int link : new int[]{R.id.tv_call_bank, R.id.tv_wechat}) {
            dialog.findViewById(link).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // fetch asserts the stand-in serves it (200)
            assertTrue(fetch(shadowOf((WebView) page.findViewById(R.id.fn)).getLastLoadedUrl()).contains("<title>"));
        }
    }

    @Test
    public void theForumThreadScreenLoadsFromTheStandIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadWebActivity.class)
                .putExtra("uri", "http://forum.example/thread-196170-1-1.html").putExtra("title", "Call your bank");
        LoadWebActivity activity = Robolectric.buildActivity(LoadWebActivity.class, intent).setup().get();
        // LoadWebActivity uses its own WebView id. The URL is read right after setup, without
        // idling the looper.
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + port + "/thread-196170-1-1.html", loaded);
        assertTrue(fetch(loaded).contains("Call your bank"));
    }

    @Test
    public void withoutANetworkShowsTheOfflineViewAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that checks getActiveNetworkInfo sees the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = open(SUCCESS_CASES);
        WebView webView = activity.findViewById(R.id.fn);
        // null means loadUrl was never called on this WebView.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        EmptyView offline = activity.findViewById(R.id.gb);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertFalse(webView.getVisibility() == View.VISIBLE);
    }
}
