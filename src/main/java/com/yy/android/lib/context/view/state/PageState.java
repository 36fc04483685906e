/*
 * Int page state codes, kept as fields of a source-only annotation; Error is -1.
 */
package com.yy.android.lib.context.view.state;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageState {
    int Loading = 0;
    int Success = 1;
    int Empty = 2;
    int Error = -1;
}
