package com.vellefen.international.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.talrafen.Util;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.weibo.sdk.android.ObserverAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.EditHistoryActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.activity.v4.ViewHolder;
import com.vellefen.international.api.RxUtilKt;
import com.vellefen.international.flux.NeedLoginClickListener;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.flux.model.PicCalculate;
import com.vellefen.international.lib.LinkMovementClickMethod;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.manager.IDecorateManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.PicType;
import com.vellefen.international.model.sina.SendingStatus;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.tags.StatusViewTag;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.StringUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.video.IVideoAdapter;
import com.vellefen.international.view.CustomTextView;
import com.vellefen.international.view.ShimmerLayout;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

public class TimeLineRecyclerAdapter extends RecyclerArrayAdapter<Status> implements IVideoAdapter {


    /**
     * Works out the URL and display size for a single picture. getPicInfo must give exactly two
     * entries, main info first and preview second; anything else falls back to the status's middle
     * and thumbnail URLs with -1 for both sizes.
     */
    public static PicCalculate calculatePicInfoV2(Status status, int contentMargin, boolean isDetail) {
        PicType[] picInfoArray = getPicInfo(status);
        // Null or any length other than 2 takes this fallback, so the code below may index [0] and
        // [1].
        if (picInfoArray == null || picInfoArray.length != 2) {
            return new PicCalculate(status.getBmiddle_pic(), status.getThumbnail_pic(), -1, -1, false);
        }
        PicType picinfo = picInfoArray[0];
        PicType preInfo = picInfoArray[1];
        // The preview entry may be null, and then the thumbnail URL stays null.
        String thumbUrl = preInfo == null ? null : picInfoArray[1].getUrl();
        int width = picinfo.getWidth();
        int height = picinfo.getHeight();
        int[] size = null;
        int screenWidth = WApplication.requestScreenWidth();
        // This is the width left for the picture after a margin on each side. For example, a 1080
        // px screen with a margin of 16 gives 1080 - 32 = 1048.
        int singleImageWidth = screenWidth - contentMargin * 2;
        // The size is only computed if at least one dimension is non-zero. With both at 0 the
        // picture URL is kept with -1 sizes.
        if (width != 0 || height != 0) {
            if (isDetail) {
                size = ImageLoaderKt.singleImageForDetail(singleImageWidth, width, height);
            } else {
                size = ImageLoaderKt.singleImage(singleImageWidth, width, height);
            }
        }
        String picUrl = picinfo.getUrl();
        // Only a three-element result is used: width, height, and a flag set when the third value
        // equals 2.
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
     * Binds only the body text for a video item. It shows the long translation, the short
     * translation or the original, depending on the translate flags.
     */
    static void buildSimpleVideoStatus(final Status status, final ViewHolder holder, final AbsTimelineAction action) {
        TextView textView = holder.getTextView(R.id.item_timeline_status);
        textView.setText(status.isTranslate ?
                        status.isTranslateLong ?
                                status.decTrlongTextSapnned :
                                status.decTrTextSapnned :
                        status.decTextSapnned,
                TextView.BufferType.SPANNABLE);
        // The tag carries the status, with -1 as the second value, for handlers that read
        // R.id.tag_common.
        textView.setTag(R.id.tag_common, new StatusViewTag(status, -1));
        if (textView instanceof CustomTextView) {
            ((CustomTextView) textView).setSelectionEnable(false);
        }
    }


    /**
     * Binds the body, translation, time, source, edit-history and location views. Each view is set
     * in both branches so a recycled holder keeps nothing from the status it showed before.
     */
    public static void buildSimpleStatus(final Status status, final ViewHolder holder,
                                         final boolean isInDetail, String tab, boolean isTimeline, final boolean isEditHistory,
                                         boolean isTimedFeed) {
        TextView textView = holder.getTextView(R.id.item_timeline_status);
        TextView trTextview = holder.getTextView(R.id.item_timeline_status_tr);
        // For view type 9 when isWeiboNight holds, both texts and the taps row are hidden.
        if (status.getViewType() == 9 && status.isWeiboNight(status.getPage_info())) {
            textView.setVisibility(View.GONE);
            trTextview.setVisibility(View.GONE);
            holder.get(R.id.item_timeline_taps).setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            holder.get(R.id.item_timeline_taps).setVisibility(View.VISIBLE);
            textView.setText(status.decTextSapnned);
            // The original stays in the main view. The translation view is only shown while
            // translating, and otherwise holds the original text while hidden.
            trTextview.setVisibility(status.isTranslate ?
                    View.VISIBLE : View.GONE);
            trTextview.setText(status.isTranslate ?
                    status.isTranslateLong ?
                            status.decTrlongTextSapnned :
                            status.decTrTextSapnned :
                    status.decTextSapnned);
        }
        TextView timeView = holder.getTextView(R.id.item_timeline_time);
        // The colour is reset on every bind because a failed send below turns the time view to the
        // accent colour.
        Utils.setTextSize(timeView, 12);
        // Hot ad statuses and timed feeds show no time.
        if (status.isHotAdWeibo() || isTimedFeed) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(isInDetail ? status.getRelativeTimeForDetail() : status.getRelativeTime());
            timeView.setTextColor(Res.getColor(R.color.w_quarternary_time));
        }

        // Only timeline items whose source contains "Weibo.intl" shimmer, starting 500 ms after
        // binding. Every other bind stops the shimmer so a reused holder does not keep animating.
        if (status.getSource() != null && status.getSource().contains("Weibo.intl") && isTimeline) {
            holder.parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ShimmerLayout) holder.get(R.id.item_timeline_shimmer)).startShimmerAnimation();
                }
            }, 500);
        } else {
            ((ShimmerLayout) holder.get(R.id.item_timeline_shimmer)).stopShimmerAnimation();
        }
        holder.getTextView(R.id.item_timeline_source).setText(status.decSource);
        Utils.setTextSize(holder.getTextView(R.id.item_timeline_source), 12);

        // This runs after the time text is set so a sending status can replace it: the failure
        // message in accent colour, then "video uploaded", then "sending".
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

        // Links are clickable through LinkMovementClickMethod only while accessibility is off.
        // With it on, the movement method is removed.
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
        // The dot shows only when there is a positive edit count and a non-empty edit time.
        if (status.getEdit_count() > 0 && !StringUtil.isEmpty(status.getEdit_at())) {
            holder.getTextView(R.id.item_timeline_point).setVisibility(View.VISIBLE);
            textView1.setVisibility(View.GONE);
            textView1.setOnClickListener(new NeedLoginClickListener() {
                @Override
                protected void click(View v) {
                    // In a detail page already opened from edit history, the tap closes that
                    // activity instead of opening another history page.
                    if (isInDetail && isEditHistory) {
                        JCUtils.scanForActivity(v.getContext()).finish();
                    } else {
                        Intent intent = new Intent(v.getContext(), EditHistoryActivity.class);
                        intent.putExtra("status_id", status.getIdstr());
                        if (status.getUser() != null) {
                            // The user id is passed as a string; it is left out when the status
                            // has no user.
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

        if (isInDetail && !TextUtils.isEmpty(status.regionName)) {
            holder.getTextView(R.id.item_timeline_center_location).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_timeline_center_location).setText(status.regionName);
        } else {
            // The text is cleared as well as hidden so a reused holder shows no stale region.
            holder.getTextView(R.id.item_timeline_center_location).setVisibility(View.GONE);
            holder.getTextView(R.id.item_timeline_center_location).setText("");
        }
    }

    /**
     * Sets up the translate label, its click and long-click handlers, and the tips stub. Users who
     * cannot translate may see a read count in its place.
     */
    public static void buildTranslate(final Status status, final ViewHolder holder,
                                      final boolean isInDetail, final String tab) {
        // With translation off, the taps row stays visible only if the edit-history view is
        // visible.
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
        // In detail view, a translated long text whose long translated span is not built yet is
        // translated again.
        if (status.isTranslate && isInDetail && status.getlongText() != null && status.decTrlongTextSapnned == null) {
            translateToEn(status, holder, isInDetail, tab);
        }
        final TextView translateTextView = holder.getTextView(R.id.item_timeline_translation);
        User user = status.getUser();
        // A status is never offered for translation if it is the current user's own or has empty
        // text.
        if (user != null && !status.getUser().getIdstr().equals(AccountsStore.getCurUser().getIdstr()) && !TextUtils.isEmpty(status.getText())) {
            translateTextView.setVisibility(View.VISIBLE);
            translateTextView.setEnabled(true);
            // The label reads "translating" while the translated text is still empty, "see
            // original" once it arrives, and "see translation" when not translating.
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
            // A multiply of 0 drops the icon's own colour and adds mColor, so every pixel takes
            // mColor's RGB and keeps its alpha.
            dra.setColorFilter(new LightingColorFilter(0, mColor));
            maohao.setCompoundDrawablesRelativeWithIntrinsicBounds(dra, null, null, null);
            holder.get(R.id.sp_line).setBackgroundColor(mColor);
            if (isInDetail && status.isTranslate) {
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
            final ViewStubCompat vs = (ViewStubCompat) holder.get(R.id.translate_tips);
            if (vs != null)
                vs.setLayoutResource(R.layout.layout_timeline_translate_tips);
            // A ViewStub can inflate only once and leaves its parent when it does. Checking the
            // parent stops a second inflate on rebind.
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

                    // Only while the stored "first_translate" flag is true, the tap shows the tips
                    // and returns without translating. The flag is cleared first, so this happens
                    // once.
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
                    status.notShowTransTips();
                    // Tapping while translated switches back to the original and fades the
                    // translation out. Tapping while not translated starts a new translation.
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
                        // This log reads the locally stored setting, not the UMConfig value used
                        // for the logo.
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
                        // A tap translates with an automatic target language. The long-press
                        // dialog picks a specific one.
                        status.setToLanguage("auto");
                        translateToEn(status, holder, isInDetail, tab);
                    }
                }
            });

            // Long press opens the language picker only while not translated. Returning true
            // consumes the press even when no dialog opens.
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
            // For profile or detail tabs, a public status with reads shows its read count as a
            // disabled label instead.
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
     * The title gets an extra suffix when the translation provider setting is "sogou".
     */
    public static void showMutiLanguageDialog(View v, final Status status,
                                              final ViewHolder holder,
                                              final boolean detail,
                                              final String container) {
        String cloudPeople = UMConfig.getConfigStr("TRANSLATION_TEXT_SETTING");
        String appendTost = v.getContext().getString(R.string.translate_to);
        if (cloudPeople.equals("sogou")) {
            appendTost += "(by搜狗翻译)";
        }
        new EasyDialog.Builder<>(v.getContext())
                .items(v.getContext().getResources().getStringArray(R.array.translation_to_language))
                .bottomSheetMode(appendTost, Res.getColor(R.color.w_quarternary_time))
                .itemsCallback(new EasyDialog.ListCallback() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, Object text) {
                        // Positions must match the order of R.array.translation_to_language. Any
                        // other position keeps the previously set target language and still
                        // translates.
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

    public static void translateToEn(final Status status,
                                     final ViewHolder holder,
                                     final boolean isInDetail,
                                     final String tab) {
        final TextView translate = holder.getTextView(R.id.item_timeline_translation);
        // "Translating" shows at once and is replaced when the request ends.
        translate.setText(R.string.translation_ing);
        // The long-text variant is requested only in detail view.
        KotlinUtilKt.translateStatus(status, isInDetail && status.isLongText())
                .compose(RxUtilKt.applyUIAsync())
                .subscribe(new ObserverAdapter<Status>() {
                    @Override
                    public void onNext(Status status) {
                        // This uses the emitted status, which shadows the one passed in.
                        translate.setText(status.isTranslate ?
                                R.string.see_original :
                                R.string.see_translation);
                        // If the result is not in translated state, only the label changes.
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
                        // On failure the label follows the current flag and the logo is hidden;
                        // the body text is left unchanged.
                        translate.setText(status.isTranslate ?
                                R.string.see_original :
                                R.string.see_translation);
                        holder.get(R.id.sogou_logo).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Swaps the shown text only when the span for the current state exists. Otherwise the status
     * is decorated again first.
     */
    private static void sendTranslationEvent(final Status status,
                                             final TextView statusContentTv,
                                             final View sougouLogo,
                                             final String tab, final boolean isInDetail) {
        // && binds tighter than ||, so this is three cases: translated long with a long span,
        // translated with a short span, or not translated with an original span.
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
            // Clearing the flag makes rxDecorate rebuild the spans rather than treat the status as
            // done.
            status.isDecorated = false;
            statusIDecorateManager.rxDecorate(status)
                    .compose(RxUtilKt.applyUIAsync())
                    .subscribe(new ObserverAdapter<Status>() {
                        @Override
                        public void onNext(Status status) {
                            _sendTranslationEvent(status, statusContentTv, sougouLogo, tab, isInDetail);
                        }

                        // A decorate failure is ignored and the view keeps its current text.
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Fades the content out over 100 ms, swaps the text, then fades it in over 100 ms, 200 ms in
     * all.
     */
    private static void _sendTranslationEvent(final Status status, final TextView statusContentTv, final View sougouLogo, final String tab, final boolean isInDetail) {
        // Posting defers the animation to the view's message queue, after the current bind.
        statusContentTv.post(new Runnable() {
            @Override
            public void run() {
                statusContentTv.animate().alpha(0)
                        .setDuration(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // In this branch isTranslate is true, so only the long/short
                                // choice in the expression below matters.
                                if (status.isTranslate) {
                                    statusContentTv.setText(status.isTranslate ?
                                            status.isTranslateLong ?
                                                    status.decTrlongTextSapnned :
                                                    status.decTrTextSapnned :
                                            status.decTextSapnned);
                                    statusContentTv.setVisibility(View.VISIBLE);
                                    String cloudPeople = UMConfig.getConfigStr("TRANSLATION_TEXT_SETTING");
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
                                    // Back on the original, the translation view is emptied and
                                    // hidden along with the logo.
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

}
