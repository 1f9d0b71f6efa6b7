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

public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {

    private static Context context;
    private final AbsTimelineAction action;

    private boolean editMode;
    private boolean enableEventOnFollow;
    private final User placeHolder = new User();

    private boolean disableFollow = true;

    private boolean disableFirstSp = false;
    private int disableSpPositon = 0;

    private boolean isToProfile = true;
    private boolean enableShowTile = false;

    private boolean disableDelete = false;
    private boolean enableLastRead = false;
    private boolean enableSourceAnim = true;
    private String openTab = "";
    private boolean enableVideoCard = false;
    private final VellefenVideoBundle vellefenVideoBundle;
    /**
     * 显示动态的声音
     */
    private boolean enableSoundDisplay = false;

    public TimeLineRecyclerAdapter(Context context, List<Status> statuslist, AbsTimelineAction action, VellefenVideoBundle vellefenVideoBundle) {
        super(context, statuslist);
        // The context is static, so each new adapter replaces it for every instance.
        TimeLineRecyclerAdapter.context = context;
        this.action = action;
        this.vellefenVideoBundle = vellefenVideoBundle;
        // Automatic notification is off, so callers must notify the adapter themselves after
        // changing the list.
        setNotifyOnChange(false);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public TimeLineRecyclerAdapter enableSoundDisplay() {
        this.enableSoundDisplay = true;
        return this;
    }

    public static void buildRepostStatus(final Status status, ViewHolder holder) {
        final TextView repostTextView = holder.getTextView(R.id.item_timeline_repost_status);
        if (repostTextView == null) {
            return;
        }
        repostTextView.setVisibility(View.VISIBLE);
        repostTextView.setTextColor(EasyUtil.adjustAlpha(Res.getColor(R.color.w_secondary_weibo_text), 0.9f));
        repostTextView.setText(status.decTextSapnned == null ? "" : status.decTextSapnned);
        // Cleared so a reused view does not keep the previous description.
        repostTextView.setContentDescription("");
        // Links respond to taps only when accessibility is off; otherwise the movement method is
        // cleared.
        if (!Util.isAccessibilityEnabled(WApplication.cContext)) {
            repostTextView.setMovementMethod(LinkMovementClickMethod.getInstance());
        } else {
            repostTextView.setMovementMethod(null);
        }
        StatusViewTag statusViewTag = new StatusViewTag(status, -1);
        repostTextView.setTag(R.id.tag_common, statusViewTag);
        holder.getTextView(R.id.item_timeline_repost_nums).setText(status.decCmtRepostNum);

        KotlinUtilKt.TouchExplorationEnabled(repostTextView);

        holder.get(R.id.item_timeline_repost).setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View v) {

                // Tapping a deleted original opens nothing.
                if (status.isDeleted()) {
                    return;
                }
                UmengAgent.onEvent(v.getContext(), "click_timeline_status", "repostStatus");

                Intent intent = new Intent(v.getContext(), SeaStatusDetailActivity.class)
                        .putExtra("status_id", status.getId())
                        .putExtra("is_long_text", status.isLongText());

                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
            }
        }.disabledAuth());
    }


    /**
     * Passes no gif callback, so the gif player is built but never handed out.
     */
    public static void buildMutiImageStatus(final Status status, final ViewHolder holder, int marginsInner) {
        buildMutiImageStatusV2(status, holder, marginsInner, null);
    }

    /**
     * Adds a header item that shows the given status with its own view type.
     */
    public void addSendingHeader(final Status status) {
        addHeader(new ItemView() {

            BaseViewHolder baseViewHolder = null;

            @Override
            public View onCreateView(ViewGroup parent) {
                baseViewHolder = OnCreateViewHolder(parent, status.getViewType());
                return baseViewHolder.itemView;
            }

            @Override
            public void onBindView(View headerView) {
                // Relies on onCreateView having run first, since that is where the holder is
                // created.
                baseViewHolder.setData(status, baseViewHolder.getAdapterPosition());
            }
        });
    }

    public static void buildMutiImageStatusV2(final Status status, final ViewHolder holder, int marginsInner, Func<AbsGifPlayer> onGifLoaded) {
        final MultiView imageLayout = (MultiView) holder.get(R.id.item_timeline_recycler);
        if (imageLayout == null) {
            return;
        }

        imageLayout.setVisibility(View.VISIBLE);
        // Must not be null, since it is turned into an array below.
        List<String> originList = status.getThePic_urls();

        List<String> thumbList = status.thumbPicPathUrls;

        imageLayout.setPadding(marginsInner, 0, marginsInner, 0);

        String[] rs = originList.toArray(new String[0]);
        List<String> gifUrls = new ArrayList<>();
        // Gif videos are left out, so only plain gifs go to the player.
        for (String originUrl : rs) {
            if (Utils.isGif(originUrl) && !Utils.isGifVideo(originUrl)) {
                gifUrls.add(originUrl);
            }
        }

        boolean showGif = onGifLoaded != null;
        // A recycled view still carries the player from its previous bind, so that player is
        // stopped before it is replaced; otherwise its gifs would keep playing under the new
        // status.
        GifMultiPlayer gifPlayer = (GifMultiPlayer) imageLayout.getTag(R.id.gif_player);
        if (gifPlayer != null) {
            gifPlayer.stop();
        }
        gifPlayer = new GifMultiPlayer();
        gifPlayer.setGifUrl(gifUrls.toArray(new String[0]));
        if (gifUrls.size() > 0) {
            imageLayout.setTag(R.id.gif_player, gifPlayer);
            if (showGif) onGifLoaded.run(gifPlayer);
        } else {
            // The tag is cleared when the status has no gifs, so later lookups on this view never
            // find the stopped player.
            imageLayout.setTag(R.id.gif_player, null);
        }

        imageLayout.setImages(thumbList, originList, status, gifPlayer, showGif? 18: 9, null);

        KotlinUtilKt.TouchExplorationEnabled(imageLayout);

    }


    static void buildSingleImage(final Status status, ViewHolder holder, int marginInner) {
        // Uses the timeline crop and sizing, since no gif callback is given.
        buildSingleImage(status, holder, marginInner, null);
    }

    public static void buildSingleImage(final Status status, ViewHolder holder, int marginInner, Func<AbsGifPlayer> onGifLoaded) {
        _buildSingleImageV2(status, holder, marginInner, onGifLoaded);
    }

    private static void _buildSingleImageV2(final Status status, ViewHolder holder, final int marginInner, Func<AbsGifPlayer> onGifLoaded) {
        final View imageLayout = holder.get(R.id.item_timeline_image_layout);
        if (imageLayout == null) return;
        // Width is reset on every bind because the fixed-size branch and the load listener both
        // overwrite it, and a reused view would otherwise keep the previous image's width.
        imageLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageLayout.setVisibility(View.VISIBLE);
        final ImageView imageView = holder.getImageView(R.id.item_timeline_image_v2);
        OutlineProvider.INSTANCE.updateViewAndBorder(imageView);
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

        TextView gifTv = holder.getTextView(R.id.item_timeline_gifsign);
        if (isGif) {
            gifTv.setText(R.string.gif);
            gifTv.setVisibility(View.VISIBLE);
        } else {
            String url = null;
            // The live photo badge is checked only for images that are not gifs, using the first
            // original url.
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

        holder.get(R.id.item_timeline_loading).setVisibility(View.GONE);
        // 显示长图标示
        holder.get(R.id.item_timeline_piclong).setVisibility(picCalculate.longPic ? View.VISIBLE : View.GONE);

        imageLayout.setPadding(marginInner, 0, marginInner, 0);

        AbsGifPlayer gifPlayer = new GifSinglePlayer();
        // A gif shown as video gets no player tag; its player is still passed to the loader below
        // but has no url set.
        if (isGif && !isGifVideo) {
            // The gif url is looked up in the application map by the url that is actually loaded.
            gifPlayer.setGifUrl(WApplication.mGifUrlMap.get(picUrl));
            imageLayout.setTag(R.id.gif_player, gifPlayer);
            if (onGifLoaded != null) {
                onGifLoaded.run(gifPlayer);
            }
        } else {
            imageLayout.setTag(R.id.gif_player, null);
        }

        if (picCalculate.width > 0 && picCalculate.height > 0) {
            // 固定图片大小
            imageLayout.getLayoutParams().width = picCalculate.width == -1 ? -1 : marginInner * 2 + picCalculate.width;
            imageView.getLayoutParams().width = picCalculate.width;
            imageView.getLayoutParams().height = picCalculate.height;

            ImageLoader imageLoader = ImageLoaderKt.with(imageView.getContext()).load(picUrl)
                    .thumb(picCalculate.thumbUrl)
                    .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                    .enableGif(gifPlayer, (VellefenProgressbar) holder.get(R.id.item_timeline_loading), false)
                    .transform(onGifLoaded != null? Transformation.SingleDetailCrop: Transformation.SingleCrop, marginInner);
            imageLoader.into(imageView);

        } else {
            // Without a known size, the view is sized only after the image loads, in the listener
            // below.
            ImageLoader imageLoader = ImageLoaderKt.with(imageView.getContext());
            // A status that is still being sent holds a local file path rather than a url.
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
                                              // Timeline images fit the screen width minus both
                                              // margins, e.g. 1080 with a margin of 30 leaves
                                              // 1020; detail mode uses the full screen width.
                                              wh = ImageLoaderKt.singleImage(WApplication.requestScreenWidth() - marginInner * 2, getMWidth(), getMHeight());
                                          }
                                          // Sizes are applied only when the helper returns three
                                          // values; any other result leaves the view at its
                                          // current size.
                                          if (wh.length == 3) {
                                              params.width = wh[0];
                                              params.height = wh[1];
                                              // In detail mode the layout is exactly as wide as
                                              // the image; in the timeline it also covers both
                                              // margins, matching the padding set above.
                                              imageLayout.getLayoutParams().width = onGifLoaded != null ? wh[0] : wh[0] + marginInner * 2;
                                              imageView.setLayoutParams(params);
                                          }
                                          return result;
                                      }
                                  }
                    ).enableGif(gifPlayer, (VellefenProgressbar) holder.get(R.id.item_timeline_loading), false)
                    .into(imageView);
        }

        // Captures picUrl after the gif video swap, so the viewer opens the url that was actually
        // loaded.
        final String finalPicUrl = picUrl;
        imageView.setOnClickListener(new NeedLoginClickListener("timeline", status.getIdstr()) {
            @Override
            protected void click(View v) {
                UVEAd.clickEventLog(status, 50000004);
                UmengAgent.onEvent(v.getContext(), "click_timeline_status", "singleImage");
                // The viewer opens at index 0, since only one image is shown.
                UIManager.getInstance().showImageWithCompat(imageView, status, finalPicUrl, 0, picCalculate.longPic, true);
            }
        }.disabledAuth());
        KotlinUtilKt.TouchExplorationEnabled(imageView);
    }

}
