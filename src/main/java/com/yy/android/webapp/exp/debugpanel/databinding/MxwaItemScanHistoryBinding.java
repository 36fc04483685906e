/*
 * A binding whose root view is itself the TextView. setUrl, or setVariable with the url id, stores
 * the value, marks it dirty and asks for a rebind. executeBindings later copies url into the text
 * and clears the flag, which hasPendingBindings reports.
 */
package com.yy.android.webapp.exp.debugpanel.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yy.android.webapp.exp.debugpanel.BR;

/**
 * Binding of mxwa_item_scan_history: its text view shows the variable url.
 */
public class MxwaItemScanHistoryBinding extends ViewDataBinding {

    public final TextView mxwaItemScanHistory;
    private String url;
    private boolean dirty;

    public MxwaItemScanHistoryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        setRootTag(root);
        // The cast means the layout's root must be a TextView; any other root throws
        // ClassCastException.
        mxwaItemScanHistory = (TextView) root;
        // The constructor marks the binding dirty, so the first rebind runs even if url is never
        // set and shows null text.
        invalidateAll();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        dirty = true;
        notifyPropertyChanged(BR.url);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller this binding has no such variable. A non-String value
        // for url throws ClassCastException.
        if (variableId != BR.url) return false;
        setUrl((String) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        mxwaItemScanHistory.setText(url);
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
