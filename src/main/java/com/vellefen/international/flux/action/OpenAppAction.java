package com.vellefen.international.flux.action;

import com.google.gson.reflect.TypeToken;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.flux.manager.UMConfig;
import com.vellefen.international.flux.model.UpdateConfig;
import com.vellefen.international.flux.model.VellefenEntry;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.other.UpdateDownloadManager;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KeyUtil;
import com.vellefen.international.utility.LogUtil;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.api.VellefenRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the app fetches when the main screen opens: the online config (kept by UMConfig, with the
 * update it may announce; the values the app reads from Setting are kept there too) and the splash
 * ads of the signed-in user (kept in the cache for the next start's splash).
 */
public class OpenAppAction {
    public static final String KEY_SPLASH_ADS = "splash_ads";
    private static final OpenAppAction INSTANCE = new OpenAppAction();

    /** The start-up answer's data: the config values and the announced update. */
    static class OpenAppData {
        Map<String, Object> config;
        UpdateConfig update;
    }

    /** The update the last start-up config announced, or null. */
    private volatile UpdateConfig announcedUpdate;

    public static OpenAppAction getInstance() {
        return INSTANCE;
    }

    public UpdateConfig getAnnouncedUpdate() {
        return announcedUpdate;
    }

    /** Fetches the online config and keeps it. */
    public void downloadSetting() {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        VellefenRetrofitAPI.getInternationalDazibanService().openApp(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                VellefenEntry<OpenAppData> entry = JsonUtil.getInstance().fromJsonSafe(response,
                        new TypeToken<VellefenEntry<OpenAppData>>() {
                        }.getType());
                if (entry == null || entry.getData() == null) return;
                if (entry.getData().config != null) {
                    UMConfig.updateConfig(entry.getData().config);
                    keepInSetting(entry.getData().config);
                }
                announcedUpdate = entry.getData().update;
                // A newer version is fetched or offered the way it asks (forced, silent, or a prompt).
                WApplication.needUpdate = announcedUpdate;
                UpdateDownloadManager.INSTANCE.doUpdate(announcedUpdate);
            }

            @Override
            public void onFail(Exception e, Object extra) {
                LogUtil.e(e);
            }
        });
    }

    /**
     * The config values the app reads from Setting: the drawer's daily benefit (switch and page),
     * recommend (title and store page) and super topic (switch and page), the login screen's buttons
     * (the set of names the config lists, "wx" for WeChat) and the schemes the in-app browser may
     * hand on to other apps.
     */
    private static void keepInSetting(Map<String, Object> config) {
        Setting setting = Setting.getInstance();
        setting.saveBoolean(KeyUtil.SettingKey.BOOL_SHOW_DAILY_benefit, UMConfig.getConfigBool(KeyUtil.SettingKey.BOOL_SHOW_DAILY_benefit));
        setting.saveString(KeyUtil.SettingKey.STR_DAILY_benefit, UMConfig.getConfigStr(KeyUtil.SettingKey.STR_DAILY_benefit));
        setting.saveString(KeyUtil.SettingKey.STR_SHOW_RECOMMEND_miaowu, UMConfig.getConfigStr(KeyUtil.SettingKey.STR_SHOW_RECOMMEND_miaowu));
        String storePage = UMConfig.getConfigStr(KeyUtil.SettingKey.STR_Miaowu_URL);
        setting.saveString(KeyUtil.SettingKey.STR_Miaowu_URL, storePage.isEmpty() ? null : storePage); // null: the drawer's default
        setting.saveBoolean(KeyUtil.SettingKey.BOOL_SHOW_SUPER_TOPIC, UMConfig.getConfigBool(KeyUtil.SettingKey.BOOL_SHOW_SUPER_TOPIC));
        setting.saveString(KeyUtil.SettingKey.STR_SUPER_TOPIC, UMConfig.getConfigStr(KeyUtil.SettingKey.STR_SUPER_TOPIC));
        for (String key : new String[]{KeyUtil.SettingKey.LOGIN_ACTION_BUTTON, "SET_SCHEME_WHITE_LIST"}) {
            Set<String> names = new HashSet<>();
            Object listed = config.get(key);
            if (listed instanceof Collection) {
                for (Object name : (Collection<?>) listed) names.add(String.valueOf(name));
            }
            setting.saveStringSet(key, names);
        }
    }

    /** Fetches the splash ads for the user (a guest when null) and keeps them for the splash. */
    public void openAdSetting(final User user) {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.appendAuthSina(params);
        params.put("uid", user == null ? 0 : user.getId());
        VellefenRetrofitAPI.getInternationalService().openAdSetting(params, new VellefenCallbackString() {
            @Override
            public void onSuccess(String response, Object extra) {
                VellefenEntry<Object> entry = JsonUtil.getInstance().fromJsonSafe(response,
                        new TypeToken<VellefenEntry<Object>>() {
                        }.getType());
                if (entry == null || entry.getData() == null) return;
                DataCache.saveByKey(String.valueOf(user == null ? 0 : user.getId()), KEY_SPLASH_ADS,
                        JsonUtil.getInstance().toJson(entry.getData()));
            }

            @Override
            public void onFail(Exception e, Object extra) {
                LogUtil.e(e);
            }
        });
    }
}
