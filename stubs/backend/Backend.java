// Stands in for the app's HTTP backend (UrlConfig.IP + API + path) and its MQTT push broker, on loopback.
package backend;

import com.example.playwithme.config.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Backend {

    public interface Handler {
        /** Returns the answer's "message"; throws Fail for a failed answer. Runs holding the Store lock. */
        Object handle(Req r) throws Exception;
    }

    /** A failed answer: success false, description = text, message = text only where the caller reads it as text. */
    public static class Fail extends RuntimeException {
        final int status;
        final Object message;

        Fail(int status, String text, Object message) {
            super(text);
            this.status = status;
            this.message = message;
        }
    }

    public static Fail fail(String text) {
        return new Fail(0, text, null);
    }

    public static Fail failText(String text) {
        return new Fail(0, text, text);
    }

    /** One page of a list: {page: {pageNo, nextPage, hasNext}, results}; pages count from 1, none given = 1. */
    static JsonObject page(List<?> all, Req r, int size) {
        int no = r.p("page") == null ? 1 : Math.max(1, (int) number(r.p("page")));
        int from = Math.min(all.size(), (no - 1) * size), to = Math.min(all.size(), from + size);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("nextPage", no + 1);
        page.addProperty("hasNext", to < all.size());
        JsonObject o = new JsonObject();
        o.add("page", page);
        o.add("results", gson.toJsonTree(all.subList(from, to)));
        return o;
    }

    static JsonObject results(Object list) {
        JsonObject o = new JsonObject();
        o.add("results", gson.toJsonTree(list));
        return o;
    }

    static JsonObject item(Object item) {
        JsonObject o = new JsonObject();
        o.add("item", gson.toJsonTree(item));
        return o;
    }

    /** modle.OrginalUrl / PhotoDisplay of a saved upload */
    static JsonObject url(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("orginalUrl", path);
        return o;
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw fail("参数不正确");
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An answer sent as it is, without the envelope, for callers that read its top level. */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    public static class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Req {
        public final HttpExchange ex;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, Upload> files = new HashMap<String, Upload>();
        /** what follows a route ending in "/" (ids appended to the path) */
        public String tail = "";

        Req(HttpExchange ex) {
            this.ex = ex;
        }

        /** The first of these params that is given, trimmed; null if none. */
        public String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && v.trim().length() > 0) {
                    return v.trim();
                }
            }
            return null;
        }

        public String cookie() {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all != null) {
                for (String line : all) {
                    for (String c : line.split(";")) {
                        String[] kv = c.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals(COOKIE)) {
                            return kv[1];
                        }
                    }
                }
            }
            return null;
        }

        /** The logged-in member; status -3 when the request carries no session. */
        public Store.Account user() {
            Store.Account a = Store.session(cookie());
            if (a == null) {
                throw new Fail(-3, "请先登录", null);
            }
            return a;
        }

        /** Saves the file sent under this name and returns its server path; fails when none came. */
        public String save(String name) throws Exception {
            Upload u = files.get(name);
            if (u == null || u.data.length == 0) {
                throw fail("没有收到图片");
            }
            return Store.save(u.fileName, u.data);
        }

        void setCookie(String token) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        }
    }

    static final String COOKIE = "JSESSIONID";
    static final Gson gson = new Gson();
    static final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private static HttpServer http;
    private static Server broker;
    private static int mqttPort;

    static {
        Member.routes();
        Venue.routes();
        Fun.routes();
        Centre.routes();
        Chat.routes();
    }

    /** UrlConfig paths (with API) answered as by a broken server: an HTML page under status 200. Only tests add them. */
    public static final Set<String> errorPages = new HashSet<String>();

    /** Adds the handler of a UrlConfig path. */
    static void on(String path, Handler h) {
        routes.put(UrlConfig.API + path, h);
    }

    /** Starts the server (port 0 = a free one) and the broker; returns the HTTP port. */
    public static synchronized int start(int port) throws Exception {
        stop();
        Store.reset();
        Venue.reset();
        Fun.reset();
        Centre.reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", Backend::serve);
        http.start();
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        mqttPort = s.getLocalPort();
        s.close();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
        Chat.watch(broker);
        return port();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    public static int port() {
        return http.getAddress().getPort();
    }

    public static int mqttPort() {
        return mqttPort;
    }

    /** Sends a push message to the subscribers of a topic. */
    public static void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "backend");
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend http://127.0.0.1:" + port + " mqtt 127.0.0.1:" + mqttPort);
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(UrlConfig.DOWN_PHOTO + "/")) {
                serveFile(ex, path.substring(UrlConfig.DOWN_PHOTO.length() + 1));
                return;
            }
            if (errorPages.contains(path)) {
                send(ex, 200, "text/html", "<html><body>500 Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            Handler h = routes.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                        h = e.getValue();
                        r.tail = path.substring(e.getKey().length());
                        break;
                    }
                }
            }
            if (h == null) {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            parse(r);
            JsonObject o = new JsonObject();
            try {
                Object message;
                synchronized (Store.class) {
                    message = h.handle(r);
                }
                if (message instanceof Raw) {
                    send(ex, 200, "application/json;charset=UTF-8",
                            gson.toJson(((Raw) message).body).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                o.addProperty("status", 1);
                o.addProperty("description", "操作成功");
                o.addProperty("success", true);
                o.add("message", gson.toJsonTree(message));
            } catch (Fail f) {
                o.addProperty("status", f.status);
                o.addProperty("description", f.getMessage());
                o.addProperty("success", false);
                o.add("message", gson.toJsonTree(f.message));
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** Uploads from the temp dir; seed art ("seed/...") is drawn as a plain coloured square. */
    private static void serveFile(HttpExchange ex, String name) throws Exception {
        File f = new File(Store.uploads, name);
        if (!name.contains("..") && f.isFile()) {
            send(ex, 200, "image/" + (name.endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(f.toPath()));
        } else if (name.startsWith("seed/")) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        // no kept-alive connections: the server closes idle ones, and the app's client would reuse them stale
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query params, then a form or multipart body. */
    private static void parse(Req r) throws Exception {
        form(r.ex.getRequestURI().getRawQuery(), r.params);
        InputStream in = r.ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        byte[] body = buf.toByteArray();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    private static void form(String s, Map<String, String> into) throws Exception {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].length() > 0) {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, delim, 0);
        while (i >= 0) {
            int start = i + delim.length + 2;
            int next = indexOf(b, delim, start);
            int head = indexOf(b, gap, start);
            if (next < 0 || head < 0 || head > next) {
                return;
            }
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, next - 2);
            Matcher name = NAME.matcher(h);
            Matcher file = FILE.matcher(h);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), new Upload(file.group(1), data));
                } else {
                    r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
