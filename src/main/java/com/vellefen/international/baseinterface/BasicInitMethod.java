package com.vellefen.international.baseinterface;

/**
 * The steps a screen or fragment sets itself up in: find its views, hook up listeners, colour
 * them, load its data. Each screen calls them in its own order.
 */
public interface BasicInitMethod {
    void initView();

    void initListener();

    void initData();

    void initResourceAndColor();
}
