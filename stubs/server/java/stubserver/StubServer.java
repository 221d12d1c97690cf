// Stand-in for the app's backend (https://{en|cn}.chemshop.example/Front/...), for the SMS/e-mail
// code gateway, and for the Aliyun OSS bucket "tihondan": a small HTTP server on 127.0.0.1 with
// in-memory state seeded from stubs/server/seed.json.
//
// Use: StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();   or   main [port] (default 8808).
// Seed file: system property "stubserver.seed", default "stubs/server/seed.json" (relative to the
// working directory, the project root). "{base}" in it becomes the base URL.
// Seeded account: mobile 13800000000 (area code 86) or e-mail demo@example.com, password 123456.
// Codes "sent" by PublicApi/sendCode are printed as "[stubserver] code for <account>: <code>" and
// can be read with lastCode(account).
// Paths: POST <base>/Front/<Controller>/<action> (form-urlencoded or multipart; an optional /en or
// /cn prefix is ignored), reply {"status":..,"info":"..","data":..}, status 1 = success; a missing or
// unknown token answers -1 (401 for User/userInfo sent without the "device" field, i.e. by the
// JsonCallback caller). Web pages: Front/PublicApi/doc?id=N, Front/Index/articleInfo?id=,
// Front/Index/messageInfo?id=, Front/Index/itemDetailWeb/item_id/<id>, Front/Pay/paypal.
// OSS: PUT/GET /tihondan/<key> (path style) or Host tihondan.127.0.0.1 (virtual-host style).
// Images: /img/<name>.png (generated). The server never marks an order paid: tests may change
// `state` directly, holding its lock, e.g.
//   synchronized (s.state) { State.find(s.state.orders, "order_id", "7").addProperty("o_status", "200"); }
// Entities are Gson JsonObjects with string fields, as in seed.json (orders: order_id, uid, o_status,
// payment_id, items[]; refunds: rid, order_id, refund_status; users, addresses, cart, favs, ...).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String BUCKET = "tihondan";

    /** One API path's handler; returns the reply's data (never null). */
    interface Handler {
        Object handle(Req r);
    }

    /** A non-success reply. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String info) {
            super(info);
            this.status = status;
        }
    }

    static Fail fail(String info) {
        return new Fail(0, info);
    }

    /** One API request: its form fields and the logged-in user, if any. */
    static final class Req {
        final State st;
        final String path;
        final Map<String, String> params;
        JsonObject user;
        String info = "操作成功";

        Req(State st, String path, Map<String, String> params) {
            this.st = st;
            this.path = path;
            this.params = params;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            String v = p(k);
            if (v.isEmpty()) throw fail(msg);
            return v;
        }

        String uid() {
            return user == null ? "" : J.s(user, "id");
        }
    }

    public final State state;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> authRoutes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer server) {
        this.server = server;
        this.state = new State("http://127.0.0.1:" + server.getAddress().getPort());
        AccountApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            return new StubServer(s);
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot listen on port " + port, e);
        }
    }

    public String baseUrl() {
        return state.base;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last code sent to an account (phone number without area code, or e-mail), or null. */
    public String lastCode(String account) {
        synchronized (state) {
            return state.codes.get(account.trim().toLowerCase());
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("[stubserver] listening at " + s.baseUrl());
    }

    void on(String path, boolean auth, Handler h) {
        routes.put(path, h);
        authRoutes.put(path, auth);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (host.startsWith(BUCKET + ".")) {
                oss(ex, path.substring(1));
                return;
            }
            if (path.startsWith("/" + BUCKET + "/")) {
                oss(ex, path.substring(BUCKET.length() + 2));
                return;
            }
            if (path.startsWith("/en/") || path.startsWith("/cn/")) path = path.substring(3);
            if (path.startsWith("/img/") || path.equals("/Public/tx.png")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("/files/")) {
                send(ex, 200, "application/pdf", ("%PDF-1.4\n% stand-in document " + path + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/Front/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String api = URLDecoder.decode(path.substring(7), "UTF-8");
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String page;
            synchronized (state) {
                page = Pages.page(state, api, params);
            }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.startsWith("multipart/form-data")) parseMultipart(body, ctype, params);
            else parseQuery(new String(body, StandardCharsets.UTF_8), params);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(api(api, params)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one API path and builds the envelope. */
    Map<String, Object> api(String path, Map<String, String> params) {
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (state) {
            Req r = new Req(state, path, params);
            try {
                Handler h = routes.get(path);
                if (h == null) throw new Fail(0, "接口不存在: " + path);
                String uid = state.tokens.get(r.p("token"));
                r.user = uid == null ? null : state.user(uid);
                if (r.user == null && authRoutes.get(path)) {
                    boolean jsonCallback = path.equals("User/userInfo") && !params.containsKey("device");
                    throw new Fail(jsonCallback ? 401 : -1, r.p("token").isEmpty() ? "请先登录" : "登录已过期，请重新登录");
                }
                Object data = h.handle(r);
                reply.put("status", 1);
                reply.put("info", r.info);
                reply.put("data", data == null ? J.m() : data);
            } catch (Fail f) {
                reply.put("status", f.status);
                reply.put("info", f.getMessage());
                reply.put("data", J.m());
            }
        }
        return reply;
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become fields; a file part is stored like an upload and its field holds the URL. */
    private void parseMultipart(byte[] body, String ctype, Map<String, String> into) {
        String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String file = attr(head, "filename");
            if (file == null) {
                into.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String key = "image/form/" + System.currentTimeMillis() + "_" + file;
                synchronized (state) {
                    state.uploads.put(key, new State.Upload(content.getBytes(StandardCharsets.ISO_8859_1), "application/octet-stream"));
                }
                into.put(name, state.base + "/" + BUCKET + "/" + key);
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- OSS bucket

    private void oss(HttpExchange ex, String rawKey) throws IOException {
        String key = URLDecoder.decode(rawKey, "UTF-8");
        String method = ex.getRequestMethod();
        ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        // Any PUT or POST stores the raw body under the key without checking an Authorization
        // header or signature. Real OSS verifies request signatures unless the bucket allows
        // public writes, and it uses POST for form and append uploads, not for plain raw-body
        // writes.
        if (method.equals("PUT") || method.equals("POST")) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            synchronized (state) {
                state.uploads.put(key, new State.Upload(body, type == null ? "application/octet-stream" : type));
            }
            System.out.println("[stubserver] stored upload " + key + " (" + body.length + " bytes)");
            ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
            send(ex, 200, null, new byte[0]);
            return;
        }
        // Every other method, DELETE included, falls through to this read path and returns the
        // stored object, whereas OSS removes the object on DELETE.
        State.Upload u;
        synchronized (state) {
            u = state.uploads.get(key);
        }
        if (u == null) {
            // This 404 body holds only Code and Key; OSS error replies also carry Message,
            // RequestId and HostId.
            send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Key>" + J.esc(key) + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().add("ETag", "\"" + md5(u.bytes) + "\"");
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().add("Content-Type", u.contentType);
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        send(ex, 200, u.contentType, u.bytes);
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /** CRC-64/ECMA-182 as OSS reports it (reflected, init and xor-out all ones). */
    static long crc64(byte[] b) {
        long crc = -1L;
        for (byte x : b) {
            crc ^= (x & 0xFF);
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    // ---------------------------------------------------------------- images and plumbing

    private byte[] image(String path) throws IOException {
        synchronized (images) {
            byte[] b = images.get(path);
            if (b != null) return b;
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int h = path.hashCode();
            g.setColor(new Color(120 + (h & 0x7F), 120 + ((h >> 8) & 0x7F), 120 + ((h >> 16) & 0x7F)));
            g.fillRect(0, 0, 240, 240);
            g.setColor(Color.WHITE);
            g.fillOval(70, 70, 100, 100);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(path, out.toByteArray());
            return out.toByteArray();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }
}
