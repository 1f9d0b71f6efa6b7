package com.sina.weibo.unifypushsdk.syschannel.model;

/**
 * Vendor channels as bits of the bind option: a channel is on when its bit is set.
 */
public class SysType {
    public static final int HUAWEI = 1;
    public static final int OPPO = 1 << 1;

    public static boolean isOn(int bindOption, int type) {
        return (bindOption & type) != 0;
    }

    public static boolean isHUAWEIOn(int bindOption) {
        return isOn(bindOption, HUAWEI);
    }

    public static boolean isOPPOOn(int bindOption) {
        return isOn(bindOption, OPPO);
    }
}
