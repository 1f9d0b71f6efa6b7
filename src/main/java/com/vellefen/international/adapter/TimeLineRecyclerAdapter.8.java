package com.vellefen.international.adapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.talrafen.ImageShowV2;
import com.talrafen.TimeLineImageBuild;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.PicCalculate;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.AssDialogAdapter;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.SharePopKotlin;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.PlayerTimelineImpl;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.ExpandIconView;
import com.vellefen.international.view.MultiView;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;

import de.greenrobot.event.EventBus;
import java.util.List;

/**
 * Timeline adapter for Status rows that also exposes a video bundle. Optional behaviour is set
 * through the chained enable/disable methods.
 */
public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    /**
     * Static, so it is shared by every adapter instance. The accessibility menu opens profiles and
     * image viewers with it.
     */
    private static Context context;
    private final VellefenVideoBundle vellefenVideoBundle;
    private final User placeHolder = new User();
    private boolean disableFirstSp = false;
    private int disableSpPositon = 0;
    private boolean enableShowTile = false;
    private boolean enableLastRead = false;
    private boolean enableSourceAnim = true;
    private String openTab = "";
    private boolean enableVideoCard = false;
    private boolean enableSoundDisplay = false;


    /**
     * Each bind sets a new layout manager and a new adapter over the status's recommended users.
     * Follow, delete and open-profile are wired per row.
     */
    @Deprecated
    private void buildRecommendUser(final Status status, final ViewHolder viewHolder) {
        List<User> recommendUsers = status.getRecommendUsers();
        RecyclerView recommendUserRecycler = (RecyclerView) viewHolder.get(R.id.item_timeline_recommend_user);
        recommendUserRecycler.setLayoutManager(new FixedLinearLayoutManager(recommendUserRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
        recommendUserRecycler.setAdapter(new MySimpleRecycleAdapter<User>(recommendUsers, R.layout.item_timeline_recommend) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                final User user = getItem(position);
                // Reference comparison, so only this adapter's own placeholder instance counts. A
                // User with the same content is still drawn. Placeholder rows keep their space but
                // show nothing until removeRecommendUser drops them.
                if (placeHolder == user) {
                    holder.get(R.id.item_tc_userlayout).setVisibility(View.INVISIBLE);
                    return;
                }
                holder.get(R.id.item_tc_userlayout).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_tc_user).setText(user.getScreen_name());
                holder.getTextView(R.id.item_tc_desc).setText(user.getDescription());
                final ImageView imageView = holder.getImageView(R.id.item_tc_user_avatar);
                ImageLoaderKt.with(imageView.getContext()).load(user.getAvatar())
                        .placeholderRes(R.drawable.w_avatar_default).transform(Transformation.RounderCorner).into(imageView);

                holder.get(R.id.item_tc_userlayout).setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
                    @Override
                    protected void click(View v) {
                        EventBus.getDefault().post(new Events.HomeTimelineOpenUserEvent(user));
                    }
                }.disabledAuth());

                final TextView followBtn = holder.getTextView(R.id.item_tc_follow);
                // The starting state alternates by row: even positions start selected ("Follow")
                // and odd positions start unselected ("Following").
                followBtn.setSelected(position % 2 == 0);
                updateFollowBtn(followBtn);
                followBtn.setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
                    @Override
                    protected EasyDialog.Builder dialogMessage(EasyDialog.Builder dialogBuilder) {
                        return dialogBuilder.content(R.string.unlogin_follow).positiveText(R.string.alert_dialog_login)
                                .negativeText(R.string.alert_dialog_unlogin);
                    }

                    @Override
                    protected void click(View v) {
                        // Flips only the button's selected state and label.
                        followBtn.setSelected(!followBtn.isSelected());
                        updateFollowBtn(followBtn);
                    }
                }.enableDialog());


                // Inside the listener, `this` is the listener, so the row adapter is captured here
                // for removeRecommendUser.
                final MySimpleRecycleAdapter<User> mAdapter = this;
                holder.getImageView(R.id.item_tc_delete).setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
                    @Override
                    protected void click(View v) {
                        removeRecommendUser(recommendUsers, user, mAdapter, v, status);
                    }
                });
            }


            private void updateFollowBtn(TextView followBtn) {
                if (followBtn.isSelected()) {
                    followBtn.setText("Follow");
                    followBtn.getBackground().clearColorFilter();
                } else {
                    followBtn.setText("Following");
                    // With a multiplier of 0, every pixel's RGB becomes the added colour. This
                    // paints the background a flat #F2F3F4 while alpha stays as it was.
                    followBtn.getBackground().setColorFilter(new LightingColorFilter(0, Color.parseColor("#F2F3F4")));
                }
            }

        });
    }

    /**
     * Removes a recommended user in two steps so the row can animate out. The user must be in the
     * list, since indexOf gives -1 otherwise and remove(-1) throws. An invisible placeholder is
     * appended first, so the list keeps its length until the delayed step.
     */
    private void removeRecommendUser(final List recommendUsers, User user, final MySimpleRecycleAdapter<User> mRecommendUserAdapter, View v, final Status status) {
        final int indexOf = recommendUsers.indexOf(user);
        recommendUsers.add(placeHolder);
        mRecommendUserAdapter.notifyItemRemoved(indexOf);
        // indexOf is an int, so this calls remove(int) and removes by position, not by object.
        recommendUsers.remove(indexOf);
        // After 400 ms the placeholder goes too. If nothing is left, the whole status is removed
        // from this timeline adapter.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                int indexOf = recommendUsers.indexOf(placeHolder);
                mRecommendUserAdapter.notifyItemRemoved(indexOf);
                recommendUsers.remove(indexOf);
                if (recommendUsers.size() == 0) {
                    remove(status);
                }
            }
        }, 400);
    }

    private void buildAvatar(final Status status, ViewHolder viewHolder) {
        final User user = status.getUser();
        if (user == null) {
            return;
        }

        KotlinUtilKt.buildAvatar(user, viewHolder, false, null);

        // The marker is touched only when last-read is enabled. Otherwise its visibility is left
        // as the layout has it.
        if (enableLastRead) {
            // A lastReadId of 0 means no position is recorded, so no row shows the marker.
            if ((WApplication.lastReadId != 0)
                    && (status.getId() == WApplication.lastReadId)) {
                viewHolder.get(R.id.item_timeline_last_read_text)
                        .setVisibility(View.VISIBLE);
                viewHolder.get(R.id.item_timeline_last_read_text).setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        EventBus.getDefault().post(new Events.HomeTimelineRefreshEvent());
                    }
                });
            } else {
                // Hidden explicitly so a recycled row does not keep the marker from another
                // status.
                viewHolder.get(R.id.item_timeline_last_read_text)
                        .setVisibility(View.GONE);
            }
        }
    }


    /**
     * Static so other layouts can reuse the header "more" button. Statuses without a user get no
     * button, and its visibility is not changed.
     */
    public static void buildHeadMore(final Status status, ViewHolder viewHolder, final TLMorePopupMenu.ITLMorePopupMenuCallback action, final String openTab) {
        if (status.getUser() == null) {
            return;
        }

        final ExpandIconView more = (ExpandIconView) viewHolder.get(R.id.item_timeline_head_more);
        more.setVisibility(View.VISIBLE);
        more.setColor(Res.getColor(R.color.w_quarternary_time));
        more.setOnClickListener(new NeedLoginClickListener("headerMore", status.getIdstr()) {

            @Override
            public void click(View v) {
                // Builds the log extension, e.g. base + "statusId:123|retweeted_status_Id:456|"
                // for a retweet, or without the second part otherwise.
                StringBuffer weiQianString = WlogAgent.getBaseExtString();
                weiQianString.append("statusId:");
                weiQianString.append(status.getIdstr());
                weiQianString.append("|");
                if (null != status.getRetweeted_status()) {
                    weiQianString.append("retweeted_status_Id:");
                    weiQianString.append(status.getRetweeted_status().getIdstr());
                    weiQianString.append("|");
                }
                WlogAgent.storeWLogForAct("5384", weiQianString.toString());

                // Toggled once on open and again on dismiss, so the icon returns to its closed
                // state however the menu closes.
                more.switchState();
                TLMorePopupMenu menu = new TLMorePopupMenu(more, status, action, openTab);
                menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        more.switchState();
                    }
                });
                menu.show();

            }
        }.enableDialog());

        KotlinUtilKt.TouchExplorationEnabled(more);
    }

    /**
     * Option setters return this so they can be chained after construction.
     */
    public TimeLineRecyclerAdapter enableShowTitle() {
        this.enableShowTile = true;
        return this;
    }

    public TimeLineRecyclerAdapter enableLastRead() {
        this.enableLastRead = true;
        return this;
    }

    public TimeLineRecyclerAdapter enableVideoCard() {
        this.enableVideoCard = true;
        return this;
    }

    public TimeLineRecyclerAdapter disableVideoSoundDisplay() {
        this.enableSoundDisplay = false;
        return this;
    }

    /**
     * Returns a boxed Boolean, autoboxed from the primitive field.
     */
    public Boolean isEnableVideoCard() {
        return this.enableVideoCard;
    }


    public void setSpDisablePosition(int position) {
        this.disableSpPositon = position;
    }

    public void disableFirstSpForTitle() {
        disableFirstSp = true;
    }

    public void disableSourceAnim() {
        enableSourceAnim = false;
    }

    public TimeLineRecyclerAdapter setOpenTab(String openTab) {
        this.openTab = openTab;
        return this;
    }

    @Override
    public VellefenVideoBundle getVellefenVideoBundle() {
        return vellefenVideoBundle;
    }

    /**
     * Always false.
     */
    private static boolean enableTranslate() {
        return false;
    }

    /*
    弹出无障碍的更多菜单
    无障碍弹窗，根据微博type来判断
     */
    public static void showAccessibilityMorePopupMenu(View convertView, final Status status, final ViewHolder viewHolder, int viewType, boolean enableVideoCard) {

        // Each item repeats a row action for accessibility users. The items offered depend on
        // viewType and status.
        new EasyDialog.Builder(convertView.getContext())
                .adapterSimple(AssDialogAdapter.getAccessibility(viewType, status), new EasyDialog.ListCallback<AssDialogAdapter.Data>() {

                    @Override
                    public void onItemClick(EasyDialog dialog, View view, int position, AssDialogAdapter.Data item) {
                        // Items without a type do nothing.
                        if(item.getType() == null){ return; }

                        switch (item.getType()){
                            case TEAM1:
                                if (AccountsStore.isUnlogin()) {
                                    ActivityUtils.gotoLogin(convertView.getContext(), null,null,"");
                                    return;
                                }
                                // The toast wording is chosen from the item title before the like
                                // is sent. A title containing "取消" means the action is an unlike.
                                if(item.getTitle().contains("取消")){
                                    AccessibilityHelper.showAccessibilityToast("取消点赞成功");
                                }else {
                                    AccessibilityHelper.showAccessibilityToast("点赞成功");
                                }

                                // Video-card layouts have their own like container, so its click
                                // handler is reused instead of the toolbar icons.
                                if(enableVideoCard){
                                    viewHolder.get(R.id.ll_like_container).performClick();
                                    return;
                                }
                                final ImageView likeIcon = viewHolder.getImageView(R.id.item_timeline_toolbar_1);
                                final TextView likeCountTextView = viewHolder.getTextView(R.id.item_timeline_toolbar_num1);
                                likeOrUnlike(status, likeIcon, likeCountTextView, viewHolder.openTab);
                                break;

                            case TEAM2:
                                if (AccountsStore.isUnlogin()) {
                                    ActivityUtils.gotoLogin(convertView.getContext(), null,null,"");
                                    return;
                                }
                                // Reposting is refused with a toast before the composer opens.
                                if (status.canNotBeReposted()) {
                                    UIManager.showSystemToast(R.string.SINA_20135);
                                    return;
                                }

                                Intent intent = new Intent(convertView.getContext(), SeaComposeActivity.class);
                                intent.putExtra("status", status.toJson());
                                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                                break;

                            case TEAM3:
                                if (AccountsStore.isUnlogin()) {
                                    ActivityUtils.gotoLogin(convertView.getContext(), null,null,"");
                                    return;
                                }
                                // is_comment is 1 when comments already exist and 2 when there are
                                // none, so the detail screen can open on the list or on writing.
                                if (status.getComments_count() > 0) {
                                    Intent commentIntent = new Intent(convertView.getContext(), SeaStatusDetailActivity.class);
                                    commentIntent.putExtra("status", status.toJson());
                                    commentIntent.putExtra("is_long_text", status.isLongText());
                                    commentIntent.putExtra("is_comment", 1);
                                    WIActions.startActivityWithAction(commentIntent, Constant.Transaction.PUSH_IN);
                                } else {
                                    Intent writeCommentIntent = new Intent(convertView.getContext(), SeaStatusDetailActivity.class);
                                    writeCommentIntent.putExtra("status", status.toJson());
                                    writeCommentIntent.putExtra("is_long_text", status.isLongText());
                                    writeCommentIntent.putExtra("is_comment", 2);
                                    WIActions.startActivityWithAction(writeCommentIntent, Constant.Transaction.PUSH_IN);
                                }
                                break;

                            // Sharing is the only action here that does not require login.
                            case TEAM4:
                                SharePopKotlin sharePopKotlin = new SharePopKotlin(convertView.getContext(), new SharePopKotlin.ShareStatus(status));
                                sharePopKotlin.show();
                                break;
                            case TEAM5:
                                // A user with id 0 and no screen name carries nothing to open, so
                                // no profile is opened.
                                if(status.getUser().id == 0 && status.getUser().screen_name == null){
                                    break;
                                }
                                // Uses the static context field, not the dialog view's context.
                                WIActions.openProfile(context, status.getUser());
                                break;
                            case TEAM6:
                                // Requires a retweeted status with a user; a null here throws.
                                if(status.getRetweeted_status().getUser().id == 0 && status.getRetweeted_status().getUser().screen_name == null){
                                    break;
                                }
                                WIActions.openProfile(context, status.getRetweeted_status().getUser());
                                break;
                            case TEAM7:
                                Intent contentIntent = new Intent(convertView.getContext(), SeaStatusDetailActivity.class);
                                // Opens the retweeted status, not the outer one, so it requires
                                // getRetweeted_status() to be non-null.
                                contentIntent.putExtra("status", status.getRetweeted_status().toJson());
                                contentIntent.putExtra("is_long_text", status.getRetweeted_status().isLongText());
                                WIActions.startActivityWithAction(contentIntent, Constant.Transaction.PUSH_IN);
                                break;
                            case TEAM8:
                                // viewType 2 shows the status's own single image and 3 the
                                // retweet's. 4 and 5 do the same for multi-image grids. Other view
                                // types do nothing.
                                switch (viewType){
                                    case 2:
                                    case 3:
                                        if(viewType == 2){
                                            ImageView imageView = viewHolder.getImageView(R.id.item_timeline_image_v2);
                                            int padding = Utils.dimen2px(R.dimen.timeline_image_padding);
                                            PicCalculate picCalculate = calculatePicInfoV2(status, padding, false);
                                            Utils.isGif(picCalculate.picUrl);
                                            String picUrl = picCalculate.picUrl;
                                            UIManager.getInstance().showImageWithCompat(imageView,
                                                    status, picUrl, 0, picCalculate.longPic, true);
                                        }else{
                                            ImageView imageView = viewHolder.getImageView(R.id.item_timeline_image_v2);
                                            int padding = Utils.dimen2px(R.dimen.timeline_image_padding);
                                            PicCalculate picCalculate = calculatePicInfoV2(status.getRetweeted_status(), padding, false);
                                            Utils.isGif(picCalculate.picUrl);
                                            String picUrl = picCalculate.picUrl;
                                            UIManager.getInstance().showImageWithCompat(imageView,
                                                    status.getRetweeted_status(), picUrl, 0, picCalculate.longPic, true);
                                        }
                                        break;

                                    case 4:
                                    case 5:
                                        MultiView multiView = (MultiView) viewHolder.get(R.id.item_timeline_recycler);
                                        // Grids open at the first image.
                                        Status t = viewType == 4 ? status : status.getRetweeted_status();
                                        ImageShowV2.wrap(new TimeLineImageBuild(t, false, null))
                                                .bindViewGroup(multiView)
                                                .setCurrentIndex(0)
                                                .show(context);
                                        return;
                                }
                                break;
                            case TEAM9:
                                // Only view types 7 and 8 hold a player; other types ignore this
                                // item.
                                switch (viewType){
                                    case 7:
                                    case 8:
                                        PlayerTimelineImpl playerTimeline = (PlayerTimelineImpl)viewHolder.get(R.id.item_timeline_video);
                                        playerTimeline.playVideo();
                                        break;
                                }
                                break;
                            case TEAM10:
                                // These three switches do not overlap. Each clicks the root view
                                // of one card kind: 9/10 article, 11/12 super topic, 13/14 common
                                // struct. The card's own click handler then does the work.
                                switch (viewType){
                                    case 9:
                                    case 10:
                                        View openLongText = viewHolder.get(R.id.item_timeline_article_parent);
                                        openLongText.performClick();
                                        break;
                                }
                                switch (viewType){
                                    case 11:
                                    case 12:
                                        RelativeLayout openSuperTopic = (RelativeLayout) viewHolder.get(R.id.super_topic_root_layout);
                                        openSuperTopic.performClick();
                                        break;
                                }
                                switch (viewType){
                                    case 13:
                                    case 14:
                                        RelativeLayout openCommonStruct = (RelativeLayout) viewHolder.get(R.id.common_struct_root_layout);
                                        openCommonStruct.performClick();
                                        break;
                                }
                                break;

                            case TEAM11:
                                // Only this item dismisses the dialog in the code here.
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
        // Announced after show() so accessibility users hear that the menu is open.
        AccessibilityHelper.showAccessibilityToast("功能菜单已弹出");
    }


}
