package com.vellefen.international.activity.setting;

import static com.vellefen.international.action.DmTestAccounts.login;
import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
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

import apiserver.ApiStandInServer;

/** The blacklist shows whom the signed-in user blocked (from the stand-in); unblocking takes the row away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class BlackListActivityTest {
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
    public void aBlockedUserIsListedAndUnblockingRemovesTheRow() throws Exception {
        AccountResponse ming = login("ming@example.com", "ming-pass");
        AccountResponse lan = signIn("lan@example.com", "lan-pass");
        Map<String, Object> block = new HashMap<>();
        WeiboAPI.appendAuthSina(block);
        block.put("uid", ming.getUid());
        SinaRetrofitAPI.getWeiboSinaService().blocksCreate(block);

        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        awaitRequest("/2/cardlist");
        RecyclerView list = activity.findViewById(R.id.act_blacklist_recycler);
        @SuppressWarnings("unchecked")
        MySimpleRecycleAdapter<Cards> adapter = (MySimpleRecycleAdapter<Cards>) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        Cards card = adapter.getItem(0);
        assertEquals(ming.getUid(), BlackListAction.userIdOf(card));

        // The row's menu, second item: unblock.
        new BlackListItemsCallback(card, adapter).onItemClick(null, list, 1, activity.getString(R.string.destory_block));
        awaitRequest("/2/blocks/destroy");
        assertEquals(0, adapter.getItemCount());
    }

    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (server.requests().stream().anyMatch(r -> r.contains(" " + path))) {
                Thread.sleep(150);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked: " + server.requests());
    }
}
