/*
 * Binds CameraSendActivity's views. The constructor looks up each id under source, casts the view
 * to the field's type and stores it on the activity. The four clickable views also get debouncing
 * listeners that forward to the activity's onClick. A missing id or a wrong view type throws
 * during construction, so the layout must already be in place. unbind reverses all of this, and
 * the view fields here exist only so their listeners can be removed then.
 */
package com.vellefen.international.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.weibocare.R;
import com.vellefen.international.camera.views.CameraPreView;
import com.vellefen.international.camera.views.CameraRecorderView;
import com.vellefen.international.camera.views.RecorderButton;

/**
 * Binds CameraSendActivity's views and its four click targets (switch camera, cancel, keep,
 * retake), which all go to onClick; unbind releases them and may run only once.
 */
public class CameraSendActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding that is already released.
   */
  private CameraSendActivity target;

  /**
   * Kept only so unbind can detach the listener; the activity's own field refers to the same view.
   */
  private View viewRecordCameraSwitcher;

  private View viewRecordCameraCancel;

  private View viewCameraPreSure;

  private View viewCameraPreBack;

  /**
   * Uses the window's decor view as the root, so it must run after the activity's content view is
   * set, or the required lookups throw.
   */
  public CameraSendActivity_ViewBinding(CameraSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraSendActivity_ViewBinding(final CameraSendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type; the quoted string is used only in that message.
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraRecorderView.class);
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.record_button, "field 'recordButton'", RecorderButton.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // Looked up once and used twice, as the activity's field and as a click source, so it goes
    // through findRequiredView and then castView.
    view = Utils.findRequiredView(source, R.id.record_camera_switcher, "field 'recordCameraSwitcher' and method 'onClick'");
    target.recordCameraSwitcher = Utils.castView(view, R.id.record_camera_switcher, "field 'recordCameraSwitcher'", ImageView.class);
    viewRecordCameraSwitcher = view;
    // A DebouncingOnClickListener ignores a click that arrives before the main thread has handled
    // the previous one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id record_camera_cancel fills the field recordCameraLed, so onClick has to tell the
    // views apart by id, not by field name.
    view = Utils.findRequiredView(source, R.id.record_camera_cancel, "field 'recordCameraLed' and method 'onClick'");
    target.recordCameraLed = Utils.castView(view, R.id.record_camera_cancel, "field 'recordCameraLed'", ImageView.class);
    viewRecordCameraCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stored as a plain View, so no cast is needed.
    target.bottomNavbarView = Utils.findRequiredView(source, R.id.bottom_navbar_view, "field 'bottomNavbarView'");
    target.cameraPreView = Utils.findRequiredViewAsType(source, R.id.camera_pre_view, "field 'cameraPreView'", CameraPreView.class);
    view = Utils.findRequiredView(source, R.id.camera_pre_back, "field 'cameraPreBack' and method 'onClick'");
    target.cameraPreBack = Utils.castView(view, R.id.camera_pre_back, "field 'cameraPreBack'", ImageView.class);
    viewCameraPreBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_pre_sure, "field 'cameraPreSure' and method 'onClick'");
    target.cameraPreSure = Utils.castView(view, R.id.camera_pre_sure, "field 'cameraPreSure'", ImageView.class);
    viewCameraPreSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookups. If any lookup throws, the fields set before it stay assigned on the activity.
    target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", RelativeLayout.class);
    target.cameraTips = Utils.findRequiredViewAsType(source, R.id.camera_tips, "field 'cameraTips'", TextView.class);
  }

  @Override
  public void unbind() {
    CameraSendActivity target = this.target;
    // A second unbind call throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity; any use of them after unbind throws
    // NullPointerException.
    target.mCameraView = null;
    target.recordButton = null;
    target.coordinatorLayout = null;
    target.bottomLayout = null;
    target.recordCameraSwitcher = null;
    target.recordCameraLed = null;
    target.bottomNavbarView = null;
    target.cameraPreView = null;
    target.cameraPreBack = null;
    target.cameraPreSure = null;
    target.cameraLayout = null;
    target.cameraTips = null;

    // Each anonymous listener holds target, so the four listeners are removed to stop the views
    // from keeping the activity reachable.
    viewRecordCameraSwitcher.setOnClickListener(null);
    viewRecordCameraSwitcher = null;
    viewRecordCameraCancel.setOnClickListener(null);
    viewRecordCameraCancel = null;
    viewCameraPreSure.setOnClickListener(null);
    viewCameraPreSure = null;
    viewCameraPreBack.setOnClickListener(null);
    viewCameraPreBack = null;
  }
}
