/*
 * Lists four ad layouts; fromOrdinal maps an ordinal back, throwing IllegalArgumentException
 * outside 0 to 3.
 */
package com.core.adnsdk;

public enum AdViewType {
    BANNER,
    BANNER_VIDEO,
    CARD,
    CARD_VIDEO;

    static AdViewType fromOrdinal(int ordinal) {
        for (AdViewType val : AdViewType.values()) {
            if (val.ordinal() == ordinal) {
                return val;
            }
        }
        throw new IllegalArgumentException();
    }
}
