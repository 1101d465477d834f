// Stand-in for the FLZC app's backend (the real one can't be had): message actions of the stand-in server: notices with
// per-member read state, feedback threads (shop <-> its distributor, member <-> platform) with replies and unread
// state, the unread counts derived from them, and a shop's distributors.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Action;
import stubserver.StubServer.Fail;

class MessageActions {
    static void register(Map<String, Action> a, Store st) {
        a.put("msgCounts", r -> st.counts(r.me));
        a.put("bulletinsList", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject n : st.notices) if (n.optString("type").equals(r.s("massageType"))) found.add(n);
            found.sort((x, y) -> y.optString("msgTime").compareTo(x.optString("msgTime")));
            JSONArray list = new JSONArray();
            for (JSONObject n : r.page(found))
                list.put(Store.obj("msgId", n.optString("msgId"), "msgTitle", n.optString("msgTitle"), "msgTime", n.optString("msgTime"),
                        "msgStatus", Store.contains(n.optJSONArray("readBy"), r.me.optString("memberNo")) ? "0" : "1",
                        "msgContent", n.optString("msgContent")));
            return list;
        });
        a.put("isRead", r -> {
            String type = r.s("fdbackType"), no = r.me.optString("memberNo");
            if (type.equals("system") || type.equals("company")) {
                JSONObject n = Store.find(st.notices, "msgId", r.s("msgId"));
                if (n == null) throw new Fail("公告不存在");
                if (!Store.contains(n.optJSONArray("readBy"), no)) n.getJSONArray("readBy").put(no);
            } else {
                unread(thread(st, r.me, r.s("msgId")), no, false);
            }
            return Store.obj("msgStatus", st.counts(r.me));
        });
        a.put("feedBackList", r -> {
            String no = r.me.optString("memberNo");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject t : st.feedbacks) if (t.optString("type").equals(r.s("fdbackType")) && st.threadVisible(r.me, t)) found.add(t);
            found.sort((x, y) -> last(y).optString("time").compareTo(last(x).optString("time")));
            JSONArray list = new JSONArray();
            for (JSONObject t : r.page(found)) {
                JSONArray msgs = t.getJSONArray("messages");
                boolean isUnread = Store.contains(t.optJSONArray("unreadBy"), no);
                String other = t.optString("type").equals("platform") ? st.platformName
                        : no.equals(t.optString("memberNo")) ? ShopActions.distributorName(st, t.optString("distributorId"))
                        : st.member(t.optString("memberNo")).getJSONObject("company").optString("companyName");
                list.put(Store.obj("feedbackId", t.optString("feedbackId"), "fdbackContent", msgs.getJSONObject(0).optString("content"),
                        "clearTime", msgs.getJSONObject(0).optString("time"), "newTime", last(t).optString("time"),
                        "fdbackStatus", !isUnread ? "0" : msgs.length() > 1 ? "2" : "1", "distributorName", other,
                        "feedDetail", last(t).optString("content")));
            }
            return list;
        });
        a.put("feedBackDetail", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject m : Store.list(thread(st, r.me, r.s("feedbackId")).getJSONArray("messages")))
                list.put(Store.obj("memberNo", m.optString("memberNo"), "name", m.optString("name"), "clearTime", m.optString("time"),
                        "fdbackContent", m.optString("content")));
            return Store.obj("feedDetail", list);
        });
        a.put("addFeedback", r -> {
            String no = r.me.optString("memberNo"), type = r.s("fdbackType");
            if (r.s("fdbackContent").trim().isEmpty()) throw new Fail("请输入内容");
            JSONObject t;
            if (r.s("feedbackId").isEmpty()) {
                if (type.equals("distribute") && (st.isSale(r.me) || !Store.contains(r.me.optJSONArray("distributors"), r.s("distributeId"))))
                    throw new Fail("请选择经销商");
                if (!type.equals("distribute") && !type.equals("platform")) throw new Fail("反馈类型错误");
                t = Store.obj("feedbackId", st.nextId(), "type", type, "memberNo", no, "unreadBy", new JSONArray(), "messages", new JSONArray());
                if (type.equals("distribute")) t.put("distributorId", r.s("distributeId"));
                st.feedbacks.add(t);
            } else {
                t = thread(st, r.me, r.s("feedbackId"));
            }
            t.getJSONArray("messages").put(Store.obj("memberNo", no, "name", r.me.optString("memberName"), "time", Store.now(),
                    "content", r.s("fdbackContent")));
            List<JSONObject> others = new ArrayList<>();
            others.add(st.member(t.optString("memberNo")));
            if (t.optString("type").equals("distribute")) others.addAll(st.dealersOf(t.optString("distributorId")));
            for (JSONObject m : others) unread(t, m.optString("memberNo"), !m.optString("memberNo").equals(no));
            r.msg = "提交成功";
            return Store.obj("msgStatus", st.counts(r.me));
        });
        a.put("myDistributorList", r -> {
            JSONArray list = new JSONArray();
            for (String id : Store.strings(r.me.optJSONArray("distributors")))
                list.put(Store.obj("id", id, "distributorName", ShopActions.distributorName(st, id)));
            return list;
        });
    }

    static JSONObject thread(Store st, JSONObject m, String feedbackId) {
        JSONObject t = Store.find(st.feedbacks, "feedbackId", feedbackId);
        if (t == null || !st.threadVisible(m, t)) throw new Fail("反馈不存在");
        return t;
    }

    static JSONObject last(JSONObject t) {
        JSONArray msgs = t.optJSONArray("messages");
        return msgs.optJSONObject(msgs.length() - 1);
    }

    /** Marks the thread unread (or read) for one member. */
    static void unread(JSONObject t, String memberNo, boolean on) throws Exception {
        List<String> l = Store.strings(t.optJSONArray("unreadBy"));
        l.remove(memberNo);
        if (on) l.add(memberNo);
        t.put("unreadBy", new JSONArray(l));
    }
}
