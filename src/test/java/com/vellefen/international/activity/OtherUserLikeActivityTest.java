package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.profile.ProfileV2Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.vellefen.international.testhost.SignedInStandIn;
import com.vellefen.international.testhost.StandInServerRule;

/** Ming's profile offers "his likes"; a tap lists the posts Ming liked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class OtherUserLikeActivityTest {
    /**
     * This rule is the only setup here; the test makes no sign-in call of its own.
     */
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    @Test
    public void hisLikesFromTheProfileListThePostsHeLiked() throws Exception {
        Intent intent = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", 1002L);
        ProfileV2Activity profile = Robolectric.buildActivity(ProfileV2Activity.class, intent).setup().get();
        // Both a present and a visible entry are required, since the view can exist while still
        // hidden.
        waitFor(() -> profile.findViewById(R.id.his_like_0) != null
                && profile.findViewById(R.id.his_like_0).getVisibility() == View.VISIBLE);
        // The clock moves 600 ms ahead before the tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        StandInServerRule.forgetTaps();
        profile.findViewById(R.id.his_like_0).performClick();
        // The tap only records the start; the likes screen is built from this intent below.
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(OtherUserLikeActivity.class.getName(), open.getComponent().getClassName());

        OtherUserLikeActivity likes = Robolectric.buildActivity(OtherUserLikeActivity.class, open).setup().get();
        // The list lives in a CardlistFragmentV3Fragment placed in the likes screen's container.
        CardlistFragmentV3Fragment fragment = (CardlistFragmentV3Fragment)
                likes.getSupportFragmentManager().findFragmentById(R.id.act_other_like_fragment);
        // The count must be exactly one, so a list that holds more posts keeps the wait going
        // until it gives up.
        waitFor(() -> fragment.getView() != null
                && ((TimeLineRecyclerAdapter) ((EasyRecyclerView) fragment.getView()).getAdapter()).getCount() == 1);
        TimeLineRecyclerAdapter adapter = (TimeLineRecyclerAdapter) ((EasyRecyclerView) fragment.getView()).getAdapter();
        // The single liked post is expected to be post 5003.
        assertEquals(5003L, adapter.getItem(0).getId());
    }
}
