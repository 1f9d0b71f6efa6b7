package com.vellefen.international.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.talrafen.Util;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.sina.weibocare.R;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.FileUtil;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.manager.StatusLikeManager;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.SongInfo;
import com.vellefen.international.model.sina.SongInfoEntry;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.SubPageInfo;
import com.vellefen.international.model.sina.UrlStruct;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.util.UVEAd;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IPlayer;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.PlayerTimelineImpl;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.VoteLayout;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The builders shown here are static and bind parts of a Status (page cards, votes, ads, likes,
 * video) into a ViewHolder.
 */
public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    //根布局 超级话题
    public static void buildTopic(final Status status, ViewHolder holder) {
        RelativeLayout rootLayout = (RelativeLayout) holder.get(R.id.super_topic_root_layout);
        // The method returns early when the item layout has no super topic block.
        if (rootLayout == null) return;
        ImageView iv = holder.getImageView(R.id.super_topic_icon);
        TextView titile = holder.getTextView(R.id.super_topic_title);
        TextView desc = holder.getTextView(R.id.super_topic_desc);
        TextView count = holder.getTextView(R.id.super_topic_count);
        ImageView playIcon = holder.getImageView(R.id.common_music_icon);

        OutlineProvider.INSTANCE.updateViewAndBorder(iv);

        final PageInfo pageInfo = status.getPage_info();
        if (pageInfo != null) {
            ImageLoaderKt.with(rootLayout.getContext())
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .load(pageInfo.getPage_pic())
                    .transform(Transformation.centerCrop)
                    .into(iv);

            titile.setText(pageInfo.getPage_title());
            if (TextUtils.isEmpty(pageInfo.getPage_desc())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
                desc.setText(pageInfo.getPage_desc());
            }

            // Tips beginning with the paid-download prefix are hidden, the same as empty tips.
            if (TextUtils.isEmpty(pageInfo.getTips()) || pageInfo.getTips().startsWith("付费下载：")) {//付费下载的tip 不显示
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
                count.setText(pageInfo.getTips());
            }
        }

        // The play icon appears only for an "audio" object whose act_status is 1. Every other
        // combination, including a missing pageInfo, hides it.
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getObject_type()) || !pageInfo.getObject_type().equals("audio") || !(pageInfo.getAct_status() == 1)) {
            playIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.VISIBLE);
            // The icon shows "pause" only when this item is the current song, the service is
            // playing, and it is not paused. In every other case, including a different song, it
            // shows "play".
            if (WApplication.currentSongID.equals(pageInfo.getObject_id()) && AudioPlayService.mIsPlay) {
                if (AudioPlayService.mIsPause) {
                    playIcon.setImageResource(R.drawable.ic_music_play_feed);
                } else {
                    playIcon.setImageResource(R.drawable.ic_music_pause_feed);
                }
            } else {
                playIcon.setImageResource(R.drawable.ic_music_play_feed);
            }

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same song that is already playing toggles between pause and replay
                    // through the service. Any other song fetches its info first and then starts a
                    // fresh playback.
                    if (WApplication.currentSongID.equals(pageInfo.getObject_id()) && AudioPlayService.mIsPlay) {
                        Intent i = new Intent(WApplication.cContext, AudioPlayService.class);
                        if (!AudioPlayService.mIsPause)
                            i.putExtra("action", "pause");
                        else i.putExtra("action", "replay");
                        WApplication.startServiceCompat(true, i);
                    } else {
                        if ("audio".equals(pageInfo.getObject_type())) {
                            String url = String.format("https://m.weibo.cn/p/%s/super_index?jumpfrom=weibocom", pageInfo.getPage_id());
                            getMuiscInfoToPlay(url, pageInfo.getObject_id());
                        } else if (status.getUrl_struct_list() != null && status.getUrl_struct_list().size() > 0) {
                            String url = status.getUrl_struct_list().get(0).getShort_url();
                            getMuiscInfoToPlay(url, pageInfo.getObject_id());
                        }
                    }
                }
            });

        }


        //设置背景
        if (status.getRetweeted_status() == null) {
            // A status that is not a repost gets the plain repost background. A repost gets the
            // nested background.
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_bg));
        } else {
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_in_repost_bg));
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is set even when pageInfo is null, in which case a click does
                // nothing.
                if (pageInfo == null) return;
                if ("vote".equals(pageInfo.getObject_type())) {
                    List<UrlStruct> urlStructList = status.getUrl_struct_list();
                    if (urlStructList == null || urlStructList.size() <= 0) {
                        return;
                    }
                    // If no url struct matches the page id, the empty initial value is what gets
                    // passed on.
                    String shortUrl = "";
                    for (int i = 0; i < urlStructList.size(); i++) {
                        UrlStruct urlStruct = urlStructList.get(i);
                        if (!TextUtils.isEmpty(urlStruct.getPage_id()) && urlStruct.getPage_id().equals(pageInfo.getPage_id())) {
                            shortUrl = urlStruct.getShort_url();
                            break;
                        }
                    }
                    UIManager.openWebview(shortUrl, status);
                } else if ("topic".equals(pageInfo.getObject_type())) {
                    String url = pageInfo.getPage_url();
                    // Page URLs using the searchall scheme open the topic search screen, and all
                    // other URLs open the topic screen.
                    if (url.startsWith("sinaweibo://searchall")) {
                        UIManager.getInstance().showTopicSearchActivity("", url);
                    } else
                        UIManager.getInstance().showTopicActivity("", url);
                } else if ("cardlist".equals(pageInfo.getObject_type()) || "webpage".equals(pageInfo.getObject_type())) {
                    String url = pageInfo.getPage_url();
                    // An http(s) page URL opens directly. Otherwise the short URL of the first url
                    // struct whose page_id matches is used.
                    if (url.startsWith("http")) {
                        UIManager.openWebview(url, status);
                    } else {
                        List<UrlStruct> urlStructList = status.getUrl_struct_list();
                        if (urlStructList == null || urlStructList.size() <= 0) {
                            return;
                        }
                        String shortUrl = "";
                        for (int i = 0; i < urlStructList.size(); i++) {
                            UrlStruct urlStruct = urlStructList.get(i);
                            if (!TextUtils.isEmpty(urlStruct.getPage_id()) && urlStruct.getPage_id().equals(pageInfo.getPage_id())) {
                                shortUrl = urlStruct.getShort_url();
                                break;
                            }
                        }
                        UIManager.openWebview(shortUrl, status);
                    }
                } else {
                    String url = String.format("https://m.weibo.cn/p/%s/super_index?jumpfrom=weibocom", pageInfo.getPage_id());
                    UIManager.openWebview(url, status);
                }
            }
        });
        //无障碍适配
        KotlinUtilKt.TouchExplorationEnabled(rootLayout);

    }

    //投票
    public static void buildVote(final Status status, ViewHolder holder, boolean displayAllVote) {
        VoteLayout layout = (VoteLayout) holder.get(R.id.vote_layout);
        TextView voteTitle = holder.getTextView(R.id.vote_title);
        final TextView userNick = holder.getTextView(R.id.vote_username);
        TextView shareVote = holder.getTextView(R.id.share_vote);
        // The share view starts hidden and is handed to the layout before setStatus and setData
        // run.
        shareVote.setVisibility(View.GONE);
        layout.shareVote = shareVote;
        layout.setDisplayAllVote(displayAllVote);
        layout.setStatus(status);
        // buildVote expects page_info, birthCardInfo and its vote object to be non-null; it does
        // not check them.
        layout.setData(status.getPage_info().birthCardInfo.getVoteObject().getVote_list());
        userNick.setText(new StringBuilder().append("@").append(status.getPage_info().birthCardInfo.getVoteObject().getUser_nick()).append(" ").toString());
        userNick.setTextColor(Res.getColor(R.color.link_blue1));
        TextView vote_time = holder.getTextView(R.id.vote_time);
        voteTitle.setText(status.getPage_info().getPage_title());
        // State 0 shows the participant count followed by the finished text. Any other state shows
        // the participant count and the time left.
        if (status.getPage_info().birthCardInfo.getVoteObject().getState() == 0) {

            // part_info is a numeric string that is parsed to a long before being formatted.
            String part_info = Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info()));
            vote_time.setText(new StringBuilder().append(part_info).append(Res.getString(R.string.participants)).append(Res.getString(R.string.vote_finish)));
        } else {
            String part_info = Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info()));
            // expire_date is compared with the current time in seconds, so the remaining value is
            // in seconds. For example, an expiry 3600 s ahead passes 3600 to transferTimeToStr.
            String left_info = Utils.transferTimeToStr(status.getPage_info().birthCardInfo.getVoteObject().getExpire_date() - (System.currentTimeMillis() / 1000));
            vote_time.setText(new StringBuilder()
                    .append(part_info)
                    .append(Res.getString(R.string.participants))
                    .append(Res.getString(R.string.has))
                    .append(left_info)
                    .append(Res.getString(R.string.left)));
        }

        userNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = status.getPage_info().birthCardInfo.getVoteObject().getUser_nick();
                WIActions.openProfile(userNick.getContext(), nickName);
                UmengAgent.onEvent(userNick.getContext(), "click_timeline_status", "@人");
            }
        });
        //无障碍适配
        KotlinUtilKt.TouchExplorationEnabled(layout);
        KotlinUtilKt.TouchExplorationEnabled(userNick);

        // The vote block is shown only when accessibility is off.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            holder.get(R.id.vote_parent_layout).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.vote_parent_layout).setVisibility(View.GONE);
        }
    }


    //其他类型的PageInfo，点击按 scheme 跳转
    public static void buildWebOther(final Status status, ViewHolder holder) {
        final RelativeLayout rootLayout = (RelativeLayout) holder.get(R.id.common_struct_root_layout);
        ImageView iv = holder.getImageView(R.id.common_struct_icon);
        TextView title = holder.getTextView(R.id.common_struct_title);
        TextView desc = holder.getTextView(R.id.common_struct_desc);
        ImageView playIcon = holder.getImageView(R.id.common_music_icon);

        OutlineProvider.INSTANCE.updateViewAndBorder(iv);

        final PageInfo pageInfo = status.getPage_info();
        if (pageInfo != null) {
            ImageLoaderKt.with(holder.parent.getContext())
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .load(pageInfo.getPage_pic())
                    .transform(Transformation.MultiCrop)
                    .into(iv);

            // For "user" objects the title comes from content1, and for every other type it comes
            // from page_title. An empty source hides the title.
            if (!TextUtils.isEmpty(pageInfo.getObject_type()) && pageInfo.getObject_type().equals("user")) {
                if (!TextUtils.isEmpty(pageInfo.getContent1())) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(pageInfo.getContent1());
                } else {
                    title.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(pageInfo.getPage_title())) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(pageInfo.getPage_title());
                } else {
                    title.setVisibility(View.GONE);
                }
            }


            if (!TextUtils.isEmpty(pageInfo.getContent2())) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(pageInfo.getContent2());
            } else {
                desc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pageInfo.getObject_type()) && pageInfo.getObject_type().equals("audio")) {
                playIcon.setVisibility(View.VISIBLE);
                if (WApplication.currentSongID.equals(pageInfo.getObject_id()) && AudioPlayService.mIsPlay) {
                    if (AudioPlayService.mIsPause) {
                        playIcon.setImageResource(R.drawable.ic_music_play_feed);
                    } else {
                        playIcon.setImageResource(R.drawable.ic_music_pause_feed);
                    }
                } else {
                    playIcon.setImageResource(R.drawable.ic_music_play_feed);
                }

                playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WApplication.currentSongID.equals(pageInfo.getObject_id()) && AudioPlayService.mIsPlay) {
                            Intent i = new Intent(WApplication.cContext, AudioPlayService.class);
                            if (!AudioPlayService.mIsPause)
                                i.putExtra("action", "pause");
                            else i.putExtra("action", "replay");
                            WApplication.startServiceCompat(true, i);
                        } else {
                            if (status.getUrl_struct_list() != null && status.getUrl_struct_list().size() > 0) {
                                String url = status.getUrl_struct_list().get(0).getShort_url();
                                getMuiscInfoToPlay(url, pageInfo.getObject_id());
                            }
                        }
                    }
                });
            } else {
                playIcon.setVisibility(View.GONE);
            }


        }

        //设置背景
        if (status.getRetweeted_status() == null) {
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_bg));
        } else {
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_in_repost_bg));
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageInfo == null) return;
                // The whole card opens through the Weibo scheme handler using the page URL.
                Scheme.openWeiboScheme(v.getContext(), pageInfo.getPage_url(), status);
            }
        });

        //无障碍
        KotlinUtilKt.TouchExplorationEnabled(rootLayout);

    }

    //uve 图片广告
    public static void buildUVEPicAd(final Status status, ViewHolder holder) {
        PageInfo pageInfo = status.getPage_info();
        final ImageView imageView = holder.getImageView(R.id.item_timeline_ad_pic);
        if (imageView == null) return;

        if (pageInfo == null || pageInfo.getCards() == null || pageInfo.getCards().isEmpty()) {
            imageView.setVisibility(View.GONE);
            return;
        }

        OutlineProvider.INSTANCE.updateView(imageView, 2);
        SubPageInfo picSubPageInfo = null;

        for (SubPageInfo subPageInfo : pageInfo.getCards()) {
            // The first card with type 13 supplies the picture. If no card matches, the image is
            // hidden.
            if (subPageInfo.getType() == 13) {
                picSubPageInfo = subPageInfo;
                break;
            }
        }
        if (picSubPageInfo == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // The ad image is square, half the screen width after side padding. For example, a 1080 px
        // screen with 24 px padding gives (1080 - 48) / 2 = 516 px. Only the height is set here.
        int padding = Utils.dimen2px(R.dimen.timeline_image_padding);
        int maxW = WApplication.requestScreenWidth() - padding * 2;

        maxW = maxW / 2;
        int maxH = maxW;
        imageView.getLayoutParams().height = maxH;

        ImageLoaderKt.with(imageView.getContext())
                .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                .load(picSubPageInfo.getPage_pic())
                .into(imageView);

        final PageInfo finalPageInfo = pageInfo;
        imageView.setOnClickListener(new NeedLoginClickListener("timeline_ad", status.getIdstr()) {
            @Override
            protected void click(View v) {
                // The ad click is logged before the scheme is opened, so the event is recorded
                // even if opening fails.
                UVEAd.clickEventLog(status, 22000001);
                Scheme.openWeiboScheme(v.getContext(), finalPageInfo.getPage_url(), status);
            }
        }.disabledAuth());

    }

    //获取歌曲信息并播放
    private static void getMuiscInfoToPlay(final String share_Link, final String object_id) {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        // The request carries the auth parameters, the security "i" value and the object id.
        String i = WeiboSecurityUtils.getIValue(WApplication.cContext);
        params.put("i", i);
        params.put("object_id", object_id);
        SinaRetrofitAPI.getWeiboSinaService().GetSongInfo(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object bak) {
                if (!TextUtils.isEmpty(response)) {
                    SongInfoEntry entry = JsonUtil.getInstance().fromJsonSafe(response, SongInfoEntry.class);
                    if (entry != null && entry.getResult_data() != null && entry.getResult_data().size() > 0) {
                        //记录上一个点击的song视图 用于更新UI
                        String oldSongId = WApplication.currentSongID;
                        String newSongId = object_id;
                        // currentSongID and AudioPlayService.currentSong change only after a
                        // non-empty, parseable result. onFail does nothing, so a failed request
                        // leaves the playback state and icons as they were.
                        WApplication.currentSongID = newSongId;

                        if (!oldSongId.equals(newSongId)) {
                            EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent(oldSongId));
                        }
                        SongInfo songInfo = entry.getResult_data().get(0);
                        songInfo.setShareLink(share_Link);
                        AudioPlayService.currentSong = songInfo;
                        String lyricStr = entry.getResult_data().get(0).getLyric();
                        // The song name is passed through String.valueOf, so a null name becomes
                        // "null". Path separators become '_' and getName() keeps only the final
                        // segment, so the lyric file never lands in a subdirectory. For example,
                        // "a/b" on Android becomes "a_b.lrc".
                        String lyricFileName = new File(String.valueOf(entry.getResult_data().get(0).getSong_name()).replace(File.separatorChar, '_') + ".lrc").getName();
                        FileUtil.writeFileToSD(lyricFileName, lyricStr);
                        Intent intent = AudioPlayService.getAudioIntent(songInfo);
                        intent.putExtra("action", "play");
                        intent.putExtra("playNow", true);
                        intent.setClass(WApplication.cContext, AudioPlayService.class);
                        WApplication.startServiceCompat(true, intent);
                    }
                }
            }

            @Override
            public void onFail(Exception e, Object bak) {

            }
        });
    }


    public static void likeOrUnlike(final Status status, final ImageView likeIcon, final TextView likeCountTextView, final String openTab) {
        // Optimistic update: the local like state, the icon and the count change first. Then the
        // change is broadcast and queued with StatusLikeManager. A count of zero shows empty text
        // rather than "0".
        final boolean preIsLike = status.isLiked();
        status.updateLiked(!preIsLike);
        likeIcon.setSelected(!preIsLike);
        if (likeCountTextView != null) {
            likeCountTextView.setText(status.getLikes() == 0 ? "" : Utils.showNumber(status.getLikes()));
        }

        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateLikeEvent(status.getId(), !preIsLike, openTab));
        StatusLikeManager.getInstance().add(status.getId(), !preIsLike);

        // The icon grows to 1.3x at half alpha over 400 ms, and onAnimationEnd snaps it back to
        // scale 1 and alpha 1. Without that reset the icon would stay enlarged and faded.
        likeIcon.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .alpha(0.5f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        likeIcon.setScaleX(1f);
                        likeIcon.setScaleY(1f);
                        likeIcon.setAlpha(1f);
                    }
                })
                .setDuration(400)
                .start();
    }

    public static IPlayer buildVideo(Status status, PageInfo pageInfo, ViewHolder holder, String openTab, VellefenVideoBundle vellefenVideoBundle) {
        final PlayerTimelineImpl playerView = (PlayerTimelineImpl) holder.get(R.id.item_timeline_video);
        if (playerView == null)
            return null;

        // The video is hidden only when the bundle allows it and the "G_keyTimelineImageHide"
        // preference is on. Like a missing player view, this returns null, so callers must handle
        // a null player.
        if (vellefenVideoBundle.getAllowHideVideo() && WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
            playerView.setVisibility(View.GONE);
            return null;
        }

        if (!vellefenVideoBundle.getEnableSoundDisplay()) {
            playerView.disableSoundDisplay();
        }

        CommonBuildVideo(status, pageInfo, openTab, vellefenVideoBundle, playerView);
        // The outline is applied after the player has been bound.
        OutlineProvider.INSTANCE.updateView(playerView, 2);
        return playerView;
    }


    public static void CommonBuildVideo(Status status, PageInfo pageInfo, String openTab, final VellefenVideoBundle vellefenVideoBundle, final IPlayer timelinePlayer) {
        // This overload passes status.videoInfo on, and the pageInfo argument is not used.
        CommonBuildVideo(status, status.videoInfo, openTab, vellefenVideoBundle, timelinePlayer);
    }
}
