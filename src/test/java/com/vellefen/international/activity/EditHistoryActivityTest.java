package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.testhost.StandInServerRule;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import apiserver.ApiState;

/** An edited post's page shows "edited"; a tap opens its edit history with the version before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class EditHistoryActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theEditedLabelOpensTheVersionBefore() throws Exception {
        ApiState.Post post = standIn.server.state.posts.get(5003L);
        ApiState.Post before = new ApiState.Post();
        before.id = post.id;
        before.userId = post.userId;
        before.createdAt = post.createdAt;
        before.text = post.text;
        standIn.server.state.versions.computeIfAbsent(post.id, k -> new ArrayList<>()).add(before);
        post.text = "Three frames from the tea hill (colour fixed)";
        post.editedAt = System.currentTimeMillis();

        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5003L);
        SeaStatusDetailActivity detail = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.item_timeline_edit_history) != null
                && detail.findViewById(R.id.item_timeline_edit_history).getVisibility() == View.VISIBLE);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        detail.findViewById(R.id.item_timeline_edit_history).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditHistoryActivity.class.getName(), open.getComponent().getClassName());

        EditHistoryActivity history = Robolectric.buildActivity(EditHistoryActivity.class, open).setup().get();
        RecyclerArrayAdapter<?> list = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) history.findViewById(R.id.act_history_recycler)).getAdapter();
        waitFor(() -> list.getCount() == 1);
        Status old = (Status) list.getItem(0);
        assertEquals(before.text, old.getText());
    }
}
