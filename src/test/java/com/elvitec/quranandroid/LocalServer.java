/*
 * Runs a JDK HttpServer on a free loopback port with one handler for every path. Each request's
 * path is added to asked, waits on hold if set, then is answered from bodies with its code from
 * codes, or with 404 and no body when nothing was put. The put overloads store a response and
 * return the server for chaining. close releases any held request before stopping.
 */
package com.elvitec.quranandroid;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

/** A small HTTP server on 127.0.0.1 for tests: serves the bodies put under a path and keeps the paths asked for. */
public class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public final List<String> asked = new CopyOnWriteArrayList<>();
    /** While set and not counted down, requests wait before they are answered (a slow transfer). */
    public volatile CountDownLatch hold;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // Reads hold once, so a latch swapped in later does not affect a request already
            // waiting.
            CountDownLatch wait = hold;
            if (wait != null) {
                try {
                    wait.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = bodies.get(path);
            int code = body == null ? 404 : codes.getOrDefault(path, 200);
            if (body == null) {
                body = new byte[0];
            }
            // A length of -1 sends no body; a put with an empty body therefore also goes out
            // without one, but with its stored code.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public LocalServer put(String path, byte[] body) {
        return put(path, 200, body);
    }

    public LocalServer put(String path, String body) {
        return put(path, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer put(String path, int code, byte[] body) {
        bodies.put(path, body);
        codes.put(path, code);
        return this;
    }

    @Override
    public void close() {
        // Counting down frees handler threads blocked on the latch before stop(0).
        if (hold != null) {
            hold.countDown();
        }
        server.stop(0);
    }
}
