// Stand-in for the chat API the app names (com.weibo.sdk.android.api.ChatApi / Chat on api.weibo.com
// /webim/..., the upload host's /2/mss/... attachment store, and the GraphQL endpoint the DM actions
// query): conversations, messages, pictures, recall, delete and group notices, per user, over the
// direct messages and groups of ApiState (seeded from stubs/apiserver-seed.json) plus the chat's own
// state below (seeded from stubs/apiserver-chat-seed.json).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class ChatRoutes {
    /** A message may be recalled by its sender this long after sending (the app offers it as long). */
    static final long RECALL_WINDOW_MS = 3 * 60 * 1000;
    static final String RECALLED_BY_ME = "你撤回了一条消息";

    static class Upload {
        long fid, owner;
        String name, md5;
        long length;
        byte[] bytes;
    }

    static class Bulletin {
        long id, time, by;
        String content;
    }

    private final ApiStandInServer s;
    private final ApiState st;
    // All below is guarded by st, like ApiState's own maps.
    private final Map<Long, List<Long>> fidsOf = new HashMap<>();
    private final Set<Long> recalled = new HashSet<>();
    private final Map<Long, Set<Long>> hiddenFor = new HashMap<>();
    private final Map<String, Long> readUpTo = new HashMap<>();
    private final Map<Long, Set<Long>> pinned = new HashMap<>();
    private final Map<Long, Bulletin> bulletins = new HashMap<>();
    private final Map<String, Upload> pendingUploads = new HashMap<>();
    private final Map<Long, Upload> files = new LinkedHashMap<>();
    private final Map<Long, GroupExtra> groupExtras = new HashMap<>();
    /** Per user, the people whose direct messages they no longer receive. */
    private final Map<Long, Set<Long>> blocked = new HashMap<>();

    /** What the chat keeps about a group beyond ApiState.Group: summary, avatar, admins, members' join. */
    static class GroupExtra {
        String summary;
        long avatarFid;
        final List<Long> admins = new ArrayList<>();
        /** Per member: when they joined (ms) and the first message id they may see. */
        final Map<Long, long[]> joined = new HashMap<>();
        final Set<Long> pushOff = new HashSet<>();
    }

    static final int MAX_MEMBERS = 500;

    ChatRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
        loadSeed();
    }

    void register() {
        s.route("/webim/2/direct_messages/contacts.json", c -> contacts(c, false));
        s.route("/2/direct_messages/contacts", c -> contacts(c, false));
        s.route("/2/direct_messages/public/contacts", c -> contacts(c, true));
        s.route("/2/direct_messages/destroy_batch", this::destroyConversation);
        s.route("/2/groupchat/query_nick", this::groupNicks);
        s.route("/2/groupchat/batch_query_messages", this::groupBatchQuery);
        s.route("/2/direct_messages/batch_query", this::dmBatchQuery);
        s.route("/webim/2/direct_messages/conversation.json", this::conversation);
        s.route("/webim/2/direct_messages/public/conversation.json", this::conversation);
        s.route("/webim/2/direct_messages/new.json", this::send);
        s.route("/webim/2/direct_messages/destroy.json", this::destroy);
        s.route("/webim/2/direct_messages/recall.json", this::recall);
        s.route("/webim/groupchat/query_messages.json", this::groupMessages);
        s.route("/webim/groupchat/send_message.json", this::groupSend);
        s.route("/webim/groupchat/delete_message.json", this::groupDelete);
        s.route("/webim/groupchat/recall.json", this::groupRecall);
        s.route("/webim/groupchat/clear_unread.json", this::groupClearUnread);
        s.route("/webim/groupchat/query.json", this::groupBulletin);
        s.route("/webim/groupchat/query_group.json", this::groupInfo);
        s.route("/webim/groupchat/query_member.json", this::groupMembers);
        s.route("/webim/groupchat/list.json", this::groupList);
        s.route("/webim/groupchat/create.json", this::groupCreate);
        s.route("/webim/groupchat/update.json", this::groupUpdate);
        s.route("/webim/groupchat/update_bulletin.json", this::groupUpdateBulletin);
        s.route("/webim/groupchat/add_member.json", this::groupAddMembers);
        s.route("/webim/groupchat/remove_member.json", this::groupRemoveMembers);
        s.route("/webim/groupchat/join.json", this::groupJoin);
        s.route("/webim/groupchat/quit.json", this::groupQuit);
        s.route("/webim/groupchat/set_push.json", this::groupSetPush);
        s.route("/webim/2/direct_messages/set_top.json", this::setTop);
        s.route("/webim/2/direct_messages/block.json", c -> block(c, true));
        s.route("/webim/2/direct_messages/unblock.json", c -> block(c, false));
        s.route("/webim/2/direct_messages/friends.json", this::friends);
        s.route("/webim/2/direct_messages/search_users.json", this::searchUsers);
        s.route("/webim/graphql", this::graphql);
        s.route("/2/mss/upload_init.json", this::uploadInit);
        s.route("/2/mss/upload.json", this::upload);
        s.route("/2/mss/meta_query.json", this::metaQuery);
        s.route("/2/mss/msget", this::msget);
    }

    private void loadSeed() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        File f = null;
        while (dir != null && f == null) {
            File x = new File(dir, "stubs/apiserver-chat-seed.json");
            if (x.isFile()) f = x;
            dir = dir.getParentFile();
        }
        if (f == null) return;
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            long now = System.currentTimeMillis();
            for (JsonElement e : seed.has("bulletins") ? seed.getAsJsonArray("bulletins") : new JsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Bulletin b = new Bulletin();
                b.id = st.newId();
                b.by = o.get("by").getAsLong();
                b.content = o.get("content").getAsString();
                b.time = now - o.get("minutesAgo").getAsLong() * 60000L;
                bulletins.put(o.get("group").getAsLong(), b);
            }
            for (JsonElement e : seed.has("pinned") ? seed.getAsJsonArray("pinned") : new JsonArray()) {
                JsonArray a = e.getAsJsonArray();
                pin(a.get(0).getAsLong(), a.get(1).getAsLong(), true);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad chat seed " + f, e);
        }
    }

    // ---- rules ------------------------------------------------------------------------------------

    private static Reply fail(int http, int code, String msg, Call c) {
        return ApiStandInServer.httpError(http, code, msg, c);
    }

    private Reply needLogin(Call c) {
        return fail(403, 21301, "auth faild!", c);
    }

    /** The conversation key of a message as the viewer sees it: "g<gid>" or "u<peer uid>". */
    private static String peerKey(ApiState.Dm d, long viewer) {
        return d.group != 0 ? "g" + d.group : "u" + (d.from == viewer ? d.to : d.from);
    }

    private boolean isMember(long gid, long uid) {
        ApiState.Group g = st.groups.get(gid);
        return g != null && g.members.contains(uid);
    }

    /** May the viewer see this message at all (own conversation, not deleted for them). */
    private boolean visible(ApiState.Dm d, long viewer) {
        Set<Long> hidden = hiddenFor.get(viewer);
        if (hidden != null && hidden.contains(d.id)) return false;
        if (d.group != 0) return isMember(d.group, viewer) && d.id >= extra(d.group).joined.getOrDefault(viewer, new long[]{0, 0})[1];
        if (d.from != viewer && d.to != viewer) return false;
        // A recalled one-to-one message is gone for its recipient; its sender keeps a note.
        return !(recalled.contains(d.id) && d.from != viewer);
    }

    private void hide(long viewer, long dmId) {
        Set<Long> set = hiddenFor.get(viewer);
        if (set == null) hiddenFor.put(viewer, set = new HashSet<>());
        set.add(dmId);
    }

    private void pin(long viewer, long peer, boolean on) {
        Set<Long> set = pinned.get(viewer);
        if (set == null) pinned.put(viewer, set = new HashSet<>());
        if (on) set.add(peer);
        else set.remove(peer);
    }

    /** The messages of one conversation the viewer may see, oldest first. */
    private List<ApiState.Dm> thread(long viewer, long peer, boolean group) {
        List<ApiState.Dm> out = new ArrayList<>();
        for (ApiState.Dm d : st.dms.values()) {
            boolean mine = group ? d.group == peer
                    : d.group == 0 && (d.from == viewer && d.to == peer || d.from == peer && d.to == viewer);
            if (mine && visible(d, viewer)) out.add(d);
        }
        out.sort((a, b) -> Long.compare(a.id, b.id));
        return out;
    }

    /**
     * One page of a thread (oldest first): ids from since up (inclusive, when since != 0) and from
     * max down (inclusive, when max != 0), the newest count of them.
     */
    private static List<ApiState.Dm> page(List<ApiState.Dm> all, long since, boolean sinceInclusive, long max, int count) {
        List<ApiState.Dm> in = new ArrayList<>();
        for (ApiState.Dm d : all) {
            if (since != 0 && (sinceInclusive ? d.id < since : d.id <= since)) continue;
            if (max != 0 && d.id > max) continue;
            in.add(d);
        }
        return in.size() <= count ? in : new ArrayList<>(in.subList(in.size() - count, in.size()));
    }

    /** Marks the viewer's conversation read up to its newest message; takes the read ones off "dm". */
    private void markRead(long viewer, String key, List<ApiState.Dm> thread) {
        if (thread.isEmpty()) return;
        long newest = thread.get(thread.size() - 1).id;
        int fresh = unread(viewer, key, thread);
        readUpTo.put(viewer + ":" + key, newest);
        if (fresh > 0) st.bump(viewer, "dm", -fresh);
    }

    private int unread(long viewer, String key, List<ApiState.Dm> thread) {
        Long upTo = readUpTo.get(viewer + ":" + key);
        int n = 0;
        for (ApiState.Dm d : thread) if (d.from != viewer && (upTo == null || d.id > upTo)) n++;
        return n;
    }

    /** Stores a new message (text and/or uploaded pictures) after checking the sender may send it. */
    private Object newMessage(Call c, long to, long group, String text, String fidList) {
        List<Long> fids = new ArrayList<>();
        if (fidList != null && !fidList.trim().isEmpty()) {
            for (String f : fidList.split(",")) {
                long fid;
                try {
                    fid = Long.parseLong(f.trim());
                } catch (NumberFormatException e) {
                    return fail(400, 20015, "bad fid: " + f, c);
                }
                Upload u = files.get(fid);
                if (u == null || u.owner != c.viewer) return fail(400, 20016, "no such attachment: " + fid, c);
                fids.add(fid);
            }
        }
        if ((text == null || text.trim().isEmpty()) && fids.isEmpty()) return fail(400, 20017, "content is empty", c);
        if (group != 0) {
            if (!isMember(group, c.viewer)) return fail(400, 26002, "you are not a member of this group", c);
        } else if (!st.users.containsKey(to) || to == c.viewer) {
            return fail(400, 20003, "User does not exists!", c);
        }
        ApiState.Dm d = new ApiState.Dm();
        d.id = st.newId();
        d.from = c.viewer;
        d.to = to;
        d.group = group;
        d.createdAt = System.currentTimeMillis();
        d.text = text == null ? "" : text;
        st.dms.put(d.id, d);
        if (!fids.isEmpty()) fidsOf.put(d.id, fids);
        if (group != 0) {
            for (long m : st.groups.get(group).members) if (m != c.viewer) st.bump(m, "dm", 1);
        } else if (blocked.getOrDefault(to, new HashSet<>()).contains(c.viewer)) {
            // The recipient blocked the sender: it never reaches them.
            hide(to, d.id);
        } else {
            st.bump(to, "dm", 1);
        }
        // Sending reads the conversation up to the new message.
        readUpTo.put(c.viewer + ":" + peerKey(d, c.viewer), d.id);
        return d;
    }

    /** Recalls the viewer's own message within the window: an error reply, or null when done. */
    private Reply doRecall(Call c, ApiState.Dm d) {
        if (d == null || !visible(d, c.viewer)) return fail(400, 20101, "message does not exist", c);
        if (d.from != c.viewer) return fail(400, 20140, "only the sender may recall a message", c);
        if (recalled.contains(d.id)) return fail(400, 20141, "message already recalled", c);
        if (System.currentTimeMillis() - d.createdAt > RECALL_WINDOW_MS) return fail(400, 20139, "too late to recall this message", c);
        recalled.add(d.id);
        return null;
    }

    // ---- JSON as the app reads it -------------------------------------------------------------------

    private JsonObject chatUser(long uid, long viewer) {
        ApiState.User u = st.users.get(uid);
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", uid);
            o.addProperty("idstr", String.valueOf(uid));
            return o;
        }
        JsonObject o = st.userJson(u, viewer, s.baseUrl());
        if (u.remark != null) o.addProperty("remark", u.remark);
        return o;
    }

    private String senderName(long uid) {
        ApiState.User u = st.users.get(uid);
        return u == null ? String.valueOf(uid) : u.screenName;
    }

    private String textFor(ApiState.Dm d, long viewer) {
        if (!recalled.contains(d.id)) return d.text;
        return d.from == viewer ? RECALLED_BY_ME : senderName(d.from) + "撤回了一条消息";
    }

    private JsonArray fidArray(ApiState.Dm d) {
        JsonArray a = new JsonArray();
        List<Long> fids = fidsOf.get(d.id);
        if (fids != null && !recalled.contains(d.id)) for (long f : fids) a.add(f);
        return a;
    }

    /** A one-to-one message as chat.DMessage reads it. */
    private JsonObject dmJson(ApiState.Dm d, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("idstr", String.valueOf(d.id));
        o.addProperty("mid", String.valueOf(d.id));
        o.addProperty("created_at", ApiState.date(d.createdAt));
        o.addProperty("text", textFor(d, viewer));
        o.addProperty("sender_id", d.from);
        o.addProperty("recipient_id", d.to);
        o.addProperty("sender_screen_name", senderName(d.from));
        o.addProperty("recipient_screen_name", senderName(d.to));
        o.add("sender", chatUser(d.from, viewer));
        o.add("recipient", chatUser(d.to, viewer));
        JsonArray fids = fidArray(d);
        o.add("att_ids", fids);
        o.addProperty("media_type", fids.size() > 0 ? 1 : 0);
        o.addProperty("dm_type", recalled.contains(d.id) ? 2 : 0);
        o.addProperty("recall_status", recalled.contains(d.id) ? 1 : 0);
        o.addProperty("source", "stand-in");
        return o;
    }

    /** A group message as chat.GroupMessage reads it (type 321 a message, 322 a recall note). */
    private JsonObject groupJson(ApiState.Dm d, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("gid", d.group);
        o.addProperty("from_uid", d.from);
        o.add("from_user", chatUser(d.from, viewer));
        o.addProperty("content", textFor(d, viewer));
        o.addProperty("time", d.createdAt / 1000);
        o.addProperty("type", recalled.contains(d.id) ? 322 : 321);
        JsonArray fids = fidArray(d);
        o.add("fids", fids);
        o.addProperty("media_type", fids.size() > 0 ? 1 : 0);
        o.addProperty("recall_status", recalled.contains(d.id) ? 1 : 0);
        return o;
    }

    /** A conversation-list entry's peer as ui.seamessagedirectmsg.ContactUser reads it: type 1 user, 2 group. */
    private JsonObject contactUser(String key, long viewer) {
        long id = Long.parseLong(key.substring(1));
        Set<Long> pins = pinned.get(viewer);
        JsonObject o;
        if (key.startsWith("g")) {
            ApiState.Group g = st.groups.get(id);
            o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("idstr", String.valueOf(id));
            o.addProperty("name", g.name);
            o.addProperty("type", 2);
            o.addProperty("group_type", 1);
            o.addProperty("creator", g.owner);
            o.addProperty("member_count", g.members.size());
            o.addProperty("avatar_large", s.baseUrl() + "/media/group/" + id + ".png");
            o.addProperty("profile_image_url", s.baseUrl() + "/media/group/" + id + ".png");
        } else {
            o = chatUser(id, viewer);
            o.addProperty("type", 1);
        }
        o.addProperty("is_top_user", pins != null && pins.contains(id));
        o.addProperty("is_blocked", !key.startsWith("g") && blocked.getOrDefault(viewer, new HashSet<>()).contains(id));
        return o;
    }

    /** A conversation-list entry's last message as ui.seamessagedirectmsg.ContactMsg reads it. */
    private JsonObject contactMsg(ApiState.Dm d, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("idstr", String.valueOf(d.id));
        o.addProperty("mid", String.valueOf(d.id));
        o.addProperty("created_at", ApiState.date(d.createdAt));
        o.addProperty("sender_id", d.from);
        o.addProperty("sender_screen_name", senderName(d.from));
        o.addProperty("recipient_id", d.group != 0 ? d.group : d.to);
        o.addProperty("text", textFor(d, viewer));
        JsonArray fids = fidArray(d);
        o.add("att_ids", fids);
        o.addProperty("media_type", fids.size() > 0 ? 1 : 0);
        return o;
    }

    // ---- conversation list ------------------------------------------------------------------------------

    /**
     * The viewer's conversations, newest first: {contacts:[{message, unread_count, user}], totalNumber},
     * paged by cursor (an offset) and count. A one-to-one conversation is a stranger's ("public")
     * while the viewer neither follows the peer nor has written to them.
     */
    Reply contacts(Call c, boolean publicBox) {
        if (c.viewer == 0) return needLogin(c);
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (st) {
            Map<String, ApiState.Dm> last = new LinkedHashMap<>();
            Map<String, List<ApiState.Dm>> threads = new HashMap<>();
            Set<String> wrote = new HashSet<>();
            for (ApiState.Dm d : st.dms.values()) {
                if (!visible(d, c.viewer)) continue;
                String key = peerKey(d, c.viewer);
                List<ApiState.Dm> t = threads.get(key);
                if (t == null) threads.put(key, t = new ArrayList<>());
                t.add(d);
                if (d.from == c.viewer) wrote.add(key);
                ApiState.Dm prev = last.get(key);
                if (prev == null || prev.id < d.id) last.put(key, d);
            }
            List<String> keys = new ArrayList<>();
            for (String key : last.keySet()) {
                boolean stranger = key.startsWith("u") && !wrote.contains(key)
                        && !st.isFollowing(c.viewer, Long.parseLong(key.substring(1)));
                if (stranger == publicBox) keys.add(key);
            }
            keys.sort((a, b) -> Long.compare(last.get(b).id, last.get(a).id));
            int count = (int) c.getLong("count", 50);
            int cursor = (int) Math.max(0, c.getLong("cursor", 0));
            for (int i = cursor; i < keys.size() && list.size() < count; i++) {
                String key = keys.get(i);
                JsonObject e = new JsonObject();
                e.add("message", contactMsg(last.get(key), c.viewer));
                e.addProperty("unread_count", unread(c.viewer, key, threads.get(key)));
                e.add("user", contactUser(key, c.viewer));
                list.add(e);
            }
            out.addProperty("totalNumber", keys.size());
        }
        out.add("contacts", list);
        return ApiStandInServer.json(out);
    }

    /** Deletes, for the viewer, every message of the one-to-one conversation with uid: {"result":1}. */
    Reply destroyConversation(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long uid = c.getLong("uid", 0);
        synchronized (st) {
            for (ApiState.Dm d : thread(c.viewer, uid, false)) hide(c.viewer, d.id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        return ApiStandInServer.json(o);
    }

    /** query_nick: gid; each member's name in the group: {nickInfos: [{uid, nick}]}. */
    private Reply groupNicks(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("gid", 0);
        JsonArray arr = new JsonArray();
        synchronized (st) {
            if (!isMember(gid, c.viewer)) return notMember(c);
            for (long m : st.groups.get(gid).members) {
                JsonObject n = new JsonObject();
                n.addProperty("uid", m);
                ApiState.User u = st.users.get(m);
                n.addProperty("nick", u == null ? String.valueOf(m) : u.remark != null ? u.remark : u.screenName);
                arr.add(n);
            }
        }
        JsonObject o = new JsonObject();
        o.add("nickInfos", arr);
        return ApiStandInServer.json(o);
    }

    private List<ApiState.Dm> byIds(String ids, long viewer) {
        List<ApiState.Dm> out = new ArrayList<>();
        if (ids == null) return out;
        for (String x : ids.split(",")) {
            try {
                ApiState.Dm d = st.dms.get(Long.parseLong(x.trim()));
                if (d != null && visible(d, viewer)) out.add(d);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** batch_query_messages: id (group), mids: the attachments of those messages as model.GroupBatchQuery. */
    private Reply groupBatchQuery(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray arr = new JsonArray();
        synchronized (st) {
            if (!isMember(c.getLong("id", 0), c.viewer)) return notMember(c);
            for (ApiState.Dm d : byIds(c.get("mids"), c.viewer)) {
                JsonObject m = new JsonObject();
                m.addProperty("id", d.id);
                m.add("fids", fidArray(d));
                m.add("pids", new JsonArray());
                m.add("picInfos", new JsonArray());
                m.add("urlObjects", new JsonArray());
                JsonObject ann = new JsonObject();
                ann.addProperty("videoPicFid", 0);
                m.add("annotations", ann);
                arr.add(m);
            }
        }
        JsonObject o = new JsonObject();
        o.add("messages", arr);
        return ApiStandInServer.json(o);
    }

    /** batch_query: dmids; the attachments of those one-to-one messages: [{id, attIds, extText}]. */
    private Reply dmBatchQuery(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray arr = new JsonArray();
        synchronized (st) {
            for (ApiState.Dm d : byIds(c.get("dmids"), c.viewer)) {
                JsonObject m = new JsonObject();
                m.addProperty("id", d.id);
                m.add("attIds", fidArray(d));
                JsonObject ext = new JsonObject();
                ext.addProperty("videoPicFid", 0);
                m.add("extText", ext);
                arr.add(m);
            }
        }
        return new Reply(200, arr.toString());
    }

    // ---- one-to-one (v3 REST) -----------------------------------------------------------------------

    /** conversation.json / public/conversation.json: uid, since_id, max_id (both inclusive), count; newest first. */
    private Reply conversation(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long uid = c.getLong("uid", 0);
        if (!st.users.containsKey(uid)) return fail(400, 20003, "User does not exists!", c);
        JsonObject o = new JsonObject();
        JsonArray arr = new JsonArray();
        synchronized (st) {
            List<ApiState.Dm> all = thread(c.viewer, uid, false);
            List<ApiState.Dm> page = page(all, c.getLong("since_id", 0), true, c.getLong("max_id", 0), (int) c.getLong("count", 20));
            for (int i = page.size() - 1; i >= 0; i--) arr.add(dmJson(page.get(i), c.viewer));
            markRead(c.viewer, "u" + uid, all);
            o.addProperty("total_number", all.size());
            o.addProperty("following", st.isFollowing(c.viewer, uid));
        }
        o.add("direct_messages", arr);
        o.addProperty("next_cursor", 0);
        o.addProperty("previous_cursor", 0);
        return ApiStandInServer.json(o);
    }

    /** new.json: uid, text, fids (comma separated, from upload.json): the new message. */
    private Reply send(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            Object r = newMessage(c, c.getLong("uid", 0), 0, c.get("text"), c.get("fids"));
            if (r instanceof Reply) return (Reply) r;
            return ApiStandInServer.json(dmJson((ApiState.Dm) r, c.viewer));
        }
    }

    /** destroy.json: id; deletes the message for the viewer only and answers it. */
    private Reply destroy(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            ApiState.Dm d = st.dms.get(c.getLong("id", 0));
            if (d == null || d.group != 0 || !visible(d, c.viewer)) return fail(400, 20101, "message does not exist", c);
            JsonObject o = dmJson(d, c.viewer);
            hide(c.viewer, d.id);
            return ApiStandInServer.json(o);
        }
    }

    /** recall.json: id; the sender takes the message back (within the window): the message. */
    private Reply recall(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            ApiState.Dm d = st.dms.get(c.getLong("id", 0));
            if (d != null && d.group != 0) d = null;
            Reply err = doRecall(c, d);
            if (err != null) return err;
            return ApiStandInServer.json(dmJson(d, c.viewer));
        }
    }

    // ---- groups (v3 REST) ---------------------------------------------------------------------------

    private Reply notMember(Call c) {
        return fail(400, 26002, "you are not a member of this group", c);
    }

    /** query_messages.json: id, since_mid, max_mid ("0" the newest; both inclusive), count; oldest first. */
    private Reply groupMessages(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        JsonObject o = new JsonObject();
        JsonArray arr = new JsonArray();
        synchronized (st) {
            if (!isMember(gid, c.viewer)) return notMember(c);
            List<ApiState.Dm> all = thread(c.viewer, gid, true);
            for (ApiState.Dm d : page(all, c.getLong("since_mid", 0), true, c.getLong("max_mid", 0), (int) c.getLong("count", 20))) {
                arr.add(groupJson(d, c.viewer));
            }
            Long upTo = readUpTo.get(c.viewer + ":g" + gid);
            o.addProperty("last_read_mid", upTo == null ? 0 : upTo);
            markRead(c.viewer, "g" + gid, all);
        }
        o.add("messages", arr);
        o.addProperty("result", true);
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        return ApiStandInServer.json(o);
    }

    /** send_message.json: id, content, fids: the new group message. */
    private Reply groupSend(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            Object r = newMessage(c, 0, c.getLong("id", 0), c.get("content"), c.get("fids"));
            if (r instanceof Reply) return (Reply) r;
            return ApiStandInServer.json(groupJson((ApiState.Dm) r, c.viewer));
        }
    }

    private static Reply result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        return ApiStandInServer.json(o);
    }

    /** delete_message.json: id (group), mid; deletes it for the viewer only. */
    private Reply groupDelete(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            ApiState.Dm d = st.dms.get(c.getLong("mid", 0));
            if (!isMember(c.getLong("id", 0), c.viewer)) return notMember(c);
            if (d == null || d.group != c.getLong("id", 0) || !visible(d, c.viewer)) return fail(400, 20101, "message does not exist", c);
            hide(c.viewer, d.id);
        }
        return result(true);
    }

    /** recall.json: gid, mid; the sender takes it back for everyone (a recall note stays). */
    private Reply groupRecall(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            ApiState.Dm d = st.dms.get(c.getLong("mid", 0));
            if (d != null && d.group != c.getLong("gid", 0)) d = null;
            Reply err = doRecall(c, d);
            if (err != null) return err;
        }
        return result(true);
    }

    /** clear_unread.json: id; the viewer has read the whole group. */
    private Reply groupClearUnread(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            if (!isMember(gid, c.viewer)) return notMember(c);
            markRead(c.viewer, "g" + gid, thread(c.viewer, gid, true));
        }
        return result(true);
    }

    private JsonObject bulletinJson(long gid) {
        Bulletin b = bulletins.get(gid);
        JsonObject o = new JsonObject();
        o.addProperty("result", b != null);
        o.addProperty("group_id", gid);
        if (b != null) {
            o.addProperty("bulletin_id", b.id);
            o.addProperty("content", b.content);
            o.addProperty("time", b.time / 1000);
            o.addProperty("keep_time", 0);
            o.addProperty("scheme", "sinaweibo://groupinfo?type=1&group_id=" + gid);
            o.addProperty("by", b.by);
        }
        return o;
    }

    /** query.json: id; {"bulletin": the group notice} (null without one). */
    private Reply groupBulletin(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        JsonObject o = new JsonObject();
        synchronized (st) {
            if (!isMember(gid, c.viewer)) return notMember(c);
            if (bulletins.containsKey(gid)) o.add("bulletin", bulletinJson(gid));
            else o.add("bulletin", null);
        }
        return ApiStandInServer.json(o);
    }

    private GroupExtra extra(long gid) {
        GroupExtra e = groupExtras.get(gid);
        if (e == null) groupExtras.put(gid, e = new GroupExtra());
        return e;
    }

    private boolean canManage(long gid, long uid) {
        ApiState.Group g = st.groups.get(gid);
        return g != null && (g.owner == uid || extra(gid).admins.contains(uid));
    }

    /** Adds a member who sees the group's messages from now on. */
    private void addMember(ApiState.Group g, long uid) {
        if (g.members.contains(uid)) return;
        g.members.add(uid);
        extra(g.id).joined.put(uid, new long[]{System.currentTimeMillis(), st.newId()});
    }

    private String groupAvatar(long gid) {
        GroupExtra e = extra(gid);
        return s.baseUrl() + "/media/group/" + gid + (e.avatarFid == 0 ? "" : "_" + e.avatarFid) + ".png";
    }

    /** Members, the owner first, then admins, then by joining order. */
    private List<Long> orderedMembers(ApiState.Group g) {
        List<Long> out = new ArrayList<>();
        out.add(g.owner);
        for (long a : extra(g.id).admins) if (!out.contains(a) && g.members.contains(a)) out.add(a);
        for (long m : g.members) if (!out.contains(m)) out.add(m);
        out.retainAll(g.members);
        return out;
    }

    /** A group as model.GroupChatQuery reads it (and, with the user fields, as MessageGroupUser). */
    private JsonObject groupJson(ApiState.Group g, long viewer, int withMembers) {
        GroupExtra e = extra(g.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("idstr", String.valueOf(g.id));
        o.addProperty("name", g.name);
        o.addProperty("screen_name", g.name);
        o.addProperty("group_name", g.name);
        o.addProperty("summary", e.summary);
        o.addProperty("owner", g.owner);
        o.addProperty("creator", g.owner);
        JsonArray admins = new JsonArray();
        for (long a : e.admins) admins.add(a);
        o.add("admins", admins);
        o.addProperty("member_count", g.members.size());
        o.addProperty("max_member", MAX_MEMBERS);
        o.addProperty("max_member_count", MAX_MEMBERS);
        o.addProperty("round_avatar", groupAvatar(g.id));
        o.addProperty("round_avatar_s", groupAvatar(g.id));
        o.addProperty("round_avatar_large", groupAvatar(g.id));
        o.addProperty("avatar_large", groupAvatar(g.id));
        o.addProperty("profile_image_url", groupAvatar(g.id));
        long[] joined = g.members.contains(viewer) ? e.joined.getOrDefault(viewer, new long[]{0, 1}) : null;
        o.addProperty("join_time", joined == null ? 0 : Math.max(1, joined[0] / 1000));
        o.addProperty("begin_mid", joined == null ? 0 : Math.max(1, joined[1]));
        o.addProperty("disable_invite", 0);
        o.addProperty("validate_type", 0);
        o.addProperty("push", e.pushOff.contains(viewer) ? 0 : 1);
        Set<Long> pins = pinned.get(viewer);
        o.addProperty("is_top", pins != null && pins.contains(g.id));
        o.addProperty("is_top_user", pins != null && pins.contains(g.id));
        if (bulletins.containsKey(g.id)) o.add("bulletin", bulletinJson(g.id));
        if (withMembers > 0) {
            JsonArray members = new JsonArray();
            for (long m : orderedMembers(g)) {
                if (members.size() == withMembers) break;
                members.add(chatUser(m, viewer));
            }
            o.add("member_users", members);
        }
        return o;
    }

    /** query_group.json: id, query_member=1 with query_member_count: the group (anyone may look, to join). */
    private Reply groupInfo(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            int n = "1".equals(c.get("query_member")) ? (int) c.getLong("query_member_count", 50) : 0;
            return ApiStandInServer.json(groupJson(g, c.viewer, n));
        }
    }

    /** query_member.json: id, cursor (offset), count: {users, next_cursor (0: no more), total_number}. */
    private Reply groupMembers(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        JsonObject o = new JsonObject();
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            List<Long> all = orderedMembers(g);
            int cursor = (int) Math.max(0, c.getLong("cursor", 0));
            int count = (int) c.getLong("count", 50);
            JsonArray users = new JsonArray();
            for (int i = cursor; i < all.size() && users.size() < count; i++) users.add(chatUser(all.get(i), c.viewer));
            o.add("users", users);
            o.addProperty("next_cursor", cursor + count < all.size() ? cursor + count : 0);
            o.addProperty("total_number", all.size());
        }
        return ApiStandInServer.json(o);
    }

    /** list.json: the viewer's groups, newest activity first: {groups: [...]}. */
    private Reply groupList(Call c) {
        if (c.viewer == 0) return needLogin(c);
        JsonArray arr = new JsonArray();
        synchronized (st) {
            List<ApiState.Group> mine = new ArrayList<>();
            for (ApiState.Group g : st.groups.values()) if (g.members.contains(c.viewer)) mine.add(g);
            Map<Long, Long> lastId = new HashMap<>();
            for (ApiState.Dm d : st.dms.values()) if (d.group != 0) lastId.merge(d.group, d.id, Math::max);
            mine.sort((a, b) -> Long.compare(lastId.getOrDefault(b.id, b.id), lastId.getOrDefault(a.id, a.id)));
            for (ApiState.Group g : mine) arr.add(groupJson(g, c.viewer, 0));
        }
        JsonObject o = new JsonObject();
        o.add("groups", arr);
        return ApiStandInServer.json(o);
    }

    private List<Long> uids(Call c) {
        List<Long> out = new ArrayList<>();
        String v = c.get("uids");
        if (v == null) return out;
        for (String x : v.split(",")) {
            try {
                long id = Long.parseLong(x.trim());
                if (!out.contains(id)) out.add(id);
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** create.json: uids (the others, two or more), name (optional): the new group with the viewer as owner. */
    private Reply groupCreate(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            List<Long> others = uids(c);
            others.remove(c.viewer);
            for (long u : others) if (!st.users.containsKey(u)) return fail(400, 20003, "User does not exists!", c);
            if (others.size() < 2) return fail(400, 26003, "a group needs at least three members", c);
            if (others.size() + 1 > MAX_MEMBERS) return fail(400, 26004, "too many members", c);
            ApiState.Group g = new ApiState.Group();
            g.id = st.newId();
            g.owner = c.viewer;
            String name = c.get("name");
            if (name == null || name.trim().isEmpty()) {
                StringBuilder sb = new StringBuilder(senderName(c.viewer));
                for (int i = 0; i < others.size() && i < 2; i++) sb.append("、").append(senderName(others.get(i)));
                name = sb.toString();
            }
            g.name = name;
            st.groups.put(g.id, g);
            addMember(g, c.viewer);
            for (long u : others) addMember(g, u);
            return ApiStandInServer.json(groupJson(g, c.viewer, 0));
        }
    }

    /** update.json: id and one of name (1..30 characters), summary, avatar (an uploaded fid); owner or admins only. */
    private Reply groupUpdate(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            if (!canManage(gid, c.viewer)) return fail(400, 26005, "only the owner or an admin may change the group", c);
            String name = c.get("name");
            if (name != null) {
                if (name.trim().isEmpty() || name.length() > 30) return fail(400, 26006, "a group name has 1 to 30 characters", c);
                g.name = name.trim();
            }
            if (c.get("summary") != null) extra(gid).summary = c.get("summary");
            if (c.get("avatar") != null) {
                Upload u = files.get(c.getLong("avatar", 0));
                if (u == null || u.owner != c.viewer) return fail(400, 20016, "no such attachment", c);
                extra(gid).avatarFid = u.fid;
            }
            return ApiStandInServer.json(groupJson(g, c.viewer, 0));
        }
    }

    /** update_bulletin.json: id, content (up to 80 characters; empty removes it); owner or admins only. */
    private Reply groupUpdateBulletin(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        String content = c.get("content");
        JsonObject o = new JsonObject();
        synchronized (st) {
            if (!st.groups.containsKey(gid)) return fail(400, 26001, "group does not exist", c);
            if (!canManage(gid, c.viewer)) return fail(400, 26005, "only the owner or an admin may change the group", c);
            if (content != null && content.length() > 80) return fail(400, 26007, "a notice has at most 80 characters", c);
            if (content == null || content.trim().isEmpty()) {
                bulletins.remove(gid);
            } else {
                Bulletin b = new Bulletin();
                b.id = st.newId();
                b.by = c.viewer;
                b.content = content;
                b.time = System.currentTimeMillis();
                bulletins.put(gid, b);
            }
            o.add("bulletin", bulletins.containsKey(gid) ? bulletinJson(gid) : null);
        }
        o.addProperty("result", true);
        return ApiStandInServer.json(o);
    }

    /** add_member.json: id, uids; any member may invite: {result, users: the ones added}. */
    private Reply groupAddMembers(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        JsonArray added = new JsonArray();
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            if (!g.members.contains(c.viewer)) return notMember(c);
            List<Long> want = uids(c);
            for (long u : want) if (!st.users.containsKey(u)) return fail(400, 20003, "User does not exists!", c);
            want.removeAll(g.members);
            if (g.members.size() + want.size() > MAX_MEMBERS) return fail(400, 26004, "too many members", c);
            for (long u : want) {
                addMember(g, u);
                added.add(chatUser(u, c.viewer));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.add("users", added);
        return ApiStandInServer.json(o);
    }

    /** remove_member.json: id, uids; owner or admins only, never the owner. */
    private Reply groupRemoveMembers(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            if (!canManage(gid, c.viewer)) return fail(400, 26005, "only the owner or an admin may remove members", c);
            List<Long> out = uids(c);
            if (out.contains(g.owner)) return fail(400, 26008, "the owner cannot be removed", c);
            g.members.removeAll(out);
            extra(gid).admins.removeAll(out);
        }
        return result(true);
    }

    /** join.json: id; the viewer joins (e.g. from the group's QR code): the group. */
    private Reply groupJoin(Call c) {
        if (c.viewer == 0) return needLogin(c);
        synchronized (st) {
            ApiState.Group g = st.groups.get(c.getLong("id", 0));
            if (g == null) return fail(400, 26001, "group does not exist", c);
            if (!g.members.contains(c.viewer) && g.members.size() >= MAX_MEMBERS) return fail(400, 26004, "too many members", c);
            addMember(g, c.viewer);
            return ApiStandInServer.json(groupJson(g, c.viewer, 0));
        }
    }

    /** quit.json: id; the viewer leaves; an owner hands the group to the next member; the last one ends it. */
    private Reply groupQuit(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            ApiState.Group g = st.groups.get(gid);
            if (g == null) return fail(400, 26001, "group does not exist", c);
            if (!g.members.contains(c.viewer)) return notMember(c);
            List<Long> order = orderedMembers(g);
            g.members.remove(c.viewer);
            extra(gid).admins.remove(c.viewer);
            if (g.members.isEmpty()) {
                st.groups.remove(gid);
            } else if (g.owner == c.viewer) {
                order.remove(c.viewer);
                g.owner = order.get(0);
            }
            Set<Long> pins = pinned.get(c.viewer);
            if (pins != null) pins.remove(gid);
        }
        return result(true);
    }

    /** set_push.json: id, push (1 notify, 0 do not disturb) for the viewer. */
    private Reply groupSetPush(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long gid = c.getLong("id", 0);
        synchronized (st) {
            if (!isMember(gid, c.viewer)) return notMember(c);
            if (c.getLong("push", 1) == 0) extra(gid).pushOff.add(c.viewer);
            else extra(gid).pushOff.remove(c.viewer);
        }
        return result(true);
    }

    /** set_top.json: id (a user or a group), top (1 pin, 0 unpin) in the viewer's conversation list. */
    private Reply setTop(Call c) {
        if (c.viewer == 0) return needLogin(c);
        long id = c.getLong("id", 0);
        synchronized (st) {
            if (!st.users.containsKey(id) && !isMember(id, c.viewer)) return fail(400, 26002, "no such conversation", c);
            pin(c.viewer, id, c.getLong("top", 1) != 0);
        }
        return result(true);
    }

    /** block.json / unblock.json: uid; the viewer stops (or starts again) receiving uid's direct messages. */
    private Reply block(Call c, boolean on) {
        if (c.viewer == 0) return needLogin(c);
        long uid = c.getLong("uid", 0);
        if (!st.users.containsKey(uid) || uid == c.viewer) return fail(400, 20003, "User does not exists!", c);
        synchronized (st) {
            Set<Long> set = blocked.get(c.viewer);
            if (set == null) blocked.put(c.viewer, set = new HashSet<>());
            if (on) set.add(uid);
            else set.remove(uid);
        }
        return result(true);
    }

    private Reply userPage(Call c, List<ApiState.User> all) {
        int count = (int) c.getLong("count", 20);
        int page = (int) Math.max(1, c.getLong("page", 1));
        JsonArray users = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && users.size() < count; i++) users.add(chatUser(all.get(i).id, c.viewer));
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("total_number", all.size());
        o.addProperty("next_page", page * count < all.size() ? page + 1 : 0);
        return ApiStandInServer.json(o);
    }

    private static boolean matches(ApiState.User u, String q) {
        if (q == null || q.trim().isEmpty()) return true;
        String k = q.trim().toLowerCase();
        return u.screenName != null && u.screenName.toLowerCase().contains(k) || u.remark != null && u.remark.toLowerCase().contains(k);
    }

    /** friends.json: q (optional), page, count: the people the viewer follows, for the contact picker. */
    private Reply friends(Call c) {
        if (c.viewer == 0) return needLogin(c);
        List<ApiState.User> out = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) if (st.isFollowing(c.viewer, u.id) && matches(u, c.get("q"))) out.add(u);
        }
        return userPage(c, out);
    }

    /** search_users.json: q, page, count: everyone but the viewer whose name has q. */
    private Reply searchUsers(Call c) {
        if (c.viewer == 0) return needLogin(c);
        if (c.get("q") == null || c.get("q").trim().isEmpty()) return fail(400, 20023, "q is required", c);
        List<ApiState.User> out = new ArrayList<>();
        synchronized (st) {
            for (ApiState.User u : st.users.values()) if (u.id != c.viewer && matches(u, c.get("q"))) out.add(u);
        }
        return userPage(c, out);
    }

    // ---- attachments (upload host) --------------------------------------------------------------------

    private static String md5(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** upload_init.json: name, length, check (the file's MD5), type: {"upload_id"} to send the bytes with. */
    private Reply uploadInit(Call c) {
        if (c.viewer == 0) return needLogin(c);
        if (c.get("check") == null || c.getLong("length", -1) <= 0) return fail(400, 20018, "check and length are required", c);
        Upload u = new Upload();
        u.owner = c.viewer;
        u.name = c.get("name");
        u.md5 = c.get("check").toLowerCase();
        u.length = c.getLong("length", 0);
        String id = "up" + st.newId();
        synchronized (st) {
            pendingUploads.put(id, u);
        }
        JsonObject o = new JsonObject();
        o.addProperty("upload_id", id);
        return ApiStandInServer.json(o);
    }

    /** upload.json: upload_id (from the signed-in init), file (multipart): the stored file's {fid, fidstr}; it must match the init. */
    private Reply upload(Call c) throws Exception {
        Upload u;
        synchronized (st) {
            u = pendingUploads.get(c.get("upload_id"));
        }
        if (u == null) return fail(400, 20019, "unknown upload_id", c);
        String raw = c.get("file");
        if (raw == null) return fail(400, 20020, "file part missing", c);
        byte[] bytes = raw.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length != u.length || !md5(bytes).equals(u.md5)) return fail(400, 20021, "file does not match its check", c);
        synchronized (st) {
            pendingUploads.remove(c.get("upload_id"));
            u.fid = st.newId();
            u.bytes = bytes;
            files.put(u.fid, u);
        }
        JsonObject o = new JsonObject();
        o.addProperty("fid", u.fid);
        o.addProperty("fidstr", String.valueOf(u.fid));
        o.addProperty("filename", u.name);
        o.addProperty("filesize", bytes.length);
        return ApiStandInServer.json(o);
    }

    /** meta_query.json: fid; the stored file's facts as chat.MetaQuery reads them. */
    private Reply metaQuery(Call c) {
        Upload u;
        synchronized (st) {
            u = files.get(c.getLong("fid", 0));
        }
        if (u == null) return fail(400, 20016, "no such attachment", c);
        JsonObject o = new JsonObject();
        o.addProperty("fid", u.fid);
        o.addProperty("fidstr", String.valueOf(u.fid));
        o.addProperty("filename", u.name);
        o.addProperty("filesize", u.bytes.length);
        String ext = u.name != null && u.name.contains(".") ? u.name.substring(u.name.lastIndexOf('.') + 1) : "";
        o.addProperty("extension", ext);
        o.addProperty("fileType", ext.matches("amr|mp3|aac|m4a") ? 2 : 1);
        o.addProperty("soundtime", ext.matches("amr|mp3|aac|m4a") ? String.valueOf(Math.max(1, u.bytes.length / 1600)) : "0");
        return ApiStandInServer.json(o);
    }

    /** msget: access_token, fid; the file's bytes, for the people of a conversation it was sent in. */
    private Reply msget(Call c) {
        String token = c.get("access_token");
        long viewer = token != null && token.startsWith("at") ? st.viewer("gs" + token.substring(2)) : 0;
        if (viewer == 0) viewer = c.viewer;
        if (viewer == 0) return needLogin(c);
        long fid = c.getLong("fid", 0);
        synchronized (st) {
            Upload u = files.get(fid);
            if (u == null) return fail(404, 20016, "no such attachment", c);
            boolean may = u.owner == viewer;
            for (Map.Entry<Long, List<Long>> e : fidsOf.entrySet()) {
                ApiState.Dm d = st.dms.get(e.getKey());
                if (!may && e.getValue().contains(fid) && d != null && visible(d, viewer)) may = true;
            }
            if (!may) return fail(403, 20022, "not your attachment", c);
            String type = u.name != null && u.name.matches("(?i).*\\.(jpe?g)") ? "image/jpeg" : "image/png";
            return new Reply(200, u.bytes, type);
        }
    }

    // ---- GraphQL (the DM actions' older path) ---------------------------------------------------------

    /** A message in the GraphQL shape the DM actions ask for. */
    private JsonObject gqlMessage(ApiState.Dm d, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        String text = textFor(d, viewer);
        o.addProperty("text", text);
        JsonObject sender = new JsonObject();
        ApiState.User u = st.users.get(d.from);
        sender.addProperty("id", d.from);
        sender.addProperty("avatar_large", s.baseUrl() + "/media/avatar_large/" + d.from + ".png");
        sender.addProperty("name", u == null ? null : u.screenName);
        sender.addProperty("remark", u == null ? null : u.remark);
        o.add("sender", sender);
        JsonArray att = new JsonArray();
        for (JsonElement f : fidArray(d)) {
            JsonObject a = new JsonObject();
            a.addProperty("fid", f.getAsString());
            Upload up = files.get(f.getAsLong());
            a.addProperty("filename", up == null ? null : up.name);
            a.addProperty("soundtime", 0);
            att.add(a);
        }
        o.add("attachments", att);
        if (d.group != 0) {
            o.addProperty("content", text);
            o.addProperty("from_uid", d.from);
            o.addProperty("gid", d.group);
            o.addProperty("type", recalled.contains(d.id) ? 322 : 321);
        }
        o.addProperty("sender_id", d.from);
        o.addProperty("recipient_id", d.group != 0 ? d.group : d.to);
        o.addProperty("created_at", ApiState.date(d.createdAt));
        o.addProperty("dm_type", recalled.contains(d.id) ? 2 : 0);
        return o;
    }

    private static JsonObject gqlResult(boolean ok, int code, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("error_code", code);
        o.addProperty("error", error);
        return o;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long lng(JsonObject o, String k) {
        String v = str(o, k);
        if (v == null || v.isEmpty()) return 0;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * POST {query, operationName, variables}: the DM actions' operations, told apart by the root
     * field their query selects (conversation, public_conversation, sendmsg, get_bulletin,
     * groupchatrecall, delmsg, public_destroy_batch). Answers {"data": {field: ...}}.
     */
    private Reply graphql(Call c) throws Exception {
        if (c.viewer == 0) return needLogin(c);
        JsonObject body = c.get("__body") != null ? JsonParser.parseString(c.get("__body")).getAsJsonObject() : new JsonObject();
        String query = str(body, "query");
        if (query == null) query = c.get("query");
        JsonElement varsEl = body.get("variables");
        if (varsEl == null && c.get("variables") != null) varsEl = JsonParser.parseString(c.get("variables"));
        if (varsEl != null && varsEl.isJsonPrimitive()) varsEl = JsonParser.parseString(varsEl.getAsString());
        JsonObject vars = varsEl != null && varsEl.isJsonObject() ? varsEl.getAsJsonObject() : new JsonObject();
        if (query == null) return fail(400, 10016, "query missing", c);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{\\s*(?:\\w+\\s*:\\s*)?(\\w+)\\s*\\(").matcher(query);
        if (!m.find()) return fail(400, 10016, "no field selected", c);
        String field = m.group(1);
        String alias = query.matches("(?s).*\\{\\s*message\\s*:\\s*sendmsg.*") ? "message" : field;
        JsonObject data = new JsonObject();
        synchronized (st) {
            switch (field) {
                case "conversation":
                case "public_conversation": {
                    boolean group = "GROUP".equals(str(vars, "type"));
                    long id = lng(vars, "id");
                    if (group ? !isMember(id, c.viewer) : !st.users.containsKey(id)) return fail(400, 26002, "no such conversation", c);
                    List<ApiState.Dm> all = thread(c.viewer, id, group);
                    boolean sinceInclusive = field.equals("public_conversation");
                    List<ApiState.Dm> page = page(all, lng(vars, "sinceId"), sinceInclusive, lng(vars, "maxId"), (int) Math.max(1, lng(vars, "count")));
                    JsonArray arr = new JsonArray();
                    for (int i = page.size() - 1; i >= 0; i--) arr.add(gqlMessage(page.get(i), c.viewer));
                    markRead(c.viewer, (group ? "g" : "u") + id, all);
                    JsonObject conv = new JsonObject();
                    conv.add("messages", arr);
                    data.add(field, conv);
                    break;
                }
                case "sendmsg": {
                    JsonObject msg = vars.getAsJsonObject("msg");
                    String text = str(msg, "text");
                    if (text != null) text = URLDecoder.decode(text, "UTF-8");
                    StringBuilder fids = new StringBuilder();
                    if (msg != null && msg.has("fids") && msg.get("fids").isJsonArray()) {
                        for (JsonElement f : msg.getAsJsonArray("fids")) fids.append(fids.length() == 0 ? "" : ",").append(f.getAsString());
                    }
                    boolean group = "GROUP".equals(str(msg, "sessionType"));
                    Object r = newMessage(c, group ? 0 : lng(msg, "id"), group ? lng(msg, "id") : 0, text, fids.toString());
                    if (r instanceof Reply) return (Reply) r;
                    data.add(alias, gqlMessage((ApiState.Dm) r, c.viewer));
                    break;
                }
                case "get_bulletin": {
                    long gid = lng(vars.getAsJsonObject("getbulletin"), "id");
                    if (!isMember(gid, c.viewer)) {
                        data.add(field, gqlResult(false, 26002, "you are not a member of this group"));
                    } else {
                        JsonObject b = bulletinJson(gid);
                        b.addProperty("error_code", 0);
                        data.add(field, b);
                    }
                    break;
                }
                case "groupchatrecall": {
                    JsonObject r = vars.getAsJsonObject("recallmsg");
                    ApiState.Dm d = st.dms.get(lng(r, "mid"));
                    long gid = lng(r, "gid");
                    if (d != null && (d.group != 0 ? d.group != gid : !peerKey(d, c.viewer).equals("u" + gid))) d = null;
                    Reply err = doRecall(c, d);
                    JsonObject res;
                    if (err != null) {
                        JsonObject e = JsonParser.parseString(new String(err.body, StandardCharsets.UTF_8)).getAsJsonObject();
                        res = gqlResult(false, e.get("error_code").getAsInt(), e.get("error").getAsString());
                    } else {
                        res = gqlResult(true, 0, null);
                        JsonObject info = new JsonObject();
                        info.addProperty("recall_text", textFor(d, c.viewer));
                        info.addProperty("gid", gid);
                        info.addProperty("id", d.id);
                        res.add("info", info);
                    }
                    data.add(field, res);
                    break;
                }
                case "delmsg": {
                    JsonObject msg = vars.getAsJsonObject("msg");
                    boolean group = "GROUP".equals(str(msg, "sessionType"));
                    long id = lng(msg, "id");
                    long one = lng(msg, "msgid");
                    List<ApiState.Dm> all = thread(c.viewer, id, group);
                    boolean found = one == 0;
                    for (ApiState.Dm d : all) {
                        if (one == 0 || d.id == one) {
                            hide(c.viewer, d.id);
                            found = true;
                        }
                    }
                    data.add(field, found ? gqlResult(true, 0, null) : gqlResult(false, 20101, "message does not exist"));
                    break;
                }
                case "public_destroy_batch": {
                    for (ApiState.Dm d : thread(c.viewer, lng(vars, "id"), false)) hide(c.viewer, d.id);
                    data.add(field, gqlResult(true, 0, null));
                    break;
                }
                default:
                    return fail(400, 10016, "unknown field " + field, c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return ApiStandInServer.json(o);
    }
}
