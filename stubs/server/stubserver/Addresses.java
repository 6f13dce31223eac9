package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Members' delivery addresses (at most one default each) and the region tree: provinces, cities, districts. */
public final class Addresses {

    /** Field names as the app's AddressListResponse.Address; regionId is a district. */
    public static final class Address {
        public long id;
        public String name;
        public String mobile;
        public long regionId;
        public long provinceId;
        public long cityId;
        /** "Province City District". */
        public String regionName;
        public String address;
        public boolean isDefault;
    }

    /** Field names as the app's RegionsResponse.Regions; layer 1 province, 2 city, 3 district. */
    public static final class Region {
        public long id;
        public long layer;
        public long parentId;
        public String name;
        public long provinceId;
        public String provinceName;
        public long cityId;
        public String cityName;
        public long sort;
    }

    private long nextId = 1;
    private final Map<Long, List<Address>> byMember = new LinkedHashMap<>();
    final List<Region> regions = new ArrayList<>();

    Addresses() {
        String[][] tree = {
                {"Beijing", "Beijing City", "Dongcheng", "Chaoyang"},
                {"Guangdong", "Guangzhou", "Tianhe", "Yuexiu"},
                {"Guangdong", "Shenzhen", "Futian", "Nanshan"},
        };
        for (String[] row : tree) {
            Region province = named(0, row[0]);
            province = province != null ? province : region(1, null, null, row[0]);
            Region city = region(2, province, null, row[1]);
            for (int i = 2; i < row.length; i++) {
                region(3, province, city, row[i]);
            }
        }
    }

    private Region named(long parentId, String name) {
        for (Region r : regions) {
            if (r.parentId == parentId && r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    private Region region(long layer, Region province, Region city, String name) {
        Region r = new Region();
        r.id = layer * 100 + regions.size() + 1;
        r.layer = layer;
        r.name = name;
        r.sort = regions.size();
        r.provinceId = province == null ? r.id : province.id;
        r.provinceName = province == null ? name : province.name;
        r.cityId = city == null ? (layer == 2 ? r.id : 0) : city.id;
        r.cityName = city == null ? (layer == 2 ? name : null) : city.name;
        r.parentId = city != null ? city.id : province != null ? province.id : 0;
        regions.add(r);
        return r;
    }

    public synchronized Region region(long id) {
        for (Region r : regions) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public synchronized List<Region> children(long parentId) {
        List<Region> out = new ArrayList<>();
        for (Region r : regions) {
            if (r.parentId == parentId) {
                out.add(r);
            }
        }
        return out;
    }

    /** The member's addresses (live list), the default first. */
    public synchronized List<Address> of(long memberId) {
        return byMember.computeIfAbsent(memberId, k -> new ArrayList<>());
    }

    public synchronized Address find(long memberId, long id) {
        for (Address a : of(memberId)) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** The member's default address, or null. */
    public synchronized Address defaultOf(long memberId) {
        for (Address a : of(memberId)) {
            if (a.isDefault) {
                return a;
            }
        }
        return null;
    }

    /** Adds (address id 0) or changes an address in the district regionId; a member's first address becomes the default. */
    public synchronized Address save(long memberId, long id, String name, String mobile, long regionId, String address) {
        Region district = region(regionId);
        if (district == null || district.layer != 3) {
            throw new Router.ApiError(400, "Please choose a district");
        }
        Address a = id > 0 ? ShopApi.found(find(memberId, id), "address") : new Address();
        if (id <= 0) {
            a.id = nextId++;
            a.isDefault = of(memberId).isEmpty();
            of(memberId).add(a);
        }
        a.name = name;
        a.mobile = mobile;
        a.address = address;
        a.regionId = district.id;
        a.provinceId = district.provinceId;
        a.cityId = district.cityId;
        a.regionName = district.provinceName + " " + district.cityName + " " + district.name;
        return a;
    }

    /** Makes the address the member's only default and moves it to the front. */
    public synchronized void setDefault(long memberId, long id) {
        Address chosen = ShopApi.found(find(memberId, id), "address");
        for (Address a : of(memberId)) {
            a.isDefault = a == chosen;
        }
        of(memberId).remove(chosen);
        of(memberId).add(0, chosen);
    }

    /** Deletes the address; when it was the default, the next one becomes the default. */
    public synchronized void delete(long memberId, long id) {
        Address a = ShopApi.found(find(memberId, id), "address");
        of(memberId).remove(a);
        if (a.isDefault && !of(memberId).isEmpty()) {
            of(memberId).get(0).isDefault = true;
        }
    }
}
