package com.zalsabex.listener;

import android.view.View;

import com.zalsabex.entity.DynamicAttr;

import java.util.List;

/** A host that takes views made in code into its skin, with the attributes to re-skin. */
public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
