/*
 * Binds activity_dev_other_settings, which has no variables; LayoutBinding tags the root, and
 * foundation's DataBinderMapperImpl creates it through this constructor.
 */
package com.chat.qsai.foundation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.chat.qsai.LayoutBinding;

/**
 * Binding of activity_dev_other_settings.
 */
public class ActivityDevOtherSettingsBinding extends LayoutBinding {

    public ActivityDevOtherSettingsBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
