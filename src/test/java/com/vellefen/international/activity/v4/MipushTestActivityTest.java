package com.vellefen.international.activity.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.sina.weibocare.R;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.SettingsSchemeActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** A push click while the app is closed: the main screen comes up on the discover tab, then the post the push names opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MipushTestActivityTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void stop() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aPushClickOpensThePostItsSchemeNames() {
        Intent click = new Intent(WApplication.cContext, MipushTestActivity.class)
                .putExtra("body", "{\"body\":{\"title\":\"New post\",\"custom\":\"weibocare://detail?id=5004\"}}");
        MipushTestActivity push = Robolectric.buildActivity(MipushTestActivity.class, click).setup().get();
        Intent scheme = shadowOf(push).getNextStartedActivity();
        assertEquals(SettingsSchemeActivity.class.getName(), scheme.getComponent().getClassName());
        assertTrue(push.isFinishing());

        // It finishes in onCreate: Android goes on to onDestroy, not onResume.
        SettingsSchemeActivity router = Robolectric.buildActivity(SettingsSchemeActivity.class, scheme).create().get();
        Intent main = shadowOf(router).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());

        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainFragmentActivity.TAB_VIDEO_ID, ((TabHost) home.findViewById(R.id.tab_container)).getCurrentTab());
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(SeaStatusDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(5004L, post.getLongExtra("status_id", 0));
    }
}
