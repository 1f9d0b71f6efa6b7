/*
 * Wraps the bottom_tab_item_view layout, one item of a bottom tab bar, and exposes its icon,
 * title, notice badge layout, notice count text and a reference view. inflate produces the view
 * tree and optionally attaches it, then bind checks that all six child ids exist under the root.
 * On success a binding is built around the root cast to FrameLayout; on the first missing id a
 * NullPointerException carries that id's resource name. Each binding keeps fixed references to one
 * inflated tree, so each tab item needs its own inflate or bind call.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.FixedImageView;
import com.vellefen.international.view.SizedTextView;

public final class BottomTabItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FixedImageView ivTabItemIcon;

  @NonNull
  public final RelativeLayout rlTabItemNoticeLayout;

  @NonNull
  public final LinearLayout tabIconsHomeLayout;

  @NonNull
  public final SizedTextView tvTabItemNoticeNumView;

  @NonNull
  public final SizedTextView tvTabItemTitle;

  @NonNull
  public final View vTabItemViewNoticeRefer;

  private BottomTabItemViewBinding(@NonNull FrameLayout rootView,
      @NonNull FixedImageView ivTabItemIcon, @NonNull RelativeLayout rlTabItemNoticeLayout,
      @NonNull LinearLayout tabIconsHomeLayout, @NonNull SizedTextView tvTabItemNoticeNumView,
      @NonNull SizedTextView tvTabItemTitle, @NonNull View vTabItemViewNoticeRefer) {
    this.rootView = rootView;
    this.ivTabItemIcon = ivTabItemIcon;
    this.rlTabItemNoticeLayout = rlTabItemNoticeLayout;
    this.tabIconsHomeLayout = tabIconsHomeLayout;
    this.tvTabItemNoticeNumView = tvTabItemNoticeNumView;
    this.tvTabItemTitle = tvTabItemTitle;
    this.vTabItemViewNoticeRefer = vTabItemViewNoticeRefer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomTabItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not taken from any container and the view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomTabItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout params here; adding to parent happens below, and only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.bottom_tab_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomTabItemViewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // Six lookups run in field order; the first that returns null breaks out, so later ids are
    // never checked and id names the earliest missing one.
    missingId: {
      id = R.id.iv_tab_item_icon;
      // findViewById casts to the declared type, so a view with this id of an unrelated type
      // throws ClassCastException instead of reaching the null check.
      FixedImageView ivTabItemIcon = rootView.findViewById(id);
      if (ivTabItemIcon == null) {
        break missingId;
      }

      id = R.id.rl_tab_item_notice_layout;
      RelativeLayout rlTabItemNoticeLayout = rootView.findViewById(id);
      if (rlTabItemNoticeLayout == null) {
        break missingId;
      }

      id = R.id.tab_icons_home_layout;
      LinearLayout tabIconsHomeLayout = rootView.findViewById(id);
      if (tabIconsHomeLayout == null) {
        break missingId;
      }

      id = R.id.tv_tab_item_notice_num_view;
      SizedTextView tvTabItemNoticeNumView = rootView.findViewById(id);
      if (tvTabItemNoticeNumView == null) {
        break missingId;
      }

      id = R.id.tv_tab_item_title;
      SizedTextView tvTabItemTitle = rootView.findViewById(id);
      if (tvTabItemTitle == null) {
        break missingId;
      }

      id = R.id.v_tab_item_view_notice_refer;
      // Typed as plain View, so any kind of view with this id satisfies the lookup.
      View vTabItemViewNoticeRefer = rootView.findViewById(id);
      if (vTabItemViewNoticeRefer == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws after all six views were found.
      return new BottomTabItemViewBinding((FrameLayout) rootView, ivTabItemIcon, rlTabItemNoticeLayout, tabIconsHomeLayout, tvTabItemNoticeNumView, tvTabItemTitle, vTabItemViewNoticeRefer);
    }
    // For example, if the notice count view is absent, id holds tv_tab_item_notice_num_view and
    // the message ends in id/tv_tab_item_notice_num_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
