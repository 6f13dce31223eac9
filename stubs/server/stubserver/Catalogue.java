package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Categories, brands, suppliers, labels, marks and products. Image links are relative (/img/...). */
public final class Catalogue {

    /** Field names as the app's BaseCategoryMode / ProductCategoriesResponse.Category. */
    public static final class Category {
        public long id;
        public long parentId;
        public long layer;
        public String name;
        public String keywords;
        public String description;
        public String iconUrl;
    }

    public static final class Brand {
        public long id;
        public String name;
        public String spell;
        public String iconUrl;
    }

    /** Field names as the app's ProductSupplerResponse.Suppler. */
    public static final class Supplier {
        public long id;
        public String name;
        public String shortName;
        public String code;
        public String address;
    }

    public static final class Label {
        public long id;
        public String name;
    }

    /** Field names as the app's ProductMark (productId is filled per product). */
    public static final class Mark {
        public long id;
        public String name;
        public String kindCode;
        public String iconUrl;
        public String remarks;
    }

    public static final class Product {
        public long id;
        public String name;
        public String title;
        public String sku;
        public String specification;
        public long categoryId;
        public long brandId;
        public long supplierId;
        public BigDecimal sellingPrice;
        public int validStock;
        public long visits;
        /** Higher = put on shelf later (sortItem TopCarriageAt). */
        public long shelfOrder;
        /** Sent as isCarriage: the app shows an off-shelf product as unavailable. */
        public boolean onShelf = true;
        /** Products of one group are the specifications of one another; null for none. */
        public String groupId;
        /** At most this many per member (isRestrict when above 0). */
        public int restrictions;
        /** Stock in a district (regionId) where it differs from validStock. */
        public final Map<Long, Integer> regionStock = new HashMap<>();
        /** Products sold with this one as its package (bundledProducts), one of each. */
        public final List<Long> bundledIds = new ArrayList<>();
        public List<Long> labelIds = new ArrayList<>();
        public List<Long> markIds = new ArrayList<>();

        public String image(int n) {
            return "/img/product-" + id + (n == 0 ? "" : "-" + n) + ".png";
        }
    }

    public final List<Category> categories = new ArrayList<>();
    public final List<Brand> brands = new ArrayList<>();
    public final List<Supplier> suppliers = new ArrayList<>();
    public final List<Label> labels = new ArrayList<>();
    public final List<Mark> marks = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();

    Catalogue() {
        category(1, 0, "Food & Drink", "food");
        category(2, 0, "Home", "home");
        category(3, 0, "Electronics", "electronics");
        category(4, 0, "Beauty", "beauty");
        category(11, 1, "Tea", "tea");
        category(12, 1, "Snacks", "snack");
        category(21, 2, "Kitchen", "kitchen");
        category(22, 2, "Bedding", "bedding");
        category(31, 3, "Phone accessories", "phone");
        category(32, 3, "Audio", "audio");
        category(41, 4, "Skin care", "skin");
        category(42, 4, "Fragrance", "perfume");

        brand(1, "Green Leaf", "greenleaf");
        brand(2, "Crunchy", "crunchy");
        brand(3, "HomeCraft", "homecraft");
        brand(4, "Soundwave", "soundwave");
        brand(5, "Velvet", "velvet");

        supplier(1, "Official Store", "Official", "S001", "1 Market Street");
        supplier(2, "Sunrise Trading", "Sunrise", "S002", "8 Harbour Road");

        label(1, "New");
        label(2, "Hot");
        label(3, "Free shipping");

        mark(1, "Genuine", "Quality", "Every item is genuine.");
        mark(2, "7-day return", "Service", "Return within 7 days without giving a reason.");

        product(101, "Green tea 250 g", 11, 1, 1, "39.00", 120, 950, "250 g", 1, 2);
        product(102, "Jasmine tea 100 g", 11, 1, 1, "25.50", 80, 620, "100 g", 1);
        product(103, "Butter cookies", 12, 2, 2, "18.80", 300, 1500, "500 g box", 2);
        product(104, "Salted almonds", 12, 2, 2, "32.00", 0, 410, "400 g", 3);
        product(105, "Chef knife", 21, 3, 1, "129.00", 25, 300, "20 cm", 1);
        product(106, "Non-stick pan", 21, 3, 2, "189.00", 40, 720, "28 cm", 2, 3);
        product(107, "Cotton duvet", 22, 3, 1, "399.00", 15, 210, "200 x 230 cm", 3);
        product(108, "USB-C cable", 31, 4, 2, "19.90", 500, 2100, "1 m", 2, 3);
        product(109, "Phone stand", 31, 4, 2, "29.00", 150, 390, "Aluminium", 1);
        product(110, "Wireless earbuds", 32, 4, 1, "299.00", 60, 1800, "Black", 2);
        product(111, "Hand cream", 41, 5, 1, "45.00", 200, 880, "75 ml", 3);
        product(112, "Eau de toilette", 42, 5, 2, "259.00", 30, 540, "50 ml", 1);
        product(101).groupId = product(102).groupId = "G-tea";
    }

