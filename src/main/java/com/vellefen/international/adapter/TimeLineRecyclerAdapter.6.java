package com.vellefen.international.adapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.flux.action.StatusDetailAction;
import com.vellefen.international.flux.action.TimelineAction;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.ItemModel;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.ui.indexv2.IndexV2Action;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.VellefenVideoBundle;

import de.greenrobot.event.EventBus;

/**
 * Adapter for timeline statuses. The integer view type selects the layout in OnCreateViewHolder
 * and the binding in getView, so a new type needs a matching case in both switches.
 */
public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    /**
     * When true, each bind recolours the separator, hides it at disableSpPositon and shows it at
     * every other position.
     */
    private boolean disableFirstSp = false;
    private int disableSpPositon = 0;
    private boolean enableShowTile = false;
    private boolean enableSourceAnim = true;
    /**
     * The concrete action type decides the behaviour: StatusDetailAction changes how text and
     * translation are built, and only TimelineAction or IndexV2Action make the load-more button do
     * anything.
     */
    private final AbsTimelineAction action;
    private String openTab = "";
    private boolean editMode;
    /**
     * One bundle is shared by every video row of this adapter, so flags written on it during a
     * bind carry over to later binds.
     */
    private final VellefenVideoBundle vellefenVideoBundle;
    /**
     * Read when a view is created as well as when it is bound. Rows created before a change keep
     * their old layout after recycling.
     */
    private boolean enableVideoCard = false;
    private boolean enableSoundDisplay = false;


    /**
     * Any type not listed, including 0, falls back to the plain text layout instead of failing.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup container, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_timeline_repost_simple, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_timeline_image, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_timeline_repost_image, container, false);
                break;
            case 4:
                // mMultiImageV2 is read only here, when the view is created. Recycled rows keep
                // whichever layout was current at that moment.
                view = inflater.inflate(WApplication.mMultiImageV2 ? R.layout.item_timeline_muti_image_v2 : R.layout.item_timeline_muti_image, container, false);
                break;
            case 5:
                view = inflater.inflate(WApplication.mMultiImageV2 ? R.layout.item_timeline_repost_muti_image_v2 : R.layout.item_timeline_repost_muti_image, container, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_timeline_recommend_user, container, false);
                break;
            case 7:
                // With the video card on, types 7 and 8 share one layout. getView then takes the
                // simplified video branch for both.
                view = enableVideoCard
                        ? inflater.inflate(R.layout.item_timeline_video_for_discovery, container, false)
                        : inflater.inflate(R.layout.item_timeline_video, container, false);
                break;
            case 8:
                view = enableVideoCard
                        ? inflater.inflate(R.layout.item_timeline_video_for_discovery, container, false)
                        : inflater.inflate(R.layout.item_timeline_repost_video, container, false);
                break;
            case 9:
                view = inflater.inflate(R.layout.item_timeline_article, container, false);
                break;
            case 10:
                view = inflater.inflate(R.layout.item_timeline_repost_article, container, false);
                break;
            case 11:
                view = inflater.inflate(R.layout.item_timeline_topic, container, false);
                break;
            case 12:
                view = inflater.inflate(R.layout.item_timeline_repost_topic, container, false);
                break;
            case 13:
                view = inflater.inflate(R.layout.item_timeline_webother, container, false);
                break;
            case 14:
                view = inflater.inflate(R.layout.item_timeline_repost_webother, container, false);
                break;
            case 15:
                view = inflater.inflate(R.layout.timeline_loadmore_button, container, false);
                break;
            case 21:
                view = inflater.inflate(R.layout.item_timeline_unlogin_more, container, false);
                break;
            case 23:
                view = inflater.inflate(R.layout.item_timeline_adcard, container, false);
                break;
            case 24:
                view = inflater.inflate(R.layout.item_timeline_vote, container, false);
                break;
            case 25:
                view = inflater.inflate(R.layout.item_timeline_repost_vote, container, false);
                break;
            case 26:
                view = inflater.inflate(R.layout.item_timeline_qun_weibo_header, container, false);
                break;
            case 100:
                view = inflater.inflate(R.layout.timeline_pk, container, false);
                break;
            case 0:
            default:
                view = inflater.inflate(R.layout.item_timeline_simple, container, false);
                break;
        }
        // Every bind goes through getView. The status is tagged on the item view first, so code
        // that holds only the view can reach the bound status.
        return new BaseViewHolder<Status>(view) {
            @Override
            public void setData(Status data, int position) {
                super.setData(data, position);
                itemView.setTag(R.id.tag_uve_status, data);
                TimeLineRecyclerAdapter.this.getView(position, itemView);
            }
        };
    }

    /**
     * Binds one row. A fresh ViewHolder wrapper is built on every call, and the copy stored under
     * tag_common is replaced at the end.
     */
    public View getView(final int position, final View convertView) {
        Status status = getItem(position);
        int viewType = getViewType(position);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.openTab = openTab;
        StatusViewHolder.collectExposureData(status, viewType, enableVideoCard, openTab);
        // Visibility is set both ways because a recycled separator may still be hidden from
        // another position.
        if (disableFirstSp && viewHolder.get(R.id.item_timeline_sp) != null) {
            viewHolder.get(R.id.item_timeline_sp).setBackgroundColor(Res.getColor(R.color.w_page_bg));
            viewHolder.get(R.id.item_timeline_sp).setVisibility(position == disableSpPositon ? View.GONE : View.VISIBLE);
        }
        // Per-type suffix for the spoken description. It stays empty for types that set none.
        String contentDescription = "";

        switch (viewType) {
            case 0:
                //纯文本微博，无视操作
                break;
            case 11:
                buildTopic(status, viewHolder);
                contentDescription = "话题";
                break;
            case 12:
                buildTopic(status, viewHolder);
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                // Repost types describe the reposted status. If that status or its user is null,
                // the description gets no repost text and no type suffix.
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        // The long text wins only if the flag is set, the long text exists and its
                        // decoded form is non-empty. Otherwise the short decoded text is kept.
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + " 话题";
                    }
                }
                break;
            case 6:
                buildRecommendUser(status, viewHolder);
                break;
            case 2:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_image_layout).setVisibility(View.GONE);
                } else {
                    buildSingleImage(status, viewHolder, Utils.dimen2px(R.dimen.timeline_image_padding));
                }
                contentDescription = "一张图片";
                break;
            case 13:
                buildWebOther(status, viewHolder);
                contentDescription = "有外站文章";
                break;
            case 14:
                buildWebOther(status, viewHolder);
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + " 外站文章";
                    }
                }
                break;
            case 3:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_image_layout).setVisibility(View.GONE);
                } else {
                    buildSingleImage(status.getRetweeted_status(), viewHolder, Utils.dimen2px(R.dimen.timeline_image_padding));
                }
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + "一张图片";
                    }
                }
                break;
            case 1:
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text;
                    }
                }
                break;
            case 100:
                // The PK row is built only when both wrapper and entry exist. The entry must be an
                // ItemModel, or the cast throws.
                if (status.multiEntryWrapper != null && status.multiEntryWrapper.getEntry() != null) {
                    buildPk((ItemModel)status.multiEntryWrapper.getEntry(), viewHolder);
                }
                break;
            case 9:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_article_parent).setVisibility(View.GONE);
                } else {
                    buildArticle(status, viewHolder, status.getUser());
                }
                contentDescription = "头条文章";
                break;
            case 23:
                buildUVEPicAd(status, viewHolder);
                break;
            case 10:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_article_parent).setVisibility(View.GONE);
                } else {
                    buildArticle(status, viewHolder, status.getRetweeted_status().getUser());
                }
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + " 头条文章";
                    }
                }
                break;
            case 4:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_recycler).setVisibility(View.GONE);
                } else {
                    buildMutiImageStatus(status, viewHolder, Utils.dimen2px(R.dimen.timeline_image_padding));
                }
                contentDescription = status.getThePic_urls().size() + "张图片";
                break;
            case 5:
                if (WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
                    viewHolder.get(R.id.item_timeline_recycler).setVisibility(View.GONE);
                } else {
                    buildMutiImageStatus(status.getRetweeted_status(), viewHolder, Utils.dimen2px(R.dimen.timeline_image_padding));
                }
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                int num = status.getThePic_urls().size();
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + num + "张图片";
                    }
                }

                break;
            case 7:
                if (enableVideoCard) {
                    vellefenVideoBundle.setAllowHideVideo(false);
                }
                vellefenVideoBundle.setEnableSoundDisplay(enableSoundDisplay);
                buildVideo(status, status.getPage_info(), viewHolder, openTab, vellefenVideoBundle);
                if (!enableVideoCard) {
                    contentDescription = "一条视频";
                }
                break;
            case 24:  //投票
                buildVote(status, viewHolder, false);
                break;
            case 8:
                // The outer status's page info is copied onto the reposted status before the
                // repost section is built. buildRepostStatus then sees the video info, so this
                // must stay before it. This changes the model object itself.
                if (status.getRetweeted_status() != null) {
                    status.getRetweeted_status().setPage_info(status.getPage_info());
                }
                if (enableVideoCard) {
                    vellefenVideoBundle.setAllowHideVideo(false);
                }
                vellefenVideoBundle.setEnableSoundDisplay(enableSoundDisplay);
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                buildVideo(status, status.getPage_info(), viewHolder, openTab, vellefenVideoBundle);
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        String text = status.getRetweeted_status().decTextSapnned.toString();
                        if (status.getRetweeted_status().isLongText() && status.getRetweeted_status().getLongText() != null) {
                            String longText = status.getRetweeted_status().decLongTextSapnned.toString();
                            if (!TextUtils.isEmpty(longText)) {
                                text = longText;
                            }
                        }
                        contentDescription = "转发自 " + user.getName() + " 发布的微博 " + text + " 一条视频";
                    }
                }
                break;
            case 25:  //转发微博-投票
                // Same copy as for reposted video, done before the vote and repost sections read
                // the reposted status.
                if (status.getRetweeted_status() != null) {
                    status.getRetweeted_status().setPage_info(status.getPage_info());
                }
                buildVote(status, viewHolder, false);
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                break;
            case 15:
                // Reset on each bind, since a recycled row may still be showing the progress
                // spinner from an earlier tap.
                viewHolder.get(R.id.loadmore_button).setVisibility(View.VISIBLE);
                viewHolder.get(R.id.progress).setVisibility(View.GONE);
                viewHolder.get(R.id.loadmore_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For any other action type the tap does nothing and the button stays
                        // visible.
                        if (action instanceof TimelineAction || action instanceof IndexV2Action) {
                            EventBus.getDefault().post(new Events.reverseLoadMore());
                            //加载时
                            viewHolder.get(R.id.loadmore_button).setVisibility(View.GONE);
                            viewHolder.get(R.id.progress).setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case 26:
                buildQunWeiboHeader(status, viewHolder);
                break;
            case 21:
                // The whole not-logged-in row opens the login screen. SingleOnClickListener is
                // used to guard the tap.
                viewHolder.parent.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        ActivityUtils.gotoLogin(TimeLineRecyclerAdapter.this.getContext(), null, null, "");
                    }
                });
                break;
            default:
                break;
        }
        // Recommended users, load-more, login prompt, PK and group header rows have no status
        // header, toolbar or ad. Only the shared accessibility description below applies to them.
        if (viewType != 6
                && viewType != 15
                && viewType != 21
                && viewType != 100
                && viewType != 26) {
            // The video card uses a reduced set of parts: no head title, translation, head menu,
            // edit mode, sending state or ad.
            if (enableVideoCard && (viewType == 7 || viewType == 8)) {
                buildSimpleVideoStatus(status, viewHolder, action);
                buildAvatar(status, viewHolder);
                KotlinUtilKt.buildToolbar(status, viewHolder, enableVideoCard, false);
                setConvertViewEvent(convertView, status, viewHolder, viewType, editMode, enableVideoCard);
            } else {
                buildHeadTitle(status, viewHolder, enableShowTile);
                buildSimpleStatus(status, viewHolder, action instanceof StatusDetailAction, openTab, enableSourceAnim, editMode, false);
                buildTranslate(status, viewHolder, action instanceof StatusDetailAction, openTab);  //处理翻译
                buildHeadMore(status, viewHolder, action, openTab);
                buildAvatar(status, viewHolder);

                // Edit mode hands the toolbar area to buildEditMode. Otherwise the toolbar is made
                // visible again, because a recycled row may have come from edit mode.
                if (editMode) {
                    buildEditMode(status, viewHolder);
                } else {
                    viewHolder.get(R.id.item_timeline_toolbar).setVisibility(View.VISIBLE);
                    KotlinUtilKt.buildToolbar(status, viewHolder, enableVideoCard, false);
                }
                setConvertViewEvent(convertView, status, viewHolder, viewType, editMode, enableVideoCard);
                displayBySetting(status, viewHolder);

                // While sending, the head menu is hidden. The cancel link shows until the video
                // upload reports success.
                if (status.isSending()) {
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(View.GONE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setVisibility(status.isVideoSendOk() ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setOnClickListener(new NeedLoginClickListener() {
                        @Override
                        protected void click(View v) {
                            // Cancellation is posted as an event keyed by status id. The row
                            // itself is not changed here.
                            EventBus.getDefault().post(new Events.StatusSendingCancelEvent(status.getId(), false));
                        }
                    });
                } else {
                    // Both views are reset here because a recycled row may have been a sending
                    // row.
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(editMode ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setVisibility(View.GONE);
                }
                displayAd(status, viewHolder, viewType, true);
            }
        }
        // Stored so that later handlers can reuse the bound holder from the view.
        convertView.setTag(R.id.tag_common, viewHolder);
        final String time = Utils.getRelativeTimeForAccessibility(status.getCreated_at());
        String text_for_accessibility = status.decTextSapnned.toString();
        // The same long-text rule as for reposts, applied to the row's own status.
        if (status.isLongText() && status.getLongText() != null) {
            String longText = status.decLongTextSapnned.toString();
            if (!TextUtils.isEmpty(longText)) {
                text_for_accessibility = longText;
            }
        }

        // Spoken form: user name, comma and two spaces, text, type suffix, relative time, then
        // state. For example, user "A", text "hi" and type 2 give "A,  hi一张图片" followed by the
        // time and state. Every row type reaches this line, so every item needs a non-null user
        // and decoded text, even load-more and login rows.
        convertView.setContentDescription(new StringBuffer().append(status.getUser().getName()).append(",  ").append(text_for_accessibility).append(contentDescription).append(time).append(Utils.getStatusState(status)));
        return convertView;
    }
}
