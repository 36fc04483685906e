/*
 * Holds one PageState value for data-binding layouts and calls notifyChange() when that value
 * changes or when any Observable passed to the constructor reports a property change, so bound
 * views re-read the is*State() checks.
 */
package com.yy.android.lib.context.view.state;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

/**
 * 页面状态，构造时传入的依赖trigger发生变化时，会调用notifyChange()通知ui刷新
 */
public class ObservablePageState extends BaseObservable {

    /**
     * Starts as Loading until a changeTo*() call.
     */
    private int mValue = PageState.Loading;


    public ObservablePageState() {
    }


    public ObservablePageState(Observable... trigger) {
        if (trigger == null || trigger.length == 0) {
            return;
        }
        // One callback is shared by every trigger, and each trigger keeps this state reachable
        // through it.
        DependencyCallback callback = new DependencyCallback();
        for (Observable observable : trigger) {
            observable.addOnPropertyChangedCallback(callback);
        }
    }


    private void set(int m) {
        // Repeating the current value, such as calling changeToSuccess() twice, notifies only
        // once.
        if (m != mValue) {
            mValue = m;
            notifyChange();
        }
    }

    private int get() {return mValue;}

    public void changeToLoading() { set(PageState.Loading); }
    public void changeToSuccess() { set(PageState.Success); }
    public void changeToEmpty() { set(PageState.Empty); }
    public void changeToError() { set(PageState.Error); }

    public boolean isLoadingState() { return get() == PageState.Loading; }
    public boolean isSuccessState() { return get() == PageState.Success; }
    public boolean isEmptyState() { return get() == PageState.Empty; }
    public boolean isErrorState() { return get() == PageState.Error; }


    class DependencyCallback extends Observable.OnPropertyChangedCallback {

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            notifyChange();
        }
    }

}
