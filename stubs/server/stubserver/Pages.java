package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Router.Access.PUBLIC;

/** Web pages (shop home and product pages, points, finance) and images under /img/. */
final class Pages {
    private static final Map<String, byte[]> generated = new ConcurrentHashMap<>();

    private Pages() {
    }

    static void register(Router router, Store store) {
        Router.Handler home = r -> home(r, store.catalogue);
        router.add("GET", "/shop", PUBLIC, home)
                .add("GET", "/shop/index.html", PUBLIC, home)
                .add("GET", "/shop/product.html", PUBLIC, r -> product(r, store.catalogue))
                .add("GET", "/points/*", PUBLIC, r -> html("Points", "<p>Your points: 0</p>"))
                .add("GET", "/finance", PUBLIC, r -> html("Finance", "<p>No finance products yet.</p>"))
                .add("GET", "/finance/*", PUBLIC, r -> html("Finance", "<p>No finance products yet.</p>"))
                .add("GET", "/img/*", PUBLIC, r -> image(r.path.substring("/img/".length()), store));
    }

    /**
     * The JSON that ProxyBridge.showNativePage parses: {callback, data} where data is itself a
     * JSON string {target, parameters}.
     */
    static String nativePageJson(String target, Map<String, Object> parameters) {
        String data = Json.GSON.toJson(Json.obj("target", target, "parameters", parameters));
        return Json.GSON.toJson(Json.obj("callback", "nativeShown", "data", data));
    }

    private static String nativeLink(String id, String text, String target, Map<String, Object> parameters) {
        String json = nativePageJson(target, parameters).replace("&", "&amp;").replace("'", "&#39;");
        return "<a id=\"" + id + "\" href=\"#\" data-native='" + json + "' onclick=\"return showNative(this)\">" + text + "</a>";
    }

    private static Router.Page home(Req r, Catalogue c) {
        boolean deals = "deals".equals(r.q("tab"));
        List<Catalogue.Product> products = new ArrayList<>(c.products);
        products.sort(deals ? Comparator.comparing(p -> p.sellingPrice) : Comparator.comparingLong(p -> -p.shelfOrder));
        StringBuilder body = new StringBuilder("<p>")
                .append(nativeLink("native-link", "All tea", "Products", Json.obj("categoryId", 11L)))
                .append("</p><ul>");
        for (Catalogue.Product p : products.subList(0, Math.min(6, products.size()))) {
            body.append("<li><a class=\"product\" href=\"/shop/product.html?id=").append(p.id).append("\"><img src=\"")
                    .append(p.image(0)).append("\" width=\"48\" height=\"48\"/> ").append(p.name)
                    .append(" &yen;").append(p.sellingPrice).append("</a></li>");
        }
        return html(deals ? "Life Shop deals" : "Life Shop", body.append("</ul>").toString());
    }

    private static Router.Page product(Req r, Catalogue c) {
        Catalogue.Product p = ShopApi.found(c.product(r.qLong("id", 0)), "product");
        return html(p.name, "<img src=\"" + p.image(0) + "\" width=\"160\" height=\"160\"/><p>" + p.title
                + "</p><p>&yen;" + p.sellingPrice + "</p><p>"
                + nativeLink("native-link", "Open in the app", "ProductDetails", Json.obj("id", p.id)) + "</p>");
    }

    private static Router.Page html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width\"/><title>" + title + "</title><script>"
                + "function nativeShown(result) {}"
                + "function showNative(a) { if (window.proxyBridge) window.proxyBridge.showNativePage(a.getAttribute('data-native')); return false; }"
                + "</script></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Router.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** An uploaded file, else a generated solid square whose colour depends on the name. */
    private static Router.Page image(String name, Store store) {
        byte[] uploaded = store.files.get(name);
        if (uploaded != null) {
            return new Router.Page(name.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
        }
        return new Router.Page("image/png", generated.computeIfAbsent(name, Pages::square));
    }

    private static byte[] square(String name) {
        int size = 160;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Keeps the file part of a multipart upload (read leniently: the bytes after the part headers
     * up to the closing delimiter) and returns its relative URL.
     */
    static String saveUpload(Req r, Store store) {
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", Math.max(0, text.indexOf("filename=")));
        int end = text.lastIndexOf("\r\n--");
        if (r.body.length == 0) {
            throw new Router.ApiError(400, "No file uploaded");
        }
        byte[] file = start < 0 ? r.body : Arrays.copyOfRange(r.body, start + 4, end > start ? end : r.body.length);
        String name = "upload-" + (store.files.size() + 1) + ".jpg";
        store.files.put(name, file);
        return "/img/" + name;
    }
}
