// The watch platform stand-in's commands for voice, text, emoticon and photo messages.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Handlers for voice, text, emoticon and photo messages; registered by WatchPlatform.
 * A message goes as RAU (announce) → ARA (go on) → SAU chunks → SAE (end) → ASA (done, or the missing chunks).
 * What the phone sends is kept per watch in {@code settings["chat"]} (one object per message: audioId, type,
 * recordTime, fileLength, read) with its bytes in {@link #data}; messages from the watch go the same way back.
 */
public final class WatchChat {

    /** A message on its way: the watch, its kind (DF voice, EI emoticon, DI photo, PO location/text) and chunks. */
    static final class Message {
        final String imei;
        final String audioId;
        final String type;
        final long recordTime;
        final byte[][] chunks;

        Message(String imei, String audioId, String type, long recordTime, int count) {
            this.imei = imei;
            this.audioId = audioId;
            this.type = type;
            this.recordTime = recordTime;
            this.chunks = new byte[count][];
        }

        String missing() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chunks.length; i++) {
                if (chunks[i] == null) {
                    sb.append(sb.length() > 0 ? "-" : "").append(i);
                }
            }
            return sb.toString();
        }

        byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte[] c : chunks) {
                out.write(c, 0, c.length);
            }
            return out.toByteArray();
        }
    }

    /** Chunk size of the messages the watch sends. */
    static final int CHUNK = 10 * 1024;

    private static final Map<String, Message> FROM_PHONE = new ConcurrentHashMap<>();
    private static final Map<String, Message> FROM_WATCH = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> DATA = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() / 1000);
    private static volatile int emoticonVersion;
    private static volatile byte[] emoticons;

    private WatchChat() {
    }

    static void register(Map<String, WatchPlatform.Handler> handlers) {
        handlers.put("RAU", WatchChat::announce);
        handlers.put("SAU", WatchChat::chunk);
        handlers.put("SAE", WatchChat::end);
        handlers.put("ARA", WatchChat::goOn);
        handlers.put("ASA", WatchChat::ended);
        handlers.put("ARD", WatchChat::read);
        handlers.put("GET_ALL_EMOTICON", WatchChat::emoticons);
    }

    /** RAU&T<imei>&audioId&fileLength&chunks&recordTime&type: ARA&0&audioId, or ARA&2 when the watch is offline. */
    static String announce(WatchPlatform.Request r) {
        String imei = r.arg(1).startsWith("T") ? r.arg(1).substring(1) : r.arg(1);
        AccountStore.Watch w = AccountStore.watch(imei);
        if (w.settings.containsKey("online") && "0".equals(w.settings.get("online").getAsString())) {
            return "ARA&2&" + r.arg(2);
        }
        FROM_PHONE.put(r.arg(2), new Message(imei, r.arg(2), r.arg(6), Long.parseLong(r.arg(5)),
                Integer.parseInt(r.arg(4))));
        return "ARA&0&" + r.arg(2);
    }

    /** SAU&audioId&index& + bytes (plain frame): keeps the chunk. */
    static String chunk(WatchPlatform.Request r) {
        Message m = FROM_PHONE.get(r.arg(1));
        int i = Integer.parseInt(r.arg(2));
        if (m != null && i >= 0 && i < m.chunks.length) {
            m.chunks[i] = r.payloadAfter(3);
        }
        return null;
    }

    /** SAE&audioId: ASA&1&audioId&<missing> until all chunks are in; then ASA&0, the message stored, and R_SAU. */
    static String end(WatchPlatform.Request r) {
        Message m = FROM_PHONE.get(r.arg(1));
        if (m == null) {
            return "ASA&1&" + r.arg(1) + "&";
        }
        String missing = m.missing();
        if (!missing.isEmpty()) {
            return "ASA&1&" + m.audioId + "&" + missing;
        }
        FROM_PHONE.remove(m.audioId);
        store(m, "phone");
        r.session.send("ASA&0&" + m.audioId + "&");
        JsonObject p = WatchPlatform.status("0", "");
        p.addProperty("imei", m.imei);
        p.addProperty("audioID", m.audioId);
        return WatchPlatform.rj("R_SAU", p);
    }

    /** ARA&status&audioId from the phone: on 0 the watch's chunks follow, then SAE. */
    static String goOn(WatchPlatform.Request r) {
        Message m = FROM_WATCH.get(r.arg(2));
        if (m != null && "0".equals(r.arg(1))) {
            for (int i = 0; i < m.chunks.length; i++) {
                r.session.send("SAU&" + m.audioId + "&" + i + "&", m.chunks[i]);
            }
            r.session.send("SAE&" + m.audioId);
        }
        return null;
    }

    /** ASA&status&audioId&missing from the phone: the missing chunks again, or the message is delivered. */
    static String ended(WatchPlatform.Request r) {
        Message m = FROM_WATCH.get(r.arg(2));
        if (m == null) {
            return null;
        }
        if ("0".equals(r.arg(1))) {
            FROM_WATCH.remove(m.audioId);
            store(m, "watch");
        } else if (!r.arg(3).isEmpty()) {
            for (String i : r.arg(3).split("-")) {
                r.session.send("SAU&" + m.audioId + "&" + i + "&", m.chunks[Integer.parseInt(i)]);
            }
            r.session.send("SAE&" + m.audioId);
        }
        return null;
    }

    /** ARD&audioId&target: marks the message read; R_ARD status 0, or 1 when there is no such message. */
    static String read(WatchPlatform.Request r) {
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            for (JsonElement e : list(w)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("audioId").getAsString().equals(r.arg(1))) {
                    o.addProperty("read", 1);
                    return WatchPlatform.rj("R_ARD", WatchPlatform.status("0", ""));
                }
            }
        }
        return WatchPlatform.rj("R_ARD", WatchPlatform.status("1", "no such message"));
    }

    /** GET_ALL_EMOTICON{para:{version}}: the published archive as payload when it is newer than the phone's. */
    static String emoticons(WatchPlatform.Request r) {
        int version = r.para().has("version") ? r.para().get("version").getAsInt() : 0;
        if (emoticons != null && emoticonVersion > version) {
            r.session.send("R_GET_ALL_EMOTICON&0&0&" + emoticonVersion + "&", emoticons);
            return null;
        }
        return "R_GET_ALL_EMOTICON&0&0&" + version + "&";
    }

    /** Publishes an emoticon archive (a zip with mobile/ and tracker/ folders) under a version. */
    public static void publishEmoticons(int version, byte[] zip) {
        emoticonVersion = version;
        emoticons = zip;
    }

    /** The watch sends a voice message (DF, AMR bytes) of the given length in ms to its users. */
    public static int pushVoice(String imei, byte[] amr, long recordTime) {
        return push(imei, "DF", amr, recordTime);
    }

    /** The watch sends a photo (DI) to its users. */
    public static int pushPhoto(String imei, byte[] image) {
        return push(imei, "DI", image, 1);
    }

    /** The watch sends a text (PO with type 1) to its users. */
    public static int pushText(String imei, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("content", text);
        o.addProperty("type", 1);
        return push(imei, "PO", o.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), 1);
    }

    /** Announces a message from the watch (RAU with the send time); the chunks go once a phone answers ARA&0. */
    static int push(String imei, String type, byte[] bytes, long recordTime) {
        int count = Math.max(1, (bytes.length + CHUNK - 1) / CHUNK);
        Message m = new Message(imei, String.valueOf(NEXT_ID.incrementAndGet()), type, recordTime, count);
        for (int i = 0; i < count; i++) {
            m.chunks[i] = Arrays.copyOfRange(bytes, i * CHUNK, Math.min(bytes.length, (i + 1) * CHUNK));
        }
        FROM_WATCH.put(m.audioId, m);
        return WatchPlatform.pushToWatchUsers(imei, "RAU&T" + imei + "&" + m.audioId + "&" + bytes.length + "&"
                + count + "&" + recordTime + "&" + type + "&" + System.currentTimeMillis());
    }

    /** The messages of a watch, oldest first: {audioId, type, recordTime, fileLength, from, read}. */
    public static List<JsonObject> messages(String imei) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(AccountStore.watch(imei))) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The bytes of a stored message. */
    public static byte[] data(String audioId) {
        return DATA.get(audioId);
    }

    private static void store(Message m, String from) {
        byte[] bytes = m.bytes();
        JsonObject o = new JsonObject();
        o.addProperty("audioId", m.audioId);
        o.addProperty("type", m.type);
        o.addProperty("recordTime", m.recordTime);
        o.addProperty("fileLength", bytes.length);
        o.addProperty("from", from);
        o.add("read", new JsonPrimitive(0));
        DATA.put(m.audioId, bytes);
        AccountStore.Watch w = AccountStore.watch(m.imei);
        synchronized (w.settings) {
            list(w).add(o);
        }
    }

    private static JsonArray list(AccountStore.Watch w) {
        synchronized (w.settings) {
            JsonElement e = w.settings.get("chat");
            if (e == null) {
                e = new JsonArray();
                w.settings.put("chat", e);
            }
            return e.getAsJsonArray();
        }
    }
}
