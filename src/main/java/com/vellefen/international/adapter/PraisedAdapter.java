/*
 * Binds rows of notifications that a user liked one of your posts or comments, on top of
 * RecentAndLateAdapter, which adds title rows and calls SetItemView only for data rows. Each row
 * shows the liker's avatar, name and relative time, a description chosen by attitude type (0 for a
 * post, 2 for a comment), and the related post's thumbnail or text. Rows whose target was deleted
 * are dimmed. Clicks open the liker's profile or a detail screen, or open a bottom sheet of quick
 * thank-you replies that are posted through the draft upload manager. An accessibility description
 * is assembled from the same data.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.activity.HotCommentTimelineActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.EmotionEntry;
import com.vellefen.international.manager.DecorateEmotionOnlyImpl;
import com.vellefen.international.manager.IDecorateManager;
import com.vellefen.international.manager.IDraftUploadManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Praised;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class PraisedAdapter extends RecentAndLateAdapter<Praised> {

    public static final int PRAISED_TYPE_WEIBO = 0;
    public static final int PRAISED_TYPE_COMMENT_WITHME = 1;
    public static final int PRAISED_TYPE_COMMENT = 2;


    /**
     * The base constructor copies the list into its own working list before title rows are added.
     */
    public PraisedAdapter(Context context, List<Praised> objects) {
        super(context, objects);
    }


    @Override
    public View ONCreateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praied_layout, parent, false);
    }

    @Override
    protected void SetItemView(View convertView, final Praised praised, int position) {
        // The holder is made before the null check, so a null item leaves the view as it was last
        // bound.
        ViewHolder holder = new ViewHolder(convertView);
        if (praised == null) return;


        // Loads the avatar with a placeholder and rounded corners, tagged with Constant.scrollTag.
        ImageLoaderKt.with(getContext())
                .load(praised.getUser().getAvatar())
                .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                .transform(Transformation.RounderCorner)
                .tag(Constant.scrollTag)
                .into(holder.getImageView(R.id.item_avatar));


        // Reused at the end as the first part of the row's content description.
        String nameStr = praised.getUser().getRemarkName();
        holder.getTextView(R.id.item_name).setText(nameStr);

        CharSequence timeStr = Utils.getRelativeTimeForTag(praised.getCreated_at());
        holder.getTextView(R.id.item_time).setText(timeStr);

        // Default text; case 0 overwrites it, and case 2 overwrites it only when the comment is
        // non-null.
        holder.getTextView(R.id.item_desc).setText(Res.getString(R.string.praised_this_comment));
        CharSequence desStr;
        String content = "";
        String statusOrComment="";
        boolean deleted = false;
        Status status = null;

        // The model itself is rewritten, so type 1 is handled as a post like here and in the row
        // click handler, and the case 1 branches never match.
        if(praised.getAttitude_type() == 1)
            praised.setAttitude_type(0);
        switch (praised.getAttitude_type()) {
            case 0:
                String text = getContext().getResources().getString(R.string.praised_this_webo);
                status = praised.getStatus();

                // A deleted post sets deleted, appends a full-width colon and the deleted notice
                // to the text, and leaves status set, so later steps see a deleted status.
                if (status != null && status.getDeleted() == 1) {
                    deleted = true;
                    content = Res.getString(R.string.weibo_deleted_text);
                    text += ("："+content);
                    // statusOrComment is only spoken text for the content description; it is not
                    // displayed.
                    statusOrComment="赞了你的微博，"+content;
                } else if (status != null) {
                    statusOrComment = text + "，微博内容为：" + status.getText()+"，点击查看该微博";
                }

                desStr = text;
                holder.getTextView(R.id.item_desc).setText(desStr);
                break;
            case 1:
                break;
            case 2:
                statusOrComment = "";
                // For a comment, status comes from the comment. It stays null when the comment is
                // null or deleted, which later makes both the thank button and the row click show
                // the comment-deleted toast.
                Comment comment = praised.getComment();

                String fixStr = getContext().getResources().getString(R.string.praised_this_comment);
                CharSequence realStr;
                if (comment != null) {

                    if (comment.getDeleted() == 1) {
                        deleted = true;
                        realStr = Res.getString(R.string.sorry_comment_delete);
                        desStr = TextUtils.concat(fixStr, realStr);
                        content = realStr.toString();
                        statusOrComment="赞了你的评论，"+content;

                        status = null;
                    } else {
                        status = comment.getStatus();
                        // The comment's spanned text follows the fixed prefix; TextUtils.concat
                        // keeps its spans.
                        desStr = TextUtils.concat(fixStr, praised.getComment().decTextSapnned);

                        statusOrComment="赞了你的评论，评论内容为："+praised.getComment().decTextSapnned+"，原微博内容为："+(status != null ? status.getText() : "")+"，点击查看评论详情";

                    }

                    holder.getTextView(R.id.item_desc).setText(desStr);
                }
                break;
            default:
                break;
        }

        // Both branches set colour, alpha and margin because recycled views keep earlier values.
        // Deleted rows use the time colour at alpha 125 of 255, half-transparent thank button and
        // no right margin; other rows keep a 62dp right margin, presumably room for the button.
        if (deleted) {
            int min_color = Res.getColor(R.color.w_quarternary_time);
            int alpha_color = Color.argb(125, Color.red(min_color), Color.green(min_color), Color.blue(min_color));

            holder.getTextView(R.id.item_desc).setTextColor(alpha_color);
            holder.getTextView(R.id.item_ganxie).setAlpha(0.5f);

            final RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) holder.getTextView(R.id.item_desc).getLayoutParams();
            lp.rightMargin = Utils.dip2px(0);
        } else {
            final RelativeLayout.LayoutParams lp =
                    (RelativeLayout.LayoutParams) holder.getTextView(R.id.item_desc).getLayoutParams();
            lp.rightMargin = Utils.dip2px(0 + 62);

            holder.getTextView(R.id.item_desc).setTextColor(Res.getColor(R.color.w_quarternary_time));
            holder.getTextView(R.id.item_ganxie).setAlpha(1f);
        }
        // Both previews are hidden first, so a row with no status, or a deleted one, shows
        // neither.
        holder.get(R.id.item_status_image).setVisibility(View.GONE);
        holder.get(R.id.item_status_text).setVisibility(View.GONE);
        if (status != null && status.getDeleted() != 1) {
            String imageUrl = "";

            // Picks the first image source in order: the post's thumbnail, the retweeted post's
            // thumbnail, then the page picture. The first is checked only for null, so an empty
            // thumbnail string stops the search and the post text is shown instead. Example: null
            // thumbnail and a non-empty retweet thumbnail gives the retweet's image.
            if (status.getThumbnail_pic() != null) {
                imageUrl = status.getThumbnail_pic();
            } else if (status.getRetweeted_status() != null &&
                    !TextUtils.isEmpty(status.getRetweeted_status().getThumbnail_pic())) {
                imageUrl = status.getRetweeted_status().getThumbnail_pic();
            } else if (status.getPage_info() != null && !TextUtils.isEmpty(status.getPage_info().getPage_pic())) {
                imageUrl = status.getPage_info().getPage_pic();
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.get(R.id.item_status_text).setVisibility(View.GONE);
                holder.get(R.id.item_status_image).setVisibility(View.VISIBLE);
                ImageLoaderKt.with(getContext())
                        .load(imageUrl)
                        .transform(Transformation.centerCrop)
                        .tag(Constant.scrollTag)
                        .into(holder.getImageView(R.id.item_status_image));
            } else {
                holder.get(R.id.item_status_image).setVisibility(View.GONE);
                holder.get(R.id.item_status_text).setVisibility(View.VISIBLE);
                String text = status.getText();
                holder.getTextView(R.id.item_status_text)
                        .setText(text);
            }
        }


        // A final copy of status for the click listeners; null means no post is reachable.
        final Status tempStatus = status;
        holder.get(R.id.item_name).setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                WIActions.openProfile(v.getContext(), praised.getUser());
            }
        });


        holder.get(R.id.item_avatar).setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                WIActions.openProfile(v.getContext(), praised.getUser());
            }
        });


        // The reply sheet opens only for a present, undeleted post. A null status toasts that the
        // comment was deleted, which also covers a type 0 row whose post is missing.
        holder.get(R.id.item_ganxie).setOnClickListener(new SingleOnClickListener() {
            @Override
            public void click(View v) {
                if(tempStatus!=null&&tempStatus.getDeleted()!=1){
                    showDialog(v.getContext(),tempStatus,praised.getUser());
                }else if(tempStatus==null){
                    UIManager.showSystemToast(R.string.sorry_comment_delete);
                }else if(tempStatus.getDeleted()==1){
                    UIManager.showSystemToast(R.string.sorry_weibo_delete);
                }
            }
        });



        // Type 0 opens the post detail. For type 2, tempStatus being set means the comment exists
        // and is not deleted. If its root id differs from its own id, it is a reply inside a
        // thread, and the thread screen gets the root id, post JSON, replied-to comment JSON and
        // this comment's id. Otherwise the post detail opens at this comment for result code
        // 10006.
        convertView.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void click(View v) {
                if(tempStatus!=null&&tempStatus.getDeleted()!=1){
                    switch (praised.getAttitude_type()) {
                        case 0:
                            Intent intent = new Intent(v.getContext(), SeaStatusDetailActivity.class);
                            intent.putExtra("status_id", tempStatus.getId());
                            intent.putExtra("is_long_text", tempStatus.isLongText());
                            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                            break;
                        case 1:

                            break;
                        case 2:
                            Comment comment = praised.getComment();
                            if (comment.getRootid() != comment.getId()) {
                                Intent intentt = new Intent(getContext(), HotCommentTimelineActivity.class);
                                intentt.putExtra("root_comment_id", comment.getRootid());
                                intentt.putExtra("status", comment.getStatus() != null ?
                                        comment.getStatus().toJson() : "");
                                intentt.putExtra("comment", comment.getReply_comment() != null ?
                                        comment.getReply_comment().toJson() : "");
                                intentt.putExtra("child_comment_id", comment.getId());
                                WIActions.startActivityWithAction(intentt, Constant.Transaction.PUSH_IN);
                            } else {
                                Status status = comment.getStatus();
                                Intent i = new Intent(getContext(), SeaStatusDetailActivity.class);
                                i.putExtra("status_id", status.getId());
                                i.putExtra("child_comment_id", comment.getId());
                                WIActions.startActivityForResult(i, 10006, Constant.Transaction.PUSH_IN);
                            }

                            break;
                    }
                }else if(tempStatus==null){
                    UIManager.showSystemToast(R.string.sorry_comment_delete);
                }else if(tempStatus.getDeleted()==1){
                    UIManager.showSystemToast(R.string.weibo_deleted_text);
                }

            }
        });

        // Joins name, a connector, the time and the spoken description into the row's content
        // description.
        StringBuffer sb = new StringBuffer(nameStr).append("于").append(timeStr).append(statusOrComment);
        holder.parent.setContentDescription(sb);
    }

    /**
     * Builds a reply sheet from the praised_thanks_array strings. All entries except the last are
     * decorated with emotions asynchronously. On the main thread the list is shown with argRes[3]
     * in the accent colour as the final item. Positions 0 to 2 post a reply at once, and position
     * 3 opens the composer. The array needs at least four entries; an empty array makes the remove
     * call throw.
     */
    private static void showDialog(final Context context, final Status status,final User user) {
        final String[] argRes = context.getResources().getStringArray(R.array.praised_thanks_array);
        IDecorateManager<EmotionEntry> manager = new DecorateEmotionOnlyImpl();
        final List<EmotionEntry> data = new ArrayList<>(argRes.length);
        for (String s : argRes) {
            EmotionEntry entry = new EmotionEntry();
            entry.content = s;
            data.add(entry);
        }

        // The last entry is dropped from decoration because it is added back as coloured text
        // rather than decorated.
        data.remove(data.size()-1);

        manager.rxDecorate(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverAdapter<List<EmotionEntry>>() {
                    @Override
                    public void onNext(List<EmotionEntry> emotionEntries) {
                        List<CharSequence> list = new ArrayList<>(argRes.length);
                        for (EmotionEntry entry : emotionEntries) {
                            list.add(entry.decorated);
                        }
                        // Uses index 3, so with a four-entry array this is the entry dropped above
                        // and it lands at list position 3.
                        list.add(Res.getColoredString(argRes[3], R.color.colorAccent));


                        new EasyDialog.Builder<>(context)
                                .title(R.string.praised_thank_tips)
                                .items(list)
                                .bottomSheetMode(context.getString(R.string.praised_thank_tips),
                                        Res.getColor(R.color.w_quarternary_time))
                                .itemsCallback(new EasyDialog.ListCallback() {
                                    @Override
                                    public void onItemClick(EasyDialog dialog, View view, int position, Object extra) {
                                        // Prefix shared by every choice: the reply string, @ and
                                        // the liker's screen name, then the de_like string.
                                        String content = Res.getString(R.string.reply) + "@" + user.getScreen_name()
                                                + Res.getString(R.string.de_like);

                                        // Logged for every click; each branch below logs a second
                                        // event naming the choice.
                                        UmengAgent.onEvent(context,"like_quick_reply","感谢Ta");

                                        switch (position) {
                                            case 0:
                                                sendComment(context, content + argRes[0], status);
                                                UmengAgent.onEvent(context,"like_quick_reply","握手");
                                                break;
                                            case 1:
                                                sendComment(context, content + argRes[1], status);
                                                UmengAgent.onEvent(context,"like_quick_reply","感谢支持");
                                                break;
                                            case 2:
                                                sendComment(context, content + argRes[2], status);
                                                UmengAgent.onEvent(context,"like_quick_reply","哈哈");
                                                break;
                                            case 3:
                                                // Custom choice: a draft holding the post and only
                                                // the prefix text is handed to the composer.
                                                DraftComment comment = new DraftComment();
                                                comment.setStatus(status);
                                                comment.setText(content);

                                                Intent intent = new Intent(view.getContext(), SeaComposeActivity.class);
                                                intent.putExtra("type", "comment");
                                                intent.putExtra("draft", comment);
                                                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);

                                                UmengAgent.onEvent(context,"like_quick_reply","自定义");
                                                break;
                                        }
                                    }
                                })
                                .showListener(new OnSkinDialogShowListener())
                                .show();
                    }

                    // Errors are swallowed, so a failed decoration shows no sheet and gives no
                    // message.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Posts a comment-only reply (not reposted) on the post as task type 1 under the current
     * account, by handing the draft to the upload manager. A current account with a user must
     * exist, since its user id is read directly.
     */
    private static void sendComment(Context context, String text, Status status) {
        DraftComment comment = new DraftComment();
        comment.setCommentAndRepost(false);
        comment.setStatusId(status.getId());
        comment.setStatus(status);
        comment.setTaskType(1);


        Account curAccount = AccountsStore.getCurAccount();

        comment.setAccount(curAccount);
        comment.setAccountId(curAccount.getUser().getId());

        comment.setText(text);
        ManagerFactory.getInstance().getManager(IDraftUploadManager.class).uploadDraft(comment);
    }
}
