/*
 * Binds ScanWebActivity's views from a root view. It looks up the parent layout and the QR reader
 * by id, and it routes taps on the profile button to target.toMyQrcode() through a debouncing
 * listener. unbind() clears those fields and the listener, and it throws IllegalStateException if
 * called a second time.
 */
package com.vellefen.international.activity.scan;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

public class ScanWebActivity_ViewBinding implements Unbinder {
  private ScanWebActivity target;

  private View actProfileView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set.
   */
  public ScanWebActivity_ViewBinding(ScanWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanWebActivity_ViewBinding(final ScanWebActivity target, View source) {
    this.target = target;

    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_content, "field 'parentLayout'", FrameLayout.class);
    target.qrcodeView = Utils.findRequiredViewAsType(source, R.id.qrCodeReader, "field 'qrcodeView'", QRCodeReaderView.class);
    View view;
    // The view is kept in actProfileView so that unbind() can remove its listener.
    view = Utils.findRequiredView(source, R.id.act_scan_profile, "method 'toMyQrcode'");
    actProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyQrcode();
      }
    });
  }

  @Override
  public void unbind() {
    ScanWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.qrcodeView = null;

    actProfileView.setOnClickListener(null);
    actProfileView = null;
  }
}
