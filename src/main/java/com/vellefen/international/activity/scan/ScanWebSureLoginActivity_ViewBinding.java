/*
 * Binds ScanWebSureLoginActivity's four annotated fields from a root view and routes clicks on the
 * confirm button to target.onClick() through a debouncing listener. Every lookup is required, so a
 * missing id or wrong view type fails at bind time with the quoted field name in the message.
 * unbind() nulls the fields and removes the listener; the target is cleared first, so a second
 * call throws IllegalStateException.
 */
package com.vellefen.international.activity.scan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;
import com.vellefen.international.view.VellefenProgressbar;

public class ScanWebSureLoginActivity_ViewBinding implements Unbinder {
  private ScanWebSureLoginActivity target;

  private View btnSureLoginView;

  public ScanWebSureLoginActivity_ViewBinding(ScanWebSureLoginActivity target) {
    // Defaults the root to the window's decor view, which holds views only after setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  public ScanWebSureLoginActivity_ViewBinding(final ScanWebSureLoginActivity target, View source) {
    this.target = target;

    target.loginStateImg = Utils.findRequiredViewAsType(source, R.id.login_state_img, "field 'loginStateImg'", ImageView.class);
    View view;
    // The same view fills btnSureLogin and is also kept in btnSureLoginView, so unbind() can clear
    // its listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.btn_sure_login, "field 'btnSureLogin' and method 'onClick'");
    target.btnSureLogin = Utils.castView(view, R.id.btn_sure_login, "field 'btnSureLogin'", TextView.class);
    btnSureLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.loginStateText = Utils.findRequiredViewAsType(source, R.id.login_state_text, "field 'loginStateText'", TextView.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgress'", VellefenProgressbar.class);
  }

  @Override
  public void unbind() {
    ScanWebSureLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginStateImg = null;
    target.btnSureLogin = null;
    target.loginStateText = null;
    target.loginProgress = null;

    btnSureLoginView.setOnClickListener(null);
    btnSureLoginView = null;
  }
}
