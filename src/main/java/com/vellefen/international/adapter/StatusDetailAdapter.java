/*
 * Binds the rows of a status's comment thread, where item 0 is the root comment and the rest are
 * shown beneath it. Each bind builds a fresh holder, wires the row's listeners, then fills avatar,
 * name, badge, text, image, like state and accessibility text from the Comment. The host reaches
 * the adapter through the ReplyCommentImpl callback, which supplies the acting account, the root
 * comment and the comment being replied to. cStatus is shared by the share, repost and option
 * handlers, so updateStatus should run before rows are used. A filter popup lets the user choose
 * how the list is sorted and routes the choice to filterData.
 */
package com.vellefen.international.adapter;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lib.weico.WIActions;
import com.talrafen.Util;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.HotCommentTimelineActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.ShareCommentTempleActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.animation.SimpleAnimationListener;
import com.vellefen.international.api.RxApiKt;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.AssDialogAdapter;
import com.vellefen.international.model.CommentType;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.SeaPopFilterAdapter;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.tags.CommentViewTag;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Comment rows for one status; item 0 is the root comment, which getRootCmt returns, and position
 * 0 gets its own background and a link back to the status.
 */
public class StatusDetailAdapter extends RecyclerAnyLoadAdapter<Comment> {
    /**
     * Sort popup built in the constructor; choosing an entry calls filterData with that entry's
     * type, and showFilter rebuilds it if it is null.
     */
    private PopupWindow cmtFilterPop;
    /**
     * Null until updateStatus runs; the option dialogs return early while it is null, and repost
     * temporarily attaches the chosen comment to this same object.
     */
    private Status cStatus;                    // 记住这个引用
    private int cCmtFilterType = 0;
    /**
     * Status id used by the root row's "view original" link to open the status detail screen.
     */
    private long statusId;
    /**
     * Zero means no replied-to author; when nonzero and equal to the current user, the option
     * dialog also treats comments not written by the status author as the user's own.
     */
    private final long commentAuthor;
    /**
     * Host callback that supplies the acting account, the root comment and the comment currently
     * being replied to, and that performs replies.
     */
    private HotCommentTimelineActivity.ReplyCommentImpl replyComment;

    /**
     * The popup is built up front and the title starts at the by-hot text, which matches
     * setFilterType's mapping for type 0.
     */
    public StatusDetailAdapter(Activity context, long commentAuthor, HotCommentTimelineActivity.ReplyCommentImpl replyComment, long statusId) {
        super(context);
        this.statusId = statusId;
        this.commentAuthor = commentAuthor;
        this.replyComment = replyComment;
        initCommentPopup();
        setFilterTitle(Res.getString(R.string.comment_by_hot));
    }

    //设置当前状态的Status模型，否则分享转发什么的会有很大问题
    public void updateStatus(Status status) {
        // Stores the reference itself, so later edits to the Status made elsewhere are seen here
        // and the temporary repost field set below is visible to the caller.
        this.cStatus = status;
    }

