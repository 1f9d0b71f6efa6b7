/*
 * Wraps the activity_verify_json layout with typed references to a button, a RecyclerView and a
 * tip text view. inflate builds the view tree, optionally adds it to a parent, then hands it to
 * bind. bind finds the three views by id beneath the root and returns a binding only if all three
 * exist, otherwise it throws naming the missing id. The root is cast to RelativeLayout, so the
 * layout's top view must be one.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;

public final class ActivityVerifyJsonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actVerifyBtn;

  @NonNull
  public final RecyclerView actVerifyRecycle;

  @NonNull
  public final SizedTextView actVerifyTip;

  private ActivityVerifyJsonBinding(@NonNull RelativeLayout rootView,
      @NonNull Button actVerifyBtn, @NonNull RecyclerView actVerifyRecycle,
      @NonNull SizedTextView actVerifyTip) {
    this.rootView = rootView;
    this.actVerifyBtn = actVerifyBtn;
    this.actVerifyRecycle = actVerifyRecycle;
    this.actVerifyTip = actVerifyTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyJsonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyJsonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added by hand afterwards, which
    // means a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_verify_json, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyJsonBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // Order matters for the message: act_verify_btn is checked first, then act_verify_recycle,
    // then act_verify_tip, and the first null one ends the search.
    missingId: {
      id = R.id.act_verify_btn;
      Button actVerifyBtn = rootView.findViewById(id);
      if (actVerifyBtn == null) {
        break missingId;
      }

      id = R.id.act_verify_recycle;
      RecyclerView actVerifyRecycle = rootView.findViewById(id);
      if (actVerifyRecycle == null) {
        break missingId;
      }

      id = R.id.act_verify_tip;
      SizedTextView actVerifyTip = rootView.findViewById(id);
      if (actVerifyTip == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; the root itself must be a RelativeLayout
      // for the cast to pass.
      return new ActivityVerifyJsonBinding((RelativeLayout) rootView, actVerifyBtn,
          actVerifyRecycle, actVerifyTip);
    }
    // id still holds the failed lookup, e.g. act_verify_tip when only the tip is absent, and its
    // resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
