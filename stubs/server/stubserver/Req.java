package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request as the handlers see it. Query parsing is lenient: "?&", "??", repeated keys,
 * comma lists and the literal text "null" (read as absent); keys match without case.
 */
final class Req {
    final String method;
    final String path;
    /** http://host:port as the client addressed this server. */
    final String base;
    final byte[] body;
    final String contentType;
    private final Map<String, List<String>> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private JsonObject json;

    /** Session id sent in the SessionId header, else in the sessionId query parameter. */
    final String sessionId;
    Store.Session session;
    Store.Member member;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("[&?]")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!key.isEmpty()) {
                    query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
                }
            }
        }
        body = readAll(ex.getRequestBody());
        contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String header = ex.getRequestHeaders().getFirst("SessionId");
        sessionId = header != null && !header.isEmpty() ? header : q("sessionId");
    }

    /** First usable value of a query parameter, or null. */
    String q(String name) {
        List<String> values = qs(name);
        return values.isEmpty() ? null : values.get(0);
    }

    /** All values of a repeated and/or comma-separated parameter, without empty ones and "null". */
    List<String> qs(String name) {
        List<String> out = new ArrayList<>();
        for (String value : query.getOrDefault(name, new ArrayList<>())) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty() && !"null".equals(part.trim())) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    long qLong(String name, long fallback) {
        try {
            String v = q(name);
            return v == null ? fallback : Long.parseLong(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    List<Long> qLongs(String name) {
        List<Long> out = new ArrayList<>();
        for (String v : qs(name)) {
            try {
                out.add(Long.parseLong(v));
            } catch (NumberFormatException ignored) {
                // a stray value is skipped
            }
        }
        return out;
    }

    boolean qBool(String name, boolean fallback) {
        String v = q(name);
        return v == null ? fallback : Boolean.parseBoolean(v);
    }

    /** The JSON body as an object; empty when there is none or it is not JSON. */
    JsonObject json() {
        if (json == null) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
            }
        }
        return json;
    }

    /** A body string under the first of the given keys present (keys match without case). */
    String b(String... names) {
        for (String name : names) {
            for (Map.Entry<String, JsonElement> entry : json().entrySet()) {
                JsonElement v = entry.getValue();
                if (entry.getKey().equalsIgnoreCase(name) && v != null && v.isJsonPrimitive()) {
                    return v.getAsString();
                }
            }
        }
        return null;
    }

    JsonObject bObj(String name) {
        JsonElement v = json().get(name);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
