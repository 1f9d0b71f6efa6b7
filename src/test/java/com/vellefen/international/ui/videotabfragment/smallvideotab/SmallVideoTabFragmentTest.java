package com.vellefen.international.ui.videotabfragment.smallvideotab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.vellefen.international.WApplication;
import com.vellefen.international.ui.smallvideo.Segment;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The video tab's short-video page shows the posts with a video of the trends feed, one a row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SmallVideoTabFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theShortVideoPageShowsTheVideoPosts() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoTabFragment fragment = SmallVideoTabFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // getAdapter returns an untyped adapter, so the cast to EAdapter<Segment> is unchecked.
        @SuppressWarnings("unchecked")
        EAdapter<Segment> adapter = (EAdapter<Segment>) ((ERecyclerView) fragment.requireView()).getRecyclerView().getAdapter();
        // Same bounded poll as elsewhere: up to 200 rounds of 25 ms, about 5 seconds, idling the
        // main looper each round.
        for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getCount());
        Segment segment = adapter.getItem(0);
        // The mid is compared as the string "5006", while other tests compare the same post as a
        // long id.
        assertEquals("5006", segment.getMid());
        assertEquals("Sea Notes", segment.getOwner().getNickname());
    }
}
