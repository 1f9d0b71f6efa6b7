package com.vellefen.international.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellefen.international.util.Scheme;

/**
 * Opens what a scheme names and closes (no screen of its own): extra "STR_SCHEME", e.g.
 * "weibocare://search?keyword=%23topic%23" (the hot-search rows), a push's scheme, or
 * "weibocare://tab?name=discover&next_scheme=…" (a push while the app was closed). A tab scheme goes
 * to the main screen, which switches the tab and then opens next_scheme; any other scheme is
 * opened through Scheme.
 */
public class SettingsSchemeActivity extends BaseFragmentActivity {

    public static final String STR_SCHEME = "STR_SCHEME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scheme = getIntent() == null ? null : getIntent().getStringExtra(STR_SCHEME);
        if (!TextUtils.isEmpty(scheme)) {
            if ("tab".equals(Uri.parse(scheme).getHost())) {
                Intent main = new Intent(this, MainFragmentActivity.class);
                // CLEAR_TOP without SINGLE_TOP: a running main screen is made again, and onCreate reads the scheme.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                main.putExtra(STR_SCHEME, scheme);
                startActivity(main);
            } else {
                Scheme.openIntlSchemeUnderCheck(scheme, this, false);
            }
        }
        finish();
    }
}
