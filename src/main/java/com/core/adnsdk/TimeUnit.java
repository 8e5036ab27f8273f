package com.core.adnsdk;

/** Rotation period of a non-video AdView: NORMAL (as DEFAULT) 60 s, SHORT 30 s, LONG 120 s. */
public enum TimeUnit {
    DEFAULT,
    NORMAL,
    SHORT,
    LONG
}
