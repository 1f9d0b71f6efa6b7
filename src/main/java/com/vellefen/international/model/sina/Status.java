package com.vellefen.international.model.sina;

import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.data.VideoInfo;
import com.vellefen.international.model.BaseType;
import com.vellefen.international.flux.model.StructsItem;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A post (status) as the timeline, detail and search APIs return it. The JSON fields keep their
 * API names; the {@code dec*} fields are filled by the decoration pipeline for display and are not
 * serialised.
 */
public class Status extends BaseType implements Decorator {
    /** Visibility types of {@code visible.type}. */
    public static final int VISIBLE_PUBLIC = 0;
    public static final int VISIBLE_ONLY_ME = 1;
    public static final int VISIBLE_FRIEND = 6;
    public static final int VISIBLE_FANS = 10;

    public long id;
    public String idstr;
    public String mid;
    public String created_at;
    public String edit_at;
    public int edit_count;
    public String text;
    public String source;
    public String title;
    public boolean favorited;
    public boolean liked;
    public boolean isLongText;
    public boolean isTop;
    public boolean canEdit;
    public int deleted;
    public int reposts_count;
    public int comments_count;
    public int attitudes_count;
    public int reads_count;
    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public String[] pic_ids;
    public List<PicUrl> pic_urls;
    public Map<String, PicInfos> pic_infos;
    public User user;
    public Status retweeted_status;
    public PageInfo page_info;
    public List<UrlStruct> url_struct;
    public LongText longText;
    public Visible visible;
    public Map<String, Object> complaint;
    public Map<String, Object> continueTag;
    @SerializedName("region_name")
    public String regionName;
    public String blockedBy;
    public ExtendInfo extend_info;
    public GroupInfo groupInfo;
    public StructsItem structsItem;
    public Promotion promotion;
    public ExtraButtonInfo extra_button_info;
    public MultiEntryWrapper multiEntryWrapper;
    public StoryVideo story_video;
    public List<User> recommendUsers;
    /** What the players log the plays of this post's video under. */
    public ActionLog actionlog;
    /** The post's video as the players take it (DecorateStatusImpl.buildVideoInfo), when it has one. */
    public VideoInfo videoInfo;
    public String translateText;
    public String translateLongText;
    public String toLanguage;

    /** -1 until a list row type is computed by {@link #getViewType()} or set for a special row. */
    private int viewType = -1;
    public boolean isUVEAd;
    public boolean cAllowComment = true;
    public boolean cAllowPicComment = true;
    public transient boolean isDetailStatus;
    public transient boolean isDecorated;
    public transient boolean isTranslate;
    public transient boolean isTranslateLong;
    public transient boolean showTransTips;
    public transient Comment repostComment;
    public transient Spanned decTextSapnned;
    public transient Spanned decLongTextSapnned;
    public transient Spanned decTrTextSapnned;
    public transient Spanned decTrlongTextSapnned;
    public transient String decCmtRepostNum;
    public transient String decScreenName;
    public transient String decSource;
    public transient List<String> picPathUrls;
    public transient List<String> thumbPicPathUrls;
    public transient List<String> largePic_urls;

