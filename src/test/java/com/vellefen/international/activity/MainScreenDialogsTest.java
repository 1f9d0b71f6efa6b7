package com.vellefen.international.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.service.VellefenNewMsgPullService;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiState;

/**
 * The main screen's own dialogs: a user living in the EU is asked to agree to the
 * EU privacy terms (the answer is kept for that user), and three days after the first timeline
 * load the rating prompt comes up; its feedback choice opens the feedback screen. The unread poll
 * marks the home tab when a followed user posted since the timeline was loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class MainScreenDialogsTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        // Set before `signIn`, so the account data fetched at sign-in already carries this
        // location.
        standIn.server.state.users.get(1002L).location = "海外 德国";
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
    }

    @Test
    public void euUserAgreesAndTheRatingPromptComesAfterThreeDays() throws Exception {
        Setting.getInstance().saveBoolean("first_open_app", true);
        // The first timeline load is set 4 × 86400000 = 345600000 ms ago, past the three days
        // (259200000 ms) the rating prompt waits for.
        Setting.getInstance().saveLong("long_timeline_first_load_successed", System.currentTimeMillis() - 4 * 86400000L);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EasyDialog eu = shown(main.getString(R.string.eu_privacy_content));
        assertNotNull("EU dialog", eu);
        eu.getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UIManager.hasAgreeEUPrivaty("1002"));

        // Runs every main-looper task scheduled up to 6 s ahead; the rating dialog is expected to
        // be showing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.dialog_score_content));
        rating.findViewById(R.id.dialog_score_2).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(com.vellefen.international.activity.v4.MsgActivity.class.getName(), feedback.getComponent().getClassName());
        // Long.MAX_VALUE is the value the feedback choice leaves stored for the first-load time.
        // No "three days since" comparison with the current time can pass against it, so the
        // prompt cannot come up again.
        assertEquals(Long.MAX_VALUE, Setting.getInstance().loadLong("long_timeline_first_load_successed"));
    }

    @Test
    public void theUnreadPollBadgesTheHomeTabWithAFollowedUsersNewPost() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        View badge = main.findViewById(R.id.tab_bottom_widget).findViewById(R.id.rl_tab_item_notice_layout);
        // Waits for the first timeline request, so the post added below is newer than what the
        // home tab loaded.
        for (int i = 0; i < 200 && standIn.server.requests().stream().noneMatch(r -> r.contains(" /2/friends_timeline")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        ApiState.Post post = new ApiState.Post();
        post.id = standIn.server.state.newId();
        // Written by user 1001, whom the signed-in user 1002 follows.
        post.userId = 1001;
        post.text = "New tea leaves arrived";
        post.createdAt = System.currentTimeMillis();
        synchronized (standIn.server.state) {
            standIn.server.state.posts.put(post.id, post);
        }
        // Creates the service and delivers one start command (flags 0, start id 1), so exactly one
        // poll pass runs.
        Robolectric.buildService(VellefenNewMsgPullService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && badge.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** The EasyDialog showing with that content, or null. */
    public static EasyDialog shown(String content) {
        // Only EasyDialogs that are still showing count. The `contentEquals` check compares the
        // text of the `ed_content` view, so a dialog without that view is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView text = d.findViewById(R.id.ed_content);
            if (d instanceof EasyDialog && d.isShowing() && text != null && content.contentEquals(text.getText())) {
                return (EasyDialog) d;
            }
        }
        return null;
    }
}
