// Stand-in for the state behind the API servers the app talks to (the SinaRetrofitAPI host, the weibointl
// portal, the chat API, uploads, GraphQL): users, statuses, comments, likes, follows, favourites,
// topics, direct messages, groups, videos and sign-in sessions, held in memory and seeded from
// stubs/apiserver-seed.json.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiState {

    public static class User {
        public long id;
        public String screenName, loginId, password, phone, gender, location, description, verifiedReason, remark;
        public boolean verified, vip;
        public int verifiedType = -1;
        public boolean blockLikeList;
        /** A password sign-in must be confirmed with a text-message code. */
        public boolean safetyCheck;
        /** The WeChat account (open id) bound to this user, if any. */
        public String wechat;
    }

    public static class Post {
        public long id, userId, repostOf;
        public long createdAt, editedAt;
        public String text, video;
        /** The card the post links to (an article, a topic, a web page, a vote), as "page_info". */
        public JsonObject page;
        /** A promoted post (an ad) carries its label here ("promotion" in its JSON). */
        public String promotion;
        /** The chat group the post was shared to (0: none); only its members (and the author) see it. */
        public long group;
        public List<String> pics = new ArrayList<>();
        public int visible;
        public boolean deleted;
    }

    public static class Comment {
        public long id, statusId, userId, replyTo;
        public long createdAt;
        public String text;
    }

    public static class Dm {
        public long id, from, to, group;
        public long createdAt;
        public String text;
    }

    public static class Group {
        public long id, owner;
        public String name;
        public List<Long> members = new ArrayList<>();
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Post> posts = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    public final Set<String> likes = new HashSet<>();
    public final Set<String> favourites = new HashSet<>();
    public final Map<String, Long> favouritedAt = new HashMap<>();
    public final List<JsonObject> topics = new ArrayList<>();
    /** Songs music cards play, by the card's object id: {song_id, song_name, artists, play_length, lyric}. */
    public final Map<String, JsonObject> songs = new HashMap<>();
    public final Map<Long, Dm> dms = new LinkedHashMap<>();
    public final Map<Long, Group> groups = new LinkedHashMap<>();
    public final Map<Long, Map<String, Integer>> unread = new HashMap<>();
    /** Blacklists: "who:whom". */
    public final Set<String> blocks = new HashSet<>();
    /** Remarks a user gave others: "who:whom" -> remark. */
    public final Map<String, String> remarks = new HashMap<>();
    /** Each user's watch-later list: post id -> when it was added (ms), in adding order. */
    public final Map<Long, LinkedHashMap<Long, Long>> seeLater = new HashMap<>();
    /** The topics each user follows, by name; super topics are the seed topics marked "super". */
    public final Map<Long, Set<String>> followedTopics = new HashMap<>();
    /** Super topics each user signed in to today. */
    public final Set<String> topicSigns = new HashSet<>();
    /** The post each user pinned. */
    public final Map<Long, Long> pinned = new HashMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The newest post of each user's home timeline they were last served (unread "status" counts from it). */
    public final Map<Long, Long> homeSeen = new HashMap<>();
    /** Web sign-in QR codes: code -> user who confirmed it (0 while the page waits), and each one's form token. */
    public final Map<String, Long> webQrCodes = new HashMap<>();
    public final Map<String, String> webQrTokens = new HashMap<>();
    /** One-time WeChat sign-in codes: code -> WeChat open id. */
    public final Map<String, String> wechatCodes = new HashMap<>();
    /** The code each sign-in picture shows, by its cpt, in the order handed out. */
    public final Map<String, String> picCodes = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public final List<JsonObject> logs = new ArrayList<>();
    /** Each user's saved web pages, newest first. */
    public final Map<Long, List<JsonObject>> bookmarks = new HashMap<>();
    /** The profiles each user viewed ("footprints"), newest first: one per profile, {id, user_id, dateline}. */
    public final Map<Long, List<JsonObject>> footprints = new HashMap<>();
    /** Users who switched the recording of their footprints off. */
    public final Set<Long> footprintsOff = new HashSet<>();
    /** Each user's recommendation switches: ad, content (1 on, 0 off); both on until changed. */
    public final Map<Long, int[]> recommendSettings = new HashMap<>();
    /** Amazing-comment picks as "viewer:comment". */
    public final Set<String> picks = new HashSet<>();
    /** Push settings per user: flow_message (3 all/2 followed/1 none), dm (2 on/1 off), new_fans (3/2/1). */
    public final Map<Long, int[]> pushSettings = new HashMap<>();
    /** Earlier versions of edited posts, oldest first. */
    public final Map<Long, List<Post>> versions = new HashMap<>();
    /** Files uploaded for posts: fid -> uploader ("p…" pictures, "v…" videos). */
    public final Map<String, Long> uploads = new HashMap<>();
    /** Word cards: {id, title, text, likeCount, by}; likes as "viewer:w<id>" in wordLikes. */
    public final List<JsonObject> words = new ArrayList<>();
    public final Set<String> wordLikes = new HashSet<>();
    /** Follow groups per user: group id -> {name, members}. */
    public final Map<Long, Map<Long, Group>> followGroups = new HashMap<>();
    /** Users' profile links (basic_update "url"). */
    public final Map<Long, String> urls = new HashMap<>();
    public JsonObject config = new JsonObject();
    public JsonArray squares = new JsonArray();
    /** The discover page's info: when not empty the app builds each tab by its square's kind. */
    public String squaresInfo = "";
    private long nextId = 100000;

    public synchronized long newId() {
        return ++nextId;
    }

    /** Reads the seed file: the path given, else stubs/apiserver-seed.json from the working directory up. */
    public static ApiState seeded(String path) throws IOException {
        File f = path != null ? new File(path) : findSeed();
        if (f == null || !f.isFile()) throw new IOException("seed file not found: " + path);
        ApiState s = new ApiState();
        s.load(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        return s;
    }

    private static File findSeed() {
        String prop = System.getProperty("weibocare.api.seed");
        if (prop != null) return new File(prop);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/apiserver-seed.json");
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        return null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long lng(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private void load(JsonObject seed) {
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = lng(o, "id");
            u.screenName = str(o, "screen_name");
            u.loginId = str(o, "loginId");
            u.password = str(o, "password");
            u.phone = str(o, "phone");
            u.gender = str(o, "gender");
            u.location = str(o, "location");
            u.description = str(o, "description");
            u.verifiedReason = str(o, "verified_reason");
            u.verified = o.has("verified") && o.get("verified").getAsBoolean();
            u.vip = o.has("is_vip") && o.get("is_vip").getAsBoolean();
            if (o.has("verified_type")) u.verifiedType = o.get("verified_type").getAsInt();
            u.safetyCheck = o.has("safety_check") && o.get("safety_check").getAsBoolean();
            u.wechat = str(o, "wechat");
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray a = e.getAsJsonArray();
            follow(a.get(0).getAsLong(), a.get(1).getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("statuses")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = lng(o, "id");
            p.userId = lng(o, "user");
            p.createdAt = now - lng(o, "minutesAgo") * 60000L;
            p.text = str(o, "text");
            p.repostOf = lng(o, "repost");
            p.video = str(o, "video");
            p.promotion = str(o, "promotion");
            p.visible = (int) lng(o, "visible");
            if (o.has("page")) p.page = o.getAsJsonObject("page");
            p.group = lng(o, "group");
            if (o.has("pics")) for (JsonElement pic : o.getAsJsonArray("pics")) p.pics.add(pic.getAsString());
            posts.put(p.id, p);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = lng(o, "id");
            c.statusId = lng(o, "status");
            c.userId = lng(o, "user");
            c.createdAt = now - lng(o, "minutesAgo") * 60000L;
            c.text = str(o, "text");
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            JsonArray a = e.getAsJsonArray();
            likes.add(a.get(0).getAsLong() + ":" + a.get(1).getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            JsonArray a = e.getAsJsonArray();
            String k = a.get(0).getAsLong() + ":" + a.get(1).getAsLong();
            favourites.add(k);
            favouritedAt.put(k, now);
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) topics.add(e.getAsJsonObject());
        if (seed.has("songs")) {
            for (JsonElement e : seed.getAsJsonArray("songs")) songs.put(str(e.getAsJsonObject(), "object_id"), e.getAsJsonObject());
        }
        if (seed.has("followedTopics")) {
            for (JsonElement e : seed.getAsJsonArray("followedTopics")) {
                JsonArray a = e.getAsJsonArray();
                Set<String> set = followedTopics.get(a.get(0).getAsLong());
                if (set == null) followedTopics.put(a.get(0).getAsLong(), set = new HashSet<>());
                set.add(a.get(1).getAsString());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.id = lng(o, "id");
            g.name = str(o, "name");
            g.owner = lng(o, "owner");
            for (JsonElement m : o.getAsJsonArray("members")) g.members.add(m.getAsLong());
            groups.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("dms")) {
            JsonObject o = e.getAsJsonObject();
            Dm d = new Dm();
            d.id = lng(o, "id");
            d.from = lng(o, "from");
            d.to = lng(o, "to");
            d.group = lng(o, "group");
            d.createdAt = now - lng(o, "minutesAgo") * 60000L;
            d.text = str(o, "text");
            dms.put(d.id, d);
        }
        if (seed.has("unread")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("unread").entrySet()) {
                Map<String, Integer> m = new HashMap<>();
                for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject().entrySet()) {
                    m.put(c.getKey(), c.getValue().getAsInt());
                }
                unread.put(Long.parseLong(e.getKey()), m);
            }
        }
        if (seed.has("config")) config = seed.getAsJsonObject("config");
        if (seed.has("squares")) squares = seed.getAsJsonArray("squares");
        if (seed.has("squaresInfo")) squaresInfo = seed.get("squaresInfo").getAsString();
    }

    // ---- rules -------------------------------------------------------------------------------

    public synchronized void follow(long who, long whom) {
        Set<Long> set = follows.get(who);
        if (set == null) follows.put(who, set = new HashSet<>());
        if (set.add(whom)) bump(whom, "follower", 1);
    }

    public synchronized void unfollow(long who, long whom) {
        Set<Long> set = follows.get(who);
        if (set != null) set.remove(whom);
    }

    public synchronized boolean isFollowing(long who, long whom) {
        Set<Long> set = follows.get(who);
        return set != null && set.contains(whom);
    }

    public synchronized void bump(long uid, String key, int by) {
        Map<String, Integer> m = unread.get(uid);
        if (m == null) unread.put(uid, m = new HashMap<>());
        Integer v = m.get(key);
        m.put(key, Math.max(0, (v == null ? 0 : v) + by));
    }

    public synchronized int unreadOf(long uid, String key) {
        Map<String, Integer> m = unread.get(uid);
        Integer v = m == null ? null : m.get(key);
        return v == null ? 0 : v;
    }

    /** A new session for a user: its gsid. */
    public synchronized String openSession(long uid) {
        String gsid = "gs" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(gsid, uid);
        return gsid;
    }

    /**
     * WeChat's side of a sign-in: its user agreed to sign in to the app with the WeChat account
     * "openId"; the one-time code WeChat hands the app for it (shown on the console).
     */
    public synchronized String wechatCode(String openId) {
        String code = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        wechatCodes.put(code, openId);
        System.out.println("[stand-in] WeChat code for " + openId + ": " + code);
        return code;
    }

    /** The user a gsid belongs to, or 0 for a guest. */
    public synchronized long viewer(String gsid) {
        if (gsid == null) return 0;
        Long uid = sessions.get(gsid);
        return uid == null ? 0 : uid;
    }

    public synchronized User userByLogin(String login) {
        if (login == null) return null;
        for (User u : users.values()) {
            if (login.equals(u.loginId) || login.equals(u.phone) || login.equals(String.valueOf(u.id))) return u;
        }
        return null;
    }

    /** May the viewer see the post: public ones everyone, private ones their author only. */
    public boolean canSee(long viewer, Post p) {
        if (p == null || p.deleted) return false;
        if (p.group != 0 && p.userId != viewer) {
            Group g = groups.get(p.group);
            return g != null && g.members.contains(viewer);
        }
        return p.visible == 0 || p.userId == viewer;
    }

    public synchronized int likeCount(long statusId) {
        int n = 0;
        for (String k : likes) if (k.endsWith(":" + statusId)) n++;
        return n;
    }

    public synchronized int commentCount(long statusId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.statusId == statusId) n++;
        return n;
    }

    public synchronized int repostCount(long statusId) {
        int n = 0;
        for (Post p : posts.values()) if (p.repostOf == statusId && !p.deleted) n++;
        return n;
    }

    /** Posts by the viewer and the people they follow that the viewer may see, newest first. */
    public synchronized List<Post> homeTimeline(long viewer) {
        List<Post> list = new ArrayList<>();
        Set<Long> following = follows.get(viewer);
        for (Post p : posts.values()) {
            boolean mine = p.userId == viewer;
            boolean followed = following != null && following.contains(p.userId);
            if ((mine || followed) && canSee(viewer, p)) list.add(p);
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    /** Public posts by how much they were reposted, commented and liked; newer first among equals. */
    public synchronized List<Post> hotTimeline() {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (canSee(0, p)) list.add(p);
        final Map<Long, Integer> score = new HashMap<>();
        for (Post p : list) score.put(p.id, repostCount(p.id) + commentCount(p.id) + likeCount(p.id));
        list.sort((a, b) -> {
            int c = Integer.compare(score.get(b.id), score.get(a.id));
            return c != 0 ? c : Long.compare(b.id, a.id);
        });
        return list;
    }

    // ---- JSON as the app reads it ---------------------------------------------------------------

    public static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        return f.format(new Date(millis));
    }

    public JsonObject userJson(User u, long viewer, String media) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("idstr", String.valueOf(u.id));
        o.addProperty("screen_name", u.screenName);
        o.addProperty("name", u.screenName);
        o.addProperty("gender", u.gender);
        o.addProperty("location", u.location);
        o.addProperty("description", u.description);
        synchronized (this) {
            if (urls.containsKey(u.id)) o.addProperty("url", urls.get(u.id));
        }
        o.addProperty("profile_image_url", media + "/media/avatar/" + u.id + ".png");
        o.addProperty("avatar_large", media + "/media/avatar_large/" + u.id + ".png");
        o.addProperty("avatar_hd", media + "/media/avatar_hd/" + u.id + ".png");
        o.addProperty("cover_image_phone", media + "/media/cover/" + u.id + ".png");
        o.addProperty("verified", u.verified);
        o.addProperty("verified_type", u.verifiedType);
        if (u.verifiedReason != null) o.addProperty("verified_reason", u.verifiedReason);
        o.addProperty("is_vip", u.vip);
        int followers = 0, friends = 0, statuses = 0;
        synchronized (this) {
            for (Map.Entry<Long, Set<Long>> e : follows.entrySet()) {
                if (e.getValue().contains(u.id)) followers++;
                if (e.getKey() == u.id) friends = e.getValue().size();
            }
            for (Post p : posts.values()) if (p.userId == u.id && !p.deleted) statuses++;
        }
        o.addProperty("followers_count", followers);
        o.addProperty("friends_count", friends);
        o.addProperty("statuses_count", statuses);
        o.addProperty("following", viewer != 0 && isFollowing(viewer, u.id));
        synchronized (this) {
            o.addProperty("blocking", blocks.contains(viewer + ":" + u.id));
            o.addProperty("block_me", blocks.contains(u.id + ":" + viewer));
            String remark = remarks.get(viewer + ":" + u.id);
            if (remark != null) o.addProperty("remark", remark);
        }
        o.addProperty("follow_me", viewer != 0 && isFollowing(u.id, viewer));
        return o;
    }

    public JsonObject statusJson(Post p, long viewer, String media, boolean withRepost) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("idstr", String.valueOf(p.id));
        o.addProperty("mid", String.valueOf(p.id));
        o.addProperty("created_at", date(p.createdAt));
        o.addProperty("text", p.text);
        o.addProperty("source", "Vellefen");
        User author = users.get(p.userId);
        if (author != null) o.add("user", userJson(author, viewer, media));
        o.addProperty("reposts_count", repostCount(p.id));
        o.addProperty("comments_count", commentCount(p.id));
        o.addProperty("attitudes_count", likeCount(p.id));
        synchronized (this) {
            o.addProperty("liked", likes.contains(viewer + ":" + p.id));
            o.addProperty("favorited", favourites.contains(viewer + ":" + p.id));
        }
        o.addProperty("canEdit", p.userId == viewer);
        if (p.editedAt > 0) {
            o.addProperty("edit_at", date(p.editedAt));
            synchronized (this) {
                o.addProperty("edit_count", versions.get(p.id).size());
            }
        }
        synchronized (this) {
            Long pin = pinned.get(p.userId);
            o.addProperty("isTop", pin != null && pin == p.id);
        }
        JsonObject visible = new JsonObject();
        visible.addProperty("type", p.visible);
        visible.addProperty("list_id", 0);
        o.add("visible", visible);
        if (!p.pics.isEmpty()) {
            JsonArray ids = new JsonArray();
            JsonArray urls = new JsonArray();
            JsonObject infos = new JsonObject();
            for (String pic : p.pics) {
                ids.add(pic);
                JsonObject u = new JsonObject();
                u.addProperty("thumbnail_pic", media + "/media/thumbnail/" + pic + ".png");
                urls.add(u);
                JsonObject info = new JsonObject();
                for (String size : new String[]{"thumbnail", "bmiddle", "large", "original"}) {
                    JsonObject t = new JsonObject();
                    t.addProperty("url", media + "/media/" + size + "/" + pic + ".png");
                    int w = size.equals("thumbnail") ? 180 : size.equals("bmiddle") ? 440 : 1080;
                    t.addProperty("width", w);
                    t.addProperty("height", w * 3 / 4);
                    info.add(size, t);
                }
                info.addProperty("pic_id", pic);
                info.addProperty("type", "pic");
                infos.add(pic, info);
            }
            o.add("pic_ids", ids);
            o.add("pic_urls", urls);
            o.add("pic_infos", infos);
            o.addProperty("thumbnail_pic", media + "/media/thumbnail/" + p.pics.get(0) + ".png");
            o.addProperty("bmiddle_pic", media + "/media/bmiddle/" + p.pics.get(0) + ".png");
            o.addProperty("original_pic", media + "/media/large/" + p.pics.get(0) + ".png");
        }
        if (p.page != null) o.add("page_info", p.page.deepCopy());
        Group group = p.group == 0 ? null : groups.get(p.group);
        if (group != null) {
            // A post shared to a chat group is headed by the group, which leads to the group's posts.
            o.addProperty("title", group.name);
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(group.id));
            item.addProperty("name", group.name);
            item.addProperty("type", "group");
            item.addProperty("containerid", "group_" + group.id);
            o.add("structsItem", item);
        }
        if (p.promotion != null) {
            JsonObject ad = new JsonObject();
            ad.addProperty("type", "ad");
            ad.addProperty("recommend", p.promotion);
            o.add("promotion", ad);
        }
        if (p.video != null) {
            JsonObject page = new JsonObject();
            page.addProperty("page_id", "video_" + p.video);
            page.addProperty("object_type", "video");
            page.addProperty("object_id", "video:" + p.video);
            page.addProperty("page_title", p.text);
            page.addProperty("page_pic", media + "/media/cover/" + p.video + ".png");
            JsonObject mediaInfo = new JsonObject();
            mediaInfo.addProperty("stream_url", media + "/media/video/" + p.video + ".mp4");
            mediaInfo.addProperty("mp4_sd_url", media + "/media/video/" + p.video + ".mp4");
            mediaInfo.addProperty("duration", 60);
            page.add("media_info", mediaInfo);
            o.add("page_info", page);
        }
        if (withRepost && p.repostOf != 0) {
            Post orig = posts.get(p.repostOf);
            if (orig != null && canSee(viewer, orig)) {
                JsonObject retweeted = statusJson(orig, viewer, media, false);
                o.add("retweeted_status", retweeted);
                // A repost carries the reposted post's card too: the lists read it from the outer post.
                if (!o.has("page_info") && retweeted.has("page_info")) o.add("page_info", retweeted.get("page_info").deepCopy());
            } else {
                JsonObject gone = new JsonObject();
                gone.addProperty("id", p.repostOf);
                gone.addProperty("deleted", 1);
                gone.addProperty("text", "");
                o.add("retweeted_status", gone);
            }
        }
        return o;
    }

    public JsonObject commentJson(Comment c, long viewer, String media) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("idstr", String.valueOf(c.id));
        o.addProperty("rootid", c.replyTo == 0 ? c.id : c.replyTo);
        o.addProperty("created_at", date(c.createdAt));
        o.addProperty("text", c.text);
        o.addProperty("source", "Vellefen");
        User u = users.get(c.userId);
        if (u != null) o.add("user", userJson(u, viewer, media));
        Post p = posts.get(c.statusId);
        if (p != null && canSee(viewer, p)) o.add("status", statusJson(p, viewer, media, false));
        synchronized (this) {
            int n = 0;
            for (String k : likes) if (k.endsWith(":c" + c.id)) n++;
            o.addProperty("like_counts", n);
            o.addProperty("liked", likes.contains(viewer + ":c" + c.id));
        }
        return o;
    }
}
