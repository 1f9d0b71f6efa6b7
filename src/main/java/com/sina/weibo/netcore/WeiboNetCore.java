package com.sina.weibo.netcore;

/**
 * The net core's signed-in user; 0 while nobody is signed in.
 */
public class WeiboNetCore {
    private static volatile long sUid = 0;

    public static long getUid() {
        return sUid;
    }

    public static void setUid(long uid) {
        sUid = uid;
    }
}
