// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which no public registry
// serves. Only the members the app calls: the alias is kept on this device and confirmed at once.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private String alias;
    private String aliasType;
    private boolean started;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
        started = true;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        this.alias = alias;
        this.aliasType = type;
        if (callBack != null) callBack.onMessage(alias != null, alias == null ? "alias is null" : "ok");
    }

    public String getAlias() {
        return alias;
    }
}
