/*
 * Binds R.layout.activity_mvp_scan_history, a CoordinatorLayout root holding one ERecyclerView
 * exposed as actScanHistory. inflate builds the tree and calls bind, which returns a binding only
 * when that view is found.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

public final class ActivityMvpScanHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ERecyclerView actScanHistory;

  private ActivityMvpScanHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ERecyclerView actScanHistory) {
    this.rootView = rootView;
    this.actScanHistory = actScanHistory;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMvpScanHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMvpScanHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mvp_scan_history, parent, false);
    // If attachToParent is true and parent is null, the call to addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMvpScanHistoryBinding bind(@NonNull View rootView) {
    // With a single required view there is no labeled block. The id is used directly, and its
    // resource name is resolved only on the failure path, to build the exception message.
    ERecyclerView actScanHistory = rootView.findViewById(R.id.act_scan_history);
    if (actScanHistory == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.act_scan_history)));
    }
    // rootView must be a CoordinatorLayout, or this cast throws ClassCastException.
    return new ActivityMvpScanHistoryBinding((CoordinatorLayout) rootView, actScanHistory);
  }
}
