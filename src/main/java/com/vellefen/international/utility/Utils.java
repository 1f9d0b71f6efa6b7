package com.vellefen.international.utility;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.DecorateDirectMessageImpl;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.Status;

import java.util.ArrayList;
import java.util.List;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers used all over the app: sizes, numbers and times as shown, links and their kinds,
 * file names for cached images, saving to the album.
 */
public class Utils {
    /** How the APIs write times: "Tue May 31 17:46:55 +0800 2011". */
    static final String API_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    public static Context getContext() {
        return WApplication.cContext;
    }

    // ---- sizes ----

    public static int dip2px(float dp) {
        return Math.round(dp * WApplication.cContext.getResources().getDisplayMetrics().density);
    }

    public static int dimen2px(int dimenResId) {
        return WApplication.cContext.getResources().getDimensionPixelSize(dimenResId);
    }

    /** Text size in sp. */
    public static void setTextSize(TextView view, float sp) {
        if (view != null) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Drops cached screen sizes (after a configuration change). */
    public static void resetSize() {
        WApplication.resetScreenSize();
    }

    /** Indicator under each tab: the tab's label area narrowed by the margins (dp) on both sides. */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        if (tabs == null || tabs.getChildCount() == 0) return;
        View strip = tabs.getChildAt(0);
        if (!(strip instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) strip;
        int left = dip2px(leftDip);
        int right = dip2px(rightDip);
        for (int i = 0; i < group.getChildCount(); i++) {
            View tab = group.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = left;
            lp.rightMargin = right;
            tab.setLayoutParams(lp);
            tab.invalidate();
        }
    }

    // ---- numbers and times ----

    /** A count as shown: 9999 as is, then 1.2万 (Chinese) or 12.3K / 1.2M. */
    public static String showNumber(int n) {
        return showNumber((long) n);
    }

    public static String showNumber(long n) {
        if (n < 10000) return String.valueOf(Math.max(n, 0));
        if (isCNLanguage()) {
            if (n < 100000000L) return trim(n / 10000d) + "万";
            return trim(n / 100000000d) + "亿";
        }
        if (n < 1000000L) return trim(n / 1000d) + "K";
        return trim(n / 1000000d) + "M";
    }

    private static String trim(double v) {
        String s = String.format(Locale.US, "%.1f", Math.floor(v * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** An API time ("Tue May 31 17:46:55 +0800 2011") as a Date, null when it cannot be read. */
    public static Date parseApiDate(String text) {
        if (TextUtils.isEmpty(text)) return null;
        for (String f : new String[]{API_DATE_FORMAT, "EEE MMM dd HH:mm:ss z yyyy"}) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(text);
            } catch (ParseException ignored) {
            }
        }
        try {
            long t = Long.parseLong(text);
            return new Date(t < 100000000000L ? t * 1000 : t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String parseDateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** "5 minutes ago" style; older than a week as the date. */
    public static String getRelativeTime(String createdAt) {
        Date d = parseApiDate(createdAt);
        if (d == null) return createdAt == null ? "" : createdAt;
        long now = System.currentTimeMillis();
        if (now - d.getTime() > DateUtils.WEEK_IN_MILLIS) return dateString(d);
        return DateUtils.getRelativeTimeSpanString(d.getTime(), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** For a message list: the time of day today, else the date. */
    public static String getRelativeTimeForMessage(String createdAt) {
        Date d = parseApiDate(createdAt);
        if (d == null) return createdAt == null ? "" : createdAt;
        if (DateUtils.isToday(d.getTime())) return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
        return dateString(d);
    }

    public static CharSequence getRelativeTimeForTag(String createdAt) {
        return getRelativeTime(createdAt);
    }

    /** For a post's page: relative within a day, else date and time. */
    public static String getRelativeTimeForDetail(String createdAt) {
        Date d = parseApiDate(createdAt);
        if (d == null) return createdAt == null ? "" : createdAt;
        if (System.currentTimeMillis() - d.getTime() < DateUtils.DAY_IN_MILLIS) return getRelativeTime(createdAt);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(d);
    }

    /** Spoken form for screen readers. */
    public static String getRelativeTimeForAccessibility(String createdAt) {
        Date d = parseApiDate(createdAt);
        if (d == null) return createdAt == null ? "" : createdAt;
        return DateUtils.getRelativeTimeSpanString(d.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).toString();
    }

    /** The date alone: "MM-dd" within this year, else "yyyy-MM-dd". */
    public static String dateString(Date date) {
        if (date == null) return "";
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        String f = c.get(Calendar.YEAR) == year ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(f, Locale.getDefault()).format(date);
    }

    /** A Unix time in seconds (as text) as "yyyy-MM-dd". */
    public static String stampToDate(String seconds) {
        if (TextUtils.isEmpty(seconds)) return "";
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(seconds.trim()) * 1000));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }

    /** A span of seconds as the largest whole unit left ("3天", "5 hours"...). */
    public static String transferTimeToStr(long seconds) {
        if (seconds <= 0) seconds = 0;
        long days = seconds / 86400, hours = seconds / 3600, minutes = seconds / 60;
        boolean cn = isCNLanguage();
        if (days > 0) return days + (cn ? "天" : (days == 1 ? " day" : " days"));
        if (hours > 0) return hours + (cn ? "小时" : (hours == 1 ? " hour" : " hours"));
        if (minutes > 0) return minutes + (cn ? "分钟" : (minutes == 1 ? " minute" : " minutes"));
        return seconds + (cn ? "秒" : " s");
    }

    // ---- language ----

    public static boolean isCNLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static Locale getLocaleLanguage() {
        return Locale.getDefault();
    }

    /** The app's language as the APIs take it: zh-Hans, zh-Hant, or the language code. */
    public static String getLocalLanguage() {
        Locale l = Locale.getDefault();
        if (!"zh".equals(l.getLanguage())) return l.getLanguage();
        String country = l.getCountry();
        boolean hant = "Hant".equals(l.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        return hant ? "zh-Hant" : "zh-Hans";
    }

    // ---- text ----

    /** The source label of a post: the text of its html link ("<a href=..>iPhone</a>" gives "iPhone"). */
    public static String getCreatedAuthor(String source) {
        if (TextUtils.isEmpty(source)) return "";
        Matcher m = Pattern.compile("<a[^>]*>(.*?)</a>", Pattern.DOTALL).matcher(source);
        if (m.find()) return m.group(1).trim();
        return source.replaceAll("<[^>]+>", "").trim();
    }

    /** A message text for a one-line preview: line breaks and runs of blanks become one space. */
    public static String formatTextForDM(String text) {
        if (text == null) return "";
        return text.replaceAll("[\\r\\n]+", " ").replaceAll("[ \\t]{2,}", " ").trim();
    }

    // ---- hashes and cache names ----

    public static String md5Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The md5 a topic's container id is made of ("100808" + weiboMd5(name)). */
    public static String weiboMd5(String s) {
        return md5Hex(s);
    }

    /** Cache file name of a url: its md5, keeping the url's image/video extension. */
    public static String generate(String url) {
        if (url == null) return "";
        String ext = "";
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) ext = path.substring(dot).toLowerCase(Locale.US);
        return md5Hex(url) + ext;
    }

    /** The image's file in the app's image cache, whether or not it is there yet. */
    public static File getImageFileInDiscCache(String url) {
        return new File(com.vellefen.international.manager.DataCache.DataCache.getImageCacheUrl(), generate(url));
    }

    // ---- media kinds ----

    private static String pathOf(String url) {
        if (url == null) return "";
        int q = url.indexOf('?');
        return (q >= 0 ? url.substring(0, q) : url).toLowerCase(Locale.US);
    }

    public static boolean isGif(String url) {
        return pathOf(url).endsWith(".gif");
    }

    public static boolean isMp4(String url) {
        String p = pathOf(url);
        return p.endsWith(".mp4") || p.endsWith(".mov") || p.endsWith(".3gp");
    }

    /** A moving picture delivered as video. */
    public static boolean isGifVideo(String url) {
        return url != null && (isMp4(url) || pathOf(url).contains("/video/"));
    }

    // ---- links ----

    /** The value of the key in a scheme's or link's query, null when absent. */
    public static String getSchemeValueByKey(String scheme, String key) {
        if (TextUtils.isEmpty(scheme) || key == null) return null;
        try {
            Uri uri = Uri.parse(scheme);
            if (uri.isHierarchical()) {
                String v = uri.getQueryParameter(key);
                if (v != null) return v;
            }
        } catch (RuntimeException ignored) {
        }
        Matcher m = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&#]*)").matcher(scheme);
        return m.find() ? Uri.decode(m.group(1)) : null;
    }

    /** The containerid of a page link. */
    public static String getSchemeContainerId(String url) {
        return getSchemeValueByKey(url, "containerid");
    }

    static final Pattern STATUS_ID = Pattern.compile("^https?://(?:m\\.)?weibo\\.(?:cn|com)/(?:status|detail)/(\\d+)");
    static final Pattern STATUS_MID = Pattern.compile("^https?://(?:m\\.)?weibo\\.(?:cn|com)/\\d+/([0-9A-Za-z]{9})(?:[/?#].*)?$");
    static final Pattern PROFILE = Pattern.compile("^https?://(?:m\\.)?weibo\\.(?:cn|com)/(?:u/|profile/)?(\\d{5,})/?(?:[?#].*)?$");
    static final Pattern SUPER_TOPIC = Pattern.compile("^https?://(?:huati\\.weibo\\.(?:cn|com)/k/|(?:m\\.)?weibo\\.(?:cn|com)/p/)(100808[0-9a-f]+)");

    /** What a web link of the server points at. */
    public static Constant.UrlType getUrlTypeByRule(String url) {
        if (url == null) return Constant.UrlType.OTHER;
        if (SUPER_TOPIC.matcher(url).find()) return Constant.UrlType.SUPER_TOPIC;
        if (STATUS_ID.matcher(url).find()) return Constant.UrlType.WEIBO;
        if (STATUS_MID.matcher(url).find()) return Constant.UrlType.WEIBO_MID;
        if (PROFILE.matcher(url).find()) return Constant.UrlType.PROFILE;
        return Constant.UrlType.OTHER;
    }

    /** The post id (WEIBO) or mid (WEIBO_MID) in the link. */
    public static String getUrlStatusIdByRule(String url) {
        Matcher m = STATUS_ID.matcher(url);
        if (m.find()) return m.group(1);
        m = STATUS_MID.matcher(url);
        return m.find() ? m.group(1) : "";
    }

    public static String getUrlProfileIdByRule(String url) {
        Matcher m = PROFILE.matcher(url);
        return m.find() ? m.group(1) : "";
    }

    public static String getUrlSuperTopicByRule(String url) {
        Matcher m = SUPER_TOPIC.matcher(url);
        return m.find() ? m.group(1) : "";
    }

    // ---- files and the album ----

    /** A content Uri for the file that other apps (camera, share targets) may write or read. */
    public static Uri getUriCompat(File file) {
        Context ctx = WApplication.cContext;
        try {
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /** Tells the media store of a new photo (or video) so the gallery shows it. */
    public static void notifySystemNewPhoto(Context context, String path, boolean isVideo) {
        if (path == null) return;
        MediaScannerConnection.scanFile(context, new String[]{path},
                new String[]{isVideo ? "video/mp4" : null}, null);
    }

    /** Copies a cached image into the album (Pictures/weibocare) and tells the gallery; the copy's path. */
    public static String copyAndNotify(String path, boolean isGif) {
        File src = new File(path);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "weibocare");
        if (!dir.exists()) dir.mkdirs();
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File dst = new File(dir, base + (isGif ? ".gif" : ".jpg"));
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
        notifySystemNewPhoto(WApplication.cContext, dst.getAbsolutePath(), false);
        return dst.getAbsolutePath();
    }

    /**
     * Decorates a list of posts for display off the main thread (see DecorateStatusImpl); func
     * gets the list back (run) or the failure (fail). An empty list comes back at once.
     */
    @SuppressWarnings("unchecked")
    public static void AsyncDecorate(List<?> datas, Func<Object> func) {
        if (datas == null || datas.isEmpty()) {
            func.run(datas);
            return;
        }
        Object first = datas.get(0);
        if (first instanceof Status) {
            new DecorateStatusImpl().asncyDecorate(new ArrayList<>((List<Status>) datas), func);
        } else if (first instanceof DirectMessage) {
            new DecorateDirectMessageImpl().asncyDecorate(new ArrayList<>((List<DirectMessage>) datas), func);
        } else {
            throw new IllegalArgumentException("no decoration for " + first.getClass().getSimpleName());
        }
    }

    /**
     * A short tip in a bubble: under {@code anchor} when there is one, else at height {@code y} of the
     * screen (centred, moved by {@code xOffset}) – above that line when not {@code below}. It goes on
     * a tap or after 4 seconds.
     */
    public static void showTips(Activity activity, boolean below, int y, View anchor, CharSequence text, int xOffset) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) return;
        if (anchor != null) {
            KotlinUtilKt.showTips(activity, anchor, text, "tips");
            return;
        }
        int pad = dip2px(10f);
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(0xFFFFFFFF);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        label.setBackground(KotlinUtilKt.createShape(0xE0333333, 0, dip2px(4f), 0));
        final android.widget.PopupWindow popup = new android.widget.PopupWindow(label,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
        label.setOnClickListener(v -> popup.dismiss());
        View root = activity.getWindow().getDecorView();
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int top = below ? y : Math.max(0, y - label.getMeasuredHeight());
        popup.showAtLocation(root, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, xOffset, top);
        label.postDelayed(() -> {
            if (popup.isShowing() && !activity.isFinishing()) popup.dismiss();
        }, 4000);
    }

    /** The text of the QR code in the picture, null when it shows none. */
    public static String scanBitmap(android.graphics.Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(w, h, pixels)));
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
        hints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(image, hints).getText();
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    /** A square QR code of the text, size pixels wide (black on white); null when it cannot be made. */
    public static android.graphics.Bitmap create2DCode(String text, int size) {
        if (TextUtils.isEmpty(text) || size <= 0) return null;
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.EncodeHintType.class);
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) pixels[y * size + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (com.google.zxing.WriterException e) {
            return null;
        }
    }

    /**
     * The state of a post as spoken after its row (accessibility): sending, pinned, liked,
     * favourited, visible only to me – each after a comma; "" for a plain post.
     */
    public static String getStatusState(Status status) {
        if (status == null) return "";
        StringBuilder sb = new StringBuilder();
        if (status.isSending()) sb.append(", 发送中");
        if (status.isTop()) sb.append(", 置顶");
        if (status.isLiked()) sb.append(", 已赞");
        if (status.isFavorited()) sb.append(", 已收藏");
        if (status.isVisibleOnlyMe()) sb.append(", 仅自己可见");
        return sb.toString();
    }

    /** Plays the animation at once. */
    public static void perform(Animator animator) {
        if (animator != null) animator.start();
    }

    /**
     * Shares a short video's post (the share sheet). The video keeps the position it is at (ms), so
     * in-app targets such as watch-later start it there; the share is logged under the page it came
     * from. A video without its post has nothing to share.
     */
    public static void shareTweet(com.vellefen.international.ui.smallvideo.Segment segment, Context context,
                                  int position, String openTab) {
        Status status = segment.getStatus();
        if (status == null || context == null) return;
        if (status.videoInfo != null) status.videoInfo.setStartPosition((long) position);
        com.lib.weico.UmengAgent.onEvent(context, "share_small_video", openTab);
        new com.vellefen.international.other.SharePopKotlin(context,
                new com.vellefen.international.other.SharePopKotlin.ShareStatus(status)).show();
    }

    /**
     * Translates a comment into the app's language: when the translation comes, the comment shows it
     * (decTranslateSpanned, isShowTranslate) and func runs with the comment; a failed translation
     * leaves the comment as it is and says so.
     */
    public static void translateComment(final com.vellefen.international.model.sina.Comment comment, final Func<Object> func) {
        if (comment == null) return;
        io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<com.vellefen.international.model.sina.StatusTranslation>() {
            @Override
            public com.vellefen.international.model.sina.StatusTranslation call() throws Exception {
                java.util.Map<String, Object> params = new java.util.HashMap<>();
                com.weibo.sdk.android.api.WeiboAPI.appendAuthSina(params);
                params.put("id", comment.getId());
                params.put("to_lang", getLocalLanguage());
                String body = com.weibo.sdk.android.api.VellefenCallbackString.bodyString(
                        com.weibo.sdk.android.api.SinaRetrofitAPI.getWeiboSinaService().translateComment(params));
                if (com.vellefen.international.network.MyVellefenCallbackString.parseError(body) != null) {
                    throw new com.vellefen.international.model.vellefen.draft.VellefenRuntimeException(
                            com.vellefen.international.network.MyVellefenCallbackString.parseError(body).getErrmsg());
                }
                return JsonUtil.getInstance().fromJson(body, com.vellefen.international.model.sina.StatusTranslation.class);
            }
        }).compose(com.vellefen.international.api.RxUtilKt.<com.vellefen.international.model.sina.StatusTranslation>applyAsync())
                .subscribe(new com.weibo.sdk.android.ObserverAdapter<com.vellefen.international.model.sina.StatusTranslation>() {
                    @Override
                    public void onNext(com.vellefen.international.model.sina.StatusTranslation translation) {
                        comment.decTranslateSpanned = new android.text.SpannableString(
                                translation.getText() == null ? "" : translation.getText());
                        comment.isShowTranslate = true;
                        if (func != null) func.run(comment);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e);
                        com.vellefen.international.manager.UIManager.showSystemToast(com.sina.weibocare.R.string.operation_fail);
                    }
                });
    }
}
