package com.vellefen.international.utility;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: screen transition kinds, storage folders, link kinds, the EU list used for
 * the privacy consent, and intent extra names.
 */
public class Constant {

    /** Root of the app's files on external storage; every SD_* folder lies under it. */
    public static final String SD_PATH = new File(Environment.getExternalStorageDirectory(), "weibocare").getAbsolutePath();
    public static final String SD_DATA_PATH = SD_PATH + File.separator + "data";
    public static final String SD_CACHE_PATH = SD_PATH + File.separator + "cache";
    public static final String SD_IMAGE_PATH = SD_PATH + File.separator + "image";
    public static final String SD_IMAGE_VIDEO = SD_PATH + File.separator + "video";

    /** Tag of image loads made while a list scrolls; they are paused and resumed together. */
    public static final String scrollTag = "scrollTag";

    /** Group chats are on; the GraphQL message channel still has to be up for them. */
    public static boolean enableGroupChat = true;

    /**
     * EU/EEA countries whose users are asked for consent: EU_country holds the names as the
     * account location writes them, EU_Code the dialling codes, at the same index.
     */
    public static final List<String> EU_country = Arrays.asList(
            "奥地利", "比利时", "保加利亚", "克罗地亚", "塞浦路斯", "捷克", "丹麦", "爱沙尼亚", "芬兰", "法国",
            "德国", "希腊", "匈牙利", "爱尔兰", "意大利", "拉脱维亚", "立陶宛", "卢森堡", "马耳他", "荷兰",
            "波兰", "葡萄牙", "罗马尼亚", "斯洛伐克", "斯洛文尼亚", "西班牙", "瑞典", "冰岛", "列支敦士登", "挪威",
            "英国");
    public static final List<String> EU_Code = Arrays.asList(
            "43", "32", "359", "385", "357", "420", "45", "372", "358", "33",
            "49", "30", "36", "353", "39", "371", "370", "352", "356", "31",
            "48", "351", "40", "421", "386", "34", "46", "354", "423", "47",
            "44");

    /** How a screen comes in or goes out (see WIActions.doAnimationWith). */
    public enum Transaction {
        NONE, PUSH_IN, POP_OUT, PRESENT_UP, PRESENT_DOWN, GROW_FADE
    }

    /** What a web link of the server points at (see Utils.getUrlTypeByRule). */
    public enum UrlType {
        /** a post by its numeric id */
        WEIBO,
        /** a post by its 9-character mid */
        WEIBO_MID,
        /** a user's page */
        PROFILE,
        /** a super topic page */
        SUPER_TOPIC,
        /** any other link */
        OTHER
    }

    public static class Extras {
        /** The result a picker or cropper hands back. */
        public static final String KEY_DATE = "key_data";
    }
}
