// Stand-in for the FLZC app's backend (the real one can't be had): account and app actions of the stand-in server
// (login with a new token per login, SMS codes, passwords, personal and company information, regions, version, about,
// app feedback, points).
package stubserver;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;

class AccountActions {
    private static final Random RANDOM = new Random();

    static void register(Map<String, Action> a, Store st) {
        a.put("appMemberLogin", r -> {
            JSONObject m = st.memberByMobile(r.s("accountNumber"));
            if (m == null) throw new Fail("账号不存在");
            if (!m.optString("password").equals(r.s("password"))) throw new Fail("密码错误");
            m.put("loginToken", UUID.randomUUID().toString().replace("-", "")).put("pushAlias", r.s("userId"));
            JSONObject d = Store.obj("loginToken", m.optString("loginToken"), "memberNo", m.optString("memberNo"),
                    "memberType", m.optString("memberType"), "memberName", m.optString("memberName"), "mobile", m.optString("mobile"),
                    "email", m.optString("email"), "jobTitle", m.optString("jobTitle"), "userQq", m.optString("userQq"));
            JSONObject addr = st.defaultAddress(m);
            if (addr != null) {
                JSONObject o = Store.obj("addressId", addr.optString("addressId"), "terminalName", addr.optString("terminalName"),
                        "addressMobile", addr.optString("mobile"), "consigneeName", addr.optString("receivingName"),
                        "detailedAddress", addr.optString("detailedAddress"));
                st.putRegion(o, addr.optString("region"), "villagesId");
                d.put("address", o);
            }
            r.msg = "登录成功";
            return d;
        });
        a.put("getCode", r -> {
            String mobile = r.s("mobile"), type = r.s("type");
            JSONObject m = st.memberByMobile(mobile);
            if (type.equals("0") && m == null) throw new Fail("该手机号未注册");
            if (type.equals("1") && m != null) throw new Fail("该手机号已被使用");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.codes.put(mobile, Store.obj("code", code, "type", type, "memberNo", m == null ? "" : m.optString("memberNo")));
            r.msg = "验证码已发送至" + mobile + "：" + code;
            JSONObject d = Store.obj("securityCode", code, "minute", "1");
            if (m != null) d.put("memberNo", m.optString("memberNo"));
            return d;
        });
        a.put("changePassword", r -> {
            JSONObject m = r.me;
            if (m != null) {
                if (!m.optString("password").equals(r.s("oldPwd"))) throw new Fail("原密码错误");
                m.put("loginToken", "");
            } else {
                m = st.member(r.s("memberNo"));
                JSONObject code = m == null ? null : st.codes.get(m.optString("mobile"));
                if (code == null || !code.optString("memberNo").equals(m.optString("memberNo"))) throw new Fail("请先获取验证码");
                st.codes.remove(m.optString("mobile"));
            }
            if (r.s("newPwd").isEmpty()) throw new Fail("请输入新密码");
            m.put("password", r.s("newPwd"));
            r.msg = "密码修改成功";
            return null;
        });
        a.put("modifyPersonal", r -> {
            JSONObject m = r.me;
            String mobile = r.s("memberMobile");
            if (!mobile.isEmpty() && !mobile.equals(m.optString("mobile"))) {
                if (st.memberByMobile(mobile) != null) throw new Fail("该手机号已被使用");
                JSONObject code = st.codes.get(mobile);
                if (code == null || !code.optString("type").equals("1")) throw new Fail("请先获取验证码");
                st.codes.remove(mobile);
                m.put("mobile", mobile);
            }
            String[][] fields = {{"memberName", "memberName"}, {"memberOffice", "jobTitle"}, {"memberEmail", "email"}, {"memberQQ", "userQq"}};
            for (String[] f : fields) if (!r.s(f[0]).isEmpty()) m.put(f[1], r.s(f[0]));
            r.msg = "修改成功";
            return null;
        });
        a.put("companyInformation", r -> {
            JSONObject c = r.me.getJSONObject("company");
            JSONObject d = Store.obj("companyName", c.optString("companyName"), "companyCode", c.optString("categoryName"),
                    "categoryName", c.optString("categoryName"), "detailedAddress", c.optString("detailedAddress"),
                    "postCode", c.optString("postCode"), "telephone", c.optString("telephone"), "fax", c.optString("fax"));
            st.putRegion(d, c.optString("region"), "villagesId");
            return d;
        });
        a.put("editCompany", r -> {
            JSONObject c = r.me.getJSONObject("company");
            for (String k : new String[] {"companyName", "detailedAddress", "postCode", "telephone", "fax", "categoryName"})
                if (r.has(k)) c.put(k, r.s(k));
            if (!r.s("addressId").isEmpty()) c.put("region", r.s("addressId"));
            r.msg = "修改成功";
            return null;
        });
        a.put("versionDetection", r -> {
            boolean newer = compareVersions(st.version.optString("release"), r.s("releaseNo")) > 0;
            r.msg = newer ? "发现新版本" : "已是最新版本";
            return Store.obj("newStatus", newer ? "1" : "0", "apkUrl", st.version.optString("apkUrl"),
                    "updateContent", st.version.optString("updateContent"));
        });
        a.put("appAbout", r -> st.about);
        a.put("addAppFeedBack", r -> {
            if (r.s("fdbkContent").trim().isEmpty()) throw new Fail("请输入反馈内容");
            st.appFeedback.add(Store.obj("memberNo", r.me.optString("memberNo"), "content", r.s("fdbkContent"), "time", Store.now()));
            r.msg = "感谢您的反馈";
            return null;
        });
        a.put("myPoints", r -> Store.obj("integration", String.valueOf(r.me.optInt("points"))));
        a.put("cityList", r -> {
            JSONArray areas = new JSONArray(), provinces = new JSONArray(), cities = new JSONArray(), villages = new JSONArray();
            for (JSONObject ar : Store.list(st.regions.getJSONArray("areas"))) {
                StringBuilder children = new StringBuilder();
                for (JSONObject p : Store.list(ar.getJSONArray("provinces"))) {
                    children.append(children.length() == 0 ? "" : ",").append(p.getString("id"));
                    provinces.put(region(p, ar.getString("id")));
                    for (JSONObject c : Store.list(p.getJSONArray("cities"))) {
                        cities.put(region(c, p.getString("id")));
                        for (JSONObject v : Store.list(c.optJSONArray("villages"))) villages.put(region(v, c.getString("id")));
                    }
                }
                areas.put(region(ar, children.toString()));
            }
            return Store.obj("release", st.regions.optString("release"), "areaList", areas, "provinceList", provinces,
                    "cityList", cities, "villagesList", villages);
        });
    }

    private static JSONObject region(JSONObject r, String parentId) {
        return Store.obj("cityId", r.optString("id"), "cityName", r.optString("name"), "parentId", parentId);
    }

    /** Compares dotted version numbers; an empty or unreadable one counts as equal (nothing to offer). */
    static int compareVersions(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
                if (c != 0) return c;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }
}
