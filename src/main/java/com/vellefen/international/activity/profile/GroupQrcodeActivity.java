/*
 * Shows a QR code for a message group and lets the user save it, share it or open the scanner. The
 * group arrives as a JSON string in the "user" intent extra, and onCreate parses it into mUser
 * before initView draws the avatar, name and code. Saving and sharing both go through a
 * storage-permission fragment whose callback runs the real work, and both use the same file path
 * keyed by the group id. The options menu opens a bottom sheet whose entries map by index to
 * openScan and saveQrCode.
 */
package com.vellefen.international.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lib.weico.WIActions;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.activity.scan.ScanWebActivity;
import com.vellefen.international.fragment.RequestStorePermissionFragment;
import com.vellefen.international.lib.swipeweico.SwipeActivity;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.other.SharePopKotlin;
import com.vellefen.international.utility.BitmapUtil;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.KotlinUtilKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupQrcodeActivity extends SwipeActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.act_qr_avatar)
    ImageView actQrAvatar;
    @BindView(R.id.act_qr_name)
    TextView actQrName;
    @BindView(R.id.act_qr_tips)
    TextView actQrTips;
    @BindView(R.id.act_qr_image)
    ImageView actQrImage;
    @BindView(R.id.act_qr_sex)
    ImageView actQrSex;
    @BindView(R.id.act_qr_layout)
    View actQrLayout;
    private MessageGroupUser mUser;

    /**
     * Parsing has to succeed before initView runs, because initView and every later action read
     * mUser without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        String userStr = getIntent().getStringExtra("user");
        mUser = JsonUtil.getInstance().fromJsonSafe(userStr, MessageGroupUser.class);
        // A missing or malformed extra yields null, so the screen closes with a toast instead of
        // drawing an empty card.
        if (mUser == null) {
            UIManager.showSystemToast(R.string.non_user);
            finish();
            return;
        }
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setUpToolbar(Res.getString(R.string.group_qr_code));
        String avatar = mUser.getRound_avatar_large();
        // The avatar falls back from the large round image, to the normal round image, to the
        // plain avatar, taking the first one that is not null.
        avatar = (avatar == null) ? mUser.getRound_avatar() : avatar;
        avatar = (avatar == null) ? mUser.getAvatar() : avatar;
        ImageLoaderKt.with(me)
                .load(avatar)
                .transform(Transformation.RounderCorner)
                .into(actQrAvatar);
        actQrName.setText(mUser.name);
        // Groups have no gender, so the gender icon from the shared layout stays hidden.
        actQrSex.setVisibility(View.GONE);
        actQrTips.setText(R.string.qr_code_join_us);

        // The 210 dp size is converted to pixels, so the code keeps the same physical size on
        // every screen density.
        Bitmap bitmap = Utils.create2DCode(generateCode(), Utils.dip2px(210));
        actQrImage.setImageBitmap(bitmap);
    }

    /**
     * The same URI is rendered on screen and passed to quickQrCode when saving, so both encode the
     * same group link.
     */
    private String generateCode() {
        return String.format("sinaweibo://groupinfo?type=1&group_id=%s", mUser.getId());
    }

    /**
     * Captures the visible card, not just the code bitmap, by snapshotting actQrLayout through its
     * drawing cache once storage permission is granted.
     */
    public void saveQrCode() {
        RequestStorePermissionFragment fragment = new RequestStorePermissionFragment();
        fragment.setCallback(b -> {
            if (b) {
                actQrLayout.setDrawingCacheEnabled(true);
                // The copy is made while the cache is still enabled, because the cached bitmap is
                // only available in that window.
                Bitmap bitmap = Bitmap.createBitmap(actQrLayout.getDrawingCache());
                actQrLayout.setDrawingCacheEnabled(false);
                String path = Constant.SD_IMAGE_PATH + "/qrcode" + mUser.getId() + ".jpg";
                // An existing file for this group is reused as is and is not rewritten, so later
                // layout changes do not reach a file that was already saved.
                if (!FileUtil.fileExist(path)) {
                    BitmapUtil.storeImageAndRecycle(bitmap, new File(path));
                    KotlinUtilKt.quickQrCode(path, generateCode());
                }
                // The gallery is notified whether the file was just written or already existed.
                Utils.notifySystemNewPhoto(me, path, false);
            } else {
                UIManager.showToast(R.string.operation_fail);
            }
            return null;
        });
        fragment.requestPermission(me);
    }

    /**
     * Uses the same path format as saveQrCode, so a file saved earlier is shared directly.
     */
    public void shareQrCode() {
        RequestStorePermissionFragment fragment = new RequestStorePermissionFragment();
        fragment.setCallback(b -> {
            if (b) {
                String path = Constant.SD_IMAGE_PATH + "/qrcode" + mUser.getId() + ".jpg";
                if (!FileUtil.fileExist(path)) {
                    // When the file is absent, saveQrCode starts its own permission request and
                    // callback before the share popup is built.
                    saveQrCode();
                }
                new SharePopKotlin(me, new SharePopKotlin.ShareImage(path)).enableImageShare().show();
            } else {
                UIManager.showToast(R.string.operation_fail);
            }
            return null;
        });
        fragment.requestPermission(me);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_qrcode_more, menu);
        return true;
    }


    /**
     * Super is still called after the menu item is handled, so base toolbar handling such as back
     * navigation keeps working.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.group_qrcode_more) {
            showMoreDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMoreDialog() {
        // The labels and the Runnables are parallel lists. Index 0 scans and index 1 saves, so
        // reordering one list requires reordering the other.
        final List<String> items = new ArrayList<>(Arrays.asList("扫描二维码", "保存二维码"));
        final List<Runnable> callbacks = new ArrayList<>(Arrays.asList(
                new Runnable() {
                    @Override
                    public void run() {
                        openScan();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        saveQrCode();
                    }
                }
        ));
        new EasyDialog.Builder<>(this)
                .items(items)
                .itemsCallback(new EasyDialog.ListCallback() {
                    @Override
                    public void onItemClick(final EasyDialog dialog, final View view, final int which, final Object text) {
                        // The bounds check ignores any index that has no matching Runnable.
                        if (callbacks.size() > which) {
                            Runnable runnable = callbacks.get(which);
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                })
                .enableItemCancelButton(true)
                .bottomSheetMode()
                .show();
    }

    /**
     * If this screen was opened from the scanner, it finishes to return there instead of stacking
     * a second scanner on top.
     */
    public void openScan() {
        if (ScanWebActivity.class.getSimpleName().equals(getIntent().getStringExtra("from"))) {
            finish();
            return;
        }
        Intent intent = new Intent(me, ScanWebActivity.class);
        // When the group id equals the current account id, the intent is tagged as coming from
        // QrcodeActivity.
        if (mUser.getId() == AccountsStore.getCurUserId()) {
            intent.putExtra("from", QrcodeActivity.class.getSimpleName());
        }
        WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
    }
}
