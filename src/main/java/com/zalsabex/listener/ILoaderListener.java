package com.zalsabex.listener;

/** Progress of loading a skin package (SkinManager.load). Called on the main thread. */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
