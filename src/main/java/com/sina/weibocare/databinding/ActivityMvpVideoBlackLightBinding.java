/*
 * Binds R.layout.activity_mvp_video_black_light: a CoordinatorLayout root with a
 * DragableRecyclerView and a Toolbar. Both inflate overloads route through bind, which looks the
 * two views up in that order. It either returns a binding with both set or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.DragableRecyclerView;

public final class ActivityMvpVideoBlackLightBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final DragableRecyclerView actVideoBlack;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMvpVideoBlackLightBinding(@NonNull CoordinatorLayout rootView,
      @NonNull DragableRecyclerView actVideoBlack, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actVideoBlack = actVideoBlack;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMvpVideoBlackLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMvpVideoBlackLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutInflater.inflate with attachToRoot true would return the parent rather than the
    // inflated root, and bind needs the root. So inflation stays detached here, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_mvp_video_black_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMvpVideoBlackLightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.act_video_black;
      DragableRecyclerView actVideoBlack = rootView.findViewById(id);
      if (actVideoBlack == null) {
        break missingId;
      }

      // Reached only after act_video_black resolved. If the toolbar is then missing, id already
      // holds R.id.toolbar, so the message names the toolbar.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMvpVideoBlackLightBinding((CoordinatorLayout) rootView, actVideoBlack,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
