// The watch platform stand-in's commands for binding watches: add, update, delete, avatars, bound users, admin, unbind.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handlers for binding watches: add, update, delete, avatars, bound users, admin, unbind; registered by WatchPlatform.
 * A watch keeps under settings: "bindCode"/"bindCodeTime" (the code its QR shows), "dynamicCode" (the code the
 * watch shows for binding by hand), "avatar" (base64 picture). Its profile gets "id" (the wearer id) when bound.
 */
final class WatchBinding {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Bind code to imei; checked against the watch's own "bindCode" so a forgotten store leaves no match. */
    private static final Map<String, String> BIND_CODES = new ConcurrentHashMap<>();
    /** Wearer fields that every user of a watch shares; the rest of a Wearer is per user. */
    private static final List<String> PROFILE = Arrays.asList("name", "gender", "height", "weight", "dob", "mobile",
            "markPicID", "avatarFn");
    private static final List<String> BINDING = Arrays.asList("relationship", "relationshipPic", "relationshipName",
            "userMobile");

    private WatchBinding() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("G_BINDING_VALIDATION_CODE", WatchBinding::bindCode);
        handlers.put("G_TRACKER_VALIDATION_CODE", WatchBinding::dynamicCode);
        handlers.put("G_TRACKER_INFO", WatchBinding::relations);
        handlers.put("Q_TRACKER_INFO", WatchBinding::trackerInfo);
        handlers.put("C_WEARER", WatchBinding::addWearer);
        handlers.put("U_WEARER", WatchBinding::updateWearer);
        handlers.put("D_WEARER", WatchBinding::deleteWearer);
        handlers.put("C_WEARER_AVATAR", WatchBinding::uploadAvatar);
        handlers.put("G_WEARER_AVATAR", WatchBinding::getAvatar);
        handlers.put("WEARER_GET_ALL_BINDINGS", WatchBinding::boundUsers);
        handlers.put("WEARER_CHANGE_ADMIN", WatchBinding::changeAdmin);
        handlers.put("WEARER_ADMIN_DELETE", WatchBinding::unbindMember);
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isImei(String s) {
        return s.matches("[0-9]{15}");
    }

    /** The watch that the user has bound, by imei or by wearer id; null if none. */
    static AccountStore.Watch bound(AccountStore.User u, String imeiOrId) {
        for (AccountStore.Watch w : AccountStore.watchesOf(u)) {
            if (w.imei.equals(imeiOrId) || imeiOrId.equals(str(w.profile, "id"))) {
                return w;
            }
        }
        return null;
    }

    private static boolean isAdmin(AccountStore.Watch w, AccountStore.User u) {
        JsonObject b = w.bindings.get(u.memberId);
        return b != null && "1".equals(str(b, "isAdmin"));
    }

    /** Binds the user: profile fields to the watch (first binding only for a set profile), the rest to the user. */
    private static AccountStore.Watch bind(AccountStore.User u, AccountStore.Watch w, JsonObject wearer) {
        JsonObject profile = new JsonObject();
        JsonObject binding = new JsonObject();
        for (String k : PROFILE) {
            if (wearer.has(k) && (w.bindings.isEmpty() || !w.profile.has(k))) {
                profile.add(k, wearer.get(k));
            }
        }
        for (String k : BINDING) {
            if (wearer.has(k)) {
                binding.add(k, wearer.get(k));
            }
        }
        if (!w.profile.has("id")) {
            profile.addProperty("id", w.imei);
        }
        synchronized (AccountStore.class) {
            AccountStore.bind(u, w.imei, profile, binding);
            if (!str(wearer, "userMobile").isEmpty()) {
                w.bindings.get(u.memberId).add("userMobile", wearer.get("userMobile"));
            }
        }
        return w;
    }

    /** G_BINDING_VALIDATION_CODE{para:{imei}}: a new bind code for the watch's QR; RA reply with {code,createdTime}. */
    static String bindCode(WatchPlatform.Request r) {
        String id = str(r.json(1), "id");
        AccountStore.Watch w = bound(r.user(), str(r.para(), "imei"));
        if (w == null) {
            return "R_G_BINDING_VALIDATION_CODE&1&" + id + "&watch not bound to this account";
        }
        String old = w.settings.containsKey("bindCode") ? w.settings.get("bindCode").getAsString() : null;
        if (old != null) {
            BIND_CODES.remove(old);
        }
        String code = digits(10);
        String time = now();
        w.settings.put("bindCode", new JsonPrimitive(code));
        w.settings.put("bindCodeTime", new JsonPrimitive(time));
        BIND_CODES.put(code, w.imei);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("createdTime", time);
        return "R_G_BINDING_VALIDATION_CODE&0&" + id + "&" + o;
    }

