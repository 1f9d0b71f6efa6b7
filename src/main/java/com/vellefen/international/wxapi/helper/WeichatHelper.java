package com.vellefen.international.wxapi.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Sharing to WeChat (chats and Moments) through the WeChat OpenSDK: whether WeChat is there and
 * new enough, registering the app once, and sending web pages and pictures.
 */
public class WeichatHelper {
    /** The app's WeChat id, the same the login screen and WXEntryActivity register. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /** WeChat versions from this SDK level take shared files through a FileProvider. */
    static final int FILE_PROVIDER_SUPPORTED_SDK_INT = 0x27000D00;
    /** The first WeChat version that shares to Moments. */
    static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    private static final int THUMB_SIZE = 150;

    private static WeichatHelper instance;
    private final IWXAPI api;
    private boolean appRegistered;

    private WeichatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
    }

    public static synchronized WeichatHelper getInstance() {
        if (instance == null) instance = new WeichatHelper(WApplication.cContext);
        return instance;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /** WeChat can share to Moments. */
    public boolean isTimelineSupport() {
        return api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /** WeChat takes shared files through a FileProvider (else a file path is handed over). */
    public boolean checkVersionSupportFileProvider() {
        return api.getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORTED_SDK_INT;
    }

    public boolean isAppRegistered() {
        return appRegistered;
    }

    public void setAppRegistered(boolean appRegistered) {
        this.appRegistered = appRegistered;
    }

    /** Registers the app with WeChat (needed once before sending). */
    public void register(Context context) {
        appRegistered = api.registerApp(APP_ID);
    }

    /** Registers the app before a Moments share; it counts only if this WeChat shares to Moments. */
    public void register_timeline(Context context) {
        register(context);
        appRegistered = appRegistered && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    /** Shares the post as a web page to a chat. */
    public boolean share2Weichat(Status status) {
        return sharePost(status, SendMessageToWX.Req.WXSceneSession);
    }

    /** Shares the post as a web page to Moments. */
    public boolean share2WeichatFriend(Status status) {
        return sharePost(status, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean sharePost(Status status, int scene) {
        if (status == null) return false;
        String name = status.user == null ? "" : status.user.getScreen_name();
        String url = "https://m.weibo.cn/status/" + status.getIdstr();
        return sendPage(url, name, status.getText(), null, scene);
    }

    /**
     * To a chat: the link as a web page (title, description, picture file as its thumbnail), or,
     * without a link, the picture file itself.
     */
    public boolean share2WeichatV2(String url, String title, String desc, String imagePath) {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(imagePath)) {
            return sendImage(imagePath, title, SendMessageToWX.Req.WXSceneSession);
        }
        return sendPage(url, title, desc, imagePath, SendMessageToWX.Req.WXSceneSession);
    }

    /** To Moments: the link as a web page. */
    public boolean share2TimelineV2(String url, String title, String desc) {
        return sendPage(url, title, desc, null, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** To Moments: a picture file. */
    public boolean share2TimelineImage(String imagePath) {
        return !TextUtils.isEmpty(imagePath) && sendImage(imagePath, null, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean sendPage(String url, String title, String desc, String thumbPath, int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        Bitmap thumb = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
        if (thumb != null) msg.thumbData = thumbBytes(thumb);
        return send(msg, "webpage", scene);
    }

    private boolean sendImage(String path, String title, int scene) {
        if (!new File(path).exists()) return false;
        WXImageObject image = new WXImageObject();
        image.imagePath = path;
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = title;
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) msg.thumbData = thumbBytes(bmp);
        return send(msg, "img", scene);
    }

    private boolean send(WXMediaMessage msg, String kind, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    private static byte[] thumbBytes(Bitmap bmp) {
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE * bmp.getHeight() / Math.max(bmp.getWidth(), 1), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
