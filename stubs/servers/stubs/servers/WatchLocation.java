// The watch platform stand-in's commands for positions: latest, real time, all watches, history, Wi-Fi correction.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handlers for positions: latest, real time, all watches, history, Wi-Fi correction; registered by WatchPlatform.
 * Each watch's positions are kept in {@code settings["positions"]} (the app's LocTypeData objects, oldest first),
 * put there by {@link #setPosition}. The watch's own CMD commands ({@code kt*key*...}) go through {@link #WATCH_CMDS}.
 */
public final class WatchLocation {

    /** One watch command of CMD (the key between "kt" and "@" of its first field): returns the ACM reply or null. */
    public interface WatchCmd {
        String handle(WatchPlatform.Request r, AccountStore.Watch w) throws Exception;
    }

    /** CMD keys with their own handling; any other key is acknowledged as the watch would. */
    public static final Map<String, WatchCmd> WATCH_CMDS = new ConcurrentHashMap<>();

    static {
        WATCH_CMDS.put("cxwz", WatchLocation::locateNow);
    }

    private WatchLocation() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("Q_TLD", WatchLocation::latest);
        handlers.put("Q_TLL", WatchLocation::all);
        handlers.put("Q_LOCATION", WatchLocation::history);
        handlers.put("S_REALTIME_POS", WatchLocation::realTime);
        handlers.put("U_TRACKER_LOCATION", WatchLocation::updateLocation);
        handlers.put("G_TRACKER_WIFI", WatchLocation::wifisSeen);
        handlers.put("U_WIFI_LOCATION", WatchLocation::setWifiLocation);
        handlers.put("Q_WIFI_LOCATION", WatchLocation::queryWifiLocation);
        handlers.put("Q_TRACKER_INFO", WatchLocation::trackerInfo);
        handlers.put("CMD", WatchLocation::command);
    }

    /**
     * Gives a watch a new position (what the watch would report): latitude, longitude, locType (0 GPS, 1 AGPS,
     * 2 Wi-Fi), time as yyMMddHHmmss, address (may be null). It becomes the latest and joins that day's history.
     */
    public static synchronized void setPosition(String imei, double lat, double lon, int locType, String time, String address) {
        JsonObject lct = new JsonObject();
        lct.addProperty("u", lat);
        lct.addProperty("o", lon);
        lct.addProperty("t", String.valueOf(locType));
        lct.addProperty("i", time);
        lct.addProperty("radius", "100");
        if (address != null) {
            lct.addProperty("address", address);
        }
        positions(AccountStore.watch(imei)).add(lct);
    }

    /** The Wi-Fi networks the watch sees (its Wi-Fi fixes carry them; G_TRACKER_WIFI answers with them): {mac, ssid} pairs. */
    public static synchronized void setWifisSeen(String imei, String... macSsid) {
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < macSsid.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("imei", imei);
            o.addProperty("mac", macSsid[i]);
            o.addProperty("ssid", macSsid[i + 1]);
            list.add(o);
        }
        AccountStore.watch(imei).settings.put("wifisSeen", list);
    }

    private static JsonArray positions(AccountStore.Watch w) {
        JsonElement p = w.settings.get("positions");
        if (p == null) {
            p = new JsonArray();
            w.settings.put("positions", p);
        }
        return p.getAsJsonArray();
    }

    private static boolean online(AccountStore.Watch w) {
        return !w.settings.containsKey("online") || !"0".equals(w.settings.get("online").getAsString());
    }

    /** The app's TrackerDataResponseData for a watch: its latest position (0/0 when it has none). */
    static synchronized JsonObject trackerData(AccountStore.Watch w) {
        JsonArray list = positions(w);
        JsonObject lct;
        if (list.size() > 0) {
            lct = list.get(list.size() - 1).getAsJsonObject().deepCopy();
        } else {
            lct = new JsonObject();
            lct.addProperty("u", 0);
            lct.addProperty("o", 0);
        }
        JsonElement wifis = w.settings.get("wifisSeen");
        if (wifis != null && lct.has("t") && "2".equals(lct.get("t").getAsString())) {
            lct.add("wifi", wifis); // a Wi-Fi fix comes with the networks it was made from
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        o.addProperty("trkDataID", String.valueOf(list.size()));
        o.add("lct", lct);
        o.add("act", new JsonObject());
        return o;
    }

    /** Q_TLD&9040[&imei]: the latest position of that watch, or of each of the user's watches. */
    static String latest(WatchPlatform.Request r) {
        JsonArray data = new JsonArray();
        if (!r.arg(2).isEmpty()) {
            data.add(trackerData(AccountStore.watch(r.arg(2))));
        } else {
            for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
                data.add(trackerData(w));
            }
        }
        return "R_Q_TLD&0&" + data;
    }

    /** Q_TLL&9041: the latest position of each of the user's watches. */
    static String all(WatchPlatform.Request r) {
        JsonArray data = new JsonArray();
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            data.add(trackerData(w));
        }
        return "R_Q_TLL&0&" + r.arg(1) + "&" + data;
    }

    /** Q_LOCATION&9042&imei&yyyyMMddHHmmss: the positions of that day, oldest first. */
    static synchronized String history(WatchPlatform.Request r) {
        String day = r.arg(3).length() >= 8 ? r.arg(3).substring(2, 8) : "";
        JsonArray list = new JsonArray();
        for (JsonElement e : positions(AccountStore.watch(r.arg(2)))) {
            JsonObject lct = e.getAsJsonObject();
            if (lct.has("i") && lct.get("i").getAsString().startsWith(day) && !day.isEmpty()) {
                JsonObject p = new JsonObject();
                p.add("time", lct.get("i"));
                p.add("lat", lct.get("u"));
                p.add("lon", lct.get("o"));
                p.addProperty("locateType", lct.get("t").getAsInt());
                list.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return "R_Q_LOCATION&0&" + r.arg(1) + "&" + o;
    }

    /** S_REALTIME_POS&9099&imei&flag: the watch reports at once (a TLD push of its latest position); no reply. */
    static String realTime(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        if ("1".equals(r.arg(3)) && online(w) && positions(w).size() > 0) {
            pushPosition(r, w);
        }
        return null;
    }

    private static void pushPosition(WatchPlatform.Request r, AccountStore.Watch w) {
        JsonArray data = new JsonArray();
        data.add(trackerData(w));
        JsonObject o = new JsonObject();
        o.add("data", data);
        r.session.send("TLD&" + o);
    }

    /** U_TRACKER_LOCATION{para:{imei,lat,lon,locType}}: a position set by the phone becomes the watch's latest. */
    static String updateLocation(WatchPlatform.Request r) {
        JsonObject p = r.para();
        String imei = p.has("imei") ? p.get("imei").getAsString() : "";
        if (imei.isEmpty() || !p.has("lat") || !p.has("lon")) {
            return WatchPlatform.rj("R_U_TRACKER_LOCATION", WatchPlatform.status("1", "no position"));
        }
        setPosition(imei, p.get("lat").getAsDouble(), p.get("lon").getAsDouble(),
                p.has("locType") ? p.get("locType").getAsInt() : 1,
                new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date()), null);
        return WatchPlatform.rj("R_U_TRACKER_LOCATION", WatchPlatform.status("0", ""));
    }

    /** G_TRACKER_WIFI&9097&imei: the Wi-Fi networks the watch sees. */
    static String wifisSeen(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        if (!online(w)) {
            return "R_G_TRACKER_WIFI&2&" + r.arg(1) + "&watch not online";
        }
        JsonElement list = w.settings.getOrDefault("wifisSeen", new JsonArray());
        return "R_G_TRACKER_WIFI&0&" + r.arg(1) + "&" + list;
    }

    /**
     * U_WIFI_LOCATION&9048&{imei,lat,lon,wifis}: the corrected position of those Wi-Fi networks; it becomes the
     * watch's latest position (a Wi-Fi fix, corrected) and the networks are kept for Q_WIFI_LOCATION.
     */
    static synchronized String setWifiLocation(WatchPlatform.Request r) {
        JsonObject p = r.json(2);
        if (!p.has("imei") || !p.has("lat") || !p.has("lon") || !p.has("wifis") || p.getAsJsonArray("wifis").size() == 0) {
            return "R_U_WIFI_LOCATION&1&" + r.arg(1) + "&no wifi to correct";
        }
        String imei = p.get("imei").getAsString();
        JsonArray wifis = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("wifis")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("imei", imei);
            o.addProperty("m", p.get("lat").getAsString());
            o.addProperty("i", p.get("lon").getAsString());
            wifis.add(o);
        }
        AccountStore.Watch w = AccountStore.watch(imei);
        w.settings.put("wifiLocations", wifis);
        JsonArray list = positions(w);
        JsonObject lct = list.size() > 0 ? list.get(list.size() - 1).getAsJsonObject().deepCopy() : new JsonObject();
        lct.add("u", p.get("lat"));
        lct.add("o", p.get("lon"));
        lct.addProperty("t", "2");
        lct.addProperty("wt", 1);
        if (!lct.has("i")) {
            lct.addProperty("i", new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date()));
        }
        list.add(lct);
        return "R_U_WIFI_LOCATION&0&" + r.arg(1);
    }

    /** Q_WIFI_LOCATION&9049&imei: the corrected Wi-Fi networks of the watch. */
    static String queryWifiLocation(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        return "R_Q_WIFI_LOCATION&0&" + r.arg(1) + "&" + w.imei + "&" + w.settings.getOrDefault("wifiLocations", new JsonArray());
    }

    /** Q_TRACKER_INFO&9092&imei: the watch's model and versions. */
    static String trackerInfo(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        for (String k : new String[] { "productId", "sVer", "fVer" }) {
            if (w.profile.has(k)) {
                o.add(k, w.profile.get(k));
            }
        }
        return "R_Q_TRACKER_INFO&0&" + r.arg(1) + "&" + o;
    }

    /**
     * CMD&kt<key>@imei&imei&kt*key*...*: a text command for the watch. ACM echoes the first field; an offline
     * watch gives status 2. The last text of each key is kept in {@code settings["cmd.<key>"]}.
     */
    static String command(WatchPlatform.Request r) throws Exception {
        String id = r.arg(1);
        String key = id.startsWith("kt") && id.contains("@") ? id.substring(2, id.indexOf('@')) : id;
        AccountStore.Watch w = AccountStore.watch(r.arg(2));
        if (!online(w)) {
            return ack(id, "2", "watch not online");
        }
        w.settings.put("cmd." + key, new com.google.gson.JsonPrimitive(r.arg(3)));
        WatchCmd c = WATCH_CMDS.get(key);
        return c != null ? c.handle(r, w) : ack(id, "0", null);
    }

    /** An ACM reply: {@code ACM&status&id&} on success (value appended when given), {@code ACM&status&id&msg} else. */
    public static String ack(String id, String status, String value) {
        return "ACM&" + status + "&" + id + "&" + ("0".equals(status) ? "0" + (value != null ? "&" + value : "") : value);
    }

    /** cxwz (locate now): acknowledged, then the watch reports its latest position (none when it has no fix yet). */
    static String locateNow(WatchPlatform.Request r, AccountStore.Watch w) {
        r.session.send(ack(r.arg(1), "0", null));
        if (positions(w).size() > 0) {
            pushPosition(r, w);
        }
        return null;
    }
}
