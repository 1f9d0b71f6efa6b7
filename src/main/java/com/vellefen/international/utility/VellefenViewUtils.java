package com.vellefen.international.utility;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/** View helpers of the app's own screens. */
public class VellefenViewUtils {
    /** The view type of the separator rows in NavigationView's menu list. */
    private static final int NAVIGATION_SEPARATOR = 2;

    /**
     * Draws the lines between the drawer menu's groups in the given colour and height (px): each
     * separator row gets them as it is attached.
     */
    public static void setNavigationMenuLineStyle(NavigationView navigationView, int color, int height) {
        View menu = navigationView.getChildAt(0);
        if (!(menu instanceof RecyclerView)) return;
        final RecyclerView list = (RecyclerView) menu;
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (list.getChildViewHolder(view).getItemViewType() != NAVIGATION_SEPARATOR) return;
                View line = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                        ? ((ViewGroup) view).getChildAt(0) : view;
                line.setBackgroundColor(color);
                ViewGroup.LayoutParams params = line.getLayoutParams();
                params.height = height;
                line.setLayoutParams(params);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
