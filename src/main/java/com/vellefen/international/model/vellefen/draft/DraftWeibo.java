package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.model.sina.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A new post (or an edit of one): text, pictures or a video, place, topic, group, who may see it,
 * and whether it is synced too (syncToWeibo). Kind "weibo".
 */
public class DraftWeibo extends Draft {
    private static final long serialVersionUID = 1L;

    public String cText;
    public List<DraftBitmap> cBitmaps = new ArrayList<>();
    public DraftVideo cVideo;
    public String cPoiid;
    public String cTopicId;
    protected Group groupUser;
    protected int visible;
    protected boolean syncToWeibo = true;
    /** A post sharing a word card (sent without the sending row). */
    public boolean sendWord;
    public String title;
    public String url;

    public DraftWeibo() {
        draftType = "weibo";
    }

    @Override
    public IDraftDeliver getDraftDeliver() {
        return new DraftDeliverWeiboImpl(this);
    }

    @Override
    protected UploadListener createCallback() {
        return new DraftCallback(this);
    }

    @Override
    public String getText() { return cText; }
    @Override
    public void setText(String text) { this.cText = text; }
    public List<DraftBitmap> getBitmaps() { return cBitmaps; }
    public void setBitmaps(List<DraftBitmap> bitmaps) { this.cBitmaps = bitmaps == null ? new ArrayList<DraftBitmap>() : bitmaps; }
    public void addDraftBitmap(DraftBitmap bitmap) { cBitmaps.add(bitmap); }
    public void addDraftBitmap(String imagePath) { cBitmaps.add(new DraftBitmap(imagePath)); }
    public DraftVideo getVideo() { return cVideo; }
    public void setVideo(DraftVideo video) { this.cVideo = video; }
    public String getPoiid() { return cPoiid; }
    public void setPoiid(String poiid) { this.cPoiid = poiid; }
    public String getTopicId() { return cTopicId; }
    public void setTopicId(String topicId) { this.cTopicId = topicId; }
    public Group getGroupUser() { return groupUser; }
    public void setGroupUser(Group groupUser) { this.groupUser = groupUser; }
    /** Who may see it: Status.VISIBLE_* (0 public, 1 only me, 6 friends, 10 fans). */
    public int getVisible() { return visible; }
    public void setVisible(int visible) { this.visible = visible; }
    public boolean isSyncToWeibo() { return syncToWeibo; }
    public void setSyncToWeibo(boolean syncToWeibo) { this.syncToWeibo = syncToWeibo; }
}
