package com.vellefen.international.ui.supertopicsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.TopicStatusSearchActivity;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiStandInServer;

/**
 * The search inside a topic (TopicStatusSearchActivity's two tabs): both tabs list the topic's
 * posts holding the key, and nothing from outside the topic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SuperTopicSearchFragmentTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void bothTabsListTheTopicsPostsHoldingTheKey() throws Exception {
        Intent intent = new Intent(WApplication.cContext, TopicStatusSearchActivity.class).putExtra("id", "topic_Running");
        TopicStatusSearchActivity activity = Robolectric.buildActivity(TopicStatusSearchActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.act_search_input);
        // "morning" is also in a post outside the topic ("Fog over the bay this morning.").
        input.setText("morning");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        List<Fragment> tabs = tabs(activity);
        for (int i = 0; i < 200 && !(loaded(tabs)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tabs = tabs(activity);
            Thread.sleep(25);
        }
        assertEquals(2, tabs.size());
        for (Fragment tab : tabs) {
            List<Status> posts = presenter((SuperTopicSearchFragment) tab).getStatusList();
            assertEquals(1, posts.size());
            assertEquals("Morning run along the lake, 10 km. #Running#", posts.get(0).text);
        }
    }

    /** The search's tabs (image loading adds a fragment of its own to the screen). */
    private static List<Fragment> tabs(TopicStatusSearchActivity activity) {
        List<Fragment> tabs = new java.util.ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof SuperTopicSearchFragment) tabs.add(f);
        return tabs;
    }

    private static boolean loaded(List<Fragment> tabs) throws Exception {
        if (tabs.size() < 2) return false;
        for (Fragment tab : tabs) {
            if (presenter((SuperTopicSearchFragment) tab).getStatusList().isEmpty()) return false;
        }
        return true;
    }

    private static SuperTopicSearchContract.IPresenter presenter(SuperTopicSearchFragment tab) throws Exception {
        Field f = SuperTopicSearchFragment.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return (SuperTopicSearchContract.IPresenter) f.get(tab);
    }
}
