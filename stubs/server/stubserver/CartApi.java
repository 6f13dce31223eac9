package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;

/**
 * The member's cart (/shop/Api/Cart). Quantities live in Store.cart; here each line also keeps its
 * check state (a line is checked when added or set) and when it was added. POST adds to a line,
 * PUT sets it, Delete removes lines. A line of a product off the shelf or sold out is invalid.
 */
final class CartApi {
    private static final String S = "/shop/Api/Cart";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class Line {
        boolean checked = true;
        String createdAt;
    }

    private final Store store;
    private final Map<Long, Map<Long, Line>> lines = new LinkedHashMap<>();
    private LocalDateTime clock = LocalDateTime.of(2017, 1, 1, 9, 0);

    private CartApi(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        CartApi cart = new CartApi(store);
        router.add("GET", S, MEMBER, cart::list)
                .add("POST", S, MEMBER, r -> cart.change(r, true))
                .add("PUT", S, MEMBER, r -> cart.change(r, false))
                .add("POST", S + "/Delete", MEMBER, r -> {
                    for (JsonElement e : r.json().getAsJsonArray("cartLines")) {
                        long id = e.getAsJsonObject().get("productId").getAsLong();
                        store.cart(r.member.id).remove(id);
                        cart.lines(r.member.id).remove(id);
                    }
                    return null;
                });
    }

    /** The sum of the member's valid lines, as the cart's title and badge count it. */
    static int validQuantity(Store store, long memberId) {
        int total = 0;
        for (Map.Entry<Long, Integer> e : store.cart(memberId).entrySet()) {
            total += invalidStatus(store.catalogue.product(e.getKey())) == null ? e.getValue() : 0;
        }
        return total;
    }

    private static String invalidStatus(Catalogue.Product p) {
        return !p.onShelf ? "UnderCarriage" : p.validStock <= 0 ? "SoldOut" : null;
    }

    private static int canBuy(Catalogue.Product p) {
        return p.restrictions > 0 ? p.restrictions : p.validStock;
    }

    private Map<Long, Line> lines(long memberId) {
        return lines.computeIfAbsent(memberId, k -> new LinkedHashMap<>());
    }

    private Line line(long memberId, long productId) {
        return lines(memberId).computeIfAbsent(productId, k -> {
            Line line = new Line();
            clock = clock.plusSeconds(1);
            line.createdAt = clock.format(TIME);
            return line;
        });
    }

    /** Newest lines first; valid ones in carts, the others in invalidCarts. */
    private Object list(Req r) {
        List<Long> ids = new ArrayList<>(store.cart(r.member.id).keySet());
        for (long id : ids) {
            line(r.member.id, id);
        }
        Collections.reverse(ids);
        List<Map<String, Object>> carts = new ArrayList<>();
        List<Map<String, Object>> invalid = new ArrayList<>();
        for (long id : ids) {
            Catalogue.Product p = store.catalogue.product(id);
            int quantity = store.cart(r.member.id).get(id);
            String status = invalidStatus(p);
            if (status == null) {
                status = p.restrictions > 0 && quantity > p.restrictions ? "Restricts"
                        : quantity > p.validStock ? "LackStock" : null;
            }
            Line line = line(r.member.id, id);
            Map<String, Object> row = Json.obj("productId", id, "supplierId", p.supplierId,
                    "supplierName", store.catalogue.supplier(p.supplierId).name,
                    "productName", p.name, "specification", p.specification, "purchasePrice", p.sellingPrice,
                    "purchaseQuantity", quantity, "cartQuantity", quantity, "productCoverImage", p.image(0),
                    "isRestrict", p.restrictions > 0, "canBuyQuantity", canBuy(p), "restrictions", p.restrictions,
                    "surplusStock", p.validStock, "status", status, "lianCoinDeduct", BigDecimal.ZERO,
                    "lianCoinFullUse", BigDecimal.ZERO, "lianCoinPrice", p.sellingPrice, "lianCoinRebate", BigDecimal.ZERO,
                    "gifts", new ArrayList<>(), "isChecked", line.checked, "createdAt", line.createdAt,
                    "lastModifiedAt", line.createdAt, "isGroupbuy", false);
            (invalidStatus(p) == null ? carts : invalid).add(row);
        }
        return Json.obj("totalQuantity", validQuantity(store, r.member.id), "carts", carts, "invalidCarts", invalid);
    }

    /** Adds (POST) or sets (PUT) the lines; any line over its limit or stock refuses them all. */
    private Object change(Req r, boolean add) {
        Map<Long, Integer> cart = store.cart(r.member.id);
        Map<Long, Integer> wanted = new LinkedHashMap<>();
        List<Map<String, Object>> errors = new ArrayList<>();
        String message = null;
        for (JsonElement e : r.json().getAsJsonArray("cartLines")) {
            JsonObject o = e.getAsJsonObject();
            Catalogue.Product p = ShopApi.found(store.catalogue.product(o.get("productId").getAsLong()), "product");
            int asked = o.has("purchaseQuantity") && !o.get("purchaseQuantity").isJsonNull() ? o.get("purchaseQuantity").getAsInt() : 0;
            int now = cart.getOrDefault(p.id, 0);
            int quantity = add ? now + asked : asked;
            String status = invalidStatus(p);
            String why = status != null ? p.name + (p.onShelf ? " is sold out" : " is no longer on sale") : null;
            if (status == null && p.restrictions > 0 && quantity > p.restrictions) {
                status = "Restricts";
                why = "At most " + p.restrictions + " of " + p.name + " per member";
            } else if (status == null && quantity > p.validStock) {
                status = "LackStock";
                why = "Only " + p.validStock + " of " + p.name + " left in stock";
            }
            if (status == null) {
                wanted.put(p.id, quantity);
            } else {
                message = message == null ? why : message;
                errors.add(Json.obj("productId", p.id, "status", status, "canBuyQuantity", canBuy(p),
                        "surplusStock", p.validStock, "cartQuantity", now, "restrictions", p.restrictions,
                        "buyedQuantity", 0, "productName", p.name, "purchaseQuantity", asked));
            }
        }
        if (!errors.isEmpty()) {
            // errorData sits beside data in the envelope, where ApiClient.requestModifyCart reads it.
            Map<String, Object> envelope = Json.obj("statusCode", 400, "message", message,
                    "timestamp", System.currentTimeMillis(), "errorData", errors);
            return new Router.Page("application/json; charset=utf-8",
                    Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<Long, Integer> e : wanted.entrySet()) {
            cart.put(e.getKey(), e.getValue());
            line(r.member.id, e.getKey()).checked = true;
        }
        return null;
    }
}
