// Stands in for the app's backend, the 27 endpoints of Telterio.Constant_URL (newsapp.example),
// which can't be had: a small in-memory server on the JDK's com.sun.net.httpserver, written from
// what the app sends and parses (the notes in ../shared/ref/server.md). It binds to 127.0.0.1 on a free
// port; pointApp() repoints every Constant_URL field at it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static server.Forms.obj;

public class NewsServer {

    /** Items per page of the paged replies (news_feed_new 1/2/3, news_feed, view_profile). */
    public static final int PAGE_SIZE = 10;

    public static class User {
        public final String id;
        public String email = "", password = "", username = "", userType = "2", facebookId = "";
        public String accessToken, profilePic = "", thumbnail = "", phone = "", countryCode = "";
        public String deviceId = "", deviceToken = "", version = "";
        /** Ids of the users this user follows. */
        public final Set<String> following = new LinkedHashSet<>();

        User(String id) {
            this.id = id;
            accessToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static class News {
        public final String id;
        public final User author;
        public String headline = "", audioUrl = "", category = "", language = "", length = "";
        public String longitude = "", lattitude = "", link = "", created = "";
        /** User id to "1" (up) or "0" (down). */
        public final Map<String, String> votes = new HashMap<>();
        public final Set<String> playedBy = new HashSet<>();
        public int plays;
        public boolean deleted;

        News(String id, User author) {
            this.id = id;
            this.author = author;
        }

        public int voteCount() {
            int n = 0;
            for (String v : votes.values()) n += "1".equals(v) ? 1 : -1;
            return n;
        }
    }

    public static class Report {
        public final String newsId, userId;

        Report(String newsId, String userId) {
            this.newsId = newsId;
            this.userId = userId;
        }
    }

    public static class Playlist {
        public final String id;
        public final User owner;
        public String name;
        public final List<String> newsIds = new ArrayList<>();

        Playlist(String id, User owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    // The state of the run. Read it under synchronized (server) while requests may be running.
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, News> news = new LinkedHashMap<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<String, Playlist> playlists = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** Emails for which forgot_password was asked (no mail is sent). */
    public final List<String> passwordRequests = new ArrayList<>();
    /** What get_version answers. */
    public volatile String updateVersion = "3", forceUpdate = "";
    /** The last version reported through update_version. */
    public volatile String reportedVersion;
    /** While set, requests wait before they are answered, as over a network slower than the screens. */
    public volatile boolean held;
    /** The params of the last request to each endpoint, by endpoint name. */
    public final Map<String, Map<String, String>> lastParams = new HashMap<>();

    private int nextUser = 1, nextNews = 1, nextPlaylist = 1, nextFile = 1;
    private HttpServer http;
    private String base;

    public static NewsServer start() throws IOException {
        NewsServer s = new NewsServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        return s;
    }

    public String baseUrl() {
        return base;
    }

    /** Repoints every public static String of Telterio.Constant_URL at this server, same last path segment. */
    public void pointApp() {
        try {
            Class<?> c = Class.forName("Telterio.Constant_URL", true, NewsServer.class.getClassLoader());
            for (Field f : c.getFields()) {
                if (f.getType() != String.class || !Modifier.isStatic(f.getModifiers())) continue;
                String v = (String) f.get(null);
                f.set(null, base + "/" + v.substring(v.lastIndexOf('/') + 1));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        held = false;
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    // ---- seeding and look-ups for tests ----

    /** Adds an email user (user_type "2") directly. */
    public synchronized User addUser(String email, String password, String username) {
        User u = newUser("2");
        u.email = email;
        u.password = password;
        u.username = username;
        return u;
    }

    /** Adds a news item directly; the headline is given as text and stored Base64 as the app posts it. */
    public synchronized News addNews(User author, String headline, String category, String language, byte[] audio) {
        News n = new News(String.valueOf(nextNews++), author);
        n.headline = Base64.getEncoder().encodeToString(headline.getBytes(StandardCharsets.UTF_8));
        n.category = category;
        n.language = language;
        n.length = "10";
        n.created = now();
        n.audioUrl = store("news" + n.id + ".mp3", audio);
        news.put(n.id, n);
        return n;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        for (User u : users.values()) {
            if (token != null && !token.isEmpty() && token.equals(u.accessToken)) return u;
        }
        return null;
    }

    // ---- HTTP ----

    private void waitWhileHeld() {
        try {
            while (held) {
                Thread.sleep(2);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            waitWhileHeld();
            String path = ex.getRequestURI().getPath();
            byte[] body = Forms.readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring(7));
                }
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "audio/mp4", data);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Forms.Upload> up = new HashMap<>();
            Forms.urlEncoded(ex.getRequestURI().getRawQuery(), "UTF-8", p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                Forms.multipart(body, Forms.headerParam(ct, "boundary"), p, up);
            } else {
                Forms.urlEncoded(new String(body, StandardCharsets.ISO_8859_1), Forms.headerParam(ct, "charset"), p);
            }
            Map<String, Object> reply;
            synchronized (this) {
                lastParams.put(path.substring(path.lastIndexOf('/') + 1), p);
                reply = answer(path.substring(path.lastIndexOf('/') + 1), p, up);
            }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    Forms.json(reply == null ? error("unknown endpoint") : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    Forms.json(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, Object> ok(Object response) {
        return obj("response", response);
    }

    private static Map<String, Object> error(String why) {
        return obj("error", why);
    }

    /** The reply of one endpoint, or null when there is no such endpoint. */
    private Map<String, Object> answer(String endpoint, Map<String, String> p, Map<String, Forms.Upload> up) {
        User me = userByToken(p.get("access_token"));
        switch (endpoint) {
            case "sign_in_update": return signIn(p);
            case "sign_up_update": {
                String email = get(p, "email").trim();
                if (email.isEmpty() || userByEmail(email) != null) return error("Email already exists");
                User u = newUser("2");
                u.email = email;
                u.password = get(p, "password");
                u.username = get(p, "username");
                u.phone = get(p, "phone_number");
                u.countryCode = get(p, "user_country_code");
                u.deviceId = get(p, "device_id");
                u.deviceToken = get(p, "device_token");
                return ok(userReply(u));
            }
            case "forgot_password": {
                User u = userByEmail(get(p, "email").trim());
                if (u == null || !"2".equals(u.userType)) return error("Invalid email");
                passwordRequests.add(u.email);
                return ok("Password mailed");
            }
            case "get_version": return ok(obj("update_version", updateVersion, "force_update", forceUpdate));
            case "update_version":
                reportedVersion = get(p, "version");
                if (me != null) me.version = reportedVersion;
                return ok("Version updated");
            case "news_feed_new":
            case "news_feed": return feed(p, me);
            case "view_profile": return viewProfile(p, me);
            case "get_followers": return followers(p, me);
            case "get_news_push_detail": {
                News n = live(get(p, "news_id"));
                if (n == null) return error("No such news");
                List<Object> one = new ArrayList<>();
                one.add(item(n, me));
                return ok(one);
            }
            case "search_news": return search(p, me);
            case "play_news": {
                News n = live(get(p, "news_id"));
                if (n == null) return error("No such news");
                n.plays++;
                if (me != null) n.playedBy.add(me.id);
                return ok(obj("news_id", n.id, "play_count", String.valueOf(n.plays)));
            }
            default:
                break;
        }
        if (!isEndpoint(endpoint)) return null;
        if (me == null) return error("Invalid access token");
        return withUser(endpoint, p, up, me);
    }

    private static boolean isEndpoint(String e) {
        switch (e) {
            case "change_password": case "logout": case "edit_profile_update": case "vote_news": case "report":
            case "create_news": case "delete_account": case "delete_news": case "create_playlist_folder":
            case "view_all_playlist": case "view_playlist_by_id": case "create_playlist": case "delete_playlist":
            case "add_to_playlist": case "follow_user":
                return true;
            default:
                return false;
        }
    }

    /** The endpoints that need the token's user. */
    private Map<String, Object> withUser(String endpoint, Map<String, String> p, Map<String, Forms.Upload> up, User me) {
        switch (endpoint) {
            case "change_password":
                if (!me.password.equals(get(p, "old_password")) || get(p, "new_password").isEmpty()) {
                    return error("Old password is invalid");
                }
                me.password = get(p, "new_password");
                return ok("Password changed");
            case "logout":
                me.deviceToken = "";
                return ok("Logged out");
            case "edit_profile_update":
                if (p.containsKey("username")) me.username = get(p, "username");
                if (p.containsKey("profile_pic")) me.profilePic = picture(get(p, "profile_pic"), "pic");
                if (p.containsKey("thumbnail")) me.thumbnail = picture(get(p, "thumbnail"), "thumb");
                if (p.containsKey("phone_number")) me.phone = get(p, "phone_number");
                if (p.containsKey("user_country_code")) me.countryCode = get(p, "user_country_code");
                return ok(userReply(me));
            case "vote_news": {
                News n = live(get(p, "news_id"));
                String status = get(p, "status");
                if (n == null) return error("This news has been deleted");
                if (!status.equals("1") && !status.equals("0")) return error("Invalid status");
                n.votes.put(me.id, status);
                return ok(obj("news_id", n.id, "vote_count", String.valueOf(n.voteCount()), "vote_status", status));
            }
            case "report": {
                News n = live(get(p, "news_id"));
                if (n == null) return error("No such news");
                reports.add(new Report(n.id, me.id));
                return ok("Reported");
            }
            case "create_news": {
                Forms.Upload file = up.get("news");
                if (file == null) return error("No audio file");
                News n = new News(String.valueOf(nextNews++), me);
                String ext = file.fileName.replaceFirst(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                n.audioUrl = store("news" + n.id + ext, file.bytes);
                n.headline = get(p, "headline");
                n.category = get(p, "category");
                n.language = get(p, "language");
                n.length = get(p, "length");
                n.longitude = get(p, "longitude");
                n.lattitude = get(p, "lattitude");
                n.link = get(p, "link");
                n.created = now();
                news.put(n.id, n);
                return ok(item(n, me));
            }
            case "delete_account":
                users.remove(me.id);
                for (News n : news.values()) {
                    if (n.author == me) n.deleted = true;
                }
                playlists.values().removeIf(pl -> pl.owner == me);
                for (User u : users.values()) u.following.remove(me.id);
                return ok("Account deleted");
            case "delete_news": {
                List<Object> gone = new ArrayList<>();
                for (String id : get(p, "news_id").split(",")) {
                    News n = live(id.trim());
                    if (n != null && n.author == me) {
                        n.deleted = true;
                        gone.add(n.id);
                    }
                }
                return ok(obj("deleted", gone));
            }
            case "create_playlist_folder": {
                Playlist pl = new Playlist(String.valueOf(nextPlaylist++), me, get(p, "playlist_name"));
                playlists.put(pl.id, pl);
                return ok(obj("playlist_id", pl.id, "playlist_name", pl.name));
            }
            case "view_all_playlist": {
                List<Object> out = new ArrayList<>();
                for (Playlist pl : playlists.values()) {
                    if (pl.owner == me) out.add(0, obj("playlist_id", pl.id, "playlist_name", pl.name));
                }
                return ok(out);
            }
            case "view_playlist_by_id": {
                Playlist pl = own(get(p, "playlist_id"), me);
                return pl == null ? error("No such playlist") : ok(contents(pl, me));
            }
            case "create_playlist": {
                Playlist pl = own(get(p, "playlist_id"), me);
                if (pl == null) return error("No such playlist");
                pl.newsIds.clear();
                for (String id : get(p, "news_id").split(",")) {
                    News n = live(id.trim());
                    if (n != null && !pl.newsIds.contains(n.id)) pl.newsIds.add(n.id);
                }
                return ok(contents(pl, me));
            }
            case "delete_playlist": {
                Playlist pl = own(get(p, "playlist_id"), me);
                if (pl == null) return error("No such playlist");
                playlists.remove(pl.id);
                return ok("Playlist deleted");
            }
            case "add_to_playlist": {
                News n = live(get(p, "news_id"));
                if (n == null) return error("This news has been deleted");
                List<Object> added = new ArrayList<>();
                for (String id : get(p, "playlist_id").split(",")) {
                    Playlist pl = own(id.trim(), me);
                    if (pl == null) continue;
                    if (!pl.newsIds.contains(n.id)) pl.newsIds.add(n.id);
                    added.add(pl.id);
                }
                return ok(obj("news_id", n.id, "playlist_id", added));
            }
            case "follow_user": {
                User u = users.get(get(p, "user_id"));
                if (u == null) return error("No such user");
                if (get(p, "status").equals("1") && u != me) me.following.add(u.id);
                else me.following.remove(u.id);
                return ok(obj("user_id", u.id, "follow_status", me.following.contains(u.id) ? "1" : "0"));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> signIn(Map<String, String> p) {
        String type = get(p, "user_type");
        String email = get(p, "email").trim();
        User u;
        if (type.equals("2")) {
            u = userByEmail(email);
            if (u == null || u.password.isEmpty() || !u.password.equals(get(p, "password"))) {
                return error("Invalid email or password");
            }
        } else if (type.equals("1")) {
            String fb = get(p, "facebook_id");
            u = null;
            for (User x : users.values()) {
                if (!fb.isEmpty() && fb.equals(x.facebookId)) u = x;
            }
            if (u == null) u = userByEmail(email);
            if (u == null && fb.isEmpty() && email.isEmpty()) return error("No Facebook id");
            if (u == null) {
                u = newUser("1");
                u.email = email;
                u.username = get(p, "username");
                u.profilePic = get(p, "profile_pic");
                u.thumbnail = get(p, "thumbnail");
            }
            if (!fb.isEmpty()) u.facebookId = fb;
        } else if (type.equals("3")) {
            u = newUser("3");
        } else {
            return error("Invalid user type");
        }
        if (p.containsKey("device_id")) u.deviceId = get(p, "device_id");
        if (p.containsKey("device_token")) u.deviceToken = get(p, "device_token");
        return ok(userReply(u));
    }

    private Map<String, Object> feed(Map<String, String> p, User me) {
        String status = get(p, "status");
        List<News> list = liveNews(get(p, "category"), get(p, "language"));
        Comparator<News> newest = Comparator.comparingInt((News n) -> Integer.parseInt(n.id)).reversed();
        switch (status) {
            case "1":
                list.sort(Comparator.comparingInt(News::voteCount).reversed()
                        .thenComparing(Comparator.comparingInt((News n) -> n.plays).reversed()).thenComparing(newest));
                break;
            case "3": {
                double lat = number(get(p, "lattitude")), lon = number(get(p, "longitude"));
                if (Double.isNaN(lat) || Double.isNaN(lon)) {
                    list.sort(newest);
                } else {
                    list.sort(Comparator.comparingDouble((News n) -> distance(lat, lon, n)).thenComparing(newest));
                }
                break;
            }
            case "2":
            case "4":
            case "6":
                list.sort(newest);
                break;
            default:
                return error("Invalid status");
        }
        return ok(page(list, get(p, "offset"), me));
    }

    private Map<String, Object> viewProfile(Map<String, String> p, User me) {
        User u = users.get(get(p, "user_id"));
        if (u == null) return error("No such user");
        List<News> mine = new ArrayList<>();
        for (News n : liveNews("", "")) {
            if (n.author == u) mine.add(0, n);
        }
        int followers = 0;
        for (User x : users.values()) {
            if (x.following.contains(u.id)) followers++;
        }
        int following = 0;
        for (String id : u.following) {
            if (users.containsKey(id)) following++;
        }
        return ok(obj("user_id", u.id, "username", u.username, "country_code", u.countryCode, "phone", u.phone,
                "profile_pic", u.profilePic, "pic_thumbnail", u.thumbnail, "followers", String.valueOf(followers),
                "following", String.valueOf(following), "follow_status", follows(me, u),
                "profile_news", page(mine, get(p, "offset"), me)));
    }

    private Map<String, Object> followers(Map<String, String> p, User me) {
        User u = users.get(get(p, "user_id"));
        if (u == null) return error("No such user");
        String status = get(p, "status");
        if (!status.equals("1") && !status.equals("2")) return error("Invalid status");
        List<Object> out = new ArrayList<>();
        for (User x : users.values()) {
            boolean in = status.equals("1") ? x.following.contains(u.id) : u.following.contains(x.id);
            if (in) {
                out.add(obj("user_id", x.id, "username", x.username, "pic_thumbnail", x.thumbnail,
                        "profile_pic", x.profilePic, "follow_status", follows(me, x)));
            }
        }
        return ok(out);
    }

    /**
     * search_news: the app sends the Base64 of the query, lower-cased, which no longer decodes; an
     * item matches when a part of its decoded headline, encoded the same way, is that text.
     */
    private Map<String, Object> search(Map<String, String> p, User me) {
        String q = get(p, "text").replaceAll("\\s", "");
        List<Object> out = new ArrayList<>();
        List<News> list = liveNews(get(p, "category"), get(p, "language"));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (holds(decode(list.get(i).headline), q)) out.add(item(list.get(i), me));
        }
        return ok(out);
    }

    private static boolean holds(String headline, String sent) {
        for (int i = 0; i <= headline.length(); i++) {
            for (int j = i; j <= headline.length(); j++) {
                String part = Base64.getEncoder().encodeToString(headline.substring(i, j).getBytes(StandardCharsets.UTF_8));
                if (part.toLowerCase(Locale.ROOT).equals(sent)) return true;
            }
        }
        return false;
    }

    // ---- helpers ----

    private User newUser(String type) {
        User u = new User(String.valueOf(nextUser++));
        u.userType = type;
        users.put(u.id, u);
        return u;
    }

    private static Map<String, Object> userReply(User u) {
        return obj("username", u.username, "user_access_token", u.accessToken, "user_id", u.id,
                "user_type", u.userType, "profile_pic", u.profilePic, "pic_thumbnail", u.thumbnail,
                "phone_number", u.phone, "user_country_code", u.countryCode);
    }

    /** The item as the requesting user (or nobody) sees it; carries every key any reader reads. */
    private Map<String, Object> item(News n, User me) {
        String vote = me == null ? null : n.votes.get(me.id);
        return obj("news_id", n.id, "headline", n.headline, "news", n.audioUrl, "length", n.length,
                "user_id", n.author.id, "username", n.author.username, "profile_pic", n.author.profilePic,
                "pic_thumbnail", n.author.thumbnail, "vote_count", String.valueOf(n.voteCount()),
                "vote_status", vote == null ? "2" : vote, "play_count", String.valueOf(n.plays),
                "play_status", me != null && n.playedBy.contains(me.id) ? "1" : "0", "link", n.link,
                "created", n.created, "follow_status", follows(me, n.author), "category", n.category,
                "language", n.language);
    }

    private static String follows(User me, User u) {
        return me != null && me.following.contains(u.id) ? "1" : "0";
    }

    private List<Object> page(List<News> list, String offset, User me) {
        int pageNo;
        try {
            pageNo = Math.max(1, Integer.parseInt(offset.trim()));
        } catch (NumberFormatException e) {
            pageNo = 1;
        }
        List<Object> out = new ArrayList<>();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < list.size() && i < pageNo * PAGE_SIZE; i++) {
            out.add(item(list.get(i), me));
        }
        return out;
    }

    private List<Object> contents(Playlist pl, User me) {
        List<Object> out = new ArrayList<>();
        for (String id : pl.newsIds) {
            News n = live(id);
            if (n != null) out.add(item(n, me));
        }
        return out;
    }

    private News live(String id) {
        News n = news.get(id);
        return n == null || n.deleted ? null : n;
    }

    private Playlist own(String id, User me) {
        Playlist pl = playlists.get(id);
        return pl != null && pl.owner == me ? pl : null;
    }

    /** Live news, oldest first, whose category shares a name with category and whose language is language ("" matches all). */
    private List<News> liveNews(String category, String language) {
        Set<String> wanted = new HashSet<>();
        for (String c : category.split(",")) {
            if (!c.trim().isEmpty()) wanted.add(c.trim().toLowerCase(Locale.ROOT));
        }
        List<News> out = new ArrayList<>();
        for (News n : news.values()) {
            if (n.deleted || (!language.isEmpty() && !language.equalsIgnoreCase(n.language))) continue;
            boolean match = wanted.isEmpty();
            for (String c : n.category.split(",")) {
                match |= wanted.contains(c.trim().toLowerCase(Locale.ROOT));
            }
            if (match) out.add(n);
        }
        return out;
    }

    private static double distance(double lat, double lon, News n) {
        double la = number(n.lattitude), lo = number(n.longitude);
        if (Double.isNaN(la) || Double.isNaN(lo)) return Double.MAX_VALUE;
        double x = Math.toRadians(lo - lon) * Math.cos(Math.toRadians((la + lat) / 2));
        double y = Math.toRadians(la - lat);
        return Math.sqrt(x * x + y * y);
    }

    private static double number(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isInfinite(d) ? Double.NaN : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A Base64 JPEG is stored and its URL returned; a URL or "" is kept as it is. */
    private String picture(String value, String prefix) {
        if (value.isEmpty() || value.startsWith("http://") || value.startsWith("https://")) return value;
        try {
            return store(prefix + nextFile++ + ".jpg", Base64.getMimeDecoder().decode(value));
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    private String store(String name, byte[] data) {
        files.put(name, data == null ? new byte[0] : data);
        return base + "/files/" + name;
    }

    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
