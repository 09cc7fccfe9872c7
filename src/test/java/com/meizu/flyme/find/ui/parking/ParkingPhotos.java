/*
 * Shared helpers for the parking photo tests. jpeg builds a small valid image, pictureFile puts it
 * in a temp file the way a picker returns one, and upload posts it as a form straight to the
 * server. await polls a condition while advancing Robolectric's main looper, so that UI callbacks
 * run during the wait.
 */
package com.meizu.flyme.find.ui.parking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Helpers of the parking photo tests: a picture, one put on the stand-in service, waiting. */
public final class ParkingPhotos {
    private ParkingPhotos() {
    }

    public static byte[] jpeg() throws Exception {
        // A blank 32 by 24 RGB image is enough, since the tests only count photos and never
        // inspect pixels.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A picture in a file, as a picker would hand it back. */
    public static File pictureFile(String name) throws Exception {
        File file = File.createTempFile(name, ".jpg");
        // Removed when the JVM exits, so repeated runs leave no temp pictures behind.
        file.deleteOnExit();
        Files.write(file.toPath(), jpeg());
        return file;
    }

    /** Uploads a photo of the car to the stand-in service, as another phone would. */
    public static void upload(int port, String vin, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/parking/photo/upload")
                .openConnection();
        c.setDoOutput(true);
        // The Base64 text is URL-encoded because '+', '/' and '=' would otherwise be changed by
        // form decoding on the server; shootTime is a fixed value because no test reads it.
        String form = "vin=" + vin + "&type=" + type + "&shootTime=1700000000000&content="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(jpeg()), "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getResponseCode sends the request and reads the status, so any status other than 200
        // fails the calling test at once.
        if (c.getResponseCode() != 200) {
            throw new AssertionError("upload refused: " + c.getResponseCode());
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 15 s of wall time, so a condition that never holds fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the paused main looper by 100 ms, which runs posted and delayed
            // UI work. The 10 ms real sleep lets background threads such as HTTP calls make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
