// Stand-in for the app's backend and its OSS bucket: one small HTTP(S) server on 127.0.0.1:80 and :443
// that answers every host name the app's code calls (the request path decides) with real in-memory state
// seeded from stubs/server/seed.json, and stores the objects the OSS SDK puts into the "mamaquan" bucket.
//
// Conventions: params come from the query and the body (form or multipart). "auth" below: the call sends
// uid and auth, which must match a logged-in user's token, else {"status":0,"msg":"请先登录"} (any call that
// sends an auth param is checked). "page": 10 rows a page (no page param: all rows), an empty page is
// {"status":0,"msg":...}. A refusal is {"status":0 (or the int named),"msg":...}. Paths match case-insensitively.
// While the system property stubserver.down is "true" (a test sets it; reset() clears it), every request is
// answered 503, as a failing network or server would be.
// The seed is read from -Dstubserver.seed (default stubs/server/seed.json, relative to the working directory).
// Seed accounts (password 123456 each; uid/auth): xiaomei 1001/t1001a7c3 verified, has a shop; tiantian
// 1002/t1002b5e1 verified, no shop; lele 1003/t1003c9d4 verified, application pending; doudou 1004/t1004d2f8
// not verified; zhangys 1005/t1005e6a2 (the expert 张医生).
//
// POST /api/login             username,password -> {status,msg,result:{uid,auth,nickname}}
// POST /api/reg               username,password[,nickname] -> same as login; creates the user
// POST /api/home              lat,log -> {status,side:[{photo,goIdUrl,types}],announcement:[{title}],
//                             menu:[{title,cover,model}],forum:[forum row] (newest 5),article:[article row] (newest 5)}
// POST /api/qiandao           auth -> {status,msg}; one check-in per user and day (jifen +5)
// POST /api/view_user_info    uid -> {status,result:{uid,username,nickname,thumb,jingyan,dengji,jifen,price,renzheng}}
// POST /api/check_business    auth -> status 1 has a shop, 2 none, 3 application waiting review, 0 not verified
// POST /api/get_tags          -> top-level array [{id,name}]
// POST /api/check_user_dongtai auth -> status 1, or 0 when the user posted 3 dongtai today
// POST /api/add_dongtai_comment auth,id,pid,info -> {status,msg,id}
// POST /api/upphotos          multipart f_file[] (+uid,auth) -> {status,msg,result:"url,url"}; GET /uploads/<name>
// POST /dongtai/home          page,tag[,uid],lat,log -> page of dongtai rows, top ones first
//                             dongtai row: {id,uid,nickname,avatar,info,tags,juli,city,address,shijian,zan,comment,
//                             top,toptime,thumb:[url],photo:[url]}
// POST /dongtai/add           auth,info,tags,photo(",key,key" of OSS objects),lat,log,city,address -> {status,msg,id}
// POST /dongtai/view          id,page -> {status,zhuti:dongtai row,reply:{status,result:[{id,uid,pid,nickname,avatar,info,shijian}]}}
// POST /dongtai/zan_dongtai   auth,id -> {status,msg,zan}; each user counts once
// POST /dongtai/my            auth,page -> page of the user's dongtai rows
// POST /dongtai/del           auth,id -> {status,msg}; only the owner's post
// POST /expert/asklist        id(expert),page -> page of {id,uid,nickname,avatar,info,reply,shijian} (questions, newest first)
// POST /expert/viewask        id(ask) -> {status,result:[the ask, then its follow-ups: {id,nickname,info,reply,shijian}]}
// POST /expert/askreply       auth,id(ask),info -> {status,msg}; adds a follow-up to that ask
// POST /notice/getlist        auth -> {status,result:[{id,nickname,avatar,goid,info,shijian,type,status}]} or 0 没有通知
// POST /notice/chuli          type,id -> {status,msg}; marks the notice handled (status "1")
// POST /forum/home            type("hot" by hits, else newest),quan_id(""/"0" all),page -> page of forum rows
//                             forum row: {id,uid,nickname,avatar,dengji,title,info,shijian,comments,hits,city,quan_id}
// POST /forum/view            id -> {status,result:forum row+{content,quan,product_id,productinfo:{id,title,price,cover},
//                             photo:[{photo,thumb}]}}; counts a hit
// POST /forum/getreply        id,page -> page of {id,forum_id,pid,uid,nickname,avatar,dengji,content,shijian,reply_user,reply_info}
// POST /forum/reply           auth,forum_id,content[,pid] -> {status,msg,id}
// POST /product/my            auth,page -> page of {id,title,cover,price,stock,sells}
// POST /service/getcate       -> {status,cate:[{id,name}]}
// POST /service/add           auth,cid,name,phone,photo,title,info,city,district,address,lat,lng -> {status,msg}; pending shop
// POST /article/getlist       cid(""/"0" all),page -> page of {id,cid,title,remark,cover,shijian,type}
// PUT/GET http://mamaquan.oss.momcircle.example/<key> (or host oss.momcircle.example): the bucket's objects
// GET <any image URL of the seed>: a placeholder, a small PNG of one solid colour, its own for each image
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final int PAGE = 10;
    static final String OSS_URL = "http://mamaquan.oss.momcircle.example/";
    private static final String RESET_KEY = "stubserver.reset";

    interface Api {
        Object call(Http.Req r) throws Exception;
    }

    /** A refusal: answered as {"status":status,"msg":msg}. */
    static final class No extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        No(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final Map<String, Api> ROUTES = new HashMap<String, Api>();

    static {
        ROUTES.put("/api/login", StubServer::login);
        ROUTES.put("/api/reg", StubServer::reg);
        ROUTES.put("/api/home", StubServer::home);
        ROUTES.put("/api/qiandao", StubServer::qiandao);
        ROUTES.put("/api/view_user_info", StubServer::viewUserInfo);
        ROUTES.put("/api/check_business", StubServer::checkBusiness);
        ROUTES.put("/api/get_tags", StubServer::getTags);
        ROUTES.put("/api/check_user_dongtai", StubServer::checkUserDongtai);
        ROUTES.put("/api/add_dongtai_comment", StubServer::addDongtaiComment);
        ROUTES.put("/api/upphotos", StubServer::upphotos);
        ROUTES.put("/dongtai/home", StubServer::dongtaiHome);
        ROUTES.put("/dongtai/add", StubServer::dongtaiAdd);
        ROUTES.put("/dongtai/view", StubServer::dongtaiView);
        ROUTES.put("/dongtai/zan_dongtai", StubServer::zanDongtai);
        ROUTES.put("/dongtai/my", StubServer::dongtaiMy);
        ROUTES.put("/dongtai/del", StubServer::dongtaiDel);
        ROUTES.put("/expert/asklist", StubServer::askList);
        ROUTES.put("/expert/viewask", StubServer::viewAsk);
        ROUTES.put("/expert/askreply", StubServer::askReply);
        ROUTES.put("/notice/getlist", StubServer::noticeList);
        ROUTES.put("/notice/chuli", StubServer::noticeChuli);
        ROUTES.put("/forum/home", StubServer::forumHome);
        ROUTES.put("/forum/view", StubServer::forumView);
        ROUTES.put("/forum/getreply", StubServer::forumGetReply);
        ROUTES.put("/forum/reply", StubServer::forumReply);
        ROUTES.put("/product/my", StubServer::productMy);
        ROUTES.put("/service/getcate", StubServer::serviceGetcate);
        ROUTES.put("/service/add", StubServer::serviceAdd);
        ROUTES.put("/article/getlist", StubServer::articleList);
        HomePaths.register(ROUTES);
        AddressPaths.register(ROUTES);
        ForumPaths.register(ROUTES);
        FindPaths.register(ROUTES);
        UserPaths.register(ROUTES);
    }

    // ---- state ----

    private static final Object LOCK = new Object();
    private static Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
    private static Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private static Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private static Map<String, Integer> issued = new HashMap<String, Integer>();
    /** The image URLs of the seed, then those asked for on the assets host, without their scheme ("host/path"), in the order they first appear. */
    private static List<String> images = new ArrayList<String>();

    private StubServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stub server listening on 127.0.0.1:80 and :443");
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }

    /** Starts the servers once per JVM, whichever class loader asks first. */
    public static void ensureStarted() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RESET_KEY) != null) {
                return;
            }
            // Started from a daemon thread: the servers' dispatcher threads inherit that and never keep
            // the JVM alive.
            final Exception[] failure = new Exception[1];
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        start();
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            }, "stubserver-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw new IllegalStateException("stub server did not start", failure[0]);
            }
            System.getProperties().put(RESET_KEY, new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }
    }

    private static void start() throws Exception {
        load();
        ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        };
        String ip = System.getProperty("stubserver.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    /** Gives the running server a fresh seeded state. */
    public static void reset() {
        ensureStarted();
        System.clearProperty("stubserver.down");
        ((Runnable) System.getProperties().get(RESET_KEY)).run();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
        try {
            ks.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the providers, and the JDK's TLS cannot set up its EC
        // groups through it: they are set up once, here, with the JDK's own providers.
        Provider first = Security.getProviders()[0];
        if (first.getName().equals("Conscrypt")) {
            Security.removeProvider(first.getName());
            try {
                ctx.createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }
        return ctx;
    }

    private static void load() {
        synchronized (LOCK) {
            try {
                File f = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
                InputStream in = new FileInputStream(f);
                String text;
                try {
                    text = new String(Http.readAll(in), StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
                JSONObject seed = new JSONObject(text);
                List<String> seedImages = new ArrayList<String>();
                Matcher m = Pattern.compile("\"https?://([^\"]+\\.(?:jpg|png))\"").matcher(text);
                while (m.find()) {
                    if (!seedImages.contains(m.group(1))) {
                        seedImages.add(m.group(1));
                    }
                }
                Map<String, List<JSONObject>> fresh = new HashMap<String, List<JSONObject>>();
                Iterator<String> keys = seed.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    JSONArray rows = seed.getJSONArray(k);
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    for (int i = 0; i < rows.length(); i++) {
                        list.add(rows.getJSONObject(i));
                    }
                    fresh.put(k, list);
                }
                db = fresh;
                objects = new HashMap<String, byte[]>();
                uploads = new HashMap<String, byte[]>();
                issued = new HashMap<String, Integer>();
                images = seedImages;
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the seed data", e);
            }
        }
    }

    private static void serve(HttpExchange ex) {
        try {
            Http.Req r = Http.read(ex);
            if (Boolean.getBoolean("stubserver.down")) {
                Http.send(ex, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            synchronized (LOCK) {
                if (r.host.equals("oss.momcircle.example") || r.host.endsWith(".oss.momcircle.example")) {
                    Http.oss(ex, r, objects);
                    return;
                }
                if (r.path.startsWith("/uploads/") && uploads.containsKey(r.path)) {
                    Http.send(ex, 200, Http.contentType(r.path), uploads.get(r.path), null);
                    return;
                }
                int image = images.indexOf(r.host + r.path);
                if (image < 0 && r.host.equals("assets.momcircle.example") && r.path.matches(".+\\.(jpg|png)")) {
                    images.add(r.host + r.path);
                    image = images.size() - 1;
                }
                if (image >= 0) {
                    Http.send(ex, 200, "image/png", placeholder(image), null);
                    return;
                }
                String path = r.path.toLowerCase();
                if (path.length() > 1 && path.endsWith("/")) {
                    path = path.substring(0, path.length() - 1);
                }
                Api api = ROUTES.get(path);
                if (api == null) {
                    Http.send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                Object answer;
                try {
                    if (r.has("auth")) {
                        user(r);
                    }
                    answer = api.call(r);
                } catch (No no) {
                    answer = new JSONObject().put("status", no.status).put("msg", no.getMessage());
                }
                Http.json(ex, answer);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Http.send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8), null);
            } catch (Exception ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    /** A 48x48 PNG of one solid colour; the golden-ratio step of the hue keeps each image's colour apart. */
    private static byte[] placeholder(int image) throws Exception {
        BufferedImage png = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(image * 0.618034f % 1, 0.45f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                png.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(png, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    static List<JSONObject> rows(String table) {
        List<JSONObject> list = db.get(table);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            db.put(table, list);
        }
        return list;
    }

    static List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : rows(table)) {
            if (o.optString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject find(String table, String key, String value) {
        List<JSONObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static JSONObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** A new id for the table: above every id it holds and every id given out since the last reset. */
    static String nextId(String table, String key) {
        int max = issued.containsKey(table) ? issued.get(table) : 0;
        for (JSONObject o : rows(table)) {
            max = Math.max(max, Integer.parseInt(o.optString(key, "0")));
        }
        issued.put(table, max + 1);
        return String.valueOf(max + 1);
    }

    static List<JSONObject> newestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id"));
            }
        });
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("msg", msg);
    }

    static No no(String msg) {
        return new No(0, msg);
    }

    interface Shape {
        JSONObject of(JSONObject row) throws JSONException;
    }

    /** One page of rows (all rows when no page is sent), each through shape; an empty page is a refusal. */
    static JSONObject page(List<JSONObject> list, Http.Req r, Shape shape, String emptyMsg) throws JSONException {
        int from = 0;
        int to = list.size();
        if (!r.p("page").isEmpty()) {
            int page = Math.max(1, Integer.parseInt(r.p("page")));
            from = Math.min(list.size(), (page - 1) * PAGE);
            to = Math.min(list.size(), from + PAGE);
        }
        if (from >= to) {
            throw no(emptyMsg);
        }
        JSONArray result = new JSONArray();
        for (JSONObject o : list.subList(from, to)) {
            result.put(shape.of(o));
        }
        return new JSONObject().put("status", 1).put("result", result);
    }

    /** The user whose uid and auth the call sends; refused when they do not match. */
    static JSONObject user(Http.Req r) {
        JSONObject u = find("users", "uid", r.p("uid"));
        if (u == null || r.p("auth").isEmpty() || !r.p("auth").equals(u.optString("auth"))) {
            throw no("请先登录");
        }
        return u;
    }

    static JSONObject userById(String uid) {
        JSONObject u = find("users", "uid", uid);
        return u != null ? u : new JSONObject();
    }

    /** Puts the author's nickname, avatar and level into a row. */
    static JSONObject author(JSONObject row, String uid) throws JSONException {
        JSONObject u = userById(uid);
        return row.put("uid", uid).put("nickname", u.optString("nickname")).put("avatar", u.optString("thumb"))
                .put("dengji", u.optString("dengji", "1"));
    }

    static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, from.opt(k) == null ? "" : from.opt(k));
        }
        return o;
    }

    static JSONObject result(Object result) throws JSONException {
        return new JSONObject().put("status", 1).put("result", result);
    }

    // ---- users ----

    static Object login(Http.Req r) throws JSONException {
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) {
            throw no("请输入用户名和密码");
        }
        JSONObject u = find("users", "username", r.p("username"));
        if (u == null || !u.optString("password").equals(r.p("password"))) {
            throw no("用户名或密码错误");
        }
        if (u.optString("auth").isEmpty()) {
            u.put("auth", UUID.randomUUID().toString().replace("-", ""));
        }
        return ok("登录成功").put("result", copy(u, "uid", "auth", "nickname"));
    }

    static Object reg(Http.Req r) throws JSONException {
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) {
            throw no("请输入用户名和密码");
        }
        if (find("users", "username", r.p("username")) != null) {
            throw no("该用户名已被注册");
        }
        String nickname = r.p("nickname").isEmpty() ? r.p("username") : r.p("nickname");
        JSONObject u = new JSONObject().put("uid", nextId("users", "uid")).put("username", r.p("username"))
                .put("password", r.p("password")).put("auth", UUID.randomUUID().toString().replace("-", ""))
                .put("nickname", nickname).put("thumb", "http://assets.momcircle.example/avatar/default.jpg")
                .put("jingyan", "0").put("dengji", "1").put("jifen", "0").put("price", "0.00").put("renzheng", "0")
                .put("city", "");
        rows("users").add(u);
        return ok("注册成功").put("result", copy(u, "uid", "auth", "nickname"));
    }

    static Object viewUserInfo(Http.Req r) throws JSONException {
        JSONObject u = find("users", "uid", r.p("uid"));
        if (u == null) {
            throw no("用户不存在");
        }
        return result(copy(u, "uid", "username", "nickname", "thumb", "jingyan", "dengji", "jifen", "price", "renzheng"));
    }

    static Object qiandao(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        for (JSONObject q : where("qiandao", "uid", u.optString("uid"))) {
            if (q.optString("day").equals(today())) {
                throw no("今天已经签到过了，明天再来吧");
            }
        }
        rows("qiandao").add(new JSONObject().put("uid", u.optString("uid")).put("day", today()));
        u.put("jifen", String.valueOf(Integer.parseInt(u.optString("jifen", "0")) + 5));
        return ok("签到成功，积分+5");
    }

    static Object checkBusiness(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        if (!"1".equals(u.optString("renzheng"))) {
            throw no("请先认证账户");
        }
        JSONObject shop = find("shops", "uid", u.optString("uid"));
        if (shop != null && "1".equals(shop.optString("status"))) {
            return ok("您已开通商户");
        }
        if (shop != null) {
            throw new No(3, "您的入驻申请正在审核中，请耐心等待");
        }
        return new JSONObject().put("status", 2).put("msg", "您还没有开通商户");
    }

    // ---- home ----

    static Object home(Http.Req r) throws JSONException {
        JSONArray forum = new JSONArray();
        for (JSONObject f : newestFirst(new ArrayList<JSONObject>(rows("forum")))) {
            if (forum.length() < 5) {
                forum.put(forumRow(f));
            }
        }
        JSONArray article = new JSONArray();
        for (JSONObject a : newestFirst(new ArrayList<JSONObject>(rows("articles")))) {
            if (article.length() < 5) {
                article.put(articleRow(a));
            }
        }
        return new JSONObject().put("status", 1).put("side", new JSONArray(rows("side")))
                .put("announcement", new JSONArray(rows("announcement"))).put("menu", new JSONArray(rows("menu")))
                .put("forum", forum).put("article", article);
    }

    static Object articleList(Http.Req r) throws JSONException {
        List<JSONObject> list = rows("articles");
        if (!r.p("cid").isEmpty() && !r.p("cid").equals("0")) {
            list = where("articles", "cid", r.p("cid"));
        }
        return page(newestFirst(new ArrayList<JSONObject>(list)), r, new Shape() {
            @Override
            public JSONObject of(JSONObject a) throws JSONException {
                return articleRow(a);
            }
        }, "内容加载完了");
    }

    static JSONObject articleRow(JSONObject a) throws JSONException {
        return copy(a, "id", "cid", "title", "remark", "cover", "shijian", "type");
    }

    // ---- dongtai (weishang posts) ----

    static Object getTags(Http.Req r) {
        return new JSONArray(rows("tags"));
    }

    static int postedToday(String uid) {
        int n = 0;
        for (JSONObject d : where("dongtai", "uid", uid)) {
            if (d.optString("shijian").startsWith(today())) {
                n++;
            }
        }
        return n;
    }

    static Object checkUserDongtai(Http.Req r) throws JSONException {
        if (postedToday(user(r).optString("uid")) >= 3) {
            throw no("每天最多发布3条微商动态，明天再来吧");
        }
        return ok("可以发布");
    }

    static boolean isTop(JSONObject d) {
        return d.optString("toptime").compareTo(now()) > 0;
    }

    static JSONObject dongtaiRow(JSONObject d, Http.Req r) throws JSONException {
        JSONObject o = author(copy(d, "id", "info", "tags", "city", "address", "shijian", "thumb", "photo"), d.optString("uid"));
        o.put("zan", String.valueOf(d.getJSONArray("zan").length()));
        o.put("comment", String.valueOf(where("dongtai_comment", "dongtai_id", d.optString("id")).size()));
        o.put("top", isTop(d) ? "1" : "0");
        o.put("toptime", isTop(d) ? "置顶至 " + d.optString("toptime") : "未置顶");
        o.put("juli", juli(d, r));
        return o;
    }

    /** Distance from the caller's lat/log to the post, or the post's city when either is unknown. */
    static String juli(JSONObject d, Http.Req r) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.p("lat")));
            double lo1 = Math.toRadians(Double.parseDouble(r.p("log")));
            double la2 = Math.toRadians(Double.parseDouble(d.optString("lat")));
            double lo2 = Math.toRadians(Double.parseDouble(d.optString("lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            double km = 2 * 6371 * Math.asin(Math.sqrt(h));
            return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
        } catch (NumberFormatException e) {
            return d.optString("city");
        }
    }

    static Object dongtaiHome(Http.Req r) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String tag = r.p("tag").equals("全部") ? "" : r.p("tag");
        for (JSONObject d : rows("dongtai")) {
            boolean tagOk = tag.isEmpty() || ("," + d.optString("tags") + ",").contains("," + tag + ",");
            if (tagOk && (r.p("uid").isEmpty() || d.optString("uid").equals(r.p("uid")))) {
                list.add(d);
            }
        }
        newestFirst(list);
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (JSONObject d : list) {
            if (isTop(d)) {
                top.add(d);
            }
        }
        list.removeAll(top);
        list.addAll(0, top);
        return page(list, r, dongtaiShape(r), "内容加载完了");
    }

    static Shape dongtaiShape(final Http.Req r) {
        return new Shape() {
            @Override
            public JSONObject of(JSONObject d) throws JSONException {
                return dongtaiRow(d, r);
            }
        };
    }

    static Object dongtaiAdd(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        if (r.p("info").length() < 5) {
            throw no("动态内容不少于5个字符");
        }
        if (r.p("tags").isEmpty()) {
            throw no("请选择标签");
        }
        if (postedToday(u.optString("uid")) >= 3) {
            throw no("每天最多发布3条微商动态，明天再来吧");
        }
        JSONArray photos = new JSONArray();
        for (String key : r.p("photo").split(",")) {
            if (!key.trim().isEmpty()) {
                photos.put(key.startsWith("http") ? key : OSS_URL + (key.startsWith("/") ? key.substring(1) : key));
            }
        }
        String id = nextId("dongtai", "id");
        rows("dongtai").add(new JSONObject().put("id", id).put("uid", u.optString("uid")).put("info", r.p("info"))
                .put("tags", r.p("tags")).put("photo", photos).put("thumb", photos).put("lat", r.p("lat"))
                .put("lng", r.p("log")).put("city", r.p("city").isEmpty() ? u.optString("city") : r.p("city"))
                .put("address", r.p("address")).put("toptime", "").put("zan", new JSONArray()).put("shijian", now()));
        return ok("发布成功").put("id", id);
    }

    static JSONObject dongtai(String id) {
        JSONObject d = byId("dongtai", id);
        if (d == null) {
            throw no("动态不存在或已删除");
        }
        return d;
    }

    static Object dongtaiView(Http.Req r) throws JSONException {
        JSONObject d = byId("dongtai", r.p("id"));
        if (d == null) {
            String msg = "动态不存在或已删除";
            return new JSONObject().put("status", 0).put("msg", msg)
                    .put("reply", new JSONObject().put("status", 0).put("msg", msg));
        }
        JSONObject reply;
        try {
            reply = page(newestFirst(where("dongtai_comment", "dongtai_id", d.optString("id"))), r, new Shape() {
                @Override
                public JSONObject of(JSONObject c) throws JSONException {
                    return author(copy(c, "id", "pid", "info", "shijian"), c.optString("uid"));
                }
            }, "还没有评论");
        } catch (No none) {
            reply = new JSONObject().put("status", 0).put("msg", none.getMessage());
        }
        return new JSONObject().put("status", 1).put("zhuti", dongtaiRow(d, r)).put("reply", reply);
    }

    static Object zanDongtai(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONArray zan = dongtai(r.p("id")).getJSONArray("zan");
        for (int i = 0; i < zan.length(); i++) {
            if (zan.getString(i).equals(u.optString("uid"))) {
                throw no("您已经点过赞了");
            }
        }
        zan.put(u.optString("uid"));
        return ok("点赞成功").put("zan", String.valueOf(zan.length()));
    }

    static Object addDongtaiComment(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONObject d = dongtai(r.p("id"));
        if (r.p("info").trim().isEmpty()) {
            throw no("请输入评论内容");
        }
        String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
        if (!pid.equals("0") && byId("dongtai_comment", pid) == null) {
            throw no("回复的评论不存在");
        }
        String id = nextId("dongtai_comment", "id");
        rows("dongtai_comment").add(new JSONObject().put("id", id).put("dongtai_id", d.optString("id"))
                .put("uid", u.optString("uid")).put("pid", pid).put("info", r.p("info")).put("shijian", now()));
        return ok("评论成功").put("id", id);
    }

    static Object dongtaiMy(Http.Req r) throws JSONException {
        return page(newestFirst(where("dongtai", "uid", user(r).optString("uid"))), r, dongtaiShape(r), "您还没有发布过动态");
    }

    static Object dongtaiDel(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONObject d = dongtai(r.p("id"));
        if (!d.optString("uid").equals(u.optString("uid"))) {
            throw no("只能删除自己发布的动态");
        }
        rows("dongtai").remove(d);
        rows("dongtai_comment").removeAll(where("dongtai_comment", "dongtai_id", d.optString("id")));
        return ok("删除成功");
    }

    // ---- experts ----

    static Shape askShape() {
        return new Shape() {
            @Override
            public JSONObject of(JSONObject a) throws JSONException {
                return author(copy(a, "id", "info", "reply", "shijian"), a.optString("uid"));
            }
        };
    }

    static Object askList(Http.Req r) throws JSONException {
        if (byId("experts", r.p("id")) == null) {
            throw no("专家不存在");
        }
        List<JSONObject> asks = new ArrayList<JSONObject>();
        for (JSONObject a : where("asks", "expert_id", r.p("id"))) {
            if (a.optString("pid").equals("0")) {
                asks.add(a);
            }
        }
        return page(newestFirst(asks), r, askShape(), r.p("page").equals("1") ? "还没有人咨询" : "没有更多咨询了");
    }

    static Object viewAsk(Http.Req r) throws JSONException {
        JSONObject ask = byId("asks", r.p("id"));
        if (ask == null) {
            throw no("咨询不存在");
        }
        List<JSONObject> thread = where("asks", "pid", ask.optString("id"));
        Collections.reverse(newestFirst(thread));
        thread.add(0, ask);
        return page(thread, r, askShape(), "咨询不存在");
    }

    static Object askReply(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONObject ask = byId("asks", r.p("id"));
        if (ask == null) {
            throw no("咨询不存在");
        }
        if (r.p("info").trim().length() < 4) {
            throw no("咨询内容不少于4个字符");
        }
        rows("asks").add(new JSONObject().put("id", nextId("asks", "id")).put("expert_id", ask.optString("expert_id"))
                .put("pid", ask.optString("id")).put("uid", u.optString("uid")).put("info", r.p("info"))
                .put("reply", "").put("shijian", now()));
        return ok("发布成功");
    }

    // ---- notices ----

    static Object noticeList(Http.Req r) throws JSONException {
        return page(newestFirst(where("notices", "uid", user(r).optString("uid"))), r, new Shape() {
            @Override
            public JSONObject of(JSONObject n) throws JSONException {
                JSONObject from = userById(n.optString("from_uid"));
                return copy(n, "id", "goid", "info", "shijian", "type", "status")
                        .put("nickname", from.optString("nickname")).put("avatar", from.optString("thumb"));
            }
        }, "没有通知");
    }

    static Object noticeChuli(Http.Req r) throws JSONException {
        JSONObject n = byId("notices", r.p("id"));
        if (n == null || !n.optString("type").equals(r.p("type"))) {
            throw no("通知不存在");
        }
        if (n.optString("status").equals("1")) {
            throw no("该通知已经处理过了");
        }
        n.put("status", "1");
        return ok("已同意");
    }

    // ---- forum ----

    static JSONObject forumRow(JSONObject f) throws JSONException {
        JSONObject o = author(copy(f, "id", "title", "shijian", "hits", "city", "quan_id"), f.optString("uid"));
        String content = f.optString("content");
        o.put("info", content.length() > 40 ? content.substring(0, 40) + "…" : content);
        return o.put("comments", String.valueOf(where("forum_reply", "forum_id", f.optString("id")).size()));
    }

    static Object forumHome(Http.Req r) throws JSONException {
        String quan = r.p("quan_id");
        List<JSONObject> list = quan.isEmpty() || quan.equals("0") ? new ArrayList<JSONObject>(rows("forum"))
                : where("forum", "quan_id", quan);
        newestFirst(list);
        if (r.p("type").equals("hot")) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.parseInt(b.optString("hits")) - Integer.parseInt(a.optString("hits"));
                }
            });
        }
        return page(list, r, new Shape() {
            @Override
            public JSONObject of(JSONObject f) throws JSONException {
                return forumRow(f);
            }
        }, "没有更多帖子了");
    }

    static JSONObject forum(String id) {
        JSONObject f = byId("forum", id);
        if (f == null) {
            throw no("帖子不存在或已删除");
        }
        return f;
    }

    static Object forumView(Http.Req r) throws JSONException {
        JSONObject f = forum(r.p("id"));
        f.put("hits", String.valueOf(Integer.parseInt(f.optString("hits", "0")) + 1));
        JSONObject o = forumRow(f).put("content", f.optString("content"));
        JSONObject quan = byId("quan", f.optString("quan_id"));
        o.put("quan", quan == null ? "" : quan.optString("name"));
        JSONObject product = byId("products", f.optString("product_id"));
        o.put("product_id", product == null ? "0" : product.optString("id"));
        if (product != null) {
            o.put("productinfo", copy(product, "id", "title", "price", "cover"));
        }
        JSONArray photos = new JSONArray();
        JSONArray urls = f.getJSONArray("photo");
        for (int i = 0; i < urls.length(); i++) {
            photos.put(new JSONObject().put("photo", urls.getString(i)).put("thumb", urls.getString(i)));
        }
        return result(o.put("photo", photos));
    }

    static Object forumGetReply(Http.Req r) throws JSONException {
        JSONObject f = forum(r.p("id"));
        return page(newestFirst(where("forum_reply", "forum_id", f.optString("id"))), r, new Shape() {
            @Override
            public JSONObject of(JSONObject c) throws JSONException {
                JSONObject o = author(copy(c, "id", "forum_id", "pid", "content", "shijian"), c.optString("uid"));
                JSONObject answered = byId("forum_reply", c.optString("pid"));
                o.put("reply_user", answered == null ? "" : userById(answered.optString("uid")).optString("nickname"));
                return o.put("reply_info", answered == null ? "" : answered.optString("content"));
            }
        }, "还没有回复");
    }

    static Object forumReply(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONObject f = forum(r.p("forum_id"));
        if (r.p("content").trim().length() < 2) {
            throw no("评论不少于2个字符");
        }
        String pid = r.p("pid").isEmpty() ? "0" : r.p("pid");
        JSONObject answered = byId("forum_reply", pid);
        if (!pid.equals("0") && (answered == null || !answered.optString("forum_id").equals(f.optString("id")))) {
            throw no("回复的评论不存在");
        }
        String id = nextId("forum_reply", "id");
        rows("forum_reply").add(new JSONObject().put("id", id).put("forum_id", f.optString("id"))
                .put("uid", u.optString("uid")).put("pid", pid).put("content", r.p("content")).put("shijian", now()));
        return ok("回复成功").put("id", id);
    }

    // ---- products and shops ----

    static Object productMy(Http.Req r) throws JSONException {
        return page(newestFirst(where("products", "uid", user(r).optString("uid"))), r, new Shape() {
            @Override
            public JSONObject of(JSONObject p) throws JSONException {
                return copy(p, "id", "title", "cover", "price", "stock", "sells");
            }
        }, "您还没有发布过商品");
    }

    static Object serviceGetcate(Http.Req r) throws JSONException {
        return new JSONObject().put("status", 1).put("cate", new JSONArray(rows("service_cates")));
    }

    static Object serviceAdd(Http.Req r) throws JSONException {
        JSONObject u = user(r);
        JSONObject had = find("shops", "uid", u.optString("uid"));
        if (had != null) {
            throw no("1".equals(had.optString("status")) ? "您已经开通了商户" : "您的入驻申请正在审核中，请耐心等待");
        }
        if (byId("service_cates", r.p("cid")) == null) {
            throw no("请选择店铺分类");
        }
        if (r.p("title").trim().isEmpty()) {
            throw no("请输入店铺名称");
        }
        if (r.p("photo").trim().isEmpty()) {
            throw no("请上传店铺图片");
        }
        JSONObject shop = copy(new JSONObject(r.params),
                "cid", "title", "info", "name", "phone", "photo", "city", "district", "address", "lat", "lng");
        shop.put("id", nextId("shops", "id")).put("uid", u.optString("uid")).put("cover", r.p("photo").split(",")[0])
                .put("status", "0").put("shijian", now());
        rows("shops").add(shop);
        return ok("入驻申请已提交，请耐心等待审核");
    }

    static Object upphotos(Http.Req r) throws JSONException {
        if (r.files.isEmpty()) {
            throw no("请选择要上传的图片");
        }
        StringBuilder urls = new StringBuilder();
        for (Http.Part part : r.files) {
            String name = part.filename;
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String path = "/uploads/" + (uploads.size() + 1) + "_" + System.currentTimeMillis() + ext;
            uploads.put(path, part.data);
            urls.append(urls.length() == 0 ? "" : ",").append("http://").append(r.host).append(path);
        }
        return ok("上传成功").put("result", urls.toString());
    }
}
