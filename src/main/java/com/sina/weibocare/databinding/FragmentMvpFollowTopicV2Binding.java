/*
 * Binds the fragment_mvp_follow_topic_v2 layout, whose root is itself an EasyRecyclerView. inflate
 * hands the inflated root to bind, and bind stores that one object twice, as the root returned by
 * getRoot and as followRecycler.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class FragmentMvpFollowTopicV2Binding implements ViewBinding {
  @NonNull
  private final EasyRecyclerView rootView;

  @NonNull
  public final EasyRecyclerView followRecycler;

  private FragmentMvpFollowTopicV2Binding(@NonNull EasyRecyclerView rootView,
      @NonNull EasyRecyclerView followRecycler) {
    this.rootView = rootView;
    this.followRecycler = followRecycler;
  }

  @Override
  @NonNull
  public EasyRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpFollowTopicV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpFollowTopicV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_mvp_follow_topic_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpFollowTopicV2Binding bind(@NonNull View rootView) {
    // No child lookup is needed, so the only check is this null guard. A root of any class other
    // than EasyRecyclerView fails at the casts below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentMvpFollowTopicV2Binding((EasyRecyclerView) rootView,
        (EasyRecyclerView) rootView);
  }
}
