/*
 * Binds the activity_star layout, rooted in a CoordinatorLayout, to eight typed fields. inflate
 * creates the tree and passes it to bind, which finds each view by id, stops at the first one
 * missing, and only then builds the binding through the private constructor. The layout holds two
 * EasyRecyclerView lists, act_star_recycler and search_result, alongside an EditText, a Toolbar
 * and other views. bind requires all of them, so a tree lacking any one cannot be bound.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.VellefenProgressbar;

public final class ActivityStarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FixedImageView actSearchCancel;

  @NonNull
  public final EditText actSearchInput;

  /**
   * actStarRecycler and searchResult share a type, so swapping them in the constructor call would
   * still compile. Their order there must follow the field order.
   */
  @NonNull
  public final EasyRecyclerView actStarRecycler;

  @NonNull
  public final LinearLayout searchEditParent;

  @NonNull
  public final FrameLayout searchPanel;

  @NonNull
  public final EasyRecyclerView searchResult;

  @NonNull
  public final VellefenProgressbar searchResultProgress;

  @NonNull
  public final Toolbar toolbar;

  private ActivityStarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FixedImageView actSearchCancel, @NonNull EditText actSearchInput,
      @NonNull EasyRecyclerView actStarRecycler, @NonNull LinearLayout searchEditParent,
      @NonNull FrameLayout searchPanel, @NonNull EasyRecyclerView searchResult,
      @NonNull VellefenProgressbar searchResultProgress, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actSearchCancel = actSearchCancel;
    this.actSearchInput = actSearchInput;
    this.actStarRecycler = actStarRecycler;
    this.searchEditParent = searchEditParent;
    this.searchPanel = searchPanel;
    this.searchResult = searchResult;
    this.searchResultProgress = searchResultProgress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root that bind searches.
    // Attaching is done by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // id is updated before every lookup, so after a break it names the first missing view. For
    // example, if act_search_input is absent, the search stops there and the later views are never
    // looked up.
    missingId: {
      id = R.id.act_search_cancel;
      FixedImageView actSearchCancel = rootView.findViewById(id);
      if (actSearchCancel == null) {
        break missingId;
      }

      id = R.id.act_search_input;
      EditText actSearchInput = rootView.findViewById(id);
      if (actSearchInput == null) {
        break missingId;
      }

      id = R.id.act_star_recycler;
      EasyRecyclerView actStarRecycler = rootView.findViewById(id);
      if (actStarRecycler == null) {
        break missingId;
      }

      id = R.id.search_edit_parent;
      LinearLayout searchEditParent = rootView.findViewById(id);
      if (searchEditParent == null) {
        break missingId;
      }

      id = R.id.search_panel;
      FrameLayout searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.search_result;
      EasyRecyclerView searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      id = R.id.search_result_progress;
      VellefenProgressbar searchResultProgress = rootView.findViewById(id);
      if (searchResultProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Toolbar here is the androidx.appcompat class. A view of another Toolbar class under this
      // id fails the assignment with ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast comes only after all lookups, so a wrong root type surfaces as
      // ClassCastException rather than the missing-view error.
      return new ActivityStarBinding((CoordinatorLayout) rootView, actSearchCancel, actSearchInput,
          actStarRecycler, searchEditParent, searchPanel, searchResult, searchResultProgress,
          toolbar);
    }
    // getResourceName gives the full package:type/entry name, which goes into the exception so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
