package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sale orders: the checkout preview, submit (one order per seller), payment methods, invoices and
 * payment. An order's state alone decides its capabilities and its order-list tabs (see {@link State});
 * a change of state goes through {@link #moveTo}, which keeps the member's order counts in step.
 * The seller ships a paid order on its own after {@link #shipDelayMillis}; the member then signs
 * for it or rejects it. Return and exchange applications are in {@link AfterSales}.
 * Coins: a product may be paid partly with coins by a {@link CoinRule}; one coin is worth ¥1.
 * Public methods take the store's lock like Store's own.
 */
public final class Orders {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A seller's goods below this amount pay the freight fee. */
    static final BigDecimal FREE_FREIGHT_FROM = new BigDecimal("99");
    static final BigDecimal FREIGHT_FEE = new BigDecimal("10");
    /** Minutes an order waits for its payment. */
    static final int PAY_MINUTES = 30;

    /** What a member may do with an order, as the app's capabilities object names it (RETURN is "return"). */
    public enum Capability { cancel, pay, sign, reject, viewCountdown, viewLogistics, viewProgress, RETURN }

    /** The app's CombinedSaleOrderStatus values that the server uses, with their text, capabilities and list tabs. */
    public enum State {
        NeedPay("Awaiting payment", 0, EnumSet.of(Capability.cancel, Capability.pay, Capability.viewCountdown), "NeedPay", "Processing"),
        NeedShip("Awaiting shipment", 1, EnumSet.of(Capability.viewProgress), "NeedShip", "Processing"),
        NeedSign("Shipped", 2, EnumSet.of(Capability.sign, Capability.reject, Capability.viewLogistics, Capability.viewProgress), "NeedSign", "Processing"),
        Signed("Received", 3, EnumSet.of(Capability.RETURN, Capability.viewLogistics, Capability.viewProgress), "Finished"),
        Rejected("Rejected", 2, EnumSet.of(Capability.viewLogistics, Capability.viewProgress), "Finished"),
        Canceled("Canceled", 0, EnumSet.noneOf(Capability.class), "Canceled"),
        Finished("Finished", 3, EnumSet.of(Capability.viewLogistics, Capability.viewProgress), "Finished");

        public final String text;
        /** Index into PROGRESSES. */
        public final int progress;
        public final Set<Capability> capabilities;
        public final List<String> tabs;

        State(String text, int progress, Set<Capability> capabilities, String... tabs) {
            this.text = text;
            this.progress = progress;
            this.capabilities = capabilities;
            this.tabs = Arrays.asList(tabs);
        }

        Map<String, Object> capabilitiesJson() {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Capability c : Capability.values()) {
                out.put(c == Capability.RETURN ? "return" : c.name(), capabilities.contains(c));
            }
            return out;
        }
    }

    static final List<String> PROGRESSES = Json.list("Submitted", "Paid", "Shipped", "Received");

    /** Field names as the app's PaymentsResponse.Payment. */
    public static final class Payment {
        public long id;
        public String code;
        public String title;
        public String imageUrl;
        public String apiPath = "/shop/Api/SaleOrders/PayConfirm";
        public boolean isDefault;
        public boolean isLock;
        public int termType;
        public int poundageType;
        public BigDecimal poundageAmount = BigDecimal.ZERO;
        public String remarks = "";
    }

    /** Coins a product may be paid with: perUnit coins per unit; required makes them a must. */
    public static final class CoinRule {
        public final BigDecimal perUnit;
        public final boolean required;

        public CoinRule(BigDecimal perUnit, boolean required) {
            this.perUnit = perUnit;
            this.required = required;
        }
    }

    /** One product line of an order. */
    public static final class Line {
        public long productId;
        public String productName;
        public String specification;
        public String sku;
        public String image;
        public BigDecimal price;
        public int quantity;
        public BigDecimal coinDeduct = BigDecimal.ZERO;

        BigDecimal amount() {
            return price.multiply(BigDecimal.valueOf(quantity));
        }
    }

    public static final class Order {
        public long id;
        public String orderNo;
        public long memberId;
        public long supplierId;
        public String supplierName;
        public State state = State.NeedPay;
        public final List<Line> lines = new ArrayList<>();
        public BigDecimal productAmount = BigDecimal.ZERO;
        public BigDecimal freight = BigDecimal.ZERO;
        public BigDecimal preferential = BigDecimal.ZERO;
        public BigDecimal coinDeduct = BigDecimal.ZERO;
        public Payment payment;
        public String remark;
        /** "1" personal or "2" corporate; null for no invoice. */
        public String invoiceType;
        public String invoiceTitle;
        public Addresses.Address address;
        public LocalDateTime submitAt;
        public LocalDateTime payedAt;
        public LocalDateTime signedAt;
        /** The seller's parcel, once shipped. */
        public Logistics.Trace shipment;

        public BigDecimal orderAmount() {
            return productAmount.add(freight).subtract(preferential);
        }

        /** What is left to pay in cash once the coins are taken. */
        public BigDecimal payableAmount() {
            return orderAmount().subtract(coinDeduct);
        }
    }

    private final Store store;
    private long nextOrderId = 1;
    private final List<Order> orders = new ArrayList<>();
    /** The member's saved invoice ({id, invoiceType, invoiceTitle}) by member id. */
    private final Map<Long, Map<String, Object>> invoices = new LinkedHashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    /** Coin rules by product id; a product without one takes no coins. */
    public final Map<Long, CoinRule> coinRules = new LinkedHashMap<>();

    public final Logistics logistics = new Logistics();
    public final AfterSales afterSales;
    /** Milliseconds after payment until the seller ships an order on its own. */
    public long shipDelayMillis = 5000;
    private final ScheduledExecutorService shipper = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-shipper");
        t.setDaemon(true);
        return t;
    });

    Orders(Store store) {
        this.store = store;
        afterSales = new AfterSales(store);
        // In the order PaymentMethodSubFragment reads three of them: ChinaPnR, WeChat, Alipay.
        payment(3, "ChinaPnR", "ChinaPnR balance", false);
        payment(2, "WeChat", "WeChat Pay", false);
        payment(1, "Alipay", "Alipay", true);
    }

    private void payment(long id, String code, String title, boolean isDefault) {
        Payment p = new Payment();
        p.id = id;
        p.code = code;
        p.title = title;
        p.imageUrl = "/img/pay-" + code.toLowerCase() + ".png";
        p.isDefault = isDefault;
        payments.add(p);
    }

    private Payment payment(String code) {
        for (Payment p : payments) {
            if (p.code.equals(code)) {
                return p;
            }
        }
        throw new Router.ApiError(400, "Please choose a payment method");
    }

    // ---- preview and submit ----

    /** The lines of one seller, as preview and submit group them. */
    private static final class Group {
        Catalogue.Supplier supplier;
        final List<Line> lines = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal coinMax = BigDecimal.ZERO;
        BigDecimal coinMin = BigDecimal.ZERO;

        BigDecimal freight() {
            return amount.compareTo(FREE_FREIGHT_FROM) >= 0 ? BigDecimal.ZERO : FREIGHT_FEE;
        }
    }

    private BigDecimal coinsFor(Line line) {
        CoinRule rule = coinRules.get(line.productId);
        return rule == null ? BigDecimal.ZERO : rule.perUnit.multiply(BigDecimal.valueOf(line.quantity)).min(line.amount());
    }

    /**
     * productId -> quantity, grouped by seller in the order first seen, each at its price in prices
     * else its selling price; unknown products are refused.
     */
    private List<Group> group(Map<Long, Integer> wanted, Map<Long, BigDecimal> prices) {
        Map<Long, Group> groups = new LinkedHashMap<>();
        for (Map.Entry<Long, Integer> e : wanted.entrySet()) {
            Catalogue.Product p = ShopApi.found(store.catalogue.product(e.getKey()), "product");
            Group g = groups.computeIfAbsent(p.supplierId, k -> new Group());
            g.supplier = store.catalogue.supplier(p.supplierId);
            Line line = new Line();
            line.productId = p.id;
            line.productName = p.name;
            line.specification = p.specification;
            line.sku = p.sku;
            line.image = p.image(0);
            line.price = prices.getOrDefault(p.id, p.sellingPrice);
            line.quantity = e.getValue();
            g.lines.add(line);
            g.amount = g.amount.add(line.amount());
            g.coinMax = g.coinMax.add(coinsFor(line));
            CoinRule rule = coinRules.get(p.id);
            g.coinMin = rule != null && rule.required ? g.coinMin.add(coinsFor(line)) : g.coinMin;
        }
        return new ArrayList<>(groups.values());
    }

    /** A problem per line whose product is off sale or short of stock in the address's district. */
    private List<Map<String, Object>> checkResults(Map<Long, Integer> wanted, Addresses.Address address) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : wanted.entrySet()) {
            Catalogue.Product p = store.catalogue.product(e.getKey());
            int stock = p.regionStock.getOrDefault(address.regionId, p.validStock);
            String status = !p.onShelf ? "UnderCarriage" : e.getValue() > stock
                    ? (p.regionStock.containsKey(address.regionId) ? "LackRegionStock" : "LackShareStock") : null;
            if (status != null) {
                String message = !p.onShelf ? p.name + " is no longer on sale" : "Only " + stock + " of " + p.name + " left";
                out.add(Json.obj("status", status, "message", message, "regionId", String.valueOf(address.regionId),
                        "productName", p.name, "productId", String.valueOf(p.id), "specification", p.specification,
                        "purchaseQuantity", e.getValue(), "surplusStock", stock));
            }
        }
        return out;
    }

    private Addresses.Address address(long memberId, long id) {
        Addresses.Address a = store.addresses().find(memberId, id);
        if (a == null) {
            throw new Router.ApiError(400, "Please choose a delivery address");
        }
        return a;
    }

    /** SaleOrdersPreviewResponse.Data for the products and address. */
    Map<String, Object> preview(Store.Member m, long addressId, Map<Long, Integer> wanted) {
        Addresses.Address address = address(m.id, addressId);
        BigDecimal products = BigDecimal.ZERO, freight = BigDecimal.ZERO, coinMax = BigDecimal.ZERO, coinMin = BigDecimal.ZERO;
        List<Map<String, Object>> tempOrders = new ArrayList<>();
        for (Group g : group(wanted, Collections.emptyMap())) {
            products = products.add(g.amount);
            freight = freight.add(g.freight());
            coinMax = coinMax.add(g.coinMax);
            coinMin = coinMin.add(g.coinMin);
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Line l : g.lines) {
                lines.add(Json.obj("productName", l.productName, "productId", l.productId, "specification", l.specification,
                        "productSku", l.sku, "purchaseQuantity", l.quantity, "purchasePrice", l.price, "productAmount", l.amount(),
                        "orderPerferntial", BigDecimal.ZERO, "productPerferntial", BigDecimal.ZERO, "lianCoinRebate", BigDecimal.ZERO));
            }
            tempOrders.add(Json.obj("id", g.supplier.id, "supplierId", g.supplier.id, "supplierName", g.supplier.name,
                    "products", lines, "gifts", new ArrayList<>(), "promotions", new ArrayList<>(), "isGroupBuy", false,
                    "productAmount", g.amount, "perferntialAmount", BigDecimal.ZERO, "freightFee", g.freight()));
        }
        BigDecimal total = products.add(freight);
        // The coins the order takes come from the normal ones first, then the restricted (welfare)
        // ones; what the member lacks is the balance, and the app deducts total - cash - balances.
        BigDecimal normal = coinMax.min(m.lbNormalAvailableAmount);
        BigDecimal welfare = coinMax.subtract(normal).min(m.lbRestrictedAvailableAmount);
        BigDecimal lacking = coinMax.subtract(normal).subtract(welfare);
        return Json.obj("totalOrderAmount", total, "totalProductAmount", products, "totalPerferntialAmount", BigDecimal.ZERO,
                "totalFreightFee", freight, "lianCoinCheapestUnitPrice", BigDecimal.ONE,
                "normalLianCoin", normal.add(lacking), "normalLianCoinBalance", lacking, "normalLianCoinActual", normal,
                "welfareLianCoin", welfare, "welfareLianCoinBalance", BigDecimal.ZERO, "welfareLianCoinActual", welfare,
                "minLianCoinDeduct", coinMin, "maxLianCoinDeduct", coinMax, "cashAmount", total.subtract(coinMax),
                "isOverseas", false, "idCardNo", "", "checkResults", checkResults(wanted, address), "orders", tempOrders);
    }

    /**
     * Makes one order per seller, spreads the coins over them (each up to its share), takes the
     * coins from the member and the lines out of the cart. Orders with nothing left to pay are paid.
     */
    public List<Order> submit(Store.Member m, long addressId, Map<Long, Integer> wanted, String payTerm, BigDecimal coinDeduct,
                       String invoiceType, String invoiceTitle, Map<Long, String> remarks) {
        return submit(m, addressId, wanted, payTerm, coinDeduct, invoiceType, invoiceTitle, remarks, Collections.emptyMap());
    }

    /** As above, each product in prices (a group buy's) at that price. */
    List<Order> submit(Store.Member m, long addressId, Map<Long, Integer> wanted, String payTerm, BigDecimal coinDeduct,
                       String invoiceType, String invoiceTitle, Map<Long, String> remarks, Map<Long, BigDecimal> prices) {
        synchronized (store) {
            Addresses.Address address = address(m.id, addressId);
            List<Map<String, Object>> problems = checkResults(wanted, address);
            if (!problems.isEmpty()) {
                throw new Router.ApiError(400, (String) problems.get(0).get("message"));
            }
            Payment payment = payment(payTerm);
            List<Group> groups = group(wanted, prices);
            BigDecimal coinMax = BigDecimal.ZERO, coinMin = BigDecimal.ZERO;
            for (Group g : groups) {
                coinMax = coinMax.add(g.coinMax);
                coinMin = coinMin.add(g.coinMin);
            }
            BigDecimal have = m.lbNormalAvailableAmount.add(m.lbRestrictedAvailableAmount);
            BigDecimal coins = coinDeduct == null ? BigDecimal.ZERO : coinDeduct;
            if (coins.compareTo(coinMin) < 0) {
                throw new Router.ApiError(400, "This order must be paid with " + coinMin.stripTrailingZeros().toPlainString() + " coins");
            }
            if (coins.signum() < 0 || coins.compareTo(coinMax.min(have)) > 0) {
                throw new Router.ApiError(400, "You can use at most " + coinMax.min(have).stripTrailingZeros().toPlainString() + " coins");
            }
            BigDecimal fromNormal = coins.min(m.lbNormalAvailableAmount);
            m.lbNormalAvailableAmount = m.lbNormalAvailableAmount.subtract(fromNormal);
            m.lbRestrictedAvailableAmount = m.lbRestrictedAvailableAmount.subtract(coins.subtract(fromNormal));
            List<Order> made = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now();
            for (Group g : groups) {
                Order o = new Order();
                o.id = nextOrderId++;
                o.orderNo = String.format("SO%s%05d", now.format(DateTimeFormatter.ofPattern("yyMMdd")), o.id);
                o.memberId = m.id;
                o.supplierId = g.supplier.id;
                o.supplierName = g.supplier.name;
                o.lines.addAll(g.lines);
                o.productAmount = g.amount;
                o.freight = g.freight();
                o.coinDeduct = g.coinMax.min(coins);
                coins = coins.subtract(o.coinDeduct);
                for (Line l : o.lines) {
                    l.coinDeduct = g.coinMax.signum() == 0 ? BigDecimal.ZERO
                            : coinsFor(l).multiply(o.coinDeduct).divide(g.coinMax, 2, RoundingMode.HALF_UP);
                    o.remark = remarks.containsKey(l.productId) ? remarks.get(l.productId) : o.remark;
                    store.cart(m.id).remove(l.productId);
                }
                o.payment = payment;
                o.invoiceType = invoiceType;
                o.invoiceTitle = invoiceType == null ? null : invoiceTitle;
                o.address = address;
                o.submitAt = now;
                orders.add(o);
                made.add(o);
                if (o.payableAmount().signum() <= 0) {
                    moveTo(o, State.NeedShip);
                }
            }
            recount(m);
            return made;
        }
    }

    // ---- states ----

    /** The one way an order changes state; keeps the member's counts in step. */
    public void moveTo(Order o, State state) {
        synchronized (store) {
            o.state = state;
            o.payedAt = state == State.NeedShip && o.payedAt == null ? LocalDateTime.now() : o.payedAt;
            o.signedAt = state == State.Signed ? LocalDateTime.now() : o.signedAt;
            recount(store.memberById(o.memberId));
            if (state == State.NeedShip) {
                shipper.schedule(() -> ship(o), shipDelayMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** The seller ships an order waiting for it: a waybill with its trace; the member is to sign. */
    public void ship(Order o) {
        synchronized (store) {
            if (o.state == State.NeedShip) {
                o.shipment = logistics.open(null, logistics.companies.get(0), o.orderNo, o.memberId, false);
                o.shipment.step("Packed and handed over by " + o.supplierName);
                o.shipment.step("Picked up by " + o.shipment.company.name + ", on the way to " + o.address.regionName);
                moveTo(o, State.NeedSign);
            }
        }
    }

    public void cancel(Order o) {
        synchronized (store) {
            need(o, Capability.cancel, "canceled");
            moveTo(o, State.Canceled);
        }
    }

    /** SaleOrders/Edit: SignIn (confirm receipt), Reject (refuse the parcel) or PayTerm (another payment method). */
    public void edit(Order o, String kind, long payTerm) {
        synchronized (store) {
            if ("SignIn".equals(kind)) {
                need(o, Capability.sign, "signed for");
                o.shipment.signed = true;
                o.shipment.step("Signed for by " + o.address.name);
                moveTo(o, State.Signed);
            } else if ("Reject".equals(kind)) {
                need(o, Capability.reject, "rejected");
                o.shipment.step("Refused by " + o.address.name + ", going back to " + o.supplierName);
                moveTo(o, State.Rejected);
            } else if ("PayTerm".equals(kind)) {
                need(o, Capability.pay, "paid");
                for (Payment p : payments) {
                    o.payment = p.id == payTerm ? p : o.payment;
                }
            } else {
                throw new Router.ApiError(400, "Unknown edit: " + kind);
            }
        }
    }

    private static void need(Order o, Capability capability, String what) {
        if (!o.state.capabilities.contains(capability)) {
            throw new Router.ApiError(400, "This order can no longer be " + what);
        }
    }

    private void recount(Store.Member m) {
        m.needPaySaleOrdersCount = count(m.id, State.NeedPay);
        m.needShipSaleOrdersCount = count(m.id, State.NeedShip);
        m.needSignSaleOrdersCount = count(m.id, State.NeedSign);
    }

    private int count(long memberId, State state) {
        int n = 0;
        for (Order o : orders) {
            n += o.memberId == memberId && o.state == state ? 1 : 0;
        }
        return n;
    }

    // ---- lookups ----

    /** The member's orders, newest first. */
    public List<Order> of(long memberId) {
        synchronized (store) {
            List<Order> out = new ArrayList<>();
            for (Order o : orders) {
                if (o.memberId == memberId) {
                    out.add(0, o);
                }
            }
            return out;
        }
    }

    Order find(long memberId, long id) {
        for (Order o : orders) {
            if (o.memberId == memberId && o.id == id) {
                return o;
            }
        }
        throw new Router.ApiError(404, "No such order");
    }

    Order byNo(long memberId, String orderNo) {
        for (Order o : orders) {
            if (o.memberId == memberId && o.orderNo.equals(orderNo)) {
                return o;
            }
        }
        throw new Router.ApiError(404, "No such order: " + orderNo);
    }

    // ---- invoices ----

    /** The member's saved invoice {id, invoiceType, invoiceTitle}, or null. */
    public Map<String, Object> invoice(long memberId) {
        synchronized (store) {
            return invoices.get(memberId);
        }
    }

    /** Saves the member's invoice ("1" personal, "2" corporate with a title). */
    public Map<String, Object> saveInvoice(long memberId, String type, String title) {
        synchronized (store) {
            if (!"1".equals(type) && !"2".equals(type) || "2".equals(type) && (title == null || title.trim().isEmpty())) {
                throw new Router.ApiError(400, "Please enter the company name");
            }
            Map<String, Object> saved = Json.obj("id", memberId, "invoiceType", type, "invoiceTitle", title);
            invoices.put(memberId, saved);
            return saved;
        }
    }

    // ---- answers ----

    private static String time(LocalDateTime t) {
        return t == null ? null : t.format(TIME);
    }

    private static int remainSeconds(Order o) {
        long left = PAY_MINUTES * 60L - Duration.between(o.submitAt, LocalDateTime.now()).getSeconds();
        return o.state == State.NeedPay ? (int) Math.max(0, left) : 0;
    }

    /** OrderListResponse.Data.Order */
    static Map<String, Object> listItem(Order o) {
        List<Map<String, Object>> products = new ArrayList<>();
        int count = 0;
        for (Line l : o.lines) {
            products.add(Json.obj("productId", l.productId, "productName", l.productName, "productImage", l.image,
                    "productImageThumbnail", l.image, "sku", l.sku, "specification", l.specification));
            count += l.quantity;
        }
        Map<String, Object> item = Json.obj("id", o.id, "orderNo", o.orderNo, "productAmount", o.productAmount,
                "perferntialAmount", o.preferential, "lianCoinDeduct", o.coinDeduct, "orderFreight", o.freight,
                "orderAmount", o.orderAmount(), "receivableAmount", o.orderAmount(), "payableAmount", o.payableAmount(),
                "realIncomeAmount", o.payedAt == null ? BigDecimal.ZERO : o.payableAmount(),
                "orderStatus", o.state.ordinal(), "shipStatus", o.state.progress >= 2 ? 1 : 0, "payStatus", o.payedAt == null ? 1 : 3,
                "combinedSaleOrderStatus", o.state.name(), "combinedSaleOrderStatusText", o.state.text,
                "combinedSaleOrderStatusName", o.state.text, "combinedSaleOrderStatusDesc", o.state == State.NeedPay
                        ? "Time left to pay: " + (remainSeconds(o) + 59) / 60 + " min" : null,
                "capabilities", o.state.capabilitiesJson());
        item.putAll(Json.obj("productCount", count, "products", products, "isGroupbuy", false,
                "paymentTerms", o.payment.id, "payTermName", o.payment.title, "payedAt", time(o.payedAt),
                "submitAt", time(o.submitAt), "invalidTime", PAY_MINUTES, "remainSeconds", remainSeconds(o),
                "isRejected", o.state == State.Rejected, "signedAt", time(o.signedAt)));
        return item;
    }

    /** SaleOrdersDetailResponse.Data (orderAmount, receivableAmount, realIncomeAmount and some line amounts are text there). */
    Map<String, Object> detail(Order o) {
        Map<String, Object> d = listItem(o);
        for (String key : new String[] {"orderAmount", "receivableAmount", "realIncomeAmount"}) {
            d.put(key, d.get(key).toString());
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Line l : o.lines) {
            products.add(Json.obj("orderNo", o.orderNo, "productId", l.productId, "sku", l.sku, "productName", l.productName,
                    "specification", l.specification, "productImage", l.image, "productImageThumbnail", l.image,
                    "purchasePrice", l.price, "purchaseQuantity", l.quantity,
                    "payCash", l.amount().subtract(l.coinDeduct).toString(), "lianCoinDeduct", l.coinDeduct,
                    "orderPerferntial", "0", "payableAmount", l.amount().toString(), "productAmount", l.amount().toString(),
                    "productPerferntial", "0", "exchangedQuantity", afterSales.applied(o, l.productId), "exchangeableQuantity",
                    o.state.capabilities.contains(Capability.RETURN) ? l.quantity - afterSales.applied(o, l.productId) : 0,
                    "lianCoinRebate", BigDecimal.ZERO, "isGroupbuy", false));
        }
        Addresses.Address a = o.address;
        d.putAll(Json.obj("referenceId", o.id, "supplierId", o.supplierId, "supplierName", o.supplierName,
                "progresses", PROGRESSES, "progressIndex", o.state.progress, "memberId", o.memberId,
                "regionId", a.regionId, "region", a.regionName, "consigneeName", a.name, "consigneeMobile", a.mobile,
                "consigneeAddress", a.address, "consigneeFullAddress", a.regionName + " " + a.address,
                "invoiceTitle", o.invoiceTitle, "invoiceType", o.invoiceType == null ? "0" : o.invoiceType,
                "invoiceTypeText", o.invoiceType == null ? "No invoice" : "1".equals(o.invoiceType) ? "Personal" : "Company",
                "invoiceAmount", o.invoiceType == null ? BigDecimal.ZERO : o.payableAmount(), "isPrintInvoice", o.invoiceType != null,
                "buyerMemo", o.remark, "products", products, "ships", o.shipment == null ? new ArrayList<>() : Json.list(Json.obj(
                        "waybillNo", o.shipment.waybillNo, "shipNo", o.shipment.waybillNo, "sendAt", time(o.shipment.sendAt),
                        "logisticsCompanyName", o.shipment.company.name)), "gifts", new ArrayList<>(),
                "promotions", new ArrayList<>(), "orderPerferntial", BigDecimal.ZERO, "customerServiceType", 0,
                "customerServiceTime", AfterSales.SERVICE_DAYS, "isCustomerServiceExpired", AfterSales.expired(o)));
        return d;
    }
}
