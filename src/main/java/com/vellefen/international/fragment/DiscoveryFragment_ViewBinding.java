/*
 * Binds DiscoveryFragment's app bar, tab strip and pager from its root view on construction and
 * clears them in unbind; the held target is what marks the binding as live.
 */
package com.vellefen.international.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.weibocare.R;

/**
 * ButterKnife binding for DiscoveryFragment: its @BindView fields and @OnClick methods, written by hand in the
 * form of the checked-in _ViewBinding classes.
 */
public class DiscoveryFragment_ViewBinding implements Unbinder {
  private DiscoveryFragment target;

  public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so a layout without
    // these views fails at bind time rather than later.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.discoverTablayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'discoverTablayout'", TabLayout.class);
    target.discoverViewpager = Utils.findRequiredViewAsType(source, R.id.discover_viewpager, "field 'discoverViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DiscoveryFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.discoverTablayout = null;
    target.discoverViewpager = null;
  }
}
