package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Ad groups (by request code) and search keywords; shapes as the app's AdGroupsResponse / AdsResponse. */
public final class Ads {

    /** Field names as the app's JumpKindData. */
    public static final class Jump {
        public String target;
        public Map<String, Object> parameters = Json.obj();
        public boolean header;
        public boolean footer;
        public boolean isOfficial;
        public boolean authorizedOnly;
        public String url;
        public String title;
        public String imageUrl;
    }

    public static final class Ad {
        public String kind;
        public String position;
        public int sortIndex;
        public String code;
        public Jump data = new Jump();
    }

    public static final class AdGroup {
        /** The request's code parameter that selects this group; not sent. */
        public transient String code;
        public String adPosition;
        public String adTemplate;
        public List<Ad> ads = new ArrayList<>();
    }

    public final List<AdGroup> groups = new ArrayList<>();
    /** Ads served by /Keywords and by /ads (the native home's), selected by position. */
    public final List<Ad> keywords = new ArrayList<>();

    Ads() {
        AdGroup splash = group("splashscreen", "p232", "AdTemplate23");
        splash.ads.add(internal("splash-1", "Tea week", "/img/splash.png", "Products", Json.obj("categoryId", 11L)));

        AdGroup tabs = group("indextab", "p229", "AdTemplate19");
        tabs.ads.add(link("tab-home", "Home", "/shop/index.html"));
        tabs.ads.add(link("tab-deals", "Deals", "/shop/index.html?tab=deals"));

        AdGroup distribution = group("distributionimage", "p233", "AdTemplate24");
        distribution.ads.add(internal("distribution-1", "Become a distributor", "/img/distribution.png", "Home", Json.obj()));

        keyword("Search_Hot", "Green tea", "ProductSearch", Json.obj("keywords", "tea"));
        keyword("Search_Hot", "Earbuds", "ProductSearch", Json.obj("keywords", "earbuds"));
        keyword("Search_Category", "Snacks", "Products", Json.obj("categoryId", 12L));
        keyword("Search_Category", "Kitchen", "Products", Json.obj("categoryId", 21L));
        Ad banner = keyword("Search_Banner", "Audio deals", "Products", Json.obj("categoryId", 32L));
        banner.data.imageUrl = "/img/search-banner.png";
        keyword("Home_Banner", "Tea week", "Products", Json.obj("categoryId", 11L)).data.imageUrl = "/img/home-banner-1.png";
        keyword("Home_Banner", "Kitchen days", "Products", Json.obj("categoryId", 21L)).data.imageUrl = "/img/home-banner-2.png";
        keyword("Home_TuiJian", "Audio deals", "Products", Json.obj("categoryId", 32L)).data.imageUrl = "/img/home-tuijian.png";
        for (AdGroup g : groups) {
            for (int i = 0; i < g.ads.size(); i++) {
                g.ads.get(i).position = g.adPosition;
                g.ads.get(i).sortIndex = i;
            }
        }
    }

    private AdGroup group(String code, String position, String template) {
        AdGroup g = new AdGroup();
        g.code = code;
        g.adPosition = position;
        g.adTemplate = template;
        groups.add(g);
        return g;
    }

    private static Ad internal(String code, String title, String imageUrl, String target, Map<String, Object> parameters) {
        Ad ad = new Ad();
        ad.kind = "Internal";
        ad.code = code;
        ad.data.title = title;
        ad.data.imageUrl = imageUrl;
        ad.data.target = target;
        ad.data.parameters = parameters;
        return ad;
    }

    /** An official link: the app appends its App/SessionId/... parameters to the url. */
    private static Ad link(String code, String title, String url) {
        Ad ad = new Ad();
        ad.kind = "Link";
        ad.code = code;
        ad.data.title = title;
        ad.data.url = url;
        ad.data.isOfficial = true;
        return ad;
    }

    private Ad keyword(String position, String title, String target, Map<String, Object> parameters) {
        Ad ad = internal(null, title, null, target, parameters);
        ad.position = position;
        keywords.add(ad);
        return ad;
    }
}
