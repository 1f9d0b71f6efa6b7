// Stand-in for posting (the API of SinaRetrofitAPI and its upload host): where files go, picture
// and video uploads, new posts with uploaded media, edits (keeping the earlier versions), reposts
// and comments/replies. State lives in ApiState.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class PostRoutes {
    private static final int MAX_TEXT = 2000;
    private final ApiStandInServer s;
    private final ApiState st;

    PostRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/2/upload/init", this::init);
        s.route("/2/upload/pic", c -> upload(c, "pic", "p"));
        s.route("/2/upload/video", c -> upload(c, "video", "v"));
        s.route("/2/statuses/send", this::send);
        s.route("/2/statuses/update", this::update);
        s.route("/2/statuses/edit_history", this::history);
        s.route("/2/statuses/repost", this::repost);
        s.route("/2/comments/create", c -> comment(c, false));
        s.route("/2/comments/reply", c -> comment(c, true));
    }

    private Reply needLogin(Call c) {
        return ApiStandInServer.httpError(403, 21301, "auth faild!", c);
    }

    /** The upload urls of the session (on the upload host). */
    private Reply init(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonObject o = new JsonObject();
        o.addProperty("image", "https://upload.api.weibo.com/2/upload/pic");
        o.addProperty("video", "https://upload.api.weibo.com/2/upload/video");
        o.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
        return ApiStandInServer.json(o);
    }

    /** Keeps an uploaded file's id for the uploader: {pic_id, url} or {fid}. An empty file is refused. */
    private Reply upload(Call c, String field, String prefix) {
        if (c.viewer == 0) return needLogin(c);
        String data = c.get(field);
        if (data == null || data.isEmpty()) return ApiStandInServer.errno(-3, "empty file");
        String fid;
        synchronized (st) {
            fid = prefix + st.newId();
            st.uploads.put(fid, c.viewer);
        }
        JsonObject o = new JsonObject();
        if (prefix.equals("p")) {
            o.addProperty("pic_id", fid);
            o.addProperty("url", s.baseUrl() + "/media/large/" + fid + ".png");
        } else {
            o.addProperty("fid", fid);
        }
        return ApiStandInServer.json(o);
    }

    /** Reads the media list ([{fid, type: pic|video}]) into the post; false when a fid is not the viewer's. */
    private boolean media(Call c, ApiState.Post p) {
        String raw = c.get("media");
        if (raw == null || raw.trim().isEmpty()) return true;
        p.pics.clear();
        p.video = null;
        for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String fid = m.get("fid").getAsString();
            Long owner = st.uploads.get(fid);
            if (owner == null || owner != c.viewer) return false;
            if (m.has("type") && "video".equals(m.get("type").getAsString())) p.video = fid;
            else p.pics.add(fid);
        }
        return true;
    }

    private Reply textCheck(String text, boolean needed) {
        if (needed && (text == null || text.trim().isEmpty())) return ApiStandInServer.errno(20008, "Content is null!");
        if (text != null && text.length() > MAX_TEXT) return ApiStandInServer.errno(20012, "Text too long");
        return null;
    }

    /** A new post of the viewer with its text, visibility and uploaded media: the Status. */
    private Reply send(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String text = c.get("content");
        boolean hasMedia = c.get("media") != null && !c.get("media").trim().isEmpty();
        Reply bad = textCheck(text, !hasMedia);
        if (bad != null) return bad;
        ApiState.Post p = new ApiState.Post();
        synchronized (st) {
            if (!media(c, p)) return ApiStandInServer.errno(20034, "Media not found");
            p.id = st.newId();
            p.userId = c.viewer;
            p.createdAt = System.currentTimeMillis();
            p.text = text == null ? "" : text;
            p.visible = (int) c.getLong("visible", 0);
            st.posts.put(p.id, p);
            MessageRoutes.notePost(st, p);
        }
        return ApiStandInServer.json(st.statusJson(p, c.viewer, s.baseUrl(), true));
    }

    /** Edits the viewer's own post "mid": keeps the version before, answers the Status after. */
    private Reply update(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("mid", 0));
        if (p == null || p.deleted) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        if (p.userId != c.viewer) return ApiStandInServer.errno(20112, "Not your weibo");
        Reply bad = textCheck(c.get("content"), c.get("media") == null && p.pics.isEmpty() && p.video == null);
        if (bad != null) return bad;
        synchronized (st) {
            ApiState.Post before = new ApiState.Post();
            before.id = p.id;
            before.userId = p.userId;
            before.repostOf = p.repostOf;
            before.createdAt = p.createdAt;
            before.text = p.text;
            before.video = p.video;
            before.pics.addAll(p.pics);
            before.visible = p.visible;
            ApiState.Post probe = new ApiState.Post();
            if (!media(c, probe)) return ApiStandInServer.errno(20034, "Media not found");
            st.versions.computeIfAbsent(p.id, k -> new ArrayList<>()).add(before);
            if (c.get("content") != null) p.text = c.get("content");
            if (c.get("media") != null) {
                p.pics.clear();
                p.pics.addAll(probe.pics);
                p.video = probe.video;
            }
            if (c.get("visible") != null) p.visible = (int) c.getLong("visible", p.visible);
            p.editedAt = System.currentTimeMillis();
        }
        JsonObject o = st.statusJson(p, c.viewer, s.baseUrl(), true);
        return ApiStandInServer.json(o);
    }

    /** The earlier versions of a post the viewer can see, newest first, paged: {statuses, total_number}. */
    private Reply history(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || p.deleted || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        List<ApiState.Post> all = new ArrayList<>();
        synchronized (st) {
            all.addAll(st.versions.getOrDefault(p.id, new ArrayList<>()));
        }
        java.util.Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && out.size() < count; i++) {
            out.add(st.statusJson(all.get(i), c.viewer, s.baseUrl(), true));
        }
        JsonObject o = new JsonObject();
        o.add("statuses", out);
        o.addProperty("total_number", all.size());
        return ApiStandInServer.json(o);
    }

    private ApiState.Comment addComment(long statusId, long userId, long replyTo, String text) {
        ApiState.Comment cm = new ApiState.Comment();
        cm.id = st.newId();
        cm.statusId = statusId;
        cm.userId = userId;
        cm.replyTo = replyTo;
        cm.createdAt = System.currentTimeMillis();
        cm.text = text;
        st.comments.put(cm.id, cm);
        MessageRoutes.noteComment(st, cm);
        return cm;
    }

    /** Reposts a post the viewer can see ("status" = the repost's text); is_comment 1/2/3 also comments. */
    private Reply repost(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post target = st.posts.get(c.getLong("id", 0));
        if (target == null || target.deleted || !st.canSee(c.viewer, target)) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        if (target.visible != 0) return ApiStandInServer.errno(20135, "This weibo can not be reposted");
        String text = c.get("status") == null || c.get("status").isEmpty() ? "Repost" : c.get("status");
        Reply bad = textCheck(text, true);
        if (bad != null) return bad;
        ApiState.Post p = new ApiState.Post();
        int isComment = (int) c.getLong("is_comment", 0);
        synchronized (st) {
            long original = target.repostOf != 0 ? target.repostOf : target.id;
            p.id = st.newId();
            p.userId = c.viewer;
            p.createdAt = System.currentTimeMillis();
            p.text = target.repostOf != 0 ? text + "//@" + st.users.get(target.userId).screenName + ":" + target.text : text;
            p.repostOf = original;
            st.posts.put(p.id, p);
            MessageRoutes.notePost(st, p);
            if (isComment == 1 || isComment == 3) addComment(target.id, c.viewer, 0, text);
            if ((isComment == 2 || isComment == 3) && original != target.id) addComment(original, c.viewer, 0, text);
        }
        JsonObject o = new JsonObject();
        o.add("statuses", st.statusJson(p, c.viewer, s.baseUrl(), true));
        return ApiStandInServer.json(o);
    }

    /** A comment on a post, or a reply to its comment "cid"; comment_ori / is_repost also comment on the original / repost. */
    private Reply comment(Call c, boolean reply) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || p.deleted || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target weibo does not exist!");
        String text = c.get("comment");
        Reply bad = textCheck(text, c.get("pic_id") == null);
        if (bad != null) return bad;
        long replyTo = 0;
        if (reply) {
            ApiState.Comment to = st.comments.get(c.getLong("cid", 0));
            if (to == null || to.statusId != p.id) return ApiStandInServer.errno(20201, "Target comment does not exist!");
            replyTo = to.replyTo != 0 ? to.replyTo : to.id;
            if (!text.startsWith("回复@")) text = "回复@" + st.users.get(to.userId).screenName + ":" + text;
        }
        ApiState.Comment cm;
        synchronized (st) {
            cm = addComment(p.id, c.viewer, replyTo, text);
            if (c.getLong("comment_ori", 0) == 1 && p.repostOf != 0) addComment(p.repostOf, c.viewer, 0, c.get("comment"));
            if (c.getLong("is_repost", 0) == 1) {
                ApiState.Post r = new ApiState.Post();
                r.id = st.newId();
                r.userId = c.viewer;
                r.createdAt = System.currentTimeMillis();
                r.text = c.get("comment");
                r.repostOf = p.repostOf != 0 ? p.repostOf : p.id;
                st.posts.put(r.id, r);
            }
        }
        return ApiStandInServer.json(st.commentJson(cm, c.viewer, s.baseUrl()));
    }
}
