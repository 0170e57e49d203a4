// The watch platform stand-in's commands for steps, games, phone credit, insurance, notices, feedback.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handlers for steps, games, phone credit, insurance, notices, feedback; registered by WatchPlatform.
 * Per watch (settings): "stepsTarget", "activities" (the watch's daily records {activityDate, steps, stepsTarget}),
 * "game", "tariff0"/"tariff1" (the operator's answer to a credit/data query), "insuranceCooperation" (the insurer
 * the watch may join), "insurancePolicy".
 */
public final class WatchMore {

    /** Feedback received: {memberId, mobile, content}. */
    public static final List<JsonObject> FEEDBACK = new CopyOnWriteArrayList<>();

    private static final AtomicLong NEXT_POLICY = new AtomicLong(501);

    private WatchMore() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("G_ACT_CFG", WatchMore::getStepsTarget);
        handlers.put("S_ACT_CFG", WatchMore::setStepsTarget);
        handlers.put("G_DAILY_ACTIVITY", WatchMore::getDailyActivity);
        handlers.put("SET_GAME", WatchMore::setGame);
        handlers.put("Q_TARIFFS", WatchMore::queryTariff);
        handlers.put("CHECK_INSURANCE_INFO", WatchMore::checkInsurance);
        handlers.put("C_INSURANCE_POLICY", WatchMore::createPolicy);
        handlers.put("D_INSURANCE_POLICY", WatchMore::deletePolicy);
        handlers.put("C_FEEDBACK", WatchMore::feedback);
    }

    /** The request id of a J request, echoed after the status. */
    private static String id(WatchPlatform.Request r) {
        JsonElement id = r.json(1).get("id");
        return id == null ? "0" : id.getAsString();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The signed-in user's watch whose wearer id (profile "id") or imei is given, or null. */
    private static AccountStore.Watch byWearer(WatchPlatform.Request r, String wearerId) {
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            if (wearerId.equals(str(w.profile, "id")) || wearerId.equals(w.imei)) {
                return w;
            }
        }
        return null;
    }

    /** G_ACT_CFG{para:{wearerId}}: the step target set for the watch (0 when none was set yet). */
    static String getStepsTarget(WatchPlatform.Request r) {
        String wearerId = str(r.para(), "wearerId");
        AccountStore.Watch w = byWearer(r, wearerId);
        if (w == null) {
            return "R_G_ACT_CFG&1&" + id(r) + "&no such wearer";
        }
        JsonObject o = new JsonObject();
        o.addProperty("wearerId", wearerId);
        o.addProperty("stepsTarget", w.settings.containsKey("stepsTarget") ? w.settings.get("stepsTarget").getAsInt() : 0);
        return "R_G_ACT_CFG&0&" + id(r) + "&" + o;
    }

    /** S_ACT_CFG{para:{wearerId,stepsTarget}}: keeps the target; today's record takes it too. */
    static String setStepsTarget(WatchPlatform.Request r) {
        AccountStore.Watch w = byWearer(r, str(r.para(), "wearerId"));
        int target;
        try {
            target = Integer.parseInt(str(r.para(), "stepsTarget"));
        } catch (NumberFormatException e) {
            return "R_S_ACT_CFG&1&" + id(r) + "&invalid target";
        }
        if (w == null) {
            return "R_S_ACT_CFG&1&" + id(r) + "&no such wearer";
        }
        w.settings.put("stepsTarget", new com.google.gson.JsonPrimitive(target));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonElement days = w.settings.get("activities");
        if (days != null && days.isJsonArray()) {
            for (JsonElement d : days.getAsJsonArray()) {
                if (today.equals(str(d.getAsJsonObject(), "activityDate"))) {
                    d.getAsJsonObject().addProperty("stepsTarget", target);
                }
            }
        }
        return "R_S_ACT_CFG&0&" + id(r);
    }

    /** G_DAILY_ACTIVITY{para:{wearerId,startDate,endDate}}: the watch's daily records in the range (yyyyMMdd). */
    static String getDailyActivity(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = byWearer(r, str(p, "wearerId"));
        if (w == null) {
            return "R_G_DAILY_ACTIVITY&1&" + id(r) + "&no such wearer";
        }
        String from = str(p, "startDate");
        String to = str(p, "endDate");
        JsonArray list = new JsonArray();
        JsonElement days = w.settings.get("activities");
        if (days != null && days.isJsonArray()) {
            for (JsonElement d : days.getAsJsonArray()) {
                String date = str(d.getAsJsonObject(), "activityDate");
                if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                    list.add(d);
                }
            }
        }
        return "R_G_DAILY_ACTIVITY&0&" + id(r) + "&" + list;
    }

    /** SET_GAME{para:{imei,gameRoomType,startTime("1" on, "0" off),endTime(hand)}}: switches the watch's game. */
    static String setGame(WatchPlatform.Request r) {
        JsonObject p = r.para();
        AccountStore.Watch w = AccountStore.findWatch(str(p, "imei"));
        if (w == null || !AccountStore.usersOf(w.imei).contains(r.user().memberId)) {
            return WatchPlatform.rj("R_SET_GAME", WatchPlatform.status("1", "no such watch"));
        }
        JsonObject game = new JsonObject();
        game.addProperty("imei", w.imei);
        game.addProperty("game", str(p, "gameRoomType"));
        game.addProperty("enable", "1".equals(str(p, "startTime")));
        game.addProperty("hand", str(p, "endTime"));
        w.settings.put("game", game);
        return WatchPlatform.rj("R_SET_GAME", WatchPlatform.status("0", ""));
    }

    /**
     * Q_TARIFFS&id&imei&type&mobile: acknowledges, then pushes P_TARIFFS with the operator's answer
     * held for that type ("tariff0" credit, "tariff1" data); none held: no push (the query times out).
     */
    static String queryTariff(WatchPlatform.Request r) {
        String imei = r.arg(2);
        String type = r.arg(3);
        AccountStore.Watch w = AccountStore.findWatch(imei);
        if (w == null || !AccountStore.usersOf(imei).contains(r.user().memberId)) {
            return "R_Q_TARIFFS&1&" + r.arg(1) + "&no such watch";
        }
        r.session.send("R_Q_TARIFFS&0&" + r.arg(1));
        JsonElement answer = w.settings.get("tariff" + type);
        if (answer != null) {
            JsonObject t = new JsonObject();
            t.addProperty("imei", imei);
            t.addProperty("selType", type);
            t.addProperty("cwtSerialCode", String.valueOf(System.nanoTime()));
            t.addProperty("result", answer.getAsString());
            t.addProperty("currentTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            r.session.send("P_TARIFFS&" + imei + "&" + t);
        }
        return null;
    }

    /**
     * CHECK_INSURANCE_INFO{para:{imei}}: the insurer the watch may join and its policy; canInsure while it has none.
     */
    static String checkInsurance(WatchPlatform.Request r) {
        AccountStore.Watch w = AccountStore.findWatch(str(r.para(), "imei"));
        if (w == null || !w.settings.containsKey("insuranceCooperation")) {
            return "R_CHECK_INSURANCE_INFO&1&" + id(r) + "&no insurance for this watch";
        }
        JsonObject o = new JsonObject();
        JsonElement policy = w.settings.get("insurancePolicy");
        o.addProperty("canInsure", policy == null);
        o.add("insuranceCooperation", w.settings.get("insuranceCooperation"));
        o.add("insurancePolicy", policy == null ? new JsonObject() : policy);
        return "R_CHECK_INSURANCE_INFO&0&" + id(r) + "&" + o;
    }

    /** C_INSURANCE_POLICY{para:policy}: keeps the policy (with an id, status 0 and creation time). */
    static String createPolicy(WatchPlatform.Request r) {
        JsonObject policy = r.para().deepCopy();
        AccountStore.Watch w = AccountStore.findWatch(str(policy, "imei"));
        if (w == null) {
            return "R_C_INSURANCE_POLICY&1&" + id(r) + "&no such watch";
        }
        if (str(policy, "signature").isEmpty() || str(policy, "insuredIdCardNo").isEmpty()) {
            return "R_C_INSURANCE_POLICY&1&" + id(r) + "&incomplete policy";
        }
        if (w.settings.containsKey("insurancePolicy")) {
            return "R_C_INSURANCE_POLICY&2&" + id(r) + "&already insured";
        }
        policy.addProperty("id", NEXT_POLICY.getAndIncrement());
        policy.addProperty("memberId", r.user().memberId);
        policy.addProperty("status", 0);
        policy.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        w.settings.put("insurancePolicy", policy);
        return "R_C_INSURANCE_POLICY&0&" + id(r);
    }

    /** D_INSURANCE_POLICY{para:{id}}: removes the policy with that id. */
    static String deletePolicy(WatchPlatform.Request r) {
        String policyId = str(r.para(), "id");
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            JsonElement p = w.settings.get("insurancePolicy");
            if (p != null && policyId.equals(str(p.getAsJsonObject(), "id"))) {
                w.settings.remove("insurancePolicy");
                return "R_D_INSURANCE_POLICY&0&" + id(r);
            }
        }
        return "R_D_INSURANCE_POLICY&1&" + id(r) + "&no such policy";
    }

    /** C_FEEDBACK{para:{mobile,content}}: keeps the feedback. */
    static String feedback(WatchPlatform.Request r) {
        JsonObject p = r.para();
        if (str(p, "content").isEmpty()) {
            return "R_C_FEEDBACK&1&" + id(r) + "&feedback is empty";
        }
        JsonObject f = new JsonObject();
        f.addProperty("memberId", r.user().memberId);
        f.addProperty("mobile", str(p, "mobile"));
        f.addProperty("content", str(p, "content"));
        FEEDBACK.add(f);
        return "R_C_FEEDBACK&0&" + id(r);
    }

    /**
     * Sends a notice about a watch to each signed-in user bound to it (P_TRACKER_NOTICE_TO_MEMBER), addressed
     * to that user's account name, which the app keeps notices under. Returns how many got it.
     */
    public static int pushNotice(String imei, JsonObject notice) {
        int n = 0;
        for (String memberId : AccountStore.usersOf(imei)) {
            JsonObject o = notice.deepCopy();
            o.addProperty("imei", imei);
            o.addProperty("memberId", AccountStore.findUser(memberId).loginName);
            n += WatchPlatform.pushToUser(memberId, "P_TRACKER_NOTICE_TO_MEMBER&" + o);
        }
        return n;
    }
}
