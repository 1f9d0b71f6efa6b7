package com.vellefen.international.other;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static com.vellefen.international.testhost.SignedInStandIn.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.model.SeaDialogAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.vellefen.international.testhost.SignedInStandIn;

/** Sharing a post to WeChat from its page's menu: WeChat is not on this device, and the sheet says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SharePopKotlinTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    @Test
    public void aPostSharedToWeChatFriendsTellsWeChatIsMissing() throws Exception {
        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.mPresenter.getCStatus() != null);
        shadowOf(screen).clickMenuItem(R.id.menu_detail_more);
        ListView more = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int share = 0;
        while (((SeaDialogAdapter.Data) more.getAdapter().getItem(share)).getId() != R.id.more_share) share++;
        more.performItemClick(null, share, share);

        Dialog sheet = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        sheet.findViewById(R.id.ll_share_to_wechat_friends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.alert_weixin_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
