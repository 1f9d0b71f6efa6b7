// Stand-in for Huawei HMS Core push's com.huawei.hms.push.HmsMessageService (no served package):
// the service the push core calls back; subclasses override onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    /** Called with a newly issued or refreshed token; nothing to do by default. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
