package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.flux.model.AllHotTopicListEntry;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The hot topics, most read first, 20 a page with the next page at the list's end; a row opens the topic's scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class AllTopicsListActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @Test
    public void topicsComePagedMostReadFirstAndARowOpensTheTopic() throws Exception {
        // Reads run from 100 to 119, so "Tea 0" has the fewest.
        for (int i = 0; i < 20; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("name", "Tea " + i);
            t.addProperty("desc", "Leaves");
            t.addProperty("reads", 100 + i);
            standIn.server.state.topics.add(t);
        }
        AllTopicsListActivity screen = Robolectric.buildActivity(AllTopicsListActivity.class).setup().get();
        EasyRecyclerView list = screen.findViewById(R.id.all_topic_listview);
        RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) list.getAdapter();
        waitFor(() -> rows.getCount() == 20);
        assertEquals("Running", ((AllHotTopicListEntry.HotTopic) rows.getItem(0)).getName());
        RecyclerView inner = list.getRecyclerView();
        // A fixed 1080 by 1920 layout gives the list real child views. After the scroll, a second
        // layout makes the last row visible, which asks for the next page.
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        inner.scrollToPosition(rows.getItemCount() - 1);
        inner.layout(0, 0, 1080, 1920);
        waitFor(() -> rows.getCount() == 23);
        // The least-read added topic comes last, at index 22.
        assertEquals("Tea 0", ((AllHotTopicListEntry.HotTopic) rows.getItem(22)).getName());

        // Scrolling back up gives row 0 a view holder to click.
        inner.scrollToPosition(0);
        inner.layout(0, 0, 1080, 1920);
        // The double-tap guard's last time is put far in the past so this click is not dropped.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        inner.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(SettingsSchemeActivity.class.getName(), open.getComponent().getClassName());
        // The scheme passed to the settings screen names the top row's topic.
        assertEquals("sinaweibo://searchall?q=%23Running%23", open.getStringExtra("STR_SCHEME"));
    }
}
