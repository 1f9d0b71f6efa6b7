/*
 * Builds the settings screen from a view binding, hiding some rows once and refilling the values
 * the others show each time the screen comes to the front. onCreate inflates the layout, registers
 * with EventBus, then hides rows (initView) and wires the taps (initListener); onResume calls
 * initData, which reads the signed-in name, the sound flag, the care-mode state and the system
 * language, and starts a thread that measures the cache. That thread's answer comes back as a
 * MainCacheSizeUpdateEvent to onEventMainThread, so the screen stays registered from onCreate to
 * onDestroy. In-app screens open through open with a transition; intents for other apps go through
 * startSafely.
 */
package com.vellefen.international.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import com.lib.weico.UmengAgent;
import com.lib.weico.WIActions;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.sina.weibocare.databinding.ActivitySettingNewBinding;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.setting.PrivacySettingsActivity;
import com.vellefen.international.activity.v4.Setting;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.mvp.v2.AboutActivity;
import com.vellefen.international.mvp.v2.AccountManagerActivity;
import com.vellefen.international.utility.CareModeManager;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.GetFileSizeUtil;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Settings, from the drawer and the me tab: accounts, push, privacy, browsing, drafts, the care-mode
 * text size, sounds, language, cache, rating, recommending the app, about, and signing out. Each
 * row opens the screen it names or flips the setting it shows.
 */
public class SettingActivity extends BaseFragmentActivity {

    /**
     * Preference key of the sound switch; a missing value reads as on, because initData loads it
     * with a default of true.
     */
    public static final String KEY_ENABLE_SOUND = "BOOL_ENABLE_SOUND";

