/*
 * Binds main_activity_new_guide, which has no variables; LayoutBinding tags the root, and main's
 * DataBinderMapperImpl creates it through this constructor.
 */
package com.chat.qsai.business.main.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.chat.qsai.LayoutBinding;

/**
 * Binding of main_activity_new_guide.
 */
public class MainActivityNewGuideBinding extends LayoutBinding {

    public MainActivityNewGuideBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
