/*
 * Binds R.layout.activity_nearby under a CoordinatorLayout root, exposing a CoordinatorLayout
 * found by id, a FrameLayout and a Toolbar. inflate hands the inflated tree to bind, which
 * resolves the three ids in order and constructs the binding only if all are present.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class ActivityNearbyBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout actCoordinator;

  @NonNull
  public final FrameLayout actNearbyLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityNearbyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout actCoordinator, @NonNull FrameLayout actNearbyLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actCoordinator = actCoordinator;
    this.actNearbyLayout = actNearbyLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNearbyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById also tests rootView itself, so this lookup succeeds whether act_coordinator
      // is the root or a descendant. If it is the root, actCoordinator and getRoot() return the
      // same view.
      id = R.id.act_coordinator;
      CoordinatorLayout actCoordinator = rootView.findViewById(id);
      if (actCoordinator == null) {
        break missingId;
      }

      id = R.id.act_nearby_layout;
      FrameLayout actNearbyLayout = rootView.findViewById(id);
      if (actNearbyLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout for this cast, whether or not actCoordinator
      // resolved above.
      return new ActivityNearbyBinding((CoordinatorLayout) rootView, actCoordinator,
          actNearbyLayout, toolbar);
    }
    // This point is reached only through a break, so id is the first of the three ids that was not
    // found. For example, a missing act_nearby_layout reports that name, and the toolbar is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
