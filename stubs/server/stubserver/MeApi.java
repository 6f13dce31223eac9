package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.PUBLIC;

/**
 * The smaller Me screens: lottery records, distributor applications (shop API), the update file
 * under /download/ and the points page the coins screen loads.
 */
final class MeApi {
    private static final String S = "/shop/Api";

    private MeApi() {
    }

    static void register(Router router, Store store) {
        MeData me = store.me();
        router.add("GET", S + "/Members/LotteryRecords", MEMBER, r -> {
                    List<MeData.LotteryRecord> records = me.lotteryRecords(r.member.id);
                    int size = (int) Math.max(1, r.qLong("pageSize", 10));
                    int page = (int) Math.max(1, r.qLong("pageNumber", 1));
                    return Json.obj("items", Json.page(records, (page - 1) * size, size).get("items"),
                            "count", records.size(), "isPaged", true);
                })
                .add("POST", S + "/Distributes/DistributorRequests", MEMBER, r -> {
                    String mobile = r.b("mobile");
                    if (mobile == null || !mobile.matches("\\d{11}")) {
                        throw new Router.ApiError(400, "Please enter a valid mobile number");
                    }
                    me.applications.add(new MeData.DistributorApplication(r.member.id, mobile, r.b("source")));
                    return null;
                })
                .add("GET", "/download/*", PUBLIC,
                        r -> new Router.Page("application/vnd.android.package-archive", me.updateFile))
                .add("GET", "/points/html/Hybrid", PUBLIC, MeApi::pointsPage);
    }

    /** The coins page: the member's balance and the bridge call that makes the app reload the member. */
    private static Router.Page pointsPage(Req r) {
        String body = r.member == null ? "<p>Sign in to see your coins.</p>"
                : "<p id=\"coins\">Your coins: " + r.member.lbNormalAvailableAmount.add(r.member.lbRestrictedAvailableAmount)
                + "</p><p><a id=\"refresh\" href=\"#\" onclick=\"window.proxyBridge.getUnitedDollarResult(); return false;\">"
                + "Refresh my balance</a></p>";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>Coins</title></head><body><h1>Coins</h1>"
                + body + "</body></html>";
        return new Router.Page("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
