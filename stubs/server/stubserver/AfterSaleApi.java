package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;

/** Returns and exchanges (/shop/Api/Exchanges/...), express companies and shipment traces (/shop/Api/Logistics...). */
final class AfterSaleApi {
    private static final String S = "/shop/Api";

    private AfterSaleApi() {
    }

    static void register(Router router, Store store) {
        AfterSales afterSales = store.orders().afterSales;
        Logistics logistics = store.orders().logistics;
        router.add("GET", S + "/Exchanges/GetList", MEMBER, r -> list(r, afterSales))
                .add("GET", S + "/Exchanges/GetDetail", MEMBER, r -> afterSales.detail(afterSales.find(r.member.id, r.qLong("id", 0))))
                .add("POST", S + "/Exchanges/PostAdd", MEMBER, r -> {
                    JsonObject b = r.json();
                    afterSales.apply(r.member, b.get("orderId").getAsLong(), b.get("productId").getAsLong(),
                            b.has("qty") ? b.get("qty").getAsInt() : 0, r.b("type"), r.b("applyRemarks"));
                    return null;
                })
                .add("PUT", S + "/Exchanges/PutShip", MEMBER, r -> {
                    afterSales.ship(r.member, r.json().get("id").getAsLong(), r.json().get("logisticsId").getAsLong(), r.b("logisticNo"));
                    return null;
                })
                .add("GET", S + "/Logistics", MEMBER, r -> logistics.companies)
                .add("GET", S + "/Logistics/ShipLogistic", MEMBER,
                        r -> logistics.json(r.member.id, r.q("waybillNo"), r.qBool("isReject", false)));
    }

    /** A page (from 1) of the member's applications, newest first, of one order when orderNo is given. */
    private static Object list(Req r, AfterSales afterSales) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (AfterSales.Application a : afterSales.of(r.member.id, r.q("orderNo"))) {
            items.add(afterSales.item(a));
        }
        int size = (int) Math.max(1, r.qLong("pageSize", 10));
        return Json.page(items, (int) (Math.max(1, r.qLong("pageNumber", 1)) - 1) * size, size);
    }
}
