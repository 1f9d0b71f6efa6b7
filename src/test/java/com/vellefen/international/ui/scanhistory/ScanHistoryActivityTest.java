package com.vellefen.international.ui.scanhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.videohistory.VideoHistoryActivity;
import com.vellefen.international.util.VideoHistory;
import com.vellefen.international.util.VideoHistoryManager;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiStandInServer;

/**
 * Browse history: the profile Lan looked at is listed under the strip of videos watched here
 * ("all" lists them on their own screen); "clear videos" empties the strip, "forbid" empties the list and stops the recording, and the
 * empty view's button turns it on again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class ScanHistoryActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        VideoHistoryManager.INSTANCE.clear();
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void footprintsAndVideosAreListedClearedAndForbidden() throws Exception {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("uid", 1002L);
        SinaRetrofitAPI.getWeiboSinaService().userShow(params);
        VideoHistoryManager.INSTANCE.add(new VideoHistory(5004L, null, "125", "Our dragon kite", 0L));

        ScanHistoryActivity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        ERecyclerView list = activity.findViewById(R.id.act_scan_history);
        EAdapter<?> adapter = (EAdapter<?>) list.getRecyclerView().getAdapter();
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(1, adapter.getCount());
        assertEquals("Ming He", ((FootPrint) adapter.getItem(0)).getScreen_name());
        assertEquals(View.VISIBLE, header(list).findViewById(R.id.header_history_group).getVisibility());
        assertEquals(1, ((RecyclerView) header(list).findViewById(R.id.header_history_videos)).getAdapter().getItemCount());

        // "All" opens every watched video.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        header(list).findViewById(R.id.header_history_video_tips).performClick();
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoHistoryActivity videos = Robolectric.buildActivity(VideoHistoryActivity.class, all).setup().get();
        assertEquals(1, ((ERecyclerView) videos.findViewById(R.id.frag_video_history)).getRecyclerView().getAdapter().getItemCount());

        pickFromOverflow(activity, 1); // clear videos
        assertEquals(View.GONE, header(list).findViewById(R.id.header_history_group).getVisibility());

        pickFromOverflow(activity, 2); // forbid recording
        waitFor(() -> adapter.getCount() == 0 && server.state.footprintsOff.contains(1001L));
        assertEquals(0, adapter.getCount());
        assertTrue(server.state.footprintsOff.contains(1001L));

        list.getEmptyView().findViewById(R.id.home_frg_empty_btn).performClick();
        waitFor(() -> !server.state.footprintsOff.contains(1001L));
        assertFalse(server.state.footprintsOff.contains(1001L));
    }

    private static View header(ERecyclerView list) {
        RecyclerView recycler = list.getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void pickFromOverflow(ScanHistoryActivity activity, int position) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more_icon));
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.ed_list);
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (15 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
