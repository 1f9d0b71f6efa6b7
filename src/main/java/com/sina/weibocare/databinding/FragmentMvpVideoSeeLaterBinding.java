/*
 * Binds the fragment_mvp_video_see_later layout: inflate builds the tree and calls bind, which
 * requires a CoordinatorLayout root containing an ERecyclerView with id frag_video_seelater and
 * keeps both in fields. Without that view, bind throws a NullPointerException naming the id.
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

public final class FragmentMvpVideoSeeLaterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ERecyclerView fragVideoSeelater;

  private FragmentMvpVideoSeeLaterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ERecyclerView fragVideoSeelater) {
    this.rootView = rootView;
    this.fragVideoSeelater = fragVideoSeelater;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpVideoSeeLaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpVideoSeeLaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so parent only shapes layout params; with attachToParent true, a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_mvp_video_see_later, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpVideoSeeLaterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.frag_video_seelater;
      // A view with this id of a class other than ERecyclerView fails here with ClassCastException
      // rather than the missing-view message.
      ERecyclerView fragVideoSeelater = rootView.findViewById(id);
      if (fragVideoSeelater == null) {
        break missingId;
      }

      // The root cast likewise throws ClassCastException unless the layout root is a
      // CoordinatorLayout.
      return new FragmentMvpVideoSeeLaterBinding((CoordinatorLayout) rootView, fragVideoSeelater);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
