package com.vellefen.international.model.sina;

import android.text.Spanned;
import android.text.TextUtils;

import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.model.BaseType;
import com.vellefen.international.utility.StatusV2;

/**
 * One direct message. {@link #dmType} says whose it is (0 received, 1 sent by the current user,
 * 2 a notice such as a recall) and {@link #viewType} which bubble shows it (1 text, 2 picture,
 * 3 post, 4 repost, 5 post card (statusV2), 6 user card, 7 voice, 8 video, 9 sticker); {@link #getViewType()}
 * packs both for the list.
 */
public class DirectMessage extends BaseType implements Decorator {
    public static final String TEXT_VOICE = "分享语音";
    public static final String TEXT_VIDEO = "分享视频";
    public static final String TEXT_VIDEO_EN = "Share Video";
    public static final String TEXT_STICKER = "微博表情";

    public long id;
    public String created_at;
    public long sender_id;
    public long recipient_id;
    private String text;
    private User sender;
    public String att_fid;
    public String att_file_name;
    public int att_sound_time;
    public long att_video_coverid;
    public int dmType;
    public int type;
    public int viewType;
    public User cardUser;
    /** The post the message shares, when it shares one. */
    public StatusV2 statusV2;
    public transient boolean foldCreateTime;
    public transient Spanned decTextSapnned;
    private transient boolean distinguished;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public long getSender_id() { return sender_id; }
    public void setSender_id(long sender_id) { this.sender_id = sender_id; }
    public long getRecipient_id() { return recipient_id; }
    public void setRecipient_id(long recipient_id) { this.recipient_id = recipient_id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public String getAtt_fid() { return att_fid; }
    public void setAtt_fid(String att_fid) { this.att_fid = att_fid; }
    public String getAtt_file_name() { return att_file_name; }
    public void setAtt_file_name(String att_file_name) { this.att_file_name = att_file_name; }
    public int getAtt_sound_time() { return att_sound_time; }
    public void setAtt_sound_time(int att_sound_time) { this.att_sound_time = att_sound_time; }
    public long getAtt_video_coverid() { return att_video_coverid; }
    public void setAtt_video_coverid(long att_video_coverid) { this.att_video_coverid = att_video_coverid; }
    public int getDmType() { return dmType; }
    public void setDmType(int dmType) { this.dmType = dmType; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    /**
     * Works out {@link #dmType} (sent by the current user or received) and {@link #viewType} from
     * what the message holds.
     */
    public void distinguishDMType() {
        long me = AccountsStore.getCurUserId();
        long from = sender != null && sender.id != 0 ? sender.id : sender_id;
        dmType = me != 0 && from == me ? 1 : 0;
        String t = getText();
        if (cardUser != null) {
            viewType = 6;
        } else if (statusV2 != null) {
            // a repost; a post that is a link card (article, topic, web page); any other post
            int card = statusV2.getViewType();
            viewType = statusV2.getRetweeted_status() != null ? 4 : (card == 9 || card == 11 || card == 13) ? 5 : 3;
        } else if (TEXT_VOICE.equals(t) || att_sound_time > 0) {
            viewType = 7;
        } else if (TEXT_VIDEO.equals(t) || TEXT_VIDEO_EN.equals(t)) {
            viewType = 8;
        } else if (TEXT_STICKER.equals(t) && !TextUtils.isEmpty(att_file_name)) {
            viewType = 9;
        } else if (!TextUtils.isEmpty(att_fid) || !TextUtils.isEmpty(att_file_name)) {
            viewType = 2;
        } else {
            viewType = 1;
        }
    }

    /** The list's item type: dmType * 100 + viewType, worked out on first use. */
    public int getViewType() {
        if (!distinguished) {
            distinguished = true;
            distinguishDMType();
        }
        return dmType * 100 + viewType;
    }

    public static int parseDmType(int packed) {
        return packed / 100;
    }

    public static int parseViewType(int packed) {
        return packed % 100;
    }

    /** Attachments listed only in the text's link get their id from it ("...fid=<id>"). */
    public void checkFid() {
        if (!TextUtils.isEmpty(att_fid) || TextUtils.isEmpty(att_file_name)) return;
        int i = att_file_name.indexOf("fid=");
        if (i >= 0) {
            String rest = att_file_name.substring(i + 4);
            int end = rest.indexOf('&');
            att_fid = end < 0 ? rest : rest.substring(0, end);
        }
    }

    /** When it was sent, relative to now ("5 minutes ago"), as the conversation list shows it. */
    public String getRelativeTime() {
        return com.vellefen.international.utility.Utils.getRelativeTime(created_at);
    }

    public boolean isDmHasImage() {
        getViewType();
        return viewType == 2;
    }

    public boolean isDmHasEmotion() {
        getViewType();
        return viewType == 9;
    }

    public boolean isDmHasVoice() {
        getViewType();
        return viewType == 7;
    }

    /** A voice message whose clip is gone: its text says voice, but it names no file and no length. */
    public boolean isDmVoiceError() {
        return TEXT_VOICE.equals(getText()) && TextUtils.isEmpty(att_fid) && TextUtils.isEmpty(att_file_name) && att_sound_time <= 0;
    }

    /** Where the voice clip of a voice message is fetched: the upload host by its file id. */
    public String getAudioUrl() {
        if (TextUtils.isEmpty(att_fid)) return att_file_name;
        return String.format("https://upload.api.weibo.com/2/mss/msget?access_token=%1$s&fid=%2$s",
                AccountsStore.curAccessToken(), att_fid);
    }
}
