// Stand-in for the backend's order paths: Order/* (buy, list, detail, cancel, receipt, comments,
// logistics, invoices, consultations), OrderRefund/* (refunds and return waybills), Pay/* (payment
// parameters only: nothing is ever paid) and Receiver/* (addresses).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    static final long PAY_LIMIT_MS = 30 * 60 * 1000L;
    static final List<String> ACTIVE_REFUND = Arrays.asList("0", "101", "201", "202");

    static void register(StubServer s) {
        s.on("Order/buyInfo", true, OrderApi::buyInfo);
        s.on("Order/tplBuyInfo", true, r -> {
            r.params.put("type", "2");
            return buyInfo(r);
        });
        s.on("Order/orderList", true, OrderApi::orderList);
        s.on("Order/detail", true, r -> orderDetail(r.st, order(r)));
        s.on("Order/orderItems", true, OrderApi::orderItems);
        s.on("Order/cancelOrder", true, r -> {
            JsonObject o = order(r);
            if (!J.s(o, "o_status").equals("0")) throw StubServer.fail("当前订单状态不能取消");
            close(r.st, o, "102");
            r.info = "订单已取消";
            return J.m();
        });
        s.on("Order/cancelOrders", true, OrderApi::cancelOrders);
        s.on("Order/receipt", true, r -> {
            JsonObject o = order(r);
            if (!J.s(o, "o_status").equals("201")) throw StubServer.fail("当前订单状态不能确认收货");
            o.addProperty("o_status", "202");
            o.addProperty("complete_time", J.now());
            r.info = "已确认收货";
            return J.m();
        });
        s.on("Order/delOrder", true, OrderApi::delOrder);
        s.on("Order/remindDelivery", true, r -> {
            JsonObject o = order(r);
            if (!J.s(o, "o_status").equals("200")) throw StubServer.fail("当前订单状态不能提醒发货");
            o.addProperty("remind", J.i(o, "remind") + 1);
            r.info = "已提醒商家尽快发货";
            return J.m();
        });
        s.on("Order/addComment", true, OrderApi::addComment);
        s.on("Order/kuaidi100", true, OrderApi::kuaidi100);
        s.on("Order/getExpressTraces", true, r -> {
            JsonObject o = order(r);
            return logisticsBean(J.s(o, "delivery_name"), J.s(o, "delivery_sn"), J.objs(o, "traces"));
        });
        s.on("Order/expressList", true, r -> r.st.express);
        s.on("Order/orderStat", true, OrderApi::orderStat);
        s.on("Order/countOrder", true, OrderApi::orderStat);
        s.on("Order/orderInvoice", true, OrderApi::orderInvoice);
        s.on("Order/Consultation", false, OrderApi::consultation);
        s.on("OrderRefund/addOrderReturn", true, OrderApi::addOrderReturn);
        s.on("OrderRefund/refundList", true, OrderApi::refundList);
        s.on("OrderRefund/refundInfo", true, r -> refundDetail(r.st, refund(r)));
        s.on("OrderRefund/info", true, r -> refundDetail(r.st, refund(r)));
        s.on("OrderRefund/refundReason", true, r -> r.st.refundReasons);
        s.on("OrderRefund/cancel", true, r -> {
            JsonObject f = refund(r);
            if (!J.s(f, "refund_status").equals("0") && !J.s(f, "refund_status").equals("101")) throw StubServer.fail("当前状态不能取消申请");
            f.addProperty("refund_status", "-2");
            r.info = "已取消申请";
            return J.m();
        });
        s.on("OrderRefund/delRefundOrder", true, r -> {
            JsonObject f = refund(r);
            if (ACTIVE_REFUND.contains(J.s(f, "refund_status"))) throw StubServer.fail("售后处理中，不能删除");
            f.addProperty("deleted", true);
            r.info = "删除成功";
            return J.m();
        });
        s.on("OrderRefund/expressNum", true, OrderApi::expressNum);
        s.on("OrderRefund/getExpressTraces", true, r -> {
            JsonObject f = refund(r);
            if (J.s(f, "invoice_no").isEmpty()) throw StubServer.fail("暂无物流信息");
            return logisticsBean(J.s(f, "express_name"), J.s(f, "invoice_no"), J.objs(f, "traces"));
        });
        s.on("Pay/payInfo", true, r -> {
            List<JsonObject> os = unpaid(r);
            double amount = 0;
            long deadline = Long.MAX_VALUE;
            for (JsonObject o : os) {
                amount += J.d(o, "total_amount");
                deadline = Math.min(deadline, J.s(o, "deadline").isEmpty() ? 0 : Long.parseLong(J.s(o, "deadline")));
            }
            return J.m("limit_time", Math.max(0, (deadline - System.currentTimeMillis()) / 1000), "payment_amount", Math.round(amount * 100) / 100.0);
        });
        s.on("Pay/payment", true, OrderApi::payment);
        s.on("Receiver/userAddress", true, r -> addresses(r));
        s.on("Receiver/addAddress", true, OrderApi::addAddress);
        s.on("Receiver/delAddress", true, r -> {
            JsonObject a = address(r, r.need("id", "参数错误"));
            if (a == null) throw StubServer.fail("地址不存在");
            r.st.addresses.remove(a);
            List<JsonObject> rest = State.where(r.st.addresses, "uid", r.uid());
            if (J.s(a, "is_default").equals("1") && !rest.isEmpty()) rest.get(0).addProperty("is_default", "1");
            r.info = "删除成功";
            return J.m();
        });
    }

    // ---------------------------------------------------------------- seed completion

    /** Fills the derived fields of a seeded order (numbers, item rows, totals, shipping address). */
    static void completeSeededOrder(State st, JsonObject o) {
        String id = J.s(o, "order_id");
        if (J.s(o, "order_sn").isEmpty())
            o.addProperty("order_sn", J.s(o, "create_time").replaceAll("[^0-9]", "").substring(0, 8) + String.format("%06d", J.i(o, "order_id")));
        if (J.s(o, "payment_id").isEmpty()) o.addProperty("payment_id", "P" + J.s(o, "order_sn"));
        boolean commented = o.has("commented") && o.get("commented").getAsBoolean();
        JsonArray items = J.arr(o, "items");
        double total = 0;
        int quantity = 0;
        for (int i = 0; i < items.size(); i++) {
            JsonObject it = items.get(i).getAsJsonObject();
            fillItem(st, it, String.valueOf(J.i(o, "order_id") * 100 + i + 1), id);
            if (!it.has("is_comment")) it.addProperty("is_comment", commented ? "1" : "0");
            total += J.d(it, "sub_total");
            quantity += J.i(it, "quantity");
        }
        if (J.s(o, "total_price").isEmpty()) o.addProperty("total_price", J.money(total));
        if (J.s(o, "delivery_fee").isEmpty()) o.addProperty("delivery_fee", "0.00");
        if (J.s(o, "coupon_amount").isEmpty()) o.addProperty("coupon_amount", "0.00");
        if (J.s(o, "total_amount").isEmpty())
            o.addProperty("total_amount", J.money(J.d(o, "total_price") + J.d(o, "delivery_fee") - J.d(o, "coupon_amount")));
        o.addProperty("total_quantity", String.valueOf(quantity));
        if (!o.has("ship")) o.add("ship", shipOf(State.find(st.addresses, "id", J.s(o, "address_id"))));
        if (J.s(o, "o_status").equals("0") && J.s(o, "deadline").isEmpty())
            o.addProperty("deadline", String.valueOf(System.currentTimeMillis() + PAY_LIMIT_MS));
    }

    static void fillItem(State st, JsonObject it, String itemId, String orderId) {
        JsonObject g = st.goodsById(J.s(it, "item_id"));
        it.addProperty("id", itemId);
        it.addProperty("order_id", orderId);
        it.addProperty("name", J.s(g, "name"));
        it.addProperty("thumb", J.s(g, "thumb"));
        it.addProperty("item_code", J.s(g, "number"));
        it.addProperty("spec", State.specText(g, J.s(it, "spc_code")));
        if (J.s(it, "price").isEmpty()) it.addProperty("price", State.unitPrice(g, J.s(it, "spc_code")));
        it.addProperty("sub_total", J.money(J.d(it, "price") * J.i(it, "quantity")));
        if (!it.has("coupon_discount")) it.addProperty("coupon_discount", "0.00");
    }

    static void completeSeededRefund(State st, JsonObject f) {
        JsonObject o = State.find(st.orders, "order_id", J.s(f, "order_id"));
        if (f.has("order_item_index")) {
            int i = J.i(f, "order_item_index");
            f.addProperty("order_item_id", i < 0 ? "" : J.s(J.objs(o, "items").get(i), "id"));
            f.remove("order_item_index");
        }
        if (J.s(f, "refund_sn").isEmpty()) f.addProperty("refund_sn", "R" + J.s(o, "order_sn") + J.s(f, "rid"));
        if (J.s(f, "refund_amount").isEmpty()) f.addProperty("refund_amount", refundAmount(o, J.s(f, "order_item_id")));
    }

    static JsonObject shipOf(JsonObject a) {
        JsonObject s = new JsonObject();
        s.addProperty("ship_uname", J.s(a, "name"));
        s.addProperty("ship_mobile", J.s(a, "mobile"));
        s.addProperty("ship_province", J.s(a, "province"));
        s.addProperty("ship_city", J.s(a, "city"));
        s.addProperty("ship_district", J.s(a, "district"));
        s.addProperty("ship_area", J.s(a, "area"));
        s.addProperty("ship_address", J.s(a, "address"));
        return s;
    }

    static String refundAmount(JsonObject o, String itemId) {
        if (itemId.isEmpty()) return J.s(o, "total_amount");
        for (JsonObject it : J.objs(o, "items")) if (J.s(it, "id").equals(itemId)) return J.s(it, "sub_total");
        return "0.00";
    }

    // ---------------------------------------------------------------- lookups and views

    static JsonObject order(StubServer.Req r) {
        String id = r.need("order_id", "参数错误");
        for (JsonObject o : r.st.orders)
            if (J.s(o, "order_id").equals(id) && J.s(o, "uid").equals(r.uid()) && !J.s(o, "deleted").equals("true")) return o;
        throw StubServer.fail("订单不存在");
    }

    static JsonObject refund(StubServer.Req r) {
        String rid = r.need("rid", "参数错误");
        for (JsonObject f : r.st.refunds)
            if (J.s(f, "rid").equals(rid) && J.s(f, "uid").equals(r.uid()) && !J.s(f, "deleted").equals("true")) return f;
        throw StubServer.fail("售后单不存在");
    }

    /** The latest refund of an order (or of one of its items, when itemId is given). */
    static JsonObject refundOf(State st, JsonObject o, String itemId) {
        JsonObject last = null;
        for (JsonObject f : st.refunds) {
            if (!J.s(f, "order_id").equals(J.s(o, "order_id")) || J.s(f, "deleted").equals("true")) continue;
            if (itemId != null && !J.s(f, "order_item_id").isEmpty() && !J.s(f, "order_item_id").equals(itemId)) continue;
            if (last == null || J.i(f, "rid") > J.i(last, "rid")) last = f;
        }
        return last;
    }

    static boolean refundable(String oStatus) {
        return Arrays.asList("200", "201", "202", "205").contains(oStatus);
    }

    static Map<String, Object> itemView(State st, JsonObject o, JsonObject it) {
        JsonObject f = refundOf(st, o, J.s(it, "id"));
        boolean open = f == null || J.s(f, "refund_status").equals("-1") || J.s(f, "refund_status").equals("-2");
        Map<String, Object> m = J.m();
        for (String k : new String[]{"id", "order_id", "item_code", "item_id", "name", "thumb", "spec", "price", "coupon_discount", "quantity",
                "sub_total", "is_comment"})
            m.put(k, J.s(it, k));
        m.put("number", J.s(it, "quantity"));
        m.put("store_id", "1");
        m.put("store_discount", "0.00");
        m.put("is_quota", "0");
        m.put("refund_order", f == null ? "" : J.s(f, "refund_sn"));
        m.put("refund_status", f == null ? "" : J.s(f, "refund_status"));
        m.put("refund_type", f == null ? "" : J.s(f, "refund_type"));
        m.put("refund_dif_time", "0");
        m.put("refund_id", f == null ? 0 : J.i(f, "rid"));
        m.put("is_allow_refund", refundable(J.s(o, "o_status")) && open ? 1 : 0);
        return m;
    }

    static Map<String, Object> refundInfoView(JsonObject f) {
        List<String> imgs = new ArrayList<>();
        for (String s : J.s(f, "refund_imgs").split("\\|")) if (!s.isEmpty()) imgs.add(s);
        return J.m("rid", J.s(f, "rid"), "order_item_id", J.s(f, "order_item_id"), "refund_status", J.s(f, "refund_status"),
                "refund_type", J.s(f, "refund_type"), "refund_amount", J.s(f, "refund_amount"), "refund_reason", J.s(f, "refund_reason"),
                "create_time", J.s(f, "create_time"), "refund_imgs", imgs);
    }

    static Map<String, Object> orderRow(State st, JsonObject o) {
        Map<String, Object> m = J.m("order_id", J.s(o, "order_id"), "uid", J.s(o, "uid"), "payment_id", J.s(o, "payment_id"), "store_id", "1");
        for (String k : new String[]{"order_sn", "o_status", "total_amount", "total_price", "coupon_amount", "delivery_fee", "complete_time", "total_quantity"})
            m.put(k, J.s(o, k));
        m.put("delivery_type", "1");
        m.put("is_settle", J.s(o, "o_status").equals("205") ? "1" : "0");
        JsonObject f = refundOf(st, o, null);
        if (f != null) m.put("refund_info", refundInfoView(f));
        List<Object> items = new ArrayList<>();
        for (JsonObject it : J.objs(o, "items")) items.add(itemView(st, o, it));
        m.put("orderItem", items);
        return m;
    }

    static Object orderDetail(State st, JsonObject o) {
        Map<String, Object> m = orderRow(st, o);
        m.put("id", J.s(o, "order_id"));
        List<String> ids = new ArrayList<>();
        for (JsonObject it : J.objs(o, "items")) ids.add(J.s(it, "item_id"));
        m.put("item_ids", String.join(",", ids));
        m.put("store_name", "Tihondan Chem");
        m.put("logo", st.base + "/img/logo.png");
        for (String k : new String[]{"payment_type", "memo", "create_time", "payment_time", "shipping_time", "delivery_name"}) m.put(k, J.s(o, k));
        m.put("status", "1");
        m.put("is_packed", "0");
        JsonObject ship = o.getAsJsonObject("ship");
        Map<String, Object> os = J.m("id", J.s(o, "order_id"), "payment_id", J.s(o, "payment_id"), "ship_phone", "", "ship_zipcode", "",
                "create_time", J.s(o, "create_time"), "update_time", J.s(o, "create_time"), "lng", "", "lat", "", "gg_lat", "", "gg_lng", "");
        for (String k : new String[]{"ship_uname", "ship_mobile", "ship_province", "ship_district", "ship_city", "ship_area", "ship_address"})
            os.put(k, J.s(ship, k));
        m.put("order_ship", os);
        m.put("ship", J.m("id", J.s(o, "order_id"), "delivery_sn", J.s(o, "delivery_sn"), "delivery_name", J.s(o, "delivery_name"),
                "create_time", J.s(o, "shipping_time"), "memo", ""));
        return m;
    }

    static Map<String, Object> refundRow(State st, JsonObject f) {
        JsonObject o = State.find(st.orders, "order_id", J.s(f, "order_id"));
        Map<String, Object> m = J.m("rid", J.s(f, "rid"), "uid", J.s(f, "uid"), "store_id", "1", "order_sn", J.s(o, "order_sn"));
        for (String k : new String[]{"refund_sn", "order_id", "order_item_id", "refund_amount", "refund_type", "refund_status", "refund_reason",
                "refund_imgs", "seller_msg", "create_time", "buyer_msg"})
            m.put(k, J.s(f, k));
        m.put("store_name", "Tihondan Chem");
        m.put("logo", st.base + "/img/logo.png");
        m.put("refund_dif_time", "0");
        List<Object> items = new ArrayList<>();
        for (JsonObject it : J.objs(o, "items"))
            if (J.s(f, "order_item_id").isEmpty() || J.s(f, "order_item_id").equals(J.s(it, "id"))) items.add(itemView(st, o, it));
        m.put("orderItem", items);
        return m;
    }

    static Object refundDetail(State st, JsonObject f) {
        Map<String, Object> m = refundRow(st, f);
        JsonObject o = State.find(st.orders, "order_id", J.s(f, "order_id"));
        m.put("o_status", J.s(o, "o_status"));
        m.put("receive_addr", "上海市浦东新区张江路1号 Tihondan 退货仓");
        m.put("receive_user", "售后部");
        m.put("receive_phone", J.s(st.seed, "contact_phone"));
        m.put("exchange_msg", "");
        return m;
    }

    // ---------------------------------------------------------------- buying

    /** One line of a purchase: goods, spec, quantity and (for the cart) its cart row. */
    static final class Line {
        final JsonObject g, cartRow;
        final String spc;
        final int qty;

        Line(JsonObject g, String spc, int qty, JsonObject cartRow) {
            this.g = g;
            this.spc = spc;
            this.qty = qty;
            this.cartRow = cartRow;
        }

        double subtotal() {
            return J.num(State.unitPrice(g, spc)) * qty;
        }
    }

    static List<JsonObject> addressList(StubServer.Req r, String firstId) {
        List<JsonObject> l = State.where(r.st.addresses, "uid", r.uid());
        l.sort(Comparator.comparing((JsonObject a) -> !J.s(a, "id").equals(firstId)).thenComparing(a -> !J.s(a, "is_default").equals("1")));
        return l;
    }

    static JsonObject address(StubServer.Req r, String id) {
        for (JsonObject a : State.where(r.st.addresses, "uid", r.uid())) if (J.s(a, "id").equals(id)) return a;
        return null;
    }

    static Object buyInfo(StubServer.Req r) {
        boolean single = !r.p("type").equals("2");
        boolean submit = r.p("submit").equals("1");
        List<Line> lines = new ArrayList<>();
        if (single) {
            JsonObject g = r.st.goodsById(r.need("item_id", "参数错误"));
            if (g == null) throw StubServer.fail("商品不存在或已下架");
            String spc = State.hasSpecs(g) ? r.p("spc_code") : "";
            if (State.hasSpecs(g) && State.spec(g, spc) == null) throw StubServer.fail("请选择规格");
            int q = ShopApi.quantity(r.p("number").isEmpty() ? "1" : r.p("number"));
            if (q < 1) throw StubServer.fail("请选择购买数量");
            lines.add(new Line(g, spc, q, null));
        } else {
            for (JsonObject c : ShopApi.cartRows(r))
                if (J.s(c, "status").equals("1"))
                    lines.add(new Line(r.st.goodsById(J.s(c, "item_id")), J.s(c, "spc_code"), J.i(c, "quantity"), c));
            if (lines.isEmpty()) throw StubServer.fail("请选择要结算的商品");
        }
        for (Line l : lines) if (l.qty > State.stock(l.g, l.spc)) throw StubServer.fail(J.s(l.g, "name") + " 库存不足");
        double sum = 0;
        for (Line l : lines) sum += l.subtotal();
        // coupons the user holds that apply to these goods
        List<JsonObject[]> usable = new ArrayList<>();
        for (JsonObject cl : State.where(r.st.couponClaims, "uid", r.uid())) {
            JsonObject c = State.find(r.st.coupons, "id", J.s(cl, "coupon_id"));
            if (c == null || J.s(cl, "status").equals("1") || r.st.couponExpired(c)) continue;
            for (Line l : lines)
                if (State.couponApplies(c, l.g)) {
                    usable.add(new JsonObject[]{cl, c});
                    break;
                }
        }
        String chosenId = single ? r.p("coupon_id") : r.p("coupon_ids").split(",")[0].trim();
        JsonObject[] chosen = null;
        for (JsonObject[] u : usable) if (J.s(u[1], "id").equals(chosenId) || J.s(u[0], "id").equals(chosenId)) chosen = u;
        if (submit && !chosenId.isEmpty() && chosen == null) throw StubServer.fail("优惠券不可用");
        double discount = 0;
        if (chosen != null) {
            double base = 0;
            for (Line l : lines) if (State.couponApplies(chosen[1], l.g)) base += l.subtotal();
            discount = State.couponDiscount(chosen[1], base);
            if (submit && discount <= 0) throw StubServer.fail("未满足优惠券使用条件");
        }
        double freight = J.d(r.st.country(r.p("country_id").isEmpty() ? "1" : r.p("country_id")), "freight");
        List<JsonObject> addrs = addressList(r, r.p("receiver_id"));
        if (submit) {
            if (addrs.isEmpty()) throw StubServer.fail("请选择收货地址");
            return createOrder(r, lines, chosen, sum, discount, freight, addrs.get(0), single);
        }
        List<Object> receivers = new ArrayList<>();
        for (JsonObject a : addrs)
            receivers.add(J.m("receiver_id", J.s(a, "id"), "user_name", J.s(a, "name"), "mobile", J.s(a, "mobile"), "area", J.s(a, "area"),
                    "address", J.s(a, "address"), "is_default", J.s(a, "is_default")));
        List<Object> coupons = new ArrayList<>();
        for (JsonObject[] u : usable) {
            Map<String, Object> m = J.m("id", J.s(u[0], "id"), "coupon_user_id", J.s(u[0], "id"), "coupon_id", J.s(u[1], "id"), "uid", r.uid(),
                    "store_id", "1", "status", "0", "is_expire", "0", "number", "", "rule", "", "source", "", "position", "", "get_coupon", "",
                    "coupon_way", "", "use_time", "", "use_amount", "", "payment_id", "", "order_sn", "");
            for (String k : new String[]{"name", "amount", "norm", "amount_type", "coupon_type", "start_time", "expire_time", "items", "cids", "num"})
                m.put(k, J.s(u[1], k));
            m.put("create_time", J.s(u[0], "create_time"));
            m.put("update_time", J.s(u[0], "create_time"));
            coupons.add(m);
        }
        if (single) {
            Line l = lines.get(0);
            JsonObject sp = State.spec(l.g, l.spc);
            Map<String, Object> m = J.m("number", l.qty, "item_id", J.s(l.g, "id"), "cid_1", J.s(l.g, "cid_1"), "store_id", "1",
                    "name", J.s(l.g, "name"), "ename", J.s(l.g, "ename"), "thumb", J.s(l.g, "thumb"), "price", State.unitPrice(l.g, l.spc),
                    "mprice", J.s(l.g, "mprice"), "stock", String.valueOf(State.stock(l.g, l.spc)), "freight", J.money(freight), "status", "1",
                    "is_quota", "0", "quota_price", "", "quota_start_time", "", "quota_end_time", "", "quota_num", "", "quota_cancle_time", "",
                    "spec_option", J.s(sp, "spec_option"), "spec_option_en", J.s(sp, "spec_option"), "item_code", J.s(l.g, "number"),
                    "coupon_discount", J.money(discount), "sum", J.money(sum));
            m.put("coupons", coupons);
            m.put("receiver", receivers);
            return m;
        }
        List<Object> goodsList = new ArrayList<>();
        int count = 0;
        for (Line l : lines) {
            count += l.qty;
            goodsList.add(J.m("id", J.s(l.cartRow, "id"), "uid", r.uid(), "item_code", J.s(l.g, "number"), "item_id", J.s(l.g, "id"),
                    "item_pid", "0", "store_id", "1", "number", J.s(l.g, "number"), "ename", J.s(l.g, "ename"), "name", J.s(l.g, "name"),
                    "spec", State.specText(l.g, l.spc), "spec_en", State.specText(l.g, l.spc), "weight", J.s(l.g, "weight"),
                    "price", State.unitPrice(l.g, l.spc), "thumb", J.s(l.g, "thumb"), "quantity", String.valueOf(l.qty),
                    "create_time", J.s(l.cartRow, "create_time"), "update_time", J.s(l.cartRow, "create_time"), "freight", "0.00",
                    "transport_id", "0", "sdp_code", "0", "promote_code", "", "status", "1", "cid_1", J.s(l.g, "cid_1"),
                    "mprice", J.s(l.g, "mprice"), "is_quota", 0));
        }
        double pay = Math.round((sum + freight - discount) * 100) / 100.0;
        sum = Math.round(sum * 100) / 100.0;
        List<Object> item = new ArrayList<>();
        item.add(J.m("store_id", "1", "store_name", "Tihondan Chem", "logo", r.st.base + "/img/logo.png",
                "select_coupon_id", chosen == null ? "" : J.s(chosen[1], "id"), "sum", J.money(sum), "freight", J.money(freight),
                "coupon_discount", J.money(discount), "item_num", count, "is_quota", 0, "payment_amount", pay,
                "coupon_name", chosen == null ? "" : J.s(chosen[1], "name"), "coupons", coupons, "goods_list", goodsList));
        return J.m("item", item, "sum", sum, "item_num", count, "freight", freight, "coupon_discount", discount, "payment_amount", pay,
                "receiver", receivers);
    }

    static Object createOrder(StubServer.Req r, List<Line> lines, JsonObject[] coupon, double sum, double discount, double freight,
                              JsonObject addr, boolean single) {
        JsonObject o = new JsonObject();
        String id = r.st.nextId("order", r.st.orders, "order_id");
        o.addProperty("order_id", id);
        o.addProperty("uid", r.uid());
        o.addProperty("o_status", "0");
        o.addProperty("create_time", J.now());
        o.addProperty("memo", r.p("memo"));
        o.addProperty("country", r.p("country"));
        o.addProperty("transportation_way", r.p("transportation_way"));
        o.addProperty("deadline", String.valueOf(System.currentTimeMillis() + PAY_LIMIT_MS));
        o.addProperty("order_sn", J.now().replaceAll("[^0-9]", "").substring(0, 8) + String.format("%06d", Integer.parseInt(id)));
        o.addProperty("payment_id", "P" + System.currentTimeMillis() + id);
        JsonArray items = new JsonArray();
        for (int i = 0; i < lines.size(); i++) {
            Line l = lines.get(i);
            JsonObject it = new JsonObject();
            it.addProperty("item_id", J.s(l.g, "id"));
            it.addProperty("spc_code", l.spc);
            it.addProperty("quantity", String.valueOf(l.qty));
            it.addProperty("is_comment", "0");
            fillItem(r.st, it, String.valueOf(Integer.parseInt(id) * 100 + i + 1), id);
            items.add(it);
            State.addStock(l.g, l.spc, -l.qty);
            if (l.cartRow != null) r.st.cart.remove(l.cartRow);
        }
        o.add("items", items);
        o.addProperty("total_price", J.money(sum));
        o.addProperty("delivery_fee", J.money(freight));
        o.addProperty("coupon_amount", J.money(discount));
        o.addProperty("total_amount", J.money(sum + freight - discount));
        if (coupon != null) {
            coupon[0].addProperty("status", "1");
            coupon[0].addProperty("order_id", id);
            o.addProperty("coupon_claim_id", J.s(coupon[0], "id"));
        }
        o.add("ship", shipOf(addr));
        completeSeededOrder(r.st, o);
        r.st.orders.add(o);
        r.info = "下单成功";
        return J.m("payment_ids", J.s(o, "payment_id"), "order_ids", id);
    }

    /** Closes an unpaid order: status 101 (time out) or 102 (cancelled), stock and coupon given back. */
    static void close(State st, JsonObject o, String status) {
        o.addProperty("o_status", status);
        for (JsonObject it : J.objs(o, "items")) {
            JsonObject g = st.goodsById(J.s(it, "item_id"));
            if (g != null) State.addStock(g, J.s(it, "spc_code"), J.i(it, "quantity"));
        }
        JsonObject cl = State.find(st.couponClaims, "id", J.s(o, "coupon_claim_id"));
        if (cl != null) cl.addProperty("status", "0");
    }

    static Object cancelOrders(StubServer.Req r) {
        List<String> ids = Arrays.asList(r.need("order_ids", "参数错误").split(","));
        int n = 0;
        for (JsonObject o : r.st.orders) {
            if (!ids.contains(J.s(o, "order_id")) || !J.s(o, "uid").equals(r.uid()) || !J.s(o, "o_status").equals("0")) continue;
            boolean late = J.s(o, "deadline").isEmpty() || Long.parseLong(J.s(o, "deadline")) <= System.currentTimeMillis();
            close(r.st, o, late ? "101" : "102");
            n++;
        }
        if (n == 0) throw StubServer.fail("没有可取消的订单");
        r.info = "订单已取消";
        return J.m();
    }

    static List<JsonObject> unpaid(StubServer.Req r) {
        String pid = r.need("payment_id", "参数错误");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.st.orders)
            if (J.s(o, "payment_id").equals(pid) && J.s(o, "uid").equals(r.uid()) && !J.s(o, "deleted").equals("true")) l.add(o);
        if (l.isEmpty()) throw StubServer.fail("支付单不存在");
        for (JsonObject o : l) if (!J.s(o, "o_status").equals("0")) throw StubServer.fail("订单已支付或已关闭");
        return l;
    }

    static Object payment(StubServer.Req r) {
        List<JsonObject> os = unpaid(r);
        double amount = 0;
        for (JsonObject o : os) amount += J.d(o, "total_amount");
        String pid = r.p("payment_id");
        switch (r.p("pay_type")) {
            case "1":
                // Unlike a real Alipay app-pay order string, whose sign is an RSA2 signature over
                // the other parameters, this one carries a fixed sign text, so Alipay's signature
                // check would reject it and no payment can be made through it.
                return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + J.now().replace(' ', '+')
                        + "&version=1.0&biz_content=%7B%22out_trade_no%22%3A%22" + pid + "%22%2C%22total_amount%22%3A%22" + J.money(amount)
                        + "%22%2C%22subject%22%3A%22Tihondan%22%7D&sign=STANDIN";
            case "2":
                // WeChat Pay issues the prepayid from its own order call and expects a sign
                // computed over these fields. Here the prepayid is built locally from the payment
                // id and the sign is a fixed text, so the WeChat SDK could not complete a payment
                // with these parameters.
                return J.m("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + pid, "package", "Sign=WXPay",
                        "noncestr", Long.toHexString(System.nanoTime()), "timestamp", (int) (System.currentTimeMillis() / 1000), "sign", "STANDIN");
            case "3":
                return r.st.base + "/Front/Pay/paypal?payment_id=" + pid;
            default:
                throw StubServer.fail("请选择支付方式");
        }
    }

    // ---------------------------------------------------------------- orders after buying

    static Object orderList(StubServer.Req r) {
        String s = r.p("o_status").isEmpty() ? "1" : r.p("o_status");
        String kw = r.p("keywords");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.st.orders) {
            if (!J.s(o, "uid").equals(r.uid()) || J.s(o, "deleted").equals("true")) continue;
            if (!s.equals("1") && !s.equals(J.s(o, "o_status"))) continue;
            if (!kw.isEmpty() && !(J.s(o, "order_sn") + o.get("items")).contains(kw)) continue;
            l.add(o);
        }
        l.sort(Comparator.comparing((JsonObject o) -> J.s(o, "create_time")).reversed().thenComparing(o -> -J.i(o, "order_id")));
        List<Object> rows = new ArrayList<>();
        for (JsonObject o : J.page(l, r.p("p"))) rows.add(orderRow(r.st, o));
        return J.m("count", String.valueOf(l.size()), "limit", "10", "result", rows);
    }

    static Object orderItems(StubServer.Req r) {
        JsonObject o = order(r);
        List<Object> l = new ArrayList<>();
        for (JsonObject it : J.objs(o, "items")) {
            Map<String, Object> m = itemView(r.st, o, it);
            JsonObject f = refundOf(r.st, o, J.s(it, "id"));
            m.put("rid", f == null ? 0 : J.i(f, "rid"));
            m.put("refund_order_item_id", f == null ? 0 : J.i(f, "rid"));
            for (String k : new String[]{"freight", "vip_discount", "fg_discount", "sd_discount"}) m.put(k, "0.00");
            m.put("weight", "1");
            m.put("sdp_code", "0");
            m.put("update_time", J.s(o, "create_time"));
            l.add(m);
        }
        return l;
    }

    static Object delOrder(StubServer.Req r) {
        JsonObject o = order(r);
        String s = J.s(o, "o_status");
        JsonObject f = refundOf(r.st, o, null);
        boolean ok = Arrays.asList("101", "102", "401", "205").contains(s) || f != null && J.s(f, "refund_status").equals("500");
        if (!ok) throw StubServer.fail("当前订单不能删除");
        o.addProperty("deleted", "true");
        r.info = "删除成功";
        return J.m();
    }

    static Object addComment(StubServer.Req r) {
        String itemId = r.need("order_item_id", "参数错误");
        for (JsonObject o : State.where(r.st.orders, "uid", r.uid())) {
            for (JsonObject it : J.objs(o, "items")) {
                if (!J.s(it, "id").equals(itemId)) continue;
                if (!J.s(o, "o_status").equals("202") && !J.s(o, "o_status").equals("205")) throw StubServer.fail("确认收货后才能评价");
                if (J.s(it, "is_comment").equals("1")) throw StubServer.fail("该商品已评价");
                String text = r.need("comment", "请输入评价内容");
                int star = Math.max(1, Math.min(5, ShopApi.quantity(r.p("star_amount").isEmpty() ? "5" : r.p("star_amount"))));
                JsonObject c = new JsonObject();
                c.addProperty("id", r.st.nextId("comment", r.st.comments, "id"));
                c.addProperty("uid", r.uid());
                c.addProperty("nickname", J.s(r.user, "nickname"));
                c.addProperty("avatar", J.s(r.user, "avatar"));
                c.addProperty("item_id", J.s(it, "item_id"));
                c.addProperty("order_item_id", itemId);
                c.addProperty("star_amount", String.valueOf(star));
                c.addProperty("content", text);
                JsonArray imgs = new JsonArray();
                for (String s : r.p("image").split("\\|")) if (!s.isEmpty()) imgs.add(s);
                c.add("image", imgs);
                c.addProperty("create_time", J.now());
                r.st.comments.add(c);
                it.addProperty("is_comment", "1");
                boolean all = true;
                for (JsonObject x : J.objs(o, "items")) all &= J.s(x, "is_comment").equals("1");
                if (all && J.s(o, "o_status").equals("202")) o.addProperty("o_status", "205");
                r.info = "评价成功";
                return J.m();
            }
        }
        throw StubServer.fail("订单商品不存在");
    }

    static Object kuaidi100(StubServer.Req r) {
        JsonObject o = order(r);
        if (J.s(o, "delivery_sn").isEmpty()) throw StubServer.fail("暂无物流信息");
        List<Object> data = new ArrayList<>();
        for (JsonObject t : J.objs(o, "traces"))
            data.add(J.m("time", J.s(t, "time"), "context", J.s(t, "context"), "ftime", J.s(t, "time"), "areaCode", "", "areaName", "", "status", ""));
        boolean signed = J.s(o, "o_status").equals("202") || J.s(o, "o_status").equals("205");
        return J.m("name", J.s(o, "delivery_name"), "delivery_sn", J.s(o, "delivery_sn"), "status", signed ? "已签收" : "运输中", "data", data);
    }

    static Object logisticsBean(String name, String sn, List<JsonObject> traces) {
        List<Object> l = new ArrayList<>();
        for (JsonObject t : traces) l.add(J.m("AcceptStation", J.s(t, "context"), "AcceptTime", J.s(t, "time")));
        return J.m("EBusinessID", "0", "LogisticCode", sn, "Reason", "", "State", "2", "ShipperCode", name, "express_name", name,
                "Success", true, "Traces", l);
    }

    static Object orderStat(StubServer.Req r) {
        int pay = 0, ship = 0, receive = 0, comment = 0, refund = 0;
        for (JsonObject o : State.where(r.st.orders, "uid", r.uid())) {
            if (J.s(o, "deleted").equals("true")) continue;
            switch (J.s(o, "o_status")) {
                case "0": pay++; break;
                case "200": ship++; break;
                case "201": receive++; break;
                case "202": comment++; break;
                default:
            }
        }
        for (JsonObject f : State.where(r.st.refunds, "uid", r.uid()))
            if (!J.s(f, "deleted").equals("true") && ACTIVE_REFUND.contains(J.s(f, "refund_status"))) refund++;
        return J.m("wait_pay", String.valueOf(pay), "wait_ship", String.valueOf(ship), "wait_receive", String.valueOf(receive),
                "wait_comment", String.valueOf(comment), "all_refund", String.valueOf(refund));
    }

    static Object orderInvoice(StubServer.Req r) {
        JsonObject o = order(r);
        JsonObject inv = o.getAsJsonObject("invoice");
        if (inv == null) throw StubServer.fail("该订单暂未开具发票");
        Map<String, Object> m = J.m();
        for (String k : new String[]{"invoice_type", "invoice_title", "duty_paragraph", "invoice_add_time", "invoice_img", "invoice_memo"})
            m.put(k, J.s(inv, k));
        m.put("invoice_other_img", J.arr(inv, "invoice_other_img"));
        List<Object> items = new ArrayList<>();
        for (JsonObject it : J.objs(o, "items"))
            items.add(J.m("item_id", J.s(it, "item_id"), "name", J.s(it, "name"), "thumb", J.s(it, "thumb"), "price", J.s(it, "price"),
                    "spec", J.s(it, "spec"), "quantity", J.s(it, "quantity")));
        m.put("item", items);
        return m;
    }

    static Object consultation(StubServer.Req r) {
        JsonObject c = new JsonObject();
        c.addProperty("product_name", r.need("product_name", "请输入产品名称"));
        c.addProperty("country", r.need("country", "请选择国家"));
        String email = r.need("email", "请输入邮箱");
        if (!email.contains("@")) throw StubServer.fail("邮箱格式不正确");
        for (String k : new String[]{"cas", "company", "email", "code", "mobile", "quantity", "unit", "memo", "file", "file_name"}) c.addProperty(k, r.p(k));
        c.addProperty("uid", r.uid());
        c.addProperty("create_time", J.now());
        r.st.consultations.add(c);
        r.info = "提交成功，我们会尽快与您联系";
        return J.m();
    }

    // ---------------------------------------------------------------- refunds

    static Object addOrderReturn(StubServer.Req r) {
        JsonObject o = order(r);
        if (!refundable(J.s(o, "o_status"))) throw StubServer.fail("当前订单状态不能申请售后");
        String itemId = r.p("order_item_id");
        boolean isItem = false;
        for (JsonObject it : J.objs(o, "items")) isItem |= J.s(it, "id").equals(itemId);
        if (!isItem) itemId = "";
        String reason = r.need("reason", "请填写退款原因");
        for (JsonObject f : r.st.refunds) {
            if (!J.s(f, "order_id").equals(J.s(o, "order_id")) || J.s(f, "deleted").equals("true")) continue;
            boolean overlaps = itemId.isEmpty() || J.s(f, "order_item_id").isEmpty() || J.s(f, "order_item_id").equals(itemId);
            if (overlaps && ACTIVE_REFUND.contains(J.s(f, "refund_status"))) throw StubServer.fail("已有售后申请正在处理中");
        }
        JsonObject f = new JsonObject();
        f.addProperty("rid", r.st.nextId("refund", r.st.refunds, "rid"));
        f.addProperty("uid", r.uid());
        f.addProperty("order_id", J.s(o, "order_id"));
        f.addProperty("order_item_id", itemId);
        f.addProperty("refund_type", r.p("refund_type").equals("2") ? "2" : "1");
        f.addProperty("refund_status", "0");
        f.addProperty("refund_reason", reason);
        f.addProperty("refund_imgs", r.p("images"));
        f.addProperty("buyer_msg", r.p("buyer_msg"));
        f.addProperty("seller_msg", "");
        f.addProperty("create_time", J.now());
        completeSeededRefund(r.st, f);
        r.st.refunds.add(f);
        r.info = "申请已提交，请等待商家审核";
        return J.m();
    }

    static Object refundList(StubServer.Req r) {
        String type = r.p("refundType");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject f : State.where(r.st.refunds, "uid", r.uid()))
            if (!J.s(f, "deleted").equals("true") && (type.isEmpty() || type.equals("0") || type.equals(J.s(f, "refund_type")))) l.add(f);
        l.sort(Comparator.comparingInt((JsonObject f) -> J.i(f, "rid")).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject f : J.page(l, r.p("p"))) rows.add(refundRow(r.st, f));
        return J.m("count", String.valueOf(l.size()), "limit", "10", "result", rows);
    }

    static Object expressNum(StubServer.Req r) {
        JsonObject f = refund(r);
        String name = r.need("express_name", "请选择快递公司");
        String no = r.need("invoice_no", "请输入快递单号");
        if (!J.s(f, "refund_status").equals("101")) throw StubServer.fail("当前状态不需要填写单号");
        f.addProperty("express_name", name);
        f.addProperty("invoice_no", no);
        f.addProperty("refund_status", "201");
        JsonArray traces = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("time", J.now());
        t.addProperty("context", "买家已寄出，等待快递揽收");
        traces.add(t);
        f.add("traces", traces);
        r.info = "提交成功";
        return J.m();
    }

    // ---------------------------------------------------------------- addresses

    static Object addresses(StubServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (JsonObject a : addressList(r, ""))
            l.add(J.m("id", J.s(a, "id"), "name", J.s(a, "name"), "mobile", J.s(a, "mobile"), "province", J.s(a, "province"),
                    "city", J.s(a, "city"), "district", J.s(a, "district"), "area", J.s(a, "area"), "address", J.s(a, "address"),
                    "is_default", J.s(a, "is_default")));
        return l;
    }

    static Object addAddress(StubServer.Req r) {
        String name = r.need("name", "请输入收货人姓名");
        String mobile = r.need("mobile", "请输入手机号");
        String area = r.need("area", "请选择所在地区");
        String detail = r.need("address", "请输入详细地址");
        JsonObject a;
        if (!r.p("id").isEmpty()) {
            a = address(r, r.p("id"));
            if (a == null) throw StubServer.fail("地址不存在");
        } else {
            a = new JsonObject();
            a.addProperty("id", r.st.nextId("address", r.st.addresses, "id"));
            a.addProperty("uid", r.uid());
            a.addProperty("is_default", "0");
            r.st.addresses.add(a);
        }
        a.addProperty("name", name);
        a.addProperty("mobile", mobile);
        a.addProperty("area", area);
        a.addProperty("address", detail);
        String[] parts = area.trim().split("\\s+");
        a.addProperty("province", parts.length > 0 ? parts[0] : "");
        a.addProperty("city", parts.length > 1 ? parts[1] : "");
        a.addProperty("district", parts.length > 2 ? parts[2] : "");
        List<JsonObject> mine = State.where(r.st.addresses, "uid", r.uid());
        if (r.p("is_default").equals("1") || mine.size() == 1) {
            for (JsonObject x : mine) x.addProperty("is_default", "0");
            a.addProperty("is_default", "1");
        } else if (r.params.containsKey("is_default")) {
            a.addProperty("is_default", "0");
        }
        r.info = "保存成功";
        return J.m();
    }
}
