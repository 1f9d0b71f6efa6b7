package com.lib.weico;

import android.graphics.drawable.Animatable;
import android.widget.ImageView;

/** The GIF player of a post with one picture: a new GIF shown replaces the one before. */
public class GifSinglePlayer extends AbsGifPlayer {

    @Override
    protected void keep(ImageView view, Animatable gif) {
        clearKept();
        super.keep(view, gif);
    }
}
