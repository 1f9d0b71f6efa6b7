/*
 * Hosts one card-list fragment chosen from the launching intent. A DiscoverySquare, a StructsItem,
 * or neither decides which fragment factory runs, with a hot-weibo fragment as the fallback. The
 * toolbar title comes from the "topic_name" extra unless the fallback is taken. The fragment is
 * added under the tag "fragTag" only when the FragmentManager has not already restored one.
 */
package com.vellefen.international.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sina.weibocare.R;
import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.flux.model.StructsItem;
import com.vellefen.international.fragment.BaseFragment;
import com.vellefen.international.fragment.CardlistFragmentForVideo;
import com.vellefen.international.lib.swipeweico.SwipeActivity;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.utility.LogUtil;

public class CardListByTypeActivity extends SwipeActivity {

    public DiscoverySquare currentType;
    public StructsItem structsItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cradlist_bytype_layout);

        // After recreation the FragmentManager restores the fragment under "fragTag". Skipping
        // the transaction below avoids adding a second one on top of it.
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag("fragTag");
        if (existingFragment != null) {
            LogUtil.d("existingFragment " + existingFragment);
        }

        Intent intent = getIntent();
        String title = intent.getStringExtra("topic_name");
        currentType = (DiscoverySquare) intent.getSerializableExtra("DiscoverySquare");
        structsItem = (StructsItem) intent.getSerializableExtra("StructsItem");
        BaseFragment fragment = null;
        // The type check comes first, then the category_url values; any of them on currentType
        // must be non-null, because equals is called on them. For example, a square with
        // category_url "native_tl" gets a HotWeiboFragment.
        if (currentType != null && currentType.getType().equals("CARDLIST_TYPE_VIDEO_COLLECTION")) {
            fragment = CardlistFragmentV3Fragment.videoCollectionFragment(currentType.getCategory_url(), currentType.getUrl());
        } else if (currentType != null && currentType.getCategory_url().equals("native_video")) {
            fragment = CardlistFragmentForVideo.newInstance(currentType, "232673");
        } else if (currentType != null && currentType.getCategory_url().equals("native_tl")) {
            fragment = HotWeiboFragment.newInstance(currentType);
        } else if (currentType != null && currentType.getCategory_url().equals("native_ranking_list")) {
            fragment = CardlistFragmentV3Fragment.newBangDanFragment();
        } else if (structsItem != null) {
            fragment = CardlistFragmentV3Fragment.newQunWeiboFragment(structsItem);
        } else {
            // With no square in the intent, a default one is built. An unmatched square is reused
            // as it stands, and the title is replaced by the trending string.
            if (currentType == null) {
                currentType = new DiscoverySquare("热门", "native_tl", "", "");
            }
            fragment = HotWeiboFragment.newInstance(currentType);
            title = getString(R.string.trending);
        }
        setUpToolbar(title);
        // After recreation the restored fragment stays and the new instance is dropped.
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        if (existingFragment == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment, "fragTag").commitAllowingStateLoss();
        }

    }

}
