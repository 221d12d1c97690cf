// Stand-in for the shop backend's database (stubs/server): the in-memory state of the backend
// stand-in, seeded from seed.json and changed only through the app's calls (and by tests).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class State {
    /** Base URL of the server that owns this state (used in image and page URLs). */
    public final String base;
    public final JsonObject seed;
    public final List<JsonObject> categories, goods, coupons, countries, areas, articles, notices, banners,
            users, addresses, orders, refunds, comments, favs, browse, couponClaims, cart, consultations, advice;
    public final List<String> express, refundReasons;
    /** token -> user id */
    public final Map<String, String> tokens = new HashMap<>();
    /** account (phone number or e-mail) -> last code sent */
    public final Map<String, String> codes = new HashMap<>();
    /** author_unique_code -> pending third-party identity {type, unique} */
    public final Map<String, JsonObject> pendingThirdParty = new HashMap<>();
    /** "uid:messageId" read marks */
    public final Set<String> reads = new HashSet<>();
    /** OSS object key -> stored upload */
    public final Map<String, Upload> uploads = new HashMap<>();
    final Random random = new Random();
    private final Map<String, Integer> counters = new HashMap<>();

    public static final class Upload {
        public final byte[] bytes;
        public final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    State(String base) {
        this.base = base;
        String path = System.getProperty("stubserver.seed", "stubs/server/seed.json");
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot read seed " + Paths.get(path).toAbsolutePath(), e);
        }
        seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        categories = list("categories");
        goods = list("goods");
        coupons = list("coupons");
        countries = list("countries");
        areas = list("areas");
        articles = list("articles");
        notices = list("notices");
        banners = list("banners");
        users = list("users");
        addresses = list("addresses");
        orders = list("orders");
        refunds = list("refunds");
        comments = list("comments");
        favs = list("favs");
        browse = list("browse");
        couponClaims = list("coupon_claims");
        cart = list("cart");
        consultations = new ArrayList<>();
        advice = new ArrayList<>();
        express = J.strs(seed, "express");
        refundReasons = J.strs(seed, "refund_reasons");
        for (JsonObject o : orders) OrderApi.completeSeededOrder(this, o);
        for (JsonObject r : refunds) OrderApi.completeSeededRefund(this, r);
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : J.arr(seed, key)) l.add(e.getAsJsonObject().deepCopy());
        return l;
    }

    /** Next id of a kind, above every id the seed already uses for it. */
    synchronized String nextId(String kind, List<JsonObject> existing, String idKey) {
        int max = counters.getOrDefault(kind, 0);
        for (JsonObject o : existing) max = Math.max(max, J.i(o, idKey));
        counters.put(kind, max + 1);
        return String.valueOf(max + 1);
    }

    public static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : list) if (value.equals(J.s(o, key))) return o;
        return null;
    }

    public static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list) if (value.equals(J.s(o, key))) l.add(o);
        return l;
    }

    JsonObject user(String id) {
        return find(users, "id", id);
    }

    JsonObject goodsById(String id) {
        return find(goods, "id", id);
    }

    JsonObject category(String id) {
        return find(categories, "id", id);
    }

    JsonObject country(String id) {
        JsonObject c = find(countries, "id", id);
        return c != null ? c : countries.get(0);
    }

    /** The spec of a goods row matching spc_code exactly, or null. */
    static JsonObject spec(JsonObject g, String spcCode) {
        for (JsonObject sp : J.objs(g, "item_spec")) if (J.s(sp, "spc_code").equals(spcCode)) return sp;
        return null;
    }

    static boolean hasSpecs(JsonObject g) {
        return J.arr(g, "item_spec").size() > 0;
    }

    /** Stock of a goods row or of one of its specs. */
    static int stock(JsonObject g, String spcCode) {
        JsonObject sp = spec(g, spcCode);
        return sp != null ? J.i(sp, "quantity") : J.i(g, "stock");
    }

    /** Changes stock by delta (negative to take). */
    static void addStock(JsonObject g, String spcCode, int delta) {
        JsonObject sp = spec(g, spcCode);
        if (sp != null) sp.addProperty("quantity", String.valueOf(J.i(sp, "quantity") + delta));
        g.addProperty("stock", String.valueOf(J.i(g, "stock") + delta));
    }

    static String unitPrice(JsonObject g, String spcCode) {
        JsonObject sp = spec(g, spcCode);
        return sp != null ? J.s(sp, "price") : J.s(g, "price");
    }

    static String specText(JsonObject g, String spcCode) {
        JsonObject sp = spec(g, spcCode);
        return sp != null ? J.s(sp, "spec_option") : "";
    }

    boolean couponExpired(JsonObject c) {
        return J.s(c, "expire_time").compareTo(J.now().substring(0, 10)) < 0;
    }

    /** Whether a coupon applies to a goods row (by item list, category, or to everything). */
    static boolean couponApplies(JsonObject c, JsonObject g) {
        String items = J.s(c, "items"), cids = J.s(c, "cids");
        if (items.isEmpty() && cids.isEmpty()) return true;
        for (String id : items.split(",")) if (id.trim().equals(J.s(g, "id"))) return true;
        for (String cid : cids.split(","))
            if (!cid.isEmpty() && (cid.equals(J.s(g, "cid_1")) || cid.equals(J.s(g, "cid_2")) || cid.equals(J.s(g, "cid_3"))))
                return true;
        return false;
    }

    /** Discount a coupon gives on a goods sum; 0 when its threshold is not met. */
    static double couponDiscount(JsonObject c, double sum) {
        if (c == null || sum < J.d(c, "norm")) return 0;
        double a = J.d(c, "amount");
        double off = "1".equals(J.s(c, "amount_type")) ? sum * (1 - a / 10.0) : a;
        return Math.max(0, Math.min(sum, Math.round(off * 100) / 100.0));
    }

    String code6() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    JsonArray jsonArray(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }
}
