/*
 * Hosts one discovery page's list as a child fragment inside a plain full-size frame. newInstance
 * stores the square in the arguments and getSquare reads it back. onViewCreated picks the list
 * from the square's category and adds it under a fixed tag. The tag lets a recreated view find the
 * restored child instead of adding a second one, and lets onHiddenChanged pass hide and show on to
 * it.
 */
package com.vellefen.international.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;

/**
 * One page of the discovery tabs when the squares come without info (DiscoveryFragment's first
 * adapter): the square's list picked by its category – "trends" the trend timeline, "native_video"
 * the video square, anything else the hot timeline.
 */
public class DiscoveryChildFragment extends BaseFragment {
    /**
     * Tag of the single child list; the add in onViewCreated and both lookups find the child by
     * it.
     */
    private static final String TAG_LIST = "squareList";

    public static DiscoveryChildFragment newInstance(DiscoverySquare square) {
        DiscoveryChildFragment fragment = new DiscoveryChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("discoverySquare", square);
        fragment.setArguments(args);
        return fragment;
    }

    public DiscoverySquare getSquare() {
        return getArguments() == null ? null : (DiscoverySquare) getArguments().getSerializable("discoverySquare");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // The child transaction replaces into this id, so the frame needs it before onViewCreated
        // runs.
        layout.setId(R.id.fragment_layout);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager has already restored the list under the tag; adding
        // again would stack a second list on top of it.
        if (getChildFragmentManager().findFragmentByTag(TAG_LIST) != null) return;
        DiscoverySquare square = getSquare();
        // A missing square or a missing category falls through to the last branch, the hot
        // timeline.
        String category = square == null ? null : square.getCategory_url();
        Fragment list;
        if ("trends".equals(category)) {
            list = DiscoveryTrendFragment.newInstance(square);
        } else if ("native_video".equals(category)) {
            list = CardlistFragmentForVideo.newInstance(square, "232673");
        } else {
            list = HotWeiboFragment.newInstance(square);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_layout, list, TAG_LIST).commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding a parent does not call onHiddenChanged on its children, so the call is forwarded
        // by hand; the isAdded check keeps getChildFragmentManager from being called on a detached
        // fragment.
        Fragment list = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_LIST) : null;
        if (list != null) list.onHiddenChanged(hidden);
    }
}
