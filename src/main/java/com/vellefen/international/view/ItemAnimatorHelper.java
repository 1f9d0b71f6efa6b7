package com.vellefen.international.view;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animations for lists: build() gives the default fades, changeAnimStyle(SLIDE) makes rows
 * leave by sliding out to the side (and fading) instead.
 */
public class ItemAnimatorHelper extends DefaultItemAnimator {

    public enum AnimStyle {
        SLIDE
    }

    private AnimStyle style;

    public static ItemAnimatorHelper build() {
        return new ItemAnimatorHelper();
    }

    public ItemAnimatorHelper changeAnimStyle(AnimStyle style) {
        this.style = style;
        return this;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        if (style != AnimStyle.SLIDE) {
            return super.animateRemove(holder);
        }
        boolean pending = super.animateRemove(holder);
        // Slides the row out now; the default fade runs alongside it.
        holder.itemView.animate().translationX(holder.itemView.getWidth()).setDuration(getRemoveDuration())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setTranslationX(0);
                    }
                }).start();
        return pending;
    }
}
