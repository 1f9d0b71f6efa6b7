package com.vellefen.international.flux;

import android.view.View;

import com.vellefen.international.customDialog.VellefenPreventEvent;
import com.vellefen.international.utility.AccessibilityHelper;

public abstract class SingleOnClickListener implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // When VellefenPreventEvent reports a suppressed event, neither click nor the TalkBack step
        // runs.
        if (VellefenPreventEvent.isPreventEvent()) return;
        click(v);
        if (AccessibilityHelper.isTalkBackEnable())
            AccessibilityClickHelper.create(v).afterClick();

    }

    protected abstract void click(View v);
}
