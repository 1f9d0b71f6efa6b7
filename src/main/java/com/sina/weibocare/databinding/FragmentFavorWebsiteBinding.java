/*
 * Binds the fragment_favor_website layout, whose root view is itself the EasyRecyclerView, so no
 * child lookup is needed. inflate builds the layout and hands the root to bind, which only checks
 * it for null and casts it.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class FragmentFavorWebsiteBinding implements ViewBinding {
  @NonNull
  private final EasyRecyclerView rootView;

  /**
   * Refers to the same object as rootView, so both getRoot and this field return the one recycler.
   */
  @NonNull
  public final EasyRecyclerView actFavorwebRecycler;

  private FragmentFavorWebsiteBinding(@NonNull EasyRecyclerView rootView,
      @NonNull EasyRecyclerView actFavorwebRecycler) {
    this.rootView = rootView;
    this.actFavorwebRecycler = actFavorwebRecycler;
  }

  @Override
  @NonNull
  public EasyRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavorWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavorWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_favor_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavorWebsiteBinding bind(@NonNull View rootView) {
    // With no child IDs to check, this explicit null test is the only failure path besides the
    // cast, and it names the argument rather than a missing ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EasyRecyclerView actFavorwebRecycler = (EasyRecyclerView) rootView;

    return new FragmentFavorWebsiteBinding((EasyRecyclerView) rootView, actFavorwebRecycler);
  }
}
