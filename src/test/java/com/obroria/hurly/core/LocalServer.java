/*
 * Test HTTP server that answers each path with a preset status and body and records every
 * request's path, body and Cookie header. Constructing it points RequestSender at its own URL and
 * makes AsyncTask background work run inline, so tests get network replies by idling the main
 * looper. Tests set replies with answer, inspect requests or last, and close it when done.
 */
package com.obroria.hurly.core;

import com.obroria.hurly.core.tag.TagCategoryLoader;
import com.obroria.hurly.core.util.http.RequestSender;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** HTTP server on 127.0.0.1 (ephemeral port) that records requests; starting it resets HurlyCore's statics. */
public final class LocalServer implements AutoCloseable {
    /**
     * cookie is null when the request carried no Cookie header.
     */
    public record Request(String path, String body, String cookie) {}

    /**
     * Copy-on-write because the server thread adds entries while the test thread reads them.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * Maps a path to a {status, body} pair, which handle casts back to Integer and String.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        HurlyCore.session = null;
        HurlyCore.mainHandler = null;
        HurlyCore.historyCache = null;
        HurlyCore.tagStore = null;
        HurlyCore.historyLoaded = false;
        HurlyCore.sessionListener = null;
        TagCategoryLoader.url = null;
        RequestSender.useDevServer = false;
        // Set after start, so url already holds the bound port.
        RequestSender.baseUrl = url();
        // doInBackground runs inline; onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
    }

    public Request last() {
        // Throws IndexOutOfBoundsException when no request has arrived yet.
        return requests.get(requests.size() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(path, body, exchange.getRequestHeaders().getFirst("Cookie")));
        // Paths with no answer get 404 and an empty body.
        Object[] answer = answers.getOrDefault(path, new Object[] {404, ""});
        byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer the response has no body; otherwise the exact byte count
        // is sent.
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
