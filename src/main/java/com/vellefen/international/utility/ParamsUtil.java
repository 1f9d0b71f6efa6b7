package com.vellefen.international.utility;

import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.vellefen.Account;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request parameters, as a fresh map the caller may add to:
 * the app's own service ({@link #getParams()}), the international portal, which takes the API
 * session under weibo_* names ({@link #getInternationParams()}), and the API agent
 * ({@link #getSinaWBAgentParams()}, as strings).
 */
public class ParamsUtil {

    /** The app's own service: who asks (uid when signed in) and in which language. */
    public static Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("lang", Utils.getLocalLanguage());
        if (!AccountsStore.isUnlogin()) params.put("uid", AccountsStore.getCurUserId());
        return params;
    }

    /** The portal: the app's parameters plus the signed-in account's API session. */
    public static Map<String, Object> getInternationParams() {
        Map<String, Object> params = getParams();
        params.put("weibo_c", "bigword");
        Account account = AccountsStore.isUnlogin() ? null : AccountsStore.getCurAccount();
        if (account != null) {
            if (account.getGsid() != null) params.put("weibo_gsid", account.getGsid());
            if (account.getSValue() != null) params.put("weibo_s", account.getSValue());
        }
        return params;
    }

    /** The API's session parameters (client constants, gsid, s, uid), each as text. */
    public static Map<String, String> getSinaWBAgentParams() {
        Map<String, Object> auth = new HashMap<>();
        WeiboAPI.appendAuthSina(auth);
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> e : auth.entrySet()) params.put(e.getKey(), String.valueOf(e.getValue()));
        return params;
    }
}
