package com.vellefen.international.activity;

import static com.vellefen.international.action.DmTestAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.compose.SeaMsgComposeActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import apiserver.ApiStandInServer;
import apiserver.ApiState;

/** New chat from the contact picker: one friend picked opens the chat with them; two create a group at the stand-in and open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CreateDmActivityTest {
    private ApiStandInServer server;
    private ActivityController<CreateDmActivity> controller;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        UIManager ui = UIManager.getInstance();
        while (ui.theTopActivity() != null) ui.removeBaseActivity(ui.theTopActivity());
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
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

    /** The row of the list showing the given name, or null. */
    private static View rowNamed(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The toolbar's "complete (n)" button. */
    private static void tapDone(CreateDmActivity screen) throws Exception {
        java.lang.reflect.Field f = CreateDmActivity.class.getDeclaredField("searchFinish");
        f.setAccessible(true);
        TextView done = (TextView) f.get(screen);
        assertNotNull(done);
        done.performClick();
    }

    @Test
    public void searchingAFriendAndPickingThemOpensTheChat() throws Exception {
        signIn("lan@example.com", "lan-pass");
        controller = Robolectric.buildActivity(CreateDmActivity.class,
                new Intent(WApplication.cContext, CreateDmActivity.class)).setup();
        CreateDmActivity screen = controller.get();
        waitFor(() -> screen.mAdapter.getCount() >= 2);           // Lan's friends: Ming He and Sea Notes

        screen.binding.searchEdittext.setText("ming");
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));       // past the 400 ms typing pause
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null);
        rowNamed(list, "Ming He").performClick();

        tapDone(screen);

        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeaMsgComposeActivity.class.getName(), chat.getComponent().getClassName());
        User with = JsonUtil.getInstance().fromJson(chat.getStringExtra("user"), User.class);
        assertEquals(1002L, with.id);
    }

    @Test
    public void pickingTwoFriendsCreatesAGroupAndOpensIt() throws Exception {
        signIn("lan@example.com", "lan-pass");
        controller = Robolectric.buildActivity(CreateDmActivity.class,
                new Intent(WApplication.cContext, CreateDmActivity.class)).setup();
        CreateDmActivity screen = controller.get();
        RecyclerView list = screen.binding.recyclerView.getRecyclerView();
        waitFor(() -> rowNamed(list, "Ming He") != null && rowNamed(list, "Sea Notes") != null);
        rowNamed(list, "Ming He").performClick();
        rowNamed(list, "Sea Notes").performClick();
        int before = server.state.groups.size();                     // the seed's groups
        tapDone(screen);

        waitFor(() -> server.state.groups.size() > before);
        ApiState.Group group = null;
        for (ApiState.Group g : server.state.groups.values()) group = g;
        assertEquals(1001L, group.owner);
        assertTrue(group.members.containsAll(Arrays.asList(1001L, 1002L, 1003L)));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeaMsgComposeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.id, JsonUtil.getInstance().fromJson(chat.getStringExtra("user"), MessageGroupUser.class).id);
    }
}
