package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Express companies and the traces of shipments by waybill: the sellers' parcels of orders, and
 * the parcels members send back for a return or exchange (returned, asked for with isReject=true).
 * Methods are called under the store's lock (Orders, AfterSales).
 */
public final class Logistics {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Field names as the app's ExpressCompanyResponse.Data (isEnabled is text there). */
    public static final class Express {
        public long id;
        public String code;
        public String name;
        public String mobile;
        public String contactName;
        public String isEnabled = "true";
    }

    /** One shipment; steps newest first, as the app lists them. */
    public static final class Trace {
        public long id;
        public String waybillNo;
        public Express company;
        public String orderNo;
        public long memberId;
        public boolean returned;
        public LocalDateTime sendAt;
        public boolean signed;
        public final List<Map<String, Object>> steps = new ArrayList<>();

        public void step(String context) {
            steps.add(0, Json.obj("time", LocalDateTime.now().format(TIME), "context", context));
        }
    }

    public final List<Express> companies = new ArrayList<>();
    private final List<Trace> traces = new ArrayList<>();
    private long nextWaybill = 700000001;

    Logistics() {
        company(1, "SF", "SF Express", "95338");
        company(2, "YTO", "YTO Express", "95554");
        company(3, "ZTO", "ZTO Express", "95311");
        company(4, "EMS", "China EMS", "11183");
    }

    private void company(long id, String code, String name, String mobile) {
        Express e = new Express();
        e.id = id;
        e.code = code;
        e.name = name;
        e.mobile = mobile;
        e.contactName = name + " service";
        companies.add(e);
    }

    Express company(long id) {
        for (Express e : companies) {
            if (e.id == id) {
                return e;
            }
        }
        throw new Router.ApiError(400, "Please choose an express company");
    }

    /** Opens the trace of a new shipment; a null waybill gets the next number of the company. */
    Trace open(String waybillNo, Express company, String orderNo, long memberId, boolean returned) {
        Trace t = new Trace();
        t.id = traces.size() + 1;
        t.waybillNo = waybillNo != null ? waybillNo : company.code + nextWaybill++;
        t.company = company;
        t.orderNo = orderNo;
        t.memberId = memberId;
        t.returned = returned;
        t.sendAt = LocalDateTime.now();
        traces.add(t);
        return t;
    }

    /** LogisticsResponse.Data of the member's shipment; details is the JSON text the app parses. */
    Map<String, Object> json(long memberId, String waybillNo, boolean returned) {
        for (Trace t : traces) {
            if (t.memberId == memberId && t.waybillNo.equals(waybillNo) && t.returned == returned) {
                String details = Json.GSON.toJson(Json.obj("nu", t.waybillNo, "com", t.company.code, "data", t.steps));
                return Json.obj("id", t.id, "memberId", t.memberId, "logisticsCompanyName", t.company.name,
                        "logisticsCompanyId", t.company.id, "logisticsCompanyCode", t.company.code, "orderNo", t.orderNo,
                        "waybillNo", t.waybillNo, "shipNo", t.waybillNo, "details", details,
                        "sendAt", t.sendAt.format(TIME), "isSigned", t.signed);
            }
        }
        throw new Router.ApiError(404, "No such waybill: " + waybillNo);
    }
}
