/*
 * Turns on the app's usage log by downloading the settings, then opens and leaves
 * SeaDraftsActivity. It polls the server's recorded log entries for an actlog naming the drafts
 * page's uicode, with SignedInStandIn supplying the server and the signed-in user.
 */
package com.vellefen.international.activity;

import static com.vellefen.international.testhost.SignedInStandIn.waitFor;

import com.google.gson.JsonObject;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.action.OpenAppAction;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.testhost.SignedInStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The usage log names the drafts box (SeaDraftsActivity) by its page id when the user leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class UsageLogPageTest {
    @Rule
    public final SignedInStandIn host = new SignedInStandIn();

    @Test
    public void leavingTheDraftsBoxLogsItsPage() throws Exception {
        OpenAppAction.getInstance().downloadSetting();
        // Usage logging follows the BOOL_WEIBO_WLOG setting, so the drafts box is opened only
        // after the downloaded setting turns it on.
        waitFor(() -> UMConfig.getConfigBool("BOOL_WEIBO_WLOG"));

        SeaDraftsActivity drafts = Robolectric.buildActivity(SeaDraftsActivity.class).setup().get();
        drafts.onBackPressed();
        waitFor(() -> {
            synchronized (host.server.state) { // the stand-in writes its state under this lock
                for (JsonObject log : host.server.state.logs) {
                    // Entries without an actlog are skipped; the match is a substring search
                    // inside the actlog's JSON text.
                    if (log.has("actlog") && log.get("actlog").getAsString().contains("\"uicode\":\"30000686\"")) return true;
                }
                return false;
            }
        });
    }
}
