package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.PUBLIC;

/**
 * Checkout, payment and the order's later steps (/shop/Api/SaleOrders/..., PaymentConfigs, Members/Invoice) and the
 * ChinaPnR pay page (/shop/pay/chinapnr), which takes no payment: it sends the web view on to a
 * URL ending in Success=false.
 */
final class OrderApi {
    private static final String S = "/shop/Api";
    private static final String PNR = "/shop/pay/chinapnr";

    private OrderApi() {
    }

    static void register(Router router, Store store) {
        Orders orders = store.orders();
        router.add("POST", S + "/SaleOrders/Preview", MEMBER,
                        r -> orders.preview(r.member, num(r.json().get("shipAddressId")).longValue(), wanted(r.json().get("products"))))
                .add("GET", S + "/PaymentConfigs", MEMBER, r -> orders.payments)
                .add("POST", S + "/SaleOrders/Submit", MEMBER,
                        r -> store.groupBuys().submitted(r.member, r.b("groupbuyCode"), r.b("groupbuyOwner"), prices -> submit(r, orders, prices)))
                .add("GET", S + "/SaleOrders/List", MEMBER, r -> list(r, orders))
                .add("GET", S + "/SaleOrders/Detail", MEMBER,
                        r -> store.groupBuys().order(orders.detail(orders.find(r.member.id, r.qLong("id", 0)))))
                .add("POST", S + "/SaleOrders/Cancel", MEMBER, r -> {
                    orders.cancel(orders.find(r.member.id, num(r.json().get("id")).longValue()));
                    return null;
                })
                .add("POST", S + "/SaleOrders/Edit", MEMBER, r -> {
                    JsonObject body = r.json();
                    orders.edit(orders.find(r.member.id, num(body.get("id")).longValue()), r.b("editKind"),
                            body.has("payTerm") ? body.get("payTerm").getAsLong() : 0);
                    return null;
                })
                .add("GET", S + "/SaleOrders/PayConfirm", MEMBER, r -> payConfirm(r, orders))
                .add("GET", S + "/Members/Invoice", MEMBER, r -> orders.invoice(r.member.id))
                .add("POST", S + "/Members/Invoice", MEMBER,
                        r -> orders.saveInvoice(r.member.id, r.b("invoiceType"), r.b("invoiceTitle")))
                .add("GET", PNR, PUBLIC, r -> page("ChinaPnR", "<p>Orders " + r.qs("orderNos") + "</p><p>This stub takes no payment.</p>"
                        + "<script>location.href = \"" + r.base + PNR + "/return?orderNos=" + String.join(",", r.qs("orderNos"))
                        + "&Success=false\";</script>"))
                .add("GET", PNR + "/*", PUBLIC, r -> page("ChinaPnR", "<p>Payment not completed.</p>"));
    }

    private static BigDecimal num(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsBigDecimal();
    }

    /** products [{productId, quantity}] as productId -> quantity, repeated products added up. */
    private static Map<Long, Integer> wanted(JsonElement products) {
        Map<Long, Integer> out = new LinkedHashMap<>();
        for (JsonElement e : products == null || !products.isJsonArray() ? new JsonArray() : products.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int quantity = o.has("quantity") ? o.get("quantity").getAsInt() : 0;
            if (quantity <= 0) {
                throw new Router.ApiError(400, "Please choose a quantity");
            }
            out.merge(o.get("productId").getAsLong(), quantity, Integer::sum);
        }
        if (out.isEmpty()) {
            throw new Router.ApiError(400, "Please choose the items to buy");
        }
        return out;
    }

    /** SaleOrdersSubmit → [{orderId, orderNo}]; a product in prices is charged that price. */
    private static Object submit(Req r, Orders orders, Map<Long, BigDecimal> prices) {
        JsonObject body = r.json();
        Map<Long, String> remarks = new LinkedHashMap<>();
        if (body.has("remarkInfos") && body.get("remarkInfos").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("remarkInfos")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("remarks") && !o.get("remarks").isJsonNull()) {
                    remarks.put(o.get("productId").getAsLong(), o.get("remarks").getAsString());
                }
            }
        }
        List<Orders.Order> made = orders.submit(r.member, num(body.get("shipAddressId")).longValue(), wanted(body.get("products")),
                r.b("payTerm"), num(body.get("lianCoinDudect")), r.b("invoiceType"), r.b("invoiceTitle"), remarks, prices);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Orders.Order o : made) {
            out.add(Json.obj("orderId", o.id, "orderNo", o.orderNo));
        }
        return out;
    }

    /** By ids (isPage=false&id=..), or a page (from 1) of a tab (tabKind; empty for all), newest first. */
    private static Object list(Req r, Orders orders) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (!r.qBool("isPage", true)) {
            for (long id : r.qLongs("id")) {
                items.add(Orders.listItem(orders.find(r.member.id, id)));
            }
            return Json.obj("items", items, "count", items.size());
        }
        String tab = r.q("tabKind");
        List<Orders.Order> found = new ArrayList<>();
        for (Orders.Order o : orders.of(r.member.id)) {
            if (tab == null || o.state.tabs.contains(tab)) {
                found.add(o);
            }
        }
        int size = (int) Math.max(1, r.qLong("pageSize", 10));
        int page = (int) Math.max(1, r.qLong("pageNumber", 1));
        for (Orders.Order o : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            items.add(Orders.listItem(o));
        }
        return Json.obj("items", items, "count", found.size());
    }

    /** The payment command for the orders' payment method, or paySuccess when nothing is left to pay. */
    private static Object payConfirm(Req r, Orders orders) {
        List<Orders.Order> unpaid = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String no : r.qs("orderNos")) {
            Orders.Order o = orders.byNo(r.member.id, no);
            if (o.state == Orders.State.NeedPay) {
                unpaid.add(o);
                total = total.add(o.payableAmount());
            } else if (o.payedAt == null) {
                throw new Router.ApiError(400, "Order " + no + " can no longer be paid");
            }
        }
        if (unpaid.isEmpty()) {
            return Json.obj("paySuccess", true);
        }
        String code = unpaid.get(0).payment.code;
        List<String> nos = new ArrayList<>();
        for (Orders.Order o : unpaid) {
            nos.add(o.orderNo);
        }
        String trade = String.join(",", nos);
        Map<String, Object> command;
        if ("Alipay".equals(code)) {
            // The orderString is not signed: the sign field is the fixed word "stub" and no key is
            // involved, while Alipay's app payment checks the merchant's signature over these
            // parameters, so the Alipay SDK would refuse this command rather than take a payment.
            command = Json.obj("orderString", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + trade + "\",\"total_amount\":\"" + total.toPlainString() + "\"}&sign=stub");
        } else if ("WeChat".equals(code)) {
            // WeChat Pay issues the prepayId from its own order call and checks sign as a
            // signature over the other fields, but here prepayId is just "wx" followed by the
            // order numbers and sign is the fixed word "stub", so the WeChat app cannot complete a
            // payment with this command.
            command = Json.obj("appId", "wxstub", "partnerId", "1900000109", "prepayId", "wx" + trade.replace(",", ""),
                    "packageValue", "Sign=WXPay", "nonceStr", Long.toHexString(System.nanoTime()),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub");
        } else {
            command = Json.obj("redirectUrl", PNR + "?orderNos=" + trade);
        }
        return Json.obj("paySuccess", false, "payTermCode", code, "payCommand", command);
    }

    private static Router.Page page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Router.Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
