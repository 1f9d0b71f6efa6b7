/*
 * Binds the fragment_mvp_search_topic layout: inflate builds it and calls bind, which finds an
 * EditText, a Toolbar and an ERecyclerView inside the FrameLayout root and stores them. If any is
 * absent, bind throws and names the first missing id, so a returned binding always has all three.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView;

public final class FragmentMvpSearchTopicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText searchTopic;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ERecyclerView topicSearchRecycler;

  private FragmentMvpSearchTopicBinding(@NonNull FrameLayout rootView,
      @NonNull EditText searchTopic, @NonNull Toolbar toolbar,
      @NonNull ERecyclerView topicSearchRecycler) {
    this.rootView = rootView;
    this.searchTopic = searchTopic;
    this.toolbar = toolbar;
    this.topicSearchRecycler = topicSearchRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpSearchTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpSearchTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from it. addView
    // below attaches only when attachToParent is true, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_mvp_search_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpSearchTopicBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      // Checked in order search_topic, toolbar, topic_search_recycler; with both the toolbar and
      // the recycler missing, the exception names only toolbar.
      id = R.id.search_topic;
      EditText searchTopic = rootView.findViewById(id);
      if (searchTopic == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topic_search_recycler;
      ERecyclerView topicSearchRecycler = rootView.findViewById(id);
      if (topicSearchRecycler == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentMvpSearchTopicBinding((FrameLayout) rootView, searchTopic, toolbar,
          topicSearchRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
