package com.vellefen.international.ui.videohistory;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.util.VideoHistory;
import com.vellefen.international.util.VideoHistoryManager;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoHistoryActivityTest {

    @After
    public void forget() {
        // INSTANCE is shared across tests in the same run, so it is emptied after each one.
        VideoHistoryManager.INSTANCE.clear();
    }

    /**
     * "Show all" of the browse history: every video watched on this device, the last one first,
     * a video watched again only once; a length of 0 shows none.
     */
    @Test
    public void listsTheWatchedVideosNewestFirst() {
        // Video 11 is added twice. The expected two rows, with "first video again" at position 0,
        // require the later add to replace the earlier one and move to the front.
        VideoHistoryManager.INSTANCE.add(new VideoHistory(11L, null, "125", "first video", 0L));
        // Its length "0" is the case expected to hide the time view.
        VideoHistoryManager.INSTANCE.add(new VideoHistory(12L, null, "0", "second video", 0L));
        VideoHistoryManager.INSTANCE.add(new VideoHistory(11L, null, "125", "first video again", 0L));

        ActivityController<VideoHistoryActivity> controller = Robolectric.buildActivity(VideoHistoryActivity.class).setup();
        ERecyclerView list = controller.get().findViewById(R.id.frag_video_history);
        RecyclerView recycler = list.getRecyclerView();
        // A manual measure and a 1080x1920 layout make the layout manager create views for
        // positions 0 and 1; without them findViewByPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);

        assertEquals(2, recycler.getAdapter().getItemCount());
        View first = recycler.getLayoutManager().findViewByPosition(0);
        View second = recycler.getLayoutManager().findViewByPosition(1);
        assertEquals("first video again", ((TextView) first.findViewById(R.id.item_video_history_desc)).getText().toString());
        // The length string "125" is expected to appear exactly as given.
        assertEquals("125", ((TextView) first.findViewById(R.id.item_video_history_time)).getText().toString());
        assertEquals("second video", ((TextView) second.findViewById(R.id.item_video_history_desc)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.item_video_history_time).getVisibility());
    }
}
