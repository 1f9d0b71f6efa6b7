/*
 * Binds the fragment_mvp_follow_topic_v3 layout, whose root is itself an ERecyclerView. bind casts
 * the inflated root once for each field, so getRoot and followIntlRecycler return the same object.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

public final class FragmentMvpFollowTopicV3Binding implements ViewBinding {
  @NonNull
  private final ERecyclerView rootView;

  @NonNull
  public final ERecyclerView followIntlRecycler;

  private FragmentMvpFollowTopicV3Binding(@NonNull ERecyclerView rootView,
      @NonNull ERecyclerView followIntlRecycler) {
    this.rootView = rootView;
    this.followIntlRecycler = followIntlRecycler;
  }

  @Override
  @NonNull
  public ERecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpFollowTopicV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpFollowTopicV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only shapes layout params; a true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_mvp_follow_topic_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpFollowTopicV3Binding bind(@NonNull View rootView) {
    // Since no id lookup happens, this guard is the only failure besides a ClassCastException when
    // the root is not an ERecyclerView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentMvpFollowTopicV3Binding((ERecyclerView) rootView,
        (ERecyclerView) rootView);
  }
}
