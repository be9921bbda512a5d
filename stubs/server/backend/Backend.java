// Stand-in for the app's own backend, which can't be had here: a small HTTP server on 127.0.0.1
// (the JDK's HttpServer) that answers the app's endpoints (/interface/<name>) in the app's
// envelope {code, message, data}, from an in-memory store seeded by backend.json. Writes change
// the store and later reads reflect them.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    private static Backend running;

    /** The store: each top-level key holds one kind of record. */
    public final JSONObject db;
    /** Uploaded files by their path under /upfiles/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last footprint id given out, so that no two footprints share one. */
    private int lastHistoryId;
    /** The last comment and post ids given out: a delete frees none for a later record. */
    private int lastCommentId, lastPostId = 700;
    private final HttpServer server;

    private Backend(JSONObject db) throws IOException {
        this.db = db;
        lastCommentId = 1000 + db.optJSONArray("comments").length();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/interface/", this::handle);
        server.createContext("/upfiles/", this::file);
        server.createContext("/page/", this::page);
        server.start();
    }

    /** Starts the server once, seeded from backend.json, and points the app's Api at it. */
    public static synchronized Backend start() throws IOException, JSONException {
        if (running == null) {
            running = new Backend(new JSONObject(read(Backend.class.getResourceAsStream("/backend.json"))));
            System.setProperty("api.host", "http://127.0.0.1:" + running.server.getAddress().getPort());
            // Seeded pictures (banners, grid icons, album banners, live covers, coin icons) name a path
            // here; the app gets them as full addresses.
            running.files.put("/upfiles/seed/zhanwei.png", readBytes(Backend.class.getResourceAsStream("/zhanwei.png")));
            for (String[] field : new String[][]{{"adverts", "image"}, {"columns", "icon"}, {"albums", "banner"},
                    {"lives", "frontcover"}, {"lives", "imageThumb"}, {"coins", "icon"}}) {
                JSONArray items = running.db.getJSONArray(field[0]);
                for (int i = 0; i < items.length(); i++) {
                    String path = items.getJSONObject(i).optString(field[1]);
                    if (path.startsWith("/upfiles/")) {
                        items.getJSONObject(i).put(field[1], System.getProperty("api.host") + path);
                    }
                }
            }
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readBytes(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        String api = exchange.getRequestURI().getPath().substring("/interface/".length());
        JSONObject reply;
        try {
            synchronized (db) {
                reply = route(api, params);
            }
        } catch (JSONException e) {
            reply = reply(500, e.getMessage(), null);
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves an uploaded file back. */
    private void file(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath());
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "application/octet-stream", data);
        }
    }

    /** The app's own web pages (terms, privacy, about), from the store's "pages". */
    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceAll("^/page/|\\.html$", "");
        String html;
        synchronized (db) {
            html = db.optJSONObject("pages").optString(name, null);
        }
        if (html == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(String api, Map<String, String> p) throws JSONException {
        switch (api) {
            case "user.login":
                return login(p);
            case "user.register":
                return register(p);
            case "user.favorite":
                return favorite(p);
            case "share":
                return share(p);
            case "charge.item":
                return reply(200, "", new JSONObject().put("lists", db.getJSONArray("charge_items")));
            case "user.pay.charge.currency":
                return chargeOrder(p);
            case "user.coin.list":
                return coins(p);
            case "main.nav":
                return reply(200, "", new JSONObject().put("nav", db.getJSONArray("nav")));
            case "index":
                return reply(200, "", new JSONObject().put("column", new JSONObject().put("lists", db.getJSONArray("columns"))))
                        .put("advert1", new JSONObject().put("lists", filter("adverts", "indexs", "index.advert1")));
            case "advert":
                return reply(200, "", new JSONObject().put("lists", filter("adverts", "indexs", p.get("indexs"))));
            case "content.list":
                return contents(p);
            case "content.detail":
                return detail("contents", p);
            case "circle.detail":
                return detail("posts", p);
            case "comment.create":
                return comment(p);
            case "comment.lists":
                return comments(p);
            case "praise":
                return praise(p);
            case "user.comment.remove":
                return removeComment(p);
            case "upload":
                return upload(p);
            case "video.category":
                return reply(200, "", new JSONObject().put("category", db.getJSONArray("video_categories")));
            case "video.list":
                return reply(200, "", new JSONObject().put("lists", page(filter("videos", "cateid", p.get("cateid")), p)));
            case "video.detail":
                return videoDetail(p);
            case "search":
                return search(p);
            case "circle.category":
                return circleCategories(p);
            case "circle.list":
                return posts(p);
            case "user.compere.list":
            case "user.list.anchor":
                return hosts(p, "userid");
            case "user.list.anchor.week":
                return hosts(p, "weekReward");
            case "user.compere.detail":
            case "user.detail":
                return userPage(p);
            case "user.follow":
                return follow(p);
            case "user.follow.list":
                return followList(p);
            case "fans.list":
                return fans(p);
            case "user.circle.list":
                return myPosts(p);
            case "user.circle.remove":
                return removePost(p);
            case "live.list":
                return lives(p);
            case "user.reward":
                return reward(p);
            case "circle.create":
                return createPost(p);
            case "photo.list":
                return photoSets(p);
            case "live.message.add":
                return liveMessage(p);
            case "tv.list":
                return reply(200, "", new JSONObject().put("lists", db.getJSONArray("tv_channels")).put("video", db.getJSONArray("tv_video")));
            case "tv.detail":
                return channel("tv_channels", p);
            case "radio.detail":
                return channel("radios", p);
            case "album.list":
                return p.containsKey("cateid") ? reply(200, "", new JSONObject().put("lists", page(filter("albums", "cateid", p.get("cateid")), p)))
                        : reply(200, "", new JSONObject().put("lists", db.getJSONArray("album_categories")).put("shareUrl", ""));
            case "album.detail":
                return album(p);
            case "special.category":
                return reply(200, "", new JSONObject().put("category", db.getJSONArray("special_categories")).put("shareUrl", ""));
            case "special.list":
                return reply(200, "", new JSONObject().put("lists", page(filter("specials", "cateid", p.get("cateid")), p)));
            case "special.content.list":
                return reply(200, "", new JSONObject().put("content", page(filter("special_contents", "specialid", p.get("cateid")), p)));
            case "active.list":
                return reply(200, "", new JSONObject().put("lists", page(db.getJSONArray("actives"), p)));
            case "content.lists":
                return contents(p);
            case "active.detail":
                return activeDetail(p);
            case "prize.draw":
                return drawPrize(p);
            case "prize.list":
                return prizes(p);
            case "comment.list":
                return liveChat(p);
            case "live.create":
                return createLive(p);
            case "user.info":
                return userInfo(p);
            case "user.favorite.list":
                return mine("favorites", p);
            case "user.points.list":
                return mine("points", p);
            case "user.history.browse.v2":
                return mine("history", p);
            case "user.history.message.push.v2":
                return mine("pushes", p);
            case "user.share.record":
                return shareRecords(p);
            case "user.history.browse.remove":
                return removeHistory(p);
            case "user.signin.get":
                return signinState(p);
            case "user.signin.set":
                return signin(p);
            case "page.point.rules":
                return reply(200, "", new JSONObject().put("lists", db.getJSONArray("point_rules")));
            case "user.invite.list":
                return invites(p);
            case "zhengqi.list":
                return reply(200, "", new JSONObject().put("content", page(filter("zhengqi", "cateid", p.get("cateid")), p)));
            case "user.feedback.list":
                return mine("feedback", p);
            case "user.feedback":
                return feedback(p);
            case "app.version":
                return reply(200, "", db.getJSONObject("app_version"));
            case "user.edit":
                return editUser(p);
            case "sqsjt.net.mypoint.list":
                return reply(200, "", new JSONObject().put("lists", filter("adverts", "indexs", p.get("indexs"))));
            default:
                return reply(404, "no such api: " + api, null);
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "username", p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return reply(201, "用户名或密码错误", null);
        }
        return reply(200, "登录成功", new JSONObject()
                .put("userkey", user.getString("userkey")).put("userid", user.getString("userid"))
                .put("nickname", user.getString("nickname")).put("logo", user.getString("logo"))
                .put("role_live_chat", user.optString("role_live_chat")));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            return reply(201, "用户名和密码不能为空", null);
        }
        if (find("users", "username", username) != null) {
            return reply(201, "该用户名已被注册", null);
        }
        JSONArray users = db.getJSONArray("users");
        users.put(new JSONObject().put("userid", String.valueOf(users.length() + 1)).put("username", username)
                .put("password", password).put("userkey", "k-" + username).put("nickname", username)
                .put("logo", "").put("userCoin", 0).put("userPoint", 0));
        return reply(200, "注册成功", new JSONObject());
    }

    /** The store that holds the items of each favourite module; other modules are articles. */
    private static final Map<String, String> KINDS = new HashMap<>();

    static {
        KINDS.put("CC", "posts");
        KINDS.put("VOD", "videos");
        KINDS.put("TV", "tv_channels");
        KINDS.put("RADIO", "radios");
        KINDS.put("ALBUM", "albums");
    }

    /** Toggles the signed-in user's favourite; state "1" = now a favourite. */
    private JSONObject favorite(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray favorites = db.getJSONArray("favorites");
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject f = favorites.getJSONObject(i);
            if (f.getString("userid").equals(user.getString("userid")) && f.getString("contentid").equals(p.get("contentid"))
                    && f.getString("module").equals(p.get("module"))) {
                favorites.remove(i);
                return reply(200, "已取消收藏", new JSONObject().put("state", "0"));
            }
        }
        JSONObject item = find(KINDS.getOrDefault(p.get("module"), "contents"), "id", p.get("contentid"));
        favorites.put(new JSONObject().put("userid", user.getString("userid")).put("contentid", p.get("contentid"))
                .put("module", p.get("module")).put("addtime", now()).put("types", p.get("module"))
                .put("title", item == null ? p.get("contentid") : item.optString("title", item.optString("content")))
                .put("image", item == null ? "" : item.optString("imgurl", item.optString("image", item.optString("imageurl"))))
                .put("url", item == null ? "" : item.optString("url")).put("playurl", item == null ? "" : item.optString("playurl")));
        return reply(200, "收藏成功", new JSONObject().put("state", "1"));
    }

    /** Records a share, for the user named by username when one is signed in. */
    private JSONObject share(Map<String, String> p) throws JSONException {
        db.getJSONArray("shares").put(new JSONObject().put("username", p.getOrDefault("username", ""))
                .put("module", p.get("module")).put("contentid", p.get("contentid"))
                .put("platform", p.get("platform")).put("url", p.get("url")).put("addtime", now()));
        return reply(200, "分享成功", new JSONObject());
    }

    /** Creates an unpaid top-up order and answers what the chosen pay service needs to start it. */
    private JSONObject chargeOrder(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        String type = p.getOrDefault("type", "");
        if (find("charge_items", "price", p.get("price")) == null || !(type.equals("wxpay") || type.equals("alipay"))) {
            return reply(201, "请选择充值金额和支付方式", null);
        }
        JSONArray orders = db.getJSONArray("orders");
        String orderid = "order-" + (orders.length() + 1);
        orders.put(new JSONObject().put("orderid", orderid).put("userid", user.getString("userid"))
                .put("type", type).put("price", p.get("price")).put("state", "unpaid").put("addtime", now()));
        if (type.equals("alipay")) {
            // The Alipay order string here carries only the order id and the amount, with no app
            // id and no signature. A real Alipay order string is signed by the merchant's side
            // before the app hands it to Alipay.
            return reply(200, "", new JSONObject().put("payurl", "out_trade_no=" + orderid + "&total_amount=" + p.get("price")));
        }
        String nonce = Long.toHexString(System.nanoTime());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // prepayid is simply the local order id, and sign is a Java string hash of the order id,
        // nonce and timestamp. With WeChat Pay, the prepay id comes from WeChat Pay's own order
        // call, and the sign is made with the merchant's key over these parameters.
        return reply(200, "", new JSONObject().put("appid", "wxb0e7586d4df27fdc").put("partnerid", "greenindfair")
                .put("prepayid", orderid).put("noncestr", nonce).put("timestamp", timestamp)
                .put("sign", Integer.toHexString((orderid + nonce + timestamp).hashCode())));
    }

    private JSONObject coins(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        return reply(200, "", new JSONObject().put("userCoin", user.getInt("userCoin"))
                .put("lists", filter("coins", "userid", user.getString("userid"))));
    }

    /** One category's articles (videos only with isVideo=1), its sub-categories and share link. */
    private JSONObject contents(Map<String, String> p) throws JSONException {
        String cateid = p.getOrDefault("cateid", "");
        JSONArray all = db.getJSONArray("contents");
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if ((cateid.isEmpty() || cateid.equals("0") || c.getString("cateid").equals(cateid))
                    && (!"1".equals(p.get("isVideo")) || c.optInt("isVideo") == 1)) {
                matching.put(c);
            }
        }
        JSONObject data = new JSONObject().put("content", page(matching, p))
                .put("category", filter("categories", "parent", cateid));
        JSONObject category = find("categories", "id", cateid);
        if (category != null) {
            for (String key : new String[]{"shareUrl", "shareTitle", "shareContent", "shareImage"}) {
                data.put(key, category.optString(key));
            }
        }
        return reply(200, "", data);
    }

    /** An article's or post's text, comment count and whether the user keeps it as a favourite. */
    private JSONObject detail(String kind, Map<String, String> p) throws JSONException {
        JSONObject item = find(kind, "id", p.get("id"));
        if (item == null) {
            return reply(201, "内容不存在", null);
        }
        JSONObject user = find("users", "userkey", p.get("userkey"));
        boolean favourite = user != null && favourite(user, item.getString("id"));
        if (user != null) {
            db.getJSONArray("history").put(new JSONObject().put("id", "h" + (++lastHistoryId))
                    .put("userid", user.getString("userid")).put("isGroup", 0).put("contentid", item.getString("id"))
                    .put("module", kind.equals("posts") ? "CC" : "AT").put("title", item.optString("title", item.optString("content")))
                    .put("url", item.optString("url")).put("sdate", now()).put("playurl", ""));
        }
        return reply(200, "", new JSONObject().put("content", item.optString("text"))
                .put("commentCount", filter("comments", "contentid", item.getString("id")).length())
                .put("praiseCount", item.optInt("praiseCount")).put("isfavorite", favourite ? 1 : 0));
    }

    /**
     * Stores a comment on an item, or a reply to comment commentid. The signed-in user (userkey) is
     * its author; without one it is a guest's.
     */
    private JSONObject comment(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null && p.containsKey("userkey")) {
            return reply(451, "请先登录", null);
        }
        if (p.getOrDefault("content", "").trim().isEmpty()) {
            return reply(201, "评论不能为空", null);
        }
        String parent = p.getOrDefault("commentid", "0");
        JSONObject to = find("comments", "id", parent);
        JSONArray all = db.getJSONArray("comments");
        String id = String.valueOf(++lastCommentId);
        all.put(new JSONObject().put("id", id).put("contentid", p.get("contentid")).put("module", p.get("module"))
                .put("parent", to == null ? "" : parent).put("touserid", to == null ? "" : to.getString("userid"))
                .put("touname", to == null ? "" : to.getString("uname"))
                .put("userid", user == null ? "" : user.getString("userid"))
                .put("uname", user == null ? "游客" : user.getString("nickname"))
                .put("userphoto", user == null ? "" : user.getString("logo")).put("content", p.get("content"))
                .put("images", p.getOrDefault("images", "")).put("praiseCount", 0).put("addtime", now())
                .put("addtimes", String.valueOf(System.currentTimeMillis() / 1000)));
        return reply(200, "评论成功", new JSONObject().put("commentid", id));
    }

    /** An item's comments, newest first, each with its replies. */
    private JSONObject comments(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("comments");
        JSONArray top = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("contentid").equals(p.get("contentid")) && c.getString("module").equals(p.get("module"))
                    && c.getString("parent").isEmpty()) {
                JSONArray replies = new JSONArray();
                for (int j = 0; j < all.length(); j++) {
                    if (all.getJSONObject(j).getString("parent").equals(c.getString("id"))) {
                        replies.put(all.getJSONObject(j));
                    }
                }
                top.put(new JSONObject(c.toString()).put("reply", replies));
            }
        }
        return reply(200, "", new JSONObject().put("lists", page(top, p)));
    }

    /** Likes a comment (module COMMENT) or an item of any other module. */
    private JSONObject praise(Map<String, String> p) throws JSONException {
        JSONObject item = "COMMENT".equals(p.get("module")) ? find("comments", "id", p.get("contentid"))
                : find("praises", "key", p.get("module") + "/" + p.get("contentid"));
        if (item == null) {
            item = new JSONObject().put("key", p.get("module") + "/" + p.get("contentid")).put("praiseCount", 0);
            db.getJSONArray("praises").put(item);
        }
        item.put("praiseCount", item.optInt("praiseCount") + 1);
        return reply(200, "点赞成功", new JSONObject().put("praiseCount", item.getInt("praiseCount")));
    }

    /** Deletes a comment and its replies; a signed-in user (userkey) may delete only their own. */
    private JSONObject removeComment(Map<String, String> p) throws JSONException {
        JSONObject c = find("comments", "id", p.get("cid"));
        if (c == null) {
            return reply(201, "评论不存在", null);
        }
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (p.containsKey("userkey") && (user == null || !user.getString("userid").equals(c.getString("userid")))) {
            return reply(201, "只能删除自己的评论", null);
        }
        JSONArray all = db.getJSONArray("comments");
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject x = all.getJSONObject(i);
            if (x == c || x.getString("parent").equals(c.getString("id"))) {
                all.remove(i);
            }
        }
        return reply(200, "删除成功", new JSONObject());
    }

    /** Keeps an uploaded file under /upfiles/<dir>/ and answers its URL. */
    private JSONObject upload(Map<String, String> p) throws JSONException {
        if (!p.containsKey("file#data")) {
            return reply(201, "没有文件", null);
        }
        String path = "/upfiles/" + p.getOrDefault("dir", "misc") + "/" + (files.size() + 1) + "-" + p.get("file");
        files.put(path, p.get("file#data").getBytes(StandardCharsets.ISO_8859_1));
        return reply(200, "上传成功", new JSONObject().put("url", System.getProperty("api.host") + path));
    }

    /** A replay: counts it as watched once more, and answers it with the other replays of its programme. */
    private JSONObject videoDetail(Map<String, String> p) throws JSONException {
        JSONObject video = find("videos", "id", p.get("id"));
        if (video == null) {
            return reply(201, "视频不存在", null);
        }
        video.put("viewCounts", video.getInt("viewCounts") + 1);
        JSONObject user = find("users", "userkey", p.get("userkey"));
        JSONObject data = new JSONObject(video.toString())
                .put("commentcount", String.valueOf(filter("comments", "contentid", video.getString("id")).length()))
                .put("isfavorite", user != null && favourite(user, video.getString("id")) ? 1 : 0)
                .put("lists", filter("videos", "cateid", video.getString("cateid")));
        return reply(200, "", data);
    }

    private boolean favourite(JSONObject user, String contentid) throws JSONException {
        JSONArray mine = filter("favorites", "userid", user.getString("userid"));
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("contentid").equals(contentid)) {
                return true;
            }
        }
        return false;
    }

    /** Items of a module whose title holds the keyword; replays (VOD) also by begintime..endtime. */
    private JSONObject search(Map<String, String> p) throws JSONException {
        String module = p.getOrDefault("module", "AT");
        String kind = module.equals("VOD") ? "videos" : module.equals("CC") ? "posts" : "contents";
        String keyword = p.getOrDefault("keyword", "");
        String begin = p.getOrDefault("begintime", "");
        String end = p.getOrDefault("endtime", "") + "~";
        JSONArray all = db.getJSONArray(kind);
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String time = item.optString("time");
            if ((item.optString("title") + "\n" + item.optString("content")).contains(keyword)
                    && (!module.equals("VOD") || (time.compareTo(begin) >= 0 && time.compareTo(end) <= 0))) {
                found.put(item);
            }
        }
        return reply(200, "", new JSONObject().put("content", page(found, p)));
    }

    /** The circles under cateid (all of them without one), with their post counts. */
    private JSONObject circleCategories(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("circle_categories");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!p.containsKey("cateid") || c.getString("parent").equals(p.get("cateid"))) {
                out.put(new JSONObject(c.toString()).put("count", String.valueOf(filter("posts", "cateid", c.getString("id")).length())));
            }
        }
        return reply(200, "", new JSONObject().put("category", out));
    }

    /** A post as the viewer (userkey) sees it: counts, and whether they follow its author and keep it. */
    private JSONObject post(JSONObject post, JSONObject viewer) throws JSONException {
        JSONObject praised = find("praises", "key", "CC/" + post.getString("id"));
        JSONObject author = find("users", "userid", post.getString("userid"));
        return new JSONObject(post.toString())
                .put("author", author.getString("nickname")).put("userphoto", author.getString("logo"))
                .put("isZhubo", author.optString("isZhubo", "0"))
                .put("praiseCount", String.valueOf(praised == null ? 0 : praised.getInt("praiseCount")))
                .put("commentCount", String.valueOf(filter("comments", "contentid", post.getString("id")).length()))
                .put("favoritesCount", String.valueOf(filter("favorites", "contentid", post.getString("id")).length()))
                .put("isfavorite", viewer != null && favourite(viewer, post.getString("id")) ? "1" : "0")
                .put("isFollow", viewer != null && follows(viewer, post.getString("userid")) ? "1" : "0");
    }

    private boolean follows(JSONObject viewer, String userid) throws JSONException {
        JSONArray mine = filter("follows", "userid", viewer.getString("userid"));
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("targetid").equals(userid)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray posts(JSONArray list, Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        JSONArray out = new JSONArray();
        JSONArray part = page(list, p);
        for (int i = 0; i < part.length(); i++) {
            out.put(post(part.getJSONObject(i), viewer));
        }
        return out;
    }

    /** A circle's posts (cateid) or a user's (zhuboid), newest first, with the circle's header and share link. */
    private JSONObject posts(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("posts");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            if ((!p.containsKey("cateid") || post.getString("cateid").equals(p.get("cateid")))
                    && (!p.containsKey("zhuboid") || post.getString("userid").equals(p.get("zhuboid")))) {
                found.add(post);
            }
        }
        JSONArray matching = newestFirst(found);
        JSONArray content = posts(matching, p);
        if (content.length() == 0 && !"0".equals(p.getOrDefault("start", "0"))) {
            return reply(201, "没有更多了", null);
        }
        JSONObject circle = find("circle_categories", "id", p.get("cateid"));
        JSONObject data = new JSONObject().put("content", content).put("isShare", circle == null ? 0 : 1);
        if (circle != null) {
            data.put("shareUrl", "http://m.app.example/circle/" + circle.getString("id") + ".html").put("shareTitle", circle.getString("title"))
                    .put("shareContent", "来" + circle.getString("title") + "看看").put("shareImage", circle.getString("image"))
                    .put("category", new JSONObject().put("image", circle.getString("image")).put("count", String.valueOf(matching.length())));
        }
        return reply(200, "", data);
    }

    private static JSONArray newestFirst(List<JSONObject> records) {
        records.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return new JSONArray(records);
    }

    /** A user as lists of hosts and follows show them. */
    private JSONObject person(JSONObject user, JSONObject viewer) throws JSONException {
        String id = user.getString("userid");
        return new JSONObject().put("id", id).put("nickname", user.getString("nickname")).put("useravatar", user.getString("logo"))
                .put("intro", user.optString("intro")).put("rankImageUrl", "").put("todayIsUpdate", "0")
                .put("followCount", filter("follows", "targetid", id).length())
                .put("circleCounts", String.valueOf(filter("posts", "userid", id).length()))
                .put("isFollow", viewer != null && follows(viewer, id) ? 1 : 0);
    }

    /** The hosts, by id or by this week's tips. */
    private JSONObject hosts(Map<String, String> p, String order) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        List<JSONObject> hosts = new ArrayList<>();
        JSONArray all = filter("users", "isZhubo", "1");
        for (int i = 0; i < all.length(); i++) {
            hosts.add(all.getJSONObject(i));
        }
        if (order.equals("weekReward")) {
            hosts.sort((a, b) -> b.optInt("weekReward") - a.optInt("weekReward"));
        }
        JSONArray out = new JSONArray();
        for (JSONObject host : hosts) {
            out.put(person(host, viewer));
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    /** A host's (zhuboid) or user's (userids) page header. */
    private JSONObject userPage(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userid", p.containsKey("zhuboid") ? p.get("zhuboid") : p.get("userids"));
        if (user == null) {
            return reply(201, "用户不存在", null);
        }
        String id = user.getString("userid");
        return reply(200, "", person(user, find("users", "userkey", p.get("userkey")))
                .put("circleCount", String.valueOf(filter("posts", "userid", id).length()))
                .put("followCount", String.valueOf(filter("follows", "targetid", id).length()))
                .put("userMoneyReward", String.valueOf(user.optInt("userMoneyReward")))
                .put("shareTitle", user.getString("nickname") + "的主页").put("shareContent", user.optString("intro"))
                .put("shareImage", user.getString("logo")).put("shareUrl", "http://m.app.example/user/" + id + ".html"));
    }

    /** Follows targetid, or stops following; state "1" = now following. */
    private JSONObject follow(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        if (viewer == null) {
            return reply(451, "请先登录", null);
        }
        if (find("users", "userid", p.get("targetid")) == null) {
            return reply(201, "用户不存在", null);
        }
        JSONArray all = db.getJSONArray("follows");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (f.getString("userid").equals(viewer.getString("userid")) && f.getString("targetid").equals(p.get("targetid"))) {
                all.remove(i);
                return reply(200, "已取消关注", new JSONObject().put("state", "0"));
            }
        }
        all.put(new JSONObject().put("userid", viewer.getString("userid")).put("targetid", p.get("targetid")).put("addtime", now()));
        return reply(200, "关注成功", new JSONObject().put("state", "1"));
    }

    private JSONObject followList(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        if (viewer == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray mine = filter("follows", "userid", viewer.getString("userid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            out.put(person(find("users", "userid", mine.getJSONObject(i).getString("targetid")), viewer));
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    /** Who follows userid. */
    private JSONObject fans(Map<String, String> p) throws JSONException {
        JSONArray mine = filter("follows", "targetid", p.get("userid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < mine.length(); i++) {
            JSONObject fan = find("users", "userid", mine.getJSONObject(i).getString("userid"));
            out.put(new JSONObject().put("id", fan.getString("userid")).put("nickname", fan.getString("nickname"))
                    .put("useravatar", fan.getString("logo")).put("addtime", mine.getJSONObject(i).getString("addtime")));
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    private JSONObject myPosts(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        if (viewer == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray mine = filter("posts", "userid", viewer.getString("userid"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < mine.length(); i++) {
            found.add(mine.getJSONObject(i));
        }
        return reply(200, "", new JSONObject().put("lists", posts(newestFirst(found), p)));
    }

    /** Deletes one of the signed-in user's posts. */
    private JSONObject removePost(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        JSONObject post = find("posts", "id", p.get("cid"));
        if (viewer == null || post == null || !post.getString("userid").equals(viewer.getString("userid"))) {
            return reply(201, "只能删除自己的话题", null);
        }
        JSONArray all = db.getJSONArray("posts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == post) {
                all.remove(i);
            }
        }
        return reply(200, "删除成功", new JSONObject());
    }

    /** Stores the signed-in user's post in its circle (cateid); image and video are uploaded URLs. */
    private JSONObject createPost(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        if (viewer == null) {
            return reply(451, "请先登录", null);
        }
        if (p.getOrDefault("content", "").trim().isEmpty() && p.getOrDefault("image", "").isEmpty()) {
            return reply(201, "内容不能为空", null);
        }
        JSONObject circle = find("circle_categories", "id", p.get("cateid"));
        if (circle == null) {
            return reply(201, "圈子不存在", null);
        }
        String id = String.valueOf(++lastPostId);
        String images = p.getOrDefault("image", "").replaceAll("\\|$", "");
        db.getJSONArray("posts").put(new JSONObject().put("id", id).put("cateid", circle.getString("id"))
                .put("userid", viewer.getString("userid")).put("title", p.getOrDefault("title", ""))
                .put("content", p.getOrDefault("content", "")).put("imgurl", images).put("time", now())
                .put("isTop", 0).put("isavdert", 0).put("type", "").put("isVideo", p.containsKey("video") ? "1" : "0")
                .put("videourl", p.getOrDefault("video", "")).put("url", "http://m.app.example/circle/" + id + ".html")
                .put("cates", circle.getString("title")).put("userids", viewer.getString("userid")));
        return reply(200, "发布成功", new JSONObject().put("id", id));
    }

    /** The photo sets: posts of the 图集 circle, with their first picture as cover. */
    private JSONObject photoSets(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray sets = filter("posts", "cateid", "51010");
        for (int i = 0; i < sets.length(); i++) {
            found.add(sets.getJSONObject(i));
        }
        JSONArray out = new JSONArray();
        JSONArray newest = newestFirst(found);
        for (int i = 0; i < newest.length(); i++) {
            JSONObject set = newest.getJSONObject(i);
            out.put(new JSONObject().put("id", set.getString("id")).put("title", set.getString("title"))
                    .put("image", set.getString("imgurl").split("\\|")[0]).put("idx", set.getString("id"))
                    .put("url", set.getString("url")).put("detailurl", set.getString("url")));
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    /** Stores the signed-in user's message in live room liveid. */
    private JSONObject liveMessage(Map<String, String> p) throws JSONException {
        JSONObject viewer = find("users", "userkey", p.get("userkey"));
        if (viewer == null) {
            return reply(451, "请先登录", null);
        }
        if (find("lives", "id", p.get("liveid")) == null) {
            return reply(201, "直播不存在", null);
        }
        db.getJSONArray("live_messages").put(new JSONObject().put("liveid", p.get("liveid"))
                .put("userid", viewer.getString("userid")).put("content", p.getOrDefault("content", ""))
                .put("images", p.getOrDefault("images", "")).put("videourl", p.getOrDefault("videourl", "")).put("addtime", now()));
        return reply(200, "发布成功", new JSONObject());
    }

    /** A TV channel or radio station with its schedule; counts it as watched once more. */
    private JSONObject channel(String kind, Map<String, String> p) throws JSONException {
        JSONObject channel = find(kind, "id", p.get("id"));
        if (channel == null) {
            return reply(201, "频道不存在", null);
        }
        channel.put("viewCounts", channel.getInt("viewCounts") + 1);
        JSONObject user = find("users", "userkey", p.get("userkey"));
        return reply(200, "", new JSONObject(channel.toString())
                .put("commentcount", String.valueOf(filter("comments", "contentid", channel.getString("id")).length()))
                .put("isfavorite", user != null && favourite(user, channel.getString("id")) ? 1 : 0));
    }

    /** An album with its items, found by one item (videoidx) or by the album (albumidx, from its first item). */
    private JSONObject album(Map<String, String> p) throws JSONException {
        JSONObject item = p.containsKey("albumidx") ? find("album_items", "albumid", p.get("albumidx")) : find("album_items", "idx", p.get("videoidx"));
        if (item == null) {
            return reply(201, "专辑不存在", null);
        }
        JSONObject album = find("albums", "id", item.getString("albumid"));
        JSONObject author = find("users", "userid", album.getString("userid"));
        JSONObject user = find("users", "userkey", p.get("userkey"));
        item.put("viewCounts", item.getInt("viewCounts") + 1);
        return reply(200, "", new JSONObject().put("albumInfo", album).put("album", filter("album_items", "albumid", album.getString("id")))
                .put("isfavorite", user != null && favourite(user, album.getString("id")) ? 1 : 0)
                .put("userphoto", author.getString("logo")).put("uname", author.getString("nickname")).put("albumid", album.getString("id"))
                .put("videoInfo", new JSONObject().put("id", item.getString("id"))
                        .put("commentcount", String.valueOf(filter("comments", "contentid", item.getString("id")).length()))
                        .put("share_title", item.getString("title")).put("share_content", "").put("share_image", "").put("share_url", ""))
                .put("viewCounts", item.getInt("viewCounts")).put("title", item.getString("title")).put("playurl", item.getString("playurl")));
    }

    private JSONObject activeDetail(Map<String, String> p) throws JSONException {
        JSONObject active = find("actives", "id", p.get("id"));
        if (active == null) {
            return reply(201, "活动不存在", null);
        }
        return reply(200, "", new JSONObject().put("shareTitle", active.getString("title")).put("shareContent", "")
                .put("shareImage", active.getString("image")).put("shareUrl", active.getString("detailurl")));
    }

    /** Draws the next prize left in the pool for the signed-in user (title empty: nothing won) and records it. */
    private JSONObject drawPrize(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONObject prize = find("prizes", "state", "left");
        if (prize == null) {
            return reply(200, "", new JSONObject().put("title", "").put("code", ""));
        }
        String code = "ZJ" + (1000 + db.getJSONArray("prize_records").length() + 1);
        prize.put("state", "won");
        db.getJSONArray("prize_records").put(new JSONObject().put("id", code).put("userid", user.getString("userid"))
                .put("code", code).put("title", prize.getString("title")).put("prizeid", prize.getString("id"))
                .put("image", prize.getString("image")).put("addtime", now()));
        return reply(200, "", new JSONObject().put("title", prize.getString("title")).put("code", code));
    }

    private JSONObject prizes(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        return reply(200, "", new JSONObject().put("lists", page(filter("prize_records", "userid", user.getString("userid")), p)));
    }

    /** A live room's chat: its messages and comments (module LIVE), oldest first, after addtimes when given. */
    private JSONObject liveChat(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("comments");
        JSONArray out = new JSONArray();
        String cursor = p.getOrDefault("addtimes", "");
        long after = cursor.matches("\\d+") ? Long.parseLong(cursor) : 0; // none yet: everything
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("contentid").equals(p.get("contentid")) && c.getString("module").equals(p.getOrDefault("module", "LIVE"))
                    && Long.parseLong(c.getString("addtimes")) > after) {
                out.put(c);
            }
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    /** A host starts a live: it joins the live list. */
    private JSONObject createLive(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        if (p.getOrDefault("title", "").trim().isEmpty()) {
            return reply(201, "请输入直播标题", null);
        }
        String id = String.valueOf(600 + db.getJSONArray("lives").length() + 1);
        db.getJSONArray("lives").put(new JSONObject().put("id", id).put("userid", user.getString("userid")).put("type", "1")
                .put("title", p.get("title")).put("zhubos", p.getOrDefault("zhubos", "")).put("frontcover", "").put("avatar", user.getString("logo"))
                .put("nickname", user.getString("nickname")).put("create_time", now()).put("startTime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("status", 1).put("playurlmu", "").put("videourl", "").put("messageUrl", "").put("contentUrl", "").put("visit_count", "0").put("imageThumb", ""));
        return reply(200, "开播成功", new JSONObject().put("id", id));
    }

    /** The signed-in user's (userkey) records of a kind, newest first. */
    private JSONObject mine(String kind, Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray records = filter(kind, "userid", user.getString("userid"));
        JSONArray newest = new JSONArray();
        for (int i = records.length() - 1; i >= 0; i--) {
            newest.put(records.get(i));
        }
        return reply(200, "", new JSONObject().put("lists", page(newest, p)));
    }

    /** The me page: profile and counts of the signed-in user; 451 when the key is not known. */
    private JSONObject userInfo(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        String id = user.getString("userid");
        return reply(200, "", new JSONObject().put("name", user.getString("nickname")).put("logo", user.getString("logo"))
                .put("userkey", user.getString("userkey")).put("mycode", "YQ" + id).put("userCoin", user.getInt("userCoin"))
                .put("userPoint", user.getInt("userPoint")).put("circleCount", filter("posts", "userid", id).length())
                .put("followCount", filter("follows", "userid", id).length()).put("favoriteCount", filter("favorites", "userid", id).length()));
    }

    /** The shares the signed-in user reported, as footprint rows. */
    private JSONObject shareRecords(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray shares = filter("shares", "username", user.getString("username"));
        JSONArray out = new JSONArray();
        for (int i = shares.length() - 1; i >= 0; i--) {
            JSONObject share = shares.getJSONObject(i);
            out.put(new JSONObject().put("id", String.valueOf(i + 1)).put("isGroup", 0).put("contentid", share.getString("contentid"))
                    .put("module", share.getString("module")).put("title", share.getString("module") + " " + share.getString("contentid"))
                    .put("url", share.getString("url")).put("sdate", share.getString("addtime")).put("playurl", ""));
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    private JSONObject removeHistory(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("history");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(p.get("ids"))) {
                all.remove(i);
                return reply(200, "删除成功", new JSONObject());
            }
        }
        return reply(201, "记录不存在", null);
    }

    private static String day(int daysAgo) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /** The signed-in user's last seven days of sign-in and their streak. */
    private JSONObject signinState(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        List<JSONObject> days = new ArrayList<>();
        int streak = 0;
        boolean counting = true;
        for (int ago = 0; ago < 7; ago++) {
            boolean signed = false;
            JSONArray mine = filter("signins", "userid", user.getString("userid"));
            for (int i = 0; i < mine.length(); i++) {
                signed |= mine.getJSONObject(i).getString("date").equals(day(ago));
            }
            if (ago > 0 || signed) {
                counting &= signed;
                streak += counting ? 1 : 0;
            }
            days.add(0, new JSONObject().put("date", day(ago).substring(5)).put("isSignin", String.valueOf(signed)));
        }
        return reply(200, "", new JSONObject().put("TodayIsSignin", "true".equals(days.get(6).getString("isSignin")))
                .put("continuouDays", streak).put("user", new JSONObject().put("userPoint", String.valueOf(user.getInt("userPoint"))))
                .put("lists", new JSONArray(days)));
    }

    /** Signs the user (username) in for today, once a day, for 5 points. */
    private JSONObject signin(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "username", p.get("username"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray mine = filter("signins", "userid", user.getString("userid"));
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("date").equals(day(0))) {
                return reply(201, "今日已签到", null);
            }
        }
        db.getJSONArray("signins").put(new JSONObject().put("userid", user.getString("userid")).put("date", day(0)));
        user.put("userPoint", user.getInt("userPoint") + 5);
        db.getJSONArray("points").put(new JSONObject().put("userid", user.getString("userid")).put("value", "+5")
                .put("content", "每日签到").put("addtime", now()).put("iconurl", ""));
        return reply(200, "签到成功", new JSONObject());
    }

    /** The users who registered with the signed-in user's invite code. */
    private JSONObject invites(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        JSONArray invited = filter("users", "invitedBy", user.getString("userid"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < invited.length(); i++) {
            JSONObject u = invited.getJSONObject(i);
            out.put(new JSONObject().put("nickname", u.getString("nickname")).put("username", u.getString("username"))
                    .put("avatar", u.getString("logo")).put("addtime", u.optString("addtime")).put("total", invited.length()));
        }
        return reply(200, "", new JSONObject().put("total", invited.length()).put("lists", page(out, p)));
    }

    /** Stores the signed-in user's feedback; the list shows it with the service's replies. */
    private JSONObject feedback(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        if (p.getOrDefault("content", "").trim().isEmpty()) {
            return reply(201, "内容不能为空", null);
        }
        db.getJSONArray("feedback").put(new JSONObject().put("id", String.valueOf(db.getJSONArray("feedback").length() + 1))
                .put("userid", user.getString("userid")).put("name", user.getString("nickname")).put("content", p.get("content"))
                .put("addtime", now()).put("is_system", 0));
        return reply(200, "提交成功", new JSONObject());
    }

    private JSONObject editUser(Map<String, String> p) throws JSONException {
        JSONObject user = find("users", "userkey", p.get("userkey"));
        if (user == null) {
            return reply(451, "请先登录", null);
        }
        if (p.getOrDefault("nickname", "").trim().isEmpty()) {
            return reply(201, "昵称不能为空", null);
        }
        user.put("nickname", p.get("nickname"));
        return reply(200, "保存成功", new JSONObject());
    }

    /** Lives and replays: a host's (zhuboid), or by type. */
    private JSONObject lives(Map<String, String> p) throws JSONException {
        JSONArray all = db.getJSONArray("lives");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject live = all.getJSONObject(i);
            if ((!p.containsKey("zhuboid") || live.getString("userid").equals(p.get("zhuboid")))
                    && (!p.containsKey("type") || live.getString("type").equals(p.get("type")))) {
                out.put(live);
            }
        }
        return reply(200, "", new JSONObject().put("lists", page(out, p)));
    }

    /** Moves quantity coins from the signed-in user to compereid; 202 when the balance is short. */
    private JSONObject reward(Map<String, String> p) throws JSONException {
        JSONObject from = find("users", "userkey", p.get("userkey"));
        JSONObject to = find("users", "userid", p.get("compereid"));
        int quantity = Integer.parseInt(p.getOrDefault("quantity", "0"));
        if (from == null) {
            return reply(451, "请先登录", null);
        }
        if (to == null || quantity <= 0) {
            return reply(201, "打赏失败", null);
        }
        if (from.getInt("userCoin") < quantity) {
            return reply(202, "金币不足", null);
        }
        from.put("userCoin", from.getInt("userCoin") - quantity);
        to.put("userMoneyReward", to.optInt("userMoneyReward") + quantity).put("weekReward", to.optInt("weekReward") + quantity);
        db.getJSONArray("coins").put(new JSONObject().put("userid", from.getString("userid")).put("title", "打赏")
                .put("remark", "打赏" + to.getString("nickname")).put("value", -quantity).put("action", "20")
                .put("amount", "").put("paytime", now()).put("icon", ""));
        return reply(200, "打赏成功", new JSONObject().put("userCoin", from.getInt("userCoin")));
    }

    /** The part of a list that start and count ask for. */
    static JSONArray page(JSONArray list, Map<String, String> p) throws JSONException {
        int start = Integer.parseInt(p.getOrDefault("start", "0"));
        int count = Integer.parseInt(p.getOrDefault("count", "20"));
        JSONArray out = new JSONArray();
        for (int i = start; i < Math.min(list.length(), start + count); i++) {
            out.put(list.get(i));
        }
        return out;
    }

    /** The records of a kind whose field equals value. */
    public JSONArray filter(String kind, String field, String value) throws JSONException {
        synchronized (db) {
            JSONArray all = db.getJSONArray(kind);
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString(field).equals(value)) {
                    out.put(all.getJSONObject(i));
                }
            }
            return out;
        }
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** The first record of a kind whose field equals value, or null. */
    public JSONObject find(String kind, String field, String value) throws JSONException {
        synchronized (db) {
            JSONArray list = db.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).optString(field).equals(value)) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        }
    }

    private static JSONObject reply(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads a multipart form: text fields into params; a file's bytes under "file#data", its name under "file". */
    private void multipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                params.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                params.put(name + "#data", value);
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
