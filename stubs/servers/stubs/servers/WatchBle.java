// The watch platform stand-in's commands for Bluetooth friends and firmware.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handlers for Bluetooth friends; registered by WatchPlatform. Each watch keeps the friends that it made over
 * Bluetooth under settings "friends" ({id, imei, name, picId, friendMobile}) and their last change under "friendsLut".
 */
final class WatchBle {

    private WatchBle() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("Q_FRI", WatchBle::queryFriends);
        handlers.put("U_FRI", WatchBle::updateFriend);
        handlers.put("D_FRI", WatchBle::deleteFriends);
    }

    static JsonArray friends(AccountStore.Watch w) {
        JsonElement f = w.settings.get("friends");
        return f != null && f.isJsonArray() ? f.getAsJsonArray() : new JsonArray();
    }

    private static void store(AccountStore.Watch w, JsonArray friends) {
        w.settings.put("friends", friends);
        w.settings.put("friendsLut", new com.google.gson.JsonPrimitive(Long.toString(System.currentTimeMillis())));
    }

    /** Q_FRI&9063&imei: the friends of that watch, when the user has bound it. */
    static String queryFriends(WatchPlatform.Request r) {
        JsonArray list = new JsonArray();
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            if (!w.imei.equals(r.arg(2))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("imei", w.imei);
            o.addProperty("lut", w.settings.containsKey("friendsLut") ? w.settings.get("friendsLut").getAsString() : "");
            o.add("friends", friends(w));
            list.add(o);
        }
        return "R_Q_FRI&0&" + r.arg(1) + "&" + list;
    }

    /** U_FRI&9060&imei&{id,imei,picId,name,friendMobile}: changes the friend with that id. */
    static String updateFriend(WatchPlatform.Request r) {
        AccountStore.Watch w = WatchFamily.boundWatch(r, r.arg(2));
        JsonObject changed = r.json(3);
        if (w == null) {
            return "R_U_FRI&1&" + r.arg(1) + "&no such watch";
        }
        if (!changed.has("id") || !changed.has("name") || changed.get("name").getAsString().trim().isEmpty()) {
            return "R_U_FRI&1&" + r.arg(1) + "&name missing";
        }
        JsonArray friends = friends(w);
        for (JsonElement e : friends) {
            JsonObject f = e.getAsJsonObject();
            if (f.has("id") && f.get("id").getAsString().equals(changed.get("id").getAsString())) {
                for (Map.Entry<String, JsonElement> field : changed.entrySet()) {
                    f.add(field.getKey(), field.getValue());
                }
                store(w, friends);
                return "R_U_FRI&0&" + r.arg(1);
            }
        }
        return "R_U_FRI&1&" + r.arg(1) + "&no such friend";
    }

    private static boolean matches(JsonObject f, String key, Set<String> ids) {
        return f.has(key) && !f.get(key).isJsonNull() && ids.contains(f.get(key).getAsString());
    }

    /** D_FRI&9061&imei&["id",...]: removes those friends (the contacts screen names them by number). */
    static String deleteFriends(WatchPlatform.Request r) {
        AccountStore.Watch w = WatchFamily.boundWatch(r, r.arg(2));
        if (w == null) {
            return "R_D_FRI&1&" + r.arg(1) + "&no such watch";
        }
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement id : JsonParser.parseString(r.arg(3)).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } catch (RuntimeException e) {
            return "R_D_FRI&1&" + r.arg(1) + "&ids missing";
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : friends(w)) {
            JsonObject f = e.getAsJsonObject();
            if (!matches(f, "id", ids) && !matches(f, "friendMobile", ids) && !matches(f, "imei", ids)) {
                kept.add(f);
            }
        }
        store(w, kept);
        return "R_D_FRI&0&" + r.arg(1);
    }
}
