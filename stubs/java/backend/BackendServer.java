// Stand-in for the app's backend: one server for all seven host names, on http port 80 and https port 443.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static final Gson GSON = new Gson();
    private static volatile State state;
    private static HttpServer http;
    private static HttpsServer https;

    /** Binds http :80 and https :443 on the address the host names resolve to, once. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            reset();
            InetAddress addr = InetAddress.getByName("app.shop.example");
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/tls/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpServer h = HttpServer.create(new InetSocketAddress(addr, 80), 0);
            HttpsServer hs = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
            hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{h, hs}) {
                s.createContext("/", BackendServer::handle);
                s.setExecutor(pool);
                s.start();
            }
            http = h;
            https = hs;
            System.out.println("backend listening on " + addr.getHostAddress() + ":80 and :443");
        } catch (Exception e) {
            throw new IllegalStateException("backend start failed", e);
        }
    }

    /** Reseeds the whole state from /backend.json. */
    public static synchronized void reset() {
        state = State.load();
    }

    public static State state() {
        return state;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Prints the code as the SMS gateway stand-in and keeps it. */
    static void sms(State s, String mobile, String type, String code) {
        s.sms.put(mobile, code);
        s.smsType.put(mobile, type);
        System.out.println("SMS " + mobile + " " + code);
    }

    /** A refusal: non-zero error_code with the message shown to the user. */
    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }

    /** A reply body with its content type. */
    static class Body {
        final String type;
        final byte[] bytes;

        Body(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Body json(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("error_msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return new Body("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) {
        try {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            params(p, ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            params(p, new String(buf.toByteArray(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            Body body;
            int status = 200;
            State s = state;
            synchronized (s) {
                try {
                    body = route(s, path, p);
                    if (body == null) {
                        status = 404;
                        body = error(404, "接口不存在");
                    }
                } catch (Refuse r) {
                    body = error(1, r.getMessage());
                }
            }
            ex.getResponseHeaders().set("Content-Type", body.type);
            ex.sendResponseHeaders(status, body.bytes.length == 0 ? -1 : body.bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body.bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] b = error(500, "服务器异常").bytes;
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Body error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", msg);
        o.add("data", null);
        return new Body("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void params(Map<String, String> p, String s) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Matches the last two segments of the path, whatever prefix or host came before them. */
    private static Body route(State s, String path, Map<String, String> p) {
        String lower = path.toLowerCase();
        if (lower.matches(".*\\.(png|jpe?g|gif)$")) {
            return Pages.image(s, path);
        }
        if (lower.endsWith(".apk")) {
            return Pages.apk(s);
        }
        String[] seg = lower.replaceAll("/+$", "").split("/");
        if (seg.length < 2) {
            return null;
        }
        String key = seg[seg.length - 2] + "/" + seg[seg.length - 1];
        Api a = new Api(s, p);
        switch (key) {
            case "users/login": return a.login();
            case "users/registeruser": return a.register();
            case "users/getsmscode": return a.smsCode();
            case "users/getuserinfo": return a.userInfo();
            case "users/updateportrait": return a.portrait();
            case "users/setuserpaypassword": return a.payPassword();
            case "users/findpassword": return a.findPassword();
            case "users/updatenickname": return a.nickName();
            case "users/getrechargemoney": return a.rechargeMoney();
            case "users/getachievement": return a.achievement();
            case "users/getachievementother": return a.achievementOther();
            case "common/getversion": return a.version();
            case "common/getcitylist": return a.cities();
            case "videoroom/liveswitch": return a.liveSwitch();
            case "videoroom/getvideoroomlist": return a.rooms();
            case "videoroom/updatevideobalanceapp": return a.joinRoom();
            case "live/list": return a.liveList();
            case "banner/getbannerlist": return a.banners();
            case "news/getlistapi": return a.news();
            case "notices/noticelist": return a.notices();
            case "products/getseris": return a.series();
            case "products/getlistapi": return a.products();
            case "products/getintegrallistapi": return a.points();
            case "products/getactivitylistapi": return a.sales();
            case "orders/getorderfristlist": return a.orders();
            case "orders/createorder": return a.createOrder();
            case "orders/balancepay": return a.balancePay();
            case "orders/returnorder": return a.returnOrder();
            case "orders/returngoodsorderapi": return a.returnWaybill();
            case "orders/recharge": return a.recharge();
            case "payresult/getorderstatus": return a.orderStatus();
            case "payresult/getrechargeorderstatus": return a.rechargeStatus();
            case "address/getaddresslist": return a.addresses();
            case "address/saveaddress": return a.saveAddress();
            case "address/deleteaddress": return a.deleteAddress();
            case "address/setdefaultaddress": return a.defaultAddress();
            case "stores/getstorelist": return a.storeList();
            case "stores/complaint": return a.complaint();
            case "stores/storeinfo": return Pages.store(s, p);
            case "products/commodityinfo": return Pages.product(s, p);
            case "products/activitydetail": return Pages.sale(s, p);
            case "orders/express": return Pages.express(s, p);
            case "home/appversiontext": return Pages.versionText(s);
            case "home/company": return Pages.company(s);
            case "home/linkus": return Pages.linkUs(s);
            case "home/about": return Pages.about(s);
            default: return null;
        }
    }
}
