// Stand-in for the API host of com.weibo.sdk.android.api.SinaRetrofitAPI (its WeiboSinaService
// paths): sign-in, timelines, favourites, unread counts, user pages.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class SinaRoutes {
    private final ApiStandInServer s;
    private final ApiState st;

    SinaRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/2/login", this::login);
        s.route("/2/send_code", c -> st.userByLogin(c.get("phone")) == null
                ? ApiStandInServer.errno(1006, "This phone number is not registered") : sendCode(c));
        s.route("/2/register/send_code", this::sendCode);
        s.route("/2/login/safety/send_code", this::sendCode);
        s.route("/2/login/phone", this::loginByPhone);
        s.route("/2/login/qq", this::loginThird);
        s.route("/signin/third/register", this::registerThird);
        s.route("/2/account/pic_cpt", this::picCpt);
        s.route("/2/friendships/create_batch", this::followBatch);
        s.route("/2/friends_timeline", this::friendsTimeline);
        s.route("/2/hot_timeline", this::hotTimeline);
        s.route("/2/favorites", this::favorites);
        s.route("/2/unread_count", this::unreadCount);
        s.route("/2/user_show", this::userShow);
        s.route("/2/attitudes/to_me", this::attitudesToMe);
        s.route("/2/statuses/show", this::showStatus);
        s.route("/2/music/song_info", this::songInfo);
        s.route("/2/comments/build_comments", this::buildComments);
        s.route("/2/comments/allow", this::commentAllow);
        s.route("/2/comments/like", c -> likeComment(c, true));
        s.route("/2/comments/unlike", c -> likeComment(c, false));
        s.route("/2/report", this::report);
        s.route("/2/statuses/like", c -> likeStatus(c, true));
        s.route("/2/friendships/create", c -> follow(c, true));
        s.route("/2/friendships/destroy", c -> follow(c, false));
        s.route("/2/friendships/followers/destroy", this::removeFollower);
        s.route("/2/friendships/remark/update", this::remark);
        s.route("/2/favorites/create", c -> favourite(c, true));
        s.route("/2/favorites/destroy", c -> favourite(c, false));
        s.route("/2/statuses/top", this::pin);
        s.route("/2/statuses/visible", this::visible);
        s.route("/2/user_timeline", this::userTimeline);
        s.route("/2/blocks/create", c -> block(c, true));
        s.route("/2/video/see_later/add", this::seeLaterAdd);
        s.route("/2/cardlist", this::cardList);
        s.route("/2/search/my_followed", this::searchMyFollowed);
        s.route("/2/tiny_video/detail", this::tinyVideoDetail);
        s.route("/2/tiny_video/stream", this::tinyVideoStream);
        s.route("/2/video/batch", this::videoBatch);
        s.route("/2/super_topic/sign", this::signTopic);
        s.route("/2/super_topic/follow", this::followTopic);
        s.route("/2/video/see_later/list", this::seeLaterList);
        s.route("/2/video/see_later/destroy", this::seeLaterDestroy);
        s.route("/2/blocks/destroy", c -> block(c, false));
        s.route("/2/push/setting", this::pushSetting);
        s.route("/2/account/recommend_setting", this::recommendSetting);
        s.route("/2/account/recommend_setting/update", this::recommendSetting);
        s.route("/2/push/setting/update", this::pushSetting);
        s.route("/2/statuses/unlike", c -> likeStatus(c, false));
    }

    private Reply needLogin(Call c) {
        return ApiStandInServer.httpError(403, 21301, "auth faild!", c);
    }

    /** The account the sign-in hands out: user, gsid, cookie and an OAuth token. */
    private Reply account(ApiState.User u, String gsid) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.id);
        o.addProperty("screen_name", u.screenName);
        o.addProperty("gsid", gsid);
        o.add("user", st.userJson(u, u.id, s.baseUrl()));
        JsonObject cookie = new JsonObject();
        JsonObject byDomain = new JsonObject();
        byDomain.addProperty(".weibo.cn", "SUB=" + gsid + "; Path=/; Domain=.weibo.cn\nSUBP=stand-in; Path=/; Domain=.weibo.cn");
        byDomain.addProperty(".weibo.com", "SUB=" + gsid + "; Path=/; Domain=.weibo.com");
        cookie.add("cookie", byDomain);
        cookie.addProperty("expires", System.currentTimeMillis() / 1000 + 30 * 86400);
        o.add("cookie", cookie);
        JsonObject oauth = new JsonObject();
        oauth.addProperty("access_token", "at" + gsid.substring(2));
        oauth.addProperty("expires", 30 * 86400);
        oauth.addProperty("issued_at", System.currentTimeMillis() / 1000);
        o.add("oauth", oauth);
        return ApiStandInServer.json(o);
    }

    /**
     * Sign-in by password (u, p), by text-message code (phone, smscode), by a session (gsid, uid)
     * or by a web sign-in token (alt = "alt-" + gsid of a session opened on the web page).
     */
    private Reply login(Call c) {
        if (c.get("u") != null) {
            ApiState.User u = st.userByLogin(c.get("u"));
            if (u != null && picCodeDue.contains(u.id)) {
                String want = st.picCodes.remove(c.get("cpt") == null ? "" : c.get("cpt"));
                if (want == null || !want.equals(c.get("cptcode"))) return askPicCode("Please enter the code in the picture");
            }
            if (u == null || !u.password.equals(c.get("p"))) {
                if (u == null) return ApiStandInServer.errno(-1005, "Wrong username or password");
                picCodeDue.add(u.id); // after a wrong password, the next sign-in needs a picture code
                return askPicCode("Wrong username or password");
            }
            picCodeDue.remove(u.id);
            if (u.safetyCheck && c.get("smsverifycode") == null) {
                JsonObject o = new JsonObject();
                o.addProperty("errno", -1007);
                o.addProperty("errmsg", "Please verify this sign-in with a code sent to your phone");
                o.addProperty("retcode", "rc" + u.id);
                o.addProperty("phone", u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4));
                o.addProperty("area", "0086");
                return ApiStandInServer.json(o);
            }
            if (u.safetyCheck && !checkCode(u.phone, c.get("smsverifycode"))) return ApiStandInServer.errno(-200, "Wrong verification code");
            return account(u, st.openSession(u.id));
        }
        if (c.get("smscode") == null && c.get("smsverifycode") != null) c.params.put("smscode", c.get("smsverifycode"));
        if (c.get("retcode") != null && c.get("phone") == null) {
            ApiState.User u = st.users.get(Long.parseLong(c.get("retcode").substring(2)));
            if (u != null) c.params.put("phone", u.phone);
        }
        if (c.get("phone") != null && c.get("smscode") != null) {
            String want;
            synchronized (st) {
                want = st.smsCodes.get(c.get("phone"));
            }
            ApiState.User u = st.userByLogin(c.get("phone"));
            if (want == null || !want.equals(c.get("smscode"))) return ApiStandInServer.errno(-200, "Wrong verification code");
            if (u == null) return ApiStandInServer.errno(-1006, "This phone number is not registered");
            synchronized (st) {
                st.smsCodes.remove(c.get("phone"));
            }
            return account(u, st.openSession(u.id));
        }
        if (c.get("alt") != null && c.get("alt").startsWith("alt-")) {
            String gsid = c.get("alt").substring(4);
            long uid = st.viewer(gsid);
            if (uid == 0) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
            return account(st.users.get(uid), st.openSession(uid));
        }
        String gsid = c.get("gsid");
        if (gsid != null && !gsid.isEmpty()) {
            long uid = st.viewer(gsid);
            if (uid == 0 || uid != c.getLong("uid", -1)) return ApiStandInServer.errno(-100, "Sign-in expired, please sign in again");
            return account(st.users.get(uid), gsid);
        }
        return ApiStandInServer.errno(-1005, "Wrong username or password");
    }

    /**
     * Sign-in with a third-party account: thirdsource "wechat" with a one-time "wechat_code" from
     * WeChat. A WeChat account bound to no user is asked to register (errno 50112071, errurl).
     */
    private Reply loginThird(Call c) {
        if (!"wechat".equals(c.get("thirdsource"))) return ApiStandInServer.errno(-1, "Unsupported sign-in");
        String openId;
        synchronized (st) {
            openId = st.wechatCodes.remove(c.get("wechat_code") == null ? "" : c.get("wechat_code"));
        }
        if (openId == null) return ApiStandInServer.errno(-1, "The WeChat code is invalid or used");
        for (ApiState.User u : st.users.values()) {
            if (openId.equals(u.wechat)) return account(u, st.openSession(u.id));
        }
        JsonObject o = new JsonObject();
        o.addProperty("errno", 50112071);
        o.addProperty("errmsg", "This WeChat account is not registered yet");
        o.addProperty("errurl", s.baseUrl() + "/signin/third/register?openid=" + openId);
        return ApiStandInServer.json(o);
    }

    /**
     * The sign-up page of a WeChat user with no account (the errurl above), opened in the app's web
     * view: GET shows the form (openid, a name); its POST creates the user bound to that WeChat
     * account and answers a page that hands the app a sign-in token over the JS bridge (loginWithALT).
     */
    private Reply registerThird(Call c) {
        String openId = c.get("openid") == null ? "" : c.get("openid");
        String body;
        if (!"POST".equals(c.method)) {
            body = "<html><body><form method=\"post\" action=\"/signin/third/register\">"
                    + "<input type=\"hidden\" name=\"openid\" value=\"" + openId + "\"/>"
                    + "<input type=\"text\" name=\"screen_name\"/><button type=\"submit\">Sign up</button>"
                    + "</form></body></html>";
        } else {
            ApiState.User u = null;
            synchronized (st) {
                for (ApiState.User o : st.users.values()) if (openId.equals(o.wechat)) u = o;
                if (u == null && !openId.isEmpty()) {
                    u = new ApiState.User();
                    u.id = st.newId();
                    u.wechat = openId;
                    String name = c.get("screen_name");
                    u.screenName = name == null || name.isEmpty() ? "user" + u.id : name;
                    u.password = java.util.UUID.randomUUID().toString(); // none the user knows
                    st.users.put(u.id, u);
                }
            }
            if (u == null) return ApiStandInServer.errno(-1, "No WeChat account to sign up");
            String answer = "{\"alt\":\"alt-" + st.openSession(u.id) + "\",\"thirdregist\":true}";
            body = "<html><body><script>nativeJSBridge.invoke('loginWithALT', '" + answer + "');</script></body></html>";
        }
        return new Reply(200, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Sign-in by phone and code (login); a number no user has is signed up first, given its code. */
    private Reply loginByPhone(Call c) {
        String phone = c.get("phone");
        synchronized (st) {
            if (phone != null && st.userByLogin(phone) == null && st.smsCodes.containsKey(phone)
                    && st.smsCodes.get(phone).equals(c.get("smscode"))) {
                ApiState.User u = new ApiState.User();
                u.id = st.newId();
                u.phone = phone;
                u.screenName = "user" + u.id;
                u.password = java.util.UUID.randomUUID().toString(); // none the user knows
                st.users.put(u.id, u);
            }
        }
        return login(c);
    }

    private boolean checkCode(String phone, String code) {
        synchronized (st) {
            String want = st.smsCodes.get(phone);
            if (want == null || !want.equals(code)) return false;
            st.smsCodes.remove(phone);
            return true;
        }
    }

    /** Users whose next password sign-in must carry a picture code (cpt + cptcode). */
    private final java.util.Set<Long> picCodeDue = java.util.Collections.synchronizedSet(new java.util.HashSet<Long>());

    /** errno -1005 with annotations {pic, cpt}: the sign-in is to be repeated with the picture's code. */
    private Reply askPicCode(String msg) {
        JsonObject pic = newPicCode();
        JsonObject o = new JsonObject();
        o.addProperty("errno", -1005);
        o.addProperty("errmsg", msg);
        o.add("annotations", pic);
        return ApiStandInServer.json(o);
    }

    private JsonObject newPicCode() {
        String cpt = "cpt" + st.newId();
        String code = String.format("%04d", Math.abs(cpt.hashCode()) % 10000);
        st.picCodes.put(cpt, code);
        System.out.println("[stand-in] picture code " + cpt + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("cpt", cpt);
        o.addProperty("pic", s.baseUrl() + "/media/cpt/" + cpt + ".png");
        return o;
    }

    /** A picture code: {cpt, pic}, the picture served as media. */
    private Reply picCpt(Call c) {
        return ApiStandInServer.json(newPicCode());
    }

    /** Follows every user in "uids" (comma separated) that exists: {result, count}. */
    private Reply followBatch(Call c) {
        if (c.viewer == 0) return needLogin(c);
        int n = 0;
        for (String id : (c.get("uids") == null ? "" : c.get("uids")).split(",")) {
            try {
                long uid = Long.parseLong(id.trim());
                if (uid != c.viewer && st.users.containsKey(uid)) {
                    st.follow(c.viewer, uid);
                    n++;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("count", n);
        return ApiStandInServer.json(o);
    }

    /**
     * Sends (records) a six-digit code for a phone number (or for the phone behind a safety
     * check's retcode); a sign-in with it follows. Answers {msg, number}.
     */
    private Reply sendCode(Call c) {
        String phone = c.get("phone");
        if ((phone == null || phone.contains("*")) && c.get("retcode") != null) {
            ApiState.User u = st.users.get(Long.parseLong(c.get("retcode").substring(2)));
            if (u != null) phone = u.phone;
        }
        if (phone == null || phone.isEmpty()) return ApiStandInServer.errno(-1, "Phone number missing");
        // The code is derived from the number's hash and only printed on this server's console, so
        // it is the same each time a given number asks; the real service sends the code by text
        // message to the phone.
        String code = String.format("%06d", Math.abs(phone.hashCode()) % 1000000);
        synchronized (st) {
            st.smsCodes.put(phone, code);
        }
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("msg", "The code was sent");
        o.addProperty("number", phone);
        return ApiStandInServer.json(o);
    }

    /** A page of a list of posts as StatusResult: since_id/max_id cursors, or page numbers. */
    private Reply page(Call c, List<ApiState.Post> all, boolean byPage) {
        int count = (int) c.getLong("count", 20);
        List<ApiState.Post> out = new ArrayList<>();
        long nextMax = 0;
        if (byPage) {
            int page = (int) Math.max(1, c.getLong("page", 1));
            int from = (page - 1) * count;
            for (int i = from; i < all.size() && out.size() < count; i++) out.add(all.get(i));
            if (from + count < all.size()) nextMax = page + 1;
        } else {
            long since = c.getLong("since_id", 0);
            long max = c.getLong("max_id", 0);
            for (ApiState.Post p : all) {
                if (since != 0 && p.id <= since) continue;
                if (max != 0 && p.id > max) continue;
                if (out.size() == count) {
                    nextMax = p.id;
                    break;
                }
                out.add(p);
            }
        }
        JsonArray statuses = new JsonArray();
        for (ApiState.Post p : out) statuses.add(st.statusJson(p, c.viewer, s.baseUrl(), true));
        JsonObject o = new JsonObject();
        o.add("statuses", statuses);
        o.addProperty("since_id", out.isEmpty() ? 0 : out.get(0).id);
        o.addProperty("max_id", nextMax);
        o.addProperty("total_number", all.size());
        return ApiStandInServer.json(o);
    }

    private Reply friendsTimeline(Call c) {
        if (c.viewer == 0) return needLogin(c);
        List<ApiState.Post> home = st.homeTimeline(c.viewer);
        if (c.getLong("max_id", 0) == 0 && !home.isEmpty()) {
            synchronized (st) {
                st.homeSeen.put(c.viewer, home.get(0).id);
            }
        }
        return page(c, home, false);
    }

    private Reply hotTimeline(Call c) {
        return page(c, st.hotTimeline(), true);
    }

    /** The viewer's favourites, newest first: {favorites:[{status, favorited_time}], total_number}. */
    private Reply favorites(Call c) {
        if (c.viewer == 0) return needLogin(c);
        List<ApiState.Post> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (st.favourites.contains(c.viewer + ":" + p.id) && st.canSee(c.viewer, p)) list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(st.favouritedAt.getOrDefault(c.viewer + ":" + b.id, 0L),
                st.favouritedAt.getOrDefault(c.viewer + ":" + a.id, 0L)));
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray favs = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && favs.size() < count; i++) {
            ApiState.Post p = list.get(i);
            JsonObject f = new JsonObject();
            f.add("status", st.statusJson(p, c.viewer, s.baseUrl(), true));
            f.addProperty("favorited_time", ApiState.date(st.favouritedAt.getOrDefault(c.viewer + ":" + p.id, 0L)));
            favs.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("favorites", favs);
        o.addProperty("total_number", list.size());
        return ApiStandInServer.json(o);
    }

    /**
     * The viewer's unread counts: new posts in the home timeline after since_id (else after the
     * newest one the viewer was last served), new followers,
     * comments, direct messages, mentions in posts and comments, and likes.
     */
    private Reply unreadCount(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long since;
        synchronized (st) {
            since = c.getLong("since_id", st.homeSeen.getOrDefault(c.viewer, 0L));
        }
        int fresh = 0;
        if (since != 0) {
            for (ApiState.Post p : st.homeTimeline(c.viewer)) if (p.id > since && p.userId != c.viewer) fresh++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", fresh);
        for (String k : new String[]{"follower", "cmt", "dm", "mention_status", "mention_cmt", "attitude"}) {
            o.addProperty(k, st.unreadOf(c.viewer, k));
        }
        return ApiStandInServer.json(o);
    }

    /**
     * Likes on the viewer's posts (attitude_type 0) and comments (1), by the others, newest post
     * first: {attitudes:[{id, attitude_type, created_at, user, status, comment}], total_number}.
     */
    private Reply attitudesToMe(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray list = new JsonArray();
        synchronized (st) {
            for (String like : st.likes) {
                String[] kv = like.split(":");
                long who = Long.parseLong(kv[0]);
                if (who == c.viewer || st.users.get(who) == null) continue;
                JsonObject a = new JsonObject();
                if (kv[1].startsWith("c")) {
                    ApiState.Comment cm = st.comments.get(Long.parseLong(kv[1].substring(1)));
                    if (cm == null || cm.userId != c.viewer) continue;
                    a.addProperty("id", cm.id * 1000 + who);
                    a.addProperty("attitude_type", 1);
                    a.add("comment", st.commentJson(cm, c.viewer, s.baseUrl()));
                    a.addProperty("created_at", ApiState.date(cm.createdAt));
                } else {
                    ApiState.Post p = st.posts.get(Long.parseLong(kv[1]));
                    if (p == null || p.userId != c.viewer || p.deleted) continue;
                    a.addProperty("id", p.id * 1000 + who);
                    a.addProperty("attitude_type", 0);
                    a.add("status", st.statusJson(p, c.viewer, s.baseUrl(), false));
                    a.addProperty("created_at", ApiState.date(p.createdAt));
                }
                a.add("user", st.userJson(st.users.get(who), c.viewer, s.baseUrl()));
                list.add(a);
            }
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) sorted.add(list.get(i).getAsJsonObject());
        sorted.sort((x, y) -> Long.compare(y.get("id").getAsLong(), x.get("id").getAsLong()));
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < sorted.size() && out.size() < count; i++) out.add(sorted.get(i));
        JsonObject o = new JsonObject();
        o.add("attitudes", out);
        o.addProperty("total_number", sorted.size());
        return ApiStandInServer.json(o);
    }

    /** One post the viewer may see; 20101 when it is gone or hidden from them. */
    private Reply showStatus(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target post does not exist!");
        JsonObject o = st.statusJson(p, c.viewer, s.baseUrl(), true);
        if (c.getLong("isGetLongText", 0) == 1) {
            JsonObject longText = new JsonObject();
            longText.addProperty("content", p.text);
            o.add("longText", longText);
        }
        return ApiStandInServer.json(o);
    }

    /** The song of a music card ("object_id"), with the stream this server serves: {result_data:[song]}, empty for no such song. */
    private Reply songInfo(Call c) {
        JsonArray data = new JsonArray();
        JsonObject song = st.songs.get(c.get("object_id"));
        if (song != null) {
            JsonObject o = song.deepCopy();
            o.addProperty("stream_url", s.baseUrl() + "/media/song/" + song.get("song_id").getAsString() + ".mp3");
            o.addProperty("album_pic", s.baseUrl() + "/media/album/" + song.get("song_id").getAsString() + ".png");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("result_data", data);
        return ApiStandInServer.json(o);
    }

    /**
     * A page of a post's root comments, newest first (flow 1) or most liked first (flow 0), with
     * their first replies; max_id is the id to go on from, 0 on the last page.
     */
    private Reply buildComments(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target post does not exist!");
        int count = (int) c.getLong("count", 20);
        long max = c.getLong("max_id", 0);
        boolean byHeat = c.getLong("flow", 0) == 0;
        long rootId = c.getLong("root_id", 0);
        if (rootId != 0) return floor(c, p, rootId, count, max);
        List<ApiState.Comment> roots = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Comment cm : st.comments.values()) if (cm.statusId == p.id && cm.replyTo == 0) roots.add(cm);
        }
        final java.util.Map<Long, Integer> likes = new java.util.HashMap<>();
        synchronized (st) {
            for (ApiState.Comment cm : roots) {
                int n = 0;
                for (String k : st.likes) if (k.endsWith(":c" + cm.id)) n++;
                likes.put(cm.id, n);
            }
        }
        roots.sort((a, b) -> {
            if (byHeat) {
                int d = Integer.compare(likes.get(b.id), likes.get(a.id));
                if (d != 0) return d;
            }
            return Long.compare(b.id, a.id);
        });
        int from = 0;
        if (max != 0) {
            for (int i = 0; i < roots.size(); i++) if (roots.get(i).id == max) from = i;
        }
        JsonArray out = new JsonArray();
        long next = 0;
        for (int i = from; i < roots.size(); i++) {
            if (out.size() == count) {
                next = roots.get(i).id;
                break;
            }
            ApiState.Comment cm = roots.get(i);
            JsonObject o = st.commentJson(cm, c.viewer, s.baseUrl());
            JsonArray replies = new JsonArray();
            synchronized (st) {
                for (ApiState.Comment r : st.comments.values()) {
                    if (r.replyTo == cm.id) replies.add(st.commentJson(r, c.viewer, s.baseUrl()));
                }
            }
            o.add("comments", replies);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("root_comments", out);
        o.addProperty("max_id", next);
        o.addProperty("max_id_type", byHeat ? 0 : 1);
        o.addProperty("total_number", roots.size());
        return ApiStandInServer.json(o);
    }

    /** The floor of root comment rootId: {root_comment, comments (its replies, oldest first), max_id, total_number}. */
    private Reply floor(Call c, ApiState.Post p, long rootId, int count, long max) {
        ApiState.Comment root = st.comments.get(rootId);
        if (root == null || root.statusId != p.id) return ApiStandInServer.errno(20201, "Target comment does not exist!");
        List<ApiState.Comment> replies = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Comment r : st.comments.values()) if (r.replyTo == rootId) replies.add(r);
        }
        replies.sort((a, b) -> Long.compare(a.id, b.id));
        JsonArray out = new JsonArray();
        long next = 0;
        for (ApiState.Comment r : replies) {
            if (max != 0 && r.id < max) continue;
            if (out.size() == count) {
                next = r.id;
                break;
            }
            out.add(st.commentJson(r, c.viewer, s.baseUrl()));
        }
        JsonObject o = new JsonObject();
        o.add("root_comment", st.commentJson(root, c.viewer, s.baseUrl()));
        o.add("comments", out);
        o.addProperty("max_id", next);
        o.addProperty("max_id_type", 1);
        o.addProperty("total_number", replies.size());
        return ApiStandInServer.json(o);
    }

    /** Everyone signed in may comment, with pictures; guests may not. */
    private Reply commentAllow(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("allowComment", c.viewer != 0);
        o.addProperty("picCmtIn", c.viewer != 0);
        o.addProperty("commentPrivilege", 0);
        return ApiStandInServer.json(o);
    }

    private Reply likeComment(Call c, boolean like) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Comment cm = st.comments.get(c.getLong("id", 0));
        if (cm == null) return ApiStandInServer.errno(20003, "Comment does not exist!");
        synchronized (st) {
            String k = c.viewer + ":c" + cm.id;
            boolean changed = like ? st.likes.add(k) : st.likes.remove(k);
            if (changed && cm.userId != c.viewer) st.bump(cm.userId, "attitude", like ? 1 : -1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    /** Likes a post the viewer may see, or takes the like back; the author counts it as unread. */
    private Reply likeStatus(Call c, boolean like) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target post does not exist!");
        synchronized (st) {
            String k = c.viewer + ":" + p.id;
            boolean changed = like ? st.likes.add(k) : st.likes.remove(k);
            if (changed && p.userId != c.viewer) st.bump(p.userId, "attitude", like ? 1 : -1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("attitudes_count", st.likeCount(p.id));
        return ApiStandInServer.json(o);
    }

    private ApiState.User target(Call c) {
        long uid = c.getLong("uid", 0);
        ApiState.User u = st.users.get(uid);
        if (u == null && c.get("screen_name") != null) {
            for (ApiState.User x : st.users.values()) if (x.screenName.equals(c.get("screen_name"))) u = x;
        }
        return u;
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    /** Follows or stops following a user; a blacklist either way refuses the follow (20511). */
    private Reply follow(Call c, boolean on) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.User u = target(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        if (on) {
            synchronized (st) {
                if (st.blocks.contains(u.id + ":" + c.viewer) || st.blocks.contains(c.viewer + ":" + u.id)) {
                    return ApiStandInServer.errno(20511, "You can not follow this user");
                }
            }
            if (u.id != c.viewer) st.follow(c.viewer, u.id);
        } else {
            st.unfollow(c.viewer, u.id);
        }
        return ApiStandInServer.json(st.userJson(u, c.viewer, s.baseUrl()));
    }

    private Reply removeFollower(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.User u = target(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        st.unfollow(u.id, c.viewer);
        return ok();
    }

    private Reply remark(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.User u = target(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        synchronized (st) {
            String r = c.get("remark");
            if (r == null || r.isEmpty()) st.remarks.remove(c.viewer + ":" + u.id);
            else st.remarks.put(c.viewer + ":" + u.id, r);
        }
        return ApiStandInServer.json(st.userJson(u, c.viewer, s.baseUrl()));
    }

    /** Blacklisting also ends both follows. */
    private Reply block(Call c, boolean on) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.User u = target(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        synchronized (st) {
            if (on) {
                st.blocks.add(c.viewer + ":" + u.id);
                st.unfollow(c.viewer, u.id);
                st.unfollow(u.id, c.viewer);
            } else {
                st.blocks.remove(c.viewer + ":" + u.id);
            }
        }
        return ok();
    }

    private Reply favourite(Call c, boolean on) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        if (p == null || !st.canSee(c.viewer, p)) return ApiStandInServer.errno(20101, "Target post does not exist!");
        long now = System.currentTimeMillis();
        synchronized (st) {
            String k = c.viewer + ":" + p.id;
            if (on) {
                st.favourites.add(k);
                st.favouritedAt.put(k, now);
            } else {
                st.favourites.remove(k);
                st.favouritedAt.remove(k);
            }
        }
        JsonObject o = new JsonObject();
        o.add("status", st.statusJson(p, c.viewer, s.baseUrl(), true));
        o.addProperty("favorited_time", ApiState.date(now));
        return ApiStandInServer.json(o);
    }

    /** The author's own post, else 20101 / 20112 (not yours). */
    private ApiState.Post ownPost(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("id", 0));
        return p != null && !p.deleted && p.userId == c.viewer ? p : null;
    }

    /** Pins or unpins the author's post; only a public post can be pinned (20112). */
    private Reply pin(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = ownPost(c);
        if (p == null) return ApiStandInServer.errno(20101, "Target post does not exist!");
        synchronized (st) {
            if (c.getLong("top", 1) == 1) {
                if (p.visible != 0) return ApiStandInServer.errno(20112, "Only public posts can be pinned");
                st.pinned.put(c.viewer, p.id);
            } else if (st.pinned.get(c.viewer) != null && st.pinned.get(c.viewer) == p.id) {
                st.pinned.remove(c.viewer);
            }
        }
        return ApiStandInServer.json(st.statusJson(p, c.viewer, s.baseUrl(), true));
    }

    /** Sets who may see the author's post: 0 public, 1 only me, 6 friends, 10 fans. */
    private Reply visible(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = ownPost(c);
        if (p == null) return ApiStandInServer.errno(20101, "Target post does not exist!");
        int v = (int) c.getLong("visible", 0);
        if (v != 0 && v != 1 && v != 6 && v != 10) return ApiStandInServer.errno(10008, "param visible error");
        p.visible = v;
        return ApiStandInServer.json(st.statusJson(p, c.viewer, s.baseUrl(), true));
    }

    /**
     * A user's posts the viewer may see, pinned first then newest; feature 1 keeps originals, 3
     * videos, 4 articles. Refused both ways across a blacklist (20019).
     */
    private Reply userTimeline(Call c) {
        ApiState.User u = target(c);
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        synchronized (st) {
            if (st.blocks.contains(u.id + ":" + c.viewer) || st.blocks.contains(c.viewer + ":" + u.id)) {
                return ApiStandInServer.errno(20019, "You can not see this user's posts");
            }
        }
        long feature = c.getLong("feature", 0);
        String q = c.get("q");
        List<ApiState.Post> list = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (p.userId != u.id || !st.canSee(c.viewer, p)) continue;
                if (q != null && !q.isEmpty() && (p.text == null || !p.text.contains(q))) continue;
                if (feature == 1 && p.repostOf != 0) continue;
                if (feature == 3 && p.video == null) continue;
                if (feature == 4) continue;
                list.add(p);
            }
        }
        final Long pin = st.pinned.get(u.id);
        list.sort((a, b) -> {
            boolean pa = pin != null && pin == a.id, pb = pin != null && pin == b.id;
            if (pa != pb) return pa ? -1 : 1;
            return Long.compare(b.id, a.id);
        });
        return page(c, list, true);
    }

    /** Adds a post with a video to the viewer's watch-later list (again: moves it to the top). */
    private Reply seeLaterAdd(Call c) {
        if (c.viewer == 0) return needLogin(c);
        ApiState.Post p = st.posts.get(c.getLong("mid", 0));
        if (p == null || !st.canSee(c.viewer, p) || p.video == null) return ApiStandInServer.errno(20101, "Target video does not exist!");
        synchronized (st) {
            java.util.LinkedHashMap<Long, Long> list = st.seeLater.get(c.viewer);
            if (list == null) st.seeLater.put(c.viewer, list = new java.util.LinkedHashMap<>());
            list.remove(p.id);
            list.put(p.id, System.currentTimeMillis());
        }
        return ok();
    }

    private Reply seeLaterList(Call c) {
        if (c.viewer == 0) return needLogin(c);
        List<long[]> items = new ArrayList<>();
        synchronized (st) {
            java.util.LinkedHashMap<Long, Long> list = st.seeLater.get(c.viewer);
            if (list != null) for (java.util.Map.Entry<Long, Long> e : list.entrySet()) items.add(new long[]{e.getKey(), e.getValue()});
        }
        java.util.Collections.reverse(items);
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < items.size() && out.size() < count; i++) {
            ApiState.Post p = st.posts.get(items.get(i)[0]);
            if (p == null || !st.canSee(c.viewer, p)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("mid", String.valueOf(p.id));
            o.addProperty("oid", "video:" + p.video);
            o.addProperty("cover", s.baseUrl() + "/media/cover/" + p.video + ".png");
            o.addProperty("nick_name", st.users.get(p.userId).screenName);
            o.addProperty("title", p.text);
            // Every entry gets a fixed 60-second duration here, whatever its video; the real list
            // gives each video's own length.
            o.addProperty("duration", 60.0);
            o.addProperty("play_position_ms", 0);
            o.addProperty("add_time", items.get(i)[1]);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", out);
        o.addProperty("total_number", items.size());
        return ApiStandInServer.json(o);
    }

    private Reply seeLaterDestroy(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            java.util.LinkedHashMap<Long, Long> list = st.seeLater.get(c.viewer);
            if (list != null) {
                if (c.getLong("all", 0) == 1) list.clear();
                else for (String id : (c.get("mids") == null ? "" : c.get("mids")).split(",")) {
                    try {
                        list.remove(Long.parseLong(id.trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return ok();
    }

    private JsonObject topic(String name) {
        for (JsonObject t : st.topics) if (t.get("name").getAsString().equals(name)) return t;
        return null;
    }

    /**
     * A topic's page ("100808" + the md5 hex of its name): pageInfo with its names, follow state and
     * two channels, the main tab ("topic_<name>_-_main": the posts naming #name#) and the album
     * ("topic_<name>_-_album", its first pictures head the main tab); no cards. An unknown topic
     * has no pageInfo (the app takes it as blocked).
     */
    private Reply topicPage(Call c, String md5) {
        JsonObject o = new JsonObject();
        o.add("cards", new JsonArray());
        for (JsonObject t : st.topics) {
            String name = t.get("name").getAsString();
            if (!md5Hex(name).equals(md5)) continue;
            JsonObject info = new JsonObject();
            info.addProperty("oid", "topic_" + name);
            info.addProperty("page_title", "#" + name + "#");
            info.addProperty("page_type_name", name);
            info.addProperty("portrait", s.baseUrl() + "/media/topic/" + name + ".png");
            info.addProperty("isSuper", isSuper(t));
            synchronized (st) {
                info.addProperty("follow_relation",
                        st.followedTopics.getOrDefault(c.viewer, java.util.Collections.emptySet()).contains(name) ? 1 : 0);
                // right_button, the daily sign-in: a streak once the viewer signed in (today's sign-ins are all it keeps).
                JsonObject button = new JsonObject();
                button.addProperty("name", st.topicSigns.contains(c.viewer + ":topic_" + name) ? "连续签到1天" : "签到");
                info.add("right_button", button);
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("id", "main");
            channel.addProperty("name", name);
            channel.addProperty("containerid", "topic_" + name + "_-_main");
            JsonArray channels = new JsonArray();
            channels.add(channel);
            JsonObject album = new JsonObject();
            album.addProperty("id", "album");
            album.addProperty("name", name);
            album.addProperty("containerid", "topic_" + name + "_-_album");
            channels.add(album);
            JsonObject head = new JsonObject();
            head.add("channel_list", channels);
            JsonArray heads = new JsonArray();
            heads.add(head);
            info.add("cardlist_head_cards", heads);
            o.add("pageInfo", info);
        }
        return ApiStandInServer.json(o);
    }

    private static String md5Hex(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The topic a container names: "topic_<name>", or for a known topic "100808" + the md5 hex of
     * its name, or either without its first six characters (an album's video list); else null.
     */
    private String topicOf(String container) {
        if (container.startsWith("topic_")) return container.substring(6);
        for (JsonObject t : st.topics) {
            String name = t.get("name").getAsString();
            String md5 = md5Hex(name);
            if (container.equals("100808" + md5) || container.equals(md5) || container.equals(name)) return name;
        }
        return null;
    }

    private static boolean isSuper(JsonObject t) {
        return t.has("super") && t.get("super").getAsBoolean();
    }

    /**
     * Card lists: the viewer's followed super topics / topics ("follow_super_topic",
     * "follow_topic"; "follow_interest" is empty), a user's pictures ("107803_<uid>"), people to
     * follow after following a user ("recommend_<uid>"); other containers answer no cards.
     */
    private Reply cardList(Call c) {
        String id = c.get("containerid") == null ? "" : c.get("containerid");
        List<ApiState.Post> timeline = postList(c, id);
        if (timeline != null) {
            return postCards(c, timeline, id.startsWith("100303type=") ? searchUsers(c, containerParam(id, "q")) : null);
        }
        int us = id.lastIndexOf('_');
        String owner = us > 0 ? topicOf(id.substring(0, us)) : null;
        if (id.endsWith("_-_album") && topicOf(id.substring(0, id.length() - 8)) != null) {
            return topicAlbum(c, topicOf(id.substring(0, id.length() - 8)), 0);
        }
        if (owner != null && id.substring(us + 1).matches("\\d+")) return topicAlbum(c, owner, Long.parseLong(id.substring(us + 1)));
        if (id.startsWith("topic_")) return topicPage(c, md5Hex(id.substring(6)));
        if (id.startsWith("100808")) return topicPage(c, id.substring(6));
        JsonArray group = new JsonArray();
        JsonArray cards = new JsonArray();
        if (id.equals("follow_super_topic") || id.equals("follow_topic")) {
            if (c.viewer == 0) return needLogin(c);
            boolean wantSuper = id.equals("follow_super_topic");
            java.util.Set<String> mine;
            synchronized (st) {
                mine = st.followedTopics.getOrDefault(c.viewer, java.util.Collections.emptySet());
            }
            for (String name : mine) {
                JsonObject t = topic(name);
                if (t == null || isSuper(t) != wantSuper) continue;
                JsonObject card = new JsonObject();
                card.addProperty("title_sub", name);
                card.addProperty("desc1", t.get("desc").getAsString());
                card.addProperty("pic", s.baseUrl() + "/media/topic/" + name + ".png");
                card.addProperty("schemeContainerId", "topic_" + name);
                if (wantSuper) {
                    JsonArray buttons = new JsonArray();
                    JsonObject b = new JsonObject();
                    synchronized (st) {
                        b.addProperty("name", st.topicSigns.contains(c.viewer + ":topic_" + name) ? "已签" : "签到");
                    }
                    buttons.add(b);
                    card.add("buttons", buttons);
                }
                group.add(card);
            }
        } else if (id.startsWith("231051_-_fans_-_") || id.startsWith("friends_")) {
            boolean fans = id.startsWith("231051_");
            long uid = Long.parseLong(id.substring(fans ? 16 : 8));
            int count = (int) c.getLong("count", 20);
            long since = c.getLong("since_id", 0);
            List<Long> people = new ArrayList<>();
            synchronized (st) {
                for (ApiState.User u : st.users.values()) {
                    if (fans ? st.isFollowing(u.id, uid) : st.isFollowing(uid, u.id)) people.add(u.id);
                }
            }
            int from = (int) since;
            long next = 0;
            for (int i = from; i < people.size(); i++) {
                if (group.size() == count) {
                    next = i;
                    break;
                }
                JsonObject card = new JsonObject();
                card.add("user", st.userJson(st.users.get(people.get(i)), c.viewer, s.baseUrl()));
                group.add(card);
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 11);
            card.add("card_group", group);
            cards.add(card);
            JsonObject info = new JsonObject();
            info.addProperty("since_id", next);
            JsonObject o = new JsonObject();
            o.add("cards", cards);
            o.add("cardlistInfo", info);
            return ApiStandInServer.json(o);
        } else if (id.startsWith("blacklist_")) {
            long uid = Long.parseLong(id.substring(10));
            synchronized (st) {
                for (ApiState.User u : st.users.values()) {
                    if (!st.blocks.contains(uid + ":" + u.id)) continue;
                    JsonObject card = new JsonObject();
                    card.addProperty("title_sub", u.screenName);
                    card.addProperty("pic", s.baseUrl() + "/media/avatar/" + u.id + ".png");
                    card.addProperty("scheme", "sinaweibo://userinfo?uid=" + u.id);
                    card.add("user", st.userJson(u, c.viewer, s.baseUrl()));
                    group.add(card);
                }
            }
        } else if (id.startsWith("107803_")) {
            return topicAlbum(c, null, Long.parseLong(id.substring(7)));
        } else if (id.startsWith("recommend_")) {
            long uid = Long.parseLong(id.substring(10));
            synchronized (st) {
                java.util.Set<Long> theirs = st.follows.getOrDefault(uid, java.util.Collections.emptySet());
                for (Long other : theirs) {
                    if (other == c.viewer || st.isFollowing(c.viewer, other)) continue;
                    JsonObject card = new JsonObject();
                    card.add("user", st.userJson(st.users.get(other), c.viewer, s.baseUrl()));
                    group.add(card);
                }
            }
        }
        if (group.size() > 0) {
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 11);
            card.add("card_group", group);
            cards.add(card);
        }
        JsonObject info = new JsonObject();
        info.addProperty("since_id", 0);
        JsonObject o = new JsonObject();
        o.add("cards", cards);
        o.add("cardlistInfo", info);
        return ApiStandInServer.json(o);
    }

    /** A short video's post ("mid", with a video the viewer may see): {"status": {...}}. */
    private Reply tinyVideoDetail(Call c) {
        ApiState.Post p = st.posts.get(c.getLong("mid", 0));
        if (p == null || p.deleted || p.video == null || !st.canSee(c.viewer, p)) {
            return ApiStandInServer.errno(20101, "Target video does not exist!");
        }
        JsonObject o = new JsonObject();
        o.add("status", st.statusJson(p, c.viewer, s.baseUrl(), true));
        return ApiStandInServer.json(o);
    }

    /** The short videos after "mid": the other posts with a video, newest first, 10 a page: {"statuses": [...]}. */
    private Reply tinyVideoStream(Call c) {
        long mid = c.getLong("mid", 0);
        int page = (int) Math.max(1, c.getLong("page", 1));
        List<ApiState.Post> found = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (p.id != mid && !p.deleted && p.video != null && st.canSee(c.viewer, p)) found.add(p);
            }
        }
        found.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray statuses = new JsonArray();
        for (int i = (page - 1) * 10; i < found.size() && statuses.size() < 10; i++) {
            statuses.add(st.statusJson(found.get(i), c.viewer, s.baseUrl(), true));
        }
        JsonObject o = new JsonObject();
        o.add("statuses", statuses);
        return ApiStandInServer.json(o);
    }

    /** The playable versions of videos ("ids" = "video:<name>", comma separated): {id: {mediaId, details}}. */
    private Reply videoBatch(Call c) {
        JsonObject o = new JsonObject();
        String ids = c.get("ids") == null ? "" : c.get("ids");
        for (String id : ids.split(",")) {
            if (!id.startsWith("video:")) continue;
            String name = id.substring(6);
            boolean known = false;
            synchronized (st) {
                for (ApiState.Post p : st.posts.values()) if (name.equals(p.video) && !p.deleted) known = true;
            }
            if (!known) continue;
            JsonObject meta = new JsonObject();
            meta.addProperty("label", "mp4_720p");
            meta.addProperty("quality_label", "720p");
            JsonObject play = new JsonObject();
            play.addProperty("url", s.baseUrl() + "/media/video/" + name + ".mp4");
            play.addProperty("qualityDesc", "HD");
            play.addProperty("qualityLabel", "720p");
            play.addProperty("width", 720);
            play.addProperty("height", 1280);
            JsonObject detail = new JsonObject();
            detail.add("meta", meta);
            detail.add("playInfo", play);
            JsonArray details = new JsonArray();
            details.add(detail);
            JsonObject item = new JsonObject();
            item.addProperty("mediaId", id);
            item.add("details", details);
            o.add(id, item);
        }
        return ApiStandInServer.json(o);
    }

    /**
     * The posts of the timeline card lists, or null for other containers: a user's likes
     * ("like_<uid>"; none when they hide them from others), the posts with a video ("native_video", the channel "232673",
     * a collection, "<container>_-_video": a topic's "topic_<name>_-_video" only those naming
     * #name#, with "uid" only that user's), a topic's main tab ("topic_<name>_-_main": the posts naming #name#), the rankings ("native_ranking_list": most liked first),
     * and "nearby" (the stand-in knows no places: every post is near; "gender" m/f keeps only
     * those users' posts), and searches (see below). Newest first unless said otherwise.
     */
    private List<ApiState.Post> postList(Call c, String id) {
        boolean likes = id.startsWith("like_");
        boolean topicMain = id.startsWith("topic_") && id.endsWith("_-_main");
        boolean video = id.equals("native_video") || id.equals("232673") || id.endsWith("_-_video") || id.startsWith("video_collection");
        boolean ranking = id.equals("native_ranking_list");
        boolean nearby = id.equals("nearby");
        long group = id.startsWith("group_") ? Long.parseLong(id.substring(6)) : 0;
        // A search ("100303type=1&q=<key>", a topic search "231522type=1&q=<key>", inside a super
        // topic "231522type=<60 hottest|61 newest>&q=<key>&containerid=topic_<name>"): the posts
        // whose text holds the key.
        boolean search = (id.startsWith("100303type=") || id.startsWith("231522type=")) && id.contains("&q=");
        String key = search ? containerParam(id, "q").toLowerCase() : null;
        String inTopic = search ? containerParam(id, "containerid") : "";
        if (search && id.startsWith("231522type=60")) ranking = true;
        if (!likes && !video && !ranking && !nearby && !search && !topicMain && group == 0) return null;
        List<ApiState.Post> found = new ArrayList<>();
        synchronized (st) {
            long owner = likes ? Long.parseLong(id.substring(5)) : 0;
            ApiState.User ownerUser = likes ? st.users.get(owner) : null;
            if (ownerUser != null && ownerUser.blockLikeList && owner != c.viewer) return found;
            String topic = id.endsWith("_-_video") ? topicOf(id.substring(0, id.length() - 8))
                    : topicMain ? id.substring(6, id.length() - 7)
                    : inTopic != null && inTopic.startsWith("topic_") ? inTopic.substring(6) : null;
            long uid = c.getLong("uid", 0);
            String gender = c.get("gender") == null ? "" : c.get("gender");
            for (ApiState.Post p : st.posts.values()) {
                if (p.deleted || !st.canSee(c.viewer, p)) continue;
                if (likes && !st.likes.contains(owner + ":" + p.id)) continue;
                if (group != 0 && p.group != group) continue;
                if (video && p.video == null) continue;
                if (search && (p.text == null || !p.text.toLowerCase().contains(key))) continue;
                // A super topic's posts name it "#name[超话]#" (as its composer fills in).
                if (topic != null && (p.text == null || !p.text.contains("#" + topic + "#") && !p.text.contains("#" + topic + "[超话]#"))) continue;
                if (video && uid != 0 && p.userId != uid) continue;
                if (nearby && !gender.isEmpty()) {
                    ApiState.User u = st.users.get(p.userId);
                    if (u == null || !gender.equals(u.gender)) continue;
                }
                found.add(p);
            }
            found.sort((a, b) -> Long.compare(b.id, a.id));
            if (ranking) {
                java.util.Map<Long, Integer> liked = new java.util.HashMap<>();
                for (String l : st.likes) {
                    String target = l.substring(l.indexOf(':') + 1);
                    if (target.startsWith("c")) continue; // a comment's like
                    liked.merge(Long.parseLong(target), 1, Integer::sum);
                }
                found.sort((a, b) -> Integer.compare(liked.getOrDefault(b.id, 0), liked.getOrDefault(a.id, 0)));
            }
        }
        return found;
    }

    /** The value of name in a search container ("100303type=1&q=key&..."), "" when it has none. */
    private static String containerParam(String container, String name) {
        for (String part : container.split("&")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return "";
    }

    /** Posts as cards (card_type 9, mblog), "count" a page; since_id = where the next page starts, 0 at the end. */
    private Reply postCards(Call c, List<ApiState.Post> posts) {
        return postCards(c, posts, null);
    }

    /** The people whose name holds the key, as cards with user (a search's users). */
    private JsonArray searchUsers(Call c, String key) {
        JsonArray found = new JsonArray();
        String k = key.toLowerCase();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) {
                if (k.isEmpty() || u.screenName == null || !u.screenName.toLowerCase().contains(k)) continue;
                JsonObject card = new JsonObject();
                card.add("user", st.userJson(u, c.viewer, s.baseUrl()));
                found.add(card);
            }
        }
        return found;
    }

    /** Suggestions while typing (page_id "...&q=key&..."): [{"q"}, cards {card:{key, isUser, user}}] of the people the viewer follows whose name holds the key. */
    private Reply searchMyFollowed(Call c) {
        String q = containerParam(c.get("page_id") == null ? "" : c.get("page_id"), "q").toLowerCase();
        JsonArray cards = new JsonArray();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) {
                if (q.isEmpty() || !st.isFollowing(c.viewer, u.id) || !u.screenName.toLowerCase().contains(q)) continue;
                JsonObject card = new JsonObject();
                card.addProperty("key", u.screenName);
                card.addProperty("isUser", true);
                card.add("user", st.userJson(u, c.viewer, s.baseUrl()));
                JsonObject wrap = new JsonObject();
                wrap.add("card", card);
                cards.add(wrap);
            }
        }
        JsonObject head = new JsonObject();
        head.addProperty("q", q);
        JsonArray reply = new JsonArray();
        reply.add(head);
        reply.add(cards);
        return ApiStandInServer.json(reply);
    }

    /** As postCards, with people (cards with user) as one more card (card_type 11) on the first page. */
    private Reply postCards(Call c, List<ApiState.Post> posts, JsonArray users) {
        int count = (int) c.getLong("count", 20);
        int from = (int) c.getLong("since_id", 0);
        JsonArray cards = new JsonArray();
        long next = 0;
        for (int i = from; i < posts.size(); i++) {
            if (cards.size() == count) {
                next = i;
                break;
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 9);
            card.add("mblog", st.statusJson(posts.get(i), c.viewer, s.baseUrl(), true));
            cards.add(card);
        }
        if (users != null && users.size() > 0 && from == 0) {
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 11);
            card.add("card_group", users);
            cards.add(card);
        }
        JsonObject info = new JsonObject();
        info.addProperty("since_id", next);
        JsonObject o = new JsonObject();
        o.add("cards", cards);
        o.add("cardlistInfo", info);
        return ApiStandInServer.json(o);
    }

    /**
     * A topic's album ("<topic container>_-_album"), one user's pictures in it ("<topic
     * container>_<uid>"), or all a user's pictures (name null: "107803_<uid>"): a card per post with
     * pictures (title = the post's date, pic = its first), newest first, "count" posts a page, since_id = the last
     * post of the page while older ones remain (else 0).
     */
    private Reply topicAlbum(Call c, String name, long uid) {
        long since = c.getLong("since_id", 0);
        int count = (int) c.getLong("count", 20);
        List<ApiState.Post> found = new ArrayList<>();
        synchronized (st) {
            for (ApiState.Post p : st.posts.values()) {
                if (p.deleted || p.pics.isEmpty() || !st.canSee(c.viewer, p)) continue;
                if (name != null && (p.text == null || !p.text.contains("#" + name + "#"))) continue;
                if (uid != 0 && p.userId != uid) continue;
                if (since != 0 && p.id >= since) continue;
                found.add(p);
            }
        }
        found.sort((a, b) -> Long.compare(b.id, a.id));
        JsonArray cards = new JsonArray();
        long last = 0;
        for (int k = 0; k < found.size() && k < count; k++) {
            ApiState.Post p = found.get(k);
            JsonArray pics = new JsonArray();
            for (String pic : p.pics) {
                JsonObject e = new JsonObject();
                e.addProperty("pic_id", pic);
                e.addProperty("pic_small", s.baseUrl() + "/media/thumbnail/" + pic + ".png");
                e.addProperty("pic_middle", s.baseUrl() + "/media/bmiddle/" + pic + ".png");
                e.addProperty("pic_big", s.baseUrl() + "/media/large/" + pic + ".png");
                e.add("mblog", st.statusJson(p, c.viewer, s.baseUrl(), false));
                pics.add(e);
            }
            JsonObject card = new JsonObject();
            card.addProperty("card_type", 47);
            card.addProperty("title", ApiState.date(p.createdAt));
            card.addProperty("pic", s.baseUrl() + "/media/bmiddle/" + p.pics.get(0) + ".png");
            card.add("pics", pics);
            cards.add(card);
            last = p.id;
        }
        JsonObject info = new JsonObject();
        info.addProperty("since_id", found.size() > count ? last : 0);
        JsonObject o = new JsonObject();
        o.add("cards", cards);
        o.add("cardlistInfo", info);
        return ApiStandInServer.json(o);
    }

    /**
     * The viewer's push settings (defaults 3/2/3); on update the o_flow_message, o_dm and o_new_fans
     * given are kept. Answers {data:{outer_setting:{uid, flow_message, dm, new_fans}}}.
     */
    private Reply pushSetting(Call c) {
        if (c.viewer == 0) return needLogin(c);
        int[] v;
        synchronized (st) {
            v = st.pushSettings.computeIfAbsent(c.viewer, k -> new int[]{3, 2, 3});
            if (c.path.endsWith("/update")) {
                v[0] = (int) c.getLong("o_flow_message", v[0]);
                v[1] = (int) c.getLong("o_dm", v[1]);
                v[2] = (int) c.getLong("o_new_fans", v[2]);
            }
        }
        JsonObject outer = new JsonObject();
        outer.addProperty("uid", c.viewer);
        outer.addProperty("flow_message", v[0]);
        outer.addProperty("dm", v[1]);
        outer.addProperty("new_fans", v[2]);
        JsonObject data = new JsonObject();
        data.add("outer_setting", outer);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ApiStandInServer.json(o);
    }

    /** The viewer's recommendation switches {ad_recommend, content_recommend}; the update sets them and answers {result: true}. */
    private Reply recommendSetting(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonObject o = new JsonObject();
        synchronized (st) {
            int[] v = st.recommendSettings.computeIfAbsent(c.viewer, k -> new int[]{1, 1});
            if (c.path.endsWith("/update")) {
                v[0] = (int) c.getLong("ad_recommend", v[0]);
                v[1] = (int) c.getLong("content_recommend", v[1]);
                o.addProperty("result", true);
                return ApiStandInServer.json(o);
            }
            o.addProperty("ad_recommend", v[0]);
            o.addProperty("content_recommend", v[1]);
        }
        return ApiStandInServer.json(o);
    }

    /** Signs in to a super topic (by any of its containers) once a day: result "1" the first time, "382004" after. */
    private Reply signTopic(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String id = c.get("id");
        String name = id == null ? null : topicOf(id);
        if (name != null) id = "topic_" + name;
        JsonObject o = new JsonObject();
        synchronized (st) {
            boolean first = st.topicSigns.add(c.viewer + ":" + id);
            o.addProperty("result", first ? "1" : "382004");
            o.addProperty("msg", first ? "Signed in" : "Already signed in today");
        }
        return ApiStandInServer.json(o);
    }

    /** Follows a topic ("oid": topic_<name> or the name). */
    private Reply followTopic(Call c) {
        if (c.viewer == 0) return needLogin(c);
        String name = c.get("oid") == null ? "" : c.get("oid").replaceFirst("^topic_", "");
        if (topic(name) == null) return ApiStandInServer.errno(20003, "Topic does not exist");
        synchronized (st) {
            java.util.Set<String> set = st.followedTopics.get(c.viewer);
            if (set == null) st.followedTopics.put(c.viewer, set = new java.util.HashSet<>());
            set.add(name);
        }
        return ok();
    }

    /** Keeps a report ("type", "id") in the log. */
    private Reply report(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonObject rec = new JsonObject();
        rec.addProperty("act", "report");
        rec.addProperty("type", c.get("type"));
        rec.addProperty("id", c.get("id"));
        rec.addProperty("by", c.viewer);
        synchronized (st) {
            st.logs.add(rec);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    private Reply userShow(Call c) {
        ApiState.User u = null;
        long uid = c.getLong("uid", 0);
        if (uid != 0) u = st.users.get(uid);
        if (u == null && c.get("screen_name") != null) {
            for (ApiState.User x : st.users.values()) if (x.screenName.equals(c.get("screen_name"))) u = x;
        }
        if (u == null) return ApiStandInServer.errno(20003, "User does not exists!");
        if (c.viewer != 0 && c.viewer != u.id) {
            // A look at another's profile leaves a footprint, unless the viewer switched recording off.
            synchronized (st) {
                if (!st.footprintsOff.contains(c.viewer)) {
                    List<JsonObject> mine = st.footprints.computeIfAbsent(c.viewer, k -> new ArrayList<>());
                    long seen = u.id;
                    mine.removeIf(f -> f.get("user_id").getAsLong() == seen);
                    JsonObject f = new JsonObject();
                    f.addProperty("id", String.valueOf(st.newId()));
                    f.addProperty("user_id", String.valueOf(u.id));
                    f.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
                    mine.add(0, f);
                }
            }
        }
        return ApiStandInServer.json(st.userJson(u, c.viewer, s.baseUrl()));
    }
}
