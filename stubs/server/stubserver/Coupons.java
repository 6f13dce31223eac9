package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Coupons: those each member holds, the codes that can still be redeemed (each once), and each
 * member's priority (which coupon checkout uses first).
 */
public final class Coupons {
    public static final String MAX_AMOUNT = "MaxAmount";
    public static final String TO_EXPIRE = "ToExpire";

    /** Field names as the app's Coupon; useStatus is UseSoon, Usable, Used or Expired. */
    public static final class Coupon {
        public long id;
        public long typeId;
        public String code;
        public String name;
        public String description;
        public String useStatus;
        public String useStatusText;
        public BigDecimal amount;
        public String useStartDate;
        public String useEndDate;
    }

    private long nextId = 1;
    private final Map<Long, List<Coupon>> byMember = new LinkedHashMap<>();
    private final Map<String, Coupon> redeemable = new LinkedHashMap<>();
    private final Map<Long, String> priority = new LinkedHashMap<>();

    Coupons() {
        offer("WELCOME000000001", "Welcome coupon", new BigDecimal("10"));
    }

    /** A coupon held by the member, valid from today for 30 days (already past if Expired). */
    public synchronized Coupon give(long memberId, String name, BigDecimal amount, String useStatus) {
        Coupon c = make(name, amount, useStatus);
        byMember.computeIfAbsent(memberId, k -> new ArrayList<>()).add(c);
        return c;
    }

    /** A code that the first member to send it turns into a Usable coupon. */
    public synchronized void offer(String code, String name, BigDecimal amount) {
        Coupon c = make(name, amount, "Usable");
        c.code = code;
        redeemable.put(code, c);
    }

    public synchronized List<Coupon> of(long memberId) {
        return new ArrayList<>(byMember.getOrDefault(memberId, new ArrayList<>()));
    }

    /** MaxAmount until the member chooses otherwise. */
    public synchronized String priorityOf(long memberId) {
        return priority.getOrDefault(memberId, MAX_AMOUNT);
    }

    synchronized void setPriority(long memberId, String value) {
        priority.put(memberId, value);
    }

    /** The coupon for the code, now the member's; null for a code that is unknown or already used. */
    synchronized Coupon redeem(long memberId, String code) {
        Coupon c = code == null ? null : redeemable.remove(code);
        if (c != null) {
            byMember.computeIfAbsent(memberId, k -> new ArrayList<>()).add(c);
        }
        return c;
    }

    private Coupon make(String name, BigDecimal amount, String useStatus) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.typeId = 1;
        c.code = "C" + c.id;
        c.name = name;
        c.description = "Orders over " + amount.multiply(BigDecimal.TEN).toPlainString();
        c.useStatus = useStatus;
        c.useStatusText = useStatus;
        c.amount = amount;
        LocalDate start = "Expired".equals(useStatus) ? LocalDate.now().minusDays(60) : LocalDate.now();
        c.useStartDate = start + "T00:00:00";
        c.useEndDate = start.plusDays(30) + "T23:59:59";
        return c;
    }
}
