package com.yy.android.library.kit.util.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * Subscribes for the side effects only: values, errors and the end are dropped.
 */
public class VoidObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
