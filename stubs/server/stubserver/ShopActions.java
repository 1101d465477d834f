// Stand-in for the FLZC app's backend (the real one can't be had): catalogue, cart, favourites and shipping-address
// actions of the stand-in server, worked on the Store's goods, cart lines, favourites and member addresses.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;

class ShopActions {
    static void register(Map<String, Action> a, Store st) {
        a.put("goodTypeList", r -> Store.obj("oneTypeList", st.goodTypes));
        a.put("goodList", r -> {
            String typeId = r.s("typeId"), name = r.s("searchName");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : st.goods)
                if (sells(st, r.me, g) && (typeId.isEmpty() || typeId.equals(g.optString("typeId")) || typeId.equals(oneIdOf(st, g)))
                        && g.optString("goodName").contains(name)) found.add(g);
            JSONArray list = new JSONArray();
            for (JSONObject g : r.page(found))
                list.put(Store.obj("goodId", g.optString("goodId"), "goodName", g.optString("goodName"), "logo", g.optString("logo"),
                        "unitPrice", Store.money(g.optDouble("unitPrice")), "package", g.optString("package"),
                        "businessName", distributorName(st, g.optString("distributorId")), "distrivutorId", g.optString("distributorId")));
            return Store.obj("goodSize", String.valueOf(found.size()), "collections", String.valueOf(st.favouriteCount(r.me)),
                    "shoppings", String.valueOf(st.cartCount(r.me)), "goodList", list);
        });
        a.put("goodDetail", r -> {
            JSONObject g = st.good(r.s("goodId"));
            if (g == null) throw new Fail("商品不存在");
            JSONObject d = st.distributor(g.optString("distributorId"));
            JSONArray pics = new JSONArray();
            for (String p : Store.strings(g.optJSONArray("pics"))) pics.put(Store.obj("imgPath", p));
            return Store.obj("goodId", g.optString("goodId"), "goodName", g.optString("goodName"), "barCode", g.optString("barCode"),
                    "goodPrice", Store.money(g.optDouble("unitPrice")), "package", g.optString("package"),
                    "introduction", g.optString("introduction"), "businessName", d.optString("distributorName"),
                    "telephone", d.optString("telephone"), "isRestock", g.optString("isRestock"),
                    "collect", st.isFavourite(r.me, g.optString("goodId"), g.optString("distributorId")) ? "1" : "0",
                    "shoppings", String.valueOf(st.cartCount(r.me)), "picList", pics);
        });
        a.put("addShopping", r -> {
            JSONObject g = st.good(r.s("goodId"));
            if (g == null) throw new Fail("商品不存在");
            String no = r.me.optString("memberNo"), dist = r.s("distributorId").isEmpty() ? g.optString("distributorId") : r.s("distributorId");
            if (r.s("operatingType").equals("collect")) {
                JSONObject fav = null;
                for (JSONObject f : st.favourites)
                    if (f.optString("memberNo").equals(no) && f.optString("goodId").equals(g.optString("goodId")) && f.optString("distributorId").equals(dist)) fav = f;
                if (fav != null) st.favourites.remove(fav);
                else st.favourites.add(Store.obj("memberNo", no, "goodId", g.optString("goodId"), "distributorId", dist));
                r.msg = fav != null ? "已取消收藏" : "收藏成功";
            } else {
                if (g.optString("isRestock").equals("0")) throw new Fail("该商品已下架");
                int q = r.s("quantity").isEmpty() ? 1 : r.i("quantity", 0);
                if (q < 1) throw new Fail("请输入正确的数量");
                JSONObject line = null;
                for (JSONObject c : st.cart)
                    if (c.optString("memberNo").equals(no) && c.optString("goodId").equals(g.optString("goodId")) && c.optString("distributorId").equals(dist)) line = c;
                if (line != null) line.put("quantity", line.optInt("quantity") + q);
                else st.cart.add(Store.obj("shopcardId", st.nextId(), "memberNo", no, "goodId", g.optString("goodId"), "distributorId", dist, "quantity", q));
                r.msg = "已加入购物车";
            }
            return Store.obj("shoppings", String.valueOf(st.cartCount(r.me)), "collections", String.valueOf(st.favouriteCount(r.me)),
                    "status", st.isFavourite(r.me, g.optString("goodId"), dist) ? "1" : "0");
        });
        a.put("myShopping", r -> {
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject c : st.cart) {
                if (!c.optString("memberNo").equals(r.me.optString("memberNo"))) continue;
                String dist = c.optString("distributorId");
                JSONObject d = st.distributor(dist), g = st.good(c.optString("goodId"));
                JSONObject group = groups.get(dist);
                if (group == null) groups.put(dist, group = Store.obj("distributorId", dist, "distributorName", d.optString("distributorName"),
                        "telephone", d.optString("telephone"), "goodList", new JSONArray()));
                group.getJSONArray("goodList").put(Store.obj("shopcardId", c.optString("shopcardId"), "goodId", g.optString("goodId"),
                        "goodName", g.optString("goodName"), "logo", g.optString("logo"), "quantity", String.valueOf(c.optInt("quantity")),
                        "unitPrice", Store.money(g.optDouble("unitPrice")), "package", g.optString("package"),
                        "isRestock", g.optString("isRestock"), "distributorId", dist, "distributorName", d.optString("distributorName")));
            }
            return Store.arr(new ArrayList<>(groups.values()));
        });
        a.put("editShopping", r -> {
            String[] ids = r.s("shopIds").split(","), qs = r.s("quantitys").split(",", -1);
            for (int i = 0; i < ids.length; i++) {
                JSONObject line = null;
                for (JSONObject c : st.cart)
                    if (c.optString("shopcardId").equals(ids[i].trim()) && c.optString("memberNo").equals(r.me.optString("memberNo"))) line = c;
                if (line == null) throw new Fail("购物车中没有该商品");
                String q = i < qs.length ? qs[i].trim() : "";
                if (q.isEmpty() || Integer.parseInt(q) <= 0) st.cart.remove(line);
                else line.put("quantity", Integer.parseInt(q));
            }
            return null;
        });
        a.put("collectList", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject f : st.favourites) if (f.optString("memberNo").equals(r.me.optString("memberNo"))) mine.add(0, f);
            JSONArray list = new JSONArray();
            for (JSONObject f : r.page(mine)) {
                JSONObject g = st.good(f.optString("goodId"));
                list.put(Store.obj("goodId", g.optString("goodId"), "goodName", g.optString("goodName"), "logo", g.optString("logo"),
                        "unitPrice", Store.money(g.optDouble("unitPrice")), "package", g.optString("package"),
                        "distributorName", distributorName(st, f.optString("distributorId")), "distributorId", f.optString("distributorId")));
            }
            return list;
        });
        a.put("clearCollect", r -> {
            st.favourites.removeIf(f -> f.optString("memberNo").equals(r.me.optString("memberNo")));
            r.msg = "已清空收藏";
            return null;
        });
        a.put("shippingAddress", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject ad : Store.list(r.me.optJSONArray("addresses"))) {
                JSONObject o = Store.obj("addressId", ad.optString("addressId"), "receivingName", ad.optString("receivingName"),
                        "mobile", ad.optString("mobile"), "telePhone", ad.optString("telePhone"), "terminalName", ad.optString("terminalName"),
                        "fax", ad.optBoolean("isDefault") ? "1" : "0", "detailedAddress", ad.optString("detailedAddress"));
                st.putRegion(o, ad.optString("region"), "villagesID");
                list.put(o);
            }
            return list;
        });
        a.put("addAddress", r -> {
            JSONArray all = r.me.getJSONArray("addresses");
            JSONObject ad;
            if (r.s("addressId").isEmpty()) {
                ad = Store.obj("addressId", st.nextId(), "terminalName", r.me.getJSONObject("company").optString("companyName"),
                        "receivingName", "", "mobile", "", "telePhone", "", "region", "", "detailedAddress", "", "isDefault", false);
                all.put(ad);
            } else if ((ad = st.address(r.me, r.s("addressId"))) == null) {
                throw new Fail("地址不存在");
            }
            for (String k : new String[] {"receivingName", "mobile", "telePhone", "detailedAddress"}) if (r.has(k)) ad.put(k, r.s(k));
            if (r.has("receivingArea")) ad.put("region", r.s("receivingArea"));
            if (r.s("fax").equals("1") || all.length() == 1)
                for (JSONObject o : Store.list(all)) o.put("isDefault", o == ad);
            r.msg = "保存成功";
            return null;
        });
        a.put("deleteAddress", r -> {
            JSONArray all = r.me.getJSONArray("addresses");
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).optString("addressId").equals(r.s("addressId"))) {
                    all.remove(i);
                    r.msg = "删除成功";
                    return null;
                }
            throw new Fail("地址不存在");
        });
    }

    /** Goods a member sees: a dealer its own distributor's, a shop those of its distributors. */
    static boolean sells(Store st, JSONObject m, JSONObject g) {
        String dist = g.optString("distributorId");
        return st.isSale(m) ? dist.equals(m.optString("distributorId")) : Store.contains(m.optJSONArray("distributors"), dist);
    }

    static String oneIdOf(Store st, JSONObject g) {
        for (JSONObject one : Store.list(st.goodTypes))
            if (Store.find(Store.list(one.optJSONArray("twoTypeList")), "twoId", g.optString("typeId")) != null) return one.optString("oneId");
        return "";
    }

    static String distributorName(Store st, String id) {
        JSONObject d = st.distributor(id);
        return d == null ? "" : d.optString("distributorName");
    }
}
