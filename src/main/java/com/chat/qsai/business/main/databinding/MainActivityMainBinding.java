/*
 * Binds main_activity_main with hand-written rebinding. The constructor looks up six views by id,
 * and setActivity stores the activity and marks the binding dirty. The rebind pass then runs
 * executeBindings, which gives the three bottom tabs their click listener. Activity is the only
 * variable; no observable fields are watched.
 */
package com.chat.qsai.business.main.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.chat.qsai.BR;
import com.chat.qsai.business.main.R;
import com.chat.qsai.business.main.view.MainActivity;

/**
 * Binding of main_activity_main: the bottom tabs call activity.onViewClick.
 */
public class MainActivityMainBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final View bottomBook;
    public final View bottomHome;
    public final View bottomUser;
    public final TextView bookMessageTv;
    public final TextView homeMessageTv;
    private MainActivity activity;
    /**
     * Set by setActivity and invalidateAll, cleared at the start of executeBindings;
     * hasPendingBindings reports it.
     */
    private boolean dirty;

    public MainActivityMainBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        setRootTag(root);
        // findViewById gives null for an id the layout lacks, and executeBindings dereferences the
        // three bottom views, so those ids must exist in the layout.
        container = root.findViewById(R.id.container);
        bottomBook = root.findViewById(R.id.bottomBook);
        bottomHome = root.findViewById(R.id.bottomHome);
        bottomUser = root.findViewById(R.id.bottomUser);
        bookMessageTv = root.findViewById(R.id.book_message_tv);
        homeMessageTv = root.findViewById(R.id.home_message_tv);
    }

    public MainActivity getActivity() {
        return activity;
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
        dirty = true;
        notifyPropertyChanged(BR.activity);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false, as the data-binding contract expects for
        // variables a layout does not declare.
        if (variableId != BR.activity) return false;
        setActivity((MainActivity) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        final MainActivity activity = this.activity;
        // With no activity, the three listeners are cleared to null; otherwise all three tabs
        // share one listener that forwards to activity.onViewClick.
        View.OnClickListener click = activity == null ? null : activity::onViewClick;
        bottomBook.setOnClickListener(click);
        bottomHome.setOnClickListener(click);
        bottomUser.setOnClickListener(click);
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }
}
