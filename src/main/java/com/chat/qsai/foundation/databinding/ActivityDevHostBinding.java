/*
 * Binds activity_dev_host, a layout without variables; LayoutBinding tags the root, and
 * foundation's DataBinderMapperImpl builds it here.
 */
package com.chat.qsai.foundation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.chat.qsai.LayoutBinding;

/**
 * Binding of activity_dev_host.
 */
public class ActivityDevHostBinding extends LayoutBinding {

    public ActivityDevHostBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
