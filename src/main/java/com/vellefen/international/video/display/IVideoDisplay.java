package com.vellefen.international.video.display;

import android.os.Bundle;
import android.view.View;

/**
 * One layer drawn over a player: it builds its view once and then follows the player's events
 * (event codes are the negative -99xxx numbers the player and the displays send).
 */
public interface IVideoDisplay {

    View onCreateCoverView();

    View getView();

    void onEvent(int eventCode, Bundle bundle);

    String displayName();
}
