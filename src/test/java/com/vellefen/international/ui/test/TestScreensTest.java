package com.vellefen.international.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.AmazingCommentActivity;
import com.vellefen.international.activity.CardListByTypeActivity;
import com.vellefen.international.activity.MainFragmentActivity;
import com.vellefen.international.manager.Emotions;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.demo.DemoActivity;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.view.MyCommonRecycleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiStandInServer;

/** The developers' screens: demo → test screen and its buttons; the emotion sort grid (drag, OK saves the order). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TestScreensTest {
    private ApiStandInServer server;

    @Before
    public void start() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        while (UIManager.getInstance().theTopActivity() != null) {
            UIManager.getInstance().removeBaseActivity(UIManager.getInstance().theTopActivity());
        }
    }

    @After
    public void stop() {
        while (!AccountsStore.isUnlogin()) AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    private static String opened(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theDemoScreenLeadsToTheTestScreenWhoseButtonsWork() throws Exception {
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.findViewById(R.id.act_demo_text).performClick();
        Intent test = shadowOf(demo).getNextStartedActivity();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, test).setup().get();

        screen.findViewById(R.id.act_test_btn3).performClick();
        assertEquals(AmazingCommentActivity.class.getName(), opened(screen));
        screen.findViewById(R.id.act_test_btn6).performClick();
        assertEquals(CardListByTypeActivity.class.getName(), opened(screen));
        // Signs the account in again with its session: the stand-in answers with the user.
        screen.findViewById(R.id.act_test_btn2).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(AccountsStore.getCurAccount().getName(), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.act_test_btn).performClick();
        assertEquals(MainFragmentActivity.class.getName(), opened(screen));
        assertTrue(screen.isFinishing());
    }

    private static void touch(RecyclerView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aDraggedEmotionKeepsItsNewPlaceAfterOk() {
        new File(EmojiOkClickListener.PATH).delete();
        // A pack of three emotions (the app's packs register theirs the same way).
        for (int c : new int[]{0xffcc3333, 0xff33cc33, 0xff3333cc}) {
            Emotions.register("[sort" + Integer.toHexString(c) + "]", () -> {
                GradientDrawable d = new GradientDrawable();
                d.setColor(c);
                d.setSize(40, 40);
                return d;
            });
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmojiSortFragment()).commitNow();
        RecyclerView grid = host.findViewById(R.id.frag_emoji_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        @SuppressWarnings("unchecked")
        List<Object> before = new ArrayList<>(((MyCommonRecycleAdapter<Object>) grid.getAdapter()).getItems());
        if (before.size() < 3) fail("too few emotions: " + before.size());

        // Long-press the first emotion and drag it onto the third.
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        float y = first.getTop() + first.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, first.getLeft() + first.getWidth() / 2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i <= 10; i++) {
            float x = first.getLeft() + first.getWidth() / 2f + (third.getLeft() - first.getLeft()) * i / 10f;
            touch(grid, MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(grid, MotionEvent.ACTION_UP, third.getLeft() + third.getWidth() / 2f, y);
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        List<Object> after = ((MyCommonRecycleAdapter<Object>) grid.getAdapter()).getItems();
        assertNotEquals(before.get(0), after.get(0));

        host.findViewById(R.id.frag_emoji_ok).performClick();
        assertTrue(host.isFinishing());
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EmojiSortFragment()).commitNow();
        RecyclerView reopened = again.findViewById(R.id.frag_emoji_grid);
        assertEquals(after.toString(), ((MyCommonRecycleAdapter<?>) reopened.getAdapter()).getItems().toString());
    }
}
