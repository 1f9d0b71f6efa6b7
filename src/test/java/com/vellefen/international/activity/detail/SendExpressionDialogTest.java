package com.vellefen.international.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.international.WApplication;
import com.vellefen.international.action.DmTestAccounts;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.testhost.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The detail page's quick comment: Lan switches to her second account (Ming) and comments from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SendExpressionDialogTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void start() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) WApplication.cContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void aQuickCommentGoesOutFromTheSwitchedAccount() throws Exception {
        DmTestAccounts.signIn("ming@example.com", "ming-pass");
        DmTestAccounts.signIn("lan@example.com", "lan-pass");
        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.getSendExpressionDialog() != null);

        UIManager.getInstance().showAccountDialog(screen, 5004L, true);
        ListView accounts = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        int ming = 0;
        while (AccountsStore.getAccountList().get(ming).getUid() != 1002L) ming++;
        accounts.performItemClick(null, ming, ming);
        waitFor(() -> screen.mPresenter.getCAccount().getUid() == 1002L);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        screen.findViewById(com.sina.weibocare.R.id.act_detail_bottom_comment).performClick();
        SendExpressionDialog box = screen.getSendExpressionDialog();
        assertTrue(box.isShow());
        box.sendDirectmessageText.setText("Flown from the lake side");
        box.sendOptionLayout.performClick();
        waitFor(() -> standIn.server.state.comments.values().stream()
                .anyMatch(c -> c.statusId == 5004 && c.userId == 1002 && "Flown from the lake side".equals(c.text)));
        assertEquals(false, box.isShow());
    }
}
