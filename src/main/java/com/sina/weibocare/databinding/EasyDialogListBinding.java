/*
 * Wraps the easy_dialog_list layout: one ListView under an EasyRootLayout root. inflate inflates
 * and optionally attaches the tree, then bind checks for the list by id and either builds the
 * binding or throws naming ed_list.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogListBinding implements ViewBinding {
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final ListView edList;

  private EasyDialogListBinding(@NonNull EasyRootLayout rootView, @NonNull ListView edList) {
    this.rootView = rootView;
    this.edList = edList;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation only when attachToParent is true, and then parent must
    // not be null.
    View root = inflater.inflate(R.layout.easy_dialog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogListBinding bind(@NonNull View rootView) {
    // A single lookup, so a missing list throws immediately with the id named directly rather than
    // via a break.
    ListView edList = rootView.findViewById(R.id.ed_list);
    if (edList == null) {
      String missingId = rootView.getResources().getResourceName(R.id.ed_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The view passed to bind must be an EasyRootLayout at its root for this cast to succeed.
    return new EasyDialogListBinding((EasyRootLayout) rootView, edList);
  }
}
