/*
 * Inflates or wraps the fragment_search_hot layout and returns its root CoordinatorLayout along
 * with typed references to the app bar, the search bar container, the hot-search EasyRecyclerView
 * and the toolbar. Both inflate overloads end in bind. bind resolves each reference once with
 * findViewById and stops with a NullPointerException naming the first absent ID, so a returned
 * instance holds only non-null views. Callers keep the instance and read its public final fields
 * instead of repeating lookups.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class FragmentSearchHotBinding implements ViewBinding {
  /**
   * The same object as llRootLayout; getRoot returns it with the CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CoordinatorLayout llRootLayout;

  @NonNull
  public final LinearLayout llSearchBar;

  @NonNull
  public final EasyRecyclerView lvHotSearch;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSearchHotBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout llRootLayout,
      @NonNull LinearLayout llSearchBar, @NonNull EasyRecyclerView lvHotSearch,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.llRootLayout = llRootLayout;
    this.llSearchBar = llSearchBar;
    this.lvHotSearch = lvHotSearch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false leaves attaching to
    // this method. If attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchHotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block. That skips the return and lands on the
    // throw below, with id still set to the ID that was missing.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      // The root itself serves as this reference, so it needs no lookup or null check. A root of
      // any other type fails here with ClassCastException.
      CoordinatorLayout llRootLayout = (CoordinatorLayout) rootView;

      id = R.id.ll_search_bar;
      LinearLayout llSearchBar = rootView.findViewById(R.id.ll_search_bar);
      if (llSearchBar == null) {
        break missingId;
      }

      id = R.id.lv_hot_search;
      EasyRecyclerView lvHotSearch = rootView.findViewById(R.id.lv_hot_search);
      if (lvHotSearch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentSearchHotBinding((CoordinatorLayout) rootView, appbar, llRootLayout,
          llSearchBar, lvHotSearch, toolbar);
    }
    // getResourceName turns the numeric ID into its resource name, so a missing toolbar yields a
    // message ending in id/toolbar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
