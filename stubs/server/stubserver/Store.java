package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * All server state, in memory. Handlers run one at a time while holding the store's lock, and
 * the public methods here take the same lock, so tests may call them from any thread.
 */
public final class Store {
    public static final String SEED_MOBILE = "13800000000";
    public static final String SEED_PASSWORD = "123456";
    public static final String SEED_NICKNAME = "Tester";
    public static final long SEED_MEMBER_ID = 10001;
    /** The app's versionName; the app offers an update whenever Versions/Latest has another code. */
    public static final String APP_VERSION = "3.1.0";

    public static final class Member {
        public final long id;
        public final String mobile;
        public String password;
        public String nickname;
        /** Relative ("/img/..") or absolute URL. */
        public String headPicture;
        /** Order counts by state and balances, as GetInfo returns them; the order code keeps them up to date. */
        public int needPaySaleOrdersCount, needShipSaleOrdersCount, needSignSaleOrdersCount, afterSaleOrdersCount;
        public java.math.BigDecimal lbNormalAvailableAmount = java.math.BigDecimal.ZERO, lbNormalLockedAmount = java.math.BigDecimal.ZERO,
                lbRestrictedAvailableAmount = java.math.BigDecimal.ZERO, pnrAvailableAmount = java.math.BigDecimal.ZERO;

