/*
 * Signs in by calling the server's login through the app's Retrofit service and storing the
 * account. It then shows the comment bottom sheet for one post in a bare FragmentActivity. The
 * test waits until the server's request log holds the build_comments path and reads the count
 * text. It then polls the sheet's comment adapter until both comments are listed and checks which
 * one leads.
 */
package com.vellefen.international.ui.smallvideo.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.VellefenCallbackString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** A video's comment sheet loads the post and its comments and lists them under the count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class CommentBottomSheetFragmentTest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    @Test
    public void theSheetListsThePostsComments() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // The login call takes the account and password under the keys "u" and "p".
        params.put("u", "lan@example.com");
        params.put("p", "lan-pass");
        AccountResponse lan = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class);
        // Builds the account from the login's uid and gsid, plus a user object with a name, so
        // AccountsStore holds a complete current account.
        Account account = new Account();
        account.setUid(lan.getUid());
        account.setGsid(lan.getGsid());
        account.user = new com.vellefen.international.model.sina.User();
        account.user.setId(lan.getUid());
        account.user.setScreen_name("Lan Qiao");
        AccountsStore.createAccount(account);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentBottomSheetFragment sheet = new CommentBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("status_id", "5004");
        args.putString("objectId", "");
        sheet.setArguments(args);
        // show commits the fragment asynchronously; awaitRequest idles the looper, which runs the
        // commit and the sheet's requests.
        sheet.show(activity.getSupportFragmentManager(), "comments");
        awaitRequest("/2/comments/build_comments");

        TextView desc = sheet.requireView().findViewById(R.id.comment_dialog_desc);
        assertEquals("共2条评论", desc.getText().toString());
        com.vellefen.international.adapter.CommentAdapter comments = sheet.getMSeaStatusDetailAdapter().getMCommentAdapter();
        // The count text can appear before the list fills, so the adapter is polled again for up
        // to about 5 seconds.
        for (int i = 0; i < 200 && comments.getCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, comments.getCount());
        // Hot first; with no likes yet the newer comment leads.
        assertEquals("How long is its tail?", comments.getItem(0).getText());
    }

    /**
     * Polls up to 200 rounds and idles the main looper each round. Once the log holds the path
     * after a space, it sleeps 300 ms so the response can arrive, idles once more to deliver it,
     * and returns. If the path never appears, it fails and prints the whole request log.
     */
    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (standIn.server.requests().stream().anyMatch(r -> r.contains(" " + path))) {
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(path + " not asked: " + standIn.server.requests());
    }
}
