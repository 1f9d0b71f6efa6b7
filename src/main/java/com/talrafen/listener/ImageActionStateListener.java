package com.talrafen.listener;

import android.view.View;

/**
 * What happens to a full-screen image: its opening and closing transitions, a pull down (range 0
 * at rest, growing as the finger drags the image away) that either closes it or springs back, and
 * taps. onClick/onLongClick return whether the tap was used; an unused tap closes the viewer.
 */
public interface ImageActionStateListener {

    void openStart();

    void openEnd();

    void closeStart();

    void closeEnd();

    void pullRange(float range);

    void pullCancel();

    boolean onClick(View v);

    boolean onLongClick(View v);
}
