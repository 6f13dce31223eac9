package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the app's servers. The app reaches it through the system property
 * bratarel.server (e.g. http://127.0.0.1:8765): shop API and H5 pages under /shop, ads and
 * infrastructure under /ads, membership under /membership, system articles under /system, points
 * pages under /points, finance under /finance. Every API answer is HTTP 200 with the envelope
 * {statusCode, message, timestamp, data}.
 *
 * In tests: {@code StubServer s = new StubServer(0).start(); ... s.url() ... s.stop();}
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;

    private final int port;
    private final Store store = new Store();
    private final Router router = new Router();
    private HttpServer server;
    private ExecutorService executor;
    private boolean verbose;

    public StubServer(int port) {
        this.port = port;
        MembershipApi.register(router, store);
        ShopApi.register(router, store);
        CartApi.register(router, store);
        AdsApi.register(router, store);
        Pages.register(router, store);
        MeApi.register(router, store);
        AddressApi.register(router, store);
        CouponApi.register(router, store);
        OrderApi.register(router, store);
        GroupBuyApi.register(router, store);
        AfterSaleApi.register(router, store);
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the bratarel.server system property. */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store store() {
        return store;
    }

    /** Logs every request to stdout. */
    public StubServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Router.Route route = router.find(r.method, r.path);
            int code = 200;
            String message = "OK";
            Object data = null;
            synchronized (store) {
                try {
                    if (route == null) {
                        throw new Router.ApiError(404, "No such endpoint: " + r.method + " " + r.path);
                    }
                    r.session = store.session(r.sessionId);
                    r.member = r.session == null ? null : store.memberById(r.session.memberId);
                    if (route.access != Router.Access.PUBLIC && r.sessionId != null && r.session == null) {
                        throw new Router.ApiError(401, "Unknown session, please sign in again");
                    }
                    if (route.access == Router.Access.MEMBER && r.member == null) {
                        throw new Router.ApiError(403, "Please sign in first");
                    }
                    data = route.handler.handle(r);
                } catch (Router.ApiError e) {
                    code = e.code;
                    message = e.getMessage();
                }
            }
            if (verbose) {
                System.out.println("[stub-server] " + r.method + " " + ex.getRequestURI() + " -> " + code);
            }
            if (data instanceof Router.Page) {
                Router.Page page = (Router.Page) data;
                send(ex, page.contentType, page.bytes);
            } else {
                send(ex, "application/json; charset=utf-8", envelope(code, message, data, r.base));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json; charset=utf-8", envelope(500, "Server error: " + e, null, ""));
        } finally {
            ex.close();
        }
    }

    private static byte[] envelope(int code, String message, Object data, String base) {
        JsonObject env = new JsonObject();
        env.addProperty("statusCode", code);
        env.addProperty("message", message);
        env.addProperty("timestamp", System.currentTimeMillis());
        if (data != null) {
            env.add("data", Json.localize(Json.GSON.toJsonTree(data), base));
        }
        return Json.GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Start command: port from the first argument, default 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = new StubServer(port).verbose(true).start();
        System.out.println("[stub-server] listening on " + s.url());
        System.out.println("[stub-server] seed member: " + Store.SEED_MOBILE + " / " + Store.SEED_PASSWORD);
    }
}
