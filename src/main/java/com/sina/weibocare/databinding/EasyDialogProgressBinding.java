/*
 * Wraps the easy_dialog_progress layout: a RelativeLayout frame holding two labels and a
 * ProgressBar, under an EasyRootLayout root. inflate creates the tree, optionally attaches it,
 * then calls bind, which finds all four views by id and builds the binding or throws naming the
 * first id it could not find. Three ids come from the app's resources, while the progress bar uses
 * the platform id android.R.id.progress.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qihuan.core.EasyRootLayout;
import com.sina.weibocare.R;

public final class EasyDialogProgressBinding implements ViewBinding {
  @NonNull
  private final EasyRootLayout rootView;

  @NonNull
  public final RelativeLayout edProgressFrame;

  @NonNull
  public final TextView edProgressLabel;

  @NonNull
  public final TextView edProgressMinMax;

  @NonNull
  public final ProgressBar progress;

  private EasyDialogProgressBinding(@NonNull EasyRootLayout rootView,
      @NonNull RelativeLayout edProgressFrame, @NonNull TextView edProgressLabel,
      @NonNull TextView edProgressMinMax, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.edProgressFrame = edProgressFrame;
    this.edProgressLabel = edProgressLabel;
    this.edProgressMinMax = edProgressMinMax;
    this.progress = progress;
  }

  @Override
  @NonNull
  public EasyRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EasyDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EasyDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params only; when attachToParent is true, parent is added to and so
    // must be non-null.
    View root = inflater.inflate(R.layout.easy_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EasyDialogProgressBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run frame, label, min-max text, then progress bar; the first that returns null ends
    // the search and leaves its id in id.
    missingId: {
      id = R.id.ed_progress_frame;
      RelativeLayout edProgressFrame = rootView.findViewById(id);
      if (edProgressFrame == null) {
        break missingId;
      }

      id = R.id.ed_progress_label;
      TextView edProgressLabel = rootView.findViewById(id);
      if (edProgressLabel == null) {
        break missingId;
      }

      id = R.id.ed_progress_min_max;
      TextView edProgressMinMax = rootView.findViewById(id);
      if (edProgressMinMax == null) {
        break missingId;
      }

      // A platform id, so if it is missing the reported name reads android:id/progress rather than
      // an app resource name.
      id = android.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // All four views were found; the root must be an EasyRootLayout for this cast to pass.
      return new EasyDialogProgressBinding((EasyRootLayout) rootView, edProgressFrame,
          edProgressLabel, edProgressMinMax, progress);
    }
    // For example, a missing min-max text leaves id at ed_progress_min_max, and its name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
