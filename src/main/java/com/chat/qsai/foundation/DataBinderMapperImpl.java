/*
 * Registers the foundation module's three activity_dev_* layouts with LayoutBinderMapper, pairing
 * each layout name and R.layout id with its binding constructor so that both the tag and the id
 * lead to the matching binding class.
 */
package com.chat.qsai.foundation;

import com.chat.qsai.LayoutBinderMapper;
import com.chat.qsai.foundation.databinding.ActivityDevCookieBinding;
import com.chat.qsai.foundation.databinding.ActivityDevHostBinding;
import com.chat.qsai.foundation.databinding.ActivityDevOtherSettingsBinding;

public class DataBinderMapperImpl extends LayoutBinderMapper {

    public DataBinderMapperImpl() {
        add("activity_dev_cookie", R.layout.activity_dev_cookie, ActivityDevCookieBinding::new);
        add("activity_dev_host", R.layout.activity_dev_host, ActivityDevHostBinding::new);
        add("activity_dev_other_settings", R.layout.activity_dev_other_settings, ActivityDevOtherSettingsBinding::new);
    }
}
