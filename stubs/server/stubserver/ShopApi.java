package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.SESSION;

/** Shop API (/shop/Api/...): member info, categories, catalogue, recommended goods, cart total. */
final class ShopApi {
    private static final String S = "/shop/Api";

    private ShopApi() {
    }

    static void register(Router router, Store store) {
        Catalogue c = store.catalogue;
        router.add("GET", S + "/Members/GetInfo", MEMBER, r -> userInfo(r.member, store))
                .add("GET", S + "/Cart/GetTotal", SESSION,
                        r -> Json.obj("totalQuantity", r.member == null ? 0 : CartApi.validQuantity(store, r.member.id)))
                .add("GET", S + "/Category", SESSION, r -> {
                    long pid = r.qLong("pid", 0);
                    return Json.obj("categories", c.children(pid), "brands", pid == 0 ? new ArrayList<>() : brandsIn(c, pid));
                })
                .add("GET", S + "/ProductCategories", SESSION, r -> {
                    long id = r.qLong("id", 0);
                    List<Catalogue.Category> out = new ArrayList<>();
                    for (Catalogue.Category category : c.categories) {
                        if (id == 0 || category.id == id) {
                            out.add(category);
                        }
                    }
                    return out;
                })
                .add("GET", S + "/Suppliers", SESSION, r -> {
                    long id = r.qLong("id", 0);
                    return id == 0 ? c.suppliers : Json.list(found(c.supplier(id), "supplier"));
                })
                .add("GET", S + "/Brands", SESSION, r -> {
                    long id = r.qLong("id", 0);
                    List<Catalogue.Brand> brands = id != 0 ? Json.list(found(c.brand(id), "brand"))
                            : brandsIn(c, r.qLong("categoryId", 0));
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Catalogue.Brand b : brands) {
                        // here the app reads description as a boolean
                        out.add(Json.obj("id", b.id, "iconUrl", b.iconUrl, "name", b.name, "spell", b.spell, "description", false));
                    }
                    return out;
                })
                .add("GET", S + "/Products", SESSION, r -> products(r, store))
                .add("GET", S + "/Activitys/GetGoodsRecomment", SESSION, r -> recommended(r, store))
                .add("GET", S + "/Products/Detail", SESSION, r -> detail(found(c.product(r.qLong("id", 0)), "product"), c))
                .add("GET", S + "/Products/DispStock", SESSION,
                        r -> {
                            Catalogue.Product p = found(c.product(r.qLong("productId", 0)), "product");
                            return Json.obj("dispStock", p.regionStock.getOrDefault(r.qLong("regionId", 0), p.validStock));
                        })
                .add("GET", S + "/Marks", SESSION, r -> {
                    List<Catalogue.Mark> out = new ArrayList<>();
                    for (long id : r.qLongs("ids")) {
                        if (c.mark(id) != null) {
                            out.add(c.mark(id));
                        }
                    }
                    return out;
                })
                .add("GET", S + "/Products/QueryGuide", SESSION, r -> queryGuide(r.q("keywords"), c))
                .add("GET", S + "/Members/Search", SESSION, r -> {
                    List<Map<String, Object>> history = new ArrayList<>();
                    if (r.member != null) {
                        for (String key : store.searches(r.member.id)) {
                            history.add(Json.obj("id", (long) history.size() + 1, "key", key));
                        }
                    }
                    return Json.obj("history", history);
                })
                .add("POST", S + "/Members/Search/Clear", SESSION, r -> {
                    if (r.member != null) {
                        store.searches(r.member.id).clear();
                    }
                    return null;
                });
    }

    static <T> T found(T item, String what) {
        if (item == null) {
            throw new Router.ApiError(404, "No such " + what);
        }
        return item;
    }

    static Map<String, Object> userInfo(Store.Member m, Store store) {
        BigDecimal zero = BigDecimal.ZERO;
        return Json.obj("id", m.id, "code", "M" + m.id, "nickname", m.nickname, "headPicture", m.headPicture,
                "mobile", m.mobile, "amountStatus", true,
                "saleOrdersCount", m.needPaySaleOrdersCount + m.needShipSaleOrdersCount + m.needSignSaleOrdersCount,
                "needPaySaleOrdersCount", m.needPaySaleOrdersCount, "needShipSaleOrdersCount", m.needShipSaleOrdersCount,
                "needSignSaleOrdersCount", m.needSignSaleOrdersCount, "afterSaleOrdersCount", m.afterSaleOrdersCount,
                "lbAvailableAmount", m.lbNormalAvailableAmount.add(m.lbRestrictedAvailableAmount),
                "lbLockedAmount", m.lbNormalLockedAmount, "isBrowseLianCoin", false,
                "lbNormalAvailableAmount", m.lbNormalAvailableAmount, "lbNormalLockedAmount", m.lbNormalLockedAmount,
                "lbRestrictedAvailableAmount", m.lbRestrictedAvailableAmount, "lbRestrictedLockedAmount", zero,
                "pnrAvailableAmount", m.pnrAvailableAmount, "lianCoinPrice", BigDecimal.ONE,
                "isPromotionLianCoin", false, "canApplyDistributors", store.me().applications(m.id).isEmpty());
    }

    /** Brands with products in the category (0 = all brands). */
    static List<Catalogue.Brand> brandsIn(Catalogue c, long categoryId) {
        List<Catalogue.Brand> out = new ArrayList<>();
        for (Catalogue.Brand b : c.brands) {
            for (Catalogue.Product p : c.products) {
                if (p.brandId == b.id && (categoryId == 0 || c.inCategory(p, categoryId))) {
                    out.add(b);
                    break;
                }
            }
        }
        return out;
    }

    /**
     * GET /Api/Products: filters ids and groupId (the products of those ids or of that group), brandId, categoryId,
     * supplierId, keywords, labelIds; sortItem, isDesc; pages from 1.
     */
    static Object products(Req r, Store store) {
        Catalogue c = store.catalogue;
        List<Long> ids = r.qLongs("ids");
        List<Long> labelIds = r.qLongs("labelIds");
        long brandId = r.qLong("brandId", 0);
        long categoryId = r.qLong("categoryId", 0);
        long supplierId = r.qLong("supplierId", 0);
        String groupId = r.q("groupId");
        String keywords = r.q("keywords");
        if (keywords != null && r.member != null) {
            store.searches(r.member.id).remove(keywords);
            store.searches(r.member.id).add(0, keywords);
        }
        List<Catalogue.Product> found = new ArrayList<>();
        for (Catalogue.Product p : c.products) {
            if ((ids.isEmpty() && groupId == null || ids.contains(p.id) || p.groupId != null && p.groupId.equals(groupId))
                    && (brandId <= 0 || p.brandId == brandId)
                    && (categoryId <= 0 || c.inCategory(p, categoryId))
                    && (supplierId <= 0 || p.supplierId == supplierId)
                    && (labelIds.isEmpty() || labelIds.stream().anyMatch(p.labelIds::contains))
                    && (keywords == null || matches(p, keywords, c))) {
                found.add(p);
            }
        }
        String sortItem = r.q("sortItem");
        Comparator<Catalogue.Product> order = "SellingPrice".equals(sortItem) ? Comparator.comparing(p -> p.sellingPrice)
                : "TopCarriageAt".equals(sortItem) ? Comparator.comparingLong(p -> p.shelfOrder)
                : Comparator.comparingLong(p -> p.visits);
        found.sort(r.qBool("isDesc", true) ? order.reversed() : order);
        int size = (int) Math.max(1, r.qLong("pageSize", 10));
        int page = (int) Math.max(1, r.qLong("pageNumber", 1));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Catalogue.Product p : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            items.add(listItem(p, c));
        }
        return Json.obj("items", items, "count", found.size());
    }

    /** GoodsRecommendResponse.Data: a page of the catalogue as /Api/Products sorts it (most visited first). */
    @SuppressWarnings("unchecked")
    static Object recommended(Req r, Store store) {
        Map<String, Object> page = (Map<String, Object>) products(r, store);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) page.get("items")) {
            items.add(Json.obj("productId", p.get("id"), "productSku", p.get("sku"), "title", p.get("name"), "imageUrl", p.get("image"),
                    "productPrice", p.get("sellingPrice"), "lianCoinPrice", p.get("lianCoinPrice"), "lianCoinDeduct", 0, "lianCoinFullUse", 0));
        }
        return Json.obj("items", items, "count", page.get("count"));
    }

    private static boolean matches(Catalogue.Product p, String keywords, Catalogue c) {
        String k = keywords.toLowerCase(Locale.ROOT);
        Catalogue.Category category = c.category(p.categoryId);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || p.title.toLowerCase(Locale.ROOT).contains(k)
                || (category != null && (category.name.toLowerCase(Locale.ROOT).contains(k) || category.keywords.contains(k)));
    }

    /** ProductListResponse.Data.Produc */
    static Map<String, Object> listItem(Catalogue.Product p, Catalogue c) {
        Map<String, Object> item = Json.obj("id", p.id, "supplierId", p.supplierId, "supplierName", c.supplier(p.supplierId).name,
                "name", p.name, "title", p.title, "image", p.image(0), "sku", p.sku, "specification", p.specification,
                "visits", p.visits, "sort", p.shelfOrder, "validStock", p.validStock, "isCarriage", p.onShelf,
                "restrictions", 0, "restrictQuantity", 0, "isRestrict", false, "isBuyNow", false, "isGroupbuy", false);
        item.putAll(prices(p));
        return item;
    }

    private static Map<String, Object> prices(Catalogue.Product p) {
        return Json.obj("sellingPrice", p.sellingPrice, "lianCoinPrice", p.sellingPrice, "lianCoinDeduct", BigDecimal.ZERO,
                "lianCoinFullUse", BigDecimal.ZERO, "lianCoinRebate", BigDecimal.ZERO);
    }

    /** ProductDetailResponse.ProductDetail (note the keys categroyId, categroyName, thumImages). */
    static Map<String, Object> detail(Catalogue.Product p, Catalogue c) {
        List<String> images = Json.list(p.image(0), p.image(1), p.image(2));
        List<Map<String, Object>> labels = new ArrayList<>();
        for (long labelId : p.labelIds) {
            labels.add(Json.obj("productId", p.id, "labelId", labelId, "labelName", c.label(labelId).name));
        }
        List<Map<String, Object>> marks = new ArrayList<>();
        for (long markId : p.markIds) {
            Catalogue.Mark m = c.mark(markId);
            marks.add(Json.obj("productId", p.id, "id", m.id, "name", m.name, "kindCode", m.kindCode,
                    "iconUrl", m.iconUrl, "remarks", m.remarks));
        }
        List<Map<String, Object>> bundled = new ArrayList<>();
        for (long id : p.bundledIds) {
            bundled.add(Json.obj("productId", id, "image", c.product(id).image(0), "quantity", 1));
        }
        Map<String, Object> d = Json.obj("id", p.id, "categroyId", p.categoryId, "categroyName", c.category(p.categoryId).name,
                "supplierId", p.supplierId, "supplierName", c.supplier(p.supplierId).name, "groupId", p.groupId, "groupIdCount", c.groupCount(p),
                "images", images, "thumImages", images, "coverImage", p.image(0), "name", p.name, "title", p.title,
                "specification", p.specification, "isCarriage", p.onShelf, "validStock", p.validStock,
                "isRestrict", p.restrictions > 0, "restrictions", p.restrictions, "restrictQuantity", p.restrictions,
                "shareUrl", "/shop/index.html#product/" + p.id, "lianSays", "",
                "summary", "<h3>" + p.name + "</h3><p>" + p.title + ", " + p.specification + ".</p><img src=\"" + p.image(1) + "\" width=\"100%\"/>",
                "giveLianCoins", 0, "labels", labels, "lianCoinUseType", 0, "lianCoinCheapestUnitPrice", p.sellingPrice,
                "isUseWelfareLianCoin", false, "bundledProducts", bundled, "marks", marks,
                "promotions", new ArrayList<>(), "gifts", new ArrayList<>(), "kind", 0, "isBuyNow", false, "isGroupbuy", false);
        d.putAll(prices(p));
        return d;
    }

    /** Suggestions for a typed keyword: matching categories, brands and product names. */
    static Object queryGuide(String keywords, Catalogue c) {
        String k = keywords == null ? "" : keywords.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> categories = new ArrayList<>();
        List<Map<String, Object>> brands = new ArrayList<>();
        List<Map<String, Object>> names = new ArrayList<>();
        if (!k.isEmpty()) {
            for (Catalogue.Category x : c.categories) {
                if (x.name.toLowerCase(Locale.ROOT).contains(k) || x.keywords.contains(k)) {
                    categories.add(Json.obj("id", x.id, "name", x.name));
                }
            }
            for (Catalogue.Brand x : c.brands) {
                if (x.name.toLowerCase(Locale.ROOT).contains(k) || x.spell.contains(k)) {
                    brands.add(Json.obj("id", x.id, "name", x.name));
                }
            }
            for (Catalogue.Product x : c.products) {
                if (x.name.toLowerCase(Locale.ROOT).contains(k)) {
                    names.add(Json.obj("name", x.name, "relateKeywords", new ArrayList<>()));
                }
            }
        }
        return Json.obj("categories", categories, "brands", brands, "keywords", names);
    }
}
