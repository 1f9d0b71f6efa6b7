package com.weibo.sdk.android.api;

import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.KeyUtil;
import com.vellefen.international.utility.Utils;

import java.util.Map;

/** The session parameters every API call carries. */
public class WeiboAPI {

    /** The "feature" filter of a user's post list. */
    public enum FEATURE {
        ALL(0), ORIGINAL(1), PICTURE(2), VIDEO(3), MUSIC(4);

        private final int value;

        FEATURE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Adds the current account's session (gsid, s) and the client's constants to the parameters. */
    public static void appendAuthSina(Map<String, Object> params) {
        updateAccount(params, AccountsStore.isUnlogin() ? null : AccountsStore.getCurAccount());
    }

    /**
     * Adds the given account's session to the parameters (a post is sent with the account it was
     * written with); without an account only the client's constants go.
     */
    public static void updateAccount(Map<String, Object> params, Account account) {
        params.put("c", "bigword");
        params.put("from", KeyUtil.APP_FROM);
        params.put("source", KeyUtil.SINA_APP_KEY);
        params.put("lang", Utils.getLocalLanguage());
        if (account != null) {
            if (account.getGsid() != null) params.put("gsid", account.getGsid());
            if (account.getSValue() != null) params.put("s", account.getSValue());
            if (account.getUid() != 0) params.put("uid", account.getUid());
        }
    }
}
