package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.PUBLIC;

/** Ads / infrastructure API (/ads/...). */
final class AdsApi {
    private static final String A = "/ads";

    private AdsApi() {
    }

    static void register(Router router, Store store) {
        router.add("GET", A + "/AdGroups", PUBLIC, r -> {
                    List<String> codes = r.qs("code");
                    List<Ads.AdGroup> out = new ArrayList<>();
                    for (Ads.AdGroup g : store.ads.groups) {
                        if (codes.isEmpty() || codes.contains(g.code)) {
                            out.add(g);
                        }
                    }
                    return Json.page(out, 0, 0);
                })
                .add("GET", A + "/Keywords", PUBLIC, r -> {
                    List<String> positions = r.qs("position");
                    List<Ads.Ad> out = new ArrayList<>();
                    for (Ads.Ad ad : store.ads.keywords) {
                        if (positions.isEmpty() || positions.contains(ad.position)) {
                            out.add(ad);
                        }
                    }
                    return Json.page(out, 0, 0);
                })
                .add("GET", A + "/Versions/Latest", PUBLIC, r -> store.latestVersion())
                .add("GET", A + "/Articles", PUBLIC, r -> MembershipApi.articles(r, store))
                .add("GET", A + "/Articles/Categories", PUBLIC,
                        r -> Json.page(store.articleCategories, (int) r.qLong("skip", 0), (int) r.qLong("take", 0)))
                .add("GET", A + "/Messages", PUBLIC, r -> {
                    long id = r.qLong("Id", 0);
                    List<Map<String, Object>> out = new ArrayList<>();
                    for (Map<String, Object> notice : store.notices) {
                        if (id == 0 || notice.get("id").equals(id)) {
                            out.add(notice);
                        }
                    }
                    return Json.page(out, (int) r.qLong("Skip", 0), (int) r.qLong("Take", 0));
                })
                .add("GET", A + "/Activities", PUBLIC,
                        r -> Json.page(store.activities, (int) r.qLong("Skip", 0), (int) r.qLong("Take", 0)))
                .add("POST", A + "/MemberFiles", MEMBER, r -> Json.obj("url", Pages.saveUpload(r, store)));
        // The native home asks /ads for its ads by position, as the search screens ask /Keywords.
        router.add("GET", A + "/ads", PUBLIC, router.find("GET", A + "/Keywords").handler);
    }
}
