package com.vellefen.international.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;

/**
 * The video square (discovery's "native_video" tab, the "native_video" card list): the video posts
 * of one card list container (the video channel), shown by the card list page as a video collection.
 * The square it stands for stays in its arguments.
 */
public class CardlistFragmentForVideo extends BaseFragment {
    private static final String TAG_LIST = "videoList";

    public static CardlistFragmentForVideo newInstance(DiscoverySquare square, String containerId) {
        CardlistFragmentForVideo fragment = new CardlistFragmentForVideo();
        Bundle args = new Bundle();
        args.putSerializable("discoverySquare", square);
        args.putString("containerId", containerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.fragment_layout);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager brings the list back itself.
        if (getChildFragmentManager().findFragmentByTag(TAG_LIST) != null) return;
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // The list is the container's own, whatever page the square names.
        Fragment list = CardlistFragmentV3Fragment.videoCollectionFragment(args.getString("containerId"), null);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_layout, list, TAG_LIST).commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment list = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_LIST) : null;
        if (list != null) list.onHiddenChanged(hidden);
    }
}
