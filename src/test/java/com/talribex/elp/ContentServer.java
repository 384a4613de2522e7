/*
 * Runs a local HTTP server for tests on the port of the app's content_server_url. It answers each
 * path from a map of names to bytes. zip builds archive bodies from text, and waitFor steps the
 * main looper until a condition holds. close stops the server without delay.
 */
package com.talribex.elp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;
import com.talribex.elp.elp360.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/** The content server on the port that the app's setting names, serving the given files. */
public class ContentServer implements AutoCloseable {
    public final String url = RuntimeEnvironment.getApplication().getString(R.string.content_server_url);
    private final HttpServer server;

    public ContentServer(Map<String, byte[]> files) throws IOException {
        // The server binds to localhost on the URL's port, and the URL's host is not used.
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            // The leading slash is cut, so a request for /a/b.zip looks up the key "a/b.zip"; the
            // query string is not part of the key.
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            // A length of -1 tells the server there is no body, which the 404 case uses.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A zip of the given names and texts, in pairs. */
    public static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Even indexes are entry names and odd ones their UTF-8 text, so zip("a.txt", "hi")
            // gives one entry a.txt of two bytes.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms make the ten seconds; the assert then fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
