package com.yy.android.webapp.exp.jsapi;

import androidx.databinding.MergedDataBinderMapper;

/**
 * The data-binding mapper of this module: it has no binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
