package com.vellefen.international.ui.smallvideo;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.data.VideoModalOTO;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.WeiboAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiStandInServer;

/**
 * The small-video screen, opened with a video post: it shows the video from the stand-in, pages on
 * to the stream after it, and a tap on like marks it liked and sends the like.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SmallVideoActivityTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void showsTheVideoPagesOnAndLikesIt() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        Map<String, Object> show = new HashMap<>();
        WeiboAPI.appendAuthSina(show);
        show.put("id", 5006L);
        Status post = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().showStatus(show)), Status.class);
        post.videoInfo = DecorateStatusImpl.buildVideoInfo(post);

        Intent intent = new Intent(WApplication.cContext, SmallVideoActivity.class).putExtra("status", post.toJson());
        SmallVideoActivity activity = Robolectric.buildActivity(SmallVideoActivity.class, intent).setup().get();
        SmallVideoFragment fragment = (SmallVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        waitUntil(() -> fragment.presenter.getDataList().size() == 1);
        assertEquals("5006", fragment.presenter.getDataList().get(0).getStatusId());

        fragment.presenter.load(false);
        waitUntil(() -> asked("/2/tiny_video/stream"));

        RecyclerView list = activity.findViewById(R.id.act_video_small);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_small_like).performClick();
        waitUntil(() -> fragment.presenter.getDataList().get(0).getLike() && asked("/2/statuses/like"));
        VideoModalOTO liked = fragment.presenter.getDataList().get(0);
        assertTrue(liked.getLike());
        assertEquals(1, liked.getLikeCount());
    }

    private boolean asked(String path) {
        return server.requests().stream().anyMatch(r -> r.contains(" " + path));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
