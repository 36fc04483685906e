/*
 * Adapts an RxJava DisposableObserver so that subclasses only supply callbacks. Every callback
 * runs inside a try block, and its exceptions are swallowed, and printed when printError is true.
 * The observer disposes itself after a terminal event.
 */
package com.yy.android.library.kit.util.rxjava;

import io.reactivex.observers.DisposableObserver;

/**
 * RxJava观察者<br/>
 * <p>
 * <li>结果通过<em>onResult</em>返回给调用者<br/>
 * <li>发生异常时调用onException，随后以null调用onResult<br/>
 * <li>正常结束时调用onFinish方法<br/>
 * </p>
 */
public abstract class ValueObserver<T> extends DisposableObserver<T> {

    /**
     * When false, neither the stream's error nor exceptions thrown by callbacks are printed; they
     * are still swallowed.
     */
    private boolean printError = true;

    public ValueObserver(){}

    public ValueObserver(boolean printError) {
        this.printError = printError;
    }

    @Override
    public final void onNext(T t) {
        // Events that arrive after dispose() are dropped, so no callback runs once the observer is
        // disposed.
        if(isDisposed()){
            return;
        }
        try {
            onResult(t);
        } catch (Exception e) {
            if (printError) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onResult(T t);

    /**
     * 若后台异步操作中发生异常，执行此方法
     */
    public void onException(Throwable e) throws Exception {
    }


    /**
     * 全部结束后执行此方法
     */
    public void onFinish() throws Exception {
    }

    @Override
    public final void onError(Throwable throwable) {
        if(isDisposed()){
            return;
        }
        if (printError) {
            throwable.printStackTrace();
        }
        try {
            onException(throwable);
        } catch (Exception e) {
            if (printError) {
                e.printStackTrace();
            }
        }
        try {
            // Runs even when onException threw, so onResult implementations must accept null.
            onResult(null);
        } catch (Exception e) {
            if (printError) {
                e.printStackTrace();
            }
        }
        // Disposing after the terminal callbacks means any later call returns at the disposed
        // check.
        dispose();
    }

    @Override
    public final void onComplete() {
        if(isDisposed()){
            return;
        }
        try {
            onFinish();
        } catch (Exception e) {
            if (printError) {
                e.printStackTrace();
            }
        }
        dispose();
    }
}
