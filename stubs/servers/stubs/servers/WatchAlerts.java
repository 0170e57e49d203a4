// The watch platform stand-in's commands for geofences, home/school alerts, commute alerts, arrival marks.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handlers for geofences, home/school alerts, commute alerts, arrival marks; registered by WatchPlatform.
 * Each watch keeps its lists in {@code settings}: "areas" (geofences), "locationInfos" and "locationTimes"
 * (home/school places and times), "alertLogs", "localert" (commute alerts), "locs" (arrival marks).
 */
public final class WatchAlerts {

    private static final AtomicLong NEXT_ID = new AtomicLong(501);

    private WatchAlerts() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("C_ALERT_AREA", WatchAlerts::createArea);
        handlers.put("U_ALERT_AREA", WatchAlerts::updateArea);
        handlers.put("G_ALERT_AREA", WatchAlerts::getArea);
        handlers.put("D_ALERT_AREA", WatchAlerts::deleteArea);
        handlers.put("ENABLE_ALERT_AREA", WatchAlerts::enableArea);
        handlers.put("C_LOCATION_INFO", r -> setPlaces(r, false));
        handlers.put("U_LOCATION_INFO", r -> setPlaces(r, true));
        handlers.put("D_LOCATION_INFO", r -> delete(r, "locationInfos", "R_D_LOCATION_INFO"));
        handlers.put("Q_LOCATION_DATA", WatchAlerts::queryPlaces);
        handlers.put("C_LOCATION_TIMES", r -> setTimes(r, "R_C_LOCATION_TIMES"));
        handlers.put("U_LOCATION_TIMES", r -> setTimes(r, "R_U_LOCATION_TIMES"));
        handlers.put("D_LOCATION_TIMES", r -> delete(r, "locationTimes", "R_D_LOCATION_TIMES"));
        handlers.put("C_PUSH_MESSAGE_HIS", WatchAlerts::addLog);
        handlers.put("Q_LOC_MARK", WatchAlerts::queryMarks);
        handlers.put("C_LOC_MARK", WatchAlerts::setMark);
        handlers.put("U_LOC_MARK", WatchAlerts::setMark);
        handlers.put("D_LOC_MARK", WatchAlerts::deleteMarks);
    }

    /**
     * Moves a watch (what it would report): the position becomes its latest and is pushed to its users; when the
     * watch's setting "pushNewHomeSchool" is "true" (the platform judges home/school), an arrival at or a
     * departure from one of its places is pushed as an alert log.
     */
    public static void moveWatch(String imei, double lat, double lon) {
        moveWatch(imei, lat, lon, new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
    }

    /** The same, with the fix time (yyMMddHHmmss) that the watch reports. */
    public static void moveWatch(String imei, double lat, double lon, String time) {
        WatchLocation.setPosition(imei, lat, lon, 0, time, null);
        AccountStore.Watch w = AccountStore.watch(imei);
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(WatchLocation.trackerData(w));
        data.add("data", list);
        WatchPlatform.pushToWatchUsers(imei, "TLD&" + data);
        JsonElement server = w.settings.get("pushNewHomeSchool");
        if (server == null || !"true".equals(server.getAsString())) {
            return;
        }
        String at = "";
        for (JsonElement e : list(w, "locationInfos")) {
            JsonObject p = e.getAsJsonObject();
            if (distance(lat, lon, num(p, "latitude"), num(p, "longitude")) < 200) {
                at = str(p, "name");
            }
        }
        String was = w.settings.containsKey("at") ? w.settings.get("at").getAsString() : "";
        w.settings.put("at", new com.google.gson.JsonPrimitive(at));
        if (!at.equals(was)) {
            JsonObject log = new JsonObject();
            log.addProperty("imei", imei);
            log.addProperty("tldTime", "20" + time);
            log.addProperty("content", at.isEmpty() ? "left " + was : "arrived at " + at);
            log.addProperty("alertMsgCode", at.isEmpty() ? 2 : 1);
            log.addProperty("alertMsgSubcode", list(w, "alertLogs").size() + 1);
            list(w, "alertLogs").add(log);
            JsonArray push = new JsonArray();
            push.add(log);
            WatchPlatform.pushToWatchUsers(imei, "P_HS&" + push);
        }
    }

    // ---------------------------------------------------------------- geofences (J requests)

    /** C_ALERT_AREA{para:{wearerId,type,name,cors}}: a new area, switched off; answers its id. */
    static String createArea(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
        if (w == null) {
            return WatchPlatform.rj("R_C_ALERT_AREA", WatchPlatform.status("1", "no such watch"));
        }
        JsonObject area = new JsonObject();
        area.addProperty("imei", w.imei);
        area.addProperty("wearerId", str(p, "wearerId"));
        area.addProperty("id", String.valueOf(NEXT_ID.getAndIncrement()));
        area.addProperty("type", (int) num(p, "type"));
        area.addProperty("enabled", false);
        shape(area, p);
        list(w, "areas").add(area);
        JsonObject ref = new JsonObject();
        ref.add("id", area.get("id"));
        JsonArray refs = w.profile.has("areas") ? w.profile.getAsJsonArray("areas") : new JsonArray();
        refs.add(ref);
        w.profile.add("areas", refs);
        JsonObject reply = WatchPlatform.status("0", "");
        reply.addProperty("imei", w.imei);
        reply.add("id", area.get("id"));
        return WatchPlatform.rj("R_C_ALERT_AREA", reply);
    }

    /** U_ALERT_AREA{para:{wearerId,id,name,cors}}: new name and corners. */
    static String updateArea(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
        JsonObject area = w == null ? null : find(list(w, "areas"), str(p, "id"));
        if (area == null) {
            return WatchPlatform.rj("R_U_ALERT_AREA", WatchPlatform.status("1", "no such area"));
        }
        shape(area, p);
        JsonObject reply = WatchPlatform.status("0", "");
        reply.addProperty("imei", w.imei);
        return WatchPlatform.rj("R_U_ALERT_AREA", reply);
    }

    /** G_ALERT_AREA{para:{id}}: the one area, as an RA reply. */
    static String getArea(WatchPlatform.Request r) {
        String id = str(r.para(), "id");
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            JsonObject area = find(list(w, "areas"), id);
            if (area != null) {
                return "R_G_ALERT_AREA&0&" + str(r.json(1), "id") + "&" + area;
            }
        }
        return "R_G_ALERT_AREA&1&no such area";
    }

    /** D_ALERT_AREA{para:{id}}. */
    static String deleteArea(WatchPlatform.Request r) {
        String id = str(r.para(), "id");
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            if (remove(list(w, "areas"), id) && w.profile.has("areas")) {
                remove(w.profile.getAsJsonArray("areas"), id);
                return WatchPlatform.rj("R_D_ALERT_AREA", WatchPlatform.status("0", ""));
            }
        }
        return WatchPlatform.rj("R_D_ALERT_AREA", WatchPlatform.status("1", "no such area"));
    }

    /** ENABLE_ALERT_AREA{para:{wearerId,id,enabled}}; the watch's other users get the area pushed. */
    static String enableArea(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
        JsonObject area = w == null ? null : find(list(w, "areas"), str(p, "id"));
        if (area == null) {
            return WatchPlatform.rj("R_ENABLE_ALERT_AREA", WatchPlatform.status("1", "no such area"));
        }
        area.addProperty("enabled", p.has("enabled") && p.get("enabled").getAsBoolean());
        for (WatchPlatform.Session s : WatchPlatform.sessions()) {
            if (s != r.session && s.user != null && AccountStore.usersOf(w.imei).contains(s.user.memberId)) {
                s.send("P_ALERT&0&" + area);
            }
        }
        return WatchPlatform.rj("R_ENABLE_ALERT_AREA", WatchPlatform.status("0", ""));
    }

    private static void shape(JsonObject area, JsonObject p) {
        area.addProperty("name", str(p, "name"));
        JsonElement cors = p.has("cors") ? p.get("cors") : new JsonArray();
        area.add("cors", cors);
        JsonObject geometry = new JsonObject();
        geometry.addProperty("shape", "polygon");
        geometry.add("coordinates", cors);
        JsonArray geometries = new JsonArray();
        geometries.add(geometry);
        area.add("geometries", geometries);
        area.addProperty("lut", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    // ---------------------------------------------------------------- home/school (A requests)

    /** C_LOCATION_INFO&9070&[places] / U_LOCATION_INFO&..&[places with id]: kept per watch (by each one's imei). */
    static String setPlaces(WatchPlatform.Request r, boolean update) {
        JsonArray in = array(r.arg(2));
        for (JsonElement e : in) {
            JsonObject p = e.getAsJsonObject();
            AccountStore.Watch w = AccountStore.findWatch(str(p, "imei"));
            if (w == null) {
                return (update ? "R_U_LOCATION_INFO&1&" + r.arg(1) + "&" : "R_C_LOCATION_INFO&1&") + "no such watch";
            }
            if (!update || str(p, "id").isEmpty()) {
                p.addProperty("id", String.valueOf(NEXT_ID.getAndIncrement()));
            }
            if (num(p, "type") == 0) { // the phone sends the kind (1 home, 2 school) as the place's order
                p.addProperty("type", (int) num(p, "order"));
            }
            if (str(p, "deviation").isEmpty()) { // the platform's radius around a place, in metres
                p.addProperty("deviation", "200");
            }
            p.addProperty("lastUpdatedTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            remove(list(w, "locationInfos"), str(p, "id"));
            list(w, "locationInfos").add(p);
        }
        return update ? "R_U_LOCATION_INFO&0&" + r.arg(1) + "&" + in : "R_C_LOCATION_INFO&0";
    }

    /** C_LOCATION_TIMES / U_LOCATION_TIMES &907x&[NewLocalertTimeData]: kept per watch, a new one gets an id. */
    static String setTimes(WatchPlatform.Request r, String reply) {
        for (JsonElement e : array(r.arg(2))) {
            JsonObject t = e.getAsJsonObject();
            AccountStore.Watch w = AccountStore.findWatch(str(t, "imei"));
            if (w == null) {
                return reply + "&1&no such watch";
            }
            if (str(t, "id").isEmpty()) {
                t.addProperty("id", String.valueOf(NEXT_ID.getAndIncrement()));
            }
            remove(list(w, "locationTimes"), str(t, "id"));
            list(w, "locationTimes").add(t);
        }
        return reply + "&0";
    }

    /** D_LOCATION_INFO / D_LOCATION_TIMES &90xx&imei&wearerId&["id",...]. */
    static String delete(WatchPlatform.Request r, String key, String reply) {
        AccountStore.Watch w = AccountStore.findWatch(r.arg(2));
        if (w == null) {
            return reply + "&1&no such watch";
        }
        for (JsonElement id : array(r.arg(4))) {
            remove(list(w, key), id.getAsString());
        }
        return reply + "&0";
    }

    /** Q_LOCATION_DATA&9071[&imei&wearerId]: places, times and logs of that watch or of each of the user's. */
    static String queryPlaces(WatchPlatform.Request r) {
        JsonArray data = new JsonArray();
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            if (r.arg(2).isEmpty() || r.arg(2).equals(w.imei)) {
                JsonObject o = new JsonObject();
                o.addProperty("imei", w.imei);
                o.add("locationInfos", list(w, "locationInfos"));
                o.add("locationTimes", list(w, "locationTimes"));
                o.add("alertLogs", list(w, "alertLogs"));
                JsonElement server = w.settings.get("pushNewHomeSchool");
                o.addProperty("pushNewHomeSchool", server == null ? "false" : server.getAsString());
                data.add(o);
            }
        }
        return "R_Q_LOCATION_DATA&0&" + r.arg(1) + "&" + data;
    }

    /** C_PUSH_MESSAGE_HIS&9076&{log}: an alert log that the phone worked out, kept with the watch's logs. */
    static String addLog(WatchPlatform.Request r) {
        JsonObject log = r.json(2);
        AccountStore.Watch w = AccountStore.findWatch(str(log, "imei"));
        if (w == null) {
            return "R_C_PUSH_MESSAGE_HIS&1&no such watch";
        }
        list(w, "alertLogs").add(log);
        return "R_C_PUSH_MESSAGE_HIS&0";
    }

    // ------------------------------------------- commute alerts (J, ids 9055-9057) and arrival marks

    /** Q_LOC_MARK: id 9056 asks for the commute alerts of a wearer, 9032 for the marks of a watch by type. */
    static String queryMarks(WatchPlatform.Request r) {
        JsonObject p = r.para();
        if ("9056".equals(str(r.json(1), "id"))) {
            AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
            JsonObject reply = WatchPlatform.status(w == null ? "1" : "0", w == null ? "no such watch" : "");
            reply.add("localert", w == null ? new JsonArray() : list(w, "localert"));
            return WatchPlatform.rj("R_Q_JXTX", reply);
        }
        AccountStore.Watch w = p.has("imei") ? AccountStore.findWatch(str(p, "imei")) : byWearer(r, str(p, "wearerId"));
        if (w == null) {
            return WatchPlatform.rj("R_Q_LOC_MARK", WatchPlatform.status("1", "no such watch"));
        }
        JsonArray locs = new JsonArray();
        for (JsonElement e : list(w, "locs")) {
            if (!p.has("locationType") || str(p, "locationType").equals(str(e.getAsJsonObject(), "locationType"))) {
                locs.add(e);
            }
        }
        JsonObject reply = WatchPlatform.status("0", "");
        reply.addProperty("wearerId", str(w.profile, "id"));
        reply.add("locs", locs);
        return WatchPlatform.rj("R_Q_LOC_MARK", reply);
    }

    /**
     * C_LOC_MARK / U_LOC_MARK: the A form (&9029&{mark} / &9030&{mark with id}) sets an arrival mark; the J form
     * (ids 9055/9056) sets the commute alerts of its list.
     */
    static String setMark(WatchPlatform.Request r) {
        boolean create = r.cmd.startsWith("C_");
        if (r.arg(1).startsWith("{")) {
            for (JsonElement e : r.para().has("localert") ? r.para().getAsJsonArray("localert") : new JsonArray()) {
                JsonObject a = e.getAsJsonObject();
                AccountStore.Watch w = byWearer(r, str(a, "wearerId"));
                if (w == null) {
                    return WatchPlatform.rj(create ? "R_C_JXTX" : "R_U_JXTX", WatchPlatform.status("1", "no such watch"));
                }
                if (str(a, "id").isEmpty()) {
                    a.addProperty("id", String.valueOf(NEXT_ID.getAndIncrement()));
                }
                remove(list(w, "localert"), str(a, "id"));
                list(w, "localert").add(a);
            }
            return WatchPlatform.rj(create ? "R_C_JXTX" : "R_U_JXTX", WatchPlatform.status("0", ""));
        }
        String reply = (create ? "R_C_LOC_MARK&" : "R_U_LOC_MARK&");
        JsonObject m = r.json(2);
        AccountStore.Watch w = AccountStore.findWatch(str(m, "imei"));
        if (w == null) {
            return reply + "1&" + r.arg(1) + "&no such watch";
        }
        if (create) {
            m.addProperty("id", NEXT_ID.getAndIncrement());
        }
        if (!remove(list(w, "locs"), str(m, "id")) && !create) {
            return reply + "1&" + r.arg(1) + "&no such mark";
        }
        m.addProperty("markType", num(m, "locationType"));
        list(w, "locs").add(m);
        return reply + "0&" + r.arg(1);
    }

    /** D_LOC_MARK{para:{wearerId,ids}}. */
    static String deleteMarks(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
        if (w == null) {
            return WatchPlatform.rj("R_D_LOC_MARK", WatchPlatform.status("1", "no such watch"));
        }
        for (JsonElement id : p.has("ids") ? p.getAsJsonArray("ids") : new JsonArray()) {
            remove(list(w, "locs"), id.getAsString());
        }
        return WatchPlatform.rj("R_D_LOC_MARK", WatchPlatform.status("0", ""));
    }

    // ---------------------------------------------------------------- helpers

    /** The signed-in user's watch whose wearer id (or imei) is given. */
    private static AccountStore.Watch byWearer(WatchPlatform.Request r, String wearerId) {
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            if (wearerId.equals(str(w.profile, "id")) || wearerId.equals(w.imei)) {
                return w;
            }
        }
        return null;
    }

    private static JsonArray list(AccountStore.Watch w, String key) {
        JsonElement l = w.settings.get(key);
        if (l == null || !l.isJsonArray()) {
            l = new JsonArray();
            w.settings.put(key, l);
        }
        return l.getAsJsonArray();
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean remove(JsonArray list, String id) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext();) {
            if (id.equals(str(it.next().getAsJsonObject(), "id"))) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Metres between two points (equirectangular, good enough for a town). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
