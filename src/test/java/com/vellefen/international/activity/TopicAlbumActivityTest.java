package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.fragment.TopicAlbumFragment;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.utility.MyOkHttp;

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
import apiserver.ApiState;

/** Lan's album from her profile: pictures by post, 30 posts a page, the next page at the list's end; the video tab lists her video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TopicAlbumActivityTest {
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
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private ApiState.Post post(long id, String pic, String video) {
        ApiState.Post p = new ApiState.Post();
        p.id = id;
        p.userId = 1001;
        p.createdAt = System.currentTimeMillis();
        p.text = "Tea leaf " + id;
        if (pic != null) p.pics.add(pic);
        p.video = video;
        server.state.posts.put(p.id, p);
        return p;
    }

    @Test
    public void theAlbumPagesHerPicturesAndTheVideoTabListsHerVideo() throws Exception {
        for (int i = 0; i < 31; i++) post(6000 + i, "leaf" + i, null);
        post(6100, null, "teafield");

        Intent me = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", 1001L);
        ProfileV2Activity profile = Robolectric.buildActivity(ProfileV2Activity.class, me).setup().get();
        ProfileFragment pf = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) if (f instanceof ProfileFragment) pf = (ProfileFragment) f;
        ProfileFragment shown = pf;
        waitFor(() -> shown.presenter.getProfileModel().getUser() != null);
        shown.openAlbum();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(album);
        assertEquals(TopicAlbumActivity.class.getName(), album.getComponent().getClassName());

        TopicAlbumActivity screen = Robolectric.buildActivity(TopicAlbumActivity.class, album).setup().get();
        TopicAlbumFragment pictures = (TopicAlbumFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        EasyRecyclerView list = pictures.getView().findViewById(R.id.recyclerView);
        RecyclerArrayAdapter<?> rows = (RecyclerArrayAdapter<?>) list.getAdapter();
        // Each post: a title row and a row of its picture.
        waitFor(() -> rows.getCount() == 60);
        RecyclerView inner = list.getRecyclerView();
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        inner.scrollToPosition(rows.getItemCount() - 1);
        inner.layout(0, 0, 1080, 1920);
        // The older page: post 6000 and the seed's three tea pictures (title, one row of three).
        waitFor(() -> rows.getCount() == 64);

        CardlistFragmentV3Fragment videos = (CardlistFragmentV3Fragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        RecyclerArrayAdapter<?> vrows = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) videos.getView()).getAdapter();
        waitFor(() -> vrows.getCount() > 0);
        assertEquals(1, vrows.getCount());
        assertEquals(6100L, ((Status) vrows.getItem(0)).getId());
    }
}