    @Override
    public View ONCreateView(ViewGroup parent, int viewtype) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself;
        // attaching here would add it twice.
        LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
        return mLayoutInflater.inflate(R.layout.item_status_detail_new, parent, false);
    }

    @Override
    protected void SetItemView(View convertView, Comment item, int position) {
        // A new holder is built on every bind, so view lookups and listeners are redone each time
        // and always capture the current item and position.
        DetailItemViewHolder viewHolder = initViewHolder(convertView, item, position);
        getView(position, item, viewHolder);
    }

    @Override
    protected void showFilter(View view) {
        // Rebuilds the popup only if it was never built; otherwise the same instance is shown
        // again.
        if (cmtFilterPop == null) {
            initCommentPopup();
        }
        // Opens below the anchor, moved left by 24dp converted to pixels.
        cmtFilterPop.showAsDropDown(view, -Utils.dip2px(24), 0);
    }

    private void initCommentPopup() {
        cmtFilterPop = SeaPopFilterAdapter.getCommentPopup(getContext(), 0, new Function1<SeaPopFilterAdapter.FilterItem, Unit>() {
            @Override
            public Unit invoke(SeaPopFilterAdapter.FilterItem filterItem) {
                // The chosen item's type is passed straight to filterData; the Kotlin callback
                // returns null in place of Unit.
                filterData(filterItem.getType());
                return null;
            }
        });
    }

    /**
     * Type 0 shows the by-hot title and every other value shows the by-time title; it only updates
     * the title and closes an open popup, without reloading data.
     */
    public void setFilterType(int type) {
        setFilterTitle(Res.getString(type == 0 ? R.string.comment_by_hot : R.string.comment_by_time));
        if (cmtFilterPop != null && cmtFilterPop.isShowing()) {
            cmtFilterPop.dismiss();
        }
    }

    /**
     * Looks up every row view through ViewHolder, fixes avatar visibility and attaches the avatar,
     * tap and long-press listeners that act on this comment.
     */
    private DetailItemViewHolder initViewHolder(View view, final Comment data, final int position) {
        ViewHolder viewHolder = new ViewHolder(view);
        final DetailItemViewHolder holder = new DetailItemViewHolder(viewHolder);

        holder.mDetailItemContainer = view;
        holder.mDetailItemAvatar = viewHolder.get(R.id.detail_item_avatar);
        holder.mDetailItemScreenName = viewHolder.get(R.id.detail_item_screenname);
        holder.mDetailItemContent = viewHolder.get(R.id.detail_item_content);
        holder.mDetailItemCreateTime = viewHolder.get(R.id.detail_item_createtime);
        holder.mDetailItemV = viewHolder.get(R.id.detail_item_v);
        holder.mDetailItemCommentIcon = viewHolder.get(R.id.detail_item_comment_icon);
        holder.mLikeCounts = viewHolder.get(R.id.like_counts);
        holder.mCommentImage = viewHolder.get(R.id.comment_image);
        holder.mShareComment = viewHolder.get(R.id.comment_share);
        holder.mViewOriStatus = viewHolder.get(R.id.item_view_original_status);

        holder.mCommentImageSign = viewHolder.get(R.id.comment_gifsign);

        holder.mShenpingGroup = viewHolder.get(R.id.item_send_amazing_group);
        holder.mShenping = viewHolder.get(R.id.item_send_amazing);
        holder.mShenpingIcon = viewHolder.get(R.id.item_send_amazing_icon);
        // Avatar visibility follows the global flag; getView also skips loading the avatar image
        // when the flag is off.
        if (WApplication.cDetailCmtShowImage) {
            holder.mDetailItemAvatar.setVisibility(View.VISIBLE);
        } else {
            holder.mDetailItemAvatar.setVisibility(View.GONE);
        }
        // Nothing happens when the comment has no user or when the avatar belongs to the signed-in
        // account; otherwise that user's profile opens.
        holder.mDetailItemAvatar.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void click(View v) {
                User user = data.getUser();

                if (user != null) {
                    if (user.getId() == AccountsStore.getCurUser().getId()) {
                        return;
                    }
                    WIActions.openProfile(getContext(), user);
                }
            }
        });
        KotlinUtilKt.TouchExplorationEnabled(holder.mDetailItemAvatar);
        // Tapping the row starts a reply to this comment; dialogMessage supplies the first-comment
        // text and the login and decline buttons for the dialog turned on by enableDialog.
        holder.mDetailItemContainer.setOnClickListener(new NeedLoginClickListener() {
            @Override
            protected EasyDialog.Builder dialogMessage(EasyDialog.Builder dialogBuilder) {
                return dialogBuilder.content(R.string.first_comment)
                        .positiveText(R.string.alert_dialog_login)
                        .negativeText(R.string.alert_dialog_unlogin);
            }

            @Override
            protected void click(View v) {
                replyComment.replyComment(v, data);
            }
        }.enableDialog());
        // Uses the list dialog normally and the accessibility bottom sheet when accessibility is
        // on; returning true consumes the press so no click follows it.
        holder.mDetailItemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                    showCommentOptions(data);
                } else {
                    showCommentOptionsForAccessibility(holder, data);
                }
                return true;
            }
        });
        return holder;
    }

    /**
     * Bottom-sheet menu for screen-reader users, built from AssDialogAdapter entries for this
     * comment; each entry type maps to like, copy, repost, report or dismiss below.
     */
    private void showCommentOptionsForAccessibility(DetailItemViewHolder holder, Comment comment) {
        long curUserId = 0, cmtUserId = 0, statusUserId = 0;

        // The host's account wins when it has one; otherwise the active account's id is used.
        if (replyComment.getAccount() == null) {
            curUserId = AccountsStore.getCurUserId();
        } else {
            curUserId = replyComment.getAccount().getUser().getId();
        }
        // This check runs after the user lookup, so with no comment or no status the menu is
        // simply not shown.
        if (comment == null || cStatus == null) {
            return;
        }
        boolean isFriend = false;

        // A missing user counts as id 0 on either side.
        statusUserId = cStatus.getUser() == null ? 0 : cStatus.getUser().id;
        cmtUserId = comment.getUser() != null ? comment.getUser().getId() : 0;

        // Example: status author 5, commenter 7, current user 9 and commentAuthor 9 gives true
        // through the second branch because 7 differs from 5; with commentAuthor 0 only the first
        // test applies.
        if (statusUserId == curUserId || cmtUserId == curUserId) {
            isFriend = true;
        } else if (commentAuthor != 0) {
            if (cmtUserId != statusUserId && commentAuthor == curUserId) {
                isFriend = true;
            }
        }
        new EasyDialog.Builder<>(holder.mDetailItemContainer.getContext())
                .adapterSimple(AssDialogAdapter.getCommentAccessibility(comment), new EasyDialog.ListCallback<AssDialogAdapter.Data>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View view, int position, AssDialogAdapter.Data item) {
                        switch (item.getType()) {
                            case TEAM1:
                                // Reuses the like icon's own click so the like and unlike logic
                                // lives in one place; the toast text is chosen from the entry's
                                // title wording.
                                holder.mDetailItemCommentIcon.callOnClick();
                                if (item.getTitle().contains("取消")) {
                                    AccessibilityHelper.showAccessibilityToast("取消点赞成功");
                                } else {
                                    AccessibilityHelper.showAccessibilityToast("点赞成功");
                                }
                                break;
                            case TEAM2:
                                ActivityUtils.copyToClipboard(comment.getText());
                                break;
                            case TEAM3:
                                // Stops here when the user is not logged in; isNotLogin is given
                                // the repost prompt text.
                                if (KotlinUtilKt.isNotLogin(getContext(), Res.getString(R.string.first_repost_text))) {
                                    return;
                                }

                                if (cStatus != null) {
                                    // When this is not the comment the host is replying to, the
                                    // host's comment text is attached to it as its source.
                                    if (replyComment.getCommentId() != comment.getId()) {
                                        comment.setSourceComment(replyComment.getCommentText());
                                    }
                                    Intent intent = new Intent(UIManager.getInstance().theTopActivity(), SeaComposeActivity.class);
                                    // The comment is set only long enough to serialize the status
                                    // and is cleared right after, so cStatus carries no repost
                                    // comment into later binds.
                                    cStatus.setRepostComment(comment);
                                    intent.putExtra("status", cStatus.toJson());
                                    cStatus.setRepostComment(null);
                                    WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                                }

                                break;
                            case TEAM5:
                                // Reports the comment by id, with the same third argument as the
                                // non-accessibility menu.
                                ActivityUtils.report(getContext(), comment.getId(), 2);

                                break;
                            case TEAM11:
                                // Only this entry dismisses the dialog here; the other cases do
                                // not call dismiss themselves.
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).bottomSheetMode().show();
    }


    /**
     * Fills a row from the comment and wires its like, share, image and root-row actions; the
     * views may be recycled, so each branch sets or clears state explicitly.
     */
    public void getView(final int position, final Comment comment, final DetailItemViewHolder finalHolder) {
        User user = comment.getUser();

        if (user != null) {
            // The avatar image is requested only when avatars are shown, with a default
            // placeholder until it loads.
            if (WApplication.cDetailCmtShowImage) {
                ImageLoaderKt.with(getContext()).load(user.getAvatar()).placeholder(Res.getDrawable(R.drawable.w_avatar_default)).transform(Transformation.RounderCorner).tag(Constant.scrollTag).into(finalHolder.mDetailItemAvatar);
            }
            finalHolder.mDetailItemScreenName.setText(user.getScreen_name());
            Utils.setTextSize(finalHolder.mDetailItemScreenName, 14.0f);
            if (user.isVerified()) {
                // Verified users with type 1 to 7 get the organization badge and other verified
                // users the celebrity badge; unverified type 220 gets its own badge; otherwise the
                // badge is cleared so a recycled row keeps no old one.
                if (user.getVerified_type() > 0 && user.getVerified_type() <= 7) {
                    finalHolder.mDetailItemV.setImageResource(R.drawable.user_verified_organization);
                } else {
                    finalHolder.mDetailItemV.setImageResource(R.drawable.user_verified_celebrity);
                }
            } else if (user.getVerified_type() == 220) {
                finalHolder.mDetailItemV.setImageResource(R.drawable.user_verified_daren);
            } else {
                finalHolder.mDetailItemV.setImageDrawable(null);
            }
        }
        if (!TextUtils.isEmpty(comment.getText())) {

            // Shows the translated spanned text when isShowTranslate is set, otherwise the decoded
            // text; the link movement method makes the spans clickable.
            finalHolder.mDetailItemContent.setText(comment.isShowTranslate ? comment.decTranslateSpanned : comment.decTextSapnned);
            finalHolder.mDetailItemContent.setMovementMethod(LinkMovementClickMethod.getInstance());
            KotlinUtilKt.TouchExplorationEnabled(finalHolder.mDetailItemContent);
        }
        // Tags the content view with the comment and its position under tag_common for code that
        // reads it back.
        CommentViewTag commentViewTag = new CommentViewTag(comment, position);
        finalHolder.mDetailItemContent.setTag(R.id.tag_common, commentViewTag);
        finalHolder.mDetailItemContent.setSingleLine(false);
        finalHolder.mDetailItemCreateTime.setText(comment.getExtInfo());
        Utils.setTextSize(finalHolder.mDetailItemCreateTime, 12.0f);

        finalHolder.mDetailItemCommentIcon.setVisibility(View.VISIBLE);
        finalHolder.mDetailItemCommentIcon.setTag(R.id.tag_common, comment);
        // Updates the UI before the request finishes: a liked comment with 3 likes becomes unliked
        // with 2; reaching 0 shows an empty count instead of "0". updateLikeState then syncs the
        // shared like views in the holder.
        finalHolder.mDetailItemCommentIcon.setOnClickListener(new NeedLoginClickListener() {
            @Override
            protected void click(View v) {
                if (comment.isLiked()) {
                    likeOrUnlike(false, comment.getIdstr());
                    comment.setLiked(false);
                    comment.setLike_counts(comment.getLike_counts() - 1);
                    finalHolder.mDetailItemCommentIcon.setImageDrawable(Res.getDrawable(R.drawable.ic_comment_like));
                    if (comment.getLike_counts() == 0) {
                        finalHolder.mLikeCounts.setText("");
                    } else {
                        finalHolder.mLikeCounts.setText("" + comment.getLike_counts());
                    }
                } else {
                    likeOrUnlike(true, comment.getIdstr());
                    comment.setLiked(true);
                    comment.setLike_counts(comment.getLike_counts() + 1);
                    finalHolder.mDetailItemCommentIcon.setImageDrawable(Res.getDrawable(R.drawable.ic_comment_liked));
                    if (comment.getLike_counts() == 0) {
                        finalHolder.mLikeCounts.setText("");
                    } else {
                        finalHolder.mLikeCounts.setText("" + comment.getLike_counts());
                    }
                }
                CommentAdapter.updateLikeState(comment.getLike_counts(), comment.isLiked(), comment.getId(), finalHolder.vh);
            }
        }.enableDialog());
        KotlinUtilKt.TouchExplorationEnabled(finalHolder.mDetailItemCommentIcon);
        // Tapping the count behaves exactly like tapping the like icon.
        finalHolder.mLikeCounts.setOnClickListener(v -> {
            finalHolder.mDetailItemCommentIcon.callOnClick();
        });
        KotlinUtilKt.TouchExplorationEnabled(finalHolder.mLikeCounts);


        // Offline shows a network toast; otherwise the share screen gets the status, the root
        // comment and this comment, with comment_type 0 for the root row and 1 for the others.
        finalHolder.mShareComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WApplication.isIsNetWorkAvailable()) {
                    UIManager.showSystemToast(R.string.check_network);
                } else {
                    Intent intent = new Intent(WApplication.cContext, ShareCommentTempleActivity.class);
                    intent.putExtra("status", cStatus.toJson());
                    if (position == 0) {
                        intent.putExtra("comment", getRootCmt().toJson());
                        intent.putExtra("comment_reply", comment.toJson());
                        intent.putExtra("comment_type", 0);
                    } else {
                        intent.putExtra("comment", getRootCmt().toJson());
                        intent.putExtra("comment_reply", comment.toJson());
                        intent.putExtra("comment_type", 1);
                    }
                    WIActions.startActivityWithAction(intent, Constant.Transaction.GROW_FADE);
                }
            }
        });

        // The share button shows only while the BOOL_SHEN_PING setting is on; its listener is
        // attached either way.
        if (Setting.getInstance().loadBoolean("BOOL_SHEN_PING")) {
            finalHolder.mShareComment.setVisibility(View.VISIBLE);
        } else {
            finalHolder.mShareComment.setVisibility(View.GONE);
        }

        // Like state is applied on every bind, then amazingCommentPick sets up that group using
        // this comment, the host's root comment and the status.
        CommentAdapter.updateLikeState(comment.getLike_counts(), comment.isLiked(), comment.getId(), finalHolder.vh);
        final Comment rootComment = replyComment.getRootComment();
        CommentAdapter.amazingCommentPick(finalHolder.vh, comment, rootComment, cStatus, getContext());
        // The image group shows only when the comment has a middle-size image: the timeline image
        // is the thumbnail, the GIF sign follows imageIsGif, and a tap opens the detail image.
        if (!TextUtils.isEmpty(comment.getBmiddleImage())) {
            finalHolder.mCommentImage.setVisibility(View.VISIBLE);
            finalHolder.mCommentImageSign.setVisibility(comment.imageIsGif() ? View.VISIBLE : View.GONE);
            ImageLoaderKt.with(getContext()).load(comment.getShowTimeLineImage()).transform(Transformation.MultiCrop).into(finalHolder.mCommentImage);

            finalHolder.mCommentImage.setOnClickListener(new SingleOnClickListener() {
                @Override
                public void click(View v) {
                    final String url = comment.getShowDetailImage();
                    UIManager.getInstance().showImageWithCompat((ImageView) v, url, 0, true);
                }
            });
            KotlinUtilKt.TouchExplorationEnabled(finalHolder.mCommentImage);
        } else {
            // Both image views are hidden so a recycled row shows no previous image.
            finalHolder.mCommentImage.setVisibility(View.GONE);
            finalHolder.mCommentImageSign.setVisibility(View.GONE);
        }
        // The root row gets the timeline selector background and the "view original" link; other
        // rows get the plain press selector with the link hidden.
        if (position == 0) {
            finalHolder.mDetailItemContainer.setBackgroundDrawable(Res.getDrawable(R.drawable.w_timeline_home_item_selector));
            finalHolder.mViewOriStatus.setVisibility(View.VISIBLE);
            finalHolder.mViewOriStatus.setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View v) {
                    // Looks at the activity just below the top of cActivityArray, clamping the
                    // index to 0, so with one activity it checks the current one; if that is a
                    // status detail screen this one just finishes to return to it.
                    if (getContext() instanceof Activity) {
                        // the activity below the current one
                        if (UIManager.getInstance().cActivityArray.get(UIManager.getInstance().cActivityArray.size() - 2 >= 0
                                ? UIManager.getInstance().cActivityArray.size() - 2 : 0) instanceof SeaStatusDetailActivity) {
                            ((Activity) getContext()).finish();
                        } else {
                            // Otherwise opens the status detail by statusId and finishes this
                            // screen with no exit animation.
                            Intent intent = new Intent(v.getContext(), SeaStatusDetailActivity.class);
                            intent.putExtra("status_id", statusId);
                            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                            ((Activity) getContext()).finish();
                            ((Activity) getContext()).overridePendingTransition(0, 0);
                        }
                    }
                }
            });
        } else {
            finalHolder.mDetailItemContainer.setBackgroundDrawable(Res.getDrawable(R.drawable.press_rect_selector));
            finalHolder.mViewOriStatus.setVisibility(View.GONE);
        }
        // One-shot highlight: the flag is cleared first so a later rebind does not replay it;
        // after 500 ms the background fades over 1000 ms from the prompt color to the repost
        // background.
        if (comment.isFixShow) {
            comment.isFixShow = false;
            finalHolder.mDetailItemContainer.setBackgroundColor(Res.getColor(R.color.w_comment_prompt));
            ValueAnimator animator = ObjectAnimator.ofObject(finalHolder.mDetailItemContainer, "backgroundColor", new ArgbEvaluator(), Res.getColor(R.color.w_comment_prompt), Res.getColor(R.color.w_repost_bg));
            animator.setDuration(1000);
            animator.addListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animation leaves a plain color, so the press selector is restored at the
                    // end to bring back touch feedback.
                    finalHolder.mDetailItemContainer.setBackgroundDrawable(Res.getDrawable(R.drawable.press_rect_selector));
                }
            });
            animator.setStartDelay(500);
            animator.start();
        }
        // Screen-reader label joined from the user name, relative time, fixed text, the
        // untranslated comment text and the like count; a missing user or text adds an empty
        // string.
        String time = Utils.getRelativeTimeForAccessibility(comment.getCreated_at());
        StringBuffer description = new StringBuffer();
        description.append(user == null ? "" : user.name).append(time)
                .append(" 发布评论 ")
                .append(comment.decTextSapnned == null ? "" : comment.decTextSapnned.toString())
                .append(comment.getLike_counts())
                .append(" 人赞 ");
        finalHolder.mDetailItemContainer.setContentDescription(description.toString());
    }

    /**
     * Sends the like or unlike request; on success it posts StatusDetailLikeCmtEvent with the id
     * parsed to a long, so idstr must be numeric, and errors leave the optimistic UI as it is.
     */
    private void likeOrUnlike(final boolean isLike, final String commentId) {
        RxApiKt.likeComment(isLike, commentId)
                .compose(RxUtilKt.applyUIAsync())
                .subscribe(new ObserverAdapter<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        EventBus.getDefault().post(new Events.StatusDetailLikeCmtEvent(Long.parseLong(commentId), isLike));
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Standard long-press menu; isFriend decides which entries getCommentOption offers, such as
     * delete for the user's own comments.
     */
    private void showCommentOptions(final Comment comment) {
        long curUserId = 0, cmtUserId = 0, statusUserId = 0;

        if (replyComment.getAccount() == null) {
            curUserId = AccountsStore.getCurUserId();
        } else {
            curUserId = replyComment.getAccount().getUser().getId();
        }
        if (comment == null || cStatus == null) {
            return;
        }
        boolean isFriend = false;

        statusUserId = cStatus.getUser() == null ? 0 : cStatus.getUser().id;
        cmtUserId = comment.getUser() != null ? comment.getUser().getId() : 0;

        // Own status or own comment counts as the user's; example: status author 5, current user 5
        // gives true whoever wrote the comment.
        if (statusUserId == curUserId || cmtUserId == curUserId) {
            isFriend = true;
        } else if (commentAuthor != 0) {  //如果不是原作者，判断是不是更多评论界面，被回复的评论属于登陆账户，也允许删除
            if (cmtUserId != statusUserId && commentAuthor == curUserId) {
                isFriend = true;
            }
        }
        SeaDialogAdapter.getCommentOption(getContext(), comment, isFriend, new EasyDialog.ListCallback<CommentType>() {
            @Override
            public void onItemClick(EasyDialog dialog, View view, int position, CommentType item) {
                switch (item) {
                    case COPY:
                        ActivityUtils.copyToClipboard(comment.getText());
                        break;
                    case COMMENT:
                        // Stops here when the user is not logged in; otherwise the reply goes
                        // through the host like a row tap.
                        if (KotlinUtilKt.isNotLogin(getContext(), Res.getString(R.string.first_comment))) {
                            return;
                        }

                        replyComment.replyComment(view, comment);
                        break;
                    case REPOST:
                        if (KotlinUtilKt.isNotLogin(getContext(), Res.getString(R.string.first_repost_text))) {
                            return;
                        }

                        if (cStatus != null) {
                            // The same repost flow as the accessibility menu: attach the source
                            // text, serialize the status with the comment set, then clear it.
                            if (replyComment.getCommentId() != comment.getId()) {
                                comment.setSourceComment(replyComment.getCommentText());
                            }
                            Intent intent = new Intent(UIManager.getInstance().theTopActivity(), SeaComposeActivity.class);
                            cStatus.setRepostComment(comment);
                            intent.putExtra("status", cStatus.toJson());
                            cStatus.setRepostComment(null);
                            WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                        }

                        break;
                    case REPORT:
                        ActivityUtils.report(getContext(), comment.getId(), 2);

                        break;
                    case DELETE:
                        // Runs after the delete dialog confirms; deleting the root comment at
                        // index 0 clears the whole list and posts events reporting an empty
                        // thread, while any other comment is only removed from the list.
                        KotlinUtilKt.showCommentDeleteDialog(getContext(), comment, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (getAllData().indexOf(comment) == 0) {
                                    clear();
                                    EventBus.getDefault().post(new Events.CommentDetailDataEvent(null, "0"));
                                    EventBus.getDefault().post(new Events.CommentDetailDataEvent(Events.LoadEventType.load_new_empty, new ArrayList<Comment>()));
                                } else {
                                    remove(comment);
                                }
                                return null;
                            }
                        });
                        break;
                    case TRANSLATE:
                        // Toggles back to the original text at once; otherwise translateComment
                        // runs and the refresh is posted through runOnUiThread, which puts it on
                        // the main thread whatever thread the callback uses.
                        if (comment.isShowTranslate) {
                            comment.isShowTranslate = false;
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                        } else {
                            Utils.translateComment(comment, new Func() {
                                @Override
                                public void run(Object obj) {
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    default:
                        // Logs any entry type this switch does not handle.
                        LogUtil.d("未知的评论分支");
                        break;
                }
            }
        });
    }

    /**
     * The root comment is always the first item, which the share action sends with every comment.
     */
    public Comment getRootCmt() {
        return GetItem(0);
    }
}
