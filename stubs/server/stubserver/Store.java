// Stand-in for the FLZC app's backend (the real one can't be had): the in-memory state of the stand-in server.
// Loads stubs/data/seed.json (members, goods, orders, notices, feedback threads, regions, ...) and keeps every change
// the actions make while the server runs; also holds the small helpers the action files share.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Store {
    final File files;
    final JSONObject about, version, regions;
    final String platformName;
    final JSONArray goodTypes;
    final List<JSONObject> members, distributors, goods, orders, notices, feedbacks, cart, favourites;
    final List<JSONObject> appFeedback = new ArrayList<>();
    final Map<String, JSONObject> regionById = new HashMap<>();
    final Map<String, JSONObject> codes = new HashMap<>(); // mobile -> issued SMS code
    private int seq = 10000;

    Store(File dir) throws Exception {
        files = new File(dir, "files");
        JSONObject s = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        about = s.getJSONObject("about");
        version = s.getJSONObject("version");
        regions = s.getJSONObject("regions");
        platformName = s.optString("platformName", "平台客服");
        goodTypes = s.getJSONArray("goodTypes");
        members = list(s.optJSONArray("members"));
        distributors = list(s.optJSONArray("distributors"));
        goods = list(s.optJSONArray("goods"));
        notices = list(s.optJSONArray("notices"));
        feedbacks = list(s.optJSONArray("feedbacks"));
        cart = list(s.optJSONArray("cart"));
        favourites = list(s.optJSONArray("favourites"));
        orders = new ArrayList<>();
        for (JSONObject a : list(regions.getJSONArray("areas"))) {
            index(a, "area", "");
            for (JSONObject p : list(a.getJSONArray("provinces"))) {
                index(p, "province", a.getString("id"));
                for (JSONObject c : list(p.getJSONArray("cities"))) {
                    index(c, "city", p.getString("id"));
                    for (JSONObject v : list(c.optJSONArray("villages"))) index(v, "village", c.getString("id"));
                }
            }
        }
        for (JSONObject m : members) {
            m.put("password", md5(m.getString("password")));
            m.put("loginToken", "");
            if (!m.has("addresses")) m.put("addresses", new JSONArray());
        }
        for (JSONObject c : cart) {
            c.put("shopcardId", nextId());
            c.put("distributorId", good(c.getString("goodId")).getString("distributorId"));
        }
        for (JSONObject f : favourites) f.put("distributorId", good(f.getString("goodId")).getString("distributorId"));
        for (JSONObject n : notices) n.put("msgTime", seedTime(n).substring(0, 16));
        for (JSONObject t : feedbacks)
            for (JSONObject msg : list(t.getJSONArray("messages"))) {
                msg.put("time", seedTime(msg));
                msg.put("name", senderName(msg.getString("memberNo")));
            }
        for (JSONObject o : list(s.optJSONArray("orders"))) {
            JSONObject buyer = member(o.getString("memberNo"));
            JSONArray lines = new JSONArray();
            for (JSONObject l : list(o.getJSONArray("lines"))) lines.put(line(good(l.getString("goodId")), l.getInt("quantity")));
            JSONObject order = newOrder(o.getString("orderId"), buyer, address(buyer, o.getString("addressId")),
                    good(o.getJSONArray("lines").getJSONObject(0).getString("goodId")).getString("distributorId"), lines, seedTime(o));
            order.put("orderStatus", o.getString("orderStatus"));
            if (java.util.List.of("1", "2").contains(order.getString("orderStatus"))) deliver(order);
        }
    }

    // ---- ids, time, money

    synchronized String nextId() { return String.valueOf(++seq); }

    static String now() { return fmt(new Date(), "yyyy-MM-dd HH:mm:ss"); }

    static String fmt(Date d, String pattern) { return new SimpleDateFormat(pattern, Locale.US).format(d); }

    /** Day N days back (0 = today) as yyyy-MM-dd. */
    static String day(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -back);
        return fmt(c.getTime(), "yyyy-MM-dd");
    }

    static String firstOfMonth() { return day(0).substring(0, 8) + "01"; }

    /** A seed record's time: "time" as written, or "daysAgo" + "clock" relative to today. */
    static String seedTime(JSONObject o) {
        if (o.has("time")) return o.optString("time");
        return day(o.optInt("daysAgo", 0)) + " " + o.optString("clock", "12:00:00");
    }

    /** Whether a "yyyy-MM-dd..." time lies within [start, end] (days, either may be "" = open). */
    static boolean within(String time, String start, String end) {
        String d = time.substring(0, 10);
        return (start.isEmpty() || d.compareTo(start) >= 0) && (end.isEmpty() || d.compareTo(end) <= 0);
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    // ---- json helpers

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) l.add(a.optString(i));
        return l;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray arr(List<?> l) { return new JSONArray(l); }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) if (o.optString(key).equals(value)) return o;
        return null;
    }

    // ---- lookups

    JSONObject member(String memberNo) { return find(members, "memberNo", memberNo); }

    JSONObject memberByMobile(String mobile) { return find(members, "mobile", mobile); }

    JSONObject good(String goodId) { return find(goods, "goodId", goodId); }

    JSONObject distributor(String id) { return find(distributors, "id", id); }

    JSONObject order(String orderId) { return find(orders, "orderId", orderId); }

    boolean isSale(JSONObject m) { return m.optString("memberType").equals("0"); }

    String senderName(String memberNo) {
        JSONObject m = member(memberNo);
        return m == null ? platformName : m.optString("memberName");
    }

    List<JSONObject> dealersOf(String distributorId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : members) if (isSale(m) && m.optString("distributorId").equals(distributorId)) l.add(m);
        return l;
    }

    JSONObject address(JSONObject m, String addressId) { return find(list(m.optJSONArray("addresses")), "addressId", addressId); }

    JSONObject defaultAddress(JSONObject m) {
        for (JSONObject a : list(m.optJSONArray("addresses"))) if (a.optBoolean("isDefault")) return a;
        return null;
    }

    // ---- regions: records keep "areaId,provinceId,cityId,villageId"

    private void index(JSONObject r, String level, String parent) throws JSONException {
        regionById.put(r.getString("id"), obj("id", r.getString("id"), "name", r.getString("name"), "level", level, "parent", parent));
    }

    String regionName(String id) {
        JSONObject r = regionById.get(id);
        return r == null ? "" : r.optString("name");
    }

    static String[] regionIds(String region) {
        String[] p = (region + ",,,,").split(",", -1);
        return new String[] {p[0], p[1], p[2], p[3]};
    }

    String regionText(String region) {
        StringBuilder b = new StringBuilder();
        for (String id : regionIds(region)) b.append(regionName(id));
        return b.toString();
    }

    /** Whether a record's region lies inside the filter "areaId,provinceId,cityId,villageId" (empty parts match all). */
    static boolean regionMatches(String region, String filter) {
        String[] r = regionIds(region), f = regionIds(filter);
        for (int i = 0; i < 4; i++) if (!f[i].isEmpty() && !f[i].equals(r[i])) return false;
        return true;
    }

    /** The region parts of a record as the answers name them (villages id under the given key). */
    void putRegion(JSONObject out, String region, String villagesKey) throws JSONException {
        String[] ids = regionIds(region);
        out.put("areaId", ids[0]).put("areaName", regionName(ids[0]))
                .put("provinceId", ids[1]).put("provinceName", regionName(ids[1]))
                .put("cityId", ids[2]).put("cityName", regionName(ids[2]))
                .put(villagesKey, ids[3]).put("villagesName", regionName(ids[3]));
    }

    // ---- counts shown as badges

    int cartCount(JSONObject m) {
        int n = 0;
        for (JSONObject c : cart) if (c.optString("memberNo").equals(m.optString("memberNo"))) n++;
        return n;
    }

    int favouriteCount(JSONObject m) {
        int n = 0;
        for (JSONObject f : favourites) if (f.optString("memberNo").equals(m.optString("memberNo"))) n++;
        return n;
    }

    boolean isFavourite(JSONObject m, String goodId, String distributorId) {
        for (JSONObject f : favourites)
            if (f.optString("memberNo").equals(m.optString("memberNo")) && f.optString("goodId").equals(goodId)
                    && f.optString("distributorId").equals(distributorId)) return true;
        return false;
    }

    static boolean contains(JSONArray a, String v) { return strings(a).contains(v); }

    boolean threadVisible(JSONObject m, JSONObject t) {
        if (t.optString("memberNo").equals(m.optString("memberNo"))) return true;
        return t.optString("type").equals("distribute") && isSale(m) && t.optString("distributorId").equals(m.optString("distributorId"));
    }

    /** {system, company, wujiang, client}: unread notices and feedback threads of this member. */
    JSONObject counts(JSONObject m) {
        String no = m.optString("memberNo");
        int system = 0, company = 0, wujiang = 0, client = 0;
        for (JSONObject n : notices) {
            if (contains(n.optJSONArray("readBy"), no)) continue;
            if (n.optString("type").equals("system")) system++;
            else if (n.optString("type").equals("company")) company++;
        }
        for (JSONObject t : feedbacks) {
            if (!threadVisible(m, t) || !contains(t.optJSONArray("unreadBy"), no)) continue;
            if (t.optString("type").equals("platform")) wujiang++;
            else client++;
        }
        return obj("system", system, "company", company, "wujiang", wujiang, "client", client);
    }

    // ---- orders

    JSONObject line(JSONObject g, int quantity) {
        return obj("goodId", g.optString("goodId"), "goodName", g.optString("goodName"), "logo", g.optString("logo"),
                "package", g.optString("package"), "unit", g.optString("unit"), "typeId", g.optString("typeId"),
                "unitPrice", g.optDouble("unitPrice"), "quantity", quantity);
    }

    /** Makes an order (status "0") of the buyer with the distributor, with the address snapshot and lines. */
    JSONObject newOrder(String id, JSONObject buyer, JSONObject addr, String distributorId, JSONArray lines, String time) {
        JSONObject o = obj("orderId", id, "orderNumber", time.substring(0, 10).replace("-", "") + id,
                "memberNo", buyer.optString("memberNo"), "distributorId", distributorId, "orderTime", time, "orderStatus", "0",
                "terminalName", addr.optString("terminalName"), "receivingName", addr.optString("receivingName"),
                "receivingMobile", addr.optString("mobile"),
                "receivingAddress", regionText(addr.optString("region")) + addr.optString("detailedAddress"),
                "region", addr.optString("region"), "deliveryName", "", "deliveryMobile", "", "lines", lines, "reminders", new JSONArray());
        orders.add(o);
        return o;
    }

    /** The dealer of the order's distributor takes it out for delivery. */
    void deliver(JSONObject order) throws JSONException {
        List<JSONObject> d = dealersOf(order.optString("distributorId"));
        if (!d.isEmpty()) order.put("deliveryName", d.get(0).optString("memberName")).put("deliveryMobile", d.get(0).optString("mobile"));
    }

    static double orderMoney(JSONObject o) {
        double sum = 0;
        for (JSONObject l : list(o.optJSONArray("lines"))) sum += l.optDouble("unitPrice") * l.optInt("quantity");
        return sum;
    }

    static int orderQuantity(JSONObject o) {
        int n = 0;
        for (JSONObject l : list(o.optJSONArray("lines"))) n += l.optInt("quantity");
        return n;
    }

    /** Orders the member sees: the buyer's own, or those placed with the dealer's distributor; newest first. */
    List<JSONObject> ordersOf(JSONObject m) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders)
            if (isSale(m) ? o.optString("distributorId").equals(m.optString("distributorId")) : o.optString("memberNo").equals(m.optString("memberNo")))
                l.add(o);
        l.sort((a, b) -> {
            int c = b.optString("orderTime").compareTo(a.optString("orderTime"));
            return c != 0 ? c : Integer.compare(Integer.parseInt(b.optString("orderId")), Integer.parseInt(a.optString("orderId")));
        });
        return l;
    }

    /** The dealer's orders that count as sales (not returned/cancelled) within [start, end]. */
    List<JSONObject> sales(JSONObject m, String start, String end) {
        List<JSONObject> l = new ArrayList<>();
        if (!isSale(m)) return l;
        for (JSONObject o : ordersOf(m))
            if (!o.optString("orderStatus").equals("4") && within(o.optString("orderTime"), start, end)) l.add(o);
        return l;
    }
}
