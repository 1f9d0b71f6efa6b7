/*
 * Binds the fragment_mvp_discovery_trend layout to typed fields: inflate builds the view tree and
 * passes its root to bind, which finds the EasyRecyclerView by id and keeps it alongside the
 * LinearLayout root. Callers either inflate fresh views or call bind on an existing tree. Both
 * paths end in bind, so a binding exists only once every required view was found.
 */
package com.sina.weibocare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.sina.weibocare.R;

public final class FragmentMvpDiscoveryTrendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EasyRecyclerView discoveryTrend;

  private FragmentMvpDiscoveryTrendBinding(@NonNull LinearLayout rootView,
      @NonNull EasyRecyclerView discoveryTrend) {
    this.rootView = rootView;
    this.discoveryTrend = discoveryTrend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvpDiscoveryTrendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMvpDiscoveryTrendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater uses parent only to build layout params,
    // and attachment is done by hand below. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_mvp_discovery_trend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvpDiscoveryTrendBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.discovery_trend;
      EasyRecyclerView discoveryTrend = rootView.findViewById(id);
      if (discoveryTrend == null) {
        break missingId;
      }

      return new FragmentMvpDiscoveryTrendBinding((LinearLayout) rootView, discoveryTrend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
