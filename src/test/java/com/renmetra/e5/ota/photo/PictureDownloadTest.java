/*
 * Checks that FMPhoto.downloadBitmap returns null, and leaves no cache file, when a local HTTP
 * server answers with bytes that are not an image. NATIVE graphics makes Robolectric decode with
 * real native code, so the text body really fails to decode.
 */
package com.renmetra.e5.ota.photo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.renmetra.e5.component.ApplicationGlobal;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDownloadTest {

    @Test
    public void aPictureThatDoesNotDecodeIsNotCached() throws Exception {
        // Port 0 lets the system pick a free port, which the URL below reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "not a picture".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Deleted first so that a file left by an earlier run cannot be mistaken for one
            // written by this download.
            File cached = new File(ApplicationGlobal.androidFileName_, "26CC0000.jpg");
            cached.delete();
            assertNull(FMPhoto.downloadBitmap("http://127.0.0.1:" + server.getAddress().getPort() + "/pictures/26CC0000.jpg"));
            assertFalse(cached.exists());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