    /** G_TRACKER_VALIDATION_CODE{para:{imei}}: the watch shows a new code that binding by hand must give. */
    static String dynamicCode(WatchPlatform.Request r) {
        String imei = str(r.para(), "imei");
        if (!isImei(imei)) {
            return WatchPlatform.rj("R_G_TRACKER_VALIDATION_CODE", WatchPlatform.status("1", "invalid IMEI"));
        }
        AccountStore.Watch w = AccountStore.watch(imei);
        String code = digits(6);
        String time = now();
        w.settings.put("dynamicCode", new JsonPrimitive(code));
        JsonObject p = WatchPlatform.status("0", "");
        p.addProperty("createdTime", time);
        return WatchPlatform.rj("R_G_TRACKER_VALIDATION_CODE", p);
    }

    /** G_TRACKER_INFO&9066&imei: the watch's model and which relations its users have taken (one flag each). */
    static String relations(WatchPlatform.Request r) {
        String imei = r.arg(2);
        if (!isImei(imei)) {
            return "R_G_TRACKER_INFO&1&" + r.arg(1) + "&invalid IMEI";
        }
        AccountStore.Watch w = AccountStore.watch(imei);
        char[] taken = "000000000".toCharArray();
        for (JsonObject b : w.bindings.values()) {
            int rel = b.has("relationship") ? b.get("relationship").getAsInt() : -1;
            if (rel >= 0 && rel < taken.length) {
                taken[rel] = '1';
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", imei);
        o.addProperty("relationship", new String(taken));
        o.addProperty("productId", str(w.profile, "productId"));
        o.addProperty("sVer", str(w.profile, "sVer"));
        return "R_G_TRACKER_INFO&0&" + now() + "&" + o;
    }

    /** Q_TRACKER_INFO&9092&imei: model and versions of a bound watch. */
    static String trackerInfo(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        if (w == null) {
            return "R_Q_TRACKER_INFO&1&" + r.arg(1) + "&watch not bound to this account";
        }
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        for (String k : new String[] { "productId", "sVer", "fVer" }) {
            o.addProperty(k, str(w.profile, k));
        }
        return "R_Q_TRACKER_INFO&0&" + r.arg(1) + "&" + o;
    }

    /**
     * C_WEARER&9017&{json}: by hand the JSON is the Wearer plus the watch's dynamic "code"; by scanning it is
     * {imei, admin, uuid} where imei holds the scanned bind code, or the IMEI of a watch that nobody has bound yet.
     */
    static String addWearer(WatchPlatform.Request r) {
        JsonObject json = r.json(2);
        String fail = "R_C_WEARER&1&" + r.arg(1) + "&";
        AccountStore.Watch w;
        if (json.has("code")) {
            String imei = str(json, "imei");
            w = isImei(imei) ? AccountStore.findWatch(imei) : null;
            if (w == null || !w.settings.containsKey("dynamicCode")
                    || !w.settings.get("dynamicCode").getAsString().equals(str(json, "code"))) {
                return fail + "wrong verification code";
            }
            w.settings.remove("dynamicCode");
        } else {
            String code = str(json, "imei");
            String imei = BIND_CODES.get(code);
            w = imei == null ? null : AccountStore.findWatch(imei);
            if (w == null || !w.settings.containsKey("bindCode") || !w.settings.get("bindCode").getAsString().equals(code)) {
                w = isImei(code) ? AccountStore.watch(code) : null;
                if (w != null && !w.bindings.isEmpty()) {
                    return fail + "this watch has an administrator: scan the QR code on the administrator's phone";
                }
            }
            if (w == null) {
                return fail + "unknown code";
            }
        }
        if (w.bindings.containsKey(r.user().memberId)) {
            return fail + "this watch is already bound to your account";
        }
        bind(r.user(), w, json);
        WatchPlatform.pushToWatchUsers(w.imei, "P_WADC&2&" + w.imei);
        return "R_C_WEARER&0&" + r.arg(1) + "&" + w.wearerFor(r.user());
    }

    /** U_WEARER&9018&{Wearer}: changes the watch's profile and this user's own fields. */
    static String updateWearer(WatchPlatform.Request r) {
        JsonObject json = r.json(2);
        AccountStore.Watch w = bound(r.user(), str(json, "imei"));
        if (w == null) {
            return "R_U_WEARER&1&" + r.arg(1) + "&watch not bound to this account";
        }
        synchronized (AccountStore.class) {
            JsonObject b = w.bindings.get(r.user().memberId);
            for (String k : PROFILE) {
                if (json.has(k)) {
                    w.profile.add(k, json.get(k));
                }
            }
            for (String k : BINDING) {
                if (json.has(k) && !str(json, k).isEmpty()) {
                    b.add(k, json.get(k));
                }
            }
        }
        WatchPlatform.pushToWatchUsers(w.imei, "P_WADC&2&" + w.imei);
        return "R_U_WEARER&0&" + r.arg(1);
    }

    /** D_WEARER&9019&imeiOrWearerId: the user lets the watch go; an admin leaving hands the role to the next user. */
    static String deleteWearer(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        if (w == null) {
            return "R_D_WEARER&1&" + r.arg(1) + "&watch not bound to this account";
        }
        synchronized (AccountStore.class) {
            boolean admin = isAdmin(w, r.user());
            AccountStore.unbind(r.user(), w.imei);
            if (admin && !w.bindings.isEmpty()) {
                w.bindings.values().iterator().next().addProperty("isAdmin", 1);
            }
        }
        WatchPlatform.pushToWatchUsers(w.imei, "P_WADC&2&" + w.imei);
        return "R_D_WEARER&0&" + r.arg(1);
    }

    /** C_WEARER_AVATAR&9022&wearerId&fileName&length&bytes (plain frame): keeps the picture. */
    static String uploadAvatar(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        byte[] data = r.payloadAfter(5);
        int len;
        try {
            len = Integer.parseInt(r.arg(4));
        } catch (NumberFormatException e) {
            len = -1;
        }
        if (w == null || len <= 0 || data.length < len) {
            return "R_C_WEARER_AVATAR&1&" + r.arg(1) + "&picture not received";
        }
        w.settings.put("avatar", new JsonPrimitive(Base64.getEncoder().encodeToString(Arrays.copyOf(data, len))));
        w.profile.addProperty("avatarFn", r.arg(3));
        w.profile.addProperty("avatarLut", now());
        return "R_C_WEARER_AVATAR&0&" + r.arg(1);
    }

    /** G_WEARER_AVATAR&9023&wearerId: the kept picture after the text. */
    static String getAvatar(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        if (w == null || !w.settings.containsKey("avatar")) {
            return "R_G_WEARER_AVATAR&1&" + r.arg(1) + "&no picture";
        }
        r.session.send("R_G_WEARER_AVATAR&0&" + r.arg(1) + "&" + r.arg(2) + "&",
                Base64.getDecoder().decode(w.settings.get("avatar").getAsString()));
        return null;
    }

    /** WEARER_GET_ALL_BINDINGS&9024&imei: every user of the watch as a Wearer; wearerId and member.id are the user's id. */
    static String boundUsers(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        if (w == null) {
            return "R_WEARER_GET_ALL_BINDINGS&1&" + r.arg(1) + "&watch not bound to this account";
        }
        JsonArray list = new JsonArray();
        for (String id : AccountStore.usersOf(w.imei)) {
            AccountStore.User u = AccountStore.findUser(id);
            if (u == null) {
                continue;
            }
            JsonObject o = w.wearerFor(u);
            o.addProperty("wearerId", id);
            JsonObject member = new JsonObject();
            member.addProperty("id", id);
            o.add("member", member);
            list.add(o);
        }
        return "R_WEARER_GET_ALL_BINDINGS&0&" + r.arg(1) + "&" + w.imei + "&" + list;
    }

    /** WEARER_CHANGE_ADMIN&9025&imei&newAdmin: the admin hands the role to another user of the watch. */
    static String changeAdmin(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        String fail = "R_WEARER_CHANGE_ADMIN&1&" + r.arg(1) + "&";
        synchronized (AccountStore.class) {
            if (w == null || !isAdmin(w, r.user())) {
                return fail + "only the administrator can do this";
            }
            JsonObject next = w.bindings.get(r.arg(3));
            if (next == null || r.arg(3).equals(r.user().memberId)) {
                return fail + "not a member of this watch";
            }
            w.bindings.get(r.user().memberId).addProperty("isAdmin", 0);
            next.addProperty("isAdmin", 1);
        }
        WatchPlatform.pushToWatchUsers(w.imei, "P_WADC&2&" + w.imei);
        return "R_WEARER_CHANGE_ADMIN&0&" + r.arg(1);
    }

    /** WEARER_ADMIN_DELETE&9026&imei&wearerId&memberId: the admin unbinds another user, who is told so. */
    static String unbindMember(WatchPlatform.Request r) {
        AccountStore.Watch w = bound(r.user(), r.arg(2));
        String fail = "R_WEARER_ADMIN_DELETE&1&" + r.arg(1) + "&";
        AccountStore.User member = AccountStore.findUser(r.arg(4));
        if (w == null || !isAdmin(w, r.user())) {
            return fail + "only the administrator can do this";
        }
        if (member == null || member == r.user() || !w.bindings.containsKey(member.memberId)) {
            return fail + "not a member of this watch";
        }
        AccountStore.unbind(member, w.imei);
        WatchPlatform.pushToUser(member.memberId, "P_WADC&1&" + w.imei);
        WatchPlatform.pushToWatchUsers(w.imei, "P_WADC&2&" + w.imei);
        return "R_WEARER_ADMIN_DELETE&0&" + r.arg(1);
    }
}
