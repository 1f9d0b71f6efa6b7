/*
 * Binds the activity_favor_website layout, a CoordinatorLayout root holding one EasyRecyclerView,
 * to a typed object. inflate creates the tree, optionally attaches it to a parent and hands the
 * root to bind. bind finds the recycler by ID and returns the binding, or throws a
 * NullPointerException naming the ID.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class ActivityFavorWebsiteBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EasyRecyclerView actFavorwebRecycler;

  private ActivityFavorWebsiteBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EasyRecyclerView actFavorwebRecycler) {
    this.rootView = rootView;
    this.actFavorwebRecycler = actFavorwebRecycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFavorWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavorWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_favor_website, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFavorWebsiteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.act_favorweb_recycler;
      // findViewById also matches rootView itself, and with duplicate IDs it returns the first
      // match found in the tree.
      EasyRecyclerView actFavorwebRecycler = rootView.findViewById(id);
      if (actFavorwebRecycler == null) {
        break missingId;
      }

      return new ActivityFavorWebsiteBinding((CoordinatorLayout) rootView, actFavorwebRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
