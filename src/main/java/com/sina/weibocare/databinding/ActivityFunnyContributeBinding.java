/*
 * Binds the activity_funny_contribute layout, a CoordinatorLayout root holding one RecyclerView,
 * to a typed object. The inflate overloads build the tree and call bind, which finds the
 * RecyclerView by ID and returns the binding, or throws naming the ID when it is absent.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class ActivityFunnyContributeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView actFunnyContributeResult;

  private ActivityFunnyContributeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView actFunnyContributeResult) {
    this.rootView = rootView;
    this.actFunnyContributeResult = actFunnyContributeResult;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFunnyContributeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFunnyContributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the result the new root, not parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.activity_funny_contribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFunnyContributeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.act_funny_contribute_result;
      // findViewById also checks rootView itself; a non-RecyclerView under this ID throws
      // ClassCastException here.
      RecyclerView actFunnyContributeResult = rootView.findViewById(id);
      if (actFunnyContributeResult == null) {
        break missingId;
      }

      return new ActivityFunnyContributeBinding((CoordinatorLayout) rootView,
          actFunnyContributeResult);
    }
    // id holds act_funny_contribute_result, the only ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
