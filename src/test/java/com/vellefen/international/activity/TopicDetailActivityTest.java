/*
 * Opens TopicDetailActivity by topic name with a signed-in user and checks its header, its main
 * list and its follow button against the server state. shown() reads the posts a
 * SuperTopicFragment's adapter holds at that moment, and the tests poll it with waitFor while
 * loads finish in the background. The second test chains the follow prompt, the daily sign-in, a
 * reopened screen, a post sent from SeaComposeActivity and a refresh of the topic list, each step
 * waiting for the one before it.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.StandInServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.customDialog.VellefenPreventEvent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import androidx.fragment.app.Fragment;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.vellefen.international.WApplication;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.ui.supertopic.SuperTopicFragment;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A topic opened by its name: the header names it, the main tab shows the posts naming #topic#, and its follow button follows it; a super topic's compose asks to follow, then the user signs in, posts, and finds the post in the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TopicDetailActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    /**
     * Returns the data of the first SuperTopicFragment whose root is an EasyRecyclerView. It
     * returns an empty list while no such fragment is ready, so polling before the fragment
     * attaches reads as "nothing yet" instead of throwing. The unchecked cast relies on the rows
     * being Status objects.
     */
    private static List<Status> shown(TopicDetailActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SuperTopicFragment && f.getView() instanceof EasyRecyclerView) {
                RecyclerArrayAdapter<?> a = (RecyclerArrayAdapter<?>) ((EasyRecyclerView) f.getView()).getAdapter();
                @SuppressWarnings("unchecked") List<Status> all = (List<Status>) a.getAllData();
                return all;
            }
        }
        return java.util.Collections.emptyList();
    }

    @Test
    public void aTopicByNameShowsItsHeaderAndPostsAndTakesAFollow() throws Exception {
        // The uid from this response is the key under which the server records the follow.
        AccountResponse r = DmTestAccounts.signIn("ming@example.com", "ming-pass");

        Intent intent = new Intent(WApplication.cContext, TopicDetailActivity.class).putExtra("topic_name", "Running");
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The header and list are checked only after the first posts arrive.
        waitFor(() -> !shown(screen).isEmpty());
        assertEquals("#Running#", screen.binding.headerTopicName.getText().toString());
        // The post's text serves as the failure message, naming the post that lacks the tag.
        for (Status s : shown(screen)) assertTrue(s.getText(), s.getText().contains("#Running#"));
        // Post 5001 is not created by this test; it must already be among the server's posts under
        // #Running#.
        assertTrue(shown(screen).stream().anyMatch(s -> s.getId() == 5001));

        // Before a follow the button shows the attention label; after the follow it switches to
        // the sign label.
        assertEquals(screen.getString(R.string.attention), screen.binding.menuFollowBtn.getText().toString());
        screen.binding.menuFollowBtn.performClick();
        waitFor(() -> screen.getString(R.string.sign).contentEquals(screen.binding.menuFollowBtn.getText()));
        assertTrue(standIn.server.state.followedTopics.get(r.getUid()).contains("Running"));
    }

    @Test
    public void aSuperTopicsComposeAsksToFollowThenTheUserSignsInPostsAndFindsThePostUnderIt() throws Exception {
        AccountResponse r = DmTestAccounts.signIn("ming@example.com", "ming-pass");
        if (WApplication.version < 100) WApplication.version = 4640;
        // Gives the active network the INTERNET capability, so code that checks
        // NetworkCapabilities before sending sees a connection.
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        Intent intent = new Intent(WApplication.cContext, TopicDetailActivity.class).putExtra("topic_name", "Kites");
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // Waiting for the unfollowed label makes sure the topic has loaded, so the compose press
        // below leads to the follow prompt.
        waitFor(() -> screen.getString(R.string.attention).contentEquals(screen.binding.menuFollowBtn.getText()));

        // Composing asks to follow first; following opens the composer and turns the button into the daily sign-in.
        screen.binding.btToCompose.performClick();
        ((EasyDialog) ShadowDialog.getLatestDialog()).getButton(EasyButton.EasyButtonType.PositiveBtn).performClick();
        waitFor(() -> screen.getString(R.string.sign).contentEquals(screen.binding.menuFollowBtn.getText()));
        // The composer intent is taken now and used only after the sign-in steps below.
        Intent composeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Once the topic is followed, the same button does the daily sign-in.
        screen.binding.menuFollowBtn.performClick();
        waitFor(() -> screen.getString(R.string.already_sign).contentEquals(screen.binding.menuFollowBtn.getText()));
        // The server stores a sign-in as "<uid>:topic_<name>".
        assertTrue(standIn.server.state.topicSigns.contains(r.getUid() + ":topic_Kites"));
        // Opened again, the header shows the sign-in the stand-in keeps.
        TopicDetailActivity again = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        waitFor(() -> again.getString(R.string.already_sign).contentEquals(again.binding.menuFollowBtn.getText()));

        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class, composeIntent).setup().get();
        EditText input = compose.findViewById(R.id.act_compose_input);
        input.append(" Our box kite is up");
        // VellefenPreventEvent keeps its last event time in a static field. Setting it far in the
        // past keeps the send press from being dropped as too close to the earlier clicks. Half of
        // Long.MIN_VALUE leaves room for a subtraction from the current time without overflow.
        java.lang.reflect.Field last = VellefenPreventEvent.class.getDeclaredField("lastEventTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        compose.findViewById(R.id.send_ok).performClick();
        // The composer closes as soon as it accepts the post; the post itself reaches the server
        // later.
        waitFor(compose::isFinishing);
        waitFor(() -> {
            synchronized (standIn.server.state) { // the draft is delivered in the background
                return standIn.server.state.posts.values().stream().anyMatch(p -> p.text.endsWith("Our box kite is up"));
            }
        });

        // Pulled down, the topic shows the new post.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Calls onRefresh directly, which runs what a pull-down on the list would run.
            if (f instanceof SuperTopicFragment) ((SuperTopicFragment) f).onRefresh();
        }
        waitFor(() -> shown(screen).stream().anyMatch(s -> s.getText().endsWith("Our box kite is up")));
    }
}