    public Status() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getIdstr() { return TextUtils.isEmpty(idstr) ? String.valueOf(id) : idstr; }
    public void setIdstr(String idstr) { this.idstr = idstr; }
    public String getMid() { return TextUtils.isEmpty(mid) ? getIdstr() : mid; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getEdit_at() { return edit_at; }
    public int getEdit_count() { return edit_count; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSource() { return source; }
    public String getTitle() { return title; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public Status getRetweeted_status() { return retweeted_status; }
    public void setRetweeted_status(Status retweeted_status) { this.retweeted_status = retweeted_status; }
    public PageInfo getPage_info() { return page_info; }
    public void setPage_info(PageInfo page_info) { this.page_info = page_info; }
    public List<UrlStruct> getUrl_struct_list() { return url_struct; }
    public String getThumbnail_pic() { return thumbnail_pic; }
    public String getBmiddle_pic() { return bmiddle_pic; }
    public String getOriginal_pic() { return original_pic; }
    public String[] getPicIds() { return pic_ids; }
    public Map<String, PicInfos> getPic_detail_infos() { return pic_infos; }
    public LongText getlongText() { return longText; }
    public LongText getLongText() { return longText; }
    public ExtendInfo getExtend_info() { return extend_info; }
    public GroupInfo getGroupInfo() { return groupInfo; }
    public StructsItem getStructsItem() { return structsItem; }
    public Promotion getPromotion() { return promotion; }
    public ExtraButtonInfo getExtra_button_info() { return extra_button_info; }
    public StoryVideo getStoryVideo() { return story_video; }
    public List<User> getRecommendUsers() { return recommendUsers; }
    public Comment getRepostComment() { return repostComment; }
    public void setRepostComment(Comment repostComment) { this.repostComment = repostComment; }
    public void setToLanguage(String toLanguage) { this.toLanguage = toLanguage; }
    public String getToLanguage() { return toLanguage; }
    public String getTanslateText() { return translateText; }
    public Spanned getDecTextSapnned() { return decTextSapnned; }

    public int getReposts_count() { return reposts_count; }
    public void setReposts_count(int reposts_count) { this.reposts_count = reposts_count; }
    public int getComments_count() { return comments_count; }
    public void setComments_count(int comments_count) { this.comments_count = comments_count; }
    public int getAttitudes_count() { return attitudes_count; }
    public void setAttitudes_count(int attitudes_count) { this.attitudes_count = attitudes_count; }
    public int getLikes() { return attitudes_count; }
    public int getDeleted() { return deleted; }
    public boolean isDeleted() { return deleted == 1; }
    public boolean isLongText() { return isLongText; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { this.isTop = top; }
    public boolean isCanEdit() { return canEdit; }
    public boolean isFavorited() { return favorited; }
    public void setFavorited(boolean favorited) { this.favorited = favorited; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }

    /** Turns the like on or off and moves the like count with it. */
    public void updateLiked(boolean like) {
        if (like == liked) return;
        liked = like;
        attitudes_count = Math.max(0, attitudes_count + (like ? 1 : -1));
    }

    /** How long ago the post was written (edited posts: when they were edited), for the list. */
    public String getRelativeTime() {
        return Utils.getRelativeTime(TextUtils.isEmpty(edit_at) ? created_at : edit_at);
    }

    /** The same for the post page: the full date once older than a day. */
    public String getRelativeTimeForDetail() {
        return Utils.getRelativeTimeForDetail(TextUtils.isEmpty(edit_at) ? created_at : edit_at);
    }

    /** Rows for statuses still being sent; see SendingStatus. */
    public boolean isSending() { return false; }

    /** A sent status's video is published; a sending one overrides this. */
    public boolean isVideoSendOk() { return true; }

    public int getVisibleType() { return visible == null ? VISIBLE_PUBLIC : visible.type; }
    public boolean isVisibleToPublic() { return getVisibleType() == VISIBLE_PUBLIC; }
    public boolean isVisibleOnlyMe() { return getVisibleType() == VISIBLE_ONLY_ME; }
    public boolean isVisibleToFriend() { return getVisibleType() == VISIBLE_FRIEND; }
    public boolean isVisibleToFens() { return getVisibleType() == VISIBLE_FANS; }

    /** Only public statuses can be reposted. */
    public boolean canNotBeReposted() { return !isVisibleToPublic(); }

    /** Statuses that are not public are not shared outside. */
    public boolean shareDisable() { return !isVisibleToPublic(); }

    public boolean isStory() { return story_video != null; }
    public boolean isHotAdWeibo() { return promotion != null; }

    public boolean isShowTransTips() { return showTransTips; }
    public void ShowTransTips() { showTransTips = true; }
    public void notShowTransTips() { showTransTips = false; }

    /** The read count for the author's own statuses, e.g. "1.2万 reads" as the server formats it. */
    public String getReadCountStr() {
        if (reads_count >= 10000) {
            return String.format(java.util.Locale.US, "%.1fw", reads_count / 10000f) + " " + "reads";
        }
        return reads_count + " reads";
    }

    /** Puts the repost and comment counts of {@code s} into its {@code decCmtRepostNum}. */
    public void setCmtAndRepNums(Status s) {
        if (s == null) return;
        s.decCmtRepostNum = "Reposts " + s.reposts_count + "  Comments " + s.comments_count;
    }

    /** Original-size picture urls, in order. */
    public List<String> getThePic_urls() {
        List<String> list = new ArrayList<>();
        if (pic_urls != null) {
            for (PicUrl p : pic_urls) {
                if (p != null && p.thumbnail_pic != null) list.add(p.getOriginal());
            }
        }
        return list;
    }

    public int getPicCount() {
        if (pic_ids != null) return pic_ids.length;
        return pic_urls == null ? 0 : pic_urls.size();
    }

    private String pageObjectType(PageInfo info) {
        return info == null || info.object_type == null ? "" : info.object_type;
    }

    public boolean isBirthdayCard(PageInfo info) { return "birthday".equals(pageObjectType(info)); }
    public boolean isMixCollection(PageInfo info) { return "mix_collection".equals(pageObjectType(info)); }
    public boolean isWendaCard(PageInfo info) { return "wenda".equals(pageObjectType(info)); }
    public boolean isXinXianShi(PageInfo info) { return "xinxianshi".equals(pageObjectType(info)); }
    public boolean isWeiboNight(PageInfo info) { return "weibo_night".equals(pageObjectType(info)); }

    /**
     * The list row type: 0 text, 2 one picture, 4 several pictures, 7 video, 9 article, 11 topic,
     * 13 other web card, 24 vote; a repost is the type of its original plus one. Rows of other
     * kinds (recommended users, load-more, ads ...) set {@link #viewType} themselves.
     */
    public int getViewType() {
        if (viewType >= 0) return viewType;
        boolean repost = retweeted_status != null;
        Status src = repost ? retweeted_status : this;
        int pics = src.getPicCount();
        PageInfo info = src.page_info != null ? src.page_info : page_info;
        int type;
        if (pics > 1) {
            type = 4;
        } else if (pics == 1) {
            type = 2;
        } else if (src.isStory()) {
            type = 7;
        } else if (info != null) {
            String ot = pageObjectType(info);
            if (ot.equals("video") || ot.equals("live")) {
                type = 7;
            } else if (ot.equals("article") || isBirthdayCard(info) || isMixCollection(info)
                    || isWendaCard(info) || isXinXianShi(info) || isWeiboNight(info)) {
                type = 9;
            } else if (ot.equals("topic") || ot.equals("audio")) {
                type = 11;
            } else if (ot.equals("vote")) {
                type = 24;
            } else if (ot.equals("webpage") || ot.equals("cardlist") || ot.equals("user")) {
                type = 13;
            } else {
                type = 0;
            }
        } else {
            type = 0;
        }
        viewType = repost ? type + 1 : type;
        return viewType;
    }

    public void setViewType(int viewType) { this.viewType = viewType; }

    public boolean isMulPicShow() {
        int t = getViewType();
        return t == 4 || t == 5;
    }

    public boolean isSinglePicShow() {
        int t = getViewType();
        return t == 2 || t == 3;
    }

    /** One entry of "pic_urls": the thumbnail url, from which the other sizes are named. */
    public static class PicUrl extends BaseType {
        public String thumbnail_pic;

        public String getThumbnail_pic() { return thumbnail_pic; }

        public String getBmiddle() { return thumbnail_pic == null ? null : thumbnail_pic.replace("/thumbnail/", "/bmiddle/"); }
        public String getLarge() { return thumbnail_pic == null ? null : thumbnail_pic.replace("/thumbnail/", "/large/"); }
        public String getOriginal() { return getLarge(); }
    }

    /** The full text of a long status. */
    public static class LongText extends BaseType {
        public String content;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
    }

    /** Who may see the status: see the VISIBLE_* types. */
    public static class Visible extends BaseType {
        public int type;
        public long list_id;

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }

    /** Extra info; weibo_star_source names the app a star posted from. */
    public static class ExtendInfo extends BaseType {
        public WeiboStarSource weibo_star_source;

        public WeiboStarSource getWeibo_star_source() { return weibo_star_source; }
    }

    public static class WeiboStarSource extends BaseType {
        public String source_type;
        public String source;

        public String getSource_type() { return source_type; }
        public String getSource() { return source; }
    }

    /** The group a group-only status was posted in. */
    public static class GroupInfo extends BaseType {
        public long id;
        public String name;
        public String group_name;
        public String round_avatar;
        public String ownername;
        public int member_count;
    }

    /** Marks a promoted status; recommend is the label shown over it. */
    public static class Promotion extends BaseType {
        public String type;
        public String recommend;

        public String getRecommend() { return recommend; }
    }

    /** The extra button of an ad status, with the log sent when it is clicked. */
    public static class ExtraButtonInfo extends BaseType {
        public String button_text;
        public String scheme;
        public ActionLog actionlog;

        public ActionLog getActionlog() { return actionlog; }
    }

    /** Several entries shown as one row (type 103 is a PK card). */
    /**
     * A post row holding another kind of entry: type 100 a PK card (entry: ItemModel), type 103
     * the best comments of a post (entry: AmazingData); other entries stay as read (JsonElement).
     */
    @com.google.gson.annotations.JsonAdapter(MultiEntryWrapper.Adapter.class)
    public static class MultiEntryWrapper extends BaseType {
        public int type;
        public Object entry;

        /** Reads "entry" as the class its "type" names. */
        public static class Adapter implements com.google.gson.JsonDeserializer<MultiEntryWrapper>,
                com.google.gson.JsonSerializer<MultiEntryWrapper> {
            @Override
            public MultiEntryWrapper deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type typeOfT,
                                                 com.google.gson.JsonDeserializationContext context) {
                MultiEntryWrapper w = new MultiEntryWrapper();
                if (json == null || !json.isJsonObject()) return w;
                com.google.gson.JsonObject o = json.getAsJsonObject();
                w.type = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsInt() : 0;
                com.google.gson.JsonElement e = o.get("entry");
                if (e == null || e.isJsonNull()) return w;
                if (w.type == 100) {
                    w.entry = context.deserialize(e, com.vellefen.international.model.ItemModel.class);
                } else if (w.type == 103) {
                    w.entry = context.deserialize(e, com.vellefen.international.ui.amazingcomment.model.AmazingData.class);
                } else {
                    w.entry = e;
                }
                return w;
            }

            @Override
            public com.google.gson.JsonElement serialize(MultiEntryWrapper src, java.lang.reflect.Type typeOfSrc,
                                                         com.google.gson.JsonSerializationContext context) {
                com.google.gson.JsonObject o = new com.google.gson.JsonObject();
                o.addProperty("type", src.type);
                if (src.entry != null) o.add("entry", context.serialize(src.entry));
                return o;
            }
        }

        public int getType() { return type; }
        public Object getEntry() { return entry; }
    }
}
