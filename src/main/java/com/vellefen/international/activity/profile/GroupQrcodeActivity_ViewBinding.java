/*
 * Binds GroupQrcodeActivity's annotated view fields to the views of its window. Each field is
 * looked up by resource id in the source view and cast to the declared type. The one-argument
 * constructor uses the activity's decor view as the source. unbind clears the fields and the
 * target reference.
 */
package com.vellefen.international.activity.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

public class GroupQrcodeActivity_ViewBinding implements Unbinder {
    private GroupQrcodeActivity target;

    public GroupQrcodeActivity_ViewBinding(GroupQrcodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is a required one and fails at bind time if the id is missing from the layout.
     * actQrLayout uses the untyped lookup because its field is a plain View.
     */
    public GroupQrcodeActivity_ViewBinding(GroupQrcodeActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.actQrAvatar = Utils.findRequiredViewAsType(source, R.id.act_qr_avatar, "field 'actQrAvatar'", ImageView.class);
        target.actQrName = Utils.findRequiredViewAsType(source, R.id.act_qr_name, "field 'actQrName'", TextView.class);
        target.actQrTips = Utils.findRequiredViewAsType(source, R.id.act_qr_tips, "field 'actQrTips'", TextView.class);
        target.actQrImage = Utils.findRequiredViewAsType(source, R.id.act_qr_image, "field 'actQrImage'", ImageView.class);
        target.actQrSex = Utils.findRequiredViewAsType(source, R.id.act_qr_sex, "field 'actQrSex'", ImageView.class);
        target.actQrLayout = Utils.findRequiredView(source, R.id.act_qr_layout, "field 'actQrLayout'");
    }

    @Override
    public void unbind() {
        GroupQrcodeActivity target = this.target;
        // A second unbind call throws, because the target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.actQrAvatar = null;
        target.actQrName = null;
        target.actQrTips = null;
        target.actQrImage = null;
        target.actQrSex = null;
        target.actQrLayout = null;
    }
}
