/*
 * Binds the ed_listitem_singlechoice layout, a RelativeLayout root with a RadioButton and a
 * TextView, which are reachable through final fields once bind succeeds. The single-argument
 * inflate yields a detached root with no parent layout params, while the three-argument form can
 * add it to a container. bind fails fast with a NullPointerException naming whichever required ID
 * it could not find, checking the radio button before the text.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class EdListitemSinglechoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton edItemRadiobtn;

  @NonNull
  public final TextView edItemText;

  private EdListitemSinglechoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton edItemRadiobtn, @NonNull TextView edItemText) {
    this.rootView = rootView;
    this.edItemRadiobtn = edItemRadiobtn;
    this.edItemText = edItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EdListitemSinglechoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EdListitemSinglechoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ed_listitem_singlechoice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EdListitemSinglechoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casts are checked only at run time: if the view with this ID is not a RadioButton, bind
      // throws a ClassCastException instead of the missing-view error.
      id = R.id.ed_item_radiobtn;
      RadioButton edItemRadiobtn = (RadioButton) rootView.findViewById(id);
      if (edItemRadiobtn == null) {
        break missingId;
      }

      id = R.id.ed_item_text;
      TextView edItemText = (TextView) rootView.findViewById(id);
      if (edItemText == null) {
        break missingId;
      }

      // The root cast requires the view passed to bind to be a RelativeLayout.
      return new EdListitemSinglechoiceBinding((RelativeLayout) rootView, edItemRadiobtn,
          edItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
