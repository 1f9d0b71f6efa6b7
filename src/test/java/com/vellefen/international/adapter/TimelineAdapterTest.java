package com.vellefen.international.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.adapter.timeline.CardViewHolder;
import com.vellefen.international.adapter.timeline.ImageViewHolder;
import com.vellefen.international.adapter.timeline.SimpleViewHolder;
import com.vellefen.international.adapter.timeline.VideoViewHolder;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.ui.profile.ProfileV2Activity;
import com.vellefen.international.utility.MyOkHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiStandInServer;
import apiserver.ApiState;

/** A user's profile lists their posts, each in the holder of its kind, with its text and card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class TimelineAdapterTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandInServer.start();
        MyOkHttp.setApiHost(server.baseUrl());
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
    }

    @After
    public void tearDown() {
        AccountsStore.logout();
        MyOkHttp.setApiHost(null);
        server.stop();
    }

    @Test
    public void theProfileTimelineShowsEachPostInTheHolderOfItsKind() throws Exception {
        ApiState.Post article = new ApiState.Post();
        article.id = 5201;
        article.userId = 1003;
        article.createdAt = System.currentTimeMillis();
        article.text = "New piece up.";
        article.page = JsonParser.parseString("{object_type:'article',page_title:'Bay notes',content1:'A year of fog'}").getAsJsonObject();
        server.state.posts.put(article.id, article);

        Intent intent = new Intent(WApplication.cContext, ProfileV2Activity.class).putExtra("user_id", 1003L);
        ProfileV2Activity activity = Robolectric.buildActivity(ProfileV2Activity.class, intent).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 400 && (list == null || ((TimelineAdapter) list.getAdapter()).getCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = timeline(activity.getWindow().getDecorView());
            Thread.sleep(25);
        }
        TimelineAdapter adapter = (TimelineAdapter) list.getAdapter();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);

        // post id -> (its holder, a view of that row, the text it shows)
        Object[][] rows = {
                {5201L, CardViewHolder.class, R.id.item_timeline_article_title, "A year of fog"},
                {5008L, SimpleViewHolder.class, R.id.item_timeline_status, "Weekend market guide"},
                {5006L, VideoViewHolder.class, R.id.item_timeline_status, "Harbour timelapse"},
                {5002L, ImageViewHolder.class, R.id.item_timeline_status, "Fog over the bay"},
        };
        for (Object[] row : rows) {
            int at = -1;
            for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).getStatus().getId() == (Long) row[0]) at = i;
            assertTrue("listed: " + row[0], at >= 0);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(adapter.getHeaderCount() + at);
            assertEquals(row[1], holder.getClass());
            TextView shown = holder.itemView.findViewById((Integer) row[2]);
            assertTrue(row[0] + " shows " + shown.getText(), shown.getText().toString().contains((String) row[3]));
        }
    }

    private static RecyclerView timeline(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof TimelineAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = timeline(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
