// Stand-in for the backend's shop paths: Index/* (home, categories, goods lists and detail,
// articles, notices, banners, comments), Coupon/*, Fav/*, User/browse* and Cart/*.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShopApi {
    private ShopApi() {
    }

    static void register(StubServer s) {
        s.on("Index/getItems", false, ShopApi::getItems);
        s.on("Index/itemDetail", false, ShopApi::itemDetail);
        s.on("Index/getCategory", false, ShopApi::getCategory);
        s.on("Index/getChildCate", false, ShopApi::getCategory);
        s.on("Index/recCategoryIndex", false, ShopApi::recCategoryIndex);
        s.on("Index/recCategory", false, ShopApi::recCategory);
        s.on("Index/articleRecommend", false, r -> articles(r, "", true));
        s.on("Index/article", false, r -> articles(r, r.p("cid"), false));
        s.on("Index/getAdvMerge", false, r -> J.m("top", banners(r.st, "top"), "middle", banners(r.st, "middle"), "bottom", banners(r.st, "bottom")));
        s.on("Index/getAdv", false, r -> banners(r.st, "top"));
        s.on("Index/mesList", false, ShopApi::mesList);
        s.on("Index/readMessage", false, r -> {
            if (r.user != null) r.st.reads.add(r.uid() + ":" + r.need("message_id", "参数错误"));
            return J.m();
        });
        s.on("Index/relatedProducts", false, ShopApi::relatedProducts);
        s.on("Index/itemComment", false, ShopApi::itemComment);
        s.on("Index/contactWay", false, r -> J.m("phone", J.s(r.st.seed, "contact_phone")));
        s.on("Coupon/itemCoupon", false, ShopApi::itemCoupon);
        s.on("Coupon/getCoupon", true, ShopApi::getCoupon);
        s.on("Coupon/couponUserList", true, ShopApi::couponUserList);
        s.on("Fav/favSet", true, ShopApi::favSet);
        s.on("Fav/favList", true, r -> grouped(r, State.where(r.st.favs, "uid", r.uid()), true));
        s.on("Fav/clearFav", true, r -> {
            r.st.favs.removeIf(f -> J.s(f, "uid").equals(r.uid()));
            r.info = "已清空收藏";
            return J.m();
        });
        s.on("User/browse", true, r -> grouped(r, State.where(r.st.browse, "uid", r.uid()), false));
        s.on("User/clearBrowse", true, r -> {
            r.st.browse.removeIf(b -> J.s(b, "uid").equals(r.uid()));
            r.info = "已清空浏览记录";
            return J.m();
        });
        s.on("User/delBrowse", true, r -> {
            List<String> ids = List.of(r.need("ids", "请选择记录").split(","));
            r.st.browse.removeIf(b -> J.s(b, "uid").equals(r.uid()) && ids.contains(J.s(b, "id")));
            r.info = "删除成功";
            return J.m();
        });
        s.on("Cart/addCart", true, ShopApi::addCart);
        s.on("Cart/index", true, ShopApi::cartIndex);
        s.on("Cart/update_status", true, ShopApi::cartStatus);
        s.on("Cart/upCart", true, ShopApi::upCart);
        s.on("Cart/remove", true, r -> {
            List<String> ids = List.of(r.need("cart_ids", "请选择商品").split(","));
            r.st.cart.removeIf(c -> J.s(c, "uid").equals(r.uid()) && ids.contains(J.s(c, "id")));
            r.info = "删除成功";
            return J.m();
        });
    }

    // ---------------------------------------------------------------- goods

    /** A goods row of the lists (ItemListBean, GoodItemBean, AboutProductBean rows). */
    static Map<String, Object> itemRow(JsonObject g) {
        Map<String, Object> m = J.m();
        for (String k : new String[]{"id", "name", "ename", "subname", "cas", "price", "mprice", "thumb", "buynum", "sale_info", "cid_1", "cid_2",
                "cid_3", "searchnum", "viewnum", "is_recommend", "is_sale", "create_time", "stock"})
            m.put(k, J.s(g, k));
        m.put("item_id", J.s(g, "id"));
        m.put("video", "");
        m.put("avg_amount", "5");
        m.put("update_time", J.s(g, "create_time"));
        m.put("item_prop", J.arr(g, "item_prop"));
        m.put("item_spec", J.arr(g, "item_spec"));
        return m;
    }

    static Map<String, Object> listPage(List<?> all, List<?> rows) {
        return J.m("count", String.valueOf(all.size()), "limit", "10", "result", rows);
    }

    static Object getItems(StubServer.Req r) {
        String cid = r.p("cid"), kw = r.p("keywords").toLowerCase(), rec = r.p("rec_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : r.st.goods) {
            if (!cid.isEmpty() && !cid.equals(J.s(g, "cid_1")) && !cid.equals(J.s(g, "cid_2")) && !cid.equals(J.s(g, "cid_3"))) continue;
            if (cid.isEmpty() && !rec.isEmpty() && !recCids(r.st, rec).contains(J.s(g, "cid_1"))) continue;
            if (!kw.isEmpty() && !(J.s(g, "name") + "\n" + J.s(g, "ename") + "\n" + J.s(g, "cas")).toLowerCase().contains(kw)) continue;
            if (r.p("is_recommend").equals("1") && !J.s(g, "is_recommend").equals("1")) continue;
            if (r.p("is_sale").equals("1") && !J.s(g, "is_sale").equals("1")) continue;
            l.add(g);
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(g -> J.i(g, "id"));
        switch (r.p("order_type")) {
            case "1": l.sort(Comparator.comparing((JsonObject g) -> J.s(g, "is_recommend")).reversed().thenComparing(byId)); break;
            case "2": l.sort(Comparator.comparingInt((JsonObject g) -> J.i(g, "buynum")).reversed()); break;
            case "3": l.sort(Comparator.comparingInt(g -> J.i(g, "buynum"))); break;
            case "4": l.sort(Comparator.comparing((JsonObject g) -> J.s(g, "create_time")).reversed()); break;
            case "5": l.sort(Comparator.comparingInt((JsonObject g) -> J.i(g, "viewnum")).reversed()); break;
            default: l.sort(byId);
        }
        List<Object> rows = new ArrayList<>();
        for (JsonObject g : J.page(l, r.p("p"))) rows.add(itemRow(g));
        return listPage(l, rows);
    }

    static final String[] PRODUCT_STRINGS = {"id", "cid_1", "cid_2", "cid_3", "name", "ename", "subname", "intro", "mprice", "stock", "thumb",
            "video", "searchnum", "viewnum", "number", "buynum", "create_time", "freight", "cas", "einecs", "alias", "melting_point", "mdl",
            "density", "physico_chemical_property", "flash_point", "refractive_index", "storage_condition", "boiling_point", "is_recommend",
            "item_label", "service", "credit", "is_lock", "sort", "brand_id", "store_cid", "intro_imgs"};

    static Object itemDetail(StubServer.Req r) {
        JsonObject g = r.st.goodsById(r.need("item_id", "参数错误"));
        if (g == null) throw StubServer.fail("商品不存在或已下架");
        g.addProperty("viewnum", String.valueOf(J.i(g, "viewnum") + 1));
        if (r.user != null) {
            r.st.browse.removeIf(b -> J.s(b, "uid").equals(r.uid()) && J.s(b, "fid").equals(J.s(g, "id")));
            JsonObject b = new JsonObject();
            b.addProperty("id", r.st.nextId("browse", r.st.browse, "id"));
            b.addProperty("uid", r.uid());
            b.addProperty("fid", J.s(g, "id"));
            b.addProperty("create_time", J.now());
            r.st.browse.add(b);
        }
        Map<String, Object> m = J.m();
        for (String k : PRODUCT_STRINGS) m.put(k, J.s(g, k));
        m.put("store_id", "1");
        m.put("status", "1");
        m.put("update_time", J.s(g, "create_time"));
        m.put("updated", "");
        JsonObject c3 = r.st.category(J.s(g, "cid_3"));
        m.put("category", J.s(c3, "name"));
        m.put("category_en", J.s(c3, "ename"));
        // The detail's price line shows "price - mprice": the lowest and the highest price.
        m.put("price", J.s(g, "price"));
        m.put("mprice", J.s(g, "price_max").isEmpty() ? J.s(g, "price") : J.s(g, "price_max"));
        m.put("images", String.join(",", J.strs(g, "images")));
        m.put("images_view", J.arr(g, "images"));
        List<JsonObject> cs = State.where(r.st.comments, "item_id", J.s(g, "id"));
        cs.sort(Comparator.comparing((JsonObject c) -> J.s(c, "create_time")).reversed());
        List<Object> first = new ArrayList<>();
        for (JsonObject c : cs.subList(0, Math.min(3, cs.size()))) first.add(commentRow(c));
        m.put("comment", first);
        m.put("comment_count", String.valueOf(cs.size()));
        m.put("comment_good_count", String.valueOf(cs.stream().filter(c -> J.i(c, "star_amount") >= 4).count()));
        m.put("avg_score", J.money(cs.stream().mapToDouble(c -> J.d(c, "star_amount")).average().orElse(5)));
        m.put("favnum", String.valueOf(State.where(r.st.favs, "fid", J.s(g, "id")).size()));
        List<String> cn = new ArrayList<>();
        for (JsonObject c : r.st.coupons) if (!r.st.couponExpired(c) && State.couponApplies(c, g)) cn.add(J.s(c, "name"));
        m.put("couponInfo", String.join("，", cn));
        boolean fav = false;
        for (JsonObject f : r.st.favs) fav |= J.s(f, "uid").equals(r.uid()) && J.s(f, "fid").equals(J.s(g, "id"));
        m.put("is_fav", fav ? 1 : 0);
        m.put("item_spec", J.arr(g, "item_spec"));
        m.put("item_prop", J.arr(g, "item_prop"));
        m.put("files", J.arr(g, "files"));
        m.put("item_attr", J.arr(g, "item_attr"));
        return m;
    }

    static Map<String, Object> commentRow(JsonObject c) {
        return J.m("id", J.s(c, "id"), "uid", J.s(c, "uid"), "nickname", J.s(c, "nickname"), "item_id", J.s(c, "item_id"),
                "star_amount", J.s(c, "star_amount"), "content", J.s(c, "content"), "create_time", J.s(c, "create_time"),
                "update_time", J.s(c, "create_time"), "status", "1", "avatar", J.s(c, "avatar"), "image", J.arr(c, "image"));
    }

    static Object relatedProducts(StubServer.Req r) {
        JsonObject g = r.st.goodsById(r.need("item_id", "参数错误"));
        if (g == null) throw StubServer.fail("商品不存在或已下架");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.st.goods) if (o != g && J.s(o, "cid_1").equals(J.s(g, "cid_1"))) l.add(o);
        List<Object> rows = new ArrayList<>();
        for (JsonObject o : J.page(l, r.p("p"))) rows.add(itemRow(o));
        return listPage(l, rows);
    }

    static Object itemComment(StubServer.Req r) {
        List<JsonObject> cs = State.where(r.st.comments, "item_id", r.need("item_id", "参数错误"));
        cs.sort(Comparator.comparing((JsonObject c) -> J.s(c, "create_time")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : J.page(cs, r.p("p"))) rows.add(commentRow(c));
        Map<String, Object> m = listPage(cs, rows);
        m.put("comment_count", String.valueOf(cs.size()));
        m.put("comment_good_count", String.valueOf(cs.stream().filter(c -> J.i(c, "star_amount") >= 4).count()));
        m.put("comment_medium_count", String.valueOf(cs.stream().filter(c -> J.i(c, "star_amount") == 3).count()));
        m.put("comment_negative_count", String.valueOf(cs.stream().filter(c -> J.i(c, "star_amount") <= 2).count()));
        return m;
    }

    // ---------------------------------------------------------------- categories, articles, banners, notices

    static Map<String, Object> catRow(JsonObject c) {
        return J.m("id", J.s(c, "id"), "name", J.s(c, "name"), "pid", J.s(c, "pid"), "icon", J.s(c, "icon"));
    }

    static Object getCategory(StubServer.Req r) {
        String id = r.p("id");
        List<Object> l = new ArrayList<>();
        if (!id.isEmpty()) {
            for (JsonObject c : State.where(r.st.categories, "pid", id)) l.add(catRow(c));
            return l;
        }
        for (JsonObject c1 : State.where(r.st.categories, "pid", "0")) {
            Map<String, Object> m1 = catRow(c1);
            List<Object> ch2 = new ArrayList<>();
            for (JsonObject c2 : State.where(r.st.categories, "pid", J.s(c1, "id"))) {
                Map<String, Object> m2 = catRow(c2);
                List<Object> ch3 = new ArrayList<>();
                for (JsonObject c3 : State.where(r.st.categories, "pid", J.s(c2, "id"))) ch3.add(catRow(c3));
                m2.put("child", ch3);
                ch2.add(m2);
            }
            m1.put("child", ch2);
            l.add(m1);
        }
        return l;
    }

    /** The first-level category ids of a recommended group (seed "rec_categories"), in its order. */
    static List<String> recCids(State st, String recId) {
        JsonObject g = State.find(J.objs(st.seed, "rec_categories"), "rec_id", recId);
        return g == null ? List.of() : J.strs(g, "cids");
    }

    /** Home sections: one per recommended group, with up to 6 of its goods. */
    static Object recCategoryIndex(StubServer.Req r) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject grp : J.objs(r.st.seed, "rec_categories")) {
            List<Object> items = new ArrayList<>();
            List<String> cids = J.strs(grp, "cids");
            for (JsonObject g : r.st.goods) if (items.size() < 6 && cids.contains(J.s(g, "cid_1"))) items.add(itemRow(g));
            rows.add(J.m("rec_id", J.s(grp, "rec_id"), "name", J.s(grp, "name"), "itemList", items));
        }
        return listPage(rows, rows);
    }

    /** A recommended group: its first-level categories (the browser's tabs), each with its second-level children (the grid). */
    static Object recCategory(StubServer.Req r) {
        JsonObject grp = State.find(J.objs(r.st.seed, "rec_categories"), "rec_id", r.need("rec_id", "参数错误"));
        if (grp == null) throw StubServer.fail("分类不存在");
        List<Object> cats = new ArrayList<>();
        for (String id : J.strs(grp, "cids")) {
            JsonObject c1 = r.st.category(id);
            if (c1 == null) continue;
            Map<String, Object> m1 = catRow(c1);
            List<Object> ch = new ArrayList<>();
            for (JsonObject c2 : State.where(r.st.categories, "pid", id)) {
                Map<String, Object> m2 = catRow(c2);
                m2.put("isopen", "0");
                ch.add(m2);
            }
            m1.put("child", ch);
            cats.add(m1);
        }
        return J.m("rec_id", J.s(grp, "rec_id"), "name", J.s(grp, "name"), "category", cats);
    }

    static Object articles(StubServer.Req r, String cid, boolean recommended) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : r.st.articles)
            if ((cid.isEmpty() || cid.equals(J.s(a, "cid"))) && (!recommended || J.s(a, "is_recommend").equals("1"))) l.add(a);
        l.sort(Comparator.comparing((JsonObject a) -> J.s(a, "create_time")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject a : J.page(l, r.p("p")))
            rows.add(J.m("id", J.s(a, "id"), "cid", J.s(a, "cid"), "title", J.s(a, "title"), "images", J.s(a, "images"),
                    "create_time", J.s(a, "create_time"), "recommend_title", J.s(a, "recommend_title")));
        return listPage(l, rows);
    }

    static List<Object> banners(State st, String pos) {
        List<Object> l = new ArrayList<>();
        for (JsonObject b : State.where(st.banners, "pos", pos))
            l.add(J.m("id", J.s(b, "id"), "title", J.s(b, "title"), "image", J.s(b, "image"), "type", J.s(b, "type"),
                    "link", J.s(b, "link"), "cid_1", J.s(b, "cid_1")));
        return l;
    }

    static Object mesList(StubServer.Req r) {
        List<JsonObject> l = new ArrayList<>(r.st.notices);
        l.sort(Comparator.comparing((JsonObject n) -> J.s(n, "create_time")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject n : J.page(l, r.p("p")))
            rows.add(J.m("id", J.s(n, "id"), "uid", J.s(n, "uid"), "title", J.s(n, "title"), "content", J.s(n, "content"),
                    "create_time", J.s(n, "create_time"), "is_read", r.st.reads.contains(r.uid() + ":" + J.s(n, "id")) ? 1 : 0));
        return listPage(l, rows);
    }

    // ---------------------------------------------------------------- coupons

    static JsonObject claim(State st, String uid, String couponId) {
        for (JsonObject c : st.couponClaims) if (J.s(c, "uid").equals(uid) && J.s(c, "coupon_id").equals(couponId)) return c;
        return null;
    }

    static Object itemCoupon(StubServer.Req r) {
        JsonObject g = r.st.goodsById(r.need("item_id", "参数错误"));
        if (g == null) throw StubServer.fail("商品不存在或已下架");
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : r.st.coupons) {
            if (r.st.couponExpired(c) || !State.couponApplies(c, g)) continue;
            Map<String, Object> m = J.m();
            for (String k : new String[]{"id", "name", "amount", "norm", "num", "surplus", "start_time", "expire_time", "amount_type",
                    "coupon_type", "items", "cids"})
                m.put(k, J.s(c, k));
            m.put("store_id", "1");
            m.put("status", "1");
            m.put("is_expire", "0");
            m.put("create_time", J.s(c, "start_time"));
            m.put("update_time", J.s(c, "start_time"));
            m.put("is_have", r.user != null && claim(r.st, r.uid(), J.s(c, "id")) != null ? 1 : 0);
            rows.add(m);
        }
        return listPage(rows, rows);
    }

    static Object getCoupon(StubServer.Req r) {
        JsonObject c = State.find(r.st.coupons, "id", r.need("coupon_id", "参数错误"));
        if (c == null) throw StubServer.fail("优惠券不存在");
        if (r.st.couponExpired(c)) throw StubServer.fail("优惠券已过期");
        if (claim(r.st, r.uid(), J.s(c, "id")) != null) throw StubServer.fail("您已经领取过该优惠券");
        if (J.i(c, "surplus") <= 0) throw StubServer.fail("优惠券已领完");
        c.addProperty("surplus", String.valueOf(J.i(c, "surplus") - 1));
        JsonObject cl = new JsonObject();
        cl.addProperty("id", r.st.nextId("claim", r.st.couponClaims, "id"));
        cl.addProperty("uid", r.uid());
        cl.addProperty("coupon_id", J.s(c, "id"));
        cl.addProperty("status", "0");
        cl.addProperty("create_time", J.now());
        r.st.couponClaims.add(cl);
        r.info = "领取成功";
        return J.m();
    }

    static Object couponUserList(StubServer.Req r) {
        String type = r.p("type");
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject cl : State.where(r.st.couponClaims, "uid", r.uid())) {
            JsonObject c = State.find(r.st.coupons, "id", J.s(cl, "coupon_id"));
            if (c == null) continue;
            boolean used = J.s(cl, "status").equals("1"), expired = r.st.couponExpired(c);
            if (type.equals("1") && (used || expired) || type.equals("2") && !used || type.equals("3") && (used || !expired)) continue;
            Map<String, Object> m = J.m("id", J.s(cl, "id"), "status", used ? "1" : "0", "store_id", "1");
            for (String k : new String[]{"amount", "amount_type", "coupon_type", "expire_time", "name", "norm", "start_time"}) m.put(k, J.s(c, k));
            m.put("is_expire", expired ? "1" : "0");
            l.add(m);
        }
        l.sort(Comparator.comparing((Map<String, Object> m) -> J.num((String) m.get("id"))).reversed());
        return listPage(l, J.page(l, r.p("p")));
    }

    // ---------------------------------------------------------------- favourites and footprints

    static Object favSet(StubServer.Req r) {
        String fid = r.need("fid", "参数错误");
        JsonObject g = r.st.goodsById(fid);
        for (JsonObject f : r.st.favs) {
            if (J.s(f, "uid").equals(r.uid()) && J.s(f, "fid").equals(fid)) {
                r.st.favs.remove(f);
                r.info = "已取消收藏";
                return J.m("is_fav", 0);
            }
        }
        if (g == null) throw StubServer.fail("商品不存在或已下架");
        JsonObject f = new JsonObject();
        f.addProperty("id", r.st.nextId("fav", r.st.favs, "id"));
        f.addProperty("uid", r.uid());
        f.addProperty("fid", fid);
        f.addProperty("create_time", J.now());
        r.st.favs.add(f);
        r.info = "收藏成功";
        return J.m("is_fav", 1);
    }

    /** Favourites or footprints grouped by day, 10 rows a page; a group continued from the last page has time "". */
    static Object grouped(StubServer.Req r, List<JsonObject> all, boolean fav) {
        all.sort(Comparator.comparing((JsonObject o) -> J.s(o, "create_time")).reversed().thenComparing(o -> -J.i(o, "id")));
        List<JsonObject> rows = J.page(all, r.p("p"));
        boolean firstPage = J.num(r.p("p")) <= 1;
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            JsonObject g = r.st.goodsById(J.s(o, "fid"));
            Map<String, Object> m = fav
                    ? J.m("id", J.s(o, "id"), "fid", J.s(o, "fid"), "create_time", J.s(o, "create_time"))
                    : J.m("id", J.s(o, "id"), "item_id", J.s(o, "fid"), "create_time", J.s(o, "create_time"), "buynum", J.s(g, "buynum"),
                    "company_address", "", "logo", "", "store_name", "", "type", "1", "juli", 0);
            m.put("name", J.s(g, "name"));
            m.put("price", J.s(g, "price"));
            m.put("thumb", J.s(g, "thumb"));
            groups.computeIfAbsent(J.s(o, "create_time").substring(0, 10), k -> new ArrayList<>()).add(m);
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            boolean continued = !firstPage && result.isEmpty() && e.getKey().equals(r.p("time"));
            result.add(J.m("time", continued ? "" : e.getKey(), "list", e.getValue()));
        }
        return J.m("count", String.valueOf(all.size()), "limit", "10", "result", result);
    }

    // ---------------------------------------------------------------- cart

    static List<JsonObject> cartRows(StubServer.Req r) {
        return State.where(r.st.cart, "uid", r.uid());
    }

    static JsonObject cartRow(StubServer.Req r, String id) {
        for (JsonObject c : cartRows(r)) if (J.s(c, "id").equals(id)) return c;
        throw StubServer.fail("购物车商品不存在");
    }

    static int quantity(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Object addCart(StubServer.Req r) {
        JsonObject g = r.st.goodsById(r.need("item_id", "参数错误"));
        if (g == null) throw StubServer.fail("商品不存在或已下架");
        int q = quantity(!r.p("quantity").isEmpty() ? r.p("quantity") : r.p("num").isEmpty() ? "1" : r.p("num"));
        if (q < 1) throw StubServer.fail("请选择购买数量");
        String spc = r.p("spc_code");
        if (State.hasSpecs(g) && State.spec(g, spc) == null) throw StubServer.fail("请选择规格");
        if (!State.hasSpecs(g)) spc = "";
        JsonObject row = null;
        for (JsonObject c : cartRows(r)) if (J.s(c, "item_id").equals(J.s(g, "id")) && J.s(c, "spc_code").equals(spc)) row = c;
        int total = q + (row == null ? 0 : J.i(row, "quantity"));
        if (total > State.stock(g, spc)) throw StubServer.fail("库存不足");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", r.st.nextId("cart", r.st.cart, "id"));
            row.addProperty("uid", r.uid());
            row.addProperty("item_id", J.s(g, "id"));
            row.addProperty("spc_code", spc);
            row.addProperty("status", "1");
            row.addProperty("create_time", J.now());
            r.st.cart.add(row);
        }
        row.addProperty("quantity", String.valueOf(total));
        r.info = "加入购物车成功";
        return J.m();
    }

    static Object cartIndex(StubServer.Req r) {
        List<Object> goodsList = new ArrayList<>();
        double sum = 0;
        boolean all = true;
        List<JsonObject> rows = cartRows(r);
        rows.sort(Comparator.comparing((JsonObject c) -> J.s(c, "create_time")).reversed().thenComparing(c -> -J.i(c, "id")));
        for (JsonObject c : rows) {
            JsonObject g = r.st.goodsById(J.s(c, "item_id"));
            String price = State.unitPrice(g, J.s(c, "spc_code"));
            boolean sel = J.s(c, "status").equals("1");
            all &= sel;
            if (sel) sum += J.num(price) * J.i(c, "quantity");
            Map<String, Object> m = J.m("check_spec", 1, "id", J.s(c, "id"), "uid", r.uid(), "item_code", J.s(g, "number"),
                    "item_id", J.s(g, "id"), "item_pid", "0", "store_id", "1", "number", J.s(g, "number"), "name", J.s(g, "name"),
                    "spec", State.specText(g, J.s(c, "spc_code")), "weight", J.s(g, "weight"), "price", price, "thumb", J.s(g, "thumb"),
                    "quantity", J.s(c, "quantity"), "create_time", J.s(c, "create_time"), "update_time", J.s(c, "create_time"),
                    "freight", "0.00", "transport_id", "0", "sdp_code", "0", "promote_code", "", "status", sel ? "1" : "0",
                    "is_otc", J.s(g, "is_otc").isEmpty() ? "1" : J.s(g, "is_otc"));
            goodsList.add(m);
        }
        int allStatus = all && !rows.isEmpty() ? 1 : 0;
        List<Object> list = new ArrayList<>();
        list.add(J.m("is_coupon", 0, "shop_select_status", allStatus, "goods_list", goodsList));
        return J.m("all_status", allStatus, "sum", J.money(sum), "list", list);
    }

    static Object cartStatus(StubServer.Req r) {
        String status = r.p("status").equals("1") ? "1" : "0";
        if (r.p("type").equals("1")) for (JsonObject c : cartRows(r)) c.addProperty("status", status);
        else cartRow(r, r.need("cart_id", "请选择商品")).addProperty("status", status);
        return J.m();
    }

    static Object upCart(StubServer.Req r) {
        JsonObject c = cartRow(r, r.need("cart_id", "请选择商品"));
        int q = quantity(r.p("quantity"));
        if (q < 1) throw StubServer.fail("数量不能小于1");
        if (q > State.stock(r.st.goodsById(J.s(c, "item_id")), J.s(c, "spc_code"))) throw StubServer.fail("库存不足");
        c.addProperty("quantity", String.valueOf(q));
        return J.m();
    }
}
