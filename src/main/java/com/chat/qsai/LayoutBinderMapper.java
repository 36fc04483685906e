/*
 * Base for a module's data-binding mapper. A subclass constructor calls add once per layout, which
 * fills two lookup tables that the data-binding runtime then queries. getDataBinder finds the
 * layout's Factory by id and builds the binding on the root view, and getLayoutId maps a layout
 * tag back to its id.
 */
package com.chat.qsai;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

/**
 * What the data-binding compiler generates as a module's mapper: layout id to binding, and the
 * layout tags ("layout/&lt;name&gt;_0") to layout ids.
 */
public abstract class LayoutBinderMapper extends DataBinderMapper {

    protected interface Factory {
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private final SparseArray<Factory> factories = new SparseArray<>();
    private final HashMap<String, Integer> tags = new HashMap<>();

    protected void add(String layoutName, int layoutId, Factory factory) {
        factories.put(layoutId, factory);
        // The key has the form of data binding's layout tags, so layoutName "main_activity_main"
        // gives "layout/main_activity_main_0"; adding the same name or id again overwrites the
        // earlier entry.
        tags.put("layout/" + layoutName + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = factories.get(layoutId);
        return factory == null ? null : factory.create(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only a single root is handled: a null, empty or multi-view array gives null instead of a
        // binding.
        return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id = tag == null ? null : tags.get(tag);
        // 0 stands for no binding layout, both for a null tag and for a tag that was never added.
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only the activity and url BR ids have names; any other id gives null.
        return localId == BR.activity ? "activity" : localId == BR.url ? "url" : null;
    }
}
