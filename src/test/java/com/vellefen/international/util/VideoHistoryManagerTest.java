/*
 * Checks the shared video history. It is cleared, then MAX + 1 videos are added, then a post it
 * already holds is added again. The result must be MAX entries, newest first, with the re-added
 * post at the front and the oldest post gone. Clearing it again must leave the list empty.
 */
package com.vellefen.international.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellefen.international.WApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The watched videos: newest first, each post once, the last MAX kept, clear empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class VideoHistoryManagerTest {

    /**
     * Builds a minimal history entry. Only the post id varies, so that id is what tells the
     * entries apart.
     */
    private static VideoHistory video(long statusId) {
        VideoHistory v = new VideoHistory();
        v.setStatusId(statusId);
        v.setDuration("60");
        return v;
    }

    @Test
    public void newestFirstOncePerPostCappedAndCleared() {
        VideoHistoryManager history = VideoHistoryManager.INSTANCE;
        // The manager is a singleton, so earlier tests may have left entries in it. Clearing first
        // makes the counts exact.
        history.clear();
        for (long id = 1; id <= VideoHistoryManager.MAX + 1; id++) history.add(video(id));
        // Adding posts 1 to MAX + 1 pushed post 1 out, leaving MAX + 1 down to 2. Post 50 is among
        // them, so it moves to the front instead of being added twice, and post 2 stays last.
        history.add(video(50));
        List<VideoHistory> list = history.getVideoHistory();
        assertEquals(VideoHistoryManager.MAX, list.size());
        assertEquals(50, list.get(0).getStatusId());
        assertEquals(VideoHistoryManager.MAX + 1, list.get(1).getStatusId());
        assertEquals(2, list.get(list.size() - 1).getStatusId());

        history.clear();
        assertTrue(history.getVideoHistory().isEmpty());
    }
}
