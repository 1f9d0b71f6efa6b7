/*
 * Writes posts straight into the server's state and opens the album screen the way a user reaches
 * it: from a profile or from a topic page. Each test takes the intent the app started, rebuilds
 * TopicAlbumActivity from it, and finds its pages through page(). It then polls the adapters with
 * waitFor until the expected row counts appear. assertOneVideo checks the second page, the video
 * tab, in both tests.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.ui.supertopic.SuperTopicFragment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import apiserver.ApiState;

/**
 * Albums: Lan's from her profile (pictures by post, 30 posts a page, the next page at the list's end;
 * the video tab lists her video), and a topic's from the pictures heading its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TopicAlbumActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The posts written by post() name user 1001 as author, and the
        // first test opens that user's profile.
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    /**
     * Builds a post by user 1001, stamped with the current time, with an optional picture and an
     * optional video. It stores the post in the server state under its id, replacing any post with
     * the same id. The same object is returned, so a caller that changes its text changes what the
     * server serves.
     */
    private ApiState.Post post(long id, String pic, String video) {
        ApiState.Post p = new ApiState.Post();
        p.id = id;
        p.userId = 1001;
        p.createdAt = System.currentTimeMillis();
        p.text = "Tea leaf " + id;
        if (pic != null) p.pics.add(pic);
        p.video = video;
        standIn.server.state.posts.put(p.id, p);
        return p;
    }

    @Test
    public void theAlbumPagesHerPicturesAndTheVideoTabListsHerVideo() throws Exception {
        // Writes 31 picture posts, one more than the 30-post page, so the first load fills a page
        // and leaves post 6000 for the next one.
        for (int i = 0; i < 31; i++) post(6000 + i, "leaf" + i, null);
        // A video-only post: it adds no picture rows, and it is the one post the video tab must
        // list.
        post(6100, null, "teafield");

        Intent me = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", 1001L);
        ProfileV2Activity profile = Robolectric.buildActivity(ProfileV2Activity.class, me).setup().get();
        ProfileFragment pf = null;
        // Keeps the last ProfileFragment found; it stays null if none is attached, and the wait
        // below then throws.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) if (f instanceof ProfileFragment) pf = (ProfileFragment) f;
        // The lambda below needs an effectively final copy of pf.
        ProfileFragment shown = pf;
        // openAlbum is called only after the profile's user has loaded.
        waitFor(() -> shown.presenter.getProfileModel().getUser() != null);
        shown.openAlbum();
        // openAlbum starts the album through the application context, so the intent is read from
        // the application's shadow.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(album);
        assertEquals(TopicAlbumActivity.class.getName(), album.getComponent().getClassName());

        TopicAlbumActivity screen = Robolectric.buildActivity(TopicAlbumActivity.class, album).setup().get();
        EasyRecyclerView list = page(screen, 0).getView().findViewById(R.id.recyclerView);
        RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) list.getAdapter();
        // Each post: a title row and a row of its picture.
        waitFor(() -> rows.getCount() == 60);
        // Robolectric does no layout by itself. Measuring and laying out at 1080×1920, scrolling
        // to the last row and laying out again binds the end of the list, and reaching the end is
        // what loads the next page.
        RecyclerView inner = list.getRecyclerView();
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        inner.scrollToPosition(rows.getItemCount() - 1);
        inner.layout(0, 0, 1080, 1920);
        // The older page: post 6000 and the seed's three tea pictures (title, one row of three).
        waitFor(() -> rows.getCount() == 64);

        assertOneVideo(screen, 6100);
    }

    /**
     * Finds pager page i by the tag FragmentPagerAdapter gives its fragments: "android:switcher:",
     * the pager's view id, ":" and the index. If that page has not been created, this returns null
     * and the caller's getView throws.
     */
    private static Fragment page(TopicAlbumActivity screen, int i) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    private static void assertOneVideo(TopicAlbumActivity screen, long id) throws Exception {
        // On the video page the fragment's root view is itself the EasyRecyclerView; on the
        // picture page the list is found inside the root.
        RecyclerArrayAdapter<?> videos = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) page(screen, 1).getView()).getAdapter();
        // Waits for the first rows, then requires exactly one, so a second video already listed
        // fails the check.
        waitFor(() -> videos.getCount() > 0);
        assertEquals(1, videos.getCount());
        assertEquals(id, ((Status) videos.getItem(0)).getId());
    }

    @Test
    public void aTopicsAlbumOpensFromThePicturesHeadingItsPage() throws Exception {
        // post() returns the stored object, so this text is what the server serves. Naming #Kites#
        // ties the post to the topic opened below.
        post(6200, "box1", null).text = "Box kites on the beach #Kites#";
        post(6201, null, "dusk").text = "Kites at dusk #Kites#";
        Intent intent = new Intent(WApplication.cContext, TopicDetailActivity.class).putExtra("topic_name", "Kites");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The album strip is found by a content description equal to this label.
        String label = topic.getString(R.string.home_mask_album);
        ArrayList<View> strip = new ArrayList<>();
        // Lays out each matching list again on every poll, because its rows arrive in the
        // background. findViewsWithText adds to strip without clearing it, so only the first match
        // is used.
        waitFor(() -> {
            for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof SuperTopicFragment) || !(f.getView() instanceof EasyRecyclerView)) continue;
                RecyclerView list = ((EasyRecyclerView) f.getView()).getRecyclerView();
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                list.findViewsWithText(strip, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            }
            return !strip.isEmpty();
        });
        strip.get(0).performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicAlbumActivity.class.getName(), album.getComponent().getClassName());

        TopicAlbumActivity screen = Robolectric.buildActivity(TopicAlbumActivity.class, album).setup().get();
        RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) page(screen, 0).getView().findViewById(R.id.recyclerView)).getAdapter();
        // The one post with pictures naming #Kites#: its title row and its picture.
        waitFor(() -> rows.getCount() == 2);
        // 6201 is the video-only Kites post, so it shows on the video tab and adds no picture
        // rows.
        assertOneVideo(screen, 6201);
    }
}
