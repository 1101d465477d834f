// Stand-in for the FLZC app's backend (the real one can't be had): order actions of the stand-in server (submit from
// the cart or buy-now, lists and details for buyer and dealer, status changes, reminders), the dealer's statistics
// derived from its orders, and the dealer's clients.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class OrderActions {
    static void register(Map<String, Action> a, Store st) {
        a.put("submitOrder", r -> {
            JSONObject addr = st.address(r.me, r.s("addressId"));
            if (addr == null) throw new Fail("请选择收货地址");
            List<JSONObject> groups = Store.list(r.p.optJSONArray("soppingList"));
            if (groups.isEmpty()) throw new Fail("请选择商品");
            List<JSONObject[]> made = new ArrayList<>();
            for (JSONObject group : groups) {
                JSONArray lines = new JSONArray();
                for (JSONObject item : Store.list(group.optJSONArray("goodIdList"))) {
                    JSONObject g = st.good(item.optString("goodId"));
                    if (g == null) throw new Fail("商品不存在");
                    if (g.optString("isRestock").equals("0")) throw new Fail(g.optString("goodName") + "已下架");
                    int q = new Req(item).i("quantity", 0);
                    if (q < 1) throw new Fail("请输入正确的数量");
                    lines.put(st.line(g, q));
                }
                if (lines.length() > 0) made.add(new JSONObject[] {group, Store.obj("lines", lines)});
            }
            StringBuilder codes = new StringBuilder();
            String time = Store.now();
            for (JSONObject[] m : made) {
                String dist = m[0].optString("distributorId");
                JSONObject o = st.newOrder(st.nextId(), r.me, addr, dist, m[1].getJSONArray("lines"), time);
                codes.append(codes.length() == 0 ? "" : ",").append(o.optString("orderNumber"));
                if (r.s("type").equals("0"))
                    for (JSONObject l : Store.list(o.getJSONArray("lines")))
                        st.cart.removeIf(c -> c.optString("memberNo").equals(r.me.optString("memberNo"))
                                && c.optString("goodId").equals(l.optString("goodId")) && c.optString("distributorId").equals(dist));
            }
            r.msg = "下单成功";
            return Store.obj("orderCode", codes.toString());
        });
        a.put("OrderList", r -> {
            String start = r.s("startTime"), end = r.s("endTime");
            switch (r.s("listType")) {
                case "toDay": start = end = Store.day(0); break;
                case "yesterday": start = end = Store.day(1); break;
                case "month": start = Store.firstOfMonth(); end = Store.day(0); break;
                default: break;
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : st.ordersOf(r.me))
                if ((r.s("orderType").isEmpty() || r.s("orderType").equals(o.optString("orderStatus")))
                        && Store.within(o.optString("orderTime"), start, end) // the search text names the order number or the client
                        && (o.optString("orderNumber").contains(r.s("orderNumber")) || o.optString("terminalName").contains(r.s("orderNumber")))
                        && (r.s("orderId").isEmpty() || r.s("orderId").equals(o.optString("orderId")))) found.add(o);
            JSONArray list = new JSONArray();
            for (JSONObject o : r.page(found))
                list.put(Store.obj("orderId", o.optString("orderId"), "orderNumber", o.optString("orderNumber"),
                        "orderTime", o.optString("orderTime"), "money", Store.money(Store.orderMoney(o)),
                        "quantity", String.valueOf(Store.orderQuantity(o)), "orderStatus", o.optString("orderStatus"),
                        "terminalName", o.optString("terminalName"), "telephone", st.isSale(r.me) ? o.optString("receivingMobile")
                                : st.distributor(o.optString("distributorId")).optString("telephone")));
            return list;
        });
        a.put("orderDetail", r -> {
            JSONObject o = visibleOrder(st, r);
            return Store.obj("id", o.optString("orderId"), "orderNumber", o.optString("orderNumber"),
                    "goodCount", String.valueOf(Store.orderQuantity(o)), "money", Store.money(Store.orderMoney(o)),
                    "orderTime", o.optString("orderTime"), "clientName", o.optString("terminalName"),
                    "receivingName", o.optString("receivingName"), "receivingMobile", o.optString("receivingMobile"),
                    "receivingAddress", o.optString("receivingAddress"), "deliveryName", o.optString("deliveryName"),
                    "deliveryMobile", o.optString("deliveryMobile"), "orderStatus", o.optString("orderStatus"),
                    "payStatus", o.optString("orderStatus").equals("2") ? "1" : "0");
        });
        a.put("orderGoodList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject l : Store.list(visibleOrder(st, r).optJSONArray("lines")))
                list.put(Store.obj("goodId", l.optString("goodId"), "logo", l.optString("logo"), "goodName", l.optString("goodName"),
                        "quantity", String.valueOf(l.optInt("quantity")), "unitPrice", Store.money(l.optDouble("unitPrice")),
                        "package", l.optString("package")));
            return list;
        });
        a.put("orderOperating", r -> {
            JSONObject o = visibleOrder(st, r);
            String status = o.optString("orderStatus"), mode = r.s("operatingMode"), to = null;
            boolean sale = st.isSale(r.me);
            if (!sale && mode.equals("return") && status.equals("0")) { to = "3"; r.msg = "退单申请已提交"; }
            else if (!sale && mode.equals("receiving") && status.equals("1")) { to = "2"; r.msg = "已确认收货"; }
            else if (sale && mode.equals("delivery") && status.equals("0")) { to = "1"; r.msg = "已确认发货"; st.deliver(o); }
            else if (sale && mode.equals("cancel") && java.util.List.of("0", "1", "3").contains(status)) { to = "4"; r.msg = "订单已取消"; }
            if (to == null) throw new Fail("当前订单状态不能进行该操作");
            o.put("orderStatus", to);
            return Store.obj("orderStatus", to);
        });
        a.put("reminders", r -> {
            JSONObject o = visibleOrder(st, r);
            if (st.isSale(r.me) || !o.optString("orderStatus").equals("0")) throw new Fail("只有待发货的订单可以催单");
            o.getJSONArray("reminders").put(Store.obj("msgContent", r.s("msgContent"), "time", Store.now()));
            r.msg = "已提醒商家尽快发货";
            return null;
        });

        // ---- dealer statistics, all from the dealer's orders (returned/cancelled ones do not count)
        a.put("dealerHome", r -> Store.obj("toDay", volume(st.sales(r.me, Store.day(0), Store.day(0))),
                "yesterday", volume(st.sales(r.me, Store.day(1), Store.day(1))),
                "month", volume(st.sales(r.me, Store.firstOfMonth(), Store.day(0))), "msgStatus", st.counts(r.me)));
        a.put("monteOrderList", r -> {
            List<JSONObject> rows = group(st.sales(r.me, "", ""), o -> o.optString("orderTime").substring(0, 7), (k, os) ->
                    Store.obj("year", k.substring(0, 4), "month", k.substring(5, 7), "volume", String.valueOf(os.size()), "money", sum(os)));
            return Store.arr(r.page(rows));
        });
        a.put("orderSalesList", r -> {
            List<JSONObject> rows = group(st.sales(r.me, r.s("startTime"), r.s("endTime")), o -> o.optString("memberNo"), (k, os) ->
                    Store.obj("terminalName", st.member(k).getJSONObject("company").optString("companyName"),
                            "quantity", String.valueOf(os.size()), "money", sum(os)));
            rows.sort((x, y) -> Double.compare(y.optDouble("money"), x.optDouble("money")));
            return Store.arr(r.page(rows));
        });
        a.put("goodAreaList", r -> {
            List<JSONObject> inArea = new ArrayList<>();
            for (JSONObject o : st.sales(r.me, r.s("startTime"), r.s("endTime")))
                if (Store.regionMatches(o.optString("region"), r.s("addressId"))) inArea.add(o);
            List<JSONObject> rows = group(inArea, o -> o.optString("region"), (k, os) -> {
                String[] ids = Store.regionIds(k);
                return Store.obj("address", st.regionName(ids[0]) + st.regionName(ids[1]),
                        "area", st.regionName(ids[2]) + st.regionName(ids[3]), "quantity", String.valueOf(os.size()), "money", sum(os));
            });
            rows.sort((x, y) -> Double.compare(y.optDouble("money"), x.optDouble("money")));
            return Store.arr(r.page(rows));
        });
        a.put("goodSalesList", r -> {
            Map<String, JSONObject> byGood = new LinkedHashMap<>();
            String type = r.s("typeId");
            for (JSONObject o : st.sales(r.me, r.s("startTime"), r.s("endTime")))
                for (JSONObject l : Store.list(o.optJSONArray("lines"))) {
                    JSONObject g = st.good(l.optString("goodId"));
                    if (!type.isEmpty() && !type.equals(l.optString("typeId")) && !type.equals(ShopActions.oneIdOf(st, g))) continue;
                    JSONObject row = byGood.get(l.optString("goodId"));
                    if (row == null) byGood.put(l.optString("goodId"), row = Store.obj("productName", l.optString("goodName"),
                            "package", l.optString("package"), "unit", l.optString("unit"), "quantity", 0, "money", 0.0));
                    row.put("quantity", row.optInt("quantity") + l.optInt("quantity"))
                            .put("money", row.optDouble("money") + l.optDouble("unitPrice") * l.optInt("quantity"));
                }
            List<JSONObject> rows = new ArrayList<>(byGood.values());
            rows.sort((x, y) -> Double.compare(y.optDouble("money"), x.optDouble("money")));
            for (JSONObject row : rows) row.put("quantity", String.valueOf(row.optInt("quantity"))).put("money", round(row.optDouble("money")));
            return Store.arr(r.page(rows));
        });

        // ---- clients: the shops attached to the dealer's distributor
        a.put("clientList", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : clients(st, r.me)) {
                JSONObject c = m.getJSONObject("company");
                if (c.optString("companyName").contains(r.s("clientName")) && Store.regionMatches(c.optString("region"), r.s("addressId")))
                    found.add(Store.obj("clientId", m.optString("memberNo"), "clientName", c.optString("companyName"),
                            "clientMobile", m.optString("mobile"), "clientAddress", st.regionText(c.optString("region")) + c.optString("detailedAddress")));
            }
            return Store.arr(r.page(found));
        });
        a.put("clientDetail", r -> {
            JSONObject m = Store.find(clients(st, r.me), "memberNo", r.s("clientId"));
            if (m == null) throw new Fail("客户不存在");
            JSONObject c = m.getJSONObject("company"), ad = st.defaultAddress(m);
            if (ad == null) ad = new JSONObject();
            return Store.obj("clientDetail", Store.obj("clientId", m.optString("memberNo"), "realName", m.optString("memberName"),
                            "jobTitle", m.optString("jobTitle"), "mobile", m.optString("mobile"), "email", m.optString("email"), "userQq", m.optString("userQq")),
                    "companyDetail", Store.obj("clientName", c.optString("companyName"), "clientCode", c.optString("categoryName"),
                            "clientMobile", c.optString("telephone"), "clientAddress", st.regionText(c.optString("region")),
                            "detailedAddress", c.optString("detailedAddress"), "postCode", c.optString("postCode"), "fax", c.optString("fax")),
                    "address", Store.obj("addressId", ad.optString("addressId"), "detailedAddress", ad.optString("detailedAddress"),
                            "receivingAddress", st.regionText(ad.optString("region")) + ad.optString("detailedAddress"),
                            "companyName", ad.optString("terminalName"), "receivingMobile", ad.optString("mobile"),
                            "receivingTelephone", ad.optString("telePhone"), "receivingName", ad.optString("receivingName")));
        });
    }

    /** The order named by orderId if the member is its buyer or its dealer. */
    static JSONObject visibleOrder(Store st, Req r) {
        JSONObject o = Store.find(st.ordersOf(r.me), "orderId", r.s("orderId"));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    static List<JSONObject> clients(Store st, JSONObject dealer) {
        List<JSONObject> l = new ArrayList<>();
        if (st.isSale(dealer))
            for (JSONObject m : st.members)
                if (!st.isSale(m) && Store.contains(m.optJSONArray("distributors"), dealer.optString("distributorId"))) l.add(m);
        return l;
    }

    interface Row {
        JSONObject make(String key, List<JSONObject> orders) throws Exception;
    }

    /** Groups orders by key (first-seen order kept: newest first) and makes one row per group. */
    static List<JSONObject> group(List<JSONObject> orders, Function<JSONObject, String> key, Row row) throws Exception {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject o : orders) groups.computeIfAbsent(key.apply(o), k -> new ArrayList<>()).add(o);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) rows.add(row.make(e.getKey(), e.getValue()));
        return rows;
    }

    static double sum(List<JSONObject> orders) {
        double s = 0;
        for (JSONObject o : orders) s += Store.orderMoney(o);
        return round(s);
    }

    static double round(double v) { return Math.round(v * 100) / 100.0; }

    static JSONObject volume(List<JSONObject> orders) { return Store.obj("volume", String.valueOf(orders.size()), "money", sum(orders)); }
}
