// A small working replacement of the account HTTP API (KtMessage's /sportlive/api/ and /app-tms/), over AccountStore.
package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Answers each interface by the last segment of the path (the part after the base, "?" dropped). The body is
 * form-encoded ({@code key=value&...}); for the login and password-change messages it is {@code auth=<json>&info=<json>}
 * with the path "null". Replies are JSON: {@code ret} 0 on success, else an error code, and {@code msg}.
 */
public final class AccountApi {

    /** Pictures uploaded through upImages, by the stored name that the reply gives. */
    public static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The watch firmware that bluetoothUpdate offers and firmware.hex serves (a test holds one): version, bytes. */
    public static volatile String firmwareVersion;
    public static volatile byte[] firmware;

    public static final int OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_EXISTS = 2;
    public static final int ERR_NO_USER = 3;
    public static final int ERR_PASSWORD = 4;
    public static final int ERR_CODE = 5;

    private static HttpServer server;

    private AccountApi() {
    }

    /** Starts on 127.0.0.1:port (0 = any free port) unless already started; returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        Object earlier = System.getProperties().get(AccountApi.class.getName());
        if (earlier instanceof HttpServer) {
            ((HttpServer) earlier).stop(0); // left by a copy of this class in another class loader
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        System.getProperties().put(AccountApi.class.getName(), server);
        server.createContext("/", AccountApi::exchange);
        server.createContext("/maps/api/", GoogleWebApi::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if ("upImages".equals(name)) { // multipart picture upload (UploadUtil): kept, its stored name answered
                String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                int part = raw.indexOf("name=\"file\"");
                int start = raw.indexOf("\r\n\r\n", part) + 4;
                int end = raw.indexOf("\r\n" + raw.substring(0, raw.indexOf("\r\n")), start);
                JsonObject reply = new JsonObject();
                if (part < 0 || end < start) {
                    reply.addProperty("code", "fail");
                } else {
                    String stored = "pic" + UPLOADS.size() + ".jpg";
                    UPLOADS.put(stored, raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
                    JsonObject file = new JsonObject();
                    file.addProperty("master", stored);
                    com.google.gson.JsonArray data = new com.google.gson.JsonArray();
                    data.add(file);
                    reply.addProperty("code", "success");
                    reply.add("data", data);
                }
                byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                flat(body, p);
            } else {
                form(body, p);
            }
            if (p.containsKey("info")) {
                flat(p.get("info"), p);
            }
            if ("registration_img".equals(name)) {
                image(ex, p.get("loginName"));
                return;
            }
            if ("insurance_ad.png".equals(name)) { // an insurer's ad picture: a plain placeholder
                BufferedImage img = new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new java.awt.Color(0x2E7D32));
                g.fillRect(0, 0, 600, 300);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                return;
            }
            if ("firmware.hex".equals(name) && firmware != null) {
                ex.sendResponseHeaders(200, firmware.length);
                ex.getResponseBody().write(firmware);
                return;
            }
            JsonObject reply = answer(name, p);
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The reply to one interface. */
    static JsonObject answer(String name, Map<String, String> p) {
        switch (name) {
            case "getRsaPublicKey": {
                JsonObject data = new JsonObject();
                data.addProperty("publicExpnent", WatchPlatform.rsaExponent());
                data.addProperty("publicModulue", WatchPlatform.rsaModulus());
                return with(ok(""), "data", data);
            }
            case "splash":
                return with(ok(""), "data", new JsonObject()); // nothing new held
            case "bluetoothUpdate": { // the held firmware, when its version is not the watch's (btVersion)
                JsonObject data = new JsonObject();
                if (firmware != null && !firmwareVersion.equals(p.get("btVersion"))) {
                    data.addProperty("btVersion", firmwareVersion);
                    data.addProperty("btFileUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/app-tms/firmware.hex");
                }
                return with(ok(""), "data", data);
            }
            case "registration":
                return register(p.get("loginName"), p.get("password"), p.get("confirmPassword"), p.get("email"), p.get("source"));
            case "img_code": {
                String login = p.get("loginName");
                if (!AccountStore.useImageCode(login, p.get("code"))) {
                    return error(ERR_CODE, "wrong image code");
                }
                AccountStore.newSmsCode(login);
                return ok("verification code sent");
            }
            case "registrationCaptcha": {
                String login = p.getOrDefault("loginName", p.get("phone"));
                if (empty(login)) {
                    return error(ERR_PARAM, "phone number is empty");
                }
                AccountStore.newSmsCode(login);
                return ok("verification code sent");
            }
            case "phoneRegistration": {
                String login = p.get("loginName");
                if (empty(p.get("captcha")) || !AccountStore.useSmsCode(login, p.get("captcha"))) {
                    return error(ERR_CODE, "wrong verification code");
                }
                JsonObject r = register(login, p.get("password"), p.get("password"), p.get("email"), p.get("source"));
                AccountStore.User u = AccountStore.findLogin(login);
                if (r.get("ret").getAsInt() == OK) {
                    u.phone = login;
                }
                return r;
            }
            case "password_reset_requestEx": {
                String param = p.get("param");
                AccountStore.User u = AccountStore.findLogin(param);
                if (u == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                if (!param.contains("@")) {
                    AccountStore.newSmsCode(param);
                    return with(ok("verification code sent"), "data", 1);
                }
                return with(ok("a reset mail was sent to " + u.email), "data", 2);
            }
            case "password_resetEx": {
                String login = p.get("loginName");
                AccountStore.User u = AccountStore.findLogin(login);
                if (u == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                if (empty(p.get("password"))) {
                    return error(ERR_PARAM, "password is empty");
                }
                if (!AccountStore.useSmsCode(login, p.get("captcha"))) {
                    return error(ERR_CODE, "wrong verification code");
                }
                u.password = p.get("password");
                return ok("password reset");
            }
            case "member_info": {
                AccountStore.User u = AccountStore.findUser(p.get("memberId"));
                if (u == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                JsonObject data = new JsonObject();
                data.addProperty("name", u.name);
                data.addProperty("email", u.email);
                data.addProperty("phone", u.phone);
                data.addProperty("qq", u.qq);
                data.addProperty("source", u.source);
                return with(ok(""), "data", data);
            }
            case "member_modify": {
                AccountStore.User u = AccountStore.findUser(p.get("memberId"));
                if (u == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                if (p.containsKey("name")) {
                    u.name = p.get("name");
                }
                if (p.containsKey("email")) {
                    u.email = p.get("email");
                }
                return ok("saved");
            }
            case "phone_mod_captcha": {
                String phone = p.get("newPhone");
                if (AccountStore.findUser(p.get("memberId")) == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                if (empty(phone)) {
                    return error(ERR_PARAM, "new phone number is empty");
                }
                if (AccountStore.findLogin(phone) != null) {
                    return error(ERR_EXISTS, "phone number already registered");
                }
                AccountStore.newSmsCode(phone);
                return ok("verification code sent");
            }
            case "phone_modify": {
                AccountStore.User u = AccountStore.findUser(p.get("memberId"));
                String phone = p.get("newPhone");
                if (u == null) {
                    return error(ERR_NO_USER, "user does not exist");
                }
                if (empty(phone) || !AccountStore.useSmsCode(phone, p.get("captcha"))) {
                    return error(ERR_CODE, "wrong verification code");
                }
                u.phone = phone;
                return ok("phone number changed");
            }
            default:
                return authInfo(p);
        }
    }

    /** The auth=&info= messages (path "null"): login, OAuth login and password change, told apart by their info. */
    private static JsonObject authInfo(Map<String, String> p) {
        if (p.containsKey("newPassword")) {
            AccountStore.User u = AccountStore.findUser(p.get("uid"));
            if (u == null) {
                return error(ERR_NO_USER, "user does not exist");
            }
            if (!u.password.equals(p.get("password"))) {
                return error(ERR_PASSWORD, "wrong password");
            }
            if (empty(p.get("newPassword"))) {
                return error(ERR_PARAM, "password is empty");
            }
            u.password = p.get("newPassword");
            return ok("password changed");
        }
        if (p.containsKey("loginId")) {
            AccountStore.User u = AccountStore.findLogin(p.get("loginId"));
            if (u == null) {
                return error(ERR_NO_USER, "user does not exist");
            }
            if (!u.password.equals(p.get("password"))) {
                return error(ERR_PASSWORD, "wrong password");
            }
            return with(with(ok(""), "uid", u.memberId), "serverTime", String.valueOf(System.currentTimeMillis()));
        }
        if (p.containsKey("oauthValue")) {
            AccountStore.User u = AccountStore.findLogin(p.get("oauthValue"));
            if (u == null) {
                return error(ERR_NO_USER, "user does not exist");
            }
            return with(with(ok(""), "uid", u.memberId), "serverTime", String.valueOf(System.currentTimeMillis()));
        }
        return error(ERR_PARAM, "unknown interface");
    }

    private static JsonObject register(String login, String password, String confirm, String email, String source) {
        if (empty(login) || empty(password)) {
            return error(ERR_PARAM, "name or password is empty");
        }
        if (!password.equals(confirm)) {
            return error(ERR_PARAM, "passwords differ");
        }
        AccountStore.User u = AccountStore.addUser(login, password);
        if (u == null) {
            return error(ERR_EXISTS, "user already exists");
        }
        u.email = email == null ? "" : email;
        try {
            u.source = Integer.parseInt(source);
        } catch (NumberFormatException ignored) {
        }
        return ok("registration succeeded");
    }

    /** registration_img: a new image code, drawn as a PNG. */
    private static void image(HttpExchange ex, String login) throws IOException {
        if (empty(login)) {
            byte[] out = error(ERR_PARAM, "phone number is empty").toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            return;
        }
        byte[] png = drawDigits(AccountStore.newImageCode(login));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
    }

    /** 3x5 pixel digits, scaled up, dark on light. */
    private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111" };

    static byte[] drawDigits(String code) throws IOException {
        int scale = 6;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xEEEEEE);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String g = FONT[code.charAt(i) - '0'];
            for (int b = 0; b < 15; b++) {
                if (g.charAt(b) == '1') {
                    int x0 = ((i * 4 + 1) + b % 3) * scale;
                    int y0 = (1 + b / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(x0 + dx, y0 + dy, 0x1A237E);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void flat(String json, Map<String, String> p) {
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject ok(String msg) {
        return error(OK, msg);
    }

    private static JsonObject error(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject with(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) {
            o.add(k, (JsonElement) v);
        } else if (v instanceof Number) {
            o.addProperty(k, (Number) v);
        } else {
            o.addProperty(k, String.valueOf(v));
        }
        return o;
    }
}
