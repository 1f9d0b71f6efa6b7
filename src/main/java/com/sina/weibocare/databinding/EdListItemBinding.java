/*
 * Wraps the ed_list_item layout, whose root is a LinearLayout holding a single TextView, in a
 * binding that exposes both. The inflate overloads build the layout and delegate to bind, which
 * checks for the one required child and throws a NullPointerException naming its ID when it is
 * absent.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class EdListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView edItemText;

  private EdListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView edItemText) {
    this.rootView = rootView;
    this.edItemText = edItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ed_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdListItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path while id still
    // holds the ID that was not found.
    missingId: {
      id = R.id.ed_item_text;
      TextView edItemText = (TextView) rootView.findViewById(id);
      if (edItemText == null) {
        break missingId;
      }

      return new EdListItemBinding((LinearLayout) rootView, edItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
