/*
 * Holds the IM SDK's auth and connection settings in public fields, filled by the setters and read
 * by the ImConfig getters at call time. getServerInfo returns the inner DefaultAuthProvider.
 * Because it is a non-static inner class, its getters read this object's sessionKey, partnerId and
 * bufferSize live, not copies. Both constructors store uid and context and call authHelper.init;
 * only the two-argument one also fills gid from ImUtils.getDeviceSerial. getChannel signs uid with
 * signKey and embeds appKey, so those must be set before it is called.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * IM Master-SDK配置项默认实现类
 */
public class AuthProvider implements ImConfig {

    public static String TAG = "AuthProvider";
    public Context context;
    /**
     * Built during field initialisation, before either constructor body runs, so the constructors
     * can already call init(context) on it.
     */
    public final AuthProviderBase authHelper = new DefaultAuthProvider();
    // ================= 权限验证相关的参数 ==========================
    public String gid;
    public String pushToken;
    public String channelId;
    public long uid;
    public String appId;
    public String sessionKey;
    public String partnerId;
    public String signKey;
    public String appKey;
    //ServerInfo=========================
    public int bufferSize = 16;

    public abstract class AuthProviderBase implements ServerInfo {
        public abstract void init(Context context);
    }
    public String requestId;
    public int language;
    // 协议版本号
    public static final String PROTOCOL_VERSION = "1.0";

    public AuthProvider(Context context, long uid) {
        this.uid = uid;
        this.context = context;
        authHelper.init(context);
        initGid();
    }

    /**
     * Leaves gid null until initGid or setGid runs, so getAppKey returns null until then.
     */
    public AuthProvider(Context context, long uid, String appId) {
        this.uid = uid;
        this.appId = appId;
        this.context = context;
        authHelper.init(context);
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public long getConnectTimeout() {
        return uid;
    }

    @Override
    public String getPackageName() {
        return appId;
    }

    @Override
    public int getVersionCode() {
        return language;
    }

    public String getAuthAppKey() {
        return appKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    /**
     * 获取应用上下文
     */
    @Override
    public Context getContext() {
        return context;
    }

    public void initGid() {
        this.gid = ImUtils.getDeviceSerial(context);
        Log.i("DST", "gid:" + this.gid);
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public synchronized String getAppKey() {
        return gid;
    }

    @Override
    public String getVersionName() {
        // Each call makes a fresh random UUID, keeps it in requestId and returns it, so callers
        // can't read back an earlier value through this method.
        requestId = UUID.randomUUID().toString();
        return requestId;
    }

    @Override
    public String getChannel() {
        // Worked trace: ts=1000 and uid=42 give "ts=1000&uid=42". URLEncoder.encode encodes the
        // whole string, turning '=' into %3D and '&' into %26. So par is "ts%3D1000%26uid%3D42",
        // and that encoded text is both signed and sent.
        long authTime = System.currentTimeMillis();
        StringBuffer params = new StringBuffer();
        params.append("ts").append("=").append(authTime);
        params.append("&").append("uid").append("=").append(uid);
        String par = URLEncoder.encode(params.toString());
        String sign = "";
        // If signing throws, no header is returned and the cause is passed on.
        try {
            // The bytes returned by CryptoUtils.hmacSha1 for par and signKey become a String
            // through the platform default charset.
            sign = new String(CryptoUtils.hmacSha1(par, signKey));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to sign auth params", e);
        }
        return "AppSignAuth appkey=" + appKey +
                ",param=" + par + ",sign=" + sign;
    }

    @Override
    public ServerInfo getServerInfo() {
        return authHelper;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * Maps a locale string to a code that getVersionCode returns. Null, zh_CN and anything
     * unmatched give 0; zh_HK and zh_TW, compared case-insensitively, give 1; strings starting
     * with "en" give 2. For example "en_US" gives 2, but "EN_US" gives 0 because startsWith is
     * case-sensitive.
     */
    public void setLanguage(String language) {
        if (language == null) {
            this.language = 0;
        } else if (language.equalsIgnoreCase("zh_CN")) {
            this.language = 0;
        } else if (language.equalsIgnoreCase("zh_HK")) {
            this.language = 1;
        } else if (language.equalsIgnoreCase("zh_TW")) {
            this.language = 1;
        } else if (language.startsWith("en")) {
            this.language = 2;
        } else {
            this.language = 0;
        }
    }

    /**
     * 设置合作商
     *
     * @param partnerId
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 设置AppId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getUserId() {
        return channelId;
    }

    /**
     * 设置AppKey
     *
     * @param appkey
     */
    public void setAppKey(String appkey) {
        this.appKey = appkey;
    }

    /**
     * 设置签名密钥
     *
     * @param signKey
     */
    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public class DefaultAuthProvider extends AuthProviderBase {

        public String packageName;

        @Override
        public String getProtocol() {
            return sessionKey;
        }

        @Override
        public String getHost() {
            return packageName;
        }

        @Override
        public int getPort() {
            return 0;
        }

        @Override
        public String getPath() {
            return partnerId;
        }

        @Override
        public String getToken() {
            return PROTOCOL_VERSION;
        }

        @Override
        public int getRetryCount() {
            return bufferSize;
        }

        @Override
        public void init(Context context) {
            // Fills packageName once from NetUtils.getUserAgent; later calls, or a null context,
            // leave it unchanged.
            if (packageName == null && context != null)
                packageName = NetUtils.getUserAgent(context);
        }
    }
}
