/*
 * Supplies Huawei channel objects through IHuaweiPush, building a fresh HuaweiChannel on every
 * call. One shared instance is exposed through a nested holder class.
 */
package com.sina.weibo.unifypushsdk.huaweipush;

import com.sina.weibo.unifypushsdk.syschannel.SysChannel;
import com.sina.weibo.unifypushsdk.syschannel.huaweipush.IHuaweiPush;

public class IHuaweiPushImpl implements IHuaweiPush {
    @Override
    public SysChannel getHuaweiChannel(String appId, String appSecret) {
        return new HuaweiChannel(appId, appSecret);
    }

    public IHuaweiPushImpl() {
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized, which happens on the first access to
         * that class.
         */
        public static IHuaweiPushImpl INSTANCE =new IHuaweiPushImpl();

        public static IHuaweiPushImpl getInstance() {
            return INSTANCE;
        }
    }

    public static IHuaweiPushImpl getInstance() {
        return SingletonHolder.getInstance();
    }
}