        Member(long id, String mobile, String password, String nickname) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
            this.headPicture = "/img/avatar-" + id + ".png";
        }
    }

    /** A session is anonymous while memberId is 0. */
    public static final class Session {
        public final String id;
        public long memberId;
        /** Set by tests: the membership calls answer 402 until the session is renewed. */
        public boolean expired;

        Session(String id, long memberId) {
            this.id = id;
            this.memberId = memberId;
        }
    }

    /** Versions/Latest data, field names as the app's VersionResponse.Version. */
    public static final class Version {
        public String code = APP_VERSION;
        public String url = "/download/life.apk";
        public boolean isMandatory;
        public String description = "Bug fixes.";
    }

    /** Field names as the app's Articles.Data.Article; code and categoryId are for lookup. */
    public static final class Article {
        public long id;
        public String code;
        public long categoryId;
        public String category;
        public String categoryName;
        public String title;
        public String body;
        public String lastModifiedAt = "2017-01-01T00:00:00";
    }

    private final Random random = new SecureRandom();
    private long nextMemberId = SEED_MEMBER_ID;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Verification codes by mobile + "|" + businessKind, and the last one per mobile. */
    private final Map<String, String> veriCodes = new LinkedHashMap<>();
    private final Map<String, String> lastVeriCodes = new LinkedHashMap<>();
    /** Cart lines per member: productId -> quantity, in the order added. */
    private final Map<Long, Map<Long, Integer>> carts = new LinkedHashMap<>();
    /** Search keywords per member, newest first. */
    private final Map<Long, List<String>> searches = new LinkedHashMap<>();
    /** Uploaded files by name, served under /img/. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<Article> articles = new ArrayList<>();
    /** FAQ article categories: {id, parentId, name, description}. */
    final List<Map<String, Object>> articleCategories = new ArrayList<>();
    final Catalogue catalogue = new Catalogue();
    final Ads ads = new Ads();
    private final Addresses addresses = new Addresses();
    private final Coupons coupons = new Coupons();
    private final Orders orders = new Orders(this);
    private final GroupBuys groupBuys = new GroupBuys(this);
    /** System notices (/ads/Messages): {id, title, content, scheduledAt}. */
    final List<Map<String, Object>> notices = new ArrayList<>();
    /** Events (/ads/Activities), none by default. */
    final List<Map<String, Object>> activities = new ArrayList<>();
    private final MeData me = new MeData(this);
    private Version latestVersion = new Version();
    /** Print each verification code to stdout (on by default). */
    public boolean printCodes = true;

    Store() {
        addMember(SEED_MOBILE, SEED_PASSWORD, SEED_NICKNAME);
        notices.add(Json.obj("id", 1L, "title", "Welcome", "content", "<p>Welcome to the Life shop.</p>",
                "scheduledAt", "2017-01-01T09:00:00"));
        article("UserAgreement", 0, "User agreement",
                "<h3>User agreement</h3><p>By registering you agree to shop fairly and keep your password safe.</p>");
        article("TermsAndConditions", 0, "Terms and conditions",
                "<h3>Terms and conditions</h3><p>Orders are confirmed once paid. Returns are accepted within 7 days.</p>");
        articleCategories.add(Json.obj("id", 1L, "parentId", 0L, "name", "Orders", "description", "Ordering and payment"));
        articleCategories.add(Json.obj("id", 2L, "parentId", 0L, "name", "Account", "description", "Sign-in and profile"));
        article(null, 1, "How do I pay?", "<p>Choose a payment method at checkout and confirm.</p>");
        article(null, 1, "Can I cancel an order?", "<p>Unpaid orders can be cancelled from the order page.</p>");
        article(null, 2, "I forgot my password", "<p>Use \"Forgot password\" on the sign-in screen.</p>");
    }

    private void article(String code, long categoryId, String title, String body) {
        Article a = new Article();
        a.id = articles.size() + 1;
        a.code = code;
        a.categoryId = categoryId;
        a.category = categoryId == 0 ? "Legal" : String.valueOf(categoryId);
        a.categoryName = categoryId == 0 ? "Legal" : (String) articleCategories.get((int) categoryId - 1).get("name");
        a.title = title;
        a.body = body;
        articles.add(a);
    }

    // ---- members and sessions ----

    public synchronized Member addMember(String mobile, String password, String nickname) {
        Member m = new Member(nextMemberId++, mobile, password, nickname);
        members.put(mobile, m);
        return m;
    }

    public synchronized Member member(String mobile) {
        return mobile == null ? null : members.get(mobile);
    }

    public synchronized Member memberById(long id) {
        for (Member m : members.values()) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    public synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Opens a session for the member, or an anonymous one for null. */
    public synchronized Session newSession(Member m) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), m == null ? 0 : m.id);
        sessions.put(s.id, s);
        return s;
    }

    // ---- verification codes ----

    /** Makes a new random 6-digit code for the mobile and business kind, keeps and prints it. */
    public synchronized String makeVeriCode(String mobile, String businessKind) {
        String code = String.format("%06d", random.nextInt(1000000));
        veriCodes.put(mobile + "|" + businessKind, code);
        lastVeriCodes.put(mobile, code);
        if (printCodes) {
            System.out.println("[stub-server] verification code for " + mobile + " (" + businessKind + "): " + code);
        }
        return code;
    }

    public synchronized String veriCode(String mobile, String businessKind) {
        return veriCodes.get(mobile + "|" + businessKind);
    }

    /** The last code made for this mobile, whatever its business kind, or null. */
    public synchronized String lastVeriCode(String mobile) {
        return lastVeriCodes.get(mobile);
    }

    // ---- carts ----

    /** productId -> quantity of the member's cart (live map). */
    public synchronized Map<Long, Integer> cart(long memberId) {
        return carts.computeIfAbsent(memberId, k -> new LinkedHashMap<>());
    }

    public synchronized List<String> searches(long memberId) {
        return searches.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    // ---- catalogue, versions ----

    public Catalogue catalogue() {
        return catalogue;
    }

    public Ads ads() {
        return ads;
    }

    public Addresses addresses() {
        return addresses;
    }

    public MeData me() {
        return me;
    }

    public Coupons coupons() {
        return coupons;
    }

    public Orders orders() {
        return orders;
    }

    public GroupBuys groupBuys() {
        return groupBuys;
    }

    public synchronized Version latestVersion() {
        return latestVersion;
    }

    /** Sets what Versions/Latest answers; null code makes it answer data:null (no update). */
    public synchronized void setLatestVersion(String code, String url, boolean mandatory, String description) {
        if (code == null) {
            latestVersion = null;
            return;
        }
        latestVersion = new Version();
        latestVersion.code = code;
        latestVersion.url = url != null ? url : latestVersion.url;
        latestVersion.isMandatory = mandatory;
        latestVersion.description = description;
    }
}
