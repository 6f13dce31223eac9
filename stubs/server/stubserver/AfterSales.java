package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Return and exchange applications for the lines of signed orders. An application starts
 * NeedAudit; the seller approves it (Audited) or closes it (Closed, with a memo); once approved the
 * member sends the goods back with a waybill (NeedSign). Its status alone decides its
 * capabilities; a change goes through {@link #moveTo}, which keeps the member's after-sale count in
 * step. Public methods take the store's lock like Store's own.
 */
public final class AfterSales {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Days after signing in which a line may be returned or exchanged. */
    static final int SERVICE_DAYS = 7;
    static final int MAX_REASON = 500;
    private static final String SERVICE_MOBILE = "4008001234";

    /** What the member may do, as the app's Capabilities names it. */
    public enum Capability { postLogistics, viewIncomeLogistics, viewOutgoLogistics }

    /** The app's AfterSaleStatus values that the server uses. */
    public enum Status {
        NeedAudit("Awaiting review", "The seller is reviewing your application", 0, EnumSet.noneOf(Capability.class)),
        Audited("Approved", "Please send the goods back and fill in the waybill", 1, EnumSet.of(Capability.postLogistics)),
        Closed("Closed", "The seller declined the application", 0, EnumSet.noneOf(Capability.class)),
        NeedSign("Sent back", "The seller will check the goods once they arrive", 2, EnumSet.of(Capability.viewIncomeLogistics));

        public final String text;
        public final String description;
        public final int progress;
        public final Set<Capability> capabilities;

        Status(String text, String description, int progress, Set<Capability> capabilities) {
            this.text = text;
            this.description = description;
            this.progress = progress;
            this.capabilities = capabilities;
        }
    }

    public static final class Application {
        public long id;
        public String exchangeNo;
        public long memberId;
        public Orders.Order order;
        public Orders.Line line;
        public int quantity;
        /** "Return" or "Exchange". */
        public String type;
        public String remarks;
        public LocalDateTime applyAt;
        public Status status = Status.NeedAudit;
        public String auditMemo;
        /** The member's parcel back to the seller. */
        public Logistics.Trace sentBack;
    }

    private final Store store;
    private final List<Application> applications = new ArrayList<>();

    AfterSales(Store store) {
        this.store = store;
    }

    /** Applies to return or exchange qty of a product of a signed order, within the service days. */
    public Application apply(Store.Member m, long orderId, long productId, int qty, String type, String remarks) {
        synchronized (store) {
            Orders.Order o = store.orders().find(m.id, orderId);
            if (!o.state.capabilities.contains(Orders.Capability.RETURN)) {
                throw new Router.ApiError(400, "Only received orders can be returned or exchanged");
            }
            if (expired(o)) {
                throw new Router.ApiError(400, "The " + SERVICE_DAYS + "-day after-sales period of this order is over");
            }
            Orders.Line line = null;
            for (Orders.Line l : o.lines) {
                line = l.productId == productId ? l : line;
            }
            if (line == null) {
                throw new Router.ApiError(404, "No such product in the order");
            }
            if (!"Return".equals(type) && !"Exchange".equals(type)) {
                throw new Router.ApiError(400, "Please choose return or exchange");
            }
            if (remarks == null || remarks.trim().isEmpty()) {
                throw new Router.ApiError(400, "Please give the reason");
            }
            if (remarks.length() > MAX_REASON) {
                throw new Router.ApiError(400, "Please keep the reason within " + MAX_REASON + " characters");
            }
            int left = line.quantity - applied(o, productId);
            if (qty < 1 || qty > left) {
                throw new Router.ApiError(400, left < 1 ? "All of this product has been applied for"
                        : "You can apply for 1 to " + left + " of this product");
            }
            Application a = new Application();
            a.id = applications.size() + 1;
            a.exchangeNo = "R" + o.orderNo + "-" + a.id;
            a.memberId = m.id;
            a.order = o;
            a.line = line;
            a.quantity = qty;
            a.type = type;
            a.remarks = remarks;
            a.applyAt = LocalDateTime.now();
            applications.add(a);
            moveTo(a, Status.NeedAudit);
            return a;
        }
    }

    /** The member sends the goods of an approved application back: the trace opens, the seller is to sign. */
    public void ship(Store.Member m, long id, long logisticsId, String waybillNo) {
        synchronized (store) {
            Application a = find(m.id, id);
            if (!a.status.capabilities.contains(Capability.postLogistics)) {
                throw new Router.ApiError(400, "This application takes no waybill now");
            }
            if (waybillNo == null || waybillNo.trim().isEmpty()) {
                throw new Router.ApiError(400, "Please enter the waybill number");
            }
            Logistics.Express company = store.orders().logistics.company(logisticsId);
            a.sentBack = store.orders().logistics.open(waybillNo.trim(), company, a.order.orderNo, m.id, true);
            a.sentBack.step("Picked up by " + company.name + " for " + a.order.supplierName);
            moveTo(a, Status.NeedSign);
        }
    }

    /** The one way an application changes status; keeps the member's after-sale count in step. */
    public void moveTo(Application a, Status status) {
        synchronized (store) {
            a.status = status;
            int open = 0;
            for (Application each : applications) {
                open += each.memberId == a.memberId && each.status != Status.Closed ? 1 : 0;
            }
            store.memberById(a.memberId).afterSaleOrdersCount = open;
        }
    }

    /** Units of the product the order's open (not closed) applications take. */
    int applied(Orders.Order o, long productId) {
        int n = 0;
        for (Application a : applications) {
            n += a.order == o && a.line.productId == productId && a.status != Status.Closed ? a.quantity : 0;
        }
        return n;
    }

    static boolean expired(Orders.Order o) {
        return o.signedAt != null && o.signedAt.plusDays(SERVICE_DAYS).isBefore(LocalDateTime.now());
    }

    /** The member's applications, newest first; orderNo (may be null) keeps one order's. */
    public List<Application> of(long memberId, String orderNo) {
        synchronized (store) {
            List<Application> out = new ArrayList<>();
            for (Application a : applications) {
                if (a.memberId == memberId && (orderNo == null || a.order.orderNo.equals(orderNo))) {
                    out.add(0, a);
                }
            }
            return out;
        }
    }

    Application find(long memberId, long id) {
        for (Application a : applications) {
            if (a.memberId == memberId && a.id == id) {
                return a;
            }
        }
        throw new Router.ApiError(404, "No such application");
    }

    /** ExchangesGetListResponse.Data.Item */
    Map<String, Object> item(Application a) {
        Orders.Line l = a.line;
        boolean exchange = "Exchange".equals(a.type);
        return Json.obj("id", a.id, "exchangeNo", a.exchangeNo, "orderNo", a.order.orderNo, "applyAt", a.applyAt.format(TIME),
                "productId", l.productId, "productQuantity", a.quantity, "productName", l.productName,
                "productThumbnailUrl", l.image, "specification", l.specification, "productPrice", l.price,
                "statusDesc", a.status.text, "status", a.status.name(), "applyType", a.type,
                "applyTypeDesc", exchange ? "Exchange" : "Return", "address", store.catalogue.supplier(a.order.supplierId).address,
                "isGroupbuy", false);
    }

    /** ExchangesGetDetailResponse.Data */
    Map<String, Object> detail(Application a) {
        Map<String, Object> d = item(a);
        Map<String, Object> capabilities = new LinkedHashMap<>();
        for (Capability c : Capability.values()) {
            capabilities.put(c.name(), a.status.capabilities.contains(c));
        }
        String last = "Exchange".equals(a.type) ? "Replacement sent" : "Refunded";
        d.putAll(Json.obj("statusName", a.status.text, "statusDescription", a.status.description,
                "progresses", Json.list("Applied", "Approved", "Sent back", "Received", last), "progressIndex", a.status.progress,
                "contactName", a.order.supplierName, "mobile", SERVICE_MOBILE, "auditMemo", a.auditMemo,
                "logicNo", a.sentBack == null ? null : a.sentBack.waybillNo,
                "logicName", a.sentBack == null ? null : a.sentBack.company.name, "capabilities", capabilities));
        return d;
    }
}
