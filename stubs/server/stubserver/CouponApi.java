package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;

/** The member's coupons by tab, redeeming a coupon by its code, and the coupon priority. */
final class CouponApi {
    private static final String S = "/shop/Api";
    /** Tab key and text; a tab lists the coupons whose useStatus is one of the rest. */
    private static final String[][] TABS = {
            {"Usable", "Usable", "Usable", "UseSoon"},
            {"Used", "Used", "Used"},
            {"Expired", "Expired", "Expired"},
    };

    private CouponApi() {
    }

    static void register(Router router, Store store) {
        Coupons coupons = store.coupons();
        router.add("GET", S + "/Members/Coupons", MEMBER, r -> {
                    List<Coupons.Coupon> all = coupons.of(r.member.id);
                    String tab = r.q("tabkind") != null ? r.q("tabkind") : TABS[0][0];
                    List<Map<String, Object>> tabs = new ArrayList<>();
                    List<Coupons.Coupon> shown = new ArrayList<>();
                    for (String[] t : TABS) {
                        List<Coupons.Coupon> in = inTab(all, t);
                        tabs.add(Json.obj("tabKey", t[0], "tabText", t[1], "tabValue", in.size()));
                        if (t[0].equalsIgnoreCase(tab)) {
                            shown = in;
                        }
                    }
                    int size = (int) r.qLong("pageSize", 10);
                    int page = (int) Math.max(1, r.qLong("pageNumber", 1));
                    Map<String, Object> list = Json.page(shown, (page - 1) * size, size);
                    list.put("isPaged", true);
                    return Json.obj("selectedTab", tab, "tabs", tabs, "coupons", list,
                            "couponPriority", coupons.priorityOf(r.member.id));
                })
                .add("POST", S + "/coupons/getCoupon", MEMBER, r -> {
                    Coupons.Coupon c = coupons.redeem(r.member.id, r.b("secretkey"));
                    if (c == null) {
                        throw new Router.ApiError(400, "This code is not valid or has been used");
                    }
                    return c;
                })
                .add("PUT", S + "/Members/Me", MEMBER, r -> {
                    String value = r.b("couponPriority");
                    if (!Coupons.MAX_AMOUNT.equals(value) && !Coupons.TO_EXPIRE.equals(value)) {
                        throw new Router.ApiError(400, "Unknown coupon priority");
                    }
                    coupons.setPriority(r.member.id, value);
                    return null;
                });
    }

    private static List<Coupons.Coupon> inTab(List<Coupons.Coupon> all, String[] tab) {
        List<Coupons.Coupon> out = new ArrayList<>();
        for (Coupons.Coupon c : all) {
            for (int i = 2; i < tab.length; i++) {
                if (tab[i].equals(c.useStatus)) {
                    out.add(c);
                }
            }
        }
        return out;
    }
}
