package com.vellefen.international.adapter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.data.VideoInfo;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.MediaInfo;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.PicType;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.StoryVideo;
import com.vellefen.international.model.sina.SubPageInfo;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.util.UVEAd;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.KotlinExtendKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.AbsPlayerListener;
import com.vellefen.international.video.IPlayer;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.VoteLayout;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {
    private boolean disableFollow = true;
    private boolean disableFirstSp = false;
    private boolean isToProfile = true;
    private boolean enableEventOnFollow;
    private boolean disableDelete = false;
    private boolean editMode;
    private String openTab = "";

    public TimeLineRecyclerAdapter disableToProfile() {
        isToProfile = false;
        return this;
    }

    public TimeLineRecyclerAdapter disableFollow() {
        disableFollow = true;
        return this;
    }

    public TimeLineRecyclerAdapter disableDelete() {
        disableDelete = true;
        return this;
    }

    public TimeLineRecyclerAdapter disableFirstSp() {
        disableFirstSp = true;
        return this;
    }

    public TimeLineRecyclerAdapter enableEventOnFollow() {
        enableEventOnFollow = true;
        return this;
    }

    public void enableEditMode() {
        editMode = true;
    }

    @Override
    public int getViewType(int position) {
        final Status status = getItem(position);
        return status.getViewType();
    }


    @Override
    public boolean interruptBindViewHolder(BaseViewHolder holder1, List<Object> payloads) {
        if (payloads.size() > 0) {
            // Adapter positions count header views, so the header count is subtracted to get the
            // item index; with 2 headers, adapter position 5 maps to item 3.
            int position = holder1.getAdapterPosition() - getHeaderCount();
            Status status = getItem(position);
            // Wraps the existing itemView in a new ViewHolder, so openTab has to be copied onto it
            // before any handler reads it.
            ViewHolder holder = new ViewHolder(holder1.itemView);
            holder.openTab = openTab;
            for (Object o : payloads) {
                if (o instanceof Bundle) {
                    Bundle bundle = (Bundle) o;
                    boolean text = bundle.getBoolean("BOOL_STATUS_TEXT");
                    if (text) {
                        holder.getTextView(R.id.item_timeline_status).setText(status.decTextSapnned);
                    }
                    boolean pic = bundle.getBoolean("BOOL_STATUS_PIC");
                    if (pic) {
                        // Multi-picture layout is checked before single-picture, and a status
                        // matching neither keeps its current images.
                        if (status.isMulPicShow()) {
                            buildMutiImageStatus(status, holder, Utils.dimen2px(R.dimen.timeline_image_padding));
                        } else if (status.isSinglePicShow()) {
                            buildSingleImage(status, holder, Utils.dimen2px(R.dimen.timeline_image_padding));
                        }
                    }
                    boolean vote = bundle.getBoolean("BOOL_STATUS_VOTE");
                    if (vote) {
                        VoteLayout voteLayout = (VoteLayout) holder.get(R.id.vote_layout);
                        voteLayout.setStatus(status);
                        // The vote refresh requires page_info, its birthCardInfo and the vote
                        // object to be non-null.
                        voteLayout.reSetData(status.getPage_info().birthCardInfo.getVoteObject().getVote_list());
                        TextView vote_title = holder.getTextView(R.id.vote_title);
                        TextView vote_username = holder.getTextView(R.id.vote_username);
                        vote_username.setText("@" + status.getPage_info().birthCardInfo.getVoteObject().getUser_nick());
                        vote_username.setTextColor(Res.getColor(R.color.link_blue1));
                        TextView voteTime = holder.getTextView(R.id.vote_time);
                        vote_title.setText(status.getPage_info().getPage_title());
                        // A vote state of 0 is shown as finished. Any other state shows the time
                        // left.
                        if (status.getPage_info().birthCardInfo.getVoteObject().getState() == 0) {
                            // part_info must be a decimal number string, because Long.parseLong
                            // throws NumberFormatException on null or non-numeric text.
                            voteTime.setText(Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info())) + Res.getString(R.string.participants) + Res.getString(R.string.vote_finish));

                        } else {
                            // seconds left until the vote expires
                            long sec = status.getPage_info().birthCardInfo.getVoteObject().getExpire_date() - System.currentTimeMillis() / 1000;
                            voteTime.setText(Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info())) + Res.getString(R.string.participants) + Res.getString(R.string.has) + Utils.transferTimeToStr(sec) + Res.getString(R.string.left));
                        }
                    }
                }
            }
        }
        // Always returns true, whether the payload list was empty or any flag was handled.
        return true;
    }
    /**
     * Fills the player from a VideoInfo. With a null video the player is still set up with an
     * empty bundle before it is hidden, so a reused row does not keep the previous status's video
     * data.
     */
    public static void CommonBuildVideo(
            Status status,
            VideoInfo video,
            String openTab,
            final VellefenVideoBundle timelinePlayBundle,
            final IPlayer timelinePlayer) {

        if (video == null) {
            LogUtil.d("未触发渲染");
            timelinePlayer.setUp(Bundle.EMPTY, status);
            timelinePlayer.setVisibility(View.GONE);
            return;
        }
        timelinePlayer.setVisibility(View.VISIBLE);
        Bundle param = new Bundle();
        param.putString("DATA_VIDEO_COVER", video.getCover());
        param.putString("DATA_VIDEO_OPENTAB", openTab);
        param.putIntArray("DATA_VIDEO_ARRAY_SIZE", new int[]{video.getVideoWidth(), video.getVideoHeight()});
        param.putLong("DATA_VIDEO_LONG_WATCH", video.getWatchTime());
        // Prefers the new URL and falls back to the plain URL only when the new one is empty.
        param.putString("DATA_VIDEO_URL", StringUtil.isEmpty(video.getNewUrl()) ? video.getUrl() : video.getNewUrl());
        param.putInt("DATA_VIDEO_INT_RECOMMEND", video.getOpenRecommend() ? 1 : 0);
        param.putString("DATA_VIDEO_ID", video.getOid());
        // The status may be null here, in which case the blog id comes from the video's own status
        // id.
        param.putString("DATA_BLOG_ID", status != null ? String.valueOf(status.getId()) : video.getStatusId());
        param.putString("DATA_VIDEO_DURATION", video.getDuration());
        // The start position is added only when present, since unboxing a null Long would throw.
        if (video.getStartPosition() != null) {
            param.putLong("DATA_START_POSITION", video.getStartPosition());
        }
        param.putBoolean("DATA_VIDEO_LOOP", video.getLoop());
        param.putString("DATA_VIDEO_SUMMARY", video.getSummary());
        param.putString("DATA_VIDEO_AUTHOR", video.getAuthor());
        param.putString("DATA_VIDEO_STATUSID", video.getStatusId());
        timelinePlayer.setUp(param, status);
        // The listener is attached after setUp. On prepare it hands this player to the bundle,
        // which starts playback.
        timelinePlayer.setPlayerListener(new AbsPlayerListener() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                timelinePlayBundle.startPlay(timelinePlayer);
            }
        });
    }
    /**
     * Stories skip the media-URL check. The cover is read from pageInfo unconditionally, so
     * pageInfo must be non-null even for stories.
     */
    @Deprecated
    public static void CommonBuildVideoOld(
            Status status,
            PageInfo pageInfo,
            String openTab,
            final VellefenVideoBundle timelinePlayBundle,
            final IPlayer timelinePlayer) {
        if (!status.isStory() && (pageInfo == null || pageInfo.getMedia_info() == null || StringUtil.isEmpty(pageInfo.getMedia_info().getVideoUrl()))) {
            timelinePlayer.setUp(Bundle.EMPTY, status);
            timelinePlayer.setVisibility(View.GONE);
            return;
        }
        timelinePlayer.setVisibility(View.VISIBLE);
        StoryVideo storyVideo = status.getStoryVideo();
        Bundle param = new Bundle();
        // The size is filled before the other keys, and only from page info, because findVideoSize
        // ignores the template when a story video is present.
        findVideoSize(pageInfo, storyVideo, param);
        param.putString("DATA_VIDEO_COVER", pageInfo.getPage_pic());
        param.putString("DATA_VIDEO_OPENTAB", openTab);

        if (storyVideo != null) {
            param.putLong("DATA_VIDEO_LONG_WATCH", 0L);
            param.putString("DATA_VIDEO_URL", storyVideo.url);
            param.putInt("DATA_VIDEO_INT_RECOMMEND", 0);
            param.putString("DATA_VIDEO_ID", String.valueOf(storyVideo.segment_id));
            param.putString("DATA_VIDEO_DURATION", JCUtils.stringForTime(storyVideo.segment_duration / 1000L));
            timelinePlayer.setUp(param, status);
        } else {
            MediaInfo videoInfo = pageInfo.getMedia_info();
            param.putLong("DATA_VIDEO_LONG_WATCH", videoInfo.getWatchTime());
            param.putString("DATA_VIDEO_URL", videoInfo.getVideoUrl());
            // Recommendation is switched off for UVE ad statuses.
            param.putInt("DATA_VIDEO_INT_RECOMMEND", !status.isUVEAd ? 1 : 0);
            param.putString("DATA_VIDEO_ID", pageInfo.getObject_id());
            param.putString("DATA_VIDEO_DURATION", videoInfo.getDuration());
            timelinePlayer.setUp(param, status);
        }
        timelinePlayer.setPlayerListener(new AbsPlayerListener() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                timelinePlayBundle.startPlay(timelinePlayer);
            }
        });
    }

    /**
     * Puts the video width and height under DATA_VIDEO_ARRAY_SIZE. It first tries the URL
     * template, e.g. "640x360.x" gives "640x360", which gives {640, 360}. Any parse failure falls
     * through to the big picture's size. If neither source is usable, the key is not set.
     */
    private static void findVideoSize(PageInfo pageInfo, StoryVideo storyVideo, Bundle param) {
        if (storyVideo == null && pageInfo != null && pageInfo.getMedia_info() != null && pageInfo.getMedia_info().getVideoUrl() != null) {
            // the "template" query parameter starts with "<width>x<height>."
            String template = Uri.parse(pageInfo.getMedia_info().getVideoUrl()).getQueryParameter("template");
            // Requiring the dot to sit after index 0 guarantees a non-empty size prefix.
            if (!StringUtil.isEmpty(template) && template.indexOf(".") > 0) {
                String imgSize = template.substring(0, template.indexOf("."));
                if (!StringUtil.isEmpty(imgSize)) {
                    String[] imgSizeArr = imgSize.split("x");
                    if (imgSizeArr.length == 2 && !StringUtil.isAnyEmpty(imgSizeArr[0], imgSizeArr[1])) {
                        try {
                            param.putIntArray(
                                    "DATA_VIDEO_ARRAY_SIZE",
                                    new int[]{Integer.parseInt(imgSizeArr[0]), Integer.parseInt(imgSizeArr[1])});
                            // Returning here keeps the picture size from overwriting the parsed
                            // template size.
                            return;
                        } catch (NumberFormatException e) {
                            LogUtil.e(e);
                        }
                    }
                }
            }
        }

        if (pageInfo != null && pageInfo.getPic_info() != null && pageInfo.getPic_info().getPic_big() != null) {
            PicType picInfo = pageInfo.getPic_info().getPic_big();
            param.putIntArray("DATA_VIDEO_ARRAY_SIZE", new int[]{picInfo.getWidth(), picInfo.getHeight()});
        }
    }

    /**
     * Non-ad statuses get every ad view hidden and return early. The null checks exist because
     * some row layouts lack these views.
     */
    public static void displayAd(final Status status, final ViewHolder viewHolder, final int viewType, boolean isTimeline) {
        final View adFollow = viewHolder.get(R.id.item_timeline_follow);
        if (!KotlinExtendKt.isWeiboUVEAd(status)) {
            View adHeader = viewHolder.get(R.id.ad_timeline_header);
            View adExtra = viewHolder.get(R.id.item_timeline_ad_extra);
            if (adHeader != null) {
                adHeader.setVisibility(View.GONE);
            }

            if (adExtra != null) {
                adExtra.setVisibility(View.GONE);
            }

            if (adFollow != null) {
                adFollow.setVisibility(View.GONE);
            }

            return;
        }

        View header = viewHolder.get(R.id.ad_timeline_header);
        if (header != null && status.getPromotion() != null) {
            header.setVisibility(View.VISIBLE);
            String s = status.getPromotion().getRecommend();
            // This exact recommend label is replaced by empty text. Any other label is shown as
            // given.
            if ("广告".equals(s)) {
                viewHolder.getTextView(R.id.ad_name).setText("");
            } else {
                viewHolder.getTextView(R.id.ad_name).setText(s);
            }
            // The ad action button, which sends click feedback and opens the ad dialog, is shown
            // only in the timeline.
            if (!isTimeline) {
                viewHolder.getImageView(R.id.ad_action).setVisibility(View.GONE);
            } else {
                viewHolder.getImageView(R.id.ad_action).setVisibility(View.VISIBLE);
                viewHolder.getImageView(R.id.ad_action).setOnClickListener(new NeedLoginClickListener() {
                    @Override
                    protected void click(View v) {
                        if (status.getExtra_button_info() != null) {
                            if (status.getExtra_button_info().getActionlog() != null) {
                                UVEAd.clickFeedback(status.getExtra_button_info().getActionlog(), status);
                            }
                        }
                        UVEAd.showAdDialog(v.getContext(), status);
                    }
                });
            }
        }
        // Only view types 7, 8 and 23 carry the ad extra block. It is hidden first and made
        // visible only when a sub-page ad is found.
        if (viewType == 7 || viewType == 8 || viewType == 23) {
            final View view = viewHolder.get(R.id.item_timeline_ad_extra);
            if (view != null) {
                view.setVisibility(View.GONE);
                final PageInfo pageInfo = status.getPage_info();
                if (pageInfo != null && !StringUtil.isEmpty(pageInfo.getContent1())) {
                    viewHolder.getTextView(R.id.item_timeline_ad_title).setText(pageInfo.getContent1());
                    viewHolder.getTextView(R.id.item_timeline_ad_desc).setText(pageInfo.getContent2());
                    final SubPageInfo subPageInfo = KotlinUtilKt.findUVEAd(pageInfo);
                    if (subPageInfo != null) {
                        // Page title and description fall back to content1 and content2 when
                        // empty.
                        String title = StringUtil.isEmpty(subPageInfo.getPage_title()) ? subPageInfo.getContent1() : subPageInfo.getPage_title();
                        String desc = StringUtil.isEmpty(subPageInfo.getPage_desc()) ? subPageInfo.getContent2() : subPageInfo.getPage_desc();
                        viewHolder.getTextView(R.id.item_timeline_ad_title).setText(title);
                        viewHolder.getTextView(R.id.item_timeline_ad_desc).setText(desc);
                        viewHolder.getTextView(R.id.item_timeline_ad_btn).setVisibility(!StringUtil.isEmpty(subPageInfo.btnName) ? View.VISIBLE : View.GONE);
                        String btnName = subPageInfo.btnName;
                        // Known button-name literals are swapped for localized strings, and any
                        // other name is shown unchanged.
                        if ("购买".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_buy);
                        } else if ("参与".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_join);
                        } else if ("查看".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_view);
                        }
                        viewHolder.getTextView(R.id.item_timeline_ad_btn).setText(btnName);
                        // View type 8 uses the background meant for an ad inside a repost.
                        if (viewType == 8) {
                            view.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_uvead_extra_in_repost));
                        } else {
                            view.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_uvead_extra));
                        }
                        view.setVisibility(View.VISIBLE);

                        view.setOnClickListener(new NeedLoginClickListener() {
                            @Override
                            protected void click(View v) {
                                // The sub-page's own action log takes priority. Without it, a
                                // fixed event code chosen by view type is logged.
                                if (subPageInfo.actionLog != null) {
                                    UVEAd.clickFeedback(subPageInfo.actionLog, status);
                                } else {
                                    if (viewType == 8 || viewType == 7) {
                                        UVEAd.clickEventLog(status, 25000001);
                                    } else {
                                        UVEAd.clickEventLog(status, 22000001);
                                    }
                                }
                                // Both click targets open the outer pageInfo's URL, not the
                                // sub-page's.
                                Scheme.openWeiboScheme(v.getContext(), pageInfo.getPage_url(), status);
                            }
                        });
                        viewHolder.getTextView(R.id.item_timeline_ad_btn).setOnClickListener(new NeedLoginClickListener() {
                            @Override
                            protected void click(View v) {
                                if (viewType == 8 || viewType == 7) {
                                    UVEAd.clickEventLog(status, 25000002);
                                } else {
                                    UVEAd.clickEventLog(status, 22000002);
                                }
                                Scheme.openWeiboScheme(v.getContext(), pageInfo.getPage_url(), status);
                            }
                        });
                    }
                }
            }
        }

        // Follow is offered only when the author exists, is not the current account and is not
        // already followed. adFollow is dereferenced in both branches, so ad layouts must contain
        // it.
        boolean showFollow = (status.getUser() != null && status.getUser().id != AccountsStore.getCurUserId() && !status.getUser().isFollowing());
        if (showFollow) {
            adFollow.setVisibility(View.VISIBLE);

            adFollow.setBackgroundDrawable(ActivityUtils.convert2Pressable(adFollow.getContext().getResources().getDrawable(R.drawable.xml_follow_rect_stroke)));
            // While the follow button is visible, the source text is capped at 75dp.
            viewHolder.getTextView(R.id.item_timeline_source).setMaxWidth(Utils.dip2px(75.0F));
            KotlinExtendKt.setOnNeedLoginClick(adFollow, true, true, R.string.unlogin_follow_user,
                    new Function1<View, Unit>() {
                        @Override
                        public Unit invoke(View view) {
                            UVEAd.clickEventLog(status, 14000008);
                            TLMorePopupMenu.RequestFriendshipsCreate(status, viewHolder.openTab);
                            // The button is hidden as soon as the follow request is sent.
                            adFollow.setVisibility(View.GONE);
                            return null;
                        }
                    }
            );
        } else {
            adFollow.setVisibility(View.GONE);
        }
        // Ad statuses never show the head "more" menu.
        if (viewHolder.get(R.id.item_timeline_head_more) != null) {
            viewHolder.get(R.id.item_timeline_head_more).setVisibility(View.GONE);
        }
    }


}
