/*
 * Binds comment rows for a message list: commenter avatar, name and badge, source info, the
 * comment's spanned text, the comment it replies to, and a thumbnail or text from the commented
 * status. RecentAndLateAdapter calls ONCreateView to inflate a row and SetItemView to fill it for
 * a given Comment and position. Views that open something store their object under the
 * R.id.tag_common tag, so two shared listeners serve every row: one opens the tagged user's
 * profile, the other starts the composer with a DraftComment replying to the tagged comment. Row
 * taps are forwarded to an optional OnCmtItemClickListener set by the host.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.tags.CommentViewTag;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.CustomTextView;

import java.util.List;

public class MsgCommentAdapter extends RecentAndLateAdapter<Comment> {

    public MsgCommentAdapter(Context context, List<Comment> objects) {
        super(context);
    }

    @Override
    public View ONCreateView(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, so the list adds the view itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_comment, parent, false);

        return convertView;
    }

    @Override
    protected void SetItemView(View convertView, final Comment comment,final int position) {
        // A fresh ViewHolder wraps the row view on every bind.
        ViewHolder holder = new ViewHolder(convertView);

        if (comment != null) {
            // Stays empty when there is no user, so both the name view and the accessibility text
            // then start with an empty name.
            String screenName = "";
            User user = comment.getUser();

            if (user != null) {

                ImageLoaderKt.with(getContext()).load(user.getAvatar())
                        .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                        .transform(Transformation.RounderCorner)
                        .tag(Constant.scrollTag)
                        .into(holder.getImageView(R.id.item_avatar));

                screenName = user.getRemarkName();
                holder.getTextView(R.id.item_name).setText(screenName);

                if (user.isVerified()) {
                    // Badge choice: verified types 1 to 7 get the organization badge and other
                    // verified types, for example 0, the celebrity one; unverified users get the
                    // daren badge only for type 220, otherwise none.
                    if (user.getVerified_type() >= 1 && user.getVerified_type() <= 7) {
                        holder.getImageView(R.id.item_user_verified).setImageResource(R.drawable.user_verified_organization);
                    } else {
                        holder.getImageView(R.id.item_user_verified).setImageResource(R.drawable.user_verified_celebrity);
                    }
                } else {
                    if (user.getVerified_type() == 220) {
                        holder.getImageView(R.id.item_user_verified).setImageResource(R.drawable.user_verified_daren);
                    } else {
                        holder.getImageView(R.id.item_user_verified).setImageDrawable(null);
                    }
                }

                // Both views carry the user for cOpenProfileOnClick. Without a user these tags
                // are cleared.
                holder.getImageView(R.id.item_avatar).setTag(R.id.tag_common,user);
                holder.getTextView(R.id.item_name).setTag(R.id.tag_common,user);

            } else {
                // Resets every user view, tags included, so a recycled row does not keep the
                // previous row's avatar, name or profile target.
                holder.getImageView(R.id.item_avatar).setImageDrawable(Res.getDrawable(R.drawable.w_avatar_default));
                holder.getTextView(R.id.item_name).setText(screenName);
                holder.getImageView(R.id.item_user_verified).setImageDrawable(null);
                holder.getImageView(R.id.item_avatar).setTag(R.id.tag_common, null);
                holder.getTextView(R.id.item_name).setTag(R.id.tag_common, null);
            }

            String fromSource = comment.getExtInfo();
            holder.getTextView(R.id.item_time).setText(fromSource);

            // Used only for the accessibility description assembled at the end.
            String relativeTime = Utils.getRelativeTimeForAccessibility(comment.getCreated_at());
            String content = comment.getText();
            Spanned span = comment.decTextSapnned;
            holder.getTextView(R.id.item_desc).setText(span);

            // The tag pairs the comment with its row position on the text view that shows its
            // spans.
            CommentViewTag tag = new CommentViewTag(comment, position);
            ((CustomTextView) holder.getTextView(R.id.item_desc)).unChageTextSize(14);
            holder.getTextView(R.id.item_desc).setTag(R.id.tag_common, tag);
            holder.getTextView(R.id.item_desc).setMovementMethod(LinkMovementClickMethod.getInstance());

            Status retweetStatus = comment.getStatus();
            Comment orginComment = null;

            if (comment.getReply_comment() != null) {
                orginComment = comment.getReply_comment();
            }

            String orginText = "";
            String orginComment_user_screenName = "";
            if (orginComment != null) {
                orginText = orginComment.getText();
                CommentViewTag orginTag = new CommentViewTag(orginComment, position);
            }
            // True only when there is a replied-to comment with non-empty text; a reply whose text
            // is empty hides the quote line.
            boolean hasComment = !TextUtils.isEmpty(orginText) && orginComment != null;

            if (hasComment) {
                holder.getTextView(R.id.item_comment).setVisibility(View.VISIBLE);

                String comment_text;

                // A screen name N with text "hi" gives "@N: hi"; with no user or an empty screen
                // name only the text is shown.
                if (orginComment.getUser() != null && !StringUtil.isEmpty(orginComment.getUser().screen_name)) {
                    comment_text = "@" + orginComment.getUser().screen_name + ": " + orginText;
                } else {
                    comment_text = orginText;
                }
                if (orginComment.getUser() != null) {
                    // Kept apart from the quote because the accessibility text states the original
                    // author separately from the original text.
                    orginComment_user_screenName = orginComment.getUser().screen_name;
                }
                holder.getTextView(R.id.item_comment).setText(comment_text);

            } else {
                holder.getTextView(R.id.item_comment).setVisibility(View.GONE);
            }

            // With no status, the image and status text are hidden.
            if (retweetStatus != null) {

                String thumbnailPic = "";
                // Thumbnail fallback order: the status's own, then its retweeted status's, then
                // its page card picture; a non-null own thumbnail ends the search even when empty,
                // and an empty result shows the status text instead.
                if (retweetStatus.getThumbnail_pic() != null) {
                    thumbnailPic = retweetStatus.getThumbnail_pic();
                } else {

                    if (retweetStatus.getRetweeted_status() != null && !TextUtils.isEmpty(retweetStatus.getRetweeted_status().getThumbnail_pic())) {
                        thumbnailPic = retweetStatus.getRetweeted_status().getThumbnail_pic();
                    } else {

                        if (retweetStatus.getPage_info() != null && !TextUtils.isEmpty(retweetStatus.getPage_info().getPage_pic())) {
                            thumbnailPic = retweetStatus.getPage_info().getPage_pic();
                        }
                    }
                }

                // Image and status text are mutually exclusive: a thumbnail hides the text, and no
                // thumbnail hides the image.
                if (!TextUtils.isEmpty(thumbnailPic)) {
                    holder.getImageView(R.id.item_status_image).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_status_text).setVisibility(View.GONE);

                    ImageLoaderKt.with(getContext()).load(thumbnailPic)
                            .transform(Transformation.centerCrop)
                            .into(holder.getImageView(R.id.item_status_image));

                } else {
                    holder.getImageView(R.id.item_status_image).setVisibility(View.GONE);
                    holder.getTextView(R.id.item_status_text).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_status_text).setText(retweetStatus.getText());
                }
            } else {
                holder.getImageView(R.id.item_status_image).setVisibility(View.GONE);
                holder.getTextView(R.id.item_status_text).setVisibility(View.GONE);
            }

            // The reply button carries the full Comment for cReplyCommentListener.
            holder.get(R.id.item_replay).setTag(R.id.tag_common, comment);


            // Builds the spoken description: name, relative time, then either the reply text with
            // the original author and text or just the comment text, ending with a prompt to tap
            // for more actions; parts are joined with full-width commas.
            StringBuffer content_desc = new StringBuffer(screenName);
            content_desc.append("，")
                    .append(relativeTime);
            if (hasComment) {
                content_desc.append("回复评论：")
                        .append(content)
                        .append("，")
                        .append("原评论：")
                        .append(orginComment_user_screenName)
                        .append("，")
                        .append(orginText);
            } else {
                content_desc.append("发布评论：").append(content);
            }
            content_desc.append("，")
                    .append("点击进行更多操作");
            holder.parent.setContentDescription(content_desc);
        }

        // These shared listeners are attached outside the null check, so they are set on every
        // bind.
        holder.getImageView(R.id.item_avatar).setOnClickListener(cOpenProfileOnClick);
        holder.getTextView(R.id.item_name).setOnClickListener(cOpenProfileOnClick);
        holder.get(R.id.item_replay).setOnClickListener(cReplyCommentListener);

        // Captures this bind's comment and position; the tap is dropped while no item listener is
        // set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(comment, position);
                }
            }
        });
    }

    /**
     * Opens the profile of the User stored on the tapped avatar or name; a cleared tag makes the
     * tap do nothing.
     */
    private View.OnClickListener cOpenProfileOnClick = new SingleOnClickListener() {
        @Override
        public void click(View v) {

            User user = (User) v.getTag(R.id.tag_common);
            if (user != null) {
                WIActions.openProfile(v.getContext(), user);
            }
        }
    };

    /**
     * Builds a DraftComment holding both the tapped comment and its status and opens the composer
     * in comment mode with the same "type" and "draft" extras used for commenting in the repost
     * list.
     */
    private View.OnClickListener cReplyCommentListener = new SingleOnClickListener() {
        @Override
        public void click(View v) {

            Comment comment = (Comment) v.getTag(R.id.tag_common);
            if (comment != null) {

                DraftComment draftComment = new DraftComment();
                draftComment.setComment(comment);
                draftComment.setStatus(comment.getStatus());

                Intent intent = new Intent(v.getContext(), SeaComposeActivity.class);
                intent.putExtra("type", "comment");
                intent.putExtra("draft", draftComment);
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
            }
        }
    };

    /**
     * Sets the inherited flag and returns the adapter so the call can be chained after
     * construction.
     */
    public MsgCommentAdapter disableFirstSp() {
        this.disableFirstSp = true;
        return this;
    }

    /**
     * Public and nullable; each row tap checks it at click time, so it can be set or replaced
     * after rows are bound.
     */
    public OnCmtItemClickListener listener;

    public interface OnCmtItemClickListener {
        void onItemClick(Comment comment, int position);
    }

    public void setOnCmtItemClickListener(OnCmtItemClickListener listener) {
        this.listener = listener;
    }
}
