/*
 * Binds the views of activity_blacklist by id. The two-argument inflate inflates detached, adds
 * the root to the parent by hand when asked, and passes the root to bind. bind looks up the
 * message text and then the recycler, and fails on the first one it cannot find.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

/**
 * Holds the views of activity_blacklist, rooted at a LinearLayout. Written by hand in the form of the generated bindings.
 */
public final class ActivityBlacklistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actBlacklistMsg;

  @NonNull
  public final RecyclerView actBlacklistRecycler;

  private ActivityBlacklistBinding(@NonNull LinearLayout rootView, @NonNull TextView actBlacklistMsg, @NonNull RecyclerView actBlacklistRecycler) {
    this.rootView = rootView;
    this.actBlacklistMsg = actBlacklistMsg;
    this.actBlacklistRecycler = actBlacklistRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps layout params from the parent without attaching; a null parent with
    // attachToParent true makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_blacklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlacklistBinding bind(@NonNull View rootView) {
    // Lookups run in field order; the first view not found ends the block and is named in the
    // exception.
    int id;
    missingId: {
      id = R.id.act_blacklist_msg;
      TextView actBlacklistMsg = rootView.findViewById(id);
      if (actBlacklistMsg == null) {
        break missingId;
      }

      id = R.id.act_blacklist_recycler;
      RecyclerView actBlacklistRecycler = rootView.findViewById(id);
      if (actBlacklistRecycler == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityBlacklistBinding((LinearLayout) rootView, actBlacklistMsg, actBlacklistRecycler);
    }
    // id is the last one tried, so a missing recycler is reported by its own resource name even
    // though the message view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
