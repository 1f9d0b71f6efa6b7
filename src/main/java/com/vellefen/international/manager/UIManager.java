package com.vellefen.international.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.talrafen.ImageShowV2;
import com.talrafen.ScaleType;
import com.talrafen.TimeLineImageBuild;
import com.talrafen.UrlImageBuild;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.zalsabex.loader.OnSkinDialogShowListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screens the app has open (in the order they opened), toasts, and the ways into screens
 * that many places open (web page, topic, main screen rebuilt after login or account switch).
 */
public class UIManager {
    static final String PKG = "com.vellefen.international.";
    static final String MAIN_ACTIVITY = PKG + "activity.MainFragmentActivity";
    static final String WEBVIEW_ACTIVITY = PKG + "activity.WebviewActivity";
    static final String TOPIC_ACTIVITY = PKG + "activity.TopicDetailActivity";
    static final String TOPIC_SEARCH_ACTIVITY = PKG + "activity.TopicStatusSearchActivity";

    private static volatile UIManager instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Open screens, oldest first. */
    public final List<FragmentActivity> cActivityArray = new ArrayList<>();
    /** The main screen while it exists. */
    public Activity cMainActivity;
    /** The home list is shown zoomed out. */
    public boolean isZoomOut;
    /** page_attr of the open topic screens, newest last. */
    private final List<String> topicTags = new ArrayList<>();

    public static UIManager getInstance() {
        if (instance == null) {
            synchronized (UIManager.class) {
                if (instance == null) instance = new UIManager();
            }
        }
        return instance;
    }

    // ---- the open screens ----

    public void addBaseActivity(FragmentActivity activity) {
        if (activity != null && !cActivityArray.contains(activity)) cActivityArray.add(activity);
    }

    public void removeBaseActivity(FragmentActivity activity) {
        cActivityArray.remove(activity);
        if (activity == cMainActivity) cMainActivity = null;
    }

    /** The screen on top, null when none is open. */
    public FragmentActivity theTopActivity() {
        return cActivityArray.isEmpty() ? null : cActivityArray.get(cActivityArray.size() - 1);
    }

    /** The screen under the top one, null when there is none. */
    public FragmentActivity thePreActivity() {
        return cActivityArray.size() < 2 ? null : cActivityArray.get(cActivityArray.size() - 2);
    }

    /** The topmost screen that is not on its way out. */
    public FragmentActivity theRunningActivity() {
        for (int i = cActivityArray.size() - 1; i >= 0; i--) {
            FragmentActivity a = cActivityArray.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** The page the user looks at: the top screen's visible fragment, else the screen itself. */
    public Class<?> getCurrentFragmentOrActivity() {
        return pageOf(theTopActivity());
    }

    /** The page under the current one. */
    public Class<?> getPreFragmentOrActivity() {
        return pageOf(thePreActivity());
    }

    private static Class<?> pageOf(FragmentActivity activity) {
        if (activity == null) return null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.isResumed() && f.getUserVisibleHint()) return f.getClass();
        }
        return activity.getClass();
    }

    /** Closes every open screen (the app cannot be used further, e.g. consent refused). */
    public void exitAllV4() {
        for (FragmentActivity a : new ArrayList<>(cActivityArray)) a.finish();
        cActivityArray.clear();
        cMainActivity = null;
    }

