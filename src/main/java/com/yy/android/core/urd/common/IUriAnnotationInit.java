package com.yy.android.core.urd.common;

/**
 * Generated route registrations (UriAnnotationInit_*), found through the service loader.
 */
public interface IUriAnnotationInit {

    void init(UriAnnotationHandler handler);
}
