// Stand-in for the app's backend server (the real one is not available): serves every /v2 endpoint the app calls
// on 127.0.0.1, answering from an in-memory Store seeded from stubs/server/data.json.
package com.app.server;

import com.app.server.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The app's backend: JSON keys are the app's bean field names; refusals are 4xx with a JSON string message.
 * The caller is the user whose token (from login) comes in the request header {@code Token}.
 */
public class JxServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public final Store store;
    private HttpServer http;
    private int port;
    private final ExecutorService executor;
    /** "METHOD /path" (without /v2) of every request, in order. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private JxServer(Store store) throws IOException {
        this.store = store;
        routes();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "JxServer");
            t.setDaemon(true);
            return t;
        });
        listen(0);
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Closes the port: the app can't reach the server until resume(). */
    public synchronized void pause() {
        http.stop(0);
    }

    /** Listens again on the same port, with the same store. */
    public synchronized void resume() throws IOException {
        listen(port);
    }

    /** Starts a server on a free loopback port, seeded from stubs/server/data.json (relative to the working directory). */
    public static JxServer start() {
        try {
            return new JxServer(Store.load("stubs/server/data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return port;
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/v2";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last registration or reset code sent to this mobile, or null. */
    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    // ---------------------------------------------------------------- plumbing

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String methods;
        final Pattern path;
        final Handler handler;

        Route(String methods, String path, Handler handler) {
            this.methods = methods;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** A refused request: its status and message. */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as a handler sees it. */
    private final class Call {
        final String method;
        final Matcher matcher;
        final Map<String, String> query;
        final byte[] body;
        final Headers headers;
        private JsonObject json;

        Call(String method, Matcher matcher, Map<String, String> query, byte[] body, Headers headers) {
            this.method = method;
            this.matcher = matcher;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        String group(int i) {
            return matcher.group(i);
        }

        int intGroup(int i) {
            return Integer.parseInt(matcher.group(i));
        }

        int queryInt(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The caller, or null without a valid token. */
        User user() {
            String token = headers.getFirst("Token");
            Integer id = token == null ? null : store.tokens.get(token);
            return id == null ? null : store.user(id);
        }

        User auth() {
            User u = user();
            if (u == null) throw new Refused(401, "请先登录");
            return u;
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, UTF_8).trim();
                try {
                    JsonElement e = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    if (!e.isJsonObject()) throw new Refused(400, "请求格式错误");
                    json = e.getAsJsonObject();
                } catch (RuntimeException e) {
                    throw e instanceof Refused ? e : new Refused(400, "请求格式错误");
                }
            }
            return json;
        }

        /** A body field, matched without regard to case. */
        JsonElement field(String key) {
            for (Map.Entry<String, JsonElement> e : json().entrySet())
                if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue();
            return null;
        }

        String text(String key) {
            JsonElement e = field(key);
            return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
        }

        int intField(String key, int def) {
            try {
                return Integer.parseInt(text(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The page asked by pageIndex (from 1) and pageSize (default 20) of the list, each item mapped by f. */
        <T> List<Object> page(List<T> list, Function<T, Object> f) {
            return page(list, queryInt("pageIndex", 1), queryInt("pageSize", 20), f);
        }

        <T> List<Object> page(List<T> list, int index, int size, Function<T, Object> f) {
            List<Object> r = new ArrayList<>();
            for (int i = Math.max(index - 1, 0) * size; i < list.size() && r.size() < size; i++) r.add(f.apply(list.get(i)));
            return r;
        }
    }

    private void on(String methods, String path, Handler h) {
        routes.add(new Route(methods, path, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (!path.startsWith("/v2/")) throw new Refused(404, "不存在");
            path = path.substring(3);
            requests.add(ex.getRequestMethod() + " " + path);
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.methods.contains(ex.getRequestMethod())) continue;
                Object out;
                synchronized (store) {
                    out = r.handler.handle(new Call(ex.getRequestMethod(), m, query, body, ex.getRequestHeaders()));
                }
                send(ex, 200, out);
                return;
            }
            throw new Refused(pathKnown ? 405 : 404, pathKnown ? "不支持的请求方法" : "不存在");
        } catch (Refused e) {
            send(ex, e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "服务器错误：" + e);
        }
    }

    private static void send(HttpExchange ex, int status, Object out) throws IOException {
        byte[] data;
        String type;
        if (out instanceof Upload) {
            data = ((Upload) out).data;
            type = ((Upload) out).type;
        } else {
            data = GSON.toJson(out).getBytes(UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    private static boolean isPast(String time) {
        return LocalDateTime.parse(time).isBefore(LocalDateTime.now());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Plain text typed by a user as HTML. */
    private static String html(String text) {
        return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>") + "</p>";
    }

    private static String plain(String html, int max) {
        String s = html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
        return s.length() > max ? s.substring(0, max) : s;
    }

    private static String first(List<String> list) {
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    /** A server path as a full URL (web pages, share links, streams); images stay relative. */
    private String abs(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    private String pageUrl(String target, int id) {
        return url() + "/page/" + target + "/" + id;
    }

    private Entity need(String target, int id) {
        Entity e = store.find(target, id);
        if (e == null) throw new Refused(404, "内容不存在");
        return e;
    }

    private static int jumpType(String target) {
        switch (target) {
            case "News": return 2;
            case "Line": return 23;
            case "Activity": return 3;
            case "BBS": return 4;
            case "Politics": return 5;
            default: return 32;
        }
    }

    private String token(User u) {
        String token = Base64.getEncoder().encodeToString((u.ID + "-" + UUID.randomUUID().toString().replace("-", "")).getBytes(UTF_8));
        store.tokens.put(token, u.ID);
        return token;
    }

    private String save(String ext, byte[] data) {
        String e = ext.replace(".", "").toLowerCase();
        String path = "/upload/" + store.nextId() + "." + (e.isEmpty() ? "jpg" : e);
        String type = e.equals("png") ? "image/png" : e.equals("gif") ? "image/gif" : e.matches("jpe?g|") ? "image/jpeg" : "application/octet-stream";
        store.files.put(path, new Upload(type, data));
        return path;
    }

    /** Saves the [{Image: base64, Ext}] of a request; answers their paths. */
    private List<String> saveImages(JsonElement images, int max) {
        List<String> r = new ArrayList<>();
        if (images == null || !images.isJsonArray()) return r;
        if (images.getAsJsonArray().size() > max) throw new Refused(400, "最多上传" + max + "张图片");
        for (JsonElement e : images.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String ext = o.has("Ext") && !o.get("Ext").isJsonNull() ? o.get("Ext").getAsString() : "jpg";
            try {
                r.add(save(ext, Base64.getMimeDecoder().decode(o.get("Image").getAsString())));
            } catch (RuntimeException ex) {
                throw new Refused(400, "图片格式错误");
            }
        }
        return r;
    }

    private byte[] png(String name) {
        return pngs.computeIfAbsent(name, k -> {
            int w = 120, h = 80, hash = k.hashCode();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int base = java.awt.Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int dx = x - w / 2, dy = y - h / 2;
                    img.setRGB(x, y, dx * dx + dy * dy < 600 ? 0xf0f0f0 : base);
                }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    // ---------------------------------------------------------------- answers made from records

    private Map<String, Object> newsItem(News n) {
        return map("ID", n.ID, "Title", n.Title, "Face", n.Face, "Source", n.Source, "IsAd", n.IsAd, "View", n.View,
                "CommentCount", store.comments("News", n.ID).size(), "LikeCount", n.LikeCount, "ShareCount", n.ShareCount,
                "Href", abs(n.Href), "ReleaseTime", n.ReleaseTime);
    }

    private Map<String, Object> comment(Comment c) {
        User u = store.user(c.UserID);
        String nick = u == null ? "网友" : u.Nick, face = u == null || u.Face == null ? "" : u.Face;
        return map("ID", c.ID, "Author", nick, "CreatedAt", c.Intime, "Text", c.Content, "Content", c.Content, "Intime", c.Intime,
                "User", map("Nick", nick, "Face", face));
    }

    private int collectionCount(String target, int id) {
        int n = 0;
        for (Collect c : store.collections) if (c.Target.equals(target) && c.ID == id) n++;
        return n;
    }

    private int joinCount(Activity a) {
        int n = a.JoinCount;
        for (Sign s : store.signs) if (s.ActivityID == a.ID) n += s.People;
        return n;
    }

    private int totalVotes(Vote v) {
        int n = 0;
        for (VoteItem i : v.Items) n += i.Votes;
        return n;
    }

    private Object special(Entity e) {
        if (e instanceof Activity) {
            Activity a = (Activity) e;
            return map("ID", a.ID, "Title", a.Title, "Face", a.Face, "Tag", a.Tag, "Type", 0, "JoinCount", joinCount(a), "BaseCount", a.Places);
        }
        Vote v = (Vote) e;
        return map("ID", v.ID, "Title", v.Title, "Face", v.Face, "Tag", v.Tag, "Type", 1, "JoinCount", v.Items.size(), "BaseCount", totalVotes(v));
    }

    private Object sign(Sign s) {
        Activity a = (Activity) store.find("Activity", s.ActivityID);
        return map("ID", s.ID, "Activity", special(a), "IsPayment", s.IsPayment, "People", s.People, "Contact", s.Contact,
                "Tel", s.Tel, "Remark", s.Remark, "Price", a.Price, "Total", a.Price * s.People, "Intime", s.Intime);
    }

    private static boolean voteClosed(Vote v) {
        return isPast(v.EndTime) || !isPast(v.StartTime);
    }

    private int canVote(Vote v, VoteItem i, User u) {
        if (voteClosed(v)) return 2;
        if (u != null) for (Ballot b : store.ballots) if (b.UserID == u.ID && b.ItemID == i.ID) return 1;
        return 0;
    }

    private Map<String, Object> voteItem(Vote v, VoteItem i, User u) {
        return map("ID", i.ID, "Number", i.Number, "Title", i.Title, "Face", i.Face, "Votes", i.Votes, "View", i.View, "CanVote", canVote(v, i, u));
    }

    private Map<String, Object> bbsItem(Post p) {
        return map("ID", p.ID, "Title", p.Title, "Author", p.Author, "Dateline", p.Dateline, "Views", p.Views,
                "Replies", store.comments("BBS", p.ID).size(), "Message", plain(p.Text, 60), "ImageUrls", first(p.Images));
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // users
        on("GET", "/User/RegisterCode/([^/]+)", c -> sendCode(c.group(1), "register"));
        on("GET", "/User/ResetCode/([^/]+)", c -> {
            sendCode(c.group(1), "reset");
            return "验证码已发送";
        });
        on("POST", "/User", this::register);
        on("PUT", "/User/Reset", c -> {
            User u = byMobile(c.text("Mobile"));
            if (u == null) throw new Refused(400, "该手机号未注册");
            checkCode("reset", c.text("Mobile"), c.text("Code"));
            if (c.text("Password").length() < 6) throw new Refused(400, "密码至少6位");
            u.Password = c.text("Password");
            return "密码已重置";
        });
        on("POST", "/User/Login", c -> {
            User u = byMobile(c.text("Mobile"));
            if (u == null || !c.text("Password").equals(u.Password)) throw new Refused(400, "手机号或密码错误");
            return map("Token", token(u));
        });
        on("POST", "/User/Login/OAuth", c -> {
            int type = c.intField("Type", -1);
            if (empty(c.text("OpenID")) || type < 0 || type > 2) throw new Refused(400, "第三方登录信息不完整");
            String openId = type + ":" + c.text("OpenID");
            for (User u : store.users) if (openId.equals(u.OpenID)) return map("Token", token(u));
            User u = new User();
            u.ID = store.nextId();
            u.OpenID = openId;
            u.Nick = new String[]{"QQ用户", "微信用户", "微博用户"}[type] + u.ID;
            u.Face = "";
            store.users.add(u);
            return map("Token", token(u));
        });
        on("GET", "/User", c -> profile(c.auth()));
        on("PUT", "/User", c -> {
            User u = c.auth();
            if (!empty(c.text("Face"))) u.Face = c.text("Face");
            if (!empty(c.text("Nick"))) u.Nick = c.text("Nick");
            return profile(u);
        });
        on("PUT", "/User/ChangeFace", c -> {
            User u = c.auth();
            if (empty(c.text("Face"))) throw new Refused(400, "请上传头像");
            u.Face = c.text("Face");
            return profile(u);
        });
        on("PUT", "/User/ChangeNick", c -> {
            User u = c.auth();
            if (empty(c.text("Nick"))) throw new Refused(400, "请输入昵称");
            u.Nick = c.text("Nick");
            return "修改成功";
        });
        on("PUT", "/User/ChangePassword", c -> {
            User u = c.auth();
            if (!c.text("OldPassword").equals(u.Password)) throw new Refused(400, "原密码错误");
            if (c.text("Password").length() < 6) throw new Refused(400, "密码至少6位");
            u.Password = c.text("Password");
            return "修改成功";
        });
        on("GET", "/User/Message", c -> {
            User u = c.auth();
            List<Message> list = new ArrayList<>();
            for (Message m : store.messages) if (m.UserID == 0 || m.UserID == u.ID) list.add(m);
            return c.page(list, m -> map("ID", m.ID, "Content", m.Content, "Type", m.Type, "Param", m.Param, "Intime", m.Intime));
        });
        on("GET", "/User/Comment", c -> {
            User u = c.auth();
            List<Comment> list = new ArrayList<>();
            for (Comment m : store.comments) if (m.UserID == u.ID) list.add(m);
            return c.page(list, m -> {
                Map<String, Object> r = comment(m);
                Entity e = m.Target.equals("VoteItem") ? store.voteOf(m.Key) : store.find(m.Target, m.Key);   // a candidate opens its vote
                r.put("Source", map("ID", e == null ? m.Key : e.ID, "Type", jumpType(m.Target), "Title", e == null ? "" : e.Title));
                return r;
            });
        });
        on("GET", "/User/Collection", c -> {
            User u = c.auth();
            List<Collect> list = new ArrayList<>();
            for (Collect k : store.collections) if (k.UserID == u.ID) list.add(k);
            return c.page(list, k -> {
                Entity e = store.find(k.Target, k.ID);
                return map("ID", k.ID, "Title", e == null ? "" : e.Title, "Intime", k.Intime, "Type", k.Type);
            });
        });
        on("POST", "/Feedback", c -> {
            if (empty(c.text("Content"))) throw new Refused(400, "请输入反馈内容");
            Feedback f = new Feedback();
            User u = c.user();
            f.UserID = u == null ? 0 : u.ID;
            f.Content = c.text("Content");
            f.Intime = now();
            store.feedbacks.add(0, f);
            return "感谢您的反馈";
        });
        on("GET", "/Helps/(\\w+)", c -> {
            String content = store.helps.get(c.group(1));
            if (content == null) throw new Refused(404, "内容不存在");
            return map("Content", content);
        });
        on("GET", "/Version", c -> map("Version", store.version.Version, "Link", abs(store.version.Link), "Remark", store.version.Remark));
        on("POST", "/File", this::upload);

        // news
        on("GET", "/Navigation", c -> store.navigation);
        on("GET", "/News-(.*)", c -> {
            List<News> list = new ArrayList<>();
            for (News n : store.news) if (c.group(1).equals(n.Column)) list.add(n);
            return c.page(list, this::newsItem);
        });
        on("GET", "/News/([^/]+)/Banner", c -> ads(store.banners.getOrDefault(c.group(1), new ArrayList<>())));
        on("GET", "/(News|Line)/(\\d+)", c -> {
            News n = (News) need("News", c.intGroup(2));
            n.View++;
            Map<String, Object> r = newsItem(n);
            List<Object> relevant = new ArrayList<>();
            for (int id : n.Relevant) {
                News o = store.news(id);
                if (o != null) relevant.add(map("ID", o.ID, "Relevant", o.Title));
            }
            r.put("Content", "<h3>" + n.Title + "</h3>" + n.Content);
            r.put("Banner", n.Face.isEmpty() ? null : n.Face.get(0));
            r.put("Link", pageUrl("News", n.ID));
            r.put("IsCollection", store.collected(c.user(), "News", n.ID));
            r.put("Relevant", relevant);
            return r;
        });
        on("GET", "/(News|Line)/(\\d+)/Comment", c -> c.page(store.comments("News", need("News", c.intGroup(2)).ID), this::comment));
        on("POST", "/(News|Line)/Comment", c -> addComment(c, "News", c.intField("Key", 0)));

        // collections, likes and shares of any record
        on("GET DELETE", "/(News|Line|Activity|BBS|Politics|Vote)/(\\d+)/Collection", c -> {
            User u = c.auth();
            String target = c.group(1).equals("Line") ? "News" : c.group(1);
            Entity e = need(target, c.intGroup(2));
            store.collections.removeIf(k -> k.UserID == u.ID && k.ID == e.ID && k.Target.equals(target));
            if (c.method.equals("DELETE")) return "已取消收藏";
            Collect k = new Collect();
            k.UserID = u.ID;
            k.ID = e.ID;
            k.Target = target;
            k.Type = jumpType(c.group(1));
            k.Intime = now();
            store.collections.add(0, k);
            return "收藏成功";
        });
        on("GET", "/(News|Line|BBS|Politics)/(\\d+)/(Like|Share)", c -> {
            String target = c.group(1).equals("Line") ? "News" : c.group(1);
            Entity e = need(target, c.intGroup(2));
            if (c.group(3).equals("Share")) {
                e.ShareCount++;
                return "分享成功";
            }
            User u = c.user();
            if (u != null && !store.likes.add(target + ":" + e.ID + ":" + u.ID)) throw new Refused(400, "已赞");
            e.LikeCount++;
            return "点赞成功";
        });

        // video
        on("GET", "/Video/Live", c -> c.page(store.lives, 1, store.lives.size(), this::video));
        on("GET", "/Video", c -> c.page(store.videos, this::video));

        // activities
        on("GET", "/Special", c -> {
            List<Entity> list = new ArrayList<>(store.activities);
            list.addAll(store.votes);
            list.sort(Comparator.comparing((Entity e) -> e instanceof Activity ? ((Activity) e).StartTime : ((Vote) e).StartTime).reversed());
            return c.page(list, this::special);
        });
        on("GET", "/Activity/(\\d+)", c -> {
            Activity a = (Activity) need("Activity", c.intGroup(1));
            return map("ID", a.ID, "Banners", a.Banners, "Title", a.Title, "Subtitle", a.Subtitle, "Link", pageUrl("Activity", a.ID),
                    "JoinCount", joinCount(a), "Places", a.Places, "Price", a.Price, "Market", a.Market, "Address", a.Address,
                    "Deadline", a.Deadline, "StartTime", a.StartTime, "Content", a.Content, "Remark", a.Remark,
                    "IsCollection", store.collected(c.user(), "Activity", a.ID));
        });
        on("POST", "/Activity/Sign", c -> {
            User u = c.auth();
            Activity a = (Activity) need("Activity", c.intField("TargetID", 0));
            int people = c.intField("People", 0);
            if (empty(c.text("Contact")) || empty(c.text("Tel"))) throw new Refused(400, "请填写联系人和电话");
            if (people < 1) throw new Refused(400, "请填写报名人数");
            if (isPast(a.Deadline)) throw new Refused(400, "报名已截止");
            if (joinCount(a) + people > a.Places) throw new Refused(400, "名额不足");
            Sign s = new Sign();
            s.ID = store.nextId();
            s.UserID = u.ID;
            s.ActivityID = a.ID;
            s.People = people;
            s.Contact = c.text("Contact");
            s.Tel = c.text("Tel");
            s.Remark = c.text("Remark");
            s.Intime = now();
            store.signs.add(0, s);
            return sign(s);
        });
        on("GET", "/Activity/Sign", c -> {
            User u = c.auth();
            List<Sign> list = new ArrayList<>();
            for (Sign s : store.signs) if (s.UserID == u.ID) list.add(s);
            return c.page(list, this::sign);
        });
        on("GET", "/Activity/Sign/(\\d+)", c -> {
            User u = c.auth();
            for (Sign s : store.signs) if (s.ID == c.intGroup(1) && s.UserID == u.ID) return sign(s);
            throw new Refused(404, "报名不存在");
        });

        // votes
        on("GET", "/Vote/(\\d+)", c -> {
            Vote v = (Vote) need("Vote", c.intGroup(1));
            User u = c.user();
            v.Views++;
            List<VoteItem> items = new ArrayList<>(v.Items);
            items.sort(Comparator.comparingInt(i -> i.Number));
            return map("ID", v.ID, "Title", v.Title, "Subtitle", v.Subtitle, "Face", v.Face, "Content", v.Content,
                    "ShareLink", pageUrl("Vote", v.ID), "StartTime", v.StartTime, "EndTime", v.EndTime, "Remark", v.Remark,
                    "Views", v.Views, "Candidates", v.Items.size(), "Votes", totalVotes(v), "Banners", v.Banners,
                    "Items", c.page(items, 1, items.size(), i -> voteItem(v, i, u)),
                    "IsCollection", store.collected(u, "Vote", v.ID), "UserCanIn", v.Join && !isPast(v.EndTime));
        });
        on("GET", "/Vote/(\\d+)/(Items|Rank|Hot)", c -> {
            Vote v = (Vote) need("Vote", c.intGroup(1));
            String keyword = query(c, "keyword");
            List<VoteItem> items = new ArrayList<>();
            for (VoteItem i : v.Items)
                if (keyword.isEmpty() || i.Title.contains(keyword) || String.valueOf(i.Number).equals(keyword)) items.add(i);
            items.sort(c.group(2).equals("Rank") ? Comparator.comparingInt((VoteItem i) -> -i.Votes)
                    : c.group(2).equals("Hot") ? Comparator.comparingInt((VoteItem i) -> -i.View) : Comparator.comparingInt((VoteItem i) -> i.Number));
            User u = c.user();
            return c.page(items, i -> voteItem(v, i, u));
        });
        on("GET", "/Vote/[Ii]tem/(\\d+)/Good", c -> {
            User u = c.auth();
            VoteItem i = (VoteItem) need("VoteItem", c.intGroup(1));
            int state = canVote(store.voteOf(i.ID), i, u);
            if (state == 2) throw new Refused(400, "投票已结束");
            if (state == 1) throw new Refused(400, "您已为TA投过票");
            Ballot b = new Ballot();
            b.UserID = u.ID;
            b.ItemID = i.ID;
            b.Intime = now();
            store.ballots.add(0, b);
            i.Votes++;
            return "投票成功";
        });
        on("GET", "/Vote/Item/(\\d+)", c -> {
            VoteItem i = (VoteItem) need("VoteItem", c.intGroup(1));
            Vote v = store.voteOf(i.ID);
            i.View++;
            int ranking = 1;
            for (VoteItem o : v.Items) if (o.Votes > i.Votes) ranking++;
            Map<String, Object> r = voteItem(v, i, c.user());
            r.put("CommentCount", store.comments("VoteItem", i.ID).size());
            r.put("Participant", i.Participant);
            r.put("ShareLink", pageUrl("VoteItem", i.ID));
            r.put("Content", i.Content);
            r.put("Ranking", ranking);
            r.put("Banner", i.Banner);
            return r;
        });
        on("GET", "/Vote/Item/(\\d+)/Comment", c -> c.page(store.comments("VoteItem", need("VoteItem", c.intGroup(1)).ID), this::comment));
        on("POST", "/Vote/Item/Comment", c -> addComment(c, "VoteItem", c.intField("Key", 0)));
        on("POST", "/Vote/UserJoin", c -> {
            User u = c.auth();
            Vote v = (Vote) need("Vote", c.intField("VoteID", 0));
            if (!v.Join || isPast(v.EndTime)) throw new Refused(400, "报名已截止");
            if (empty(c.text("Title")) || empty(c.text("Content"))) throw new Refused(400, "请填写标题和内容");
            VoteItem i = new VoteItem();
            i.ID = store.nextId();
            for (VoteItem o : v.Items) i.Number = Math.max(i.Number, o.Number);
            i.Number++;
            i.Title = c.text("Title");
            i.Content = html(c.text("Content"));
            i.Participant = empty(c.text("Participant")) ? u.Nick : c.text("Participant");
            JsonElement banner = c.field("Banner");
            if (banner != null && banner.isJsonArray()) for (JsonElement e : banner.getAsJsonArray()) i.Banner.add(e.getAsString());
            i.Face = i.Banner.isEmpty() ? v.Face : i.Banner.get(0);
            i.UserID = u.ID;
            v.Items.add(i);
            return "报名成功";
        });

        // politics
        on("GET", "/Politics/city", c -> store.cities);
        on("GET", "/Politics/Parameter", c -> store.parameters);
        on("GET", "/Politics/(\\d+)/(\\d+)", c -> {
            List<Politics> list = new ArrayList<>();
            if (c.intGroup(1) == 1004) {
                User u = c.auth();
                for (Politics p : store.politics) if (p.UserID == u.ID) list.add(p);
            } else {
                for (Politics p : store.politics) if (p.CityID == c.intGroup(1)) list.add(p);
            }
            return c.page(list, c.intGroup(2), 20, p -> map("ID", p.ID, "Title", p.Title, "QuestionType", p.QuestionType, "rtype", p.rtype, "Intime", p.DateLine));
        });
        on("GET", "/Politics/(\\d+)", c -> {
            Politics p = (Politics) need("Politics", c.intGroup(1));
            List<Comment> comments = store.comments("Politics", p.ID);
            return map("ID", p.ID, "Title", p.Title, "Text", p.Text, "Author", p.Author, "DateLine", p.DateLine, "rtype", p.rtype,
                    "Replies", comments.size(), "LikeCount", p.LikeCount, "ShareCount", p.ShareCount,
                    "CollectionCount", collectionCount("Politics", p.ID), "IsCollection", store.collected(c.user(), "Politics", p.ID),
                    "Link", pageUrl("Politics", p.ID), "CommentList", c.page(comments, 1, 20, this::comment), "Answer", p.Answer);
        });
        on("GET", "/Politics/(\\d+)/Comment", c -> c.page(store.comments("Politics", need("Politics", c.intGroup(1)).ID), this::comment));
        on("POST", "/Politics/Comment", c -> addComment(c, "Politics", c.intField("Id", c.intField("Key", 0))));
        on("POST", "/Politics", this::complain);

        // BBS
        on("GET", "/BBS/Forum", c -> {
            List<Object> r = new ArrayList<>();
            for (Param f : store.forums)
                r.add(map("ID", f.ID, "Name", f.Name, "Groups", f.Groups == null || f.Groups.isEmpty() ? null : f.Groups));
            return r;
        });
        on("GET", "/BBS", c -> {
            int forum = c.queryInt("forumID", 0);
            User u = forum == 0 ? c.auth() : null;
            List<Post> list = new ArrayList<>();
            for (Post p : store.posts) if (u != null ? p.UserID == u.ID : p.ForumID == forum) list.add(p);
            return c.page(list, c.queryInt("page", 1), 20, this::bbsItem);
        });
        on("GET", "/BBS/(\\d+)", c -> {
            Post p = (Post) need("BBS", c.intGroup(1));
            p.Views++;
            Map<String, Object> r = bbsItem(p);
            List<Object> relative = new ArrayList<>();
            for (Post o : store.posts)
                if (o.ForumID == p.ForumID && o.ID != p.ID && relative.size() < 5) relative.add(map("ID", o.ID, "Title", o.Title, "Author", o.Author, "Dateline", o.Dateline));
            r.put("Text", p.Text);
            r.put("Images", p.Images);
            r.put("Banner", first(p.Images));
            r.put("LikeCount", p.LikeCount);
            r.put("ShareCount", p.ShareCount);
            r.put("CollectionCount", collectionCount("BBS", p.ID));
            r.put("IsCollection", store.collected(c.user(), "BBS", p.ID));
            r.put("WebUrl", pageUrl("BBS", p.ID));
            r.put("Relative", relative);
            return r;
        });
        on("GET", "/BBS/(\\d+)/Comment/(\\d+)", c -> c.page(store.comments("BBS", need("BBS", c.intGroup(1)).ID), c.intGroup(2), 20, this::comment));
        on("POST", "/BBS/Reply", c -> addComment(c, "BBS", c.intField("SubjectID", c.intField("Key", 0))));
        on("POST", "/BBS", this::post);

        // ads, search
        on("GET", "/Ad/(\\w+)", c -> {
            List<Ad> ads = store.ads.get(c.group(1));
            if (ads == null) throw new Refused(404, "不存在");
            return ads(ads);
        });
        on("GET", "/Search/Hot", c -> store.hotWords);
        on("GET", "/Search/([^/]+)/(.+)", this::search);

        // files, pictures and pages
        on("GET", "/((?:upload|download)/.+)", c -> {
            Upload f = store.files.get("/" + c.group(1));
            if (f == null) throw new Refused(404, "文件不存在");
            return f;
        });
        on("GET", "/img/(.+)", c -> new Upload("image/png", png(c.group(1))));
        on("GET", "/page/(News|Activity|Vote|VoteItem|BBS|Politics)/(\\d+)", c -> {
            Entity e = need(c.group(1), c.intGroup(2));
            String body = e instanceof News ? ((News) e).Content : e instanceof Activity ? ((Activity) e).Content
                    : e instanceof Vote ? ((Vote) e).Content : e instanceof VoteItem ? ((VoteItem) e).Content
                    : e instanceof Post ? ((Post) e).Text : ((Politics) e).Text;
            return page("<h3>" + e.Title + "</h3>" + body);
        });
        on("GET", "/(.+\\.html)", c -> {
            String html = store.pages.get(c.group(1));
            if (html == null) throw new Refused(404, "页面不存在");
            return page(html);
        });
    }

    private static Upload page(String html) {
        if (!html.startsWith("<!DOCTYPE"))
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
        return new Upload("text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    private static String query(Call c, String name) {
        String v = c.query.get(name);
        return v == null ? "" : v.trim();
    }

    /** Ads with the URL of a web page (Type 1) made full. */
    private List<Object> ads(List<Ad> ads) {
        List<Object> r = new ArrayList<>();
        for (Ad a : ads)
            r.add(map("Title", a.Title, "Banner", a.Banner, "Type", a.Type, "Param", a.Type == 1 ? abs(a.Param) : a.Param, "PlayTime", a.PlayTime, "Release", a.Release));
        return r;
    }

    private Object video(Video v) {
        return map("ID", v.ID, "Title", v.Title, "Face", v.Face, "Logo", v.Logo, "Video", abs(v.Video));
    }

    private Object profile(User u) {
        return map("Face", u.Face == null ? "" : u.Face, "Nick", u.Nick == null ? "" : u.Nick);
    }

    private User byMobile(String mobile) {
        for (User u : store.users) if (mobile.equals(u.Mobile)) return u;
        return null;
    }

    /** The SMS gateway stand-in: keeps and logs the code. */
    private Object sendCode(String mobile, String purpose) {
        if (!mobile.matches("1\\d{10}")) throw new Refused(400, "手机号码格式不正确");
        boolean known = byMobile(mobile) != null;
        if (purpose.equals("register") && known) throw new Refused(400, "该手机号已注册");
        if (purpose.equals("reset") && !known) throw new Refused(400, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(purpose + ":" + mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[JxServer] SMS to " + mobile + ": 验证码 " + code);
        return map();
    }

    private void checkCode(String purpose, String mobile, String code) {
        if (empty(code) || !code.equals(store.codes.get(purpose + ":" + mobile))) throw new Refused(400, "验证码错误");
        store.codes.remove(purpose + ":" + mobile);
    }

    private Object register(Call c) {
        String mobile = c.text("Mobile");
        if (byMobile(mobile) != null) throw new Refused(400, "该手机号已注册");
        checkCode("register", mobile, c.text("Code"));
        if (c.text("Password").length() < 6) throw new Refused(400, "密码至少6位");
        User u = new User();
        u.ID = store.nextId();
        u.Mobile = mobile;
        u.Password = c.text("Password");
        u.Nick = empty(c.text("Nick")) ? "用户" + mobile.substring(mobile.length() - 4) : c.text("Nick");
        u.Face = "";
        store.users.add(u);
        return map("Token", token(u));
    }

    private Object addComment(Call c, String target, int key) {
        User u = c.auth();
        Entity e = need(target, key);
        if (empty(c.text("Content"))) throw new Refused(400, "评论内容不能为空");
        Comment m = new Comment();
        m.ID = store.nextId();
        m.UserID = u.ID;
        m.Target = target;
        m.Key = e.ID;
        m.Content = c.text("Content");
        m.Intime = now();
        store.comments.add(0, m);
        return comment(m);
    }

    /** POST /File: stores every file part, answers their paths in order. */
    private Object upload(Call c) {
        String type = c.headers.getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Refused(400, "请上传文件");
        String boundary = "--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        List<String> paths = new ArrayList<>();
        for (String part : new String(c.body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String file = name.group(1);
            paths.add(save(file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : "", data.getBytes(ISO_8859_1)));
        }
        if (paths.isEmpty()) throw new Refused(400, "请上传文件");
        return paths;
    }

    /** POST /Politics: a complaint, filed under the city of its area. */
    private Object complain(Call c) {
        User u = c.user();
        if (empty(c.text("Name")) || empty(c.text("Tel"))) throw new Refused(400, "请填写姓名和电话");
        if (empty(c.text("Title")) || empty(c.text("Content"))) throw new Refused(400, "请填写问题标题和内容");
        int type = c.intField("QuestionType", 0);
        if (type < 1 || type > 4) throw new Refused(400, "请选择问题类型");
        Politics p = new Politics();
        p.ID = store.nextId();
        p.Areaid = c.intField("Areaid", 0);
        p.CityID = store.cities.get(0).ID;
        for (Param city : store.cities) if (city.ID == p.Areaid) p.CityID = city.ID;
        p.UserID = u == null ? 0 : u.ID;
        p.Author = u == null ? c.text("Name") : u.Nick;
        p.Title = c.text("Title");
        p.QuestionType = type;
        p.Departmentid = c.intField("Departmentid", 0);
        p.Industryid = c.intField("Industryid", 0);
        p.Name = c.text("Name");
        p.Tel = c.text("Tel");
        p.Qq = c.text("Qq");
        p.Email = c.text("Email");
        p.Images = saveImages(c.field("Images"), 3);
        StringBuilder text = new StringBuilder(html(c.text("Content")));
        for (String img : p.Images) text.append("<p><img src=\"").append(img).append("\"/></p>");
        p.Text = text.toString();
        p.rtype = "0";
        p.DateLine = now();
        store.politics.add(0, p);
        return "提交成功，等待处理！";
    }

    /** POST /BBS: a new post of the caller. */
    private Object post(Call c) {
        User u = c.auth();
        Param forum = null;
        for (Param f : store.forums) if (f.ID == c.intField("ForumID", 0)) forum = f;
        if (forum == null) throw new Refused(400, "请选择板块");
        int group = c.intField("GroupID", -1);
        boolean groupOk = group == -1 && (forum.Groups == null || forum.Groups.isEmpty());
        if (forum.Groups != null) for (Param g : forum.Groups) groupOk |= g.ID == group;
        if (!groupOk) throw new Refused(400, "请选择分类");
        if (empty(c.text("Subject")) || empty(c.text("Content"))) throw new Refused(400, "请填写标题和内容");
        Post p = new Post();
        p.ID = store.nextId();
        p.ForumID = forum.ID;
        p.GroupID = group;
        p.UserID = u.ID;
        p.Author = u.Nick;
        p.Title = c.text("Subject");
        p.Images = saveImages(c.field("Images"), 3);
        StringBuilder text = new StringBuilder(html(c.text("Content")));
        for (String img : p.Images) text.append("<p><img src=\"").append(img).append("\"/></p>");
        p.Text = text.toString();
        p.Dateline = now();
        store.posts.add(0, p);
        return "发布成功，等待审核！";
    }

    /** GET /Search/{type}/{keyword}: titles containing the keyword; type 2 news, 3 activities, 4 BBS, 5 politics, else all. */
    private Object search(Call c) {
        String type = c.group(1), keyword = c.group(2).trim().toLowerCase();
        boolean all = !type.matches("[2-5]");
        List<Object[]> hits = new ArrayList<>();
        if (all || type.equals("2")) for (News n : store.news) hits.add(new Object[]{2, n, first(n.Face)});
        if (all || type.equals("3")) for (Activity a : store.activities) hits.add(new Object[]{3, a, a.Face});
        if (all || type.equals("4")) for (Post p : store.posts) hits.add(new Object[]{4, p, first(p.Images)});
        if (all || type.equals("5")) for (Politics p : store.politics) hits.add(new Object[]{5, p, ""});
        hits.removeIf(h -> keyword.isEmpty() || !((Entity) h[1]).Title.toLowerCase().contains(keyword));
        return c.page(hits, h -> map("ID", ((Entity) h[1]).ID, "Type", h[0], "Title", ((Entity) h[1]).Title, "Face", h[2]));
    }
}
