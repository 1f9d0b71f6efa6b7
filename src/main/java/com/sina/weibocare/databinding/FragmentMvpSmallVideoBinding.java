/*
 * Binds the fragment_mvp_small_video layout: inflate builds the tree and calls bind, which finds a
 * FixedImageView, a TextView and a DragableRecyclerView under the FrameLayout root and stores them
 * in fields. Lookups stop at the first missing view and throw a NullPointerException naming its
 * id, so a returned binding holds all three.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.vellefen.international.view.DragableRecyclerView;
import com.vellefen.international.view.FixedImageView;

public final class FragmentMvpSmallVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FixedImageView actVideoFinger;

  @NonNull
  public final TextView actVideoFingerNext;

  @NonNull
  public final DragableRecyclerView actVideoSmall;

  private FragmentMvpSmallVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FixedImageView actVideoFinger, @NonNull TextView actVideoFingerNext,
      @NonNull DragableRecyclerView actVideoSmall) {
    this.rootView = rootView;
    this.actVideoFinger = actVideoFinger;
    this.actVideoFingerNext = actVideoFingerNext;
    this.actVideoSmall = actVideoSmall;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpSmallVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpSmallVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so parent only supplies layout params. The addView call attaches
    // it when requested and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_mvp_small_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpSmallVideoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Order decides the report: if act_video_finger and act_video_small are both absent, id
      // still holds R.id.act_video_finger when the block is left, so that is the name thrown.
      id = R.id.act_video_finger;
      FixedImageView actVideoFinger = rootView.findViewById(id);
      if (actVideoFinger == null) {
        break missingId;
      }

      id = R.id.act_video_finger_next;
      TextView actVideoFingerNext = rootView.findViewById(id);
      if (actVideoFingerNext == null) {
        break missingId;
      }

      id = R.id.act_video_small;
      // A view found under this id but of another class throws ClassCastException at this
      // assignment instead of the missing-view error.
      DragableRecyclerView actVideoSmall = rootView.findViewById(id);
      if (actVideoSmall == null) {
        break missingId;
      }

      return new FragmentMvpSmallVideoBinding((FrameLayout) rootView, actVideoFinger,
          actVideoFingerNext, actVideoSmall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
