// Stand-in for the Umeng push SDK's UmengNotifyClickActivity (com.umeng.message), which no public
// registry serves. A push click opens the subclass with the message in the "body" extra; the
// stand-in hands that intent to onMessage once the activity is created.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
