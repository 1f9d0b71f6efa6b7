package com.vellefen.international.utility;

import android.text.SpannableString;
import android.text.Spanned;

import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.Status;

/**
 * A post shared in a direct message (DirectMessage.statusV2), as its card shows it: the post with
 * the cover and the three lines of the card it links to (page_info: title, content1, content2 –
 * the reposted post's card for a repost), and the reposted post as a StatusV2 too.
 */
public class StatusV2 extends Status {

    private transient StatusV2 retweetedV2;

    @Override
    public StatusV2 getRetweeted_status() {
        Status retweeted = super.getRetweeted_status();
        if (retweeted == null) return null;
        if (retweetedV2 == null) {
            retweetedV2 = retweeted instanceof StatusV2 ? (StatusV2) retweeted
                    : JsonUtil.getInstance().fromJson(retweeted.toJson(), StatusV2.class);
            retweetedV2.decTextSapnned = retweeted.decTextSapnned;
        }
        return retweetedV2;
    }

    /** The decorated text when the post was decorated, else its plain text. */
    @Override
    public Spanned getDecTextSapnned() {
        Spanned decorated = super.getDecTextSapnned();
        if (decorated != null) return decorated;
        return new SpannableString(getText() == null ? "" : getText());
    }

    /** The card the post links to: the reposted post's when it has one, else the post's own. */
    private PageInfo card() {
        Status retweeted = super.getRetweeted_status();
        if (retweeted != null && retweeted.getPage_info() != null) return retweeted.getPage_info();
        return getPage_info();
    }

    private String cover() {
        PageInfo card = card();
        return card == null ? "" : card.page_pic;
    }

    public String getVideoCover() {
        return cover();
    }

    public String getArticleCover() {
        return cover();
    }

    public String getTopicCover() {
        return cover();
    }

    public String getWebOtherCover() {
        return cover();
    }

    public String getCardName() {
        PageInfo card = card();
        return card == null ? "" : card.page_title;
    }

    public String getCardDesc() {
        PageInfo card = card();
        return card == null ? "" : card.content1;
    }

    public String getCardExtDesc() {
        PageInfo card = card();
        return card == null ? "" : card.content2;
    }
}
