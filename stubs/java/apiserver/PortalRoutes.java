// Stand-in for the portal.php hosts of VellefenRetrofitAPI (weibointl, weicoapi, weicolog and the
// daziban share host): start-up config, update check, like-list setting, discover squares,
// footprints (the profiles a user viewed),
// splash ads, hot topics and the usage logs the app sends.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class PortalRoutes {
    private final ApiStandInServer s;
    private final ApiState st;

    PortalRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/daziban/portal.php#user|open_app", this::openApp);
        s.route("/portal.php#user|user_upgrade", this::upgrade);
        s.route("/portal.php#user|block_like_list_show", this::likeListShow);
        s.route("/portal.php#user|block_like_list_setting", this::likeListSetting);
        s.route("/portal.php#feed|discover", this::discover);
        s.route("/portal.php#ad|get_coopen_ads", c -> ApiStandInServer.portal(new JsonArray()));
        s.route("/portal.php#feed|get_topic_weibo", this::topics);
        s.route("/portal.php#feed|trends", this::trends);
        s.route("/portal.php#feed|funny_video", this::funnyVideos);
        s.route("/portal.php#feed|search_topic", this::topics);
        s.route("/portal.php#feed|search_hot", this::searchHot);
        s.route("/portal.php#overseas|log_acts", this::log);
        s.route("/portal.php#|log_act", this::log);
        s.route("/portal.php#log|log_acts", this::log);
        s.route("/portal.php#feed|people_recommend", this::recommendPeople);
        s.route("/portal.php#feed|stars_list", this::stars);
        s.route("/portal.php#feed|stars_search", this::stars);
        s.route("/portal.php#user|register_follow", this::registerFollow);
        s.route("/portal.php#weibo|search_people", this::searchPeople);
        s.route("/portal.php#user|user_footprint_new", this::footprints);
        s.route("/portal.php#user|del_footprint", this::deleteFootprint);
        s.route("/portal.php#user|forbid_footprint", this::forbidFootprints);
        s.route("/portal.php#user|web_bookmark_list", this::bookmarks);
        s.route("/portal.php#user|web_bookmark_add", this::addBookmark);
        s.route("/portal.php#user|web_bookmark_delete", this::deleteBookmark);
        s.route("/portal.php#comment|pick", this::pickComment);
        s.route("/portal.php#comment|amazing_list", this::amazingList);
        s.route("/portal.php#log|log_hot_search_users", this::log);
        s.route("/portal.php#word|edit", this::wordEdit);
        s.route("/portal.php#word|action", this::wordAction);
        s.route("/portal.php#word|search", this::wordSearch);
        s.route("/portal.php#upload|cover_setting", this::uploadCover);
        s.route("/portal.php#feed|contribution", this::contribution);
    }

    /** The viewer from the session the portal calls carry (gsid / weibo_gsid), or from uid. */
    private long viewer(Call c) {
        return c.viewer;
    }

    /** The discover page's squares (tabs) and its info (not empty: each tab is built by its square's kind). */
    private Reply discover(Call c) {
        JsonObject data = new JsonObject();
        data.add("squares", st.squares);
        data.addProperty("info", st.squaresInfo);
        return ApiStandInServer.portal(data);
    }

    /** The online config the app reads at start (UMConfig), with the server's time. */
    private Reply openApp(Call c) {
        JsonObject data = new JsonObject();
        data.add("config", st.config);
        data.addProperty("server_time", System.currentTimeMillis() / 1000);
        JsonElement latest = st.config.get("latest_version");
        if (latest != null) {
            JsonObject update = new JsonObject();
            update.addProperty("latest_version", latest.getAsInt());
            update.addProperty("url", s.baseUrl() + "/media/apk/app-" + latest.getAsLong() + ".apk");
            update.addProperty("md5", ApiStandInServer.md5(ApiStandInServer.apk("app-" + latest.getAsLong() + ".apk")));
            update.addProperty("features", st.config.has("update_features") ? st.config.get("update_features").getAsString() : "");
            update.addProperty("force_update", st.config.has("update_force") ? st.config.get("update_force").getAsInt() : 0);
            update.addProperty("silent_mode", 0);
            data.add("update", update);
        }
        return ApiStandInServer.portal(data);
    }

    /**
     * The update offer for the app's version (param "v" or "version"): present when the config
     * names a newer "latest_version", else empty data.
     */
    private Reply upgrade(Call c) {
        JsonObject data = new JsonObject();
        JsonElement latest = st.config.get("latest_version");
        long mine = c.getLong("v", c.getLong("version", 0));
        if (latest != null && latest.getAsLong() > mine) {
            JsonObject update = new JsonObject();
            update.addProperty("url", s.baseUrl() + "/media/apk/app-" + latest.getAsLong() + ".apk");
            update.addProperty("features", st.config.has("update_features") ? st.config.get("update_features").getAsString() : "");
            update.addProperty("force", st.config.has("update_force") ? st.config.get("update_force").getAsInt() : 0);
            update.addProperty("version", latest.getAsLong());
            data.add("update", update);
        }
        return ApiStandInServer.portal(data);
    }

    private ApiState.User userOf(Call c) {
        long uid = c.getLong("uid", viewer(c));
        return st.users.get(uid);
    }

    /** Whether a user hides the list of posts they liked: {block_like_list: 0|1}. */
    private Reply likeListShow(Call c) {
        ApiState.User u = userOf(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        JsonObject data = new JsonObject();
        data.addProperty("block_like_list", u.blockLikeList ? 1 : 0);
        return ApiStandInServer.portal(data);
    }

    /** Sets the viewer's own like-list visibility (block = 1 hides it). */
    private Reply likeListSetting(Call c) {
        ApiState.User u = st.users.get(viewer(c));
        if (u == null) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        u.blockLikeList = c.getLong("block", c.getLong("block_like_list", c.getLong("mark", 0))) == 1;
        JsonObject data = new JsonObject();
        data.addProperty("block_like_list", u.blockLikeList ? 1 : 0);
        return ApiStandInServer.portal(data);
    }

    /** Hot topics by reads, paged: {retcode, topics:[{name, desc, reads, pic, scheme}]} (no data envelope). */
    private Reply topics(Call c) {
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        List<JsonObject> sorted = new ArrayList<>();
        String q = c.get("q");
        for (JsonObject t : st.topics) {
            if (q == null || q.isEmpty() || t.get("name").getAsString().toLowerCase().contains(q.toLowerCase())) sorted.add(t);
        }
        sorted.sort((a, b) -> Long.compare(b.get("reads").getAsLong(), a.get("reads").getAsLong()));
        JsonArray topics = new JsonArray();
        for (int i = (page - 1) * count; i < sorted.size() && topics.size() < count; i++) {
            JsonObject t = sorted.get(i).deepCopy();
            t.addProperty("pic", s.baseUrl() + "/media/topic/" + t.get("name").getAsString() + ".png");
            t.addProperty("scheme", "sinaweibo://searchall?q=%23" + t.get("name").getAsString() + "%23");
            topics.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("retcode", 0);
        o.add("topics", topics);
        return ApiStandInServer.json(o);
    }

    /** The hot searches: the most read topics, ranked: data:[{title, number, pic_id, type, scheme}]. */
    private Reply searchHot(Call c) {
        List<JsonObject> sorted = new ArrayList<>(st.topics);
        sorted.sort((a, b) -> Long.compare(b.get("reads").getAsLong(), a.get("reads").getAsLong()));
        JsonArray hot = new JsonArray();
        for (JsonObject t : sorted) {
            JsonObject h = new JsonObject();
            h.addProperty("title", t.get("name").getAsString());
            h.addProperty("number", t.get("reads").getAsLong());
            h.addProperty("pic_id", hot.size() + 1);
            h.addProperty("type", "topic");
            h.addProperty("scheme", "sinaweibo://searchall?q=%23" + t.get("name").getAsString() + "%23");
            hot.add(h);
        }
        return ApiStandInServer.portal(hot);
    }

    /**
     * The trends of the video tab: {title, desc, pic, scheme, statuses}: public posts with a video,
     * newest first, paged by page/count.
     */
    private Reply trends(Call c) {
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        List<ApiState.Post> videos = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) if (p.video != null && st.canSee(c.viewer, p)) videos.add(p);
        }
        videos.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray statuses = new JsonArray();
        for (int i = (page - 1) * count; i < videos.size() && statuses.size() < count; i++) {
            statuses.add(st.statusJson(videos.get(i), c.viewer, s.baseUrl(), true));
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "Trending videos");
        data.addProperty("desc", videos.size() + " videos");
        data.addProperty("pic", s.baseUrl() + "/media/trends/video.png");
        data.addProperty("scheme", "");
        data.add("statuses", statuses);
        return ApiStandInServer.portal(data);
    }

    /** The funny videos: the video posts the viewer may see, most liked first, paged: data = {statuses}. */
    private Reply funnyVideos(Call c) {
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        List<ApiState.Post> videos = new ArrayList<>();
        java.util.Map<Long, Integer> likeCount = new java.util.HashMap<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) if (p.video != null && !p.deleted && st.canSee(c.viewer, p)) videos.add(p);
            for (String like : st.likes) {
                String what = like.substring(like.indexOf(':') + 1);
                if (what.matches("\\d+")) likeCount.merge(Long.parseLong(what), 1, Integer::sum);
            }
        }
        videos.sort((a, b) -> {
            int byLikes = Integer.compare(likeCount.getOrDefault(b.id, 0), likeCount.getOrDefault(a.id, 0));
            return byLikes != 0 ? byLikes : Long.compare(b.id, a.id);
        });
        JsonArray statuses = new JsonArray();
        for (int i = (page - 1) * count; i < videos.size() && statuses.size() < count; i++) {
            statuses.add(st.statusJson(videos.get(i), c.viewer, s.baseUrl(), true));
        }
        JsonObject data = new JsonObject();
        data.add("statuses", statuses);
        return ApiStandInServer.portal(data);
    }

    /** The users whose name holds "keyword", most followed first, paged ("page", "count"): {users, total_number}. */
    private Reply searchPeople(Call c) {
        String key = c.get("keyword");
        List<ApiState.User> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) {
                if (key != null && u.screenName.toLowerCase().contains(key.toLowerCase())) list.add(u);
            }
        }
        list.sort((a, b) -> Integer.compare(followers(b.id), followers(a.id)));
        return ApiStandInServer.portal(users(list, (int) Math.max(1, c.getLong("page", 1)), (int) c.getLong("count", 20), c, s, st));
    }

    /** Keeps each log record the app sends (a JSON list in "logs"/"data", or the form itself). */
    private Reply log(Call c) {
        String raw = c.get("logs") != null ? c.get("logs") : c.get("data");
        synchronized (st) {
            if (raw != null && raw.trim().startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                    if (e.isJsonObject()) st.logs.add(e.getAsJsonObject());
                }
            } else {
                JsonObject o = new JsonObject();
                for (Map.Entry<String, String> e : c.params.entrySet()) o.addProperty(e.getKey(), e.getValue());
                st.logs.add(o);
            }
        }
        return ApiStandInServer.portal(new JsonObject());
    }

    private static JsonObject users(List<ApiState.User> list, int page, int count, Call c, ApiStandInServer s, ApiState st) {
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < list.size() && users.size() < count; i++) {
            users.add(st.userJson(list.get(i), c.viewer, s.baseUrl()));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("total_number", list.size());
        return data;
    }

    private int followers(long uid) {
        int n = 0;
        synchronized (st) {
            for (java.util.Set<Long> f : st.follows.values()) if (f.contains(uid)) n++;
        }
        return n;
    }

    /** People to follow: everyone but the viewer and whom the viewer follows, most followed first. */
    private Reply recommendPeople(Call c) {
        List<ApiState.User> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) {
                if (u.id != c.viewer && !st.isFollowing(c.viewer, u.id)) list.add(u);
            }
        }
        list.sort((a, b) -> Integer.compare(followers(b.id), followers(a.id)));
        return ApiStandInServer.portal(users(list, (int) Math.max(1, c.getLong("page", 1)), (int) c.getLong("count", 20), c, s, st));
    }

    /** The stars (verified users), most followed first, paged; with "keyword" those whose name holds it. */
    private Reply stars(Call c) {
        String key = c.get("keyword");
        List<ApiState.User> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) {
                if (!u.verified) continue;
                if (key != null && !u.screenName.toLowerCase().contains(key.toLowerCase())) continue;
                list.add(u);
            }
        }
        list.sort((a, b) -> Integer.compare(followers(b.id), followers(a.id)));
        int page = key != null ? 1 : (int) Math.max(1, c.getLong("page", 1));
        return ApiStandInServer.portal(users(list, page, (int) c.getLong("count", 20), c, s, st));
    }

    /** The accounts a new user is offered to follow (the verified ones): data = [uid as text]. */
    private Reply registerFollow(Call c) {
        JsonArray uids = new JsonArray();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) if (u.verified && u.id != c.viewer) uids.add(String.valueOf(u.id));
        }
        return ApiStandInServer.portal(uids);
    }

    /** The viewer's saved web pages, newest first, paged: data = [{id, title, url, img, …}]. */
    private Reply bookmarks(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        synchronized (st) {
            List<JsonObject> mine = st.bookmarks.getOrDefault(c.viewer, new ArrayList<>());
            for (int i = (page - 1) * count; i < mine.size() && out.size() < count; i++) out.add(mine.get(i).deepCopy());
        }
        return ApiStandInServer.portal(out);
    }

    /** The viewer's footprints, newest first, with each viewed user's name and avatar: {enable: 0|1, list}. */
    private Reply footprints(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (st) {
            data.addProperty("enable", st.footprintsOff.contains(c.viewer) ? 0 : 1);
            for (JsonObject f : st.footprints.getOrDefault(c.viewer, new ArrayList<>())) {
                ApiState.User u = st.users.get(f.get("user_id").getAsLong());
                if (u == null) continue;
                JsonObject o = f.deepCopy();
                o.addProperty("screen_name", u.screenName);
                o.addProperty("avatar_large", st.userJson(u, c.viewer, s.baseUrl()).get("avatar_large").getAsString());
                list.add(o);
            }
        }
        data.add("list", list);
        return ApiStandInServer.portal(data);
    }

    /** Removes one footprint of the viewer's, or all of them with id -1. */
    private Reply deleteFootprint(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        String id = c.get("id") == null ? "" : c.get("id");
        synchronized (st) {
            List<JsonObject> mine = st.footprints.getOrDefault(c.viewer, new ArrayList<>());
            if (id.equals("-1")) mine.clear();
            else mine.removeIf(f -> id.equals(f.get("id").getAsString()));
        }
        return ApiStandInServer.portal(new JsonObject());
    }

    /** Switches the recording of the viewer's footprints off (forbid 1, which also forgets them) or on (0). */
    private Reply forbidFootprints(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        synchronized (st) {
            if (c.getLong("forbid", 0) == 1) {
                st.footprintsOff.add(c.viewer);
                st.footprints.remove(c.viewer);
            } else {
                st.footprintsOff.remove(c.viewer);
            }
        }
        return ApiStandInServer.portal(new JsonObject());
    }

    /** Saves a web page for the viewer (a page saved again moves to the top); answers the saved entry. */
    private Reply addBookmark(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        String url = c.get("url");
        if (url == null || url.isEmpty()) return ApiStandInServer.errno(-2, "url is empty");
        JsonObject b = new JsonObject();
        synchronized (st) {
            List<JsonObject> mine = st.bookmarks.computeIfAbsent(c.viewer, k -> new ArrayList<>());
            mine.removeIf(o -> url.equals(o.get("url").getAsString()));
            b.addProperty("id", String.valueOf(st.newId()));
            b.addProperty("url", url);
            b.addProperty("title", c.get("title") == null ? url : c.get("title"));
            if (c.get("img") != null) b.addProperty("img", c.get("img"));
            if (c.get("screen_name") != null) b.addProperty("screen_name", c.get("screen_name"));
            if (c.get("profile_image_url") != null) b.addProperty("profile_image_url", c.get("profile_image_url"));
            b.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            mine.add(0, b);
        }
        return ApiStandInServer.portal(b);
    }

    /** Removes one of the viewer's saved pages by id. */
    private Reply deleteBookmark(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        String id = c.get("id");
        boolean removed;
        synchronized (st) {
            List<JsonObject> mine = st.bookmarks.getOrDefault(c.viewer, new ArrayList<>());
            removed = mine.removeIf(o -> o.get("id").getAsString().equals(id));
        }
        if (!removed) return ApiStandInServer.errno(-3, "no such bookmark");
        JsonObject data = new JsonObject();
        data.addProperty("result", true);
        return ApiStandInServer.portal(data);
    }

    /** The viewer picks a comment of a public post as an amazing one: {"result": true}; once per comment. */
    private Reply pickComment(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        long id = c.getLong("comment_id", 0);
        JsonObject o = new JsonObject();
        synchronized (st) {
            ApiState.Comment cm = st.comments.get(id);
            if (cm == null) return ApiStandInServer.errno(20003, "Comment does not exist");
            ApiState.Post p = st.posts.get(cm.statusId);
            if (p == null || p.deleted || p.visible != 0 || p.repostOf != 0) return ApiStandInServer.errno(20101, "Post can not take picks");
            o.addProperty("result", st.picks.add(c.viewer + ":" + id));
        }
        return ApiStandInServer.json(o);
    }

    /**
     * The amazing comments (comments someone picked) grouped by post, paged by post: "type"
     * amazing_comments most liked first, amazing_comments_newer newest first, amazing_comments_mine
     * those the viewer picked. data = {statuses (each with multiEntryWrapper {type 103, entry:
     * {comments}}), amazing: the tabs, amazing_tips}.
     */
    private Reply amazingList(Call c) {
        String type = c.get("type") == null ? "amazing_comments" : c.get("type");
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        java.util.Map<Long, Integer> likes = new java.util.HashMap<>();
        List<ApiState.Comment> picked = new ArrayList<>();
        JsonArray statuses = new JsonArray();
        synchronized (st) {
            java.util.Set<Long> ids = new java.util.HashSet<>();
            for (String pick : st.picks) {
                String[] vc = pick.split(":");
                if (type.equals("amazing_comments_mine") && Long.parseLong(vc[0]) != c.viewer) continue;
                ids.add(Long.parseLong(vc[1]));
            }
            for (String like : st.likes) {
                String what = like.substring(like.indexOf(':') + 1);
                if (what.startsWith("c")) likes.merge(Long.parseLong(what.substring(1)), 1, Integer::sum);
            }
            for (long id : ids) {
                ApiState.Comment cm = st.comments.get(id);
                ApiState.Post p = cm == null ? null : st.posts.get(cm.statusId);
                if (p != null && !p.deleted && st.canSee(c.viewer, p)) picked.add(cm);
            }
            picked.sort(type.equals("amazing_comments_newer")
                    ? (a, b) -> Long.compare(b.createdAt, a.createdAt)
                    : (a, b) -> Integer.compare(likes.getOrDefault(b.id, 0), likes.getOrDefault(a.id, 0)));
            java.util.LinkedHashMap<Long, JsonArray> byPost = new java.util.LinkedHashMap<>();
            for (ApiState.Comment cm : picked) {
                ApiState.User u = st.users.get(cm.userId);
                JsonObject a = new JsonObject();
                a.addProperty("weiboId", cm.statusId);
                a.addProperty("commentId", cm.id);
                a.addProperty("text", cm.text);
                JsonObject author = new JsonObject();
                author.addProperty("uid", cm.userId);
                author.addProperty("name", u == null ? "" : u.screenName);
                author.addProperty("avatar", s.baseUrl() + "/media/avatar/" + cm.userId + ".png");
                a.add("commentAuthor", author);
                a.addProperty("amazingCount", likes.getOrDefault(cm.id, 0));
                a.addProperty("amazing", st.likes.contains(c.viewer + ":c" + cm.id));
                byPost.computeIfAbsent(cm.statusId, k -> new JsonArray()).add(a);
            }
            List<Long> posts = new ArrayList<>(byPost.keySet());
            for (int i = (page - 1) * count; i < posts.size() && statuses.size() < count; i++) {
                JsonObject status = st.statusJson(st.posts.get(posts.get(i)), c.viewer, s.baseUrl(), true);
                JsonObject entry = new JsonObject();
                entry.add("comments", byPost.get(posts.get(i)));
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("type", 103);
                wrapper.add("entry", entry);
                status.add("multiEntryWrapper", wrapper);
                statuses.add(status);
            }
        }
        JsonArray tabs = new JsonArray();
        String[][] names = {{"amazing_comments", "Most liked"}, {"amazing_comments_newer", "Newest"}, {"amazing_comments_mine", "My picks"}};
        for (String[] n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("type", n[0]);
            t.addProperty("name", n[1]);
            tabs.add(t);
        }
        JsonObject tips = new JsonObject();
        tips.addProperty("tips", "What is an amazing comment?");
        tips.addProperty("icon", "");
        JsonObject data = new JsonObject();
        data.add("statuses", statuses);
        data.add("amazing", tabs);
        data.add("amazing_tips", tips);
        return ApiStandInServer.portal(data);
    }

    /** A word card written by the viewer ("content": its first line is the title): {"result": true}. */
    private Reply wordEdit(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        String content = c.get("content");
        if (content == null || content.trim().isEmpty()) return ApiStandInServer.errno(-2, "content is empty");
        JsonObject w = new JsonObject();
        synchronized (st) {
            w.addProperty("id", st.newId());
            String[] lines = content.trim().split("\n", 2);
            w.addProperty("title", lines[0]);
            w.addProperty("text", lines.length > 1 ? lines[1] : lines[0]);
            w.addProperty("likeCount", 0);
            w.addProperty("by", c.viewer);
            st.words.add(w);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    /** An action on a word card ("like" / "unlike" change its likes; others are kept as log records). */
    private Reply wordAction(Call c) {
        long id = c.getLong("word_id", 0);
        String action = c.get("action");
        synchronized (st) {
            JsonObject w = null;
            for (JsonObject x : st.words) if (x.get("id").getAsLong() == id) w = x;
            if (w == null) return ApiStandInServer.errno(-3, "no such word");
            String key = c.viewer + ":w" + id;
            if ("like".equals(action) && c.viewer != 0 && st.wordLikes.add(key)) {
                w.addProperty("likeCount", w.get("likeCount").getAsInt() + 1);
            } else if ("unlike".equals(action) && st.wordLikes.remove(key)) {
                w.addProperty("likeCount", w.get("likeCount").getAsInt() - 1);
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("act", "word_" + action);
            rec.addProperty("word_id", id);
            rec.addProperty("by", c.viewer);
            st.logs.add(rec);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    /** The word cards whose title or text holds "q", most liked first, at most "count": data = [WordEntry]. */
    private Reply wordSearch(Call c) {
        String q = c.get("q") == null ? "" : c.get("q").toLowerCase();
        int count = (int) c.getLong("count", 20);
        List<JsonObject> found = new ArrayList<>();
        synchronized (st) {
            for (JsonObject w : st.words) {
                if (w.get("title").getAsString().toLowerCase().contains(q) || w.get("text").getAsString().toLowerCase().contains(q)) {
                    JsonObject copy = w.deepCopy();
                    copy.addProperty("isLiked", st.wordLikes.contains(c.viewer + ":w" + w.get("id").getAsLong()));
                    found.add(copy);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(b.get("likeCount").getAsInt(), a.get("likeCount").getAsInt()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) out.add(found.get(i));
        return ApiStandInServer.portal(out);
    }

    /** A new profile (or super topic: "supertopic_id") cover picture from "pic": {data:{url}}. */
    private Reply uploadCover(Call c) {
        if (c.viewer == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
        String pic = c.get("pic");
        if (pic == null || pic.isEmpty()) return ApiStandInServer.errno(-3, "empty file");
        JsonObject data = new JsonObject();
        synchronized (st) {
            String name = "cover" + st.newId();
            data.addProperty("url", s.baseUrl() + "/media/cover/" + name + ".png");
        }
        return ApiStandInServer.portal(data);
    }

    /** The users with the most public video posts, most first: data = [{user_id, screen_name, profile_image_url, contribution}]. */
    private Reply contribution(Call c) {
        java.util.Map<Long, Integer> counts = new java.util.HashMap<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (p.video != null && !p.deleted && p.visible == 0) counts.merge(p.userId, 1, Integer::sum);
            }
        }
        List<java.util.Map.Entry<Long, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<Long, Integer> e : list) {
            ApiState.User u = st.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("screen_name", u.screenName);
            o.addProperty("profile_image_url", s.baseUrl() + "/media/avatar/" + u.id + ".png");
            o.addProperty("contribution", e.getValue());
            out.add(o);
        }
        return ApiStandInServer.portal(out);
    }
}
