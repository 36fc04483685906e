package com.yy.android.lib.context;

import androidx.databinding.MergedDataBinderMapper;

/**
 * The data-binding mapper of this module: it has no binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
