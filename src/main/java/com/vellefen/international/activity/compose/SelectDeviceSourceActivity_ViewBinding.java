/*
 * Looks up the activity's recycler view and toolbar by id inside a given view and stores them in
 * the activity's fields, then clears those fields again on unbind. The one-argument constructor
 * searches the window's decor view. unbind works once: the first call drops the activity
 * reference, and any later call throws.
 */
package com.vellefen.international.activity.compose;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

/**
 * ButterKnife binding for SelectDeviceSourceActivity: its @BindView fields and @OnClick methods, written by hand in the
 * form of the checked-in _ViewBinding classes.
 */
public class SelectDeviceSourceActivity_ViewBinding implements Unbinder {
  private SelectDeviceSourceActivity target;

  public SelectDeviceSourceActivity_ViewBinding(SelectDeviceSourceActivity target) {
    // The decor view is the window's top-level view, so both ids are found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectDeviceSourceActivity_ViewBinding(final SelectDeviceSourceActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SelectDeviceSourceActivity target = this.target;
    // The activity reference is nulled before the fields, so a second unbind sees null and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.toolbar = null;
  }
}