    /**
     * After a log-in: every screen closes and the main screen opens anew for the account now in
     * use. With directMain false the new version's introduction still has to be seen, so it is
     * counted as seen now.
     */
    public void reloadAll(boolean directMain) {
        if (!directMain) com.vellefen.international.utility.AppInfoUtils.markNewFeatureShown();
        Context ctx = WApplication.cContext;
        Intent intent = intentFor(ctx, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        exitAllV4();
        ctx.startActivity(intent);
    }

    /** After an account switch: the screens above the main one close and the main one is rebuilt. */
    public void recreateMainVC() {
        Activity main = cMainActivity;
        if (main == null || main.isFinishing()) {
            reloadAll(true);
            return;
        }
        for (FragmentActivity a : new ArrayList<>(cActivityArray)) {
            if (a != main) a.finish();
        }
        main.recreate();
    }

    // ---- topic screens ----

    public void addTopicActivityTag(String pageAttr) {
        topicTags.add(pageAttr == null ? "" : pageAttr);
    }

    public void removeTopTopic() {
        if (!topicTags.isEmpty()) topicTags.remove(topicTags.size() - 1);
    }

    /** page_attr of the topic screen on top, null when none is open. */
    public String topTopicTag() {
        return topicTags.isEmpty() ? null : topicTags.get(topicTags.size() - 1);
    }

    public void showTopicActivity(String topicName, String idOrScheme) {
        showTopicActivity(topicName, idOrScheme, theTopActivity());
    }

    /**
     * Opens a topic: idOrScheme is its container id, or a link/scheme naming it by
     * "containerid" or by "keyword"; without either the topic name is used.
     */
    public void showTopicActivity(String topicName, String idOrScheme, Context context) {
        Context ctx = context == null ? WApplication.cContext : context;
        Intent intent = intentFor(ctx, TOPIC_ACTIVITY);
        if (!TextUtils.isEmpty(topicName)) intent.putExtra("topic_name", topicName);
        if (!TextUtils.isEmpty(idOrScheme)) {
            if (idOrScheme.contains("://")) {
                Uri uri = Uri.parse(idOrScheme);
                String id = uri.isHierarchical() ? uri.getQueryParameter("containerid") : null;
                if (!TextUtils.isEmpty(id)) intent.putExtra("id", id);
                else if (uri.isHierarchical() && uri.getQueryParameter("keyword") != null) intent.setData(uri);
            } else {
                intent.putExtra("id", idOrScheme);
            }
        }
        start(ctx, intent);
    }

    /** Searches posts of the topic a searchall link names (its "containerid"). */
    public void showTopicSearchActivity(String topicName, String scheme) {
        Context ctx = theTopActivity() == null ? WApplication.cContext : theTopActivity();
        Intent intent = intentFor(ctx, TOPIC_SEARCH_ACTIVITY);
        Uri uri = scheme == null ? null : Uri.parse(scheme);
        String id = uri != null && uri.isHierarchical() ? uri.getQueryParameter("containerid") : null;
        intent.putExtra("id", TextUtils.isEmpty(id) ? scheme : id);
        if (!TextUtils.isEmpty(topicName)) intent.putExtra("topic_name", topicName);
        start(ctx, intent);
    }

    // ---- pictures ----

    /**
     * One picture known only by its URL (a comment's, a DM's, a topic's cover) in the full-screen
     * viewer, opening from imageView; noMenu leaves out the viewer's "more" menu (comment pictures).
     */
    public void showImageWithCompat(ImageView imageView, String url, int index, boolean noMenu) {
        if (imageView == null || TextUtils.isEmpty(url)) return;
        ImageShowV2.wrap(new UrlImageBuild(Collections.singletonList(url), noMenu))
                .bindViewGroup(imageView)
                .setCurrentIndex(index)
                .show(imageView.getContext());
    }

    /**
     * A post's single picture (shown as url in the row) in the full-screen viewer with the post's
     * pictures, opening from imageView (a long picture is cropped in the row, so it opens from its
     * crop); withBg fades the black background in with the opening.
     */
    public void showImageWithCompat(ImageView imageView, Status status, String url, int index, boolean longPic, boolean withBg) {
        if (imageView == null) return;
        if (status == null || status.getThePic_urls() == null || status.getThePic_urls().isEmpty()) {
            showImageWithCompat(imageView, url, index, false);
            return;
        }
        TimeLineImageBuild build = new TimeLineImageBuild(status, false, null);
        build.setTransOpenWithBg(withBg);
        build.setScaleType(longPic ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        ImageShowV2.wrap(build)
                .bindViewGroup(imageView)
                .setCurrentIndex(index)
                .show(imageView.getContext());
    }

    // ---- QR codes ----

    /**
     * Opens what a scanned QR code holds (a picture's code, read in the image menu): a user's code
     * opens the profile, a group's code the group, a web sign-in code its confirmation screen, a
     * link the browser, an app scheme the screen it names; any other text is shown with an offer
     * to copy it.
     */
    public void QrCodeComplete(final String text) {
        if (TextUtils.isEmpty(text)) return;
        final String code = text.trim();
        Context ctx = theTopActivity() == null ? WApplication.cContext : theTopActivity();
        Uri uri = Uri.parse(code);
        if (code.startsWith("sinaweibo://userinfo?uid=")) {
            com.lib.weico.WIActions.openProfile(ctx, parseLong(uri.getQueryParameter("uid")));
        } else if (code.startsWith("sinaweibo://groupinfo")) {
            start(ctx, intentFor(ctx, PKG + "activity.SeaMsgGroupSettingActivity")
                    .putExtra("user_id", parseLong(uri.getQueryParameter("group_id"))));
        } else if ("passport.weibo.cn".equals(uri.getHost()) && code.contains("qrcode")) {
            start(ctx, intentFor(ctx, PKG + "activity.scan.ScanWebSureLoginActivity").putExtra("url", code));
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openWebview(code);
        } else if (com.vellefen.international.util.Scheme.openIntlSchemeUnderCheck(code, ctx, false)) {
            // opened by the scheme it is
        } else if (theTopActivity() != null) {
            new com.qihuan.core.EasyDialog.Builder<Object>(theTopActivity())
                    .content(code)
                    .positiveText(com.sina.weibocare.R.string.copy_link)
                    .onPositive((dialog, which) -> com.vellefen.international.utility.ActivityUtils.copyToClipboard(code))
                    .show();
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // ---- web pages ----

    public static void openWebview(String url) {
        openWebview(url, null);
    }

    /** Opens the link in the in-app browser; the post it came from (as JSON) goes along. */
    public static void openWebview(String url, Object status) {
        if (TextUtils.isEmpty(url)) return;
        Context ctx = getInstance().theTopActivity() == null ? WApplication.cContext : getInstance().theTopActivity();
        Intent intent = intentFor(ctx, WEBVIEW_ACTIVITY);
        intent.putExtra("url", url);
        if (status != null) intent.putExtra("status", com.vellefen.international.utility.JsonUtil.getInstance().toJson(status));
        start(ctx, intent);
    }

    /** Opens the link in the device's browser. */
    public static void openSystemWeb(String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            WApplication.cContext.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            showSystemToast(url);
        }
    }

    // ---- toasts ----

    public static void showSystemToast(int resId) {
        showSystemToast(WApplication.cContext.getString(resId));
    }

    public static void showSystemToast(final CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(WApplication.cContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WApplication.cContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(int resId) {
        showSystemToast(resId);
    }

    public static void showToast(CharSequence text) {
        showSystemToast(text);
    }

    public static void showCustomToast(CharSequence text) {
        showSystemToast(text);
    }

    public static void showErrorToast(CharSequence text) {
        showSystemToast(text);
    }

    /** The album got the picture. */
    public static void imageSaveSuccess() {
        showSystemToast(R.string.image_save_success);
    }

    // ---- EU privacy consent ----

    static final String KEY_EU_AGREED = "BOOL_EU_PRIVACY_AGREED_";

    /** The user (by id) agreed to the EU privacy terms on this device. */
    public static boolean hasAgreeEUPrivaty(String uid) {
        return Setting.getInstance().loadBoolean(KEY_EU_AGREED + uid);
    }

    public static void agreeEUPrivaty(String uid) {
        Setting.getInstance().saveBoolean(KEY_EU_AGREED + uid, true);
    }

    /**
     * Asks a user from an EU country (by dialling code) to agree to the terms; emits 1 when they
     * agree, 0 when they refuse (the dialog cannot be dismissed otherwise).
     */
    public static Observable<Integer> showEUPrivaty(final Activity activity, final String code) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                new EasyDialog.Builder<>(activity)
                        .title(R.string.eu_privacy_title)
                        .content(R.string.eu_privacy_content)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .cancelable(false)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                emitter.onNext(1);
                                emitter.onComplete();
                            }
                        })
                        .onNegative(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                emitter.onNext(0);
                                emitter.onComplete();
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
            }
        });
    }

    // ---- helpers ----

    static Intent intentFor(Context ctx, String className) {
        return new Intent().setClassName(ctx.getPackageName(), className);
    }

    static void start(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Lets the user pick which signed-in account to act as on the post (the current one marked).
     * For a comment (forComment) the account's right to comment there is asked first and comes
     * with the choice; Events.ComposeChangeAccount tells the screens showing the post.
     */
    public void showAccountDialog(Context context, final long statusId, final boolean forComment) {
        final List<com.vellefen.international.model.vellefen.Account> accounts =
                com.vellefen.international.manager.accounts.AccountsStore.getAccountList();
        if (context == null || accounts == null || accounts.isEmpty()) return;
        long current = com.vellefen.international.manager.accounts.AccountsStore.getCurUserId();
        List<String> names = new ArrayList<>();
        for (com.vellefen.international.model.vellefen.Account a : accounts) {
            String name = a.getUser() != null && !TextUtils.isEmpty(a.getUser().getScreen_name())
                    ? a.getUser().getScreen_name() : a.getUidStr();
            names.add(a.getUid() == current ? name + " \u2713" : name);
        }
        new EasyDialog.Builder<String>(context)
                .items(names)
                .itemsCallback(new EasyDialog.ListCallback<String>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, android.view.View itemView, int position, String item) {
                        dialog.dismiss();
                        final com.vellefen.international.model.vellefen.Account account = accounts.get(position);
                        if (!forComment) {
                            de.greenrobot.event.EventBus.getDefault().post(
                                    new com.vellefen.international.flux.Events.ComposeChangeAccount(account, statusId, null));
                            return;
                        }
                        com.vellefen.international.api.RxApiKt.commentAllow(statusId, account)
                                .compose(com.vellefen.international.api.RxUtilKt.<com.vellefen.international.model.CommentAllow>applyAsync())
                                .subscribe(new com.weibo.sdk.android.ObserverAdapter<com.vellefen.international.model.CommentAllow>() {
                                    @Override
                                    public void onNext(com.vellefen.international.model.CommentAllow allow) {
                                        de.greenrobot.event.EventBus.getDefault().post(
                                                new com.vellefen.international.flux.Events.ComposeChangeAccount(account, statusId, allow));
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Rights unknown: the screens treat the account as not allowed.
                                        de.greenrobot.event.EventBus.getDefault().post(
                                                new com.vellefen.international.flux.Events.ComposeChangeAccount(account, statusId, null));
                                    }
                                });
                    }
                })
                .bottomSheetMode()
                .show();
    }
}
