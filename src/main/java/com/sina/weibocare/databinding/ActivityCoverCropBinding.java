/*
 * Wraps the view tree of the activity_cover_crop layout in one object whose final fields hold the
 * root CoordinatorLayout, three SizedTextViews and a UCropView. Both inflate overloads build the
 * tree from the layout and pass its root to bind. bind finds each child by ID and either returns a
 * filled binding or throws, naming the first ID it could not find. The root itself serves as
 * actCoordinator, so that field and getRoot return the same object.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.SizedTextView;
import com.yalantis.ucrop.view.UCropView;

public final class ActivityCoverCropBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout actCoordinator;

  @NonNull
  public final SizedTextView cropCancel;

  @NonNull
  public final SizedTextView cropSure;

  @NonNull
  public final SizedTextView ucropBox;

  @NonNull
  public final UCropView ucropView;

  private ActivityCoverCropBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout actCoordinator, @NonNull SizedTextView cropCancel,
      @NonNull SizedTextView cropSure, @NonNull SizedTextView ucropBox,
      @NonNull UCropView ucropView) {
    this.rootView = rootView;
    this.actCoordinator = actCoordinator;
    this.cropCancel = cropCancel;
    this.cropSure = cropSure;
    this.ucropBox = ucropBox;
    this.ucropView = ucropView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoverCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoverCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root receive layout params suited to parent, while
    // inflate still returns the new root instead of parent; the attach is then done by hand below.
    View root = inflater.inflate(R.layout.activity_cover_crop, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCoverCropBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    CoordinatorLayout actCoordinator = (CoordinatorLayout) rootView;
    // A break out of the block leaves id holding the ID last tried, which is the first one in this
    // order that was not found.
    int id;
    missingId: {
      id = R.id.crop_cancel;
      SizedTextView cropCancel = rootView.findViewById(id);
      if (cropCancel == null) {
        break missingId;
      }

      id = R.id.crop_sure;
      SizedTextView cropSure = rootView.findViewById(id);
      if (cropSure == null) {
        break missingId;
      }

      id = R.id.ucrop_box;
      SizedTextView ucropBox = rootView.findViewById(id);
      if (ucropBox == null) {
        break missingId;
      }

      id = R.id.ucropView;
      UCropView ucropView = rootView.findViewById(id);
      if (ucropView == null) {
        break missingId;
      }

      return new ActivityCoverCropBinding((CoordinatorLayout) rootView, actCoordinator, cropCancel,
          cropSure, ucropBox, ucropView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
