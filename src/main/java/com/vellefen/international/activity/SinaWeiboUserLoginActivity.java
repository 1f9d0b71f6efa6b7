package com.vellefen.international.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.sina.weibocare.R;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.AccountCredential;
import com.vellefen.international.model.vellefen.AccountResponse;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.MyGlideListener;

/**
 * What the sign-in screens (SinaLoginMainActivity, SinaMessageLoginActivity) share of the account
 * sign-in: taking a sign-in reply into an account, and showing the picture code (captcha) the
 * server asks for.
 */
public class SinaWeiboUserLoginActivity {

    /**
     * Takes the reply's session cookie and OAuth token into the account (the callers have set uid,
     * user, name and gsid). Returns true when the reply cannot make an account: no user, no uid or
     * no gsid.
     */
    public static boolean _updateAccount(AccountResponse accountResponse, Account account) {
        if (accountResponse == null || accountResponse.getUser() == null
                || accountResponse.getUid() == 0 || TextUtils.isEmpty(accountResponse.getGsid())) {
            return true;
        }
        if (accountResponse.getCookie() != null) {
            account.setCookie(accountResponse.getCookie());
        }
        AccountResponse.OAuth oauth = accountResponse.getOauth();
        if (oauth != null && !TextUtils.isEmpty(oauth.getAccess_token())) {
            AccountCredential credential = new AccountCredential(String.valueOf(accountResponse.getUid()));
            credential.setAccessToken(oauth.getAccess_token());
            credential.setExpiryDate(oauth.getIssued_at() + oauth.getExpires());
            credential.setExpired(false);
            account.setCredential(credential);
        }
        return false;
    }

    /**
     * Shows the picture code: pic is the picture's address, or the picture itself in base64 (with
     * or without a data: prefix). When it cannot be shown, errorTextView says so.
     */
    public static void showImage(String pic, final ImageView checkImageView, final TextView errorTextView) {
        errorTextView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(pic)) {
            showError(errorTextView);
            return;
        }
        if (pic.startsWith("http://") || pic.startsWith("https://")) {
            ImageLoaderKt.with(checkImageView.getContext()).load(pic).addListener(new MyGlideListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showError(errorTextView);
                    return super.onLoadFailed(e, model, target, isFirstResource);
                }
            }).into(checkImageView);
            return;
        }
        String data = pic.startsWith("data:") ? pic.substring(pic.indexOf(',') + 1) : pic;
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException ignored) {
        }
        if (bitmap == null) {
            showError(errorTextView);
        } else {
            checkImageView.setImageBitmap(bitmap);
        }
    }

    private static void showError(TextView errorTextView) {
        errorTextView.setText(R.string.download_image_fail);
        errorTextView.setVisibility(View.VISIBLE);
    }
}
