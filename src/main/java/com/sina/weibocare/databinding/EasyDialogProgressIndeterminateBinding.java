/*
 * Holds typed references to the views of the easy_dialog_progress_indeterminate layout, so callers
 * can reach the content text, the progress frame and the progress bar without doing their own
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind finds each
 * child by ID in a fixed order and wraps them in one instance whose fields never change. bind can
 * also be called on a view inflated elsewhere, and a missing child stops it with a
 * NullPointerException naming the first ID not found.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogProgressIndeterminateBinding implements ViewBinding {
  /**
   * The root must be an EasyRootLayout, because bind casts the view it is given; any other root
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final TextView edContent;

  @NonNull
  public final LinearLayout edProgressFrame;

  @NonNull
  public final ProgressBar progress;

  private EasyDialogProgressIndeterminateBinding(@NonNull EasyRootLayout rootView,
      @NonNull TextView edContent, @NonNull LinearLayout edProgressFrame,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.edContent = edContent;
    this.edProgressFrame = edProgressFrame;
    this.progress = progress;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogProgressIndeterminateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogProgressIndeterminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params for the root, while false defers
    // attaching so that it happens only below, on request.
    View root = inflater.inflate(R.layout.easy_dialog_progress_indeterminate, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogProgressIndeterminateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ed_content;
      TextView edContent = (TextView) rootView.findViewById(id);
      if (edContent == null) {
        break missingId;
      }

      id = R.id.ed_progress_frame;
      LinearLayout edProgressFrame = (LinearLayout) rootView.findViewById(id);
      if (edProgressFrame == null) {
        break missingId;
      }

      // This child is looked up by the platform ID android.R.id.progress rather than by an app ID.
      id = android.R.id.progress;
      ProgressBar progress = (ProgressBar) rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      return new EasyDialogProgressIndeterminateBinding((EasyRootLayout) rootView, edContent,
          edProgressFrame, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
