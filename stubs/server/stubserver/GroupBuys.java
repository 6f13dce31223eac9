package stubserver;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Group buys. A campaign (its code) sells its products at a group price to groups of memberNum
 * members. A group is a code and an owner: the member who opened it, or 0 for the one group of an
 * Official campaign. Submitting a group-buy order charges the group prices and joins the member;
 * a member counts once the order is paid. A group succeeds when enough members count and fails
 * when its time runs out first; it is no longer enabled once every order in it is canceled.
 * Public methods take the store's lock.
 */
public final class GroupBuys {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class Campaign {
        public final String code;
        public final String name;
        /** "Official" or "Personal", as the app's GroupbuyKindEnum. */
        public final String kindCode;
        public final int memberNum;
        /** How long a Personal group stays open. */
        public final Duration groupTime;
        public final LocalDateTime availableFrom = LocalDateTime.now();
        public final LocalDateTime availableTo;
        /** productId -> group price. */
        public final Map<Long, BigDecimal> prices = new LinkedHashMap<>();

        public Campaign(String code, String name, String kindCode, int memberNum, Duration groupTime, Duration available) {
            this.code = code;
            this.name = name;
            this.kindCode = kindCode;
            this.memberNum = memberNum;
            this.groupTime = groupTime;
            this.availableTo = availableFrom.plus(available);
        }
    }

    public static final class Group {
        public final Campaign campaign;
        public final long ownerId;
        public LocalDateTime endsAt;
        /** The members in the order they joined, each with the order that joined them. */
        public final List<Orders.Order> orders = new ArrayList<>();

        Group(Campaign campaign, long ownerId, LocalDateTime endsAt) {
            this.campaign = campaign;
            this.ownerId = ownerId;
            this.endsAt = endsAt;
        }

        /** The app's GroupbuyStatusEnum: OnGoing, Success or Fail. */
        public String status() {
            long paid = orders.stream().filter(GroupBuys::paid).count();
            return paid >= campaign.memberNum ? "Success" : LocalDateTime.now().isBefore(endsAt) ? "OnGoing" : "Fail";
        }

        boolean has(long memberId) {
            return orders.stream().anyMatch(o -> o.memberId == memberId);
        }
    }

    private final Store store;
    public final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    private final List<Group> groups = new ArrayList<>();

    GroupBuys(Store store) {
        this.store = store;
    }

    private static boolean paid(Orders.Order o) {
        return o.payedAt != null && o.state != Orders.State.Canceled;
    }

    /** The group of this code and owner, or null. */
    public Group group(String code, long ownerId) {
        synchronized (store) {
            for (Group g : groups) {
                if (g.campaign.code.equals(code) && g.ownerId == ownerId) {
                    return g;
                }
            }
            return null;
        }
    }

    /** The group of this code and owner, else the one of this code that the member (the owner id the app sent) is in. */
    Group find(String code, long ownerOrMember) {
        Group g = group(code, ownerOrMember);
        for (int i = groups.size() - 1; g == null && i >= 0; i--) {
            g = groups.get(i).campaign.code.equals(code) && groups.get(i).has(ownerOrMember) ? groups.get(i) : null;
        }
        if (g == null) {
            throw new Router.ApiError(404, "No such group buy");
        }
        return g;
    }

    private void check(Store.Member m, String code, long ownerId) {
        Campaign c = campaigns.get(code);
        if (c == null || !LocalDateTime.now().isBefore(c.availableTo)) {
            throw new Router.ApiError(400, "This group buy has ended");
        }
        Group g = group(code, ownerId);
        if (g == null && ownerId != ("Official".equals(c.kindCode) ? 0 : m.id)) {
            throw new Router.ApiError(400, "No such group");
        }
        if (g != null && !"OnGoing".equals(g.status())) {
            throw new Router.ApiError(400, "This group is closed");
        }
        if (g != null && g.has(m.id)) {
            throw new Router.ApiError(400, "You are already in this group");
        }
    }

