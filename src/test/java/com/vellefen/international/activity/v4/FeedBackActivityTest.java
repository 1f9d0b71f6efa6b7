package com.vellefen.international.activity.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/** A guest's feedback from the drawer: an empty note is not sent; a written one goes to the desk with the contact, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class FeedBackActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aGuestsNoteReachesTheDesk() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_feedback, 0));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), opened.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, opened).setup().get();

        ViewGroup body = (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.toolbar).getParent()).getChildAt(1);
        body.getChildAt(2).performClick();
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith(" user|feedback")));

        ((EditText) body.getChildAt(0)).setText("The video tab froze once");
        ((EditText) body.getChildAt(1)).setText("guest@example.com");
        body.getChildAt(2).performClick();
        for (int i = 0; i < 200 && !feedback.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith(" user|feedback")));
        assertTrue(feedback.isFinishing());
    }
}
