package com.vellefen.international.model.sina;

import android.text.Spanned;

import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.model.BaseType;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;

/**
 * A comment on a status. {@code reply_comment} is the comment it answers, {@code rootid} the root
 * comment of its floor and {@code comments} the first replies shown under a root comment. The
 * {@code dec*} fields are filled by the decoration pipeline for display.
 */
public class Comment extends BaseType implements Decorator {
    public long id;
    public String idstr;
    public String mid;
    public long rootid;
    public String created_at;
    public String text;
    public String source;
    public int deleted;
    public int like_counts;
    public boolean liked;
    public int total_number;
    public User user;
    public Status status;
    public Comment reply_comment;
    public ArrayList<Comment> comments;
    public CommentPic pic;
    /** Text typed in the detail screen's reply box, carried along when this comment is reposted. */
    public String sourceComment;

    public long bozhuUserId;
    public transient boolean isFixShow;
    public transient boolean isShowTranslate;
    public transient Spanned decTextSapnned;
    public transient Spanned decTranslateSpanned;
    public transient Spanned moreDecSpanned;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getIdstr() { return idstr == null || idstr.isEmpty() ? String.valueOf(id) : idstr; }
    public void setIdstr(String idstr) { this.idstr = idstr; }
    public long getRootid() { return rootid; }
    public void setRootid(long rootid) { this.rootid = rootid; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getSource() { return source; }
    public String getSourceComment() { return sourceComment; }
    public void setSourceComment(String sourceComment) { this.sourceComment = sourceComment; }
    public int getDeleted() { return deleted; }
    public int getLike_counts() { return like_counts; }
    public void setLike_counts(int like_counts) { this.like_counts = like_counts; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public Comment getReply_comment() { return reply_comment; }
    public void setReply_comment(Comment reply_comment) { this.reply_comment = reply_comment; }
    public ArrayList<Comment> getComments() { return comments; }
    public CommentPic getPic() { return pic; }

    /** The line under a comment: how long ago it was written, then the app it came from. */
    public String getExtInfo() {
        String time = Utils.getRelativeTime(created_at);
        String from = Utils.getCreatedAuthor(source);
        return from.isEmpty() ? time : time + "  " + from;
    }

    /** The picture of a picture comment in the middle size, or null. */
    public String getBmiddleImage() {
        if (pic == null) return null;
        return pic.bmiddle != null ? pic.bmiddle.url : pic.url;
    }

    /** The picture in the size the comment list shows. */
    public String getShowTimeLineImage() {
        return getBmiddleImage();
    }

    /** The picture in the size the full-screen viewer shows. */
    public String getShowDetailImage() {
        if (pic == null) return null;
        if (pic.large != null && pic.large.url != null) return pic.large.url;
        return getBmiddleImage();
    }

    public boolean imageIsGif() {
        if (pic == null) return false;
        if ("gif".equals(pic.type)) return true;
        String url = getShowDetailImage();
        return url != null && url.toLowerCase().endsWith(".gif");
    }

    /** "pic" of a picture comment: its id, sizes and type. */
    public static class CommentPic extends BaseType {
        public String pid;
        public String url;
        public String type;
        public PicType bmiddle;
        public PicType large;
    }
}