    /** Joins the member to the group (opening it for its owner) with the order. */
    public Group join(Store.Member m, String code, long ownerId, Orders.Order order) {
        synchronized (store) {
            check(m, code, ownerId);
            Group g = group(code, ownerId);
            if (g == null) {
                Campaign c = campaigns.get(code);
                LocalDateTime end = LocalDateTime.now().plus(c.groupTime);
                g = new Group(c, ownerId, ownerId == 0 || end.isAfter(c.availableTo) ? c.availableTo : end);
                groups.add(g);
            }
            g.orders.add(order);
            return g;
        }
    }

    /**
     * Order submit (given the prices to charge): a body with a groupbuyCode is charged its
     * campaign's prices and joins its group with the first order made.
     */
    @SuppressWarnings("unchecked")
    Object submitted(Store.Member m, String code, String owner, Function<Map<Long, BigDecimal>, Object> submit) {
        if (code == null) {
            return submit.apply(new LinkedHashMap<>());
        }
        long ownerId = owner == null ? 0 : Long.parseLong(owner);
        check(m, code, ownerId);
        List<Map<String, Object>> made = (List<Map<String, Object>>) submit.apply(campaigns.get(code).prices);
        join(m, code, ownerId, store.orders().find(m.id, (Long) made.get(0).get("orderId")));
        return made;
    }

    /** GroupBuyDetail.Data of the group, as the member (null for a guest) sees it. */
    Map<String, Object> detail(String code, long ownerId, Store.Member viewer) {
        Group g = find(code, ownerId);
        List<Map<String, Object>> histories = new ArrayList<>();
        for (Orders.Order o : g.orders) {
            histories.add(Json.obj("memberId", o.memberId, "memberName", store.memberById(o.memberId).nickname,
                    "submitAt", o.submitAt.format(TIME), "orderId", o.id, "isValid", paid(o),
                    "isGroupbuyOwner", o.memberId == g.ownerId, "isMyself", viewer != null && viewer.id == o.memberId,
                    "isNeedPay", o.state == Orders.State.NeedPay));
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map.Entry<Long, BigDecimal> e : g.campaign.prices.entrySet()) {
            Catalogue.Product p = store.catalogue.product(e.getKey());
            products.add(Json.obj("productId", p.id, "productName", p.name, "productImageThumbnail", p.image(0),
                    "sellingPrice", p.sellingPrice, "pricePackage", Json.obj("price", e.getValue())));
        }
        return Json.obj("name", g.campaign.name, "remainSeconds", Math.max(0, Duration.between(LocalDateTime.now(), g.endsAt).getSeconds()),
                "isEnabled", g.orders.stream().anyMatch(o -> o.state != Orders.State.Canceled), "memberNum", g.campaign.memberNum,
                "groupbuyStatusCode", g.status(), "groupbuyOwner", g.ownerId, "histories", histories, "products", products);
    }

    /** A product detail in a campaign gets isGroupbuy and its groupbuy. */
    Object product(Object detail) {
        @SuppressWarnings("unchecked")
        Map<String, Object> d = (Map<String, Object>) detail;
        for (Campaign c : campaigns.values()) {
            if (c.prices.containsKey(((Number) d.get("id")).longValue())) {
                d.put("isGroupbuy", true);
                d.put("groupbuy", Json.obj("code", c.code, "name", c.name, "memberNum", c.memberNum, "kindCode", c.kindCode,
                        "remainSeconds", Math.max(0, Duration.between(LocalDateTime.now(), c.availableTo).getSeconds()),
                        "availableFrom", c.availableFrom.toString(), "availableTo", c.availableTo.toString()));
            }
        }
        return d;
    }

    /** An order detail that joined a group gets isGroupbuy and its groupbuy. */
    @SuppressWarnings("unchecked")
    Map<String, Object> order(Map<String, Object> detail) {
        for (Group g : groups) {
            for (Orders.Order o : g.orders) {
                if (o.id == (Long) detail.get("id")) {
                    detail.put("isGroupbuy", true);
                    detail.put("groupbuy", Json.obj("groupbuyOwner", g.ownerId, "groupbuyKindCode", g.campaign.kindCode,
                            "groupbuyCode", g.campaign.code, "groupbuyName", g.campaign.name));
                    for (Map<String, Object> line : (List<Map<String, Object>>) detail.get("products")) {
                        line.put("isGroupbuy", true);
                    }
                }
            }
        }
        return detail;
    }
}
