/*
 * Names the three deeplink source kinds as string constants; the annotation is retained only in
 * source.
 */
package com.chat.qsai.foundation.urd;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeeplinkType {

    String applink = "applink";
    String link = "link";
    String push = "push";
}
