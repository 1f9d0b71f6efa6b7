// Stand-in for the message tabs' paths of com.weibo.sdk.android.api.SinaRetrofitAPI: the comments
// the signed-in user got, wrote or is named in, and the posts naming them (newest first, max_id paging).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class MessageRoutes {
    private final ApiStandInServer s;
    private final ApiState st;

    MessageRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/2/comments/to_me", this::commentsToMe);
        s.route("/2/comments/by_me", this::commentsByMe);
        s.route("/2/comments/mentions", this::commentsMentions);
        s.route("/2/statuses/mentions", this::statusesMentions);
        s.route("/daziban/portal.php#user|get_feedback", this::feedbackList);
        s.route("/daziban/portal.php#user|feedback", this::sendFeedback);
        s.route("/daziban/portal.php#user|unfeedbacks", this::unreadFeedback);
    }

    /** Each user's conversation with the feedback desk, oldest first; "read": the desk's replies were seen. */
    private final java.util.Map<Long, List<JsonObject>> feedback = new java.util.HashMap<>();

    /** The conversation (portal envelope, data:[{id, content, picUrl, created_at, sender_id}]); the desk's replies are read now. */
    private Reply feedbackList(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray out = new JsonArray();
        synchronized (feedback) {
            for (JsonObject m : feedback.getOrDefault(c.viewer, new ArrayList<>())) {
                m.addProperty("read", true);
                JsonObject copy = m.deepCopy();
                copy.remove("read");
                out.add(copy);
            }
        }
        return ApiStandInServer.portal(out);
    }

    /** The user writes to the desk ("content"); a guest's note (viewer 0) is kept with its "contact" and has no conversation to read. */
    private Reply sendFeedback(Call c) {
        String content = c.get("content");
        if (content == null || content.trim().isEmpty()) return ApiStandInServer.errno(20008, "content is empty");
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId());
        m.addProperty("content", content);
        m.addProperty("created_at", ApiState.date(System.currentTimeMillis()));
        m.addProperty("sender_id", c.viewer);
        if (c.viewer == 0 && c.get("contact") != null) m.addProperty("contact", c.get("contact"));
        JsonObject kept = m.deepCopy();
        kept.addProperty("read", true);
        synchronized (feedback) {
            feedback.computeIfAbsent(c.viewer, k -> new ArrayList<>()).add(kept);
        }
        return ApiStandInServer.portal(m);
    }

    /** How many of the desk's replies the user has not seen: {count}. */
    private Reply unreadFeedback(Call c) {
        int n = 0;
        synchronized (feedback) {
            for (JsonObject m : feedback.getOrDefault(c.viewer, new ArrayList<>())) {
                if (!m.get("read").getAsBoolean()) n++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return ApiStandInServer.json(o);
    }

    /**
     * A new comment raises the counts of whom it concerns: "cmt" of the post's author and of the
     * author of the comment it answers, "mention_cmt" of each user it names (nobody for their own).
     */
    static void noteComment(ApiState st, ApiState.Comment cm) {
        synchronized (st) {
            java.util.Set<Long> told = new java.util.HashSet<>();
            told.add(cm.userId);
            ApiState.Post p = st.posts.get(cm.statusId);
            if (p != null && told.add(p.userId)) st.bump(p.userId, "cmt", 1);
            ApiState.Comment answered = st.comments.get(cm.replyTo);
            if (answered != null && told.add(answered.userId)) st.bump(answered.userId, "cmt", 1);
            for (long uid : named(st, cm.text)) if (uid != cm.userId) st.bump(uid, "mention_cmt", 1);
        }
    }

    /** A new post raises "mention_status" of each user it names (nobody for their own). */
    static void notePost(ApiState st, ApiState.Post p) {
        synchronized (st) {
            for (long uid : named(st, p.text)) if (uid != p.userId) st.bump(uid, "mention_status", 1);
        }
    }

    private static java.util.Set<Long> named(ApiState st, String text) {
        java.util.Set<Long> out = new java.util.HashSet<>();
        if (text == null) return out;
        for (ApiState.User u : st.users.values()) {
            if (u.screenName != null && text.contains("@" + u.screenName)) out.add(u.id);
        }
        return out;
    }

    private Reply needLogin(Call c) {
        return ApiStandInServer.httpError(403, 21301, "auth faild!", c);
    }

    /**
     * Comments by others on the viewer's posts or answering the viewer's comments; filter_by_author 1
     * keeps those by people the viewer follows.
     */
    private Reply commentsToMe(Call c) {
        if (c.viewer == 0) return needLogin(c);
        boolean followedOnly = c.getLong("filter_by_author", 0) == 1;
        List<ApiState.Comment> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Comment cm : st.comments.values()) {
                if (cm.userId == c.viewer) continue;
                ApiState.Post p = st.posts.get(cm.statusId);
                ApiState.Comment answered = st.comments.get(cm.replyTo);
                boolean toMe = (p != null && p.userId == c.viewer) || (answered != null && answered.userId == c.viewer);
                if (toMe && (!followedOnly || st.isFollowing(c.viewer, cm.userId))) list.add(cm);
            }
        }
        if (!followedOnly) seen(c, "cmt");
        return comments(c, list);
    }

    private Reply commentsByMe(Call c) {
        if (c.viewer == 0) return needLogin(c);
        List<ApiState.Comment> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Comment cm : st.comments.values()) if (cm.userId == c.viewer) list.add(cm);
        }
        return comments(c, list);
    }

    /** Comments whose text names the viewer (@screen_name). */
    private Reply commentsMentions(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String at = mention(c);
        List<ApiState.Comment> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Comment cm : st.comments.values()) {
                if (at != null && cm.text != null && cm.text.contains(at)) list.add(cm);
            }
        }
        seen(c, "mention_cmt");
        return comments(c, list);
    }

    /** Posts the viewer may see whose text names the viewer (@screen_name). */
    private Reply statusesMentions(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String at = mention(c);
        List<ApiState.Post> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (at != null && p.text != null && p.text.contains(at) && st.canSee(c.viewer, p)) list.add(p);
            }
        }
        seen(c, "mention_status");
        list.sort((a, b) -> Long.compare(b.id, a.id));
        int count = (int) c.getLong("count", 20);
        long max = c.getLong("max_id", 0);
        JsonArray out = new JsonArray();
        for (ApiState.Post p : list) {
            if (max != 0 && p.id > max) continue;
            if (out.size() == count) break;
            out.add(st.statusJson(p, c.viewer, s.baseUrl(), true));
        }
        JsonObject o = new JsonObject();
        o.add("statuses", out);
        o.addProperty("total_number", list.size());
        return ApiStandInServer.json(o);
    }

    /** Reading the newest page of a list puts its unread count back to 0. */
    private void seen(Call c, String key) {
        if (c.getLong("max_id", 0) == 0) st.bump(c.viewer, key, -st.unreadOf(c.viewer, key));
    }

    private String mention(Call c) {
        ApiState.User me = st.users.get(c.viewer);
        return me == null || me.screenName == null ? null : "@" + me.screenName;
    }

    /** A page of the comments, newest first: count of them, none newer than max_id. */
    private Reply comments(Call c, List<ApiState.Comment> list) {
        list.sort((a, b) -> Long.compare(b.id, a.id));
        int count = (int) c.getLong("count", 20);
        long max = c.getLong("max_id", 0);
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (ApiState.Comment cm : list) {
                if (max != 0 && cm.id > max) continue;
                if (out.size() == count) break;
                JsonObject o = st.commentJson(cm, c.viewer, s.baseUrl());
                ApiState.Comment answered = st.comments.get(cm.replyTo);
                if (answered != null) o.add("reply_comment", st.commentJson(answered, c.viewer, s.baseUrl()));
                out.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("comments", out);
        o.addProperty("total_number", list.size());
        return ApiStandInServer.json(o);
    }
}
