package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.core.widget.TextViewCompat;
import com.google.gson.GsonBuilder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.talrafen.Util;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.CardListByTypeActivity;
import com.vellefen.international.activity.CodeViewActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.compose.SeaMsgComposeActivity;
import com.vellefen.international.activity.v4.FileUtil;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.model.StructsItem;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.ItemModel;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.Support;
import com.vellefen.international.model.sina.SendingStatus;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.util.UVEAd;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.view.FixedImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;

public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter{

    private static Context context;

    public static void buildQunWeiboHeader(final Status status, ViewHolder viewHolder) {
        final ImageView avatar = viewHolder.getImageView(R.id.qun_avatar);
        ImageLoaderKt.with(avatar.getContext())
                .load(status.getGroupInfo().round_avatar)
                .placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.centerInside)
                .into(avatar);
        // The name is displayed as "group_name(member_count)".
        viewHolder.getTextView(R.id.qun_name).setText((status.getGroupInfo().group_name + "(" + status.getGroupInfo().member_count) + ")");
        viewHolder.getTextView(R.id.owner_name).setText(Res.getString(R.string.group_owner) + ": " + status.getGroupInfo().ownername);
        viewHolder.getTextView(R.id.send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This builds a group-chat user from the group info and opens the message compose
                // screen for it.
                MessageGroupUser messageGroupUser = new MessageGroupUser();
                messageGroupUser.setId(status.getGroupInfo().id);
                messageGroupUser.setCreator(666L);
                messageGroupUser.setName(status.getGroupInfo().name);
                messageGroupUser.setGroup_name(status.getGroupInfo().name);
                messageGroupUser.setMember_count(status.getGroupInfo().member_count);
                Intent intent = new Intent(WApplication.cContext, SeaMsgComposeActivity.class);
                intent.putExtra("user", messageGroupUser.toJson());
                WIActions.startActivityForResult(intent, 10009, Constant.Transaction.PUSH_IN);
            }
        });
    }
    /***
     * 根据设置中的显示模式进行显示
     * @param status
     * @param holder
     */
    public static void displayBySetting(final Status status, ViewHolder holder) {
        // The no-image sign appears only when timeline image hiding is on and the view type is 2,
        // 3, 4 or 5. In every other case it is hidden.
        if (WIPreferences.getInstance().getBoolValue(
                "G_keyTimelineImageHide", false)) {
            int viewType = status.getViewType();
            if (viewType == 2 || viewType == 4 ||
                    viewType == 3 ||
                    viewType == 5) {
                holder.get(R.id.item_timeline_no_image_sign).setVisibility(View.VISIBLE);
            } else {
                holder.get(R.id.item_timeline_no_image_sign).setVisibility(View.GONE);
            }
        } else {
            holder.get(R.id.item_timeline_no_image_sign).setVisibility(View.GONE);
        }
        ((FixedImageView) holder.get(R.id.item_timeline_no_image_sign)).setColorFilter(Res.getColor(R.color.w_quarternary_time),
                PorterDuff.Mode.SRC_ATOP);


        // The flag key includes the version string, so a flag saved under one version is not read
        // by another.
        final String vName = "BOOL_PROJECT_MODE" + WApplication.getVersionString();
        if (Setting.getInstance().loadBoolean(vName)) {
            final Context context = holder.parent.getContext();
            holder.get(R.id.item_timeline_head_project).setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_head_project).setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    try {
                        // The user's screen name is used for the file name, falling back to the
                        // status id when there is no user.
                        String name = status.getUser() == null
                                ? status.getIdstr()
                                : status.getUser().getScreen_name();
                        String path = Constant.SD_PATH + "/weibo_" + name + ".txt";
                        // Transient and static fields are left out of the dumped JSON.
                        String prettyJson = new GsonBuilder()
                                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                                .setPrettyPrinting()
                                .create()
                                .toJson(status);
                        FileUtil.writeString(new File(path), prettyJson);
                        UIManager.showSystemToast("已保存微博数据到" + path);

                        Intent intent = new Intent(context, CodeViewActivity.class);
                        intent.putExtra("prettyJson", prettyJson);
                        context.startActivity(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.disabledAuth());
        } else {
            holder.get(R.id.item_timeline_head_project).setVisibility(View.GONE);
        }
    }

    public static void setConvertViewEvent(final View convertView, final Status status, final ViewHolder holder, final int viewType, boolean editMode, boolean enableVideoCard) {
        //点击子条目
        convertView.setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View view) {
                // In edit mode a click does nothing.
                if (editMode) {
                    return;
                }
                // Statuses with blockedBy set are not opened; only a "no longer exists" toast is
                // shown.
                if (status.blockedBy != null) {
                    LogUtil.d("blockedBy " + status.blockedBy);
                    UIManager.showSystemToast(R.string.weibo_no_exists);
                    return;
                }
                // While a status is still sending, a click only shows a toast and never opens the
                // detail screen.
                if (status.isSending()) {
                    // This is true only when the status is a SendingStatus with a non-empty fail
                    // message, meaning a failed send that went to drafts. Every other sending
                    // status falls through to the video or plain "sending" toast.
                    if (!(!(status instanceof SendingStatus) || StringUtil.isEmpty(((SendingStatus) status).getFailMsg()))) {
                        UIManager.showSystemToast(R.string.weibo_has_saved_in_draft);
                    } else if(status.isVideoSendOk()){
                        UIManager.showSystemToast(R.string.video_upload_ok);
                    }else {
                        UIManager.showSystemToast(R.string.sending);
                    }
                    return;
                }
                // The click is logged before the detail screen is started.
                UVEAd.clickEventLog(status, 50000001);
                StatusViewHolder.collectStatusTypeClickData(status,viewType);

                Intent intent = new Intent(view.getContext(),
                        SeaStatusDetailActivity.class);
                // The detail screen receives the status as JSON plus the long-text flag.
                intent.putExtra("status", status.toJson());
                intent.putExtra("is_long_text", status.isLongText());
                if (editMode) {
                    intent.putExtra("editMode", true);
                }

                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            }
        }.disabledAuth());

        //长按子条目
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false while sending leaves the long press unconsumed.
                if (status.isSending()) {
                    return false;
                }
                // Without accessibility, a long press acts as a tap on the more button. With
                // accessibility enabled, the popup menu is shown instead.
                if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                    holder.getImageView(R.id.item_timeline_more).performClick();
                } else {
                    showAccessibilityMorePopupMenu(convertView, status, holder, viewType, enableVideoCard);
                }
                return true;
            }
        });

        //转发
        if (viewType == 5 || viewType == 3 || viewType == 1
                || viewType == 8 || viewType == 12 || viewType == 14
                || viewType == 10) {
            View item_timeline_repost = holder.get(R.id.item_timeline_repost);
            // Some layouts lack the repost view, so there is nothing to bind.
            if (item_timeline_repost == null) {
                return;
            }
            item_timeline_repost.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (status.isSending()) {
                        return false;
                    }
                    if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
                        holder.getImageView(R.id.item_timeline_more).performClick();
                    } else {
                        showAccessibilityMorePopupMenu(convertView, status, holder, viewType, enableVideoCard);
                    }
                    return true;
                }
            });
            //开启读屏
            KotlinUtilKt.TouchExplorationEnabled(item_timeline_repost);
        }
    }

    /**
     * This binds the header for edit mode. The toolbar, edit history, translation and point views
     * are hidden, and the more button is shown.
     */
    public static void buildEditMode(Status status, ViewHolder holder) {
        final Context context = holder.parent.getContext();
        holder.get(R.id.item_timeline_toolbar).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_edit_history).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_head_more).setVisibility(View.VISIBLE);
        // The edit time is shown when present; otherwise the creation time is used.
        holder.getTextView(R.id.item_timeline_time).setText(
                Utils.getRelativeTimeForDetail(StringUtil.isEmpty(status.getEdit_at()) ? status
                        .getCreated_at() : status.getEdit_at()));
        // An edited status is labelled as edited. Otherwise the label depends on whether a
        // retweeted status exists.
        holder.getTextView(R.id.item_timeline_source)
                .setText(StringUtil.isEmpty(status.getEdit_at()) ? status
                        .getRetweeted_status() == null ? context.getResources().getString(R.string.source_weibo)
                        : context.getResources().getString(R.string.souce_repost_weibo)
                        : context.getResources().getString(R.string.source_edit));
        holder.getTextView(R.id.item_timeline_translation).setVisibility(View.GONE);
        holder.getTextView(R.id.item_timeline_point).setVisibility(View.GONE);
    }

    public static void buildPk(final ItemModel itemModel, ViewHolder holder) {
        String desc = itemModel.getDesc();
        // An empty description hides the PK header.
        if (TextUtils.isEmpty(desc)) {
            holder.getTextView(R.id.view_pk_head).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.view_pk_head).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.view_pk_head).setText(desc);
        }

        final Support[] typedSupports = itemModel.getLeftRight();
        final Context context = holder.parent.getContext();
        // The two sides are bound only when there are exactly two supports. In any other case none
        // of the left or right views or click handlers are touched.
        if (typedSupports != null && typedSupports.length == 2) {
            final Support left = typedSupports[0];
            final Support right = typedSupports[1];
            holder.getTextView(R.id.view_pk_left_text).setText(left.getDesc());
            holder.getTextView(R.id.view_pk_left_btn).setText(left.getBtnText());
            holder.getTextView(R.id.view_pk_left_count).setText(left.getCount() + left.getCountSuffix());
            holder.getTextView(R.id.view_pk_right_text).setText(right.getDesc());
            holder.getTextView(R.id.view_pk_right_btn).setText(right.getBtnText());
            holder.getTextView(R.id.view_pk_right_count).setText(right.getCount() + right.getCountSuffix());

            // The bar width is the screen width less 41dp, split in proportion to the two counts.
            // For example, with 1000px and counts 3 and 1, the left side gets 1000*3/4 = 750px and
            // the right side gets 250px.
            int totalWidth = WApplication.requestScreenWidth() - Utils.dip2px(41);
            int weightSum = left.getCount() + right.getCount();
            // If both counts are 0, the divisor becomes 1 so the division cannot throw. The left
            // width then comes out as 0 and is raised by the 60dp floor below.
            if (weightSum == 0) {
                weightSum = 1;
            }
            int leftWidth = totalWidth * left.getCount() / weightSum;
            // Each side is kept at least 60dp wide so a count of zero still leaves a visible bar.
            // For example, with counts 1 and 99 the left share is clamped up to 60dp, and the
            // right side takes the rest.
            if (leftWidth < Utils.dip2px(60)) {
                leftWidth = Utils.dip2px(60);
            } else if (leftWidth > totalWidth - Utils.dip2px(60)) {
                leftWidth = totalWidth - Utils.dip2px(60);
            }
            // The right side always takes whatever is left, so the two widths add up to totalWidth
            // exactly.
            int rightWidth = totalWidth - leftWidth;

            holder.getTextView(R.id.view_pk_left_count).getLayoutParams().width = leftWidth;
            holder.getTextView(R.id.view_pk_right_count).getLayoutParams().width = rightWidth;
            holder.getTextView(R.id.view_pk_left_btn).setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    // Once a side's supported count reaches its limit, a click only shows the
                    // limit alert.
                    if (left.getSupportedCount() >= left.getSupportCountToplimit()) {
                        UIManager.showSystemToast(itemModel.getSupportLimitAlert());
                        return;
                    }
                    String content = left.getContent();
                    // When a side has no content, the click does nothing.
                    if (!TextUtils.isEmpty(content)) {
                        DraftWeibo draft = new DraftWeibo();
                        draft.setText(content);
                        Intent intent = new Intent(context, SeaComposeActivity.class);
                        intent.putExtra("draft", draft);
                        // An empty object id is sent when there are no common params.
                        intent.putExtra("WEIBO_PK", itemModel.getCommonParams() == null ? "" : itemModel.getCommonParams().getObjectId());
                        // The vote type falls back to "left" when there are no support params. The
                        // right side falls back to "right" in the same way.
                        intent.putExtra("WEIBO_PK_SUPPORT", left.getSupportParams() == null ? "left" : left.getSupportParams().getVoteType());
                        context.startActivity(intent);
                    }
                }
            });
            holder.getTextView(R.id.view_pk_right_btn).setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    if (right.getSupportedCount() >= right.getSupportCountToplimit()) {
                        UIManager.showSystemToast(itemModel.getSupportLimitAlert());
                        return;
                    }
                    String content = right.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        DraftWeibo draft = new DraftWeibo();
                        draft.setText(content);
                        Intent intent = new Intent(context, SeaComposeActivity.class);
                        intent.putExtra("draft", draft);
                        intent.putExtra("WEIBO_PK", itemModel.getCommonParams() == null ? "" : itemModel.getCommonParams().getObjectId());
                        intent.putExtra("WEIBO_PK_SUPPORT", right.getSupportParams() == null ? "right" : right.getSupportParams().getVoteType());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public static void buildHeadTitle(Status status, ViewHolder holder, Boolean enableShowTile) {
        // Both header views are hidden first so that a recycled holder does not keep the previous
        // status's header. They are shown again below only if a header value is found.
        holder.getTextView(R.id.item_timeline_top_tips).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_top_sp).setVisibility(View.GONE);
        // This variable holds a resolved color value, not a resource id. It is passed directly to
        // setTextColor.
        int resId = Res.getColor(R.color.w_quarternary_time);
        Drawable drawableLeft = null;
        String headValue = null;
        // Header priority runs from first to last: complaint text, pinned, friends only, only me,
        // fans only, and then a title for non-ad statuses. Only the first match is shown.
        if (status.complaint != null && status.complaint.get("showcontent") != null) {
            headValue = (String) status.complaint.get("showcontent");
        } else if (status.isTop()) {
            headValue = Res.getString(R.string.top_weibo);
            resId = Res.getColor(R.color.brand_yellow1);
            drawableLeft = Res.getDrawable(R.drawable.ic_tips_top);
        } else if (status.isVisibleToFriend()) {
            headValue = Res.getString(R.string.bilateral_weibo);
            drawableLeft = Res.getDrawable(R.drawable.ic_tips_haoyouquan);
            drawableLeft.setColorFilter(Res.getColor(R.color.w_quarternary_time),
                    PorterDuff.Mode.SRC_ATOP);
            resId = Res.getColor(R.color.w_quarternary_time);
        } else if (status.isVisibleOnlyMe()) {
            headValue = Res.getString(R.string.myself_weibo);
            drawableLeft = Res.getDrawable(R.drawable.ic_tips_onlyme);
            drawableLeft.setColorFilter(Res.getColor(R.color.w_quarternary_time),
                    PorterDuff.Mode.SRC_ATOP);
            resId = Res.getColor(R.color.w_quarternary_time);
        } else if (status.isVisibleToFens()) {
            headValue = Res.getString(R.string.myself_fens);
            drawableLeft = Res.getDrawable(R.drawable.ic_tips_fans);
            drawableLeft.setColorFilter(Res.getColor(R.color.w_quarternary_time),
                    PorterDuff.Mode.SRC_ATOP);
            resId = Res.getColor(R.color.w_quarternary_time);
        } else if (!status.isUVEAd) {
            // Titles that contain any of these words are not shown as a header. A missing or empty
            // title also leaves the header hidden.
            if (enableShowTile && status.getTitle() != null && !TextUtils.isEmpty(status.getTitle())
                    && !status.getTitle().contains("公开")
                    && !status.getTitle().contains("Public")
                    && !status.getTitle().contains("public")
                    && !status.getTitle().contains("广告")) {
                headValue = status.getTitle();
                StructsItem item = status.getStructsItem();
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    resId = Res.getColor(R.color.link_blue1);
                    drawableLeft = Res.getDrawable(R.drawable.ic_filter_group);
                } else {
                    resId = Res.getColor(R.color.w_quarternary_time);
                }
            }
        }
        if (headValue != null) {
            holder.getTextView(R.id.item_timeline_top_tips).setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_top_sp).setVisibility(View.VISIBLE);

            holder.getTextView(R.id.item_timeline_top_tips).setText(headValue);
            holder.getTextView(R.id.item_timeline_top_tips).setTextColor(resId);
            // The drawable goes on the start side and may be null, which clears any icon left from
            // a previous bind.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.getTextView(R.id.item_timeline_top_tips), drawableLeft, null,
                    null, null);

            final StructsItem structsItem = status.getStructsItem();
            // The header links to the group list only when a named StructsItem is present.
            if (structsItem != null && !TextUtils.isEmpty(structsItem.getName())) {
                holder.getTextView(R.id.item_timeline_top_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WApplication.cContext, CardListByTypeActivity.class);
                        intent.putExtra("topic_name", WApplication.cContext.getString(R.string.group_weibo));
                        intent.putExtra("StructsItem", structsItem);
                        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                    }
                });
            }
        } else {
            holder.getTextView(R.id.item_timeline_top_tips).setVisibility(View.GONE);
            holder.get(R.id.item_timeline_top_sp).setVisibility(View.GONE);
        }
    }
}
