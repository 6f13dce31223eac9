package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State behind the smaller Me screens: lottery records per member, distributor applications and
 * the update file that Versions/Latest points at; notices and events are added to the store's
 * lists, newest first. Public methods take the store's lock like Store's own.
 */
public final class MeData {

    /** Field names as the app's LotteryRecordResponse.LotteryRecord. */
    public static final class LotteryRecord {
        public String drawnAt;
        public String lotteryName;
        public String lotteryCode;
        public long lotteryId;
        public String statusText;
        public long awardId;
        public String awardName;
    }

    /** One POST to Distributes/DistributorRequests. */
    public static final class DistributorApplication {
        public final long memberId;
        public final String mobile;
        public final String source;

        public DistributorApplication(long memberId, String mobile, String source) {
            this.memberId = memberId;
            this.mobile = mobile;
            this.source = source;
        }
    }

    private final Store store;
    private final Map<Long, List<LotteryRecord>> lotteryRecords = new LinkedHashMap<>();
    /** Held applications; a member who has one may apply no more (canApplyDistributors). */
    public final List<DistributorApplication> applications = new ArrayList<>();
    /** Served under /download/ (the app saves it as its update APK). */
    final byte[] updateFile = "Life 3.2.0 update package (stub)".getBytes(StandardCharsets.UTF_8);

    MeData(Store store) {
        this.store = store;
    }

    /** The member's records, newest first (live list). */
    List<LotteryRecord> lotteryRecords(long memberId) {
        return lotteryRecords.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    /** statusText as the server words it: "已抽奖" (drawn, prize pending) or "已发奖" (prize sent). */
    public LotteryRecord addLotteryRecord(long memberId, String lotteryName, String awardName, String statusText, String drawnAt) {
        synchronized (store) {
            List<LotteryRecord> records = lotteryRecords(memberId);
            LotteryRecord record = new LotteryRecord();
            record.lotteryId = records.size() + 1;
            record.lotteryCode = "L" + memberId + "-" + record.lotteryId;
            record.lotteryName = lotteryName;
            record.awardId = 100 + record.lotteryId;
            record.awardName = awardName;
            record.statusText = statusText;
            record.drawnAt = drawnAt;
            records.add(0, record);
            return record;
        }
    }

    public List<DistributorApplication> applications(long memberId) {
        synchronized (store) {
            List<DistributorApplication> out = new ArrayList<>();
            for (DistributorApplication a : applications) {
                if (a.memberId == memberId) {
                    out.add(a);
                }
            }
            return out;
        }
    }

    public byte[] updateFile() {
        return updateFile.clone();
    }

    /** A system notice ({id, title, content(html), scheduledAt}) ahead of the older ones; returns its id. */
    public long addNotice(String title, String content, String scheduledAt) {
        synchronized (store) {
            long id = store.notices.size() + 1;
            store.notices.add(0, Json.obj("id", id, "title", title, "content", content, "scheduledAt", scheduledAt));
            return id;
        }
    }

    /** An event (promotion) whose item opens the internal target, ahead of the older ones. */
    public void addActivity(String title, String description, String createdAt, String target, Map<String, Object> parameters) {
        synchronized (store) {
            Map<String, Object> item = Json.obj("id", "E" + (store.activities.size() + 1), "kind", "Internal",
                    "status", "2", "createdAt", createdAt, "availableFrom", createdAt, "involved", "false",
                    "data", Json.obj("target", target, "parameters", parameters, "title", title, "description", description));
            store.activities.add(0, item);
        }
    }
}
