/*
 * Wraps the easy_dialog_input layout: one AppCompatEditText under an EasyRootLayout root. inflate
 * builds and optionally attaches the tree and ends in bind, which requires the edit text to exist
 * and otherwise throws naming ed_input.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogInputBinding implements ViewBinding {
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final AppCompatEditText edInput;

  private EasyDialogInputBinding(@NonNull EasyRootLayout rootView,
      @NonNull AppCompatEditText edInput) {
    this.rootView = rootView;
    this.edInput = edInput;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params here and only added to when attachToParent is true, which
    // then needs parent non-null.
    View root = inflater.inflate(R.layout.easy_dialog_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogInputBinding bind(@NonNull View rootView) {
    // The view under ed_input must be an AppCompatEditText or subclass, since the result is cast
    // to that type.
    AppCompatEditText edInput = rootView.findViewById(R.id.ed_input);
    if (edInput == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ed_input);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be an EasyRootLayout, otherwise this cast throws ClassCastException.
    return new EasyDialogInputBinding((EasyRootLayout) rootView, edInput);
  }
}
