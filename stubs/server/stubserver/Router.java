package stubserver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Method + path -> handler. Paths are matched without case (the app sends both /Api and /API);
 * a path ending in "/*" matches everything below it.
 */
final class Router {

    /** PUBLIC ignores the session; SESSION answers 401 to an unknown one; MEMBER also needs a signed-in member. */
    enum Access { PUBLIC, SESSION, MEMBER }

    interface Handler {
        /** Returns the envelope's data (any Gson-able value, or null), or a {@link Page}. */
        Object handle(Req r);
    }

    /** A non-200 statusCode answer (still HTTP 200 with the envelope). */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A raw answer (HTML page, image) sent without the envelope. */
    static final class Page {
        final String contentType;
        final byte[] bytes;

        Page(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();

    /** methods may list several, e.g. "POST|DELETE". */
    Router add(String methods, String path, Access access, Handler handler) {
        for (String method : methods.split("\\|")) {
            routes.put(key(method, path), new Route(access, handler));
        }
        return this;
    }

    Route find(String method, String path) {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Route route = routes.get(key(method, p));
        for (int cut = p.lastIndexOf('/'); route == null && cut > 0; cut = p.lastIndexOf('/', cut - 1)) {
            route = routes.get(key(method, p.substring(0, cut) + "/*"));
        }
        return route;
    }

    private static String key(String method, String path) {
        return method.toUpperCase(Locale.ROOT) + " " + path.toLowerCase(Locale.ROOT);
    }
}
