package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Router.Access.MEMBER;
import static stubserver.Router.Access.SESSION;

/** Delivery addresses (/shop/Api/Members/Address) and regions (/shop/Api/Regions). */
final class AddressApi {
    private static final String S = "/shop/Api";

    private AddressApi() {
    }

    static void register(Router router, Store store) {
        Addresses book = store.addresses();
        router.add("GET", S + "/Members/Address", MEMBER, r -> {
                    if (!r.qBool("default", false)) {
                        return book.of(r.member.id);
                    }
                    Addresses.Address a = book.defaultOf(r.member.id);
                    return a == null ? new ArrayList<>() : Json.list(a);
                })
                .add("POST|PUT", S + "/Members/Address", MEMBER, r -> {
                    String name = r.b("name");
                    String mobile = r.b("mobile");
                    if (name == null || name.trim().isEmpty() || mobile == null || mobile.trim().isEmpty()) {
                        throw new Router.ApiError(400, "Please enter the consignee and mobile");
                    }
                    long id = "PUT".equals(r.method) ? parse(r.b("id")) : 0;
                    return book.save(r.member.id, id, name, mobile, parse(r.b("regionId")), r.b("address"));
                })
                .add("DELETE", S + "/Members/Address", MEMBER, r -> {
                    book.delete(r.member.id, r.qLong("id", 0));
                    return null;
                })
                .add("PUT|POST", S + "/Members/Address/Default", MEMBER, r -> {
                    long id = parse(r.b("id"));
                    book.setDefault(r.member.id, id);
                    return Json.obj("id", id);
                })
                .add("GET", S + "/Regions", SESSION, r -> {
                    long id = r.qLong("id", 0);
                    if (id != 0) {
                        List<Addresses.Region> one = new ArrayList<>();
                        one.add(ShopApi.found(book.region(id), "region"));
                        return one;
                    }
                    return book.children(r.qLong("parentId", 0));
                });
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
