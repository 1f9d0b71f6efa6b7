package com.vellefen.international.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.weico.WIActions;
import com.sina.weibocare.R;
import com.vellefen.international.activity.BaseFragmentActivity;
import com.vellefen.international.activity.scan.ScanWebActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

/**
 * A user's QR code (extra "user", the user as JSON; without it the signed-in user's): avatar, name
 * and a code that the app's scanner (ScanWebActivity) reads back as this user's profile. It shares
 * the group QR layout with GroupQrcodeActivity; its menu opens the scanner.
 */
public class QrcodeActivity extends BaseFragmentActivity {

    /**
     * What the code holds; ScanWebActivity opens the profile of the uid it finds after this prefix.
     */
    public static final String USER_CODE_PREFIX = "sinaweibo://userinfo?uid=";

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        mUser = JsonUtil.getInstance().fromJsonSafe(getIntent().getStringExtra("user"), User.class);
        if (mUser == null) {
            mUser = AccountsStore.getCurUser();
        }
        if (mUser == null) {
            UIManager.showSystemToast(R.string.non_user);
            finish();
            return;
        }
        setUpToolbar(Res.getString(R.string.his_qrcode));
        ImageLoaderKt.with(me)
                .load(mUser.getAvatar())
                .transform(Transformation.RounderCorner)
                .into((ImageView) findViewById(R.id.act_qr_avatar));
        ((TextView) findViewById(R.id.act_qr_name)).setText(mUser.getScreen_name());
        findViewById(R.id.act_qr_sex).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.act_qr_tips)).setText(R.string.identify_qr);
        Bitmap bitmap = Utils.create2DCode(generateCode(mUser), Utils.dip2px(210));
        ((ImageView) findViewById(R.id.act_qr_image)).setImageBitmap(bitmap);
    }

    static String generateCode(User user) {
        return USER_CODE_PREFIX + user.getId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_qrcode_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.group_qrcode_more) {
            // Opened from the scanner: going back to it rather than stacking a second one.
            if (ScanWebActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
                finish();
            } else {
                Intent intent = new Intent(me, ScanWebActivity.class);
                intent.putExtra("from", QrcodeActivity.class.getSimpleName());
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
