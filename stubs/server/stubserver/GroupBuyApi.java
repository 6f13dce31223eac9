package stubserver;

import static stubserver.Router.Access.SESSION;

/**
 * The detail of one group buy. Registered after ShopApi: a product in a group-buy
 * campaign gets its groupbuy in the product detail. Order submit and detail call GroupBuys from OrderApi.
 */
final class GroupBuyApi {
    private static final String S = "/shop/Api";

    private GroupBuyApi() {
    }

    static void register(Router router, Store store) {
        GroupBuys groupBuys = store.groupBuys();
        Router.Route product = router.find("GET", S + "/Products/Detail");
        router.add("GET", S + "/Groupbuys/Detail", SESSION, r -> groupBuys.detail(r.q("code"), r.qLong("ownerId", 0), r.member))
                .add("GET", S + "/Products/Detail", product.access, r -> groupBuys.product(product.handler.handle(r)));
    }
}
