/*
 * Binds the activity_friends layout to typed fields for its CoordinatorLayout root and fourteen
 * children, several of which share a class. The inflate overloads create the tree and pass the
 * root to bind. bind looks up all fourteen IDs in a fixed order and constructs the binding only
 * when every one is found. The first miss stops the lookups, and its resource name goes into the
 * thrown exception.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class ActivityFriendsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FixedImageView actSearchCancel;

  @NonNull
  public final EditText actSearchInput;

  @NonNull
  public final EasyRecyclerView friendsListview;

  @NonNull
  public final FixedImageView groupArrow;

  @NonNull
  public final RelativeLayout groupParent;

  @NonNull
  public final SizedTextView groupTitle;

  @NonNull
  public final FixedImageView incommonChange;

  @NonNull
  public final RelativeLayout incommonLayout;

  @NonNull
  public final SizedTextView incommonLayoutTitle;

  /**
   * Typed as plain View, so bind checks only that some view carries this ID, and callers cast it
   * themselves if they need more.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout searchEditParent;

  @NonNull
  public final LinearLayout searchPanel;

  @NonNull
  public final EasyRecyclerView searchResult;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments map to fields by position, and several share a type: three FixedImageViews and two
   * each of RelativeLayout, SizedTextView, LinearLayout and EasyRecyclerView. Swapping two of them
   * in the call from bind would still compile yet bind the wrong views.
   */
  private ActivityFriendsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FixedImageView actSearchCancel, @NonNull EditText actSearchInput,
      @NonNull EasyRecyclerView friendsListview, @NonNull FixedImageView groupArrow,
      @NonNull RelativeLayout groupParent, @NonNull SizedTextView groupTitle,
      @NonNull FixedImageView incommonChange, @NonNull RelativeLayout incommonLayout,
      @NonNull SizedTextView incommonLayoutTitle, @NonNull View line,
      @NonNull LinearLayout searchEditParent, @NonNull LinearLayout searchPanel,
      @NonNull EasyRecyclerView searchResult, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actSearchCancel = actSearchCancel;
    this.actSearchInput = actSearchInput;
    this.friendsListview = friendsListview;
    this.groupArrow = groupArrow;
    this.groupParent = groupParent;
    this.groupTitle = groupTitle;
    this.incommonChange = incommonChange;
    this.incommonLayout = incommonLayout;
    this.incommonLayoutTitle = incommonLayoutTitle;
    this.line = line;
    this.searchEditParent = searchEditParent;
    this.searchPanel = searchPanel;
    this.searchResult = searchResult;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root itself, so bind sees the CoordinatorLayout
    // rather than parent; the attach happens just below.
    View root = inflater.inflate(R.layout.activity_friends, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFriendsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup reassigns id before searching, so at any break id names the view that was not
    // found.
    missingId: {
      id = R.id.act_search_cancel;
      // A view with this ID but a different class throws ClassCastException on this assignment,
      // before the null check.
      FixedImageView actSearchCancel = rootView.findViewById(id);
      if (actSearchCancel == null) {
        break missingId;
      }

      id = R.id.act_search_input;
      EditText actSearchInput = rootView.findViewById(id);
      if (actSearchInput == null) {
        break missingId;
      }

      id = R.id.friends_listview;
      EasyRecyclerView friendsListview = rootView.findViewById(id);
      if (friendsListview == null) {
        break missingId;
      }

      id = R.id.group_arrow;
      FixedImageView groupArrow = rootView.findViewById(id);
      if (groupArrow == null) {
        break missingId;
      }

      id = R.id.group_parent;
      RelativeLayout groupParent = rootView.findViewById(id);
      if (groupParent == null) {
        break missingId;
      }

      id = R.id.group_title;
      SizedTextView groupTitle = rootView.findViewById(id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.incommon_change;
      FixedImageView incommonChange = rootView.findViewById(id);
      if (incommonChange == null) {
        break missingId;
      }

      id = R.id.incommon_layout;
      RelativeLayout incommonLayout = rootView.findViewById(id);
      if (incommonLayout == null) {
        break missingId;
      }

      id = R.id.incommon_layout_title;
      SizedTextView incommonLayoutTitle = rootView.findViewById(id);
      if (incommonLayoutTitle == null) {
        break missingId;
      }

      id = R.id.line;
      // Any View class passes here, so only the absence of the line ID can fail this step.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.search_edit_parent;
      LinearLayout searchEditParent = rootView.findViewById(id);
      if (searchEditParent == null) {
        break missingId;
      }

      id = R.id.search_panel;
      LinearLayout searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.search_result;
      EasyRecyclerView searchResult = rootView.findViewById(id);
      if (searchResult == null) {
        break missingId;
      }

      // R.id.toolbar is looked up last, so a layout missing both the toolbar and an earlier view
      // reports only the earlier one.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a CoordinatorLayout; it is
      // reached only after all fourteen lookups succeed.
      return new ActivityFriendsBinding((CoordinatorLayout) rootView, actSearchCancel,
          actSearchInput, friendsListview, groupArrow, groupParent, groupTitle, incommonChange,
          incommonLayout, incommonLayoutTitle, line, searchEditParent, searchPanel, searchResult,
          toolbar);
    }
    // Example: a layout lacking search_panel breaks after search_edit_parent succeeded, so
    // search_result and toolbar are never checked and the message names search_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
