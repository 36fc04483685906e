// Stand-in for com.github.ihsanbal:LoggingInterceptor (JitPack only, not served here): the levels YYNet uses.
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
