// The watch platform stand-in's commands for the watch's settings.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Handlers for the watch's settings; registered by WatchPlatform. Each keeps what was set in the
 * watch's {@code settings} and answers queries with it. A-shape replies are {@code R_X&status&id[&data]}.
 */
final class WatchSettings {

    /** The settings keys this area keeps; a factory reset forgets them. */
    private static final String[] KEYS = { "workMode", "mrs", "forbid", "autoPower", "connectMode", "ringMode",
            "timeMode", "whiteList", "autoAnswer", "smsLoc", "wifi", "datetime", "alarms", "paras" };

    private WatchSettings() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("S_WORK_MODE", r -> setWorkMode(r, "R_S_WORK_MODE"));
        handlers.put("S_WORK_MODE_HV", r -> setWorkMode(r, "R_S_WORK_MODE_HV"));
        handlers.put("Q_WORK_MODE", r -> workModes(r, "R_Q_WORK_MODE"));
        handlers.put("Q_WORK_MODE_HV", r -> workModes(r, "R_Q_WORK_MODE_HV"));
        handlers.put("S_MUTE_RANGE", r -> setRanges(r, "R_S_MUTE_RANGE", "mrs"));
        handlers.put("Q_MUTE_RANGE", r -> "R_Q_MUTE_RANGE&0&" + r.arg(1) + "&" + ranges(r.arg(2), "mrs"));
        handlers.put("S_FORBID_RANGE", r -> setRanges(r, "R_S_FORBID_RANGE", "forbid"));
        handlers.put("Q_FORBID_RANGE", r -> "R_Q_FORBID_RANGE&0&" + ranges(r.arg(2), "forbid"));
        handlers.put("S_AUTO_POWER", WatchSettings::setAutoPower);
        handlers.put("MQ_AUTO_POWER", WatchSettings::queryAutoPower);
        handlers.put("S_CONNECT_MODE", r -> setValue(r, "R_S_CONNECT_MODE", "connectMode", "P_CM", "connect_mode"));
        handlers.put("S_RING_MODE", r -> setValue(r, "R_S_RING_MODE", "ringMode", "P_RI", "ring_mode"));
        handlers.put("SET_TIME_MODE", r -> setValue(r, "R_SET_TIME_MODE", "timeMode", "P_TM", "hourTime24"));
        handlers.put("E_WL", r -> setValue(r, "R_E_WL", "whiteList", "P_E_WL", "enable_fn_wl"));
        handlers.put("S_SMS_LOC", r -> setValue(r, "R_S_SMS_LOC", "smsLoc", "P_SMS_LOC", "sms_location"));
        handlers.put("S_AUTO_ANSWER", WatchSettings::setAutoAnswer);
        handlers.put("M_SET_WIFI", WatchSettings::setWifi);
        handlers.put("S_DATETIME", WatchSettings::setDateTime);
        handlers.put("S_ALARM_RING", WatchSettings::setAlarms);
        handlers.put("Q_ALARM_RING", WatchSettings::queryAlarms);
        handlers.put("RESET_TRACKER", WatchSettings::reset);
        handlers.put("S_TC", WatchSettings::setParas);
        handlers.put("Q_TC", WatchSettings::queryParas);
        handlers.put("Q_WISHES", WatchSettings::queryWishes);
    }

    private static String ok(WatchPlatform.Request r, String reply) {
        return reply + "&0&" + r.arg(1);
    }

    private static String fail(WatchPlatform.Request r, String reply, String msg) {
        return reply + "&1&" + r.arg(1) + "&" + msg;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** S_WORK_MODE[_HV]&id&{imei,mode,interval,sleep...}: keeps the work mode and echoes it back. */
    static String setWorkMode(WatchPlatform.Request r, String reply) {
        JsonObject o = json(r.arg(2));
        if (o == null || str(o, "imei").isEmpty()) {
            return fail(r, reply, "invalid work mode");
        }
        AccountStore.Watch w = AccountStore.watch(str(o, "imei"));
        JsonElement old = w.settings.get("workMode");
        JsonObject mode = old != null ? old.getAsJsonObject().deepCopy() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            mode.add(e.getKey(), e.getValue());
        }
        mode.addProperty("lut", Long.toString(System.currentTimeMillis()));
        mode.addProperty("lastUpdatedBy", r.user().memberId);
        w.settings.put("workMode", mode);
        return ok(r, reply) + "&" + mode;
    }

    /** Q_WORK_MODE[_HV]&id&imei: {@code R_X&0&id&[{work mode}]}, the watch's factory work mode until one is set. */
    static String workModes(WatchPlatform.Request r, String reply) {
        JsonArray a = new JsonArray();
        JsonElement e = AccountStore.watch(r.arg(2)).settings.get("workMode");
        if (e == null) {
            JsonObject mode = json("{\"mode\":\"1\",\"interval\":\"600\",\"sleepStartTime\":\"0001\",\"sleepEndTime\":\"0600\","
                    + "\"sleepEnabled\":false,\"intervalEnabled\":false,"
                    + "\"intervalRange\":[{\"no\":0,\"enabled\":1,\"range\":\"07001900\",\"week\":\"1111100\"}]}");
            mode.addProperty("imei", r.arg(2));
            e = mode;
        }
        a.add(e);
        return ok(r, reply) + "&" + a;
    }

    /** {@code [{"imei":..,"mrs":[...]}]}: the quiet (or forbidden) times kept under key. */
    static JsonArray ranges(String imei, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("imei", imei);
        o.add("mrs", AccountStore.watch(imei).settings.getOrDefault(key, new JsonArray()));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** S_MUTE_RANGE / S_FORBID_RANGE &id&{imei,mrs}: keeps the list (sign-in sends "mrs" back in ARE). */
    static String setRanges(WatchPlatform.Request r, String reply, String key) {
        JsonObject o = json(r.arg(2));
        if (o == null || !o.has("mrs") || !o.get("mrs").isJsonArray()) {
            return fail(r, reply, "invalid time ranges");
        }
        String imei = str(o, "imei");
        AccountStore.Watch w = AccountStore.watch(imei);
        w.settings.put(key, o.get("mrs"));
        if ("R_S_FORBID_RANGE".equals(reply)) {
            return ok(r, reply) + "&" + imei; // its success reply has one more field before the text
        }
        return ok(r, reply);
    }

    /** S_AUTO_POWER&id&{imei,enable,week,bootTime,shutdownTime}. */
    static String setAutoPower(WatchPlatform.Request r) {
        JsonObject o = json(r.arg(2));
        if (o == null || str(o, "imei").isEmpty()) {
            return fail(r, "R_S_AUTO_POWER", "invalid setting");
        }
        AccountStore.watch(str(o, "imei")).settings.put("autoPower", o);
        return ok(r, "R_S_AUTO_POWER");
    }

    /** MQ_AUTO_POWER&id&imei: the stored object, or switched off when never set. */
    static String queryAutoPower(WatchPlatform.Request r) {
        JsonElement e = AccountStore.watch(r.arg(2)).settings.get("autoPower");
        if (e == null) {
            JsonObject off = new JsonObject();
            off.addProperty("imei", r.arg(2));
            off.addProperty("enable", 0);
            e = off;
        }
        return ok(r, "R_MQ_AUTO_POWER") + "&" + e;
    }

    /** CMD&id&imei&value: keeps one value; the other users of the watch get push {@code P_X&[{"imei",field:value}]}. */
    static String setValue(WatchPlatform.Request r, String reply, String key, String push, String field) {
        String imei = r.arg(2);
        String value = r.arg(3);
        if (value.isEmpty()) {
            return fail(r, reply, "no value");
        }
        AccountStore.watch(imei).settings.put(key, new JsonPrimitive(value));
        JsonObject p = new JsonObject();
        p.addProperty("imei", imei);
        p.addProperty(field, value);
        JsonArray a = new JsonArray();
        a.add(p);
        for (String memberId : AccountStore.usersOf(imei)) {
            if (!memberId.equals(r.user().memberId)) {
                WatchPlatform.pushToUser(memberId, push + "&" + a);
            }
        }
        return ok(r, reply);
    }

    /** S_AUTO_ANSWER&id&imei&mode&timeout. */
    static String setAutoAnswer(WatchPlatform.Request r) {
        String reply = setValue(r, "R_S_AUTO_ANSWER", "autoAnswer", "P_AA", "auto_answer");
        AccountStore.watch(r.arg(2)).settings.put("autoAnswerTimeout", new JsonPrimitive(r.arg(4)));
        return reply;
    }

    /** M_SET_WIFI&id&imei&ssid&password: the watch keeps the network to join. */
    static String setWifi(WatchPlatform.Request r) {
        if (r.arg(3).isEmpty()) {
            return fail(r, "R_M_SET_WIFI", "no network name");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ssid", r.arg(3));
        o.addProperty("password", r.arg(4));
        AccountStore.watch(r.arg(2)).settings.put("wifi", o);
        return ok(r, "R_M_SET_WIFI");
    }

    /** S_DATETIME&id&imei&yyyyMMddHHmmss. */
    static String setDateTime(WatchPlatform.Request r) {
        if (!r.arg(3).matches("\\d{14}")) {
            return fail(r, "R_S_DATETIME", "invalid time");
        }
        AccountStore.watch(r.arg(2)).settings.put("datetime", new JsonPrimitive(r.arg(3)));
        return ok(r, "R_S_DATETIME");
    }

    /** S_ALARM_RING&id&{imei,alarms:[AlarmRing]}. */
    static String setAlarms(WatchPlatform.Request r) {
        JsonObject o = json(r.arg(2));
        if (o == null || !o.has("alarms") || !o.get("alarms").isJsonArray()) {
            return fail(r, "R_S_ALARM_RING", "invalid alarms");
        }
        AccountStore.watch(str(o, "imei")).settings.put("alarms", o.get("alarms"));
        return ok(r, "R_S_ALARM_RING");
    }

    /** Q_ALARM_RING&id&imei: {@code R_Q_ALARM_RING&0&id&imei&[AlarmRing]}. */
    static String queryAlarms(WatchPlatform.Request r) {
        return ok(r, "R_Q_ALARM_RING") + "&" + r.arg(2) + "&"
                + AccountStore.watch(r.arg(2)).settings.getOrDefault("alarms", new JsonArray());
    }

    /** RESET_TRACKER&id&imei: the watch goes back to its factory settings. */
    static String reset(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        for (String k : KEYS) {
            w.settings.remove(k);
        }
        return ok(r, "R_RESET_TRACKER");
    }

    /** S_TC{para:{imei,sets:[{key,value,enabled}]}}: keeps each key's value. */
    static String setParas(WatchPlatform.Request r) {
        JsonObject p = r.para();
        String imei = str(p, "imei");
        AccountStore.Watch w = AccountStore.watch(imei);
        JsonObject paras = w.settings.containsKey("paras") ? w.settings.get("paras").getAsJsonObject() : new JsonObject();
        if (p.has("sets") && p.get("sets").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("sets")) {
                JsonObject set = e.getAsJsonObject().deepCopy();
                set.addProperty("imei", imei);
                paras.add(str(set, "key"), set);
            }
        }
        w.settings.put("paras", paras);
        JsonObject reply = WatchPlatform.status("0", "");
        reply.addProperty("imei", imei);
        return WatchPlatform.rj("R_S_TC", reply);
    }

    /** Q_TC{para:{imei,keys}}: the stored values of the keys asked for (all when none). */
    static String queryParas(WatchPlatform.Request r) {
        JsonObject p = r.para();
        String imei = str(p, "imei");
        JsonElement stored = AccountStore.watch(imei).settings.get("paras");
        JsonArray sets = new JsonArray();
        if (stored != null) {
            JsonArray keys = p.has("keys") && p.get("keys").isJsonArray() ? p.getAsJsonArray("keys") : new JsonArray();
            for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject().entrySet()) {
                if (keys.size() == 0 || keys.contains(new JsonPrimitive(e.getKey()))) {
                    sets.add(e.getValue());
                }
            }
        }
        JsonObject reply = WatchPlatform.status("0", "");
        reply.addProperty("imei", imei);
        reply.add("sets", sets);
        return WatchPlatform.rj("R_Q_TC", reply);
    }

    /** Q_WISHES&id&imei: the wishes the watch sent ({@code settings["wishes"]}: list of {datetime,wishesType,wishesUrl}). */
    static String queryWishes(WatchPlatform.Request r) {
        String imei = r.arg(2);
        JsonArray list = new JsonArray();
        JsonElement stored = AccountStore.watch(imei).settings.get("wishes");
        if (stored != null) {
            for (JsonElement e : stored.getAsJsonArray()) {
                JsonObject wish = e.getAsJsonObject().deepCopy();
                wish.addProperty("imei", imei);
                list.add(wish);
            }
        }
        JsonObject o = new JsonObject();
        o.add("imageServerUrl", AccountStore.watch(imei).settings.getOrDefault("imageServerUrl", new JsonPrimitive("")));
        o.add("list", list);
        return ok(r, "R_Q_WISHES") + "&" + o;
    }
}
