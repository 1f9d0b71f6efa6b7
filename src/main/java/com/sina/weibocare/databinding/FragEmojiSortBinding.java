/*
 * Exposes the frag_emoji_sort layout's ConstraintLayout root, its RecyclerView and its Button as
 * final fields. Both inflate overloads funnel into bind, which looks up the grid and then the
 * button. bind then either builds the binding or throws a NullPointerException naming the ID that
 * was absent.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sina.weibocare.R;

public final class FragEmojiSortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fragEmojiGrid;

  @NonNull
  public final Button fragEmojiOk;

  private FragEmojiSortBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fragEmojiGrid, @NonNull Button fragEmojiOk) {
    this.rootView = rootView;
    this.fragEmojiGrid = fragEmojiGrid;
    this.fragEmojiOk = fragEmojiOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragEmojiSortBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root comes back detached and without parent-derived layout
    // params; the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragEmojiSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frag_emoji_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragEmojiSortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides the error message: if both views are absent, only frag_emoji_grid is
      // reported.
      id = R.id.frag_emoji_grid;
      RecyclerView fragEmojiGrid = (RecyclerView) rootView.findViewById(id);
      if (fragEmojiGrid == null) {
        break missingId;
      }

      id = R.id.frag_emoji_ok;
      Button fragEmojiOk = (Button) rootView.findViewById(id);
      if (fragEmojiOk == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException if the bound view is not a ConstraintLayout.
      return new FragEmojiSortBinding((ConstraintLayout) rootView, fragEmojiGrid, fragEmojiOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
