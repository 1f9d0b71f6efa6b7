package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.fragment.CardlistFragmentForVideo;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;

/**
 * The card list screen hosts the list its square names – the rankings, the video channel, the hot
 * timeline, a video collection – and the list shows that list's posts from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CardListByTypeActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        AccountsStore.logout();
    }

    @After
    public void tearDown() {
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void eachSquareOpensItsListWithItsPosts() throws Exception {
        // square's list code -> (the fragment hosted, the first post listed, the square's type)
        Object[][] squares = {
                {"native_ranking_list", CardlistFragmentV3Fragment.class, 5003L, "zh"},  // liked by three
                {"native_video", CardlistFragmentForVideo.class, 5006L, "zh"},          // the only video
                {"native_tl", HotWeiboFragment.class, null, "zh"},
                {"video_collection_harbour", CardlistFragmentV3Fragment.class, 5006L, "CARDLIST_TYPE_VIDEO_COLLECTION"},
        };
        for (Object[] square : squares) {
            Intent intent = new Intent(WApplication.cContext, CardListByTypeActivity.class)
                    .putExtra("topic_name", "List")
                    .putExtra("DiscoverySquare", new DiscoverySquare("List", (String) square[0], (String) square[3], ""));
            CardListByTypeActivity activity = Robolectric.buildActivity(CardListByTypeActivity.class, intent).setup().get();
            assertEquals(square[1], activity.getSupportFragmentManager().findFragmentByTag("fragTag").getClass());
            TimeLineRecyclerAdapter adapter = null;
            for (int i = 0; i < 400 && (adapter == null || adapter.getCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                adapter = timeline(activity.getWindow().getDecorView());
                Thread.sleep(25);
            }
            assertTrue(square[0] + " lists posts", adapter != null && adapter.getCount() > 0);
            if (square[2] != null) assertEquals(square[2], adapter.getItem(0).getId());
        }
    }

    private static TimeLineRecyclerAdapter timeline(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TimeLineRecyclerAdapter) {
            return (TimeLineRecyclerAdapter) ((RecyclerView) v).getAdapter();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimeLineRecyclerAdapter r = timeline(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
