// The in-memory store shared by the stand-in watch platform and the account HTTP API: users, watches, codes.
package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Users, the watches bound to them, and the image/SMS codes handed out. All methods are thread-safe. */
public final class AccountStore {

    /** An account: what registration and later edits told the server. */
    public static final class User {
        public final String memberId;
        public String loginName;
        public String password;
        public String email = "";
        public String phone = "";
        public String name = "";
        public String qq = "";
        public int source = 1;

        User(String memberId, String loginName, String password) {
            this.memberId = memberId;
            this.loginName = loginName;
            this.password = password;
        }
    }

    /**
     * A watch: {@code profile} holds the fields of the app's Wearer (name, gender, productId, mobile ...),
     * {@code settings} what the app set on the watch (one entry per command family, free form),
     * {@code bindings} the per-user fields (relationship, isAdmin ...) keyed by the user's memberId.
     */
    public static final class Watch {
        public final String imei;
        public final JsonObject profile = new JsonObject();
        public final Map<String, JsonElement> settings = new LinkedHashMap<>();
        public final Map<String, JsonObject> bindings = new LinkedHashMap<>();

        Watch(String imei) {
            this.imei = imei;
            profile.addProperty("imei", imei);
        }

        /** The wearer as one user sees it: the profile plus that user's binding fields. */
        public JsonObject wearerFor(User u) {
            JsonObject w = profile.deepCopy();
            JsonObject b = bindings.get(u.memberId);
            if (b != null) {
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    w.add(e.getKey(), e.getValue());
                }
            }
            return w;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_ID = new AtomicLong(10001);
    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, Watch> WATCHES = new LinkedHashMap<>();
    private static final Map<String, String> IMAGE_CODES = new LinkedHashMap<>();
    private static final Map<String, String> SMS_CODES = new LinkedHashMap<>();

    private AccountStore() {
    }

    /** Forgets everything (for a test's setUp). */
    public static synchronized void clear() {
        USERS.clear();
        WATCHES.clear();
        IMAGE_CODES.clear();
        SMS_CODES.clear();
    }

    /** Creates a user, or returns null when the login name is taken. */
    public static synchronized User addUser(String loginName, String password) {
        if (loginName == null || loginName.isEmpty() || findUser(loginName) != null) {
            return null;
        }
        User u = new User(String.valueOf(NEXT_ID.getAndIncrement()), loginName, password);
        USERS.put(u.memberId, u);
        return u;
    }

    /** Finds a user by login name, member id, phone or e-mail. */
    public static synchronized User findUser(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        User byId = USERS.get(key);
        if (byId != null) {
            return byId;
        }
        for (User u : USERS.values()) {
            if (key.equals(u.loginName)) {
                return u;
            }
        }
        for (User u : USERS.values()) {
            if (key.equals(u.phone) || key.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** Finds the user who signs in with this name: login name, phone or e-mail. */
    public static synchronized User findLogin(String name) {
        User u = findUser(name);
        return u != null && u.memberId.equals(name) && !name.equals(u.loginName) ? null : u;
    }

    /** The watch with this imei, made on first use. */
    public static synchronized Watch watch(String imei) {
        return WATCHES.computeIfAbsent(imei, Watch::new);
    }

    /** The watch with this imei, or null. */
    public static synchronized Watch findWatch(String imei) {
        return WATCHES.get(imei);
    }

    /**
     * Binds a watch to a user. {@code profile} fields go to the watch, {@code binding} fields (may be null) to
     * this user's view of it. The first user bound becomes its admin.
     */
    public static synchronized Watch bind(User u, String imei, JsonObject profile, JsonObject binding) {
        Watch w = watch(imei);
        if (profile != null) {
            for (Map.Entry<String, JsonElement> e : profile.entrySet()) {
                w.profile.add(e.getKey(), e.getValue());
            }
        }
        JsonObject b = binding != null ? binding.deepCopy() : new JsonObject();
        if (!b.has("isAdmin")) {
            b.addProperty("isAdmin", w.bindings.isEmpty() ? 1 : 0);
        }
        b.addProperty("userMobile", u.loginName);
        w.bindings.put(u.memberId, b);
        return w;
    }

    /** Removes a user's binding to a watch. */
    public static synchronized void unbind(User u, String imei) {
        Watch w = WATCHES.get(imei);
        if (w != null) {
            w.bindings.remove(u.memberId);
        }
    }

    /** The watches bound to a user, in binding order. */
    public static synchronized List<Watch> watchesOf(User u) {
        List<Watch> list = new ArrayList<>();
        for (Watch w : WATCHES.values()) {
            if (w.bindings.containsKey(u.memberId)) {
                list.add(w);
            }
        }
        return list;
    }

    /** The memberIds of the users bound to a watch. */
    public static synchronized List<String> usersOf(String imei) {
        Watch w = WATCHES.get(imei);
        return w == null ? new ArrayList<>() : new ArrayList<>(w.bindings.keySet());
    }

    /** Makes and keeps a new 4-digit image code for a login name. */
    public static synchronized String newImageCode(String loginName) {
        String code = digits(4);
        IMAGE_CODES.put(loginName, code);
        return code;
    }

    /** The last image code made for a login name, or null. */
    public static synchronized String imageCode(String loginName) {
        return IMAGE_CODES.get(loginName);
    }

    /** Makes and keeps a new 6-digit SMS code for a phone (or login name). */
    public static synchronized String newSmsCode(String phone) {
        String code = digits(6);
        SMS_CODES.put(phone, code);
        return code;
    }

    /** The last SMS code sent to a phone (or login name), or null. */
    public static synchronized String smsCode(String phone) {
        return SMS_CODES.get(phone);
    }

    /** Checks a code sent by SMS; a matching code is used up. */
    public static synchronized boolean useSmsCode(String phone, String code) {
        String kept = SMS_CODES.get(phone);
        if (kept != null && kept.equals(code)) {
            SMS_CODES.remove(phone);
            return true;
        }
        return false;
    }

    /** Checks an image code; a matching code is used up. */
    public static synchronized boolean useImageCode(String loginName, String code) {
        String kept = IMAGE_CODES.get(loginName);
        if (kept != null && kept.equalsIgnoreCase(code)) {
            IMAGE_CODES.remove(loginName);
            return true;
        }
        return false;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }
}
