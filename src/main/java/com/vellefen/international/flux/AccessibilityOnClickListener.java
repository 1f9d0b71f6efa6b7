/*
 * Click listener base that runs the subclass's onClicked first and then, while TalkBack is on,
 * briefly disables the clicked view through a new AccessibilityClickHelper.
 */
package com.vellefen.international.flux;

import android.view.View;

import com.vellefen.international.utility.AccessibilityHelper;

/**
 * 可访问性点击事件监听器
 */

public abstract class AccessibilityOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClicked(v);
        if (AccessibilityHelper.isTalkBackEnable())
            AccessibilityClickHelper.create(v).afterClick();
    }

    public abstract void onClicked(View v);

}
