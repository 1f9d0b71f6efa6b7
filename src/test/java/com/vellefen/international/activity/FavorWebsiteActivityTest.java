package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.action.FavorWebsiteAction;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiStandInServer;

/** Saved web pages: a page saved from the browser is listed, a tap opens it, removing it takes it off here and at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class FavorWebsiteActivityTest {
    private ApiStandInServer server;
    private ActivityController<FavorWebsiteActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        UIManager.getInstance().cActivityArray.clear(); // screens opened here stay off the next test's stack
        // Its list stops listening for the saved pages' events.
        if (controller != null) controller.pause().stop().destroy();
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void aSavedPageOpensAndIsRemoved() throws Exception {
        FavorWebsiteAction.INSTANCE.addWebsiteFavor("http://127.0.0.1/tea.html", null, "Tea hills");
        waitFor(() -> server.state.bookmarks.containsKey(1001L));

        controller = Robolectric.buildActivity(FavorWebsiteActivity.class).setup();
        FavorWebsiteActivity activity = controller.get();
        waitFor(() -> activity.favorAdapter.getCount() == 1);
        assertEquals(1, activity.favorAdapter.getCount());
        RecyclerView recycler = ((EasyRecyclerView) activity.findViewById(R.id.act_favorweb_recycler)).getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(activity.favorAdapter.getHeaderCount());

        row.itemView.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/tea.html", opened.getStringExtra("url"));

        row.itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ed_btn_positive).performClick();
        waitFor(() -> activity.favorAdapter.getCount() == 0);
        assertEquals(0, activity.favorAdapter.getCount());
        assertTrue(server.state.bookmarks.get(1001L).isEmpty());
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
