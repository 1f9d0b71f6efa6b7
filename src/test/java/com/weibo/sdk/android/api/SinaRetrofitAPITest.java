package com.weibo.sdk.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellefen.international.WApplication;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.StatusResult;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.testhost.StandInServerRule;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = WApplication.class)
public class SinaRetrofitAPITest {
    @Rule public final StandInServerRule standIn = new StandInServerRule();

    private static Account signIn(String login, String password) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("u", login);
        params.put("p", password);
        String body = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params));
        AccountResponse r = JsonUtil.getInstance().fromJson(body, AccountResponse.class);
        Account account = new Account();
        account.setUid(r.getUid());
        account.setUser(r.getUser());
        account.setName(r.getScreen_name());
        account.setGsid(r.getGsid());
        AccountsStore.createAccount(account);
        return account;
    }

    @Test
    public void homeTimelineOfTheSignedInUserComesFromTheServer() throws IOException {
        signIn("lan@example.com", "lan-pass");
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("count", 3);
        StatusResult page = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().friendsTimeline(params)),
                StatusResult.class);

        List<Long> ids = new ArrayList<>();
        for (Status s : page.getStatuses()) ids.add(s.getId());
        // Her own posts (also the one only she may see) and those of the two she follows, newest first.
        assertEquals(java.util.Arrays.asList(5008L, 5007L, 5006L), ids);
        assertEquals(5005L, page.getMax_id());
        assertTrue(page.getStatuses().get(1).isVisibleOnlyMe());

        params.put("max_id", page.getMax_id());
        StatusResult next = JsonUtil.getInstance().fromJson(
                VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().friendsTimeline(params)),
                StatusResult.class);
        Status repost = next.getStatuses().get(0);
        assertEquals(5005L, repost.getId());
        assertEquals(5004L, repost.getRetweeted_status().getId());
        assertEquals(1, repost.getRetweeted_status().getPicCount());
        assertEquals(3, next.getStatuses().get(1).getThePic_urls().size());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersErrno() {
        final WeiboException[] refused = new WeiboException[1];
        final String[] completed = new String[1];
        Map<String, Object> params = new HashMap<>();
        params.put("u", "lan@example.com");
        params.put("p", "not-her-password");
        SinaRetrofitAPI.getWeiboSinaService().login(params, new MyVellefenCallbackString(new RequestListener() {
            @Override
            public void onComplete(String response) {
                completed[0] = response;
            }

            @Override
            public void onIOException(IOException e) {
                completed[0] = "io: " + e;
            }

            @Override
            public void onError(WeiboException e) {
                refused[0] = e;
            }
        }));
        long until = System.currentTimeMillis() + 10000;
        while (refused[0] == null && completed[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no refusal, got " + completed[0], refused[0]);
        assertEquals(-1005, refused[0].getStatusCode());
    }

    @Test
    public void aSignInUnderSafetyCheckNeedsTheCodeTextedToThePhone() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("u", "kite@example.com");
        params.put("p", "kite-pass");
        String first = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().login(params));
        AccountResponse refused = JsonUtil.getInstance().fromJson(first, AccountResponse.class);
        assertEquals(-1007, refused.getErrno());
        String retcode = new org.json.JSONObject(first).optString("retcode");

        final String[] sent = new String[1];
        Map<String, Object> body = new HashMap<>();
        body.put("retcode", retcode);
        SinaRetrofitAPI.getWeiboSinaService().getSafetyVerificationSendCode(new HashMap<String, Object>(), body,
                new VellefenCallbackString() {
                    @Override
                    public void onSuccess(String response, Object extra) {
                        sent[0] = response;
                    }

                    @Override
                    public void onFail(Exception e, Object extra) {
                        sent[0] = "failed: " + e;
                    }
                });
        long until = System.currentTimeMillis() + 10000;
        while (sent[0] == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(sent[0], sent[0].contains("number"));

        params.put("smsverifycode", "000000".equals(standIn.server.state.smsCodes.get("13800000004")) ? "111111" : "000000");
        assertEquals(-200, JsonUtil.getInstance().fromJson(VellefenCallbackString.bodyString(
                SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class).getErrno());
        params.put("smsverifycode", standIn.server.state.smsCodes.get("13800000004"));
        AccountResponse ok = JsonUtil.getInstance().fromJson(VellefenCallbackString.bodyString(
                SinaRetrofitAPI.getWeiboSinaService().login(params)), AccountResponse.class);
        assertEquals(1004L, ok.getUid());
        assertNotNull(ok.getGsid());
    }

    @Test
    public void aBlacklistEndsTheFollowAndHidesThePostsBothWays() throws IOException {
        signIn("lan@example.com", "lan-pass");
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("uid", 1002L);
        assertTrue(VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().userTimeline(params)).contains("\"statuses\":[{"));

        SinaRetrofitAPI.getWeiboSinaService().blocksCreate(params);
        assertTrue(VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().userTimeline(params)).contains("20019"));
        assertTrue(VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().friendshipsCreate(params)).contains("20511"));
        assertFalse(standIn.server.state.isFollowing(1001, 1002));
        assertFalse(standIn.server.state.isFollowing(1002, 1001));
    }
}
