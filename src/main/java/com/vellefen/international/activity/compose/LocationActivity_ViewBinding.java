/*
 * Connects LocationActivity's four view fields to views found under a given root, and clears them
 * again on unbind. The one-argument constructor uses the activity's window decor view as that
 * root.
 */
package com.vellefen.international.activity.compose;

import android.view.View;

import android.widget.EditText;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import com.jude.easyrecyclerview.EasyRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

/**
 * ButterKnife binding for LocationActivity: its @BindView fields and @OnClick methods, written by hand in the
 * form of the checked-in _ViewBinding classes.
 */
public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  public LocationActivity_ViewBinding(LocationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout lacking any of these ids fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mLocationRecycler = Utils.findRequiredViewAsType(source, R.id.act_search_status_list, "field 'mLocationRecycler'", EasyRecyclerView.class);
    target.actLocationInput = Utils.findRequiredViewAsType(source, R.id.act_location_input, "field 'actLocationInput'", EditText.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mLocationRecycler = null;
    target.actLocationInput = null;
    target.mClose = null;
  }
}
