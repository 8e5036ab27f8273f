/*
 * Enumerates ad unit styles. Each style carries a width and height plus fixed strings: accepted
 * formats, a filter list literal, a one-letter code, and media and type names.
 */
package com.core.adnsdk;

/** Ad view styles */
enum AdViewStyle {
    /**
     * Each video variant differs from its plain style in the filter literal; CARD_VIDEO is also
     * 300x50 instead of CARD's 300x200.
     */
    DEFAULT(0, 0, "video,playable", "[]", "n", "video", "native"),
    BANNER(300, 50, "video,playable", "[]", "b", "video", "banner"),
    BANNER_VIDEO(300, 50, "video,playable", "['video']", "b", "video", "banner"),
    CARD(300, 200, "video,playable", "[]", "n", "video", "native"),
    CARD_VIDEO(300, 50, "video,playable", "['video']", "n", "video", "native"),
    INTERSTITIAL(300, 650, "video,playable", "[]", "i", "video", "interstitial"),
    INTERSTITIAL_VIDEO(300, 650, "video,playable", "['video']", "i", "video", "interstitial"),
    /**
     * Reward styles reuse the native code "n", so the code alone doesn't separate them from native
     * styles.
     */
    REWARD(300, 650, "video,playable", "[]", "n", "video", "reward"),
    REWARD_VIDEO(300, 650, "video,playable", "['video']", "n", "video", "reward"),;

    // width
    public final int width;
    // height
    public final int height;
    // "video,playable"
    public final String formats;
    // "[]" or "['video']"
    public final String filters;
    // "b", "i", "n"
    public final String code;
    // "video"
    public final String mediaType;
    // "native", "banner", "interstitial", "reward"
    public final String typeName;

    AdViewStyle(int width, int height, String formats, String filters, String code, String mediaType, String typeName) {
        this.width = width;
        this.height = height;
        this.formats = formats;
        this.filters = filters;
        this.code = code;
        this.mediaType = mediaType;
        this.typeName = typeName;
    }

    /**
     * Maps a code to a name through a fixed switch rather than the constants. Null or an unknown
     * code gives an empty string. REWARD's code "n" therefore yields "native", not its typeName
     * "reward".
     */
    public static String typeNameOf(String code) {
        if (code == null) {
            return "";
        }

        String type = "";
        switch (code) {
            case "n":
                type = "native";
                break;

            case "b":
                type = "banner";
                break;

            case "i":
                type = "interstitial";
                break;
        }
        return type;
    }
}
