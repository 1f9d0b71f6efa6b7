// Stand-in for the API of SinaRetrofitAPI around a post's page and a user's own settings: deleting
// posts and comments, a post's reposts and likers, super-topic unfollow, profile fields, follow
// groups and the places near a point. State lives in ApiState.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

/**
 * Registers fourteen URL paths on the server and answers each with a JSON reply built by
 * ApiStandInServer from the parameters in the Call. Most handlers answer a viewer id of 0 with the
 * 403 login error. Each change they make to the shared ApiState (deleting, renaming, unfollowing,
 * group edits) happens while holding a lock on that state object. The paged lists skip (page - 1)
 * * count entries and return at most count of them, with count defaulting to 20 and page raised to
 * at least 1. A viewer's follow groups are created the first time any group path reads them.
 */
class UserRoutes {
    private final ApiStandInServer s;
    private final ApiState st;

    UserRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/2/destroy_status", this::destroyStatus);
        s.route("/2/comments/destroy", this::destroyComment);
        s.route("/2/statuses/repost_timeline", this::reposts);
        s.route("/2/attitudes/show", this::likers);
        s.route("/2/super_topic/unfollow", this::unfollowTopic);
        s.route("/2/account/profile/basic_update", this::basicUpdate);
        s.route("/setting/nick", this::nickPage);
        s.route("/settingDeal/inforSave", this::nickSave);
        s.route("/2/friendships/groups", this::groups);
        s.route("/2/friendships/groups/listed", this::listed);
        s.route("/2/friendships/groups/members/add", c -> member(c, true));
        s.route("/2/friendships/groups/members/destroy", c -> member(c, false));
        s.route("/2/place/nearby/pois", this::pois);
        s.route("/2/statuses/translate", this::translate);
        s.route("/2/comments/translate", this::translateComment);
        s.route("/2/qrcode/decode", this::decodeCode);
    }

    /** A scanned code ("codestr"): a web address leads there ({url}); anything else is no code it knows. */
    private Reply decodeCode(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String code = c.get("codestr");
        if (code == null || !(code.startsWith("http://") || code.startsWith("https://"))) {
            return ApiStandInServer.errno(20003, "Unknown code");
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", code);
        return ApiStandInServer.json(o);
    }

    private Reply needLogin(Call c) {
        return ApiStandInServer.httpError(403, 21301, "auth faild!", c);
    }

    private static Reply result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        return ApiStandInServer.json(o);
    }

    /** The author deletes their post "id": the post; errno 20101 when there is none. */
    private Reply destroyStatus(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || p.deleted) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        if (p.userId != c.viewer) return ApiStandInServer.errno(20112, "Not your weibo");
        JsonObject o = st.statusJson(p, c.viewer, s.baseUrl(), true);
        synchronized (st) {
            p.deleted = true;
        }
        return ApiStandInServer.json(o);
    }

    /** Deletes comment "cid" (its author, or the post's author) with its replies: the comment. */
    private Reply destroyComment(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Comment cm = st.comments.get(c.getLong("cid", 0));
        if (cm == null) return ApiStandInServer.errno(20201, "Target comment does not exist!");
        ApiState.Post p = st.posts.get(cm.statusId);
        if (cm.userId != c.viewer && (p == null || p.userId != c.viewer)) return ApiStandInServer.errno(20206, "Not your comment");
        JsonObject o = st.commentJson(cm, c.viewer, s.baseUrl());
        synchronized (st) {
            st.comments.remove(cm.id);
            st.comments.values().removeIf(r -> r.replyTo == cm.id);
        }
        return ApiStandInServer.json(o);
    }

    /** The visible reposts of post "id", newest first, paged: {reposts, total_number}. */
    private Reply reposts(Call c) {
        long id = c.getLong("id", 0);
        List<ApiState.Post> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (p.repostOf == id && !p.deleted && st.canSee(c.viewer, p)) list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && out.size() < count; i++) {
            out.add(st.statusJson(list.get(i), c.viewer, s.baseUrl(), false));
        }
        JsonObject o = new JsonObject();
        o.add("reposts", out);
        o.addProperty("total_number", list.size());
        return ApiStandInServer.json(o);
    }

    /** Who liked post "id", paged: {attitudes:[{user, created_at}], total_number}. */
    private Reply likers(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || p.deleted || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        List<ApiState.User> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) if (st.likes.contains(u.id + ":" + p.id)) list.add(u);
        }
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && out.size() < count; i++) {
            JsonObject a = new JsonObject();
            a.add("user", st.userJson(list.get(i), c.viewer, s.baseUrl()));
            a.addProperty("created_at", ApiState.date(p.createdAt));
            out.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("attitudes", out);
        o.addProperty("total_number", list.size());
        return ApiStandInServer.json(o);
    }

    private Reply unfollowTopic(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String name = c.get("oid") == null ? "" : c.get("oid").replaceFirst("^topic_", "");
        boolean removed;
        synchronized (st) {
            java.util.Set<String> set = st.followedTopics.get(c.viewer);
            removed = set != null && set.remove(name);
        }
        return removed ? result(true) : ApiStandInServer.errno(20003, "Not following this topic");
    }

    /** Changes the fields given of the viewer's profile: {errno: 0}; a taken or empty name is refused. */
    private Reply basicUpdate(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.User me = st.users.get(c.viewer);
        synchronized (st) {
            String name = c.get("screen_name");
            if (name != null) {
                if (name.trim().isEmpty()) return ApiStandInServer.errno(20015, "Nickname is empty");
                for (ApiState.User u : st.users.values()) {
                    if (u.id != me.id && u.screenName.equals(name)) return ApiStandInServer.errno(20016, "Nickname is taken");
                }
                me.screenName = name;
            }
            if (c.get("gender") != null) me.gender = c.get("gender").toLowerCase().startsWith("f") ? "f" : "m";
            if (c.get("description") != null) me.description = c.get("description");
            if (c.get("url") != null) st.urls.put(me.id, c.get("url"));
            if (c.get("location") != null) me.location = c.get("location");
        }
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        return ApiStandInServer.json(o);
    }

    /** The mobile web's nickname page (the session from the cookie): {ok, screen_name}. */
    private Reply nickPage(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonObject o = new JsonObject();
        o.addProperty("ok", 1);
        o.addProperty("screen_name", st.users.get(c.viewer).screenName);
        return ApiStandInServer.json(o);
    }

    /** The mobile web's settings save of a new "screen_name": {ok: 1}, or {ok: 0, msg} when empty or taken. */
    private Reply nickSave(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String name = c.get("screen_name") == null ? "" : c.get("screen_name").trim();
        JsonObject o = new JsonObject();
        synchronized (st) {
            boolean taken = false;
            for (ApiState.User u : st.users.values()) if (u.id != c.viewer && u.screenName.equals(name)) taken = true;
            if (name.isEmpty() || taken) {
                o.addProperty("ok", 0);
                o.addProperty("msg", name.isEmpty() ? "Nickname is empty" : "Nickname is taken");
                return ApiStandInServer.json(o);
            }
            st.users.get(c.viewer).screenName = name;
        }
        o.addProperty("ok", 1);
        return ApiStandInServer.json(o);
    }

    /** The viewer's groups, made on first use ("Friends", "Work"). */
    private Map<Long, ApiState.Group> groupsOf(long viewer) {
        return st.followGroups.computeIfAbsent(viewer, k -> {
            Map<Long, ApiState.Group> m = new LinkedHashMap<>();
            for (String n : new String[]{"Friends", "Work"}) {
                ApiState.Group g = new ApiState.Group();
                g.id = st.newId();
                g.owner = viewer;
                g.name = n;
                m.put(g.id, g);
            }
            return m;
        });
    }

    private Reply groups(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray lists = new JsonArray();
        synchronized (st) {
            for (ApiState.Group g : groupsOf(c.viewer).values()) {
                JsonObject o = new JsonObject();
                o.addProperty("idstr", String.valueOf(g.id));
                o.addProperty("name", g.name);
                o.addProperty("member_count", g.members.size());
                lists.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("lists", lists);
        return ApiStandInServer.json(o);
    }

    private Reply listed(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray out = new JsonArray();
        String uids = c.get("uids") == null ? "" : c.get("uids");
        synchronized (st) {
            for (String one : uids.split(",")) {
                if (one.trim().isEmpty()) continue;
                long uid = Long.parseLong(one.trim());
                JsonArray lists = new JsonArray();
                for (ApiState.Group g : groupsOf(c.viewer).values()) {
                    if (!g.members.contains(uid)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("idstr", String.valueOf(g.id));
                    o.addProperty("name", g.name);
                    lists.add(o);
                }
                JsonObject u = new JsonObject();
                u.addProperty("uid", uid);
                u.add("lists", lists);
                out.add(u);
            }
        }
        return ApiStandInServer.json(out);
    }

    /** Puts a user the viewer follows into one of the viewer's groups, or takes them out. */
    private Reply member(Call c, boolean add) {
        if (c.viewer == 0) return needLogin(c);
        long uid = c.getLong("uid", 0);
        synchronized (st) {
            ApiState.Group g = groupsOf(c.viewer).get(c.getLong("list_id", 0));
            if (g == null) return ApiStandInServer.errno(20601, "Group does not exist");
            if (add) {
                if (!st.isFollowing(c.viewer, uid)) return ApiStandInServer.errno(20602, "Only followed users go into groups");
                if (!g.members.contains(uid)) g.members.add(uid);
            } else {
                g.members.remove(uid);
            }
        }
        return result(true);
    }

    /**
     * Places near a point: a few named spots around lat/long (the stand-in has no map), filtered by
     * "q", nearest first, paged: {pois, total_number}.
     */
    private Reply pois(Call c) {
        double lat = Double.parseDouble(c.get("lat") == null ? "0" : c.get("lat"));
        double lon = Double.parseDouble(c.get("long") == null ? "0" : c.get("long"));
        String q = c.get("q") == null ? "" : c.get("q").toLowerCase();
        String[] names = {"Lakeside Park", "Old Town Market", "Harbour Pier", "Tea Hill Trail", "Central Library", "Kite Field"};
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (!q.isEmpty() && !names[i].toLowerCase().contains(q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("poiid", String.format("P%.3f_%.3f_%d", lat, lon, i));
            o.addProperty("title", names[i]);
            o.addProperty("address", (i + 1) * 120 + " m away");
            o.addProperty("checkin_user_num", (names.length - i) * 7);
            o.addProperty("lat", lat + 0.001 * (i + 1));
            o.addProperty("lon", lon + 0.001 * (i + 1));
            all.add(o);
        }
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && out.size() < count; i++) out.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("pois", out);
        o.addProperty("total_number", all.size());
        return ApiStandInServer.json(o);
    }

    /**
     * A post's text "translated" into to_lang: the stand-in has no translator, so the text comes
     * back marked with the language asked for ("[en] …"). {text, language}.
     */
    private Reply translate(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || p.deleted || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        String lang = c.get("to_lang") == null || c.get("to_lang").isEmpty() ? "en" : c.get("to_lang");
        JsonObject o = new JsonObject();
        o.addProperty("text", "[" + lang + "] " + p.text);
        o.addProperty("language", lang);
        return ApiStandInServer.json(o);
    }

    /** A comment's text "translated" into to_lang, the same way as a post's. */
    private Reply translateComment(Call c) {
        ApiState.Comment cm;
        synchronized (st) {
            cm = st.comments.get(c.getLong("id", 0));
        }
        ApiState.Post p = cm == null ? null : st.posts.get(cm.statusId);
        if (p == null || p.deleted || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target comment does not exist!");
        String lang = c.get("to_lang") == null || c.get("to_lang").isEmpty() ? "en" : c.get("to_lang");
        JsonObject o = new JsonObject();
        o.addProperty("text", "[" + lang + "] " + cm.text);
        o.addProperty("language", lang);
        return ApiStandInServer.json(o);
    }
}
