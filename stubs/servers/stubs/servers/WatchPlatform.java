// A plain stand-in for the maker's watch platform: the app's long socket ("CWT" frames, RSA sign-in, 3DES), answering from AccountStore.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The watch platform's long socket on 127.0.0.1. Frames are "CWT" + 4-byte little-endian length + body.
 * A client body is "REQ&1&ver&" + RSA(JSON) for sign-in (plain '&' fields in protocol 1.0.2), empty for a ping,
 * else a flag byte (0x80 encrypted, 0x40 payload, 0xC0 both), three extension bytes and 3DES(cmd&args) + payload.
 * A server body is 3DES(text [+ payload]) with the session key, text being '&'-separated with the command first.
 * Commands are looked up in {@link #HANDLERS}: add one small static method and one line in the static block.
 */
public final class WatchPlatform {

    /**
     * What a handler gets: the sender's session, the command and its fields. An "A" request
     * ({@code CMD&a1&a2...}) has args split on '&'; a "J" request ({@code CMD{json}}) has args {cmd, json}.
     */
    public static final class Request {
        public final Session session;
        public final String cmd;
        /** args[0] is the command; for A requests the client's sequence id usually follows. */
        public final String[] args;
        /** Bytes after the encrypted text (encrypted frames), or the whole plain text and payload (0x40 frames). */
        public final byte[] payload;

        Request(Session session, String cmd, String[] args, byte[] payload) {
            this.session = session;
            this.cmd = cmd;
            this.args = args;
            this.payload = payload;
        }

        /** Field i, or "" when the client sent fewer. */
        public String arg(int i) {
            return i < args.length ? args[i] : "";
        }

        public AccountStore.User user() {
            return session.user;
        }

        /** The JSON of a J request (or of field i of an A request that carries one), or an empty object. */
        public JsonObject json(int i) {
            try {
                return JsonParser.parseString(arg(i)).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The "para" object of a J request, or an empty object. */
        public JsonObject para() {
            JsonElement p = json(1).get("para");
            return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
        }

        /** For plain 0x40 frames: the bytes after the first n '&'-separated fields (cmd included). */
        public byte[] payloadAfter(int n) {
            int pos = 0;
            for (int i = 0; i < n && i < args.length; i++) {
                pos += args[i].getBytes(StandardCharsets.ISO_8859_1).length + 1;
            }
            return pos >= payload.length ? new byte[0] : Arrays.copyOfRange(payload, pos, payload.length);
        }
    }

    /** One command: returns the reply text (sent back to the sender) or null for none. */
    public interface Handler {
        String handle(Request r) throws Exception;
    }

    public static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    static {
        HANDLERS.put("Q_WEARER", WatchPlatform::queryWearers);
        HANDLERS.put("U_PASSWORD", WatchPlatform::changePassword);
        WatchBinding.register(HANDLERS);
        WatchLocation.register(HANDLERS);
        WatchAlerts.register(HANDLERS);
        WatchChat.register(HANDLERS);
        WatchSettings.register(HANDLERS);
        WatchFamily.register(HANDLERS);
        WatchMore.register(HANDLERS);
        WatchBle.register(HANDLERS);
    }

    /** An "RJ" reply: {@code R_CMD&{"para":{...}}}. */
    public static String rj(String replyCmd, JsonObject para) {
        JsonObject o = new JsonObject();
        o.add("para", para);
        return replyCmd + "&" + o;
    }

    /** A para object with status and msg, for {@link #rj}. */
    public static JsonObject status(String status, String msg) {
        JsonObject p = new JsonObject();
        p.addProperty("status", status);
        p.addProperty("msg", msg);
        return p;
    }

    /** Q_WEARER&id: the wearers bound to the user, as the app's Wearer JSON. */
    static String queryWearers(Request r) {
        JsonArray list = new JsonArray();
        for (AccountStore.Watch w : AccountStore.watchesOf(r.user())) {
            list.add(w.wearerFor(r.user()));
        }
        return "R_Q_WEARER&0&" + r.arg(1) + "&" + list;
    }

    /** U_PASSWORD{para:{oldPassword,newPassword}}: changes the signed-in user's password when the old one matches. */
    static String changePassword(Request r) {
        JsonObject p = r.para();
        if (!r.user().password.equals(str(p, "oldPassword"))) {
            return rj("R_U_PASSWORD", status("E108", "wrong password"));
        }
        if (str(p, "newPassword").isEmpty()) {
            return rj("R_U_PASSWORD", status("1", "password is empty"));
        }
        r.user().password = str(p, "newPassword");
        return rj("R_U_PASSWORD", status("0", "password changed"));
    }

    /** The sign-in reply's per-watch block (the app's LoginResponseData). */
    static JsonObject loginData(AccountStore.Watch w) {
        JsonObject o = new JsonObject();
        o.addProperty("imei", w.imei);
        for (String k : new String[] { "productId", "sVer", "fVer", "bVer" }) {
            if (w.profile.has(k)) {
                o.add(k, w.profile.get(k));
            }
        }
        o.addProperty("online", w.settings.containsKey("online") ? w.settings.get("online").getAsString() : "1");
        JsonObject fn = new JsonObject();
        fn.addProperty("imei", w.imei);
        fn.add("fns", w.settings.getOrDefault("fns", new JsonArray()));
        o.add("fnStatus", fn);
        JsonObject mr = new JsonObject();
        mr.add("mrs", w.settings.getOrDefault("mrs", new JsonArray()));
        o.add("mrStatus", mr);
        return o;
    }

    // ---------------------------------------------------------------- server state

    /** The port SocketManager connects to (Utils.LONG_SOCKET_POOT). */
    public static final int DEFAULT_PORT = 9880;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final KeyPair RSA_KEYS;
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();
    private static final List<String> RECEIVED = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    /** Private keys tried on a sign-in block: {modulus, private exponent}; the generated pair first. */
    private static final List<BigInteger[]> RSA_PRIVATE = new CopyOnWriteArrayList<>();

    static {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, RANDOM);
            RSA_KEYS = g.generateKeyPair();
            RSAPrivateKey k = (RSAPrivateKey) RSA_KEYS.getPrivate();
            RSA_PRIVATE.add(new BigInteger[] { k.getModulus(), k.getPrivateExponent() });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Also accepts sign-in blocks made with another public key (decimal modulus and private exponent). */
    public static void addRsaKey(String modulus, String privateExponent) {
        RSA_PRIVATE.add(new BigInteger[] { new BigInteger(modulus), new BigInteger(privateExponent) });
    }

    private WatchPlatform() {
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) unless already started; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null && !server.isClosed()) {
            return server.getLocalPort();
        }
        // A copy of this class in another class loader (a new Robolectric sandbox) gives the port up to this one.
        Object earlier = System.getProperties().get(WatchPlatform.class.getName());
        if (earlier instanceof ServerSocket) {
            ((ServerSocket) earlier).close();
        }
        for (int attempt = 0;; attempt++) { // a closed listener frees its port once its accept thread has left
            server = new ServerSocket();
            server.setReuseAddress(true);
            try {
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
                break;
            } catch (BindException e) {
                server.close();
                if (!(earlier instanceof ServerSocket) || attempt == 20) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        System.getProperties().put(WatchPlatform.class.getName(), server);
        final ServerSocket ss = server;
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "watch-platform-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "watch-platform");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public static int start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        for (Session s : SESSIONS) {
            s.close();
        }
    }

    /** The RSA public key's modulus (decimal) that the HTTP side serves. */
    public static String rsaModulus() {
        return ((RSAPublicKey) RSA_KEYS.getPublic()).getModulus().toString();
    }

    /** The RSA public key's exponent (decimal). */
    public static String rsaExponent() {
        return ((RSAPublicKey) RSA_KEYS.getPublic()).getPublicExponent().toString();
    }

    /** Texts of the commands received so far (decrypted, payload left out), oldest first. */
    public static List<String> received() {
        return new ArrayList<>(RECEIVED);
    }

    /** The fields of the last command received with this name (as a Request's args), or null. */
    public static String[] lastReceived(String cmd) {
        for (int i = RECEIVED.size() - 1; i >= 0; i--) {
            String t = RECEIVED.get(i);
            if (t.startsWith(cmd) && (t.length() == cmd.length() || t.charAt(cmd.length()) == '&'
                    || t.charAt(cmd.length()) == '{')) {
                return t.charAt(Math.min(cmd.length(), t.length() - 1)) == '{'
                        ? new String[] { cmd, t.substring(cmd.length()) } : t.split("&", -1);
            }
        }
        return null;
    }

    /** Signed-in sessions. */
    public static List<Session> sessions() {
        return new ArrayList<>(SESSIONS);
    }

    /** Sends a server frame to every session of a user (by memberId); returns how many got it. */
    public static int pushToUser(String memberId, String text) {
        int n = 0;
        for (Session s : SESSIONS) {
            if (s.user != null && s.user.memberId.equals(memberId) && s.send(text)) {
                n++;
            }
        }
        return n;
    }

    /** Sends a server frame to every signed-in user bound to a watch. */
    public static int pushToWatchUsers(String imei, String text) {
        int n = 0;
        for (String id : AccountStore.usersOf(imei)) {
            n += pushToUser(id, text);
        }
        return n;
    }

    // ---------------------------------------------------------------- one connection

    /** A client connection: its user once signed in, and its 3DES key (null in protocol 1.0.2). */
    public static final class Session {
        private final Socket socket;
        private final OutputStream out;
        public volatile AccountStore.User user;
        public volatile String desKey;
        public volatile String protocolVersion;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** Sends one frame; false when the connection is gone. */
        public boolean send(String text) {
            return send(text, new byte[0]);
        }

        public synchronized boolean send(String text, byte[] payload) {
            try {
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                plain.write(text.getBytes(StandardCharsets.UTF_8));
                plain.write(payload);
                byte[] body = desKey == null ? plain.toByteArray() : des(Cipher.ENCRYPT_MODE, desKey, plain.toByteArray(), plain.size());
                writeFrame(out, body);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void serve(Socket socket) {
        Session session = null;
        try {
            socket.setSoTimeout(0);
            session = new Session(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int first = in.read();
            if (first == 0x16) {
                refuseTls(socket, in);
                return;
            }
            boolean firstFrame = true;
            while (true) {
                byte[] body = readFrame(in, firstFrame ? first : in.read());
                firstFrame = false;
                if (body == null) {
                    return;
                }
                if (!handleFrame(session, body)) {
                    return;
                }
            }
        } catch (IOException e) {
            // connection gone
        } finally {
            if (session != null) {
                SESSIONS.remove(session);
                session.close();
            }
        }
    }

    /**
     * The app opens TLS first; this plain server answers the ClientHello with a fatal handshake_failure alert, so
     * the app's SSLException is not a certificate error and it retries over plain TCP.
     */
    private static void refuseTls(Socket socket, DataInputStream in) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        int len = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
        in.readFully(new byte[len]);
        OutputStream out = socket.getOutputStream();
        out.write(new byte[] { 0x15, head[0], head[1], 0x00, 0x02, 0x02, 0x28 });
        out.flush();
        socket.shutdownOutput();
        socket.setSoTimeout(2000);
        try {
            while (in.read() != -1) {
                // drain what the client still sends, so closing does not reset the connection
            }
        } catch (SocketTimeoutException ignored) {
        }
    }

    /** Reads one frame's body; null at end of stream. */
    private static byte[] readFrame(DataInputStream in, int first) throws IOException {
        if (first == -1) {
            return null;
        }
        byte[] head = new byte[6];
        in.readFully(head);
        if (first != 'C' || head[0] != 'W' || head[1] != 'T') {
            throw new IOException("not a CWT frame");
        }
        int len = (head[2] & 0xff) | (head[3] & 0xff) << 8 | (head[4] & 0xff) << 16 | (head[5] & 0xff) << 24;
        byte[] body = new byte[len];
        in.readFully(body);
        return body;
    }

    /**
     * Held by the test host while it creates a screen: on a device a reply from the network comes after the
     * screen's own start, whose receivers it may be meant for, so no frame goes out meanwhile.
     */
    public static final Object SCREEN_START = new Object();

    static void writeFrame(OutputStream out, byte[] body) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write("CWT".getBytes(StandardCharsets.US_ASCII));
        int n = body.length;
        f.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
        f.write(body);
        synchronized (SCREEN_START) {
            synchronized (out) {
                out.write(f.toByteArray());
                out.flush();
            }
        }
    }

    /** Handles one client frame; false closes the connection. */
    private static boolean handleFrame(Session s, byte[] body) throws IOException {
        if (body.length == 0) { // ping: answered with an empty frame
            writeFrame(s.out, body);
            return true;
        }
        if (body.length >= 3 && body[0] == 'R' && body[1] == 'E' && body[2] == 'Q') {
            return signIn(s, body);
        }
        String text;
        byte[] payload;
        if ("1.0.2".equals(s.protocolVersion)) {
            text = new String(body, StandardCharsets.UTF_8);
            payload = new byte[0];
        } else {
            int flag = body[0] & 0xff;
            byte[] rest = Arrays.copyOfRange(body, Math.min(4, body.length), body.length);
            if ((flag & 0x80) != 0 && s.desKey != null) {
                int n = (flag & 0x40) != 0 ? cipherLength(s.desKey, rest) : rest.length;
                text = new String(des(Cipher.DECRYPT_MODE, s.desKey, rest, n), StandardCharsets.UTF_8);
                payload = Arrays.copyOfRange(rest, n, rest.length);
            } else {
                text = new String(rest, StandardCharsets.ISO_8859_1);
                payload = rest;
            }
        }
        if (s.user == null) {
            return false;
        }
        int cut = 0;
        while (cut < text.length() && text.charAt(cut) != '&' && text.charAt(cut) != '{') {
            cut++;
        }
        String cmd = text.substring(0, cut);
        String[] args = cut < text.length() && text.charAt(cut) == '{' ? new String[] { cmd, text.substring(cut) }
                : text.split("&", -1);
        RECEIVED.add(cmd.equals("SAU") || cmd.equals("C_WEARER_AVATAR") ? cmd : text);
        Handler h = HANDLERS.get(cmd);
        if (h != null) {
            try {
                String reply = h.handle(new Request(s, cmd, args, payload));
                if (reply != null) {
                    s.send(reply);
                }
            } catch (Exception e) {
                System.err.println("watch platform: " + cmd + " failed: " + e);
            }
        } else {
            System.err.println("watch platform: no handler for " + cmd);
        }
        return true;
    }

    /** Sign-in: checks the name and password against the store; ARE&0&... on success, else ARE&E105/E108 and close. */
    private static boolean signIn(Session s, byte[] body) {
        String[] head = new String[4];
        int pos = 0;
        int field = 0;
        int start = 0;
        while (pos < body.length && field < 3) {
            if (body[pos] == '&') {
                head[field++] = new String(body, start, pos - start, StandardCharsets.ISO_8859_1);
                start = pos + 1;
            }
            pos++;
        }
        String version = field >= 3 ? head[2] : "";
        s.protocolVersion = version;
        String name;
        String password;
        if ("1.0.2".equals(version)) {
            String[] f = new String(body, StandardCharsets.UTF_8).split("&", -1);
            name = f.length > 3 ? f[3] : "";
            password = f.length > 4 ? f[4] : "";
        } else {
            JsonObject json = null;
            for (BigInteger[] key : RSA_PRIVATE) {
                try {
                    json = JsonParser.parseString(new String(rsaDecrypt(Arrays.copyOfRange(body, start, body.length),
                            key[0], key[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                    break;
                } catch (Exception e) {
                    // not this key
                }
            }
            if (json == null) {
                s.send("ARE&E500&" + version + "&sign-in block unreadable");
                return false;
            }
            name = str(json, "username");
            password = str(json, "password");
            String key = str(json, "tripleDesKey");
            s.desKey = key.isEmpty() ? null : key;
        }
        AccountStore.User u = AccountStore.findLogin(name);
        if (u == null) {
            s.send("ARE&E105&" + version + "&user does not exist");
            return false;
        }
        if (!u.password.equals(password)) {
            s.send("ARE&E108&" + version + "&wrong password");
            return false;
        }
        s.user = u;
        SESSIONS.add(s);
        JsonArray watches = new JsonArray();
        for (AccountStore.Watch w : AccountStore.watchesOf(u)) {
            watches.add(loginData(w));
        }
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        s.send("ARE&0&" + version + "&" + u.memberId + "&" + token + "&" + time + "&" + watches);
        return true;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- crypto

    /** 3DES/ECB/PKCS5 over the first n bytes, with the key's first 24 bytes (as the app's SCHK does). */
    static byte[] des(int mode, String key, byte[] data, int n) throws IOException {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(mode, SecretKeyFactory.getInstance("DESede")
                    .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return c.doFinal(data, 0, n);
        } catch (Exception e) {
            throw new IOException("3DES failed", e);
        }
    }

    /**
     * Length of the ciphertext that a raw payload follows: ECB blocks decrypt on their own and the text never
     * ends in a padding byte, so the shortest prefix that unpads is the text.
     */
    private static int cipherLength(String key, byte[] rest) throws IOException {
        for (int n = 8; n <= rest.length; n += 8) {
            try {
                Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                        .generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))));
                c.doFinal(rest, 0, n);
                return n;
            } catch (BadPaddingException e) {
                // not yet
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return rest.length - rest.length % 8;
    }

    /** Decrypts the sign-in block: key-sized RSA blocks (raw or base64), each PKCS#1 v1.5 or unpadded. */
    static byte[] rsaDecrypt(byte[] data, BigInteger modulus, BigInteger privateExponent) throws IOException {
        int k = (modulus.bitLength() + 7) / 8;
        if (data.length % k != 0) {
            String t = new String(data, StandardCharsets.ISO_8859_1).trim();
            try {
                data = t.matches("([0-9a-fA-F]{2})+") ? hex(t) : Base64.getMimeDecoder().decode(t);
            } catch (IllegalArgumentException e) {
                throw new IOException("RSA block length " + data.length);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off + k <= data.length; off += k) {
            BigInteger c = new BigInteger(1, Arrays.copyOfRange(data, off, off + k));
            byte[] m = c.modPow(privateExponent, modulus).toByteArray();
            byte[] block = new byte[k];
            int copy = Math.min(m.length, k);
            System.arraycopy(m, m.length - copy, block, k - copy, copy);
            int from = 0;
            if (block[0] == 0 && block[1] == 2) { // PKCS#1 v1.5 type 2
                from = 2;
                while (from < k && block[from] != 0) {
                    from++;
                }
                from++;
            } else {
                while (from < k && block[from] == 0) {
                    from++;
                }
            }
            out.write(block, from, k - from);
        }
        return out.toByteArray();
    }

    private static byte[] hex(String t) {
        byte[] b = new byte[t.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(t.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
