/*
 * Wraps the easy_dialog_bottomsheet layout: a LinearLayout sheet holding a ListView, under a
 * CoordinatorLayout root. Both inflate forms end in bind, which looks up the sheet and the list by
 * id and either returns a binding or throws naming the first missing id. The list id ed_list is
 * the same one EasyDialogListBinding looks up; the two bindings differ in their root type and in
 * also requiring ed_bottom_sheet here.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class EasyDialogBottomsheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout edBottomSheet;

  @NonNull
  public final ListView edList;

  private EasyDialogBottomsheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout edBottomSheet, @NonNull ListView edList) {
    this.rootView = rootView;
    this.edBottomSheet = edBottomSheet;
    this.edList = edList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation without a parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; it is added to separately below and must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.easy_dialog_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogBottomsheetBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // ed_bottom_sheet is checked first, so a layout missing both ids reports the sheet, not the
    // list.
    missingId: {
      id = R.id.ed_bottom_sheet;
      LinearLayout edBottomSheet = rootView.findViewById(id);
      if (edBottomSheet == null) {
        break missingId;
      }

      id = R.id.ed_list;
      ListView edList = rootView.findViewById(id);
      if (edList == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws once both children are found.
      return new EasyDialogBottomsheetBinding((CoordinatorLayout) rootView, edBottomSheet, edList);
    }
    // Turns the failing id into its resource name, e.g. a message ending in id/ed_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
