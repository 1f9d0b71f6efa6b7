/*
 * Shows reposts of a status as rows with avatar, verification badge, name, spanned text and a time
 * and repost-count line, and opens a bottom-sheet menu on tap or long press. OnCreateViewHolder
 * inflates each row, and its holder's setData forwards to onBindViewHolder, which reads the Status
 * from the adapter by position rather than from the passed data. The menu callback maps the tapped
 * option index to viewing detail, reposting, commenting, copying text or reporting, each fetching
 * the Status again by the row position captured when the row was bound. Avatars carry their User
 * as a view tag so one shared listener can open the right profile.
 */
package com.vellefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.tags.StatusViewTag;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.utility.font.FontOverride;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.RecyclerViewHolder;

public class HotRepostStatusAdapter extends RecyclerArrayAdapter<Status> {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater cInflater;

    public HotRepostStatusAdapter(Context context) {
        super(context);
        cInflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = cInflater.inflate(R.layout.item_detail_repost, parent, false);
        // The data argument is not used; binding goes through position, so the same getItem lookup
        // serves both the row and the menu actions.
        return new BaseViewHolder<Status>(convertView) {
            @Override
            public void setData(Status data, int position) {
                // A new RecyclerViewHolder wraps the same item view on every bind, and all view
                // lookups go through it rather than through the BaseViewHolder.
                RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
                onBindViewHolder(convertView, holder, position);
            }
        };
    }

