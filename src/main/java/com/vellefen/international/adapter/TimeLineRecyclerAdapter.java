package com.vellefen.international.adapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.AbsGifPlayer;
import com.lib.weico.GifMultiPlayer;
import com.lib.weico.GifSinglePlayer;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.talrafen.Util;
import com.qihuan.core.EasyUtil;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.flux.model.PicCalculate;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.tags.StatusViewTag;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.util.UVEAd;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoader;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.MyGlideListener;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.MultiView;
import com.vellefen.international.view.VellefenProgressbar;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.text.TextUtils;
import androidx.core.util.Pair;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.model.BirthCardInfo;
import com.vellefen.international.model.sina.PageInfo;
import com.vellefen.international.model.sina.PicInfos;
import com.vellefen.international.model.sina.PicType;
import com.vellefen.international.model.sina.SubPageInfo;
import com.vellefen.international.model.sina.UrlStruct;
import com.vellefen.international.model.vellefen.ShortLongLinks;
import com.vellefen.international.util.Scheme;
import com.vellefen.international.utility.StringUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.LightingColorFilter;
import androidx.appcompat.widget.ViewStubCompat;
import com.lib.vellefen.wlog.WlogAgent;
import com.qihuan.core.EasyDialog;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.activity.EditHistoryActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.manager.IDecorateManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.SendingStatus;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.ShimmerLayout;
import fm.jiecao.jcvideoplayer_lib.JCUtils;
import android.widget.RelativeLayout;
import com.sina.weibo.security.WeiboSecurityUtils;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.vellefen.international.activity.v4.FileUtil;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.manager.StatusLikeManager;
import com.vellefen.international.manager.preferences.WIPreferences;
import com.vellefen.international.model.sina.SongInfo;
import com.vellefen.international.model.sina.SongInfoEntry;
import com.vellefen.international.service.AudioPlayService;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.video.IPlayer;
import com.vellefen.international.video.PlayerTimelineImpl;
import com.vellefen.international.view.VoteLayout;
import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.Map;
import android.net.Uri;
import android.os.Bundle;
import com.vellefen.international.data.VideoInfo;
import com.vellefen.international.model.sina.MediaInfo;
import com.vellefen.international.model.sina.StoryVideo;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.KotlinExtendKt;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.video.AbsPlayerListener;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.LayoutInflater;
import com.vellefen.international.flux.action.StatusDetailAction;
import com.vellefen.international.flux.action.TimelineAction;
import com.vellefen.international.model.ItemModel;
import com.vellefen.international.ui.indexv2.IndexV2Action;
import android.graphics.PorterDuff;
import androidx.core.widget.TextViewCompat;
import com.google.gson.GsonBuilder;
import com.vellefen.international.activity.CardListByTypeActivity;
import com.vellefen.international.activity.CodeViewActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.activity.compose.SeaMsgComposeActivity;
import com.vellefen.international.flux.model.StructsItem;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.Support;
import com.vellefen.international.model.vellefen.draft.DraftWeibo;
import com.vellefen.international.view.FixedImageView;
import java.io.IOException;
import java.lang.reflect.Modifier;
import android.content.DialogInterface;
import android.graphics.Color;
import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.talrafen.ImageShowV2;
import com.talrafen.TimeLineImageBuild;
import com.vellefen.international.model.AssDialogAdapter;
import com.vellefen.international.other.SharePopKotlin;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.view.ExpandIconView;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

/**
 * Adapter for timeline statuses. The integer view type selects the layout in OnCreateViewHolder
 * and the binding in getView, so a new type needs a matching case in both switches.
 * <p>
 * Timeline adapter for Status rows that also exposes a video bundle. Optional behaviour is set
 * through the chained enable/disable methods.
 * <p>
 * The builders are static and bind parts of a Status (page cards, votes, ads, likes, video, the
 * article card) into a ViewHolder.
 */
