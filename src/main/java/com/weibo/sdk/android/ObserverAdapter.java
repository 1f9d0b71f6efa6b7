package com.weibo.sdk.android;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Rx observer whose callbacks do nothing unless overridden; a failure nobody handles is logged.
 */
public class ObserverAdapter<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("ObserverAdapter", "unhandled error", e);
    }

    @Override
    public void onComplete() {
    }
}