    public void onBindViewHolder(final View convertView, final RecyclerViewHolder viewHolder, final int position) {
        Status status = getItem(position);

        // The avatar, badge and name are written only when the status has a user.
        final User user = status.getUser();
        if (user != null) {
            ImageLoaderKt.with(convertView.getContext()).load(user.getAvatar())
                    .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                    .transform(Transformation.RounderCorner)
                    .tag(Constant.scrollTag)
                    .into(viewHolder.getImageView(R.id.detail_item_avatar));
            // cItemAvatarClickListener reads this User tag to decide which profile to open.
            viewHolder.getImageView(R.id.detail_item_avatar).setTag(R.id.tag_common, user);

            final ImageView ivVerified = (ImageView) viewHolder.get(R.id.detail_item_v);
            // Badge choice: a verified user with type 1 to 7 gets the organization badge and any
            // other type, for example 0 or 10, the celebrity one; an unverified user gets the
            // daren badge only for type 220, otherwise the badge is cleared.
            if (user.isVerified()) {
                if (user.getVerified_type() > 0 && user.getVerified_type() <= 7) {
                    ivVerified.setImageResource(R.drawable.user_verified_organization);
                } else {
                    ivVerified.setImageResource(R.drawable.user_verified_celebrity);
                }
            } else {
                if (user.getVerified_type() == 220) {
                    ivVerified.setImageResource(R.drawable.user_verified_daren);
                } else {
                    ivVerified.setImageDrawable(null);
                }
            }

            viewHolder.getTextView(R.id.detail_item_screenname).setText(user.getRemarkName());
            Utils.setTextSize(viewHolder.getTextView(R.id.detail_item_screenname), 14);
        }

        // The tag pairs the status with its row position on the content view, under the same tag
        // key the avatar uses for its User.
        StatusViewTag tag = new StatusViewTag(status, position);
        CustomTextView detailItemContent = (CustomTextView) viewHolder.get(R.id.detail_item_content);
        detailItemContent.unChageTextSize(15);
        detailItemContent.setTag(R.id.tag_common, tag);
        detailItemContent.setText(status.decTextSapnned);
        // Without a movement method the clickable spans in the spanned text would not receive
        // touches.
        detailItemContent.setMovementMethod(LinkMovementClickMethod.getInstance());

        String createTime = status.getRelativeTime();
        // Joins the relative time, four spaces, the repost label and the repost count into one
        // line, so a count of 12 ends the text with 12.
        viewHolder.getTextView(R.id.detail_item_createtime).setText(createTime + "    " + Res.getString(R.string.repost_s) + status.getReposts_count());
        Utils.setTextSize(viewHolder.getTextView(R.id.detail_item_createtime), 12);

        viewHolder.get(R.id.detail_item_avatar).setOnClickListener(cItemAvatarClickListener);

        // Both listeners are replaced on each bind so the captured position matches the row now
        // shown; tap and long press open the same menu, and returning true keeps a long press from
        // also firing a click.
        if (convertView != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOptions(position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openOptions(position);
                    return true;
                }
            });
        }
        // In this adapter the separator is always shown and the action label always hidden.
        viewHolder.get(R.id.item_sp).setVisibility(View.VISIBLE);
        viewHolder.getTextView(R.id.hot_repost_Status_action).setVisibility(View.GONE);
    }

    /**
     * One instance serves every avatar: it reads the User from the tapped view's tag and opens the
     * profile only when that id differs from the current account's, so tapping one's own avatar
     * does nothing.
     */
    private View.OnClickListener cItemAvatarClickListener = new SingleOnClickListener() {
        @Override
        public void click(View v) {
            User user = (User) v.getTag(R.id.tag_common);
            if (user != null && user.getId() != AccountsStore.getCurUser().getId()) {
                WIActions.openProfile(v.getContext(), user);
            }
        }
    };

    /**
     * itemPosition is the row index captured at bind time; each option fetches the Status from it
     * only when chosen.
     */
    private void openOptions(final int itemPosition) {

        // Half the screen width; the check below returns without showing anything when there is no
        // top activity to host the dialog.
        int dialogWidth = WApplication.requestScreenWidth() / 2;
        if (UIManager.getInstance().theTopActivity() == null) {
            return;
        }
        new EasyDialog.Builder<>(UIManager.getInstance().theTopActivity())
                .items(WApplication.cContext.getResources().getStringArray(R.array.hot_repost_options))
                .bottomSheetMode()
                .itemsCallback(new EasyDialog.ListCallback() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View view, int position, Object object) {
                        // Indices follow the order of the hot_repost_options string array, so
                        // reordering that array changes which action each entry runs.
                        switch (position) {
                            case 0:// 查看微博
                                showWeiboDetail(itemPosition);
                                break;
                            case 1:// 转发微博
                                // 获取转发的微博
                                Status repostStatus = getItem(itemPosition);

                                UmengAgent.onEvent(view.getContext(), "click_timeline_action", "repost");
                                Intent intent = new Intent(view.getContext(), SeaComposeActivity.class);
                                // For a repost the composer receives the status as JSON under
                                // "status", whereas the comment case below passes a DraftComment
                                // under "draft" together with type "comment".
                                intent.putExtra("status", repostStatus.toJson());
                                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                                break;
                            case 2:// 评论微博
                                Status replayStatus = getItem(itemPosition);

                                DraftComment draftComment = new DraftComment();

                                draftComment.setStatus(replayStatus);
                                Intent replayIntent = new Intent(view.getContext(), SeaComposeActivity.class);
                                replayIntent.putExtra("type", "comment");
                                replayIntent.putExtra("draft", draftComment);
                                WIActions.startActivityWithAction(replayIntent, Constant.Transaction.PRESENT_UP);
                                break;
                            case 3: // 复制文字
                                copyWeiboContent(itemPosition);
                                break;
                            case 4:
                                // The report call is skipped when no Status exists at the captured
                                // position.
                                Status status = getItem(itemPosition);
                                if (status != null) {
                                    ActivityUtils.report(view.getContext(), status.getId(), 1);
                                }
                                break;
                        }
                    }
                })
                .itemsHeight(Utils.dip2px(50))
                .dialogWidth(dialogWidth)
                .itemsTextSize(16)
                .typeface(FontOverride.fontToSet)
                .showListener(new OnSkinDialogShowListener())
                .show();

    }

    /**
     * Opens the detail screen from the application context, passing the status as JSON and its row
     * index under "status_position", and starts it for a result.
     */
    private void showWeiboDetail(int position) {
        Status status = getItem(position);
        if (status != null) {
            Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class);
            intent.putExtra("status", status.toJson());
            intent.putExtra("status_position", position);
            WIActions.startActivityForResult(intent, 10006, Constant.Transaction.PUSH_IN);
        }
    }

    /**
     * Copies the plain text from getText, not the spanned form shown in the row.
     */
    private void copyWeiboContent(final int position) {
        ActivityUtils.copyToClipboard(getItem(position).getText());
    }

}