public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    /**
     * Every constructor call overwrites this with the application context of the Context it was
     * given, so all adapter instances share the one from the most recent construction. The
     * application context lives as long as the process, so holding it in a static field keeps no
     * activity reachable.
     */
    private static Context context;
    /**
     * Screen-specific action. getView treats the screen as the detail screen when this is a
     * StatusDetailAction (detail time format, region line, edit-history behaviour). The load-more
     * row posts its event only for a TimelineAction or IndexV2Action. buildHeadMore receives it as
     * the popup menu callback.
     */
    private final AbsTimelineAction action;

    /**
     * Set only by enableEditMode. getView then calls buildEditMode instead of showing the toolbar
     * and keeps head-more hidden on rows that are not sending. The row click handler from
     * setConvertViewEvent returns without opening the detail screen.
     */
    private boolean editMode;
    private boolean enableEventOnFollow;
    /**
     * Sentinel entry for the recommend-user list. removeRecommendUser appends this exact object,
     * and onBindViewHolder compares by reference (==) and draws it as an invisible row, so no real
     * User can be mistaken for it.
     */
    private final User placeHolder = new User();

    private boolean disableFollow = true;

    /**
     * When true, getView repaints each row's separator with the page background. It hides the
     * separator only on the row whose bind position equals disableSpPositon. That position is 0
     * unless setSpDisablePosition changes it, so by default only the first row loses its
     * separator.
     */
    private boolean disableFirstSp = false;
    private int disableSpPositon = 0;

    private boolean isToProfile = true;
    /**
     * Forwarded to buildHeadTitle. Only when this is true can a status's own title become the head
     * tip, and then only for non-ad statuses whose title contains none of the filtered public or
     * ad words.
     */
    private boolean enableShowTile = false;

    private boolean disableDelete = false;
    /**
     * Read in buildAvatar. When true, the row whose status id equals WApplication.lastReadId (an
     * id other than 0) shows the last-read marker, and tapping the marker posts a home refresh
     * event.
     */
    private boolean enableLastRead = false;
    /**
     * Passed to buildSimpleStatus as its isTimeline argument, so calling disableSourceAnim turns
     * off the delayed source shimmer on every row.
     */
    private boolean enableSourceAnim = true;
    /**
     * Screen tag copied onto every ViewHolder built in getView and interruptBindViewHolder. It is
     * forwarded to video setup, like events and follow requests, and to the read-count check in
     * buildTranslate, which matches only tags that start with the profile or detail class names.
     * It is empty until setOpenTab is called.
     */
    private String openTab = "";
    /**
     * Switches view types 7 and 8 to the discovery video layout in OnCreateViewHolder and to the
     * reduced binding path in getView (text, avatar, toolbar and click events only). It also makes
     * getView tell the shared video bundle not to allow hiding videos on those rows.
     */
    private boolean enableVideoCard = false;
    /**
     * One bundle shared by all video rows of this adapter. getView writes allowHideVideo and
     * enableSoundDisplay into it right before each buildVideo call, so it holds the values from
     * the most recently bound video row. Every prepared player asks it to startPlay.
     */
    private final VellefenVideoBundle vellefenVideoBundle;
    /**
     * 显示动态的声音
     */
    private boolean enableSoundDisplay = false;

    public TimeLineRecyclerAdapter(Context context, List<Status> statuslist, AbsTimelineAction action, VellefenVideoBundle vellefenVideoBundle) {
        super(context, statuslist);
        // The static field gets the application context rather than the Context passed in.
        TimeLineRecyclerAdapter.context = context.getApplicationContext();
        this.action = action;
        this.vellefenVideoBundle = vellefenVideoBundle;
        // With automatic notification off, changes made through the base adapter's add and remove
        // methods do not refresh the RecyclerView by themselves; the caller has to notify it.
        setNotifyOnChange(false);
    }

    /**
     * Chainable. The flag reaches the shared video bundle only when a row of type 7 or 8 is bound,
     * so it applies from the next such bind, not to rows already on screen.
     */
    public TimeLineRecyclerAdapter enableSoundDisplay() {
        this.enableSoundDisplay = true;
        return this;
    }

    /**
     * Fills a row's embedded retweet block from the retweeted status passed in. It returns early
     * when the layout has no repost text view, so getView can call it on any repost layout. The
     * count line shows the precomputed decCmtRepostNum string, and a tap opens the detail screen
     * by id unless the retweet is deleted.
     */
    public static void buildRepostStatus(final Status status, ViewHolder holder) {
        final TextView repostTextView = holder.getTextView(R.id.item_timeline_repost_status);
        if (repostTextView == null) {
            return;
        }
        repostTextView.setVisibility(View.VISIBLE);
        // The repost text uses the secondary text colour at 90% alpha, so it reads lighter than
        // the main status text.
        repostTextView.setTextColor(EasyUtil.adjustAlpha(Res.getColor(R.color.w_secondary_weibo_text), 0.9f));
        // A missing decorated span is shown as an empty string, so the recycled view does not keep
        // the previous row's text.
        repostTextView.setText(status.decTextSapnned == null ? "" : status.decTextSapnned);
        repostTextView.setContentDescription("");
        // Link spans are clickable only when accessibility is off. With accessibility on, the
        // movement method is removed and the view relies on TouchExplorationEnabled below.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            repostTextView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            repostTextView.setMovementMethod(null);
        }
        // The StatusViewTag under R.id.tag_common carries this status with -1 as its second
        // argument; every StatusViewTag created in this class uses that same value.
        StatusViewTag statusViewTag = new StatusViewTag(status, -1);
        repostTextView.setTag(R.id.tag_common, statusViewTag);
        holder.getTextView(R.id.item_timeline_repost_nums).setText(status.decCmtRepostNum);

        KotlinUtilKt.TouchExplorationEnabled(repostTextView);

        holder.get(R.id.item_timeline_repost).setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View v) {

                // A deleted retweet stays visible, but tapping it does not open a detail screen.
                if (status.isDeleted()) {
                    return;
                }
                UmengAgent.onEvent(v.getContext(), "click_timeline_status", "repostStatus");

                // This screen receives only the id and the long-text flag. The row click in
                // setConvertViewEvent passes the whole status as JSON instead.
                Intent intent = new Intent(v.getContext(), SeaStatusDetailActivity.class)
                        .putExtra("status_id", status.getId())
                        .putExtra("is_long_text", status.isLongText());

                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            }
        }.disabledAuth());
    }


    /**
     * A null gif callback makes buildMutiImageStatusV2 attach the gif player to the view without
     * starting it and pass 9 as the count argument to setImages.
     */
    public static void buildMutiImageStatus(final Status status, final ViewHolder holder, int marginsInner) {
        buildMutiImageStatusV2(status, holder, marginsInner, null);
    }

    /**
     * Adds a header item that shows the given status with its own view type.
     */
    public void addSendingHeader(final Status status) {
        // The header's view is created through this adapter's own OnCreateViewHolder with the
        // status's view type, so a sending status looks like a normal row of that type. onBindView
        // needs onCreateView to have run first, because baseViewHolder is assigned only there.
        addHeader(new ItemView() {

            BaseViewHolder baseViewHolder = null;

            @Override
            public View onCreateView(ViewGroup parent) {
                baseViewHolder = OnCreateViewHolder(parent, status.getViewType());
                return baseViewHolder.itemView;
            }

            @Override
            public void onBindView(View headerView) {
                // setData goes through the holder from OnCreateViewHolder, which tags the view and
                // calls getView, so the header gets the same full binding as a list row.
                baseViewHolder.setData(status, baseViewHolder.getAdapterPosition());
            }
        });
    }

    /**
     * Binds the multi-image grid. It separates plain gifs from the picture URLs, replaces any gif
     * player left on the recycled view, and passes thumbnails, originals and the new player to
     * MultiView.setImages. When onGifLoaded is given, it receives the player to start and the
     * count argument becomes 18 instead of 9. Example: three URLs with one plain gif give gifUrls
     * of size 1, so the player is stored under R.id.gif_player and handed to onGifLoaded.
     */
    public static void buildMutiImageStatusV2(final Status status, final ViewHolder holder, int marginsInner, Func<AbsGifPlayer> onGifLoaded) {
        final MultiView imageLayout = (MultiView) holder.get(R.id.item_timeline_recycler);
        // Layouts without the grid return here, so the method can be called for any row type.
        if (imageLayout == null) {
            return;
        }

        imageLayout.setVisibility(View.VISIBLE);
        List<String> originList = status.getThePic_urls();

        // Thumbnails come from thumbPicPathUrls and originals from getThePic_urls, and MultiView
        // receives both lists unchanged.
        List<String> thumbList = status.thumbPicPathUrls;

        imageLayout.setPadding(marginsInner, 0, marginsInner, 0);

        String[] rs = originList.toArray(new String[0]);
        List<String> gifUrls = new ArrayList<>();
        // URLs that Utils.isGifVideo flags are kept out of the gif player, as in
        // _buildSingleImageV2, which also gives gif-video URLs no player.
        for (String originUrl : rs) {
            if (Utils.isGif(originUrl) && !Utils.isGifVideo(originUrl)) {
                gifUrls.add(originUrl);
            }
        }

        boolean showGif = onGifLoaded != null;
        // A recycled view may still carry a running player from its previous bind. Stopping it
        // before replacing it keeps the earlier status's gifs from playing on in this row.
        GifMultiPlayer gifPlayer = (GifMultiPlayer) imageLayout.getTag(R.id.gif_player);
        if (gifPlayer != null) {
            gifPlayer.stop();
        }
        // A new player is created even when there are no gifs, because setImages still receives
        // it. In that case only the tag is cleared, so the next bind finds nothing to stop.
        gifPlayer = new GifMultiPlayer();
        gifPlayer.setGifUrl(gifUrls.toArray(new String[0]));
        if (gifUrls.size() > 0) {
            imageLayout.setTag(R.id.gif_player, gifPlayer);
            if (showGif) onGifLoaded.run(gifPlayer);
        } else {
            imageLayout.setTag(R.id.gif_player, null);
        }

        imageLayout.setImages(thumbList, originList, status, gifPlayer, showGif? 18: 9, null);

        KotlinUtilKt.TouchExplorationEnabled(imageLayout);

    }


    /**
     * Package-level shortcut used by getView and interruptBindViewHolder. The null callback
     * attaches the gif player to the view without starting it.
     */
    static void buildSingleImage(final Status status, ViewHolder holder, int marginInner) {
        buildSingleImage(status, holder, marginInner, null);
    }

    public static void buildSingleImage(final Status status, ViewHolder holder, int marginInner, Func<AbsGifPlayer> onGifLoaded) {
        _buildSingleImageV2(status, holder, marginInner, onGifLoaded);
    }

    /**
     * Binds one picture. calculatePicInfoV2 supplies the URL, thumbnail, size and long-picture
     * flag, and the gif, live-photo and long-picture badges are set. The image then loads into a
     * fixed box when the size is known, or with a listener that sizes the box once the resource
     * arrives. A tap opens the image viewer with the same URL and long flag.
     */
    private static void _buildSingleImageV2(final Status status, ViewHolder holder, final int marginInner, Func<AbsGifPlayer> onGifLoaded) {
        final View imageLayout = holder.get(R.id.item_timeline_image_layout);
        if (imageLayout == null) return;
        // The container width is reset to wrap content first because a recycled row may keep a
        // fixed width from its previous picture; the known-size branch below sets it again.
        imageLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageLayout.setVisibility(View.VISIBLE);
        final ImageView imageView = holder.getImageView(R.id.item_timeline_image_v2);
        OutlineProvider.INSTANCE.updateViewAndBorder(imageView);
        // A non-null onGifLoaded marks the detail screen. It selects the detail sizing rule in
        // calculatePicInfoV2 and the SingleDetailCrop transformation below.
        final PicCalculate picCalculate = calculatePicInfoV2(status, marginInner, onGifLoaded != null);

        boolean isGif = Utils.isGif(picCalculate.picUrl);
        boolean isGifVideo = false;
        String picUrl = picCalculate.picUrl;
        // a gif shown as video loads the first original url instead
        if (isGif && status.picPathUrls != null && status.picPathUrls.size() >= 1) {
            String url = status.picPathUrls.get(0);
            if (Utils.isGifVideo(url)) {
                isGifVideo = true;
                picUrl = url;
            }
        }

        // Badge priority: a gif gets the gif label first. Otherwise, a first original URL that
        // parseLivePhoto recognises gets the live-photo label. Otherwise the badge is hidden, so a
        // recycled row does not keep an old label.
        TextView gifTv = holder.getTextView(R.id.item_timeline_gifsign);
        if (isGif) {
            gifTv.setText(R.string.gif);
            gifTv.setVisibility(View.VISIBLE);
        } else {
            String url = null;
            if (status.picPathUrls != null && !status.picPathUrls.isEmpty()) {
                url = status.picPathUrls.get(0);
            }
            if (url != null && KotlinUtilKt.parseLivePhoto(url) != null) {
                gifTv.setText(R.string.live_photo);
                gifTv.setVisibility(View.VISIBLE);
            } else {
                gifTv.setVisibility(View.GONE);
            }
        }

        // The progress bar is hidden before each load and then handed to enableGif below.
        holder.get(R.id.item_timeline_loading).setVisibility(View.GONE);
        // 显示长图标示
        holder.get(R.id.item_timeline_piclong).setVisibility(picCalculate.longPic ? View.VISIBLE : View.GONE);

        imageLayout.setPadding(marginInner, 0, marginInner, 0);

        // Only plain gifs (not gif videos) get a player URL and a view tag; the URL comes from
        // WApplication.mGifUrlMap, keyed by the picture URL. Other cases store null, so the tag
        // never points at a previous row's player. A GifSinglePlayer is still created every time,
        // because both load paths pass it to enableGif.
        AbsGifPlayer gifPlayer = new GifSinglePlayer();
        if (isGif && !isGifVideo) {
            gifPlayer.setGifUrl(WApplication.mGifUrlMap.get(picUrl));
            imageLayout.setTag(R.id.gif_player, gifPlayer);
            if (onGifLoaded != null) {
                onGifLoaded.run(gifPlayer);
            }
        } else {
            imageLayout.setTag(R.id.gif_player, null);
        }

        // Known size: calculatePicInfoV2 returned positive dimensions, so the box is fixed before
        // loading starts. Example: width 300, height 400 and marginInner 24 give a container 348
        // wide around a 300 by 400 image view.
        if (picCalculate.width > 0 && picCalculate.height > 0) {
            // 固定图片大小
            imageLayout.getLayoutParams().width = picCalculate.width == -1 ? -1 : marginInner * 2 + picCalculate.width;
            imageView.getLayoutParams().width = picCalculate.width;
            imageView.getLayoutParams().height = picCalculate.height;

            // The thumbnail URL from calculatePicInfoV2 goes to thumb() alongside the full URL,
            // and the crop rule depends on whether the detail screen passed a gif callback.
            ImageLoader imageLoader = ImageLoaderKt.with(imageView.getContext()).load(picUrl)
                    .thumb(picCalculate.thumbUrl)
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .enableGif(gifPlayer, (VellefenProgressbar) holder.get(R.id.item_timeline_loading), false)
                    .transform(onGifLoaded != null? Transformation.SingleDetailCrop: Transformation.SingleCrop, marginInner);
            imageLoader.into(imageView);

        } else {
            // Unknown size: calculatePicInfoV2 returned -1 for width and height, so the image
            // loads at wrap size and the listener sizes the box from the decoded dimensions.
            ImageLoader imageLoader = ImageLoaderKt.with(imageView.getContext());
            // A status that is still being sent holds a local path in picUrl, so it is loaded as a
            // File instead of a URL string.
            if (status.isSending()) {
                imageLoader.load(new File(picUrl));
            } else {
                imageLoader.load(picUrl);
            }
            imageLoader.placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .transform(onGifLoaded != null? Transformation.SingleDetailCrop: Transformation.SingleCrop, marginInner)
                    .addListener(new MyGlideListener(true) {
                                      @Override
                                      public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                          boolean result = super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                                          ViewGroup.LayoutParams params = imageView.getLayoutParams();

                                          int[] wh;
                                          if (onGifLoaded != null) {
                                              wh = ImageLoaderKt.singleImageForDetail(WApplication.requestScreenWidth(), getMWidth(), getMHeight());
                                          } else {
                                              wh = ImageLoaderKt.singleImage(WApplication.requestScreenWidth() - marginInner * 2, getMWidth(), getMHeight());
                                          }
                                          // Only the three-element [width, height, kind] result is
                                          // applied; calculatePicInfoV2 reads a kind of 2 as a
                                          // long picture. Any other length leaves the wrap-size
                                          // layout unchanged.
                                          if (wh.length == 3) {
                                              params.width = wh[0];
                                              params.height = wh[1];
                                              imageLayout.getLayoutParams().width = onGifLoaded != null ? wh[0] : wh[0] + marginInner * 2;
                                              imageView.setLayoutParams(params);
                                          }
                                          return result;
                                      }
                                  }
                    ).enableGif(gifPlayer, (VellefenProgressbar) holder.get(R.id.item_timeline_loading), false)
                    .into(imageView);
        }

        // picUrl is reassigned above for gif videos, so it is not effectively final; the click
        // listener needs this final copy.
        final String finalPicUrl = picUrl;
        imageView.setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View v) {
                // Every tap logs an ad click event with a fixed code. The image viewer then opens
                // at index 0 with the long-picture flag from calculatePicInfoV2.
                UVEAd.clickEventLog(status, 50000004);
                UmengAgent.onEvent(v.getContext(), "click_timeline_status", "singleImage");
                UIManager.getInstance().showImageWithCompat(imageView, status, finalPicUrl, 0, picCalculate.longPic, true);
            }
        }.disabledAuth());
        KotlinUtilKt.TouchExplorationEnabled(imageView);
    }


    /**
     * Binds the article card from page_info. It sizes a half-width square cover, fills the title,
     * author and optional read-time lines, then picks a card variant. Statuses that are not
     * birthday, mix-collection or isWeiboNight cards, and whose first sub-card has a source type,
     * get the isWendaCard, isXinXianShi, crowdfunding or plain-article behaviour; all others go to
     * showWebWenZhang. oriUser supplies the screen name for the author line, and getView passes
     * the retweet's author for repost rows.
     */
    public static void buildArticle(final Status status, ViewHolder holder, User oriUser) {
        if(status.getPage_info() == null)
            return;
        View parent = holder.get(R.id.item_timeline_article_parent);
        if(parent == null)
            return;
        parent.setVisibility(View.VISIBLE);
        OutlineProvider.INSTANCE.updateView(parent, 2);
        ImageView articleCoverImg = holder.getImageView(R.id.item_timeline_article_cover);
        ImageView areticleForeCoverImg = holder.getImageView(R.id.item_timeline_article_fore_cover);

        // The cover is a square half the content width wide. Example: a 1080 px screen with 30 px
        // image padding gives (1080 - 60) / 2 = 510 px covers.
        int width = WApplication.requestScreenWidth() - Utils.dimen2px(R.dimen.timeline_image_padding) * 2;
        width = width / 2;
        int height = width;
        articleCoverImg.getLayoutParams().height = height;
        areticleForeCoverImg.getLayoutParams().height = height;

        // The default cover comes from page_pic when it is present; the variants below may load a
        // different picture into the same view.
        if( ! TextUtils.isEmpty(status.getPage_info().getPage_pic()) )
            ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPage_pic())
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .transform(Transformation.centerCrop)
                    .into(articleCoverImg);

        if(oriUser!=null)
            holder.getTextView(R.id.item_timeline_article_user).setText(oriUser.screen_name);

        holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
        holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.article);
        holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_toparticle, 0, 0 ,0);
        List<SubPageInfo> subCards = status.getPage_info().getCards();
        // Introduction and read time start hidden on every bind. They are shown again only for
        // cards with at least two sub-cards whose first entry is present. Both then show that
        // first sub-card's content2, and the introduction only when content2 is non-empty.
        holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.GONE);
        holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);

        if(subCards!=null && subCards.size()>=2 && subCards.get(0)!=null){
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_article_readtime).setText(subCards.get(0).getContent2());
            if(!TextUtils.isEmpty(subCards.get(0).getContent2())){
                holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_introduction).setText(subCards.get(0).getContent2());
            }
        }

        // Only birthday cards in showWebWenZhang use the fore cover, and that method runs after
        // this point, so the fore cover is hidden here for every other bind of the recycled view.
        if( holder.getImageView(R.id.item_timeline_article_fore_cover) != null ){
            holder.getImageView(R.id.item_timeline_article_fore_cover).setVisibility(View.GONE);
        }

        if(holder.get(R.id.item_timeline_article_desc) != null ){
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.VISIBLE);
        }

        // The first branch takes cards that are none of birthday, mix collection or isWeiboNight
        // and whose first sub-card, if there is one, has a non-empty source_type. A card with an
        // empty first source_type, or of any of the three special kinds, goes to showWebWenZhang.
        if(!status.isBirthdayCard(status.getPage_info()) && !status.isMixCollection(status.getPage_info())
                && !(subCards!= null && subCards.size()>=1 && TextUtils.isEmpty(subCards.get(0).getSource_type())) && !status.isWeiboNight(status.getPage_info())){
            // isWendaCard: the author line shows content2, the icon shows the question label with
            // no drawable, and pic_info's large picture becomes the cover when it has a URL.
            if(status.isWendaCard(status.getPage_info())){
                holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
                holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.weibo_qa);
                holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0);
                holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
                holder.getTextView(R.id.item_timeline_article_user).setText(status.getPage_info().getContent2());
                if(status.getPage_info().getPic_info() != null && status.getPage_info().getPic_info().getPic_big() != null && !TextUtils.isEmpty(status.getPage_info().getPic_info().getPic_big().getUrl())){
                    ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(articleCoverImg);
                }
                // The first URL struct whose page_id matches the card's page id opens its short
                // URL. Without a match, the web page built from the page id opens.
                parent.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    public void click(View view) {
                        if(status.getUrl_struct_list() != null)
                            for (UrlStruct ust : status.getUrl_struct_list()) {
                                if(ust.getShort_url() != null && ust.getPage_id() != null && ust.getPage_id().equals(status.getPage_info().getPage_id())){
                                    UIManager.openWebview(ust.getShort_url(), status);
                                    return;
                                }
                            }
                        UIManager.openWebview("https://weibo.com/p/" + status.getPage_info().getPage_id(), status);
                    }
                });
            }else if(status.isXinXianShi(status.getPage_info())){
                // isXinXianShi: the author line shows a date followed by the create or update
                // label, chosen by whether updated_time is "0".
                holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
                // An updated_time of "0" counts as never updated, so the created time and the
                // create label are shown instead.
                if(status.getPage_info().getUpdated_time().equals("0")){
                    holder.getTextView(R.id.item_timeline_article_user).setText(Utils.stampToDate(status.getPage_info().getCreated_time()) + " " + WApplication.cContext.getString(R.string.fangle_create));
                }else {
                    holder.getTextView(R.id.item_timeline_article_user).setText(Utils.stampToDate(status.getPage_info().getUpdated_time()) + " " + WApplication.cContext.getString(R.string.fangle_update));
                }
                holder.getTextView(R.id.item_timeline_article_icon).setText(R.string.freshing);
                holder.getTextView(R.id.item_timeline_article_icon).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_news, 0, 0 ,0);
                holder.getTextView(R.id.item_timeline_article_title).setText(status.getPage_info().getContent1());
                if(status.getPage_info().getPic_info() != null && status.getPage_info().getPic_info().getPic_big() != null && !TextUtils.isEmpty(status.getPage_info().getPic_info().getPic_big().getUrl())){
                    ImageLoaderKt.with(articleCoverImg.getContext()).load(status.getPage_info().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(articleCoverImg);
                }

                parent.setOnClickListener(new SingleOnClickListener() {
                    @Override
                    public void click(View view) {
                        // URL resolution for this card: the last struct whose page_id matches
                        // wins, because the loop does not stop. Only if nothing matched is the
                        // last struct whose url_title equals the page title used. A short URL
                        // found in cShortLongLinkMap is then replaced by its long form. With no
                        // URL structs, the empty string is passed to openWebview.
                        String fangleUrl = "";
                        if(status.getUrl_struct_list()!=null && status.getUrl_struct_list().size()>0){
                            for(UrlStruct ust : status.getUrl_struct_list()){
                                if(ust != null && !TextUtils.isEmpty(ust.getPage_id()) && ust.getPage_id().equals(status.getPage_info().getPage_id())){
                                    fangleUrl = ust.getShort_url();
                                }
                            }
                            if(TextUtils.isEmpty(fangleUrl)){
                                for(UrlStruct ust : status.getUrl_struct_list()){
                                    if(ust != null && !TextUtils.isEmpty(ust.getUrl_title()) && ust.getUrl_title().equals(status.getPage_info().getPage_title())){
                                        fangleUrl = ust.getShort_url();
                                    }
                                }
                            }
                            ShortLongLinks s = WApplication.cShortLongLinkMap.get(fangleUrl);
                            if(s != null)
                                fangleUrl = s.longUrl;
                        }
                        UIManager.openWebview(fangleUrl);
                    }
                });

            }else{
                // A card with a crowdfunding link from getCrowdfundingLink opens that link in the
                // system browser; on that path the author and icon lines keep the visibility set
                // earlier in this bind.
                String fundingURL = KotlinUtilKt.getCrowdfundingLink(subCards);

                if ( ! StringUtil.isEmpty(fundingURL) ){
                    parent.setOnClickListener(new SingleOnClickListener() {
                        @Override
                        public void click(View view) {
                            UIManager.openSystemWeb(fundingURL);
                        }
                    });
                }else {

                    // Plain article: a tap opens the article page built from the page id, with the
                    // status passed to openWebview.
                    holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.VISIBLE);
                    parent.setOnClickListener(new SingleOnClickListener() {
                        @Override
                        public void click(View view) {
                            String url = "https://card.weibo.com/article/m/show/id/" + status.getPage_info().getPage_id();
                            UIManager.openWebview(url, status);
                        }
                    });
                    KotlinUtilKt.TouchExplorationEnabled(parent);
                }
            }
        }else{// website article
            showWebWenZhang(status,holder,articleCoverImg);
        }
    }


    /**
     * Fills the article card for the cases buildArticle routes here: birthday cards, mix
     * collections, and everything else (isWeiboNight cards and cards whose first sub-card lacks a
     * source type). Each branch sets its own line visibility, covers and click handler on
     * item_timeline_article_parent.
     */
    private static void showWebWenZhang(final Status status, ViewHolder holder, ImageView coverImg) {

        // The birthday info on page_info also supplies cover pictures in the last branch below, so
        // it is read once up front; it may be null.
        BirthCardInfo bcard = status.getPage_info().birthCardInfo;
        // Birthday card: the text lines are hidden, and the fore cover shows bcard's picture over
        // a background cover from bcard's page pic_big. Nothing loads when bcard is null.
        if (status.isBirthdayCard(status.getPage_info())) {
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            if (bcard != null) {
                holder.getImageView(R.id.item_timeline_article_fore_cover).setVisibility(View.VISIBLE);
                ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPicUrl())
                        .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                        .transform(Transformation.centerCrop)
                        .into(holder.getImageView(R.id.item_timeline_article_fore_cover));
                if(bcard.getPageInfo()!=null && bcard.getPageInfo().getPic_info()!=null && bcard.getPageInfo().getPic_info().getPic_big()!=null && bcard.getPageInfo().getPic_info().getPic_big().getUrl()!=null){
                    ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPageInfo().getPic_info().getPic_big().getUrl())
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(holder.getImageView(R.id.item_timeline_article_cover));
                }
            }
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    // A sinaweibo scheme URL is tried first through Scheme.openWeiboScheme, and an
                    // http URL opens in the web view. Any other URL does nothing on tap.
                    String url = status.getPage_info().getPage_url();
                    if (url.startsWith("sinaweibo://")) {
                        if (Scheme.openWeiboScheme(view.getContext(), url, status)) {
                            return;
                        }
                    }
                    if (url.startsWith("http")) {
                        UIManager.openWebview(url, status);
                    }
                }
            });
        } else if (status.isMixCollection(status.getPage_info())) {
            // Mix collection: the author line shows content1 and the read-time line content2, with
            // the icon and description hidden. Taps go straight to Scheme.openWeiboScheme with
            // page_url.
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_user).setText(status.getPage_info().getContent1());
            holder.getTextView(R.id.item_timeline_article_readtime).setText(status.getPage_info().getContent2());
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    String url = status.getPage_info().getPage_url();
                    Scheme.openWeiboScheme(view.getContext(), url, status);
                }
            });
        } else {
            List<SubPageInfo> subCards = status.getPage_info().getCards();

            if (subCards != null && subCards.size() >= 2 && subCards.get(0) != null) {
                holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_timeline_article_readtime).setText(subCards.get(0).getContent2());

                if (!TextUtils.isEmpty(subCards.get(0).getContent2())) {
                    holder.getTextView(R.id.item_timeline_article_introduction).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_timeline_article_introduction).setText(subCards.get(0).getContent2());
                }
            }

            // On this path the author, icon and read-time lines end up hidden, after the sub-card
            // check above has set the introduction.
            holder.getTextView(R.id.item_timeline_article_user).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_icon).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_article_readtime).setVisibility(View.GONE);

            // A star source of type "3" replaces the title with Utils.getCreatedAuthor of its
            // source. The retweet's star source is checked after the status's own, so when both
            // match, the retweet's text stays.
            if (status.getExtend_info()!=null && status.getExtend_info().getWeibo_star_source()!=null && status.getExtend_info().getWeibo_star_source().getSource_type().equals("3")) {
                holder.getTextView(R.id.item_timeline_article_title).setText(
                        Utils.getCreatedAuthor(status.getExtend_info().getWeibo_star_source().getSource())
                );
            }

            if (status.getRetweeted_status()!=null && status.getRetweeted_status().getExtend_info()!=null && status.getRetweeted_status().getExtend_info().getWeibo_star_source()!=null && status.getRetweeted_status().getExtend_info().getWeibo_star_source().getSource_type().equals("3")) {
                holder.getTextView(R.id.item_timeline_article_title).setText(
                        Utils.getCreatedAuthor(status.getRetweeted_status().getExtend_info().getWeibo_star_source().getSource())
                );
            }
            // isWeiboNight cards hide the description block. On tap they try page_url before the
            // article URL logic.
            final boolean isWeiboNight = status.isWeiboNight(status.getPage_info());
            if (isWeiboNight) {
                holder.get(R.id.item_timeline_article_desc).setVisibility(View.GONE);
            } else {
                holder.get(R.id.item_timeline_article_desc).setVisibility(View.VISIBLE);
            }

            // With sub-cards, each sub-card of type 13 loads into the cover, using its page_pic
            // first and bcard's picture as fallback. A later type-13 sub-card loads after an
            // earlier one into the same view.
            if (subCards != null && subCards.size() >= 1) {
                for (PageInfo subCard : subCards) {
                    if (subCard != null && subCard.getType() == 13) {
                        if ( !TextUtils.isEmpty(subCard.getPage_pic()) ) {
                            ImageLoaderKt.with(coverImg.getContext()).load(subCard.getPage_pic())
                                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                                    .transform(Transformation.centerCrop)
                                    .into(coverImg);
                        }else{
                            if(bcard != null ){
                                ImageLoaderKt.with(coverImg.getContext()).load(bcard.getPicUrl())
                                        .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                                        .transform(Transformation.centerCrop)
                                        .into(coverImg);
                            }
                        }
                    }
                }
            } else {
                // Without sub-cards, the cover prefers bcard's page pic_big URL over bcard's own
                // picture; with no bcard, nothing loads.
                String coverUrl = null;
                if (bcard != null) {
                    coverUrl = bcard.getPicUrl();
                    if(bcard.getPageInfo()!=null && bcard.getPageInfo().getPic_info()!=null && bcard.getPageInfo().getPic_info().getPic_big()!=null && !TextUtils.isEmpty(bcard.getPageInfo().getPic_info().getPic_big().getUrl())){
                        coverUrl = bcard.getPageInfo().getPic_info().getPic_big().getUrl();
                    }
                }
                if (coverUrl != null) {
                    ImageLoaderKt.with(coverImg.getContext()).load(coverUrl)
                            .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                            .transform(Transformation.centerCrop)
                            .into(coverImg);
                }
            }
            holder.get(R.id.item_timeline_article_parent).setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View view) {
                    // For isWeiboNight cards the tap returns after a handled scheme URL or an http
                    // URL. Otherwise it falls through to the article URL logic below, like other
                    // cards.
                    if (isWeiboNight) {
                        String url = status.getPage_info().getPage_url();
                        if (url.startsWith("sinaweibo://")) {
                            if (Scheme.openWeiboScheme(view.getContext(), url, status)) {
                                return;
                            }
                        }
                        if (url.startsWith("http")) {
                            UIManager.openWebview(url, status);
                            return;
                        }
                    }
                    // The default target is the media article page for the page id. When the
                    // status has URL structs, that default is dropped and the struct search below
                    // decides the URL.
                    String url = "https://media.weibo.cn/article?id=" + status.getPage_info().getPage_id() + "&url_type=39&object_type=article&pos=1";
                    if (status.getUrl_struct_list() != null && status.getUrl_struct_list().size()>0) {
                        url = "";
                        // Among structs matching the page_id, each match's long URL is preferred
                        // over its short one, and the last match wins because the loop does not
                        // break. Title matching is used only when this leaves an empty string. The
                        // result is finally mapped through cShortLongLinkMap.
                        for (UrlStruct struct : status.getUrl_struct_list()) {
                            if (struct != null && !TextUtils.isEmpty(struct.getPage_id()) && struct.getPage_id().equals(status.getPage_info().getPage_id())) {
                                if (!StringUtil.isEmpty(struct.getLong_url()))
                                    url = struct.getLong_url();
                                else
                                    url = struct.getShort_url();
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            for (UrlStruct struct : status.getUrl_struct_list()) {
                                if (struct != null && !TextUtils.isEmpty(struct.getUrl_title()) && struct.getUrl_title().equals(status.getPage_info().getPage_title())) {
                                    if (!StringUtil.isEmpty(struct.getLong_url()))
                                        url = struct.getLong_url();
                                    else
                                        url = struct.getShort_url();
                                }
                            }
                        }
                        ShortLongLinks s = WApplication.cShortLongLinkMap.get(url);
                        if(s != null){
                            url = s.longUrl;
                        }
                    }
                    UIManager.openWebview(url, status);
                }
            });
        }
    }


    /**
     * Works out the picture URL of a single-picture status, its display height
     * and whether it counts as a long picture.
     *
     * @param status
     * @param padding horizontal padding on each side of the picture
     */
    private static Pair<String, Pair<Integer, Boolean>> calculatePicInfo(Status status, int padding) {
        // Starts from the bmiddle URL and a 16:9 box over the content width. Example: screen 1080
        // and padding 30 give wid_view 1020 and hei_view 1020 * 9 / 16 = 573.
        String pic_url = status.getBmiddle_pic();
        int wid_view = WApplication.requestScreenWidth() - padding * 2;
        int hei_view = wid_view * 9 / 16;
        Boolean isLongPic = false;
        // Only a status with exactly one picture id and detail infos is measured. Any other status
        // gets height -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT, and keeps the bmiddle
        // URL.
        if (status.getPicIds() != null && (status.getPicIds().length == 1) && (status.getPic_detail_infos() != null)) {
            String firstKey = status.getPicIds()[0];
            PicInfos picInfo = (PicInfos) status.getPic_detail_infos().get(firstKey);
            if (picInfo != null) {
                int wid_pic, hei_pic;
                PicType picType;
                // Screens wider than 720 px use the large rendition and others use bmiddle; a gif
                // URL in that rendition is replaced by the original rendition.
                if (WApplication.requestScreenWidth() > 720) {
                    picType = picInfo.getLarge();
                } else {
                    picType = picInfo.getBmiddle();
                }

                if (Utils.isGif(picType.getUrl()))
                    picType = picInfo.getOriginal();

                pic_url = picType.getUrl();
                wid_pic = picType.getWidth();
                hei_pic = picType.getHeight();
                // A zero picture width would divide by zero below, so the default 16:9 height is
                // returned with the chosen URL.
                if (wid_pic == 0) {
                    return new Pair<>(pic_url, new Pair<>(hei_view, isLongPic));
                }
                // Example: a 1000 x 3000 picture in a 1020 px box scales to 1020 * 3000 / 1000 =
                // 3060. On a 1920 px tall screen that exceeds 2880, so it is long, and the height
                // shown is capped at the 573 default.
                int hei_pic_view = (wid_view * hei_pic / wid_pic);
                // taller than 1.5 screens counts as a long picture
                if(hei_pic_view > WApplication.requestScreenHeight() * 1.5){
                    isLongPic = true;
                }
                hei_view = (hei_pic_view > hei_view ? hei_view : hei_pic_view);
            }
        } else {
            hei_view = -2;
        }

        return new Pair<>(pic_url, new Pair<>(hei_view, isLongPic));
    }


    /**
     * For a status with exactly one picture id and existing detail info, returns the PicType array
     * chosen by findSuitablePicInfoToDisplay; otherwise returns null. calculatePicInfoV2 reads
     * index 0 as the display picture and index 1 as the preview.
     */
    private static PicType[] getPicInfo(Status status) {
        if (status.getPicIds() != null && status.getPicIds().length == 1 && status.getPic_detail_infos() != null) {
            String firstKey = status.getPicIds()[0];
            PicInfos picInfo = (PicInfos) status.getPic_detail_infos().get(firstKey);
            if(picInfo != null) {
               return KotlinUtilKt.findSuitablePicInfoToDisplay(picInfo);
            }
        }
        return null;
    }



    /**
     * Builds a PicCalculate (URL, thumbnail, width, height, long flag) for a single picture.
     * Without a two-entry PicType array it falls back to the bmiddle and thumbnail URLs with -1
     * sizes, which _buildSingleImageV2 treats as unknown and sizes after loading. Otherwise the
     * width limit is the screen width minus both margins, and singleImage or singleImageForDetail
     * turns the picture size into [width, height, kind].
     */
    public static PicCalculate calculatePicInfoV2(Status status, int contentMargin, boolean isDetail) {
        PicType[] picInfoArray = getPicInfo(status);
        if (picInfoArray == null || picInfoArray.length != 2) {
            return new PicCalculate(status.getBmiddle_pic(), status.getThumbnail_pic(), -1, -1, false);
        }
        PicType picinfo = picInfoArray[0];
        PicType preInfo = picInfoArray[1];
        // The preview entry may be null; then no thumbnail URL is passed on.
        String thumbUrl = preInfo == null ? null : picInfoArray[1].getUrl();
        int width = picinfo.getWidth();
        int height = picinfo.getHeight();
        int[] size = null;
        int screenWidth = WApplication.requestScreenWidth();
        int singleImageWidth = screenWidth - contentMargin * 2;
        // Sizing is skipped only when width and height are both 0. size then stays null, and the
        // result carries -1 sizes with the real URL.
        if (width != 0 || height != 0) {
            if (isDetail) {
                size = ImageLoaderKt.singleImageForDetail(singleImageWidth, width, height);
            } else {
                size = ImageLoaderKt.singleImage(singleImageWidth, width, height);
            }
        }
        String picUrl = picinfo.getUrl();
        // Example: a 1080 px screen with 24 px margins gives a limit of 1032. A helper result of
        // {1032, 700, 2} becomes width 1032, height 700 and longPic true.
        if (size != null && size.length == 3) {
            PicCalculate picCalculate = new PicCalculate(
                    picUrl,
                    thumbUrl,
                    size[0],
                    size[1],
                    size[2] == 2);
            return picCalculate;
        }
        return new PicCalculate(picUrl, thumbUrl, -1, -1, false);
    }


    /**
     * Used for video-card rows. It sets only the status text, choosing translated long, translated
     * short or original spans, and turns off text selection on a CustomTextView. The SPANNABLE
     * buffer type keeps the stored text a Spannable.
     */
    static void buildSimpleVideoStatus(final Status status, final ViewHolder holder, final AbsTimelineAction action) {
        TextView textView = holder.getTextView(R.id.item_timeline_status);
        textView.setText(status.isTranslate ?
                        status.isTranslateLong ?
                                status.decTrlongTextSapnned :
                                status.decTrTextSapnned :
                        status.decTextSapnned,
                TextView.BufferType.SPANNABLE);
        textView.setTag(R.id.tag_common, new StatusViewTag(status, -1));
        if (textView instanceof CustomTextView) {
            ((CustomTextView) textView).setSelectionEnable(false);
        }
    }



    /**
     * Binds the shared status header and body: main and translated text, the time or sending
     * state, the delayed source shimmer, the source label, link handling, the edit-history entry
     * and, on the detail screen, the region line. isTimeline only gates the shimmer. isInDetail
     * picks the detail time format, the region line and the edit-history tap behaviour.
     */
    public static void buildSimpleStatus(final Status status, final ViewHolder holder,
                                         final boolean isInDetail, String tab, boolean isTimeline, final boolean isEditHistory,
                                         boolean isTimedFeed) {
        TextView textView = holder.getTextView(R.id.item_timeline_status);
        TextView trTextview = holder.getTextView(R.id.item_timeline_status_tr);
        // An isWeiboNight article row (type 9) hides the text, the translated text and the taps
        // row. Every other row shows the decorated text, with the translated view visible only
        // while isTranslate is set.
        if (status.getViewType() == 9 && status.isWeiboNight(status.getPage_info())) {
            textView.setVisibility(View.GONE);
            trTextview.setVisibility(View.GONE);
            holder.get(R.id.item_timeline_taps).setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_taps).setVisibility(View.VISIBLE);
            textView.setText(status.decTextSapnned);
            trTextview.setVisibility(status.isTranslate ?
                    View.VISIBLE : View.GONE);
            trTextview.setText(status.isTranslate ?
                    status.isTranslateLong ?
                            status.decTrlongTextSapnned :
                            status.decTrTextSapnned :
                    status.decTextSapnned);
        }
        TextView timeView = holder.getTextView(R.id.item_timeline_time);
        Utils.setTextSize(timeView, 12);
        // Hot ads and timed feeds hide the time. Otherwise the detail screen gets the
        // detail-format relative time. The sending block below may overwrite this text afterwards.
        if (status.isHotAdWeibo() || isTimedFeed) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(isInDetail ? status.getRelativeTimeForDetail() : status.getRelativeTime());
            timeView.setTextColor(Res.getColor(R.color.w_quarternary_time));
        }

        // A shimmer start scheduled by the previous bind of this recycled view is kept under the
        // view's own id tag. Removing it first stops an old row's delayed start from firing on the
        // new content.
        final ShimmerLayout shimmerLayout = (ShimmerLayout) holder.get(R.id.item_timeline_shimmer);
        Object pendingShimmer = shimmerLayout.getTag(R.id.item_timeline_shimmer);
        if (pendingShimmer instanceof Runnable) {
            shimmerLayout.removeCallbacks((Runnable) pendingShimmer);
        }
        // Only statuses whose source contains "Weibo.intl" shimmer, and only with isTimeline set;
        // the start is delayed by 500 ms. Every other row stops any running shimmer.
        if (status.getSource() != null && status.getSource().contains("Weibo.intl") && isTimeline) {
            Runnable startShimmer = new Runnable() {
                @Override
                public void run() {
                    shimmerLayout.startShimmerAnimation();
                }
            };
            shimmerLayout.setTag(R.id.item_timeline_shimmer, startShimmer);
            shimmerLayout.postDelayed(startShimmer, 500);
        } else {
            shimmerLayout.stopShimmerAnimation();
        }
        holder.getTextView(R.id.item_timeline_source).setText(status.decSource);
        Utils.setTextSize(holder.getTextView(R.id.item_timeline_source), 12);

        // A sending status replaces the time. A SendingStatus with a failure message shows that
        // message in the accent colour, a finished video upload shows the upload-ok label, and
        // anything else shows the sending label.
        if (status.isSending()) {
            if (status instanceof SendingStatus && !StringUtil.isEmpty(((SendingStatus) status).getFailMsg())) {
                timeView.setText(((SendingStatus) status).getFailMsg());
                timeView.setTextColor(Res.getColor(R.color.colorAccent));
            } else {
                if (status.isVideoSendOk()) {
                    timeView.setText(R.string.video_upload_ok);
                } else {
                    timeView.setText(R.string.sending);
                }
            }
        }

        // Both text views get clickable link spans only when accessibility is off, and both carry
        // a StatusViewTag for this status.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            textView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            textView.setMovementMethod(null);
        }
        textView.setTag(R.id.tag_common, new StatusViewTag(status, -1));
        KotlinUtilKt.TouchExplorationEnabled(textView);

        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            trTextview.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            trTextview.setMovementMethod(null);
        }
        trTextview.setTag(R.id.tag_common, new StatusViewTag(status, -1));
        KotlinUtilKt.TouchExplorationEnabled(trTextview);
        //历史编辑
        TextView textView1 = holder.getTextView(R.id.item_timeline_edit_history);
        Utils.setTextSize(textView1, 12);
        // The dot and the edit-history label show only when there is a positive edit count and a non-empty edit time.
        if (status.getEdit_count() > 0 && !StringUtil.isEmpty(status.getEdit_at())) {
            holder.getTextView(R.id.item_timeline_point).setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
            textView1.setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    // On a detail screen opened for edit history, tapping the label finishes the
                    // current activity instead of opening another history screen. Otherwise
                    // EditHistoryActivity gets the status id and, when the author is known, the
                    // author id as a string.
                    if (isInDetail && isEditHistory) {
                        JCUtils.scanForActivity(v.getContext()).finish();
                    } else {
                        Intent intent = new Intent(v.getContext(), EditHistoryActivity.class);
                        intent.putExtra("status_id", status.getIdstr());
                        if (status.getUser() != null) {
                            intent.putExtra("user_id", "" + status.getUser().getId());
                        }
                        WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                    }

                }
            });
        } else {
            holder.getTextView(R.id.item_timeline_point).setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
        }

        // The region line appears only on the detail screen with a non-empty regionName. It is
        // cleared otherwise, so a recycled row shows no old region.
        if (isInDetail && !TextUtils.isEmpty(status.regionName)) {
            holder.getTextView(R.id.item_timeline_center_location).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_center_location).setText(status.regionName);
        } else {
            holder.getTextView(R.id.item_timeline_center_location).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_center_location).setText("");
        }
    }


    /**
     * enableTranslate returns false, so every call takes this first branch. The dot and the
     * translate button are hidden, and the taps row stays visible only if buildSimpleStatus has
     * already shown the edit-history label; getView therefore calls buildSimpleStatus before this
     * method. The code after the branch covers the translate button, first-use tips, toggle and
     * language picker.
     */
    public static void buildTranslate(final Status status, final ViewHolder holder,
                                      final boolean isInDetail, final String tab) {
        if (!enableTranslate()) { // 不显示翻译
            holder.getTextView(R.id.item_timeline_point).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_translation).setVisibility(View.GONE);
            View textView = holder.get(R.id.item_timeline_taps);
            if (holder.get(R.id.item_timeline_edit_history).getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        // On the detail screen, a status already marked translated whose long translation has no
        // decorated spans yet is translated again, this time with its long text.
        if (status.isTranslate && isInDetail && status.getlongText() != null && status.decTrlongTextSapnned == null) {
            translateToEn(status, holder, isInDetail, tab);
        }
        final TextView translateTextView = holder.getTextView(R.id.item_timeline_translation);
        User user = status.getUser();
        // The translate button is offered only for statuses by other users that have text. The
        // current user's own statuses take the read-count branch below.
        if (user != null && !status.getUser().getIdstr().equals(AccountsStore.getCurUser().getIdstr()) && !TextUtils.isEmpty(status.getText())) {
            translateTextView.setVisibility(View.VISIBLE);
            translateTextView.setEnabled(true);
            // Label: while isTranslate is set and no translated text has arrived, the in-progress
            // label; with translated text, see-original; otherwise see-translation.
            translateTextView.setText(status.isTranslate ?
                    TextUtils.isEmpty(status.getTanslateText()) ?
                            R.string.translation_ing :
                            R.string.see_original :
                    R.string.see_translation);
            holder.getTextView(R.id.item_timeline_status_tr).setVisibility(status.isTranslate ?
                    View.VISIBLE : View.GONE);
            Utils.setTextSize(translateTextView, 12);
            TextView maohao = (TextView) holder.get(R.id.sogou_title1);
            TextView trtitle = (TextView) holder.get(R.id.sogou_title2);
            int mColor = Res.getColor(R.color.w_quarternary_time);
            maohao.setTextColor(mColor);
            trtitle.setTextColor(mColor);
            Drawable dra = Res.getDrawable(R.drawable.ic_sogo);
            // LightingColorFilter(0, color) multiplies every channel by 0 and adds the colour, so
            // the icon becomes a flat tint of the secondary time colour.
            dra.setColorFilter(new LightingColorFilter(0, mColor));
            maohao.setCompoundDrawablesRelativeWithIntrinsicBounds(dra, null, null, null);
            holder.get(R.id.sp_line).setBackgroundColor(mColor);
            if (isInDetail && status.isTranslate) {
                // The provider logo appears only on the detail screen for a translated status, and
                // only when the remote config value names that provider. An exposure event is
                // logged each time it is shown.
                String cloudPeople = UMConfig.getConfigStr("TRANSLATION_TEXT_SETTING");
                if (cloudPeople.equals("sogou")) {
                    holder.get(R.id.sogou_logo).setVisibility(View.VISIBLE);
                    UmengAgent.onEvent(WApplication.cContext, "sogou_logo_show", "详情页logo曝光");
                } else {
                    holder.get(R.id.sogou_logo).setVisibility(View.GONE);
                }
            } else {
                holder.get(R.id.sogou_logo).setVisibility(View.GONE);
            }
            // The tips stub gets its layout set on every bind, but it can inflate only once: after
            // inflating, a ViewStub leaves its parent, so the getParent check guards the automatic
            // inflate.
            final ViewStubCompat vs = (ViewStubCompat) holder.get(R.id.translate_tips);
            if (vs != null)
                vs.setLayoutResource(R.layout.layout_timeline_translate_tips);
            if (status.isShowTransTips() && vs != null && vs.getParent() instanceof ViewGroup) {
                final View finalTranslateView = vs.inflate();
                finalTranslateView.findViewById(R.id.dialog_close).setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        finalTranslateView.setVisibility(View.GONE);
                    }
                });
            }

            translateTextView.setOnClickListener(new SingleOnClickListener() {
                @Override
                public void click(View v) {

                    // The very first tap only shows the tips and stores first_translate as false;
                    // translation starts on a later tap.
                    if (Setting.getInstance().loadBoolean("first_translate", true)) {
                        status.ShowTransTips();
                        Setting.getInstance().saveBoolean("first_translate", false);
                        if (vs != null) {
                            final View tipsView = vs.inflate();
                            tipsView.findViewById(R.id.dialog_close).setOnClickListener(new SingleOnClickListener() {
                                @Override
                                protected void click(View v) {
                                    tipsView.setVisibility(View.GONE);
                                }
                            });
                        }
                        return;
                    }
                    // Later taps clear the tips flag and toggle. Turning translation off marks the
                    // status untranslated and fades the translated text out. Turning it on writes
                    // a wlog entry with the provider, resets the target language to "auto" and
                    // starts translateToEn.
                    status.notShowTransTips();
                    if (status.isTranslate) {
                        UmengAgent.onEvent(v.getContext(), "Event_click_translate_status", "显示原文");
                        translateTextView.setText(R.string.see_translation);
                        status.isTranslate = false;
                        sendTranslationEvent(
                                status,
                                holder.getTextView(R.id.item_timeline_status_tr),
                                holder.get(R.id.sogou_logo),
                                tab,
                                isInDetail);
                    } else {
                        UmengAgent.onEvent(v.getContext(), "Event_click_translate_status", "触发翻译");
                        StringBuffer logString = WlogAgent.getBaseExtString();
                        String cloudPeople = Setting.getInstance().loadString("TRANSLATION_TEXT_SETTING", "");
                        if (cloudPeople.equals("sogou")) {
                            logString.append("type:");
                            logString.append("sougou");
                            logString.append("|");
                        } else {
                            logString.append("type:");
                            logString.append("google");
                            logString.append("|");
                        }
                        logString.append("type:");
                        logString.append("触发翻译");
                        logString.append("|");
                        WlogAgent.storeWLogForAct("5410", logString.toString());
                        if (isInDetail) {
                            UmengAgent.onEvent(WApplication.cContext, "detail_translate_status", "详情页点击翻译");
                        } else {
                            UmengAgent.onEvent(WApplication.cContext, "feed_translate_status", "feed点击翻译");
                        }
                        status.setToLanguage("auto");
                        translateToEn(status, holder, isInDetail, tab);
                    }
                }
            });

            // A long press opens the target-language picker only while the status is untranslated,
            // and it always consumes the press.
            translateTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!status.isTranslate) {
                        showMutiLanguageDialog(v, status, holder, isInDetail, tab);
                    }
                    return true;
                }
            });

        } else {
            // Own or text-less statuses show the read count instead. This happens only under
            // profile or detail screen tags, for statuses not visible only to me, with a non-zero
            // count, and the button is disabled so it cannot be tapped. Otherwise the button,
            // translated text and dot are hidden.
            if ((tab.startsWith(ProfileFragment.class.getSimpleName())
                    || tab.startsWith(SeaStatusDetailActivity.class.getSimpleName()))
                    && !status.isVisibleOnlyMe()
                    && status.reads_count != 0) {
                translateTextView.setText(status.getReadCountStr());
                Utils.setTextSize(translateTextView, 12);
                translateTextView.setEnabled(false);
            } else {
                translateTextView.setVisibility(View.GONE);
                holder.getTextView(R.id.item_timeline_status_tr).setVisibility(View.GONE);
                holder.getTextView(R.id.item_timeline_point).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the target languages from R.array.translation_to_language as a bottom sheet. Positions
     * 0 to 3 set zh, en, ja and ko; any other position keeps the status's current language. Every
     * choice then calls translateToEn.
     */
    public static void showMutiLanguageDialog(View v, final Status status,
                                              final ViewHolder holder,
                                              final boolean detail,
                                              final String container) {
        String cloudPeople = UMConfig.getConfigStr("TRANSLATION_TEXT_SETTING");
        String appendTost = v.getContext().getString(R.string.translate_to);
        // The title gets a provider suffix only when the remote config value names that provider.
        if (cloudPeople.equals("sogou")) {
            appendTost += "(by搜狗翻译)";
        }
        new EasyDialog.Builder<>(v.getContext())
                .items(v.getContext().getResources().getStringArray(R.array.translation_to_language))
                .bottomSheetMode(appendTost, Res.getColor(R.color.w_quarternary_time))
                .itemsCallback(new EasyDialog.ListCallback() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, Object text) {
                        switch (position) {
                            case 0:
                                status.setToLanguage("zh");
                                break;
                            case 1:
                                status.setToLanguage("en");
                                break;
                            case 2:
                                status.setToLanguage("ja");
                                break;
                            case 3:
                                status.setToLanguage("ko");
                                break;
                        }
                        translateToEn(status, holder, detail, container);
                    }
                }).showListener(new OnSkinDialogShowListener())
                .show();
    }


    /**
     * Sets the in-progress label, then runs KotlinUtilKt.translateStatus, which asks for the long
     * text only on the detail screen for a long-text status. applyUIAsync delivers the results on
     * the UI thread.
     */
    public static void translateToEn(final Status status,
                                     final ViewHolder holder,
                                     final boolean isInDetail,
                                     final String tab) {
        final TextView translate = holder.getTextView(R.id.item_timeline_translation);
        translate.setText(R.string.translation_ing);
        KotlinUtilKt.translateStatus(status, isInDetail && status.isLongText())
                .compose(RxUtilKt.applyUIAsync())
                .subscribe(new ObserverAdapter<Status>() {
                    @Override
                    public void onNext(Status status) {
                        // The label follows the returned status. If the returned status is no
                        // longer marked translated, the text swap is skipped.
                        translate.setText(status.isTranslate ?
                                R.string.see_original :
                                R.string.see_translation);
                        if (!status.isTranslate) { //已经显示原文
                            return;
                        }
                        sendTranslationEvent(
                                status,
                                holder.getTextView(R.id.item_timeline_status_tr),
                                holder.get(R.id.sogou_logo),
                                tab,
                                isInDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the label falls back to the captured status's flag and the
                        // provider logo is hidden; the text is left unchanged.
                        translate.setText(status.isTranslate ?
                                R.string.see_original :
                                R.string.see_translation);
                        holder.get(R.id.sogou_logo).setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Makes sure spans exist for the text to show before the animated swap. Because && binds
     * tighter than ||, the test has three alternatives: translated and long with long spans,
     * translated with short spans, or untranslated with original spans. If none holds, isDecorated
     * is cleared so DecorateStatusImpl.rxDecorate rebuilds the spans, and the swap runs on the
     * decorated result. Decoration errors are ignored and leave the text as it was.
     */
    private static void sendTranslationEvent(final Status status,
                                             final TextView statusContentTv,
                                             final View sougouLogo,
                                             final String tab, final boolean isInDetail) {
        if (status.isTranslate
                && status.isTranslateLong
                && status.decTrlongTextSapnned != null
                || status.isTranslate
                && status.decTrTextSapnned != null
                || !status.isTranslate
                && status.decTextSapnned != null) {
            _sendTranslationEvent(status, statusContentTv, sougouLogo, tab, isInDetail);
        } else {
            IDecorateManager<Status> statusIDecorateManager = new DecorateStatusImpl();
            status.isDecorated = false;
            statusIDecorateManager.rxDecorate(status)
                    .compose(RxUtilKt.applyUIAsync())
                    .subscribe(new ObserverAdapter<Status>() {
                        @Override
                        public void onNext(Status status) {
                            _sendTranslationEvent(status, statusContentTv, sougouLogo, tab, isInDetail);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }


    /**
     * Posts to the text view so the animation starts on a later pass of its message queue. It
     * fades the view out in 100 ms, swaps or clears the content at the end, then fades it back in
     * over 100 ms. A translated status gets the translated spans and a visible view; otherwise the
     * view is emptied and hidden, along with the logo.
     */
    private static void _sendTranslationEvent(final Status status, final TextView statusContentTv, final View sougouLogo, final String tab, final boolean isInDetail) {
        statusContentTv.post(new Runnable() {
            @Override
            public void run() {
                statusContentTv.animate().alpha(0)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (status.isTranslate) {
                                    statusContentTv.setText(status.isTranslate ?
                                            status.isTranslateLong ?
                                                    status.decTrlongTextSapnned :
                                                    status.decTrTextSapnned :
                                            status.decTextSapnned);
                                    statusContentTv.setVisibility(View.VISIBLE);
                                    String cloudPeople = UMConfig.getConfigStr("TRANSLATION_TEXT_SETTING");
                                    // The logo is shown only on the detail screen when the config
                                    // names the provider, with an exposure event each time.
                                    if (cloudPeople.equals("sogou")) {
                                        if (isInDetail) {
                                            sougouLogo.setVisibility(View.VISIBLE);
                                            UmengAgent.onEvent(WApplication.cContext, "sogou_logo_show", "详情页logo曝光");
                                        } else {
                                            sougouLogo.setVisibility(View.GONE);
                                        }
                                    } else {
                                        sougouLogo.setVisibility(View.GONE);
                                    }
                                } else {
                                    statusContentTv.setText("");
                                    statusContentTv.setVisibility(View.GONE);
                                    sougouLogo.setVisibility(View.GONE);
                                }
                                statusContentTv.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation1) {
                                        super.onAnimationEnd(animation1);
                                    }
                                }).start();
                            }
                        }).start();

            }
        });

    }


    //根布局 超级话题
    public static void buildTopic(final Status status, ViewHolder holder) {
        // Binds the topic card from page_info: picture, title, optional description and tips, an
        // audio play button, a background chosen by repost depth, and a tap target chosen by
        // object_type. Layouts without the topic root return here.
        RelativeLayout rootLayout = (RelativeLayout) holder.get(R.id.super_topic_root_layout);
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

            if (TextUtils.isEmpty(pageInfo.getTips()) || pageInfo.getTips().startsWith("付费下载：")) {//付费下载的tip 不显示
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
                count.setText(pageInfo.getTips());
            }
        }

        // The play button appears only for audio pages with act_status 1. It shows pause only when
        // this page's object id is the current song and the service reports playing and not
        // paused; every other case shows play.
        if (pageInfo == null || TextUtils.isEmpty(pageInfo.getObject_type()) || !pageInfo.getObject_type().equals("audio") || !(pageInfo.getAct_status() == 1)) {
            playIcon.setVisibility(View.GONE);
        } else {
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
                    // Tapping the current song sends pause or replay to AudioPlayService. Tapping
                    // another song fetches its info through getMuiscInfoToPlay, using the
                    // super-index page URL built from the page id as the share link.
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
            // A status that wraps a retweet gets the nested-repost background; otherwise the plain
            // repost background is used.
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_bg));
        } else {
            rootLayout.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_repost_in_repost_bg));
        }

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap targets by object_type. vote opens the short URL of the first struct
                // matching the page id: empty when none matches, and nothing at all when the
                // status has no structs. topic opens topic search for searchall scheme URLs and
                // the topic screen otherwise. cardlist and webpage open http page URLs directly
                // and otherwise use the matching struct. Any other type opens the super-index page
                // for the page id.
                if (pageInfo == null) return;
                if ("vote".equals(pageInfo.getObject_type())) {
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
                } else if ("topic".equals(pageInfo.getObject_type())) {
                    String url = pageInfo.getPage_url();
                    if (url.startsWith("sinaweibo://searchall")) {
                        UIManager.getInstance().showTopicSearchActivity("", url);
                    } else
                        UIManager.getInstance().showTopicActivity("", url);
                } else if ("cardlist".equals(pageInfo.getObject_type()) || "webpage".equals(pageInfo.getObject_type())) {
                    String url = pageInfo.getPage_url();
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
        // Binds a vote card from the vote object in page_info.birthCardInfo. The options go to
        // VoteLayout, the author nick becomes a tappable @mention that opens a profile by nick,
        // and the time line shows the participant count plus either the finished label (state 0)
        // or the time left. page_info, birthCardInfo and its vote object must be present, and
        // part_info must be a decimal number string, since Long.parseLong reads it.
        VoteLayout layout = (VoteLayout) holder.get(R.id.vote_layout);
        TextView voteTitle = holder.getTextView(R.id.vote_title);
        final TextView userNick = holder.getTextView(R.id.vote_username);
        TextView shareVote = holder.getTextView(R.id.share_vote);
        shareVote.setVisibility(View.GONE);
        layout.shareVote = shareVote;
        layout.setDisplayAllVote(displayAllVote);
        layout.setStatus(status);
        layout.setData(status.getPage_info().birthCardInfo.getVoteObject().getVote_list());
        userNick.setText(new StringBuilder().append("@").append(status.getPage_info().birthCardInfo.getVoteObject().getUser_nick()).append(" ").toString());
        userNick.setTextColor(Res.getColor(R.color.link_blue1));
        TextView vote_time = holder.getTextView(R.id.vote_time);
        voteTitle.setText(status.getPage_info().getPage_title());
        if (status.getPage_info().birthCardInfo.getVoteObject().getState() == 0) {

            String part_info = Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info()));
            vote_time.setText(new StringBuilder().append(part_info).append(Res.getString(R.string.participants)).append(Res.getString(R.string.vote_finish)));
        } else {
            String part_info = Utils.showNumber(Long.parseLong(status.getPage_info().birthCardInfo.getVoteObject().getPart_info()));
            // Time left is the expiry in epoch seconds minus the current epoch seconds. Example:
            // an expire_date 1000 seconds from now passes 1000 to transferTimeToStr.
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

        // With accessibility on, the whole vote block is hidden.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            holder.get(R.id.vote_parent_layout).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.vote_parent_layout).setVisibility(View.GONE);
        }
    }



    //其他类型的PageInfo，点击按 scheme 跳转
    public static void buildWebOther(final Status status, ViewHolder holder) {
        // Binds the generic page card: picture, a title that is content1 for user pages and
        // page_title otherwise, content2 as description, an audio play button, a background chosen
        // by repost depth, and a tap that opens page_url through Scheme.openWeiboScheme. Unlike
        // buildTopic, this has no early return, so the root layout has to exist.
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
            // Audio pages use the same play and pause logic as buildTopic. The difference is that
            // a new song is fetched with the first URL struct's short URL as share link, and
            // nothing happens when the status has no structs.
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
                Scheme.openWeiboScheme(v.getContext(), pageInfo.getPage_url(), status);
            }
        });

        //无障碍
        KotlinUtilKt.TouchExplorationEnabled(rootLayout);

    }


    //uve 图片广告
    public static void buildUVEPicAd(final Status status, ViewHolder holder) {
        // Binds the picture ad. The first sub-card of type 13 supplies the picture. With no page
        // cards, or no such sub-card, the image is hidden. A tap logs an ad click code and opens
        // page_url through Scheme.openWeiboScheme.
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
            if (subPageInfo.getType() == 13) {
                picSubPageInfo = subPageInfo;
                break;
            }
        }
        if (picSubPageInfo == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        int padding = Utils.dimen2px(R.dimen.timeline_image_padding);
        int maxW = WApplication.requestScreenWidth() - padding * 2;

        // Only the height is set, to half the content width: a 1080 px screen with 30 px padding
        // gives 510 px.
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
                UVEAd.clickEventLog(status, 22000001);
                Scheme.openWeiboScheme(v.getContext(), finalPageInfo.getPage_url(), status);
            }
        }.disabledAuth());

    }


    //获取歌曲信息并播放
    private static void getMuiscInfoToPlay(final String share_Link, final String object_id) {
        // Requests song info for object_id with the account's auth parameters and the i value from
        // WeiboSecurityUtils. On a non-empty response with at least one result, it switches
        // WApplication.currentSongID, hands the first song with share_Link to AudioPlayService,
        // writes its lyric to a file and starts the service with play and playNow. Empty responses
        // and failures do nothing.
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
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
                        WApplication.currentSongID = newSongId;

                        if (!oldSongId.equals(newSongId)) {
                            EventBus.getDefault().post(new Events.StatusTimelineUpdateEvent(oldSongId));
                        }
                        SongInfo songInfo = entry.getResult_data().get(0);
                        songInfo.setShareLink(share_Link);
                        AudioPlayService.currentSong = songInfo;
                        String lyricStr = entry.getResult_data().get(0).getLyric();
                        // The lyric file name is the song name with path separators replaced by
                        // '_' plus ".lrc", and File.getName drops anything before a separator. A
                        // null song name becomes "null.lrc" through String.valueOf.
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



    /**
     * Flips the like state locally at once. The status, the icon's selected state and the count
     * (blank when zero) all change before anything is sent. Then a HomeTimelineNeedUpdateLikeEvent
     * with the tab is posted and StatusLikeManager records the new state. The icon pulses to 1.3x
     * scale and half alpha over 400 ms and snaps back to normal when the animation ends.
     */
    public static void likeOrUnlike(final Status status, final ImageView likeIcon, final TextView likeCountTextView, final String openTab) {
        final boolean preIsLike = status.isLiked();
        status.updateLiked(!preIsLike);
        likeIcon.setSelected(!preIsLike);
        if (likeCountTextView != null) {
            likeCountTextView.setText(status.getLikes() == 0 ? "" : Utils.showNumber(status.getLikes()));
        }

        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateLikeEvent(status.getId(), !preIsLike, openTab));
        StatusLikeManager.getInstance().add(status.getId(), !preIsLike);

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


    /**
     * Returns the bound player, or null in two cases: the layout has no player view, or the bundle
     * allows hiding and the image-hiding preference is on, in which case the player is also
     * hidden. Sound display is turned off on the player when the bundle disables it, then
     * CommonBuildVideo fills the player from status.videoInfo.
     */
    public static IPlayer buildVideo(Status status, PageInfo pageInfo, ViewHolder holder, String openTab, VellefenVideoBundle vellefenVideoBundle) {
        final PlayerTimelineImpl playerView = (PlayerTimelineImpl) holder.get(R.id.item_timeline_video);
        if (playerView == null)
            return null;

        if (vellefenVideoBundle.getAllowHideVideo() && WIPreferences.getInstance().getBoolValue("G_keyTimelineImageHide", false)) {
            playerView.setVisibility(View.GONE);
            return null;
        }

        if (!vellefenVideoBundle.getEnableSoundDisplay()) {
            playerView.disableSoundDisplay();
        }

        CommonBuildVideo(status, pageInfo, openTab, vellefenVideoBundle, playerView);
        OutlineProvider.INSTANCE.updateView(playerView, 2);
        return playerView;
    }



    /**
     * Renders from status.videoInfo through the VideoInfo overload.
     */
    public static void CommonBuildVideo(Status status, PageInfo pageInfo, String openTab, final VellefenVideoBundle vellefenVideoBundle, final IPlayer timelinePlayer) {
        CommonBuildVideo(status, status.videoInfo, openTab, vellefenVideoBundle, timelinePlayer);
    }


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


    /**
     * Chainable; works together with setSpDisablePosition, which chooses the row whose separator
     * is hidden.
     */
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
        // The view type is stored on each Status, so the same value drives OnCreateViewHolder,
        // getView, displayAd and the accessibility menu.
        final Status status = getItem(position);
        return status.getViewType();
    }



    @Override
    public boolean interruptBindViewHolder(BaseViewHolder holder1, List<Object> payloads) {
        // Payloads mean a partial refresh. Each Bundle payload may ask for the text
        // (BOOL_STATUS_TEXT), the pictures (BOOL_STATUS_PIC) or the vote (BOOL_STATUS_VOTE), and
        // only those views are rebound, through a new ViewHolder over the same item view. Headers
        // count toward the adapter position, so getHeaderCount is subtracted to reach the data
        // index. Example: with one header, adapter position 3 reads item 2.
        if (payloads.size() > 0) {
            int position = holder1.getAdapterPosition() - getHeaderCount();
            Status status = getItem(position);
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
                    // Pictures are rebuilt only for multi- or single-picture statuses themselves,
                    // not for the pictures of a retweet.
                    if (pic) {
                        if (status.isMulPicShow()) {
                            buildMutiImageStatus(status, holder, Utils.dimen2px(R.dimen.timeline_image_padding));
                        } else if (status.isSinglePicShow()) {
                            buildSingleImage(status, holder, Utils.dimen2px(R.dimen.timeline_image_padding));
                        }
                    }
                    boolean vote = bundle.getBoolean("BOOL_STATUS_VOTE");
                    // Repeats buildVote's title, nick and time lines but refreshes the options
                    // with reSetData, and leaves the click handlers from the earlier full bind in
                    // place.
                    if (vote) {
                        VoteLayout voteLayout = (VoteLayout) holder.get(R.id.vote_layout);
                        voteLayout.setStatus(status);
                        voteLayout.reSetData(status.getPage_info().birthCardInfo.getVoteObject().getVote_list());
                        TextView vote_title = holder.getTextView(R.id.vote_title);
                        TextView vote_username = holder.getTextView(R.id.vote_username);
                        vote_username.setText("@" + status.getPage_info().birthCardInfo.getVoteObject().getUser_nick());
                        vote_username.setTextColor(Res.getColor(R.color.link_blue1));
                        TextView voteTime = holder.getTextView(R.id.vote_time);
                        vote_title.setText(status.getPage_info().getPage_title());
                        if (status.getPage_info().birthCardInfo.getVoteObject().getState() == 0) {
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
        // A partial rebind (payloads given) is done here; without payloads the row is bound whole.
        return payloads.size() > 0;
    }

    public static void CommonBuildVideo(
            Status status,
            VideoInfo video,
            String openTab,
            final VellefenVideoBundle timelinePlayBundle,
            final IPlayer timelinePlayer) {

        // A null VideoInfo still resets the player with an empty Bundle before hiding it, so a
        // recycled player does not keep the previous row's video.
        if (video == null) {
            LogUtil.d("未触发渲染");
            timelinePlayer.setUp(Bundle.EMPTY, status);
            timelinePlayer.setVisibility(View.GONE);
            return;
        }
        timelinePlayer.setVisibility(View.VISIBLE);
        // All video parameters travel as Bundle keys read by the player's setUp. The URL prefers
        // getNewUrl over getUrl, and the blog id comes from the status when there is one, else
        // from the video's status id.
        Bundle param = new Bundle();
        param.putString("DATA_VIDEO_COVER", video.getCover());
        param.putString("DATA_VIDEO_OPENTAB", openTab);
        param.putIntArray("DATA_VIDEO_ARRAY_SIZE", new int[]{video.getVideoWidth(), video.getVideoHeight()});
        param.putLong("DATA_VIDEO_LONG_WATCH", video.getWatchTime());
        param.putString("DATA_VIDEO_URL", StringUtil.isEmpty(video.getNewUrl()) ? video.getUrl() : video.getNewUrl());
        param.putInt("DATA_VIDEO_INT_RECOMMEND", video.getOpenRecommend() ? 1 : 0);
        param.putString("DATA_VIDEO_ID", video.getOid());
        param.putString("DATA_BLOG_ID", status != null ? String.valueOf(status.getId()) : video.getStatusId());
        param.putString("DATA_VIDEO_DURATION", video.getDuration());
        // The start position is optional; when it is absent, the key is left out of the Bundle.
        if (video.getStartPosition() != null) {
            param.putLong("DATA_START_POSITION", video.getStartPosition());
        }
        param.putBoolean("DATA_VIDEO_LOOP", video.getLoop());
        param.putString("DATA_VIDEO_SUMMARY", video.getSummary());
        param.putString("DATA_VIDEO_AUTHOR", video.getAuthor());
        param.putString("DATA_VIDEO_STATUSID", video.getStatusId());
        timelinePlayer.setUp(param, status);
        // When the player is prepared, it asks the shared bundle to startPlay it, so playback
        // starts through the bundle rather than from the player alone.
        timelinePlayer.setPlayerListener(new AbsPlayerListener() {
            @Override
            public void onPrepare() {
                super.onPrepare();
                timelinePlayBundle.startPlay(timelinePlayer);
            }
        });
    }

    @Deprecated
    public static void CommonBuildVideoOld(
            Status status,
            PageInfo pageInfo,
            String openTab,
            final VellefenVideoBundle timelinePlayBundle,
            final IPlayer timelinePlayer) {
        // Older builder that works from page_info. It needs a story status or a page with a media
        // video URL; otherwise the player is reset and hidden. Story videos take their URL,
        // segment id and a duration from segment_duration milliseconds divided by 1000. Media
        // videos take watch time, URL, object id and formatted duration, with recommend set to 1
        // unless the status is a UVE ad.
        if (!status.isStory() && (pageInfo == null || pageInfo.getMedia_info() == null || StringUtil.isEmpty(pageInfo.getMedia_info().getVideoUrl()))) {
            timelinePlayer.setUp(Bundle.EMPTY, status);
            timelinePlayer.setVisibility(View.GONE);
            return;
        }
        timelinePlayer.setVisibility(View.VISIBLE);
        StoryVideo storyVideo = status.getStoryVideo();
        Bundle param = new Bundle();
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
            param.putInt("DATA_VIDEO_INT_RECOMMEND", !status.isUVEAd ? 1 : 0);
            param.putString("DATA_VIDEO_ID", pageInfo.getObject_id());
            param.putString("DATA_VIDEO_DURATION", VideoInfo.formatDuration(videoInfo.getDuration()));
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
     * Puts [width, height] under DATA_VIDEO_ARRAY_SIZE. For non-story media it parses the template
     * query parameter of the video URL; if that fails, it uses page_info's pic_big size, and with
     * neither it stores nothing. Example: template "720x1280.xyz" gives [720, 1280]. "abcx720.xyz"
     * splits into two parts, fails in parseInt, is logged, and falls back to the picture size.
     */
    private static void findVideoSize(PageInfo pageInfo, StoryVideo storyVideo, Bundle param) {
        if (storyVideo == null && pageInfo != null && pageInfo.getMedia_info() != null && pageInfo.getMedia_info().getVideoUrl() != null) {
            // the "template" query parameter starts with "<width>x<height>."
            String template = Uri.parse(pageInfo.getMedia_info().getVideoUrl()).getQueryParameter("template");
            if (!StringUtil.isEmpty(template) && template.indexOf(".") > 0) {
                String imgSize = template.substring(0, template.indexOf("."));
                if (!StringUtil.isEmpty(imgSize)) {
                    String[] imgSizeArr = imgSize.split("x");
                    if (imgSizeArr.length == 2 && !StringUtil.isAnyEmpty(imgSizeArr[0], imgSizeArr[1])) {
                        try {
                            param.putIntArray(
                                    "DATA_VIDEO_ARRAY_SIZE",
                                    new int[]{Integer.parseInt(imgSizeArr[0]), Integer.parseInt(imgSizeArr[1])});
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
     * Ad chrome for a row. Non-ad statuses hide the ad header, extra card and follow button and
     * return. For UVE ads it fills the header label and feedback button, the extra card for video
     * and ad-card types, and a follow button for authors the user does not follow, and it hides
     * head-more. getView calls this last, so hiding head-more here overrides the visibility set
     * earlier in that method.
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
            // The literal ad label is replaced by an empty name; any other recommend text is shown
            // as it is.
            if ("广告".equals(s)) {
                viewHolder.getTextView(R.id.ad_name).setText("");
            } else {
                viewHolder.getTextView(R.id.ad_name).setText(s);
            }
            // The feedback button appears only on timelines. A tap sends the extra button's action
            // log when present, then opens the ad dialog.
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
        // Types 7, 8 and 23 carry an extra call-to-action card. It starts hidden and is shown only
        // when content1 is present and findUVEAd returns a sub-card. That sub-card's page title
        // and description, or else its content1 and content2, replace the page's own text.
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
                        String title = StringUtil.isEmpty(subPageInfo.getPage_title()) ? subPageInfo.getContent1() : subPageInfo.getPage_title();
                        String desc = StringUtil.isEmpty(subPageInfo.getPage_desc()) ? subPageInfo.getContent2() : subPageInfo.getPage_desc();
                        viewHolder.getTextView(R.id.item_timeline_ad_title).setText(title);
                        viewHolder.getTextView(R.id.item_timeline_ad_desc).setText(desc);
                        viewHolder.getTextView(R.id.item_timeline_ad_btn).setVisibility(!StringUtil.isEmpty(subPageInfo.btnName) ? View.VISIBLE : View.GONE);
                        String btnName = subPageInfo.btnName;
                        // Three known server button labels are replaced by localized strings; any
                        // other label is shown unchanged.
                        if ("购买".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_buy);
                        } else if ("参与".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_join);
                        } else if ("查看".equals(btnName)) {
                            btnName = view.getContext().getResources().getString(R.string.ad_view);
                        }
                        viewHolder.getTextView(R.id.item_timeline_ad_btn).setText(btnName);
                        if (viewType == 8) {
                            view.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_uvead_extra_in_repost));
                        } else {
                            view.setBackgroundDrawable(Res.getDrawable(R.drawable.w_shape_uvead_extra));
                        }
                        view.setVisibility(View.VISIBLE);

                        view.setOnClickListener(new NeedLoginClickListener() {
                            @Override
                            protected void click(View v) {
                                // A sub-card action log is sent as feedback when present;
                                // otherwise a click code chosen by view type is logged. Both the
                                // card and its button then open page_url through
                                // Scheme.openWeiboScheme.
                                if (subPageInfo.actionLog != null) {
                                    UVEAd.clickFeedback(subPageInfo.actionLog, status);
                                } else {
                                    if (viewType == 8 || viewType == 7) {
                                        UVEAd.clickEventLog(status, 25000001);
                                    } else {
                                        UVEAd.clickEventLog(status, 22000001);
                                    }
                                }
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

        // Follow shows only for an author who is not the current user and is not yet followed, and
        // the source label is capped at 75 dp to leave room for the button. After a tap the button
        // is hidden at once while the follow request goes out with the holder's openTab.
        boolean showFollow = (status.getUser() != null && status.getUser().id != AccountsStore.getCurUserId() && !status.getUser().isFollowing());
        if (showFollow) {
            adFollow.setVisibility(View.VISIBLE);

            adFollow.setBackgroundDrawable(ActivityUtils.convert2Pressable(adFollow.getContext().getResources().getDrawable(R.drawable.xml_follow_rect_stroke)));
            viewHolder.getTextView(R.id.item_timeline_source).setMaxWidth(Utils.dip2px(75.0F));
            KotlinExtendKt.setOnNeedLoginClick(adFollow, true, true, R.string.unlogin_follow_user,
                    new Function1<View, Unit>() {
                        @Override
                        public Unit invoke(View view) {
                            UVEAd.clickEventLog(status, 14000008);
                            TLMorePopupMenu.RequestFriendshipsCreate(status, viewHolder.openTab);
                            adFollow.setVisibility(View.GONE);
                            return null;
                        }
                    }
            );
        } else {
            adFollow.setVisibility(View.GONE);
        }
        if (viewHolder.get(R.id.item_timeline_head_more) != null) {
            viewHolder.get(R.id.item_timeline_head_more).setVisibility(View.GONE);
        }
    }



    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup container, int viewType) {
        // Inflates one layout per view type. Multi-image types 4 and 5 choose the v2 layouts from
        // the global WApplication.mMultiImageV2 flag, video types 7 and 8 use the discovery layout
        // when enableVideoCard is set, and 0 or any unknown type falls back to the simple text
        // layout.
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
                view = inflater.inflate(WApplication.mMultiImageV2 ? R.layout.item_timeline_muti_image_v2 : R.layout.item_timeline_muti_image, container, false);
                break;
            case 5:
                view = inflater.inflate(WApplication.mMultiImageV2 ? R.layout.item_timeline_repost_muti_image_v2 : R.layout.item_timeline_repost_muti_image, container, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_timeline_recommend_user, container, false);
                break;
            case 7:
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
        // Every bind stores the status under R.id.tag_uve_status on the item view and runs
        // getView, so list rows and sending headers share one binding path.
        return new BaseViewHolder<Status>(view) {
            @Override
            public void setData(Status data, int position) {
                super.setData(data, position);
                itemView.setTag(R.id.tag_uve_status, data);
                TimeLineRecyclerAdapter.this.getView(data, position, itemView);
            }
        };
    }


    /**
     * Full bind of one row. It records exposure data, handles the separator, and runs the per-type
     * builders; repost types also fill the retweet block and a spoken description naming the
     * retweet author and text. For every type except 6, 15, 21, 100 and 26 it then applies either
     * the reduced video-card binding or the full shared binding, and finally sets the row tag and
     * content description. The shared calls depend on their order: buildTranslate reads the
     * edit-history visibility that buildSimpleStatus sets, and displayAd runs last to override
     * head-more.
     */
    public View getView(final Status status, final int position, final View convertView) {
        int viewType = status.getViewType();
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.openTab = openTab;
        StatusViewHolder.collectExposureData(status, viewType, enableVideoCard, openTab);
        // Separator handling applies only after disableFirstSp; position is the bind position
        // passed in by the holder.
        if (disableFirstSp && viewHolder.get(R.id.item_timeline_sp) != null) {
            viewHolder.get(R.id.item_timeline_sp).setBackgroundColor(Res.getColor(R.color.w_page_bg));
            viewHolder.get(R.id.item_timeline_sp).setVisibility(position == disableSpPositon ? View.GONE : View.VISIBLE);
        }
        // Per-type words appended to the spoken description; types that set nothing here add
        // nothing.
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
                if (status.getRetweeted_status() != null) {
                    User user = status.getRetweeted_status().getUser();
                    if (user != null) {
                        // The spoken text prefers the retweet's decorated long text when it exists
                        // and is non-empty; the other repost cases below follow the same rule.
                        String text = status.getRetweeted_status().decTextSapnned.toString();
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
                // With the image-hiding preference on, the picture container is hidden, and
                // displayBySetting later shows the no-image sign for types 2 to 5.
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
                // PK rows bind only when the multi-entry wrapper holds an entry, which is cast to
                // ItemModel.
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
                    // Repost articles use the retweet's author for the card's user line.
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
                // The picture count is put in front of the per-type words, e.g. 3 for a status
                // with three pictures.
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
                // Video cards stop the shared bundle from allowing hidden videos, and the
                // adapter's sound flag is copied into the bundle before every video bind.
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
                if (status.getRetweeted_status() != null) {
                    // The outer status's page_info is copied onto the retweet before binding, so
                    // the retweet object carries the same page info as its wrapper.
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
                if (status.getRetweeted_status() != null) {
                    status.getRetweeted_status().setPage_info(status.getPage_info());
                }
                buildVote(status, viewHolder, false);
                buildRepostStatus(status.getRetweeted_status(), viewHolder);
                break;
            case 15:
                // The load-more row is reset to show its button on every bind. A tap posts
                // reverseLoadMore only for timeline and index actions and swaps the button for the
                // progress bar.
                viewHolder.get(R.id.loadmore_button).setVisibility(View.VISIBLE);
                viewHolder.get(R.id.progress).setVisibility(View.GONE);
                viewHolder.get(R.id.loadmore_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // Type 21 opens the login screen when the row is tapped.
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
        // Recommend, load-more, login, PK and group-header rows skip the shared status bindings.
        if (viewType != 6
                && viewType != 15
                && viewType != 21
                && viewType != 100
                && viewType != 26) {
            // Video cards get only text, avatar, toolbar and click handlers. The header title,
            // source, translation, head-more, settings display and ad chrome are skipped.
            if (enableVideoCard && (viewType == 7 || viewType == 8)) {
                buildSimpleVideoStatus(status, viewHolder, action);
                buildAvatar(status, viewHolder);
                KotlinUtilKt.buildToolbar(status, viewHolder, enableVideoCard, false);
                setConvertViewEvent(convertView, status, viewHolder, viewType, editMode, enableVideoCard);
            } else {
                buildHeadTitle(status, viewHolder, enableShowTile);
                // action instanceof StatusDetailAction is the one detail-screen test passed to
                // both the text and translation builders.
                buildSimpleStatus(status, viewHolder, action instanceof StatusDetailAction, openTab, enableSourceAnim, editMode, false);
                buildTranslate(status, viewHolder, action instanceof StatusDetailAction, openTab);  //处理翻译
                buildHeadMore(status, viewHolder, action, openTab);
                buildAvatar(status, viewHolder);

                if (editMode) {
                    buildEditMode(status, viewHolder);
                } else {
                    viewHolder.get(R.id.item_timeline_toolbar).setVisibility(View.VISIBLE);
                    KotlinUtilKt.buildToolbar(status, viewHolder, enableVideoCard, false);
                }
                setConvertViewEvent(convertView, status, viewHolder, viewType, editMode, enableVideoCard);
                displayBySetting(status, viewHolder);

                // A row still sending hides head-more and offers cancel unless its video upload
                // has already finished. The cancel tap posts a cancel event with the status id.
                if (status.isSending()) {
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(View.GONE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setVisibility(status.isVideoSendOk() ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setOnClickListener(new NeedLoginClickListener() {
                        @Override
                        protected void click(View v) {
                            EventBus.getDefault().post(new Events.StatusSendingCancelEvent(status.getId(), false));
                        }
                    });
                } else {
                    viewHolder.get(R.id.item_timeline_head_more).setVisibility(editMode ? View.GONE : View.VISIBLE);
                    viewHolder.getTextView(R.id.item_timeline_cancel_sending).setVisibility(View.GONE);
                }
                displayAd(status, viewHolder, viewType, true);
            }
        }
        // The ViewHolder wrapper is saved on the row under R.id.tag_common, so code holding the
        // row view can reach its child views.
        convertView.setTag(R.id.tag_common, viewHolder);
        // The spoken description joins the author name, the text (long text when present), the
        // per-type words, the accessible relative time and Utils.getStatusState. The status must
        // have a user at this point.
        final String time = Utils.getRelativeTimeForAccessibility(status.getCreated_at());
        String text_for_accessibility = status.decTextSapnned.toString();
        if (status.isLongText() && status.getLongText() != null) {
            String longText = status.decLongTextSapnned.toString();
            if (!TextUtils.isEmpty(longText)) {
                text_for_accessibility = longText;
            }
        }

        convertView.setContentDescription(new StringBuffer().append(status.getUser().getName()).append(",  ").append(text_for_accessibility).append(contentDescription).append(time).append(Utils.getStatusState(status)));
        return convertView;
    }


    public static void buildQunWeiboHeader(final Status status, ViewHolder viewHolder) {
        // Group header built from getGroupInfo: the avatar, the name with the member count in
        // parentheses (group "A" with 12 members reads "A(12)"), and the owner. The message button
        // opens group message compose for a result, with a MessageGroupUser built from the group,
        // a fixed creator value and a fixed request code.
        final ImageView avatar = viewHolder.getImageView(R.id.qun_avatar);
        ImageLoaderKt.with(avatar.getContext())
                .load(status.getGroupInfo().round_avatar)
                .placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.centerInside)
                .into(avatar);
        viewHolder.getTextView(R.id.qun_name).setText((status.getGroupInfo().group_name + "(" + status.getGroupInfo().member_count) + ")");
        viewHolder.getTextView(R.id.owner_name).setText(Res.getString(R.string.group_owner) + ": " + status.getGroupInfo().ownername);
        viewHolder.getTextView(R.id.send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // With image hiding on, only picture types 2 to 5 show the no-image sign, which is tinted
        // with the secondary time colour on every bind.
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


        // Project mode is read from a key that includes the app version string, so enabling it
        // applies to one app version only. Its button dumps the status as pretty JSON, skipping
        // transient and static fields, to a file named after the author's screen name, or after
        // the status id when there is no user. A toast shows the path and CodeViewActivity
        // displays the JSON; write failures are only printed.
        final String vName = "BOOL_PROJECT_MODE" + WApplication.getVersionString();
        if (Setting.getInstance().loadBoolean(vName)) {
            final Context context = holder.parent.getContext();
            holder.get(R.id.item_timeline_head_project).setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_head_project).setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    try {
                        String name = status.getUser() == null
                                ? status.getIdstr()
                                : status.getUser().getScreen_name();
                        String path = Constant.SD_PATH + "/weibo_" + name + ".txt";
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


    /**
     * Sets the row's click and long-click handlers. A click does nothing in edit mode and shows a
     * toast for blocked or still-sending statuses; otherwise it logs the click and opens the
     * detail screen with the full status JSON. A long press on a status that is not sending opens
     * the more menu: the normal popup through a simulated tap on the more icon, or the
     * accessibility menu when accessibility is on.
     */
    public static void setConvertViewEvent(final View convertView, final Status status, final ViewHolder holder, final int viewType, boolean editMode, boolean enableVideoCard) {
        //点击子条目
        convertView.setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View view) {
                if (editMode) {
                    return;
                }
                // A non-null blockedBy is logged and leads to the no-longer-exists toast instead
                // of the detail screen.
                if (status.blockedBy != null) {
                    LogUtil.d("blockedBy " + status.blockedBy);
                    UIManager.showSystemToast(R.string.weibo_no_exists);
                    return;
                }
                if (status.isSending()) {
                    // The double negation reads as: a SendingStatus with a non-empty failure
                    // message, which gets the saved-in-draft toast. A finished video upload gets
                    // the upload-ok toast, and anything else the sending toast.
                    if (!(!(status instanceof SendingStatus) || StringUtil.isEmpty(((SendingStatus) status).getFailMsg()))) {
                        UIManager.showSystemToast(R.string.weibo_has_saved_in_draft);
                    } else if(status.isVideoSendOk()){
                        UIManager.showSystemToast(R.string.video_upload_ok);
                    }else {
                        UIManager.showSystemToast(R.string.sending);
                    }
                    return;
                }
                UVEAd.clickEventLog(status, 50000001);
                StatusViewHolder.collectStatusTypeClickData(status,viewType);

                Intent intent = new Intent(view.getContext(),
                        SeaStatusDetailActivity.class);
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

        //转发
        if (viewType == 5 || viewType == 3 || viewType == 1
                || viewType == 8 || viewType == 12 || viewType == 14
                || viewType == 10) {
            // In repost rows the retweet block has its own click listener, so a long press on it
            // does not reach the row; the same long-press behaviour is attached to the block
            // directly. The early return only skips this block.
            View item_timeline_repost = holder.get(R.id.item_timeline_repost);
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
     * Edit mode swaps the toolbar and the edit-history label for the head-more button. It shows
     * the edit time, or the creation time when never edited, in detail format, labels the source
     * as edited, repost or original, and hides the translation controls.
     */
    public static void buildEditMode(Status status, ViewHolder holder) {
        final Context context = holder.parent.getContext();
        holder.get(R.id.item_timeline_toolbar).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_edit_history).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_head_more).setVisibility(View.VISIBLE);
        holder.getTextView(R.id.item_timeline_time).setText(
                Utils.getRelativeTimeForDetail(StringUtil.isEmpty(status.getEdit_at()) ? status
                        .getCreated_at() : status.getEdit_at()));
        holder.getTextView(R.id.item_timeline_source)
                .setText(StringUtil.isEmpty(status.getEdit_at()) ? status
                        .getRetweeted_status() == null ? context.getResources().getString(R.string.source_weibo)
                        : context.getResources().getString(R.string.souce_repost_weibo)
                        : context.getResources().getString(R.string.source_edit));
        holder.getTextView(R.id.item_timeline_translation).setVisibility(View.GONE);
        holder.getTextView(R.id.item_timeline_point).setVisibility(View.GONE);
    }


    /**
     * Binds a two-sided PK card, whose header shows desc when it is present. The sides are filled,
     * sized by their counts and wired only when there are exactly two supports. A tap checks the
     * side's supported count against its limit, then opens compose with the side's content as
     * draft text and the PK object id and vote type as extras.
     */
    public static void buildPk(final ItemModel itemModel, ViewHolder holder) {
        String desc = itemModel.getDesc();
        if (TextUtils.isEmpty(desc)) {
            holder.getTextView(R.id.view_pk_head).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.view_pk_head).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.view_pk_head).setText(desc);
        }

        final Support[] typedSupports = itemModel.getLeftRight();
        final Context context = holder.parent.getContext();
        if (typedSupports != null && typedSupports.length == 2) {
            final Support left = typedSupports[0];
            final Support right = typedSupports[1];
            holder.getTextView(R.id.view_pk_left_text).setText(left.getDesc());
            holder.getTextView(R.id.view_pk_left_btn).setText(left.getBtnText());
            holder.getTextView(R.id.view_pk_left_count).setText(left.getCount() + left.getCountSuffix());
            holder.getTextView(R.id.view_pk_right_text).setText(right.getDesc());
            holder.getTextView(R.id.view_pk_right_btn).setText(right.getBtnText());
            holder.getTextView(R.id.view_pk_right_count).setText(right.getCount() + right.getCountSuffix());

            // The screen width minus 41 dp is split by count, clamped so each side keeps at least
            // 60 dp. Example: total 1000 px with 60 dp = 180 px, counts 1 and 99 give 1000 * 1 /
            // 100 = 10, which is raised to 180, so the right side gets 820.
            int totalWidth = WApplication.requestScreenWidth() - Utils.dip2px(41);
            int weightSum = left.getCount() + right.getCount();
            // Two zero counts would divide by zero. A sum of 1 makes the left width 0, which the
            // clamp raises to 60 dp.
            if (weightSum == 0) {
                weightSum = 1;
            }
            int leftWidth = totalWidth * left.getCount() / weightSum;
            if (leftWidth < Utils.dip2px(60)) {
                leftWidth = Utils.dip2px(60);
            } else if (leftWidth > totalWidth - Utils.dip2px(60)) {
                leftWidth = totalWidth - Utils.dip2px(60);
            }
            int rightWidth = totalWidth - leftWidth;

            holder.getTextView(R.id.view_pk_left_count).getLayoutParams().width = leftWidth;
            holder.getTextView(R.id.view_pk_right_count).getLayoutParams().width = rightWidth;
            holder.getTextView(R.id.view_pk_left_btn).setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    // Once a side's supported count reaches its limit, the item's alert is shown
                    // instead of compose.
                    if (left.getSupportedCount() >= left.getSupportCountToplimit()) {
                        UIManager.showSystemToast(itemModel.getSupportLimitAlert());
                        return;
                    }
                    String content = left.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        DraftWeibo draft = new DraftWeibo();
                        draft.setText(content);
                        Intent intent = new Intent(context, SeaComposeActivity.class);
                        intent.putExtra("draft", draft);
                        intent.putExtra("WEIBO_PK", itemModel.getCommonParams() == null ? "" : itemModel.getCommonParams().getObjectId());
                        // Without support parameters, the side name itself ("left" or "right") is
                        // sent as the vote type.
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


    /**
     * Picks one head tip by priority: a complaint's showcontent, then the top, friends-only,
     * only-me and fans-only labels with their icons and colours, then, for non-ad statuses with
     * enableShowTile, the status title. A structs item with a name colours the tip as a link and
     * makes it open the group list. Otherwise any earlier click listener is removed, since views
     * are recycled.
     */
    public static void buildHeadTitle(Status status, ViewHolder holder, Boolean enableShowTile) {
        holder.getTextView(R.id.item_timeline_top_tips).setVisibility(View.GONE);
        holder.get(R.id.item_timeline_top_sp).setVisibility(View.GONE);
        int resId = Res.getColor(R.color.w_quarternary_time);
        Drawable drawableLeft = null;
        String headValue = null;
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
            // The title filter is a plain substring check, so a title that contains any of the
            // public or ad words anywhere is dropped.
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
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(holder.getTextView(R.id.item_timeline_top_tips), drawableLeft, null,
                    null, null);

            final StructsItem structsItem = status.getStructsItem();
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
            } else {
                holder.getTextView(R.id.item_timeline_top_tips).setOnClickListener(null);
                holder.getTextView(R.id.item_timeline_top_tips).setClickable(false);
            }
        } else {
            holder.getTextView(R.id.item_timeline_top_tips).setVisibility(View.GONE);
            holder.get(R.id.item_timeline_top_sp).setVisibility(View.GONE);
        }
    }



    @Deprecated
    private void buildRecommendUser(final Status status, final ViewHolder viewHolder) {
        // Binds the recommend-user list in a vertical nested RecyclerView with a new adapter on
        // every bind. Each user row opens the user through an event and has a follow toggle and a
        // delete button; the placeHolder row is drawn invisible.
        List<User> recommendUsers = status.getRecommendUsers();
        RecyclerView recommendUserRecycler = (RecyclerView) viewHolder.get(R.id.item_timeline_recommend_user);
        recommendUserRecycler.setLayoutManager(new FixedLinearLayoutManager(recommendUserRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
        recommendUserRecycler.setAdapter(new MySimpleRecycleAdapter<User>(recommendUsers, R.layout.item_timeline_recommend) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                final User user = getItem(position);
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
                // The initial follow state comes from position parity: even positions start
                // selected (showing Follow) and odd positions unselected (showing Following). A
                // tap toggles this locally.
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
                        followBtn.setSelected(!followBtn.isSelected());
                        updateFollowBtn(followBtn);
                    }
                }.enableDialog());


                final MySimpleRecycleAdapter<User> mAdapter = this;
                holder.getImageView(R.id.item_tc_delete).setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
                    @Override
                    protected void click(View v) {
                        removeRecommendUser(recommendUsers, user, mAdapter, v, status);
                    }
                });
            }


            // Selected shows Follow on the normal background. Unselected shows Following and tints
            // the background a flat light grey through LightingColorFilter(0, color).
            private void updateFollowBtn(TextView followBtn) {
                if (followBtn.isSelected()) {
                    followBtn.setText("Follow");
                    followBtn.getBackground().clearColorFilter();
                } else {
                    followBtn.setText("Following");
                    followBtn.getBackground().setColorFilter(new LightingColorFilter(0, Color.parseColor("#F2F3F4")));
                }
            }

        });
    }


    /**
     * Removes in two steps. First the placeHolder is appended, the removal of the user's index is
     * notified, and the user is removed. 400 ms later the placeholder is found, its removal
     * notified and the entry removed, and if the list is then empty the whole status row is
     * removed from this adapter. Example: removing B from [A, B, C] gives [A, C, placeHolder] at
     * once, still 3 long, and [A, C] after the delay.
     */
    private void removeRecommendUser(final List recommendUsers, User user, final MySimpleRecycleAdapter<User> mRecommendUserAdapter, View v, final Status status) {
        final int indexOf = recommendUsers.indexOf(user);
        recommendUsers.add(placeHolder);
        mRecommendUserAdapter.notifyItemRemoved(indexOf);
        recommendUsers.remove(indexOf);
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


    /**
     * Avatars are drawn by KotlinUtilKt.buildAvatar for rows that have a user. The last-read
     * marker is handled only when enableLastRead is set, and a lastReadId of 0 means no marker.
     */
    private void buildAvatar(final Status status, ViewHolder viewHolder) {
        final User user = status.getUser();
        if (user == null) {
            return;
        }

        KotlinUtilKt.buildAvatar(user, viewHolder, false, null);

        if (enableLastRead) {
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
                viewHolder.get(R.id.item_timeline_last_read_text)
                        .setVisibility(View.GONE);
            }
        }
    }



    /**
     * Wires the head-more icon. A tap logs the status id and, for reposts, the retweet id, flips
     * the icon state and opens TLMorePopupMenu with the action as callback. Dismissing the menu
     * flips the icon back, so each open and close leaves it where it started. Rows without a user
     * keep the icon as it was.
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


    public Boolean isEnableVideoCard() {
        return this.enableVideoCard;
    }



    /**
     * Row position whose separator getView hides once disableFirstSp or disableFirstSpForTitle is
     * set.
     */
    public void setSpDisablePosition(int position) {
        this.disableSpPositon = position;
    }


    /**
     * Same effect as disableFirstSp, but without returning the adapter for chaining.
     */
    public void disableFirstSpForTitle() {
        disableFirstSp = true;
    }


    public void disableSourceAnim() {
        enableSourceAnim = false;
    }


    /**
     * Chainable; rows pick up the new tag on their next bind.
     */
    public TimeLineRecyclerAdapter setOpenTab(String openTab) {
        this.openTab = openTab;
        return this;
    }


    @Override
    public VellefenVideoBundle getVellefenVideoBundle() {
        return vellefenVideoBundle;
    }


    /**
     * Returns false, so buildTranslate hides the translation controls and returns at its first
     * check for every row.
     */
    private static boolean enableTranslate() {
        return false;
    }


    /*
    弹出无障碍的更多菜单
    无障碍弹窗，根据微博type来判断
     */
    public static void showAccessibilityMorePopupMenu(View convertView, final Status status, final ViewHolder viewHolder, int viewType, boolean enableVideoCard) {

        // Builds a list dialog whose items come from AssDialogAdapter.getAccessibility for this
        // view type and status. Each item type maps to the action the visual controls perform.
        // Like, repost and comment require login, and items without a type do nothing.
        new EasyDialog.Builder(convertView.getContext())
                .adapterSimple(AssDialogAdapter.getAccessibility(viewType, status), new EasyDialog.ListCallback<AssDialogAdapter.Data>() {

                    @Override
                    public void onItemClick(EasyDialog dialog, View view, int position, AssDialogAdapter.Data item) {
                        if(item.getType() == null){ return; }

                        switch (item.getType()){
                            case TEAM1:
                                if (AccountsStore.isUnlogin()) {
                                    ActivityUtils.gotoLogin(convertView.getContext(), null,null,"");
                                    return;
                                }
                                // The toast wording follows the item title: a title containing the
                                // cancel word announces the unlike, and any other announces the
                                // like. The toast comes before the toggle runs.
                                if(item.getTitle().contains("取消")){
                                    AccessibilityHelper.showAccessibilityToast("取消点赞成功");
                                }else {
                                    AccessibilityHelper.showAccessibilityToast("点赞成功");
                                }

                                // Video-card rows toggle through their own like container's click;
                                // other rows call likeOrUnlike with the toolbar icon and count.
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
                                // A status that cannot be reposted shows the SINA_20135 message
                                // instead of compose.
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
                                // The detail screen gets is_comment 1 when the status already has
                                // comments and 2 when it has none.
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

                            case TEAM4:
                                SharePopKotlin sharePopKotlin = new SharePopKotlin(convertView.getContext(), new SharePopKotlin.ShareStatus(status));
                                sharePopKotlin.show();
                                break;
                            case TEAM5:
                                // A user with id 0 and no screen name is treated as missing, and
                                // the item does nothing.
                                if(status.getUser().id == 0 && status.getUser().screen_name == null){
                                    break;
                                }
                                // Uses the row view's context.
                                WIActions.openProfile(convertView.getContext(), status.getUser());
                                break;
                            case TEAM6:
                                if(status.getRetweeted_status().getUser().id == 0 && status.getRetweeted_status().getUser().screen_name == null){
                                    break;
                                }
                                WIActions.openProfile(convertView.getContext(), status.getRetweeted_status().getUser());
                                break;
                            case TEAM7:
                                Intent contentIntent = new Intent(convertView.getContext(), SeaStatusDetailActivity.class);
                                contentIntent.putExtra("status", status.getRetweeted_status().toJson());
                                contentIntent.putExtra("is_long_text", status.getRetweeted_status().isLongText());
                                WIActions.startActivityWithAction(contentIntent, Constant.Transaction.PUSH_IN);
                                break;
                            case TEAM8:
                                // Image item: single-picture types 2 and 3 open the viewer with
                                // the picture from calculatePicInfoV2, type 3 using the retweet.
                                // Multi-picture types 4 and 5 open ImageShowV2 bound to the grid
                                // at index 0. Other types do nothing.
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
                                        Status t = viewType == 4 ? status : status.getRetweeted_status();
                                        ImageShowV2.wrap(new TimeLineImageBuild(t, false, null))
                                                .bindViewGroup(multiView)
                                                .setCurrentIndex(0)
                                                .show(convertView.getContext());
                                        return;
                                }
                                break;
                            // The video item plays the row's player, for types 7 and 8 only.
                            case TEAM9:
                                switch (viewType){
                                    case 7:
                                    case 8:
                                        PlayerTimelineImpl playerTimeline = (PlayerTimelineImpl)viewHolder.get(R.id.item_timeline_video);
                                        playerTimeline.playVideo();
                                        break;
                                }
                                break;
                            case TEAM10:
                                // Card item: clicks the card root for articles (9, 10), topics
                                // (11, 12) or generic pages (13, 14), so the card's own click
                                // handler decides where to go.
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
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
        // The announcement runs right after show(), whichever item is later picked.
        AccessibilityHelper.showAccessibilityToast("功能菜单已弹出");
    }
}
