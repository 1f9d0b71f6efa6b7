package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.MyOkHttp;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;

/** Lan's followed topics: the super topic Kites with a sign-in button that signs her in and opens the topic, and the topic Running on the second tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class FollowTopicActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        // Screens left on the stack would be finished by a later test's account switch.
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out; asked: " + server.requests());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static androidx.fragment.app.Fragment page(FollowTopicActivity screen, int tab) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    @SuppressWarnings("unchecked")
    private static EAdapter<Cards> rows(FollowTopicActivity screen, int tab) {
        ERecyclerView list = page(screen, tab).getView().findViewById(R.id.follow_intl_recycler);
        return (EAdapter<Cards>) list.getRecyclerView().getAdapter();
    }

    @Test
    public void theSuperTopicRowSignsInAndTheTopicTabListsTheTopic() throws Exception {
        FollowTopicActivity screen = Robolectric.buildActivity(FollowTopicActivity.class).setup().get();
        EAdapter<Cards> supers = rows(screen, 0);
        waitFor(() -> supers.getCount() == 1);
        assertEquals("Kites", supers.getItem(0).getTitle_sub());

        RecyclerView list = ((ERecyclerView) page(screen, 0).getView().findViewById(R.id.follow_intl_recycler)).getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView sign = list.findViewHolderForAdapterPosition(supers.getHeaderCount()).itemView.findViewById(R.id.item_topic_super_sign);
        assertEquals(screen.getString(R.string.sign), sign.getText().toString());
        sign.performClick();
        waitFor(() -> screen.getString(R.string.already_sign).contentEquals(sign.getText()));
        assertTrue(server.state.topicSigns.contains("1001:" + supers.getItem(0).getSchemeContainerId()));
        // A sign-in also opens the topic, as the row's tap does.
        Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(topic);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        TopicDetailActivity page = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
        waitFor(() -> "#Kites#".contentEquals(page.binding.headerTopicName.getText()));

        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        EAdapter<Cards> topics = rows(screen, 1);
        waitFor(() -> topics.getCount() == 1);
        assertEquals("Running", topics.getItem(0).getTitle_sub());
    }
}