    private void category(long id, long parentId, String name, String keywords) {
        Category c = new Category();
        c.id = id;
        c.parentId = parentId;
        c.layer = parentId == 0 ? 1 : 2;
        c.name = name;
        c.keywords = keywords;
        c.description = name;
        c.iconUrl = "/img/category-" + id + ".png";
        categories.add(c);
    }

    private void brand(long id, String name, String spell) {
        Brand b = new Brand();
        b.id = id;
        b.name = name;
        b.spell = spell;
        b.iconUrl = "/img/brand-" + id + ".png";
        brands.add(b);
    }

    private void supplier(long id, String name, String shortName, String code, String address) {
        Supplier s = new Supplier();
        s.id = id;
        s.name = name;
        s.shortName = shortName;
        s.code = code;
        s.address = address;
        suppliers.add(s);
    }

    private void label(long id, String name) {
        Label l = new Label();
        l.id = id;
        l.name = name;
        labels.add(l);
    }

    private void mark(long id, String name, String kindCode, String remarks) {
        Mark m = new Mark();
        m.id = id;
        m.name = name;
        m.kindCode = kindCode;
        m.remarks = remarks;
        m.iconUrl = "/img/mark-" + id + ".png";
        marks.add(m);
    }

    private void product(long id, String name, long categoryId, long brandId, long supplierId, String price,
                         int stock, long visits, String specification, long... labelIds) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.title = name + ", " + brand(brandId).name;
        p.sku = "SKU" + id;
        p.specification = specification;
        p.categoryId = categoryId;
        p.brandId = brandId;
        p.supplierId = supplierId;
        p.sellingPrice = new BigDecimal(price);
        p.validStock = stock;
        p.visits = visits;
        p.shelfOrder = id;
        for (long labelId : labelIds) {
            p.labelIds.add(labelId);
        }
        p.markIds.addAll(Arrays.asList(1L, 2L));
        products.add(p);
    }

    public Product product(long id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** How many products share the product's group (0 for none). */
    public int groupCount(Product p) {
        return p.groupId == null ? 0 : (int) products.stream().filter(other -> p.groupId.equals(other.groupId)).count();
    }

    public Category category(long id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Brand brand(long id) {
        for (Brand b : brands) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public Supplier supplier(long id) {
        for (Supplier s : suppliers) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public Label label(long id) {
        for (Label l : labels) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    public Mark mark(long id) {
        for (Mark m : marks) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    public List<Category> children(long parentId) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) {
            if (c.parentId == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /** True when the product sits in the category or one of its sub-categories. */
    public boolean inCategory(Product p, long categoryId) {
        Category c = category(p.categoryId);
        return p.categoryId == categoryId || (c != null && c.parentId == categoryId);
    }
}
