/*
 * Binds the test layout's views to typed fields: a frame, six text buttons, an expandable text
 * view and an included view. inflate creates the layout and forwards its root to bind. bind
 * resolves nine ids in field order. It either returns a binding with every field non-null or
 * throws with the name of the first id it could not find.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.activity.profile.ExpandTextView;
import com.vellefen.international.view.SizedTextView;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout actTest;

  @NonNull
  public final SizedTextView actTestBtn;

  @NonNull
  public final SizedTextView actTestBtn2;

  @NonNull
  public final SizedTextView actTestBtn3;

  @NonNull
  public final SizedTextView actTestBtn4;

  @NonNull
  public final SizedTextView actTestBtn5;

  @NonNull
  public final SizedTextView actTestBtn6;

  @NonNull
  public final ExpandTextView actTestTxt7;

  /**
   * Held as a plain View, so any root type of the included layout is accepted; only the presence
   * of the id is checked.
   */
  @NonNull
  public final View include;

  /**
   * Six SizedTextView parameters in a row mean a reordered call still compiles, so the argument
   * order in bind must match this list.
   */
  private ActivityTestBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout actTest,
      @NonNull SizedTextView actTestBtn, @NonNull SizedTextView actTestBtn2,
      @NonNull SizedTextView actTestBtn3, @NonNull SizedTextView actTestBtn4,
      @NonNull SizedTextView actTestBtn5, @NonNull SizedTextView actTestBtn6,
      @NonNull ExpandTextView actTestTxt7, @NonNull View include) {
    this.rootView = rootView;
    this.actTest = actTest;
    this.actTestBtn = actTestBtn;
    this.actTestBtn2 = actTestBtn2;
    this.actTestBtn3 = actTestBtn3;
    this.actTestBtn4 = actTestBtn4;
    this.actTestBtn5 = actTestBtn5;
    this.actTestBtn6 = actTestBtn6;
    this.actTestTxt7 = actTestTxt7;
    this.include = include;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root; parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup leaves this block with id set to the missing view's id, which the code
    // after the block turns into the error message.
    missingId: {
      id = R.id.act_test;
      FrameLayout actTest = (FrameLayout) rootView.findViewById(id);
      if (actTest == null) {
        break missingId;
      }

      id = R.id.act_test_btn;
      SizedTextView actTestBtn = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn == null) {
        break missingId;
      }

      id = R.id.act_test_btn2;
      SizedTextView actTestBtn2 = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn2 == null) {
        break missingId;
      }

      id = R.id.act_test_btn3;
      SizedTextView actTestBtn3 = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn3 == null) {
        break missingId;
      }

      // The fourth button's field is looked up under act_test_btn_4, so a missing-view error for
      // it reports that name, not one shaped like its neighbours' ids.
      id = R.id.act_test_btn_4;
      SizedTextView actTestBtn4 = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn4 == null) {
        break missingId;
      }

      id = R.id.act_test_btn5;
      SizedTextView actTestBtn5 = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn5 == null) {
        break missingId;
      }

      id = R.id.act_test_btn6;
      SizedTextView actTestBtn6 = (SizedTextView) rootView.findViewById(id);
      if (actTestBtn6 == null) {
        break missingId;
      }

      id = R.id.act_test_txt7;
      ExpandTextView actTestTxt7 = (ExpandTextView) rootView.findViewById(id);
      if (actTestTxt7 == null) {
        break missingId;
      }

      id = R.id.include;
      // No cast: a view of any type with this id satisfies the lookup.
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout. Any other root type throws ClassCastException here,
      // even after every child lookup has succeeded.
      return new ActivityTestBinding((CoordinatorLayout) rootView, actTest, actTestBtn, actTestBtn2,
          actTestBtn3, actTestBtn4, actTestBtn5, actTestBtn6, actTestTxt7, include);
    }
    // Runs only after a break and resolves the failed id to its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
