/*
 * Maps the debug panel's layout ids and layout tags to binding classes for the data-binding
 * runtime. Only mxwa_item_scan_history is known. Every other id or tag maps to null or 0.
 */
package com.yy.android.webapp.exp.debugpanel;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yy.android.webapp.exp.debugpanel.databinding.MxwaItemScanHistoryBinding;

/**
 * The data-binding mapper of the debug panel: its one binding layout, mxwa_item_scan_history.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return layoutId == R.layout.mxwa_item_scan_history ? new MxwaItemScanHistoryBinding(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Anything other than exactly one root view yields null. A single view is handled by the
        // single-view overload.
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // The tag is the layout's path with a _0 suffix. Any other tag, null included, gives 0.
        return "layout/mxwa_item_scan_history_0".equals(tag) ? R.layout.mxwa_item_scan_history : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Turns the url variable id back into its name for the runtime. Any other id gives null.
        return localId == BR.url ? "url" : null;
    }
}
