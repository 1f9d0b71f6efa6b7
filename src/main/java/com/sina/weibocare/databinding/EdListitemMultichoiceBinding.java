/*
 * Exposes the ed_listitem_multichoice layout's RelativeLayout root, its CheckBox and its TextView
 * as final fields. inflate builds the layout without attaching it, optionally adds it to parent,
 * and passes the root to bind. bind looks up the checkbox first and then the text, so when both
 * are missing the error names the checkbox ID.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class EdListitemMultichoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox edItemCheckbox;

  @NonNull
  public final TextView edItemText;

  private EdListitemMultichoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox edItemCheckbox, @NonNull TextView edItemText) {
    this.rootView = rootView;
    this.edItemCheckbox = edItemCheckbox;
    this.edItemText = edItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdListitemMultichoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdListitemMultichoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater only supplies layout params; attachment is done by hand
    // below, so the inflated root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.ed_listitem_multichoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdListitemMultichoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ed_item_checkbox;
      CheckBox edItemCheckbox = (CheckBox) rootView.findViewById(id);
      if (edItemCheckbox == null) {
        break missingId;
      }

      id = R.id.ed_item_text;
      TextView edItemText = (TextView) rootView.findViewById(id);
      if (edItemText == null) {
        break missingId;
      }

      return new EdListitemMultichoiceBinding((RelativeLayout) rootView, edItemCheckbox,
          edItemText);
    }
    // getResourceName turns the integer ID into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
