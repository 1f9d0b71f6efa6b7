/*
 * Opens the detail page of status 5004 and waits until its quick-comment dialog exists. It then
 * switches the page's account to uid 1002 through the account dialog and waits until the presenter
 * uses it. Next it opens the comment box, types a text and sends it. The test passes once the
 * server holds a comment on 5004 from user 1002 with that text and the box is no longer shown.
 */
package com.vellefen.international.activity.detail;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;
import static com.vellefen.international.testhost.SignedInStandIn.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.vellefen.international.WApplication;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import com.vellefen.international.testhost.SignedInStandIn;

/** The detail page's quick comment: Lan switches to her second account (Ming) and comments from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SendExpressionDialogTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn("ming@example.com:ming-pass");

    @Test
    public void aQuickCommentGoesOutFromTheSwitchedAccount() throws Exception {
        Intent intent = new Intent(WApplication.cContext, SeaStatusDetailActivity.class).putExtra("status_id", 5004L);
        SeaStatusDetailActivity screen = Robolectric.buildActivity(SeaStatusDetailActivity.class, intent).setup().get();
        // The dialog is created only after the page loads, so the test waits for it before going
        // on.
        waitFor(() -> screen.getSendExpressionDialog() != null);

        UIManager.getInstance().showAccountDialog(screen, 5004L, true);
        ListView accounts = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Finds uid 1002's position in the account list and clicks that row, which assumes the
        // dialog lists accounts in the same order. The loop has no bound, so if 1002 is absent,
        // get() throws once the index passes the end.
        int ming = 0;
        while (AccountsStore.getAccountList().get(ming).getUid() != 1002L) ming++;
        accounts.performItemClick(null, ming, ming);
        // The comment must not be sent before the switch takes effect, or it would go out from the
        // previous account.
        waitFor(() -> screen.mPresenter.getCAccount().getUid() == 1002L);

        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        screen.findViewById(com.sina.weibocare.R.id.act_detail_bottom_comment).performClick();
        SendExpressionDialog box = screen.getSendExpressionDialog();
        assertTrue(box.isShow());
        box.sendDirectmessageText.setText("Flown from the lake side");
        box.sendOptionLayout.performClick();
        // Status, user and text must all match, so a comment from another account or on another
        // status does not end the wait.
        waitFor(() -> {
            synchronized (host.server.state) { // the stand-in writes its state under this lock
                return host.server.state.comments.values().stream()
                        .anyMatch(c -> c.statusId == 5004 && c.userId == 1002 && "Flown from the lake side".equals(c.text));
            }
        });
        assertEquals(false, box.isShow());
    }
}
