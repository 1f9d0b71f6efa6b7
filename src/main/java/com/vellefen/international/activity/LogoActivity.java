package com.vellefen.international.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lib.weico.WIActions;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.utility.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher. It hands over to the main screen at once: a signed-in user goes straight to
 * MainFragmentActivity, a guest through UnLoginMainActivity (which forwards there too). Extras of the
 * launching intent (push and scheme extras) go along, so the main screen can route them.
 */
public class LogoActivity extends BaseFragmentActivity {

    /**
     * The night skin ships as an asset and is loaded from a copy in the app's files.
     */
    static final String NIGHT_SKIN_ASSET = "skin/night.skin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AccountsStore.isUnlogin() ? UnLoginMainActivity.class : MainFragmentActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        WIActions.doAnimationWith(this, Constant.Transaction.GROW_FADE);
        finish();
    }

    /**
     * Copies the night skin out of the assets (once) and hands its path to func.run on the main
     * thread; func.fail gets the reason when the copy fails.
     */
    public static void copyNightTheme(final Func<String> func) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File skin = new File(new File(WApplication.cContext.getFilesDir(), "skin"), "night.skin");
                try {
                    if (!skin.exists() || skin.length() == 0) {
                        copyAsset(NIGHT_SKIN_ASSET, skin);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            func.run(skin.getPath());
                        }
                    });
                } catch (final IOException e) {
                    skin.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            func.fail("copy night skin failed: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static void copyAsset(String asset, File target) throws IOException {
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = WApplication.cContext.getAssets().open(asset);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
