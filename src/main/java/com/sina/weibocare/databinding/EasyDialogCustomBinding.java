/*
 * Wraps the easy_dialog_custom layout, whose one required child is a FrameLayout under an
 * EasyRootLayout root. inflate creates and optionally attaches the tree, then bind checks for that
 * frame and builds the binding or throws naming its id.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogCustomBinding implements ViewBinding {
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final FrameLayout edCustomFrame;

  private EasyDialogCustomBinding(@NonNull EasyRootLayout rootView,
      @NonNull FrameLayout edCustomFrame) {
    this.rootView = rootView;
    this.edCustomFrame = edCustomFrame;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation; passing attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.easy_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogCustomBinding bind(@NonNull View rootView) {
    // With one lookup there is no labelled block: a missing frame throws right here with the id
    // written out directly.
    FrameLayout edCustomFrame = rootView.findViewById(R.id.ed_custom_frame);
    if (edCustomFrame == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ed_custom_frame);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root given to bind to be an EasyRootLayout, else ClassCastException.
    return new EasyDialogCustomBinding((EasyRootLayout) rootView, edCustomFrame);
  }
}