    private ActivitySettingNewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUpToolbar(getString(R.string.action_settings));
        // Registering here, before onResume runs initData, means the cache-size event posted from
        // its thread finds this screen subscribed.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume rather than onCreate makes the account name, care-mode label and
        // cache size current again after coming back from a screen this one opened, such as
        // account management.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; a cache thread that finishes
        // after this point posts its event with no subscriber here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        // Debug and maintenance rows, and rows whose screens are not part of this version.
        binding.actSettingApatch.setVisibility(View.GONE);
        binding.actSettingConfigVersion.setVisibility(View.GONE);
        binding.actSettingScheme.setVisibility(View.GONE);
        binding.actSettingVerify.setVisibility(View.GONE);
        binding.innerDebug.setVisibility(View.GONE);
        binding.actSettingCleanPrivacy.setVisibility(View.GONE);
        binding.actSettingLikeRight.setVisibility(View.GONE);
        binding.shieldLayout.setVisibility(View.GONE);
        binding.timelineDisplaySettings.setVisibility(View.GONE);
        binding.browserLayout.setVisibility(View.GONE);
        binding.browseNewTips.setVisibility(View.GONE);
        binding.privacyNewTips.setVisibility(View.GONE);
        // Without a signed-in account, the rows that act on an account are hidden as well, so the
        // sign-out row cannot be tapped.
        if (AccountsStore.isUnlogin()) {
            binding.manageAccountsLayout.setVisibility(View.GONE);
            binding.pushSettingLayout.setVisibility(View.GONE);
            binding.privacySettingLayout.setVisibility(View.GONE);
            binding.draftPackage.setVisibility(View.GONE);
            binding.logOutLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The current user can be null even when signed in; the row then keeps the text from its
        // layout.
        if (!AccountsStore.isUnlogin() && AccountsStore.getCurUser() != null) {
            binding.manageAccountsText.setText(AccountsStore.getCurUser().getScreen_name());
        }
        // The listeners are already set in onCreate, so this setChecked fires the switch listener,
        // which stores the value just read and leaves the preference unchanged.
        binding.soundsSwitch.setChecked(Setting.getInstance().loadBoolean(KEY_ENABLE_SOUND, true));
        binding.timelineFontsize.setText(CareModeManager.getInstance().isCareModeEnable() ? "大" : "标准");
        binding.languageCurrent.setText(Locale.getDefault().getDisplayLanguage());
        // getCacheSizeSync blocks, so it runs off the main thread, and the result travels back as
        // an event instead of touching views from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.MainCacheSizeUpdateEvent(DataCache.getCacheSizeSync()));
            }
        }).start();
    }

    /**
     * EventBus calls this on the main thread for the event posted from initData's thread; it shows
     * the size the event carries.
     */
    public void onEventMainThread(Events.MainCacheSizeUpdateEvent event) {
        binding.cacheSizeText.setText(event.size);
    }

    @Override
    public void initListener() {
        binding.manageAccountsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(me, AccountManagerActivity.class), Constant.Transaction.PRESENT_UP);
            }
        });
        binding.pushSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(me, MsgPushSettingActivity.class), Constant.Transaction.PUSH_IN);
            }
        });
        binding.privacySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(me, "open_privacy");
                open(new Intent(me, PrivacySettingsActivity.class), Constant.Transaction.PUSH_IN);
            }
        });
        binding.browseSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(me, BrowseSettingActivity.class), Constant.Transaction.PUSH_IN);
            }
        });
        binding.draftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(me, SeaDraftsActivity.class), Constant.Transaction.PUSH_IN);
            }
        });
        binding.timelineFontsizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same switch as the drawer's care mode: it takes effect after a restart.
                boolean disable = Setting.getInstance().loadBoolean(CareModeManager.KEY_CARE_MODE_DISABLE, false);
                // The stored value is a disable flag, so the label and toast go by its old value:
                // with disable false, true is saved and both take their second string; with
                // disable true, false is saved and both take their first.
                Setting.getInstance().saveBoolean(CareModeManager.KEY_CARE_MODE_DISABLE, !disable);
                binding.timelineFontsize.setText(disable ? "大" : "标准");
                UIManager.showSystemToast("放大效果已" + (disable ? "开启" : "关闭") + "，重启App生效");
            }
        });
        binding.soundsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change, whether from a tap on the switch or on its row, is saved at once;
                // there is no separate save step.
                Setting.getInstance().saveBoolean(KEY_ENABLE_SOUND, isChecked);
            }
        });
        binding.soundsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row toggles the switch, which fires its listener and so
                // saves the new value.
                binding.soundsSwitch.toggle();
            }
        });
        binding.languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app follows the system language (WApplication.updateLanguage).
                startSafely(new Intent(Settings.ACTION_LOCALE_SETTINGS));
            }
        });
        binding.clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs in GetFileSizeUtil's task; this handler does not update the
                // cache-size label itself.
                new GetFileSizeUtil.ClearCacheProgressTask(me).execute(new Object());
            }
        });
        binding.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sina.weibocare"));
                // NEW_TASK opens the store listing in its own task; if no installed app handles
                // the market link, startSafely catches the failure.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startSafely(intent);
            }
        });
        binding.recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=com.sina.weibocare");
                // The shared text is the app name followed by the store link; the chooser lets the
                // user pick the app to share with.
                startSafely(Intent.createChooser(send, getString(R.string.app_name)));
            }
        });
        binding.aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(me, AboutActivity.class), Constant.Transaction.PUSH_IN);
            }
        });
        binding.logOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out happens only through the dialog's positive button; cancel just
                // closes the dialog.
                new EasyDialog.Builder(me)
                        .content(R.string.sure_remove_account)
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.ok)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                logout();
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
            }
        });
    }

    /**
     * Signs the current account out (the next stored account, if any, becomes current) and rebuilds
     * the main screen for whoever is now current.
     */
    void logout() {
        AccountsStore.logout();
        // Subscribers hear of the account change first, then the main screen reloads for whichever
        // account is now current, and only then does this screen close.
        EventBus.getDefault().post(new Events.AccountChangeEvent());
        UIManager.getInstance().reloadAll(false);
        finish();
    }

    private void open(Intent intent, Constant.Transaction transaction) {
        // In-app screens open through WIActions so that the given transition is used instead of a
        // plain startActivity.
        WIActions.startActivityWithAction(intent, transaction);
    }

    private void startSafely(Intent intent) {
        // Used for intents aimed at other apps (system language settings, the store, the share
        // chooser), which may have no handler; the toast then shows the check-network message.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIManager.showSystemToast(R.string.check_network);
        }
    }
}
