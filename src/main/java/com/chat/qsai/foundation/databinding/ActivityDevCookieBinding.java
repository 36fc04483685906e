/*
 * Binds activity_dev_cookie, which has no variables; LayoutBinding tags the root, and foundation's
 * DataBinderMapperImpl creates it through this constructor.
 */
package com.chat.qsai.foundation.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.chat.qsai.LayoutBinding;

/**
 * Binding of activity_dev_cookie.
 */
public class ActivityDevCookieBinding extends LayoutBinding {

    public ActivityDevCookieBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
