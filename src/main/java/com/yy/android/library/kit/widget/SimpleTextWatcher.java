/*
 * Text watcher with empty defaults for before and on change, leaving only afterTextChanged to
 * implement.
 */
package com.yy.android.library.kit.widget;

import android.text.TextWatcher;

public interface SimpleTextWatcher extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
