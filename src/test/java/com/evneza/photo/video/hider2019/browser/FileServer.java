/*
 * Each add registers a handler for one path on a server bound to a free port. Every request goes
 * through serve, which logs its Range header, picks the start offset, and either sends the rest of
 * the body or plays out the stalled transfer. Tests read ranges to see what a client asked for,
 * and count down release, or call stop, to let a stalled response end.
 */
package com.evneza.photo.video.hider2019.browser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Serves files on 127.0.0.1 for the download tests. A request with "Range: bytes=N-" gets the
 * rest from N (206). A file added with stallAfter sends that many bytes in eight steps of
 * stepMillis (past the service's one-second progress ticks), then waits for release and ends the
 * response short. With sendLength false the responses carry no length (chunked).
 */
public class FileServer {
    /**
     * Gets one entry per request, the string "null" when no Range header was sent; copy-on-write
     * because handler threads add entries while the test reads them.
     */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * One count-down frees every stalled response at once; a latch cannot be reset, so one
     * FileServer holds one stall.
     */
    public final CountDownLatch release = new CountDownLatch(1);
    public int stepMillis = 400;
    public boolean sendLength = true;
    private final HttpServer server;

    public FileServer() throws IOException {
        // Port 0 lets the system pick a free port, which add reads back into each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a stalled response does not hold up
        // the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String add(String name, byte[] body) {
        return add(name, body, -1);
    }

    public String add(String name, final byte[] body, final int stallAfter) {
        server.createContext("/" + name, ex -> serve(ex, body, stallAfter));
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private void serve(HttpExchange ex, byte[] body, int stallAfter) throws IOException {
        try {
            // no two requests end in the same millisecond (ImageListActivity names files by it)
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        // Drops every non-digit, so "bytes=1024-" gives 1024.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // A length of 0 makes HttpServer send the body chunked; a range of 1024 on a 4096-byte
        // body gives a length of 3072.
        ex.sendResponseHeaders(range == null ? 200 : 206, sendLength ? body.length - from : 0);
        OutputStream out = ex.getResponseBody();
        try {
            if (range == null && stallAfter >= 0) {
                for (int i = 0; i < 8; i++) {
                    // Step i starts at i*stallAfter/8 and sends stallAfter/8 bytes; with
                    // stallAfter 800 that is 100 bytes at 0, 100, ..., 700.
                    out.write(body, i * stallAfter / 8, stallAfter / 8);
                    out.flush();
                    Thread.sleep(stepMillis);
                }
                // The wait ends at release or after 20 seconds, whichever comes first.
                release.await(20, TimeUnit.SECONDS);
                // Closing while the stream is unfinished ends the response short of its declared
                // length.
                ex.close();
                return;
            }
            out.write(body, from, body.length - from);
            out.close();
        } catch (InterruptedException e) {
            ex.close();
        } catch (IOException ignored) {
            ex.close();
        }
    }

    public static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Each byte depends on its index, so a part sent from the wrong offset does not match.
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    public void stop() {
        release.countDown();
        // Counting down first frees stalled handlers before the server shuts.
        server.stop(0);
    }
}
