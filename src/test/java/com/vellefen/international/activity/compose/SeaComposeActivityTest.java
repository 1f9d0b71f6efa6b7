/*
 * Sends posts from SeaComposeActivity as a signed-in user and checks what the server stores.
 * start() gives the network an INTERNET capability and signs in, keeping the uid that posted()
 * matches. waitFor drains the main looper while the post is delivered in the background. The
 * emoticon test also runs the posted text through DecorateStatusImpl to check how it is displayed.
 */
package com.vellefen.international.activity.compose;

import static org.junit.Assert.assertEquals;
import com.vellefen.international.action.DmTestAccounts;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.DecorateStatusImpl;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A new text post from the compose screen reaches the stand-in; an empty one is refused as the screen says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SeaComposeActivityTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();
    /**
     * The signed-in user's id, set in start(); posted() counts only posts by this user.
     */
    private long uid;

    @Before
    public void start() throws Exception {
        // A version below 100 is raised to 4640; any larger value is kept.
        if (WApplication.version < 100) WApplication.version = 4640;
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        AccountResponse r = DmTestAccounts.signIn("lan@example.com", "lan-pass");
        uid = r.getUid();
    }

    /**
     * Polls done every 20 ms, draining the main looper each round, and fails the test after 15
     * seconds.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Reads the server's posts under its lock and needs an exact text match by the signed-in user.
     */
    private boolean posted(String text) {
        synchronized (standIn.server.state) { // the stand-in writes its state under this lock
            return standIn.server.state.posts.values().stream().anyMatch(p -> p.userId == uid && text.equals(p.text));
        }
    }

    @Test
    public void aNewTextPostIsSentAndAnEmptyOneRefused() throws Exception {
        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class).setup().get();
        // Moves the Robolectric clock forward 600 ms before each press, so the two sends are
        // spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        compose.findViewById(R.id.send_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(compose.getString(R.string.content_isnotnull), ShadowToast.getTextOfLatestToast());
        // The refused send must leave the screen open.
        assertTrue(!compose.isFinishing());

        ((EditText) compose.findViewById(R.id.act_compose_input)).setText("Kites over the lake today");
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        compose.findViewById(R.id.send_ok).performClick();
        waitFor(() -> posted("Kites over the lake today"));
        // The composer closes once the post is sent.
        assertTrue(compose.isFinishing());
    }
    @Test
    public void aPickedEmoticonIsPostedAsItsCodeAndShowsAsItsPicture() throws Exception {
        SeaComposeActivity compose = Robolectric.buildActivity(SeaComposeActivity.class).setup().get();
        EditText input = compose.findViewById(R.id.act_compose_input);
        input.setText("Sunny ");
        // Puts the cursor after "Sunny ", the sixth character, so the emoticon is inserted at the
        // end.
        input.setSelection(6);
        StandInServerRule.forgetTaps();
        compose.findViewById(R.id.compose_buttonEmoji).performClick();
        // The grid is the first child of the emotion panel.
        RecyclerView grid = (RecyclerView) ((ViewGroup) compose.findViewById(R.id.act_compose_msg_emotion)).getChildAt(0);
        // Exact 1080×1000 measure specs make the grid lay out and create the cell views that are
        // clicked below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("[smile]".contentEquals(grid.getChildAt(i).getContentDescription())) grid.getChildAt(i).performClick();
        }

        // The input holds the emoticon as its text code, so the same code is what gets posted.
        assertEquals("Sunny [smile]", input.getText().toString());
        StandInServerRule.forgetTaps();
        compose.findViewById(R.id.send_ok).performClick();
        waitFor(() -> posted("Sunny [smile]"));

        Status post = new Status();
        post.setText("Sunny [smile]");
        // blockingFirst waits for the Rx decoration to finish before its spans are read.
        new DecorateStatusImpl().rxDecorate(new ArrayList<>(List.of(post))).blockingFirst();
        ImageSpan[] pictures = post.decTextSapnned.getSpans(0, post.decTextSapnned.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // The one picture in the decorated text stands for the [smile] code.
        assertEquals("[smile]", pictures[0].getSource());
    }
}
