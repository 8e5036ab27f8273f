package com.core.adnsdk;

/** Kinds of card placement. */
public enum AdCardType {
    CARD,
    CARD_VIDEO
}
