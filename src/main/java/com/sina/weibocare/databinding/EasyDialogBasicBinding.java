/*
 * Wraps the easy_dialog_basic layout: a text view for dialog content inside a scroll view, under
 * an EasyRootLayout root. inflate inflates and optionally attaches the tree, then bind finds both
 * children by id and builds the binding. bind throws with the missing id's name if either child is
 * absent, and casts the root, so the layout's top view must be an EasyRootLayout.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogBasicBinding implements ViewBinding {
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final TextView edContent;

  @NonNull
  public final ScrollView edContentScroll;

  private EasyDialogBasicBinding(@NonNull EasyRootLayout rootView, @NonNull TextView edContent,
      @NonNull ScrollView edContentScroll) {
    this.rootView = rootView;
    this.edContent = edContent;
    this.edContentScroll = edContentScroll;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root stays unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.easy_dialog_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogBasicBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // ed_content is checked before ed_content_scroll; if both are missing, only ed_content is
    // named.
    missingId: {
      id = R.id.ed_content;
      TextView edContent = rootView.findViewById(id);
      if (edContent == null) {
        break missingId;
      }

      id = R.id.ed_content_scroll;
      ScrollView edContentScroll = rootView.findViewById(id);
      if (edContentScroll == null) {
        break missingId;
      }

      // Both children were found; the cast fails with ClassCastException if the root is not an
      // EasyRootLayout.
      return new EasyDialogBasicBinding((EasyRootLayout) rootView, edContent, edContentScroll);
    }
    // id is whichever lookup returned null, turned into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
