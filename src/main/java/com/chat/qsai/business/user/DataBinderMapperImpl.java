package com.chat.qsai.business.user;

import androidx.databinding.MergedDataBinderMapper;

/**
 * The data-binding mapper of the user module: it has no binding layouts here.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
