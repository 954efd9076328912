// Stand-in for the Jelly app's own backend (the replacement server): one request and its answer, cookies, multipart.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Http {
    /** Thrown by a handler to answer with a status and an empty JSON body. */
    public static final class Status extends RuntimeException {
        final int code;
        public Status(int code) { super(null, null, false, false); this.code = code; }
    }

    /** A part of a multipart/form-data body. */
    public static final class Part {
        public String name, filename, contentType;
        public byte[] data;
        public String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    public final HttpExchange ex;
    public final String method;
    /** The path below the handler's prefix, without leading slash. */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final byte[] body;
    private Map<String, Object> json;
    boolean answered;

    Http(HttpExchange ex, String path) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.body = ex.getRequestBody().readAllBytes();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public String q(String k) { return query.getOrDefault(k, ""); }

    /** The JSON object in the body (the app sends one on every verb, GET and DELETE included); {} when none. */
    public Map<String, Object> json() {
        if (json == null) {
            try { json = Json.obj(new String(body, StandardCharsets.UTF_8)); }
            catch (RuntimeException e) { throw new Status(400); }
        }
        return json;
    }

    /** Value of cookie NAME in the Cookie header, or null. */
    public String cookie(String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String c : header.split(";\\s*")) {
                if (c.startsWith(name + "=")) return c.substring(name.length() + 1);
            }
        }
        return null;
    }

    public void header(String k, String v) { ex.getResponseHeaders().add(k, v); }

    public void send(int status, Object jsonValue) throws IOException {
        sendBytes(status, jsonValue == null ? new byte[0] : Json.write(jsonValue).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public void text(int status, String text) throws IOException {
        sendBytes(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    public void sendBytes(int status, byte[] data, String type) throws IOException {
        answered = true;
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = status == 204 || "HEAD".equals(method);
        ex.sendResponseHeaders(status, empty ? -1 : data.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) { os.write(data); }
        }
        ex.close();
    }

    /** Parts of a multipart/form-data body, by part name. */
    public Map<String, Part> multipart() {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Part> parts = new LinkedHashMap<>();
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) p.contentType = line.substring(13).trim();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                }
            }
            int dataEnd = next - 2; // CRLF before the next boundary
            p.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, dataEnd));
            if (p.name != null) parts.put(p.name, p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
