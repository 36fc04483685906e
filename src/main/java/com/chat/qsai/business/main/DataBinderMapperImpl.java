/*
 * Registers the main module's two binding layouts with LayoutBinderMapper, pairing each layout
 * name and R.layout id with its binding constructor as the Factory.
 */
package com.chat.qsai.business.main;

import com.chat.qsai.LayoutBinderMapper;
import com.chat.qsai.business.main.databinding.MainActivityMainBinding;
import com.chat.qsai.business.main.databinding.MainActivityNewGuideBinding;

public class DataBinderMapperImpl extends LayoutBinderMapper {

    public DataBinderMapperImpl() {
        add("main_activity_main", R.layout.main_activity_main, MainActivityMainBinding::new);
        add("main_activity_new_guide", R.layout.main_activity_new_guide, MainActivityNewGuideBinding::new);
    }
}
