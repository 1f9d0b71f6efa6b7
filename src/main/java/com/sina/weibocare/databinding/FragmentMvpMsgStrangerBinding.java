/*
 * Binds the fragment_mvp_msg_stranger layout: inflate builds it and calls bind, which checks that
 * the FrameLayout root contains an ERecyclerView with id stranger_recycler and stores both. A
 * missing view makes bind throw rather than return a partial binding.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

public final class FragmentMvpMsgStrangerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ERecyclerView strangerRecycler;

  private FragmentMvpMsgStrangerBinding(@NonNull FrameLayout rootView,
      @NonNull ERecyclerView strangerRecycler) {
    this.rootView = rootView;
    this.strangerRecycler = strangerRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpMsgStrangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpMsgStrangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach false so layout params come from it, while attachment stays
    // under the attachToParent flag.
    View root = inflater.inflate(R.layout.fragment_mvp_msg_stranger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpMsgStrangerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.stranger_recycler;
      ERecyclerView strangerRecycler = rootView.findViewById(id);
      if (strangerRecycler == null) {
        break missingId;
      }

      return new FragmentMvpMsgStrangerBinding((FrameLayout) rootView, strangerRecycler);
    }
    // Reached only after a failed lookup. getResourceName converts the numeric id into its
    // package:type/entry name, so the message ends in id/stranger_recycler rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
