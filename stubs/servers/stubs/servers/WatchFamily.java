// The watch platform stand-in's commands for family numbers and contacts.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Handlers for family numbers and contacts; registered by WatchPlatform. Each watch keeps its old family numbers
 * under settings "fns" (sent again at sign-in), its new family numbers under "fnsEx", its contacts under "ctts"
 * and its story tellers under "tellers". A watch whose settings say online "0" refuses changes with status 2.
 */
final class WatchFamily {

    private WatchFamily() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("Q_FN", WatchFamily::queryFamilyNumbers);
        handlers.put("S_FN", WatchFamily::setFamilyNumbers);
        handlers.put("Q_FN_EX", WatchFamily::queryNewFamilyNumbers);
        handlers.put("S_FN_EX", WatchFamily::setNewFamilyNumbers);
        handlers.put("MG_ALL_CTTS", WatchFamily::queryContacts);
        handlers.put("MS_CTTS", WatchFamily::setContacts);
        handlers.put("C_TELLER_MEMBER", WatchFamily::addStoryTeller);
    }

    /** The watch that the user has bound, or null. */
    static AccountStore.Watch boundWatch(WatchPlatform.Request r, String imei) {
        AccountStore.Watch w = AccountStore.findWatch(imei);
        return w != null && r.user() != null && w.bindings.containsKey(r.user().memberId) ? w : null;
    }

    static boolean offline(AccountStore.Watch w) {
        JsonElement online = w.settings.get("online");
        return online != null && "0".equals(online.getAsString());
    }

    /** An RJ reply for the watch's list under key, sent back as field. */
    private static String listReply(String replyCmd, AccountStore.Watch w, String key, String field) {
        JsonObject p = WatchPlatform.status("0", "");
        p.addProperty("imei", w.imei);
        p.add(field, w.settings.getOrDefault(key, new JsonArray()));
        return WatchPlatform.rj(replyCmd, p);
    }

    /** An RJ set: stores the para's list under key and answers it back, or refuses. */
    private static String setList(WatchPlatform.Request r, String replyCmd, String key, String field) {
        JsonObject p = r.para();
        String imei = p.has("imei") ? p.get("imei").getAsString() : "";
        AccountStore.Watch w = boundWatch(r, imei);
        if (w == null) {
            return WatchPlatform.rj(replyCmd, WatchPlatform.status("1", "no such watch"));
        }
        if (offline(w)) {
            return WatchPlatform.rj(replyCmd, WatchPlatform.status("2", "watch not online"));
        }
        JsonElement list = p.get(field);
        if (list == null || !list.isJsonArray()) {
            return WatchPlatform.rj(replyCmd, WatchPlatform.status("1", field + " missing"));
        }
        w.settings.put(key, list);
        return listReply(replyCmd, w, key, field);
    }

    /** Q_FN{para:{imei}}: the old family numbers. */
    static String queryFamilyNumbers(WatchPlatform.Request r) {
        AccountStore.Watch w = boundWatch(r, r.para().has("imei") ? r.para().get("imei").getAsString() : "");
        return w == null ? WatchPlatform.rj("R_Q_FN", WatchPlatform.status("1", "no such watch")) : listReply("R_Q_FN", w, "fns", "fns");
    }

    /** S_FN{para:{imei,fns}}: stores the old family numbers. */
    static String setFamilyNumbers(WatchPlatform.Request r) {
        return setList(r, "R_S_FN", "fns", "fns");
    }

    /** MG_ALL_CTTS{para:{imei}}: the watch's contacts, then its Bluetooth friends as source 3. */
    static String queryContacts(WatchPlatform.Request r) {
        AccountStore.Watch w = boundWatch(r, r.para().has("imei") ? r.para().get("imei").getAsString() : "");
        if (w == null) {
            return WatchPlatform.rj("R_MG_ALL_CTTS", WatchPlatform.status("1", "no such watch"));
        }
        JsonObject p = WatchPlatform.status("0", "");
        p.addProperty("imei", w.imei);
        JsonArray ctts = w.settings.containsKey("ctts") ? w.settings.get("ctts").getAsJsonArray().deepCopy() : new JsonArray();
        for (JsonElement e : WatchBle.friends(w)) {
            JsonObject f = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("no", f.get("id"));
            c.add("mobile", f.has("friendMobile") ? f.get("friendMobile") : f.get("imei"));
            c.add("name", f.get("name"));
            c.add("picId", f.get("picId"));
            c.addProperty("source", 3);
            ctts.add(c);
        }
        p.add("ctts", ctts);
        return WatchPlatform.rj("R_MG_ALL_CTTS", p);
    }

    /** MS_CTTS{para:{imei,ctts}}: stores the contacts and pushes them to the watch's other users. */
    static String setContacts(WatchPlatform.Request r) {
        String reply = setList(r, "R_MS_CTTS", "ctts", "ctts");
        AccountStore.Watch w = boundWatch(r, r.para().has("imei") ? r.para().get("imei").getAsString() : "");
        if (w != null && reply.contains("\"status\":\"0\"")) {
            String push = listReply("P_CTTS", w, "ctts", "ctts");
            for (WatchPlatform.Session s : WatchPlatform.sessions()) {
                if (s != r.session && s.user != null && w.bindings.containsKey(s.user.memberId)) {
                    s.send(push);
                }
            }
        }
        return reply;
    }

    /** Q_FN_EX&9081&imei: R_Q_FN_EX&0&id&imei&[NewFamilyNumData...]. */
    static String queryNewFamilyNumbers(WatchPlatform.Request r) {
        AccountStore.Watch w = boundWatch(r, r.arg(2));
        if (w == null) {
            return "R_Q_FN_EX&1&" + r.arg(1) + "&no such watch";
        }
        return "R_Q_FN_EX&0&" + r.arg(1) + "&" + w.imei + "&" + w.settings.getOrDefault("fnsEx", new JsonArray());
    }

    /** S_FN_EX&9080&{imei,fns}: stores the new family numbers and pushes P_FN_EX to the watch's other users. */
    static String setNewFamilyNumbers(WatchPlatform.Request r) {
        JsonObject o = r.json(2);
        AccountStore.Watch w = boundWatch(r, o.has("imei") ? o.get("imei").getAsString() : "");
        if (w == null) {
            return "R_S_FN_EX&1&" + r.arg(1) + "&no such watch";
        }
        if (offline(w)) {
            return "R_S_FN_EX&2&" + r.arg(1) + "&watch not online";
        }
        if (!o.has("fns") || !o.get("fns").isJsonArray()) {
            return "R_S_FN_EX&1&" + r.arg(1) + "&fns missing";
        }
        w.settings.put("fnsEx", o.get("fns"));
        String push = "P_FN_EX&" + w.imei + "&" + o.get("fns");
        for (WatchPlatform.Session s : WatchPlatform.sessions()) {
            if (s != r.session && s.user != null && w.bindings.containsKey(s.user.memberId)) {
                s.send(push);
            }
        }
        return "R_S_FN_EX&0&" + r.arg(1);
    }

    /** C_TELLER_MEMBER&9083&{imei,uuid,lat,lon,name,phone,profileUrl}: adds the member as a story teller of the watch. */
    static String addStoryTeller(WatchPlatform.Request r) {
        JsonObject o = r.json(2);
        AccountStore.Watch w = boundWatch(r, o.has("imei") ? o.get("imei").getAsString() : "");
        if (w == null) {
            return "R_C_TELLER_MEMBER&1&" + r.arg(1) + "&no such watch";
        }
        JsonArray tellers = w.settings.containsKey("tellers") ? w.settings.get("tellers").getAsJsonArray() : new JsonArray();
        tellers.add(JsonParser.parseString(o.toString()));
        w.settings.put("tellers", tellers);
        return "R_C_TELLER_MEMBER&0&" + r.arg(1);
    }
}
