/*
 * Limits text input by display width instead of by char count. Characters in CJK, general
 * punctuation and halfwidth/fullwidth form blocks count as 2, and all others count as 1. filter()
 * measures the text that stays and the incoming text with measureLength. It then accepts the
 * input, rejects it, or trims it with truncate(), optionally adding "...". Both measuring helpers
 * get each char's width from isWideChar.
 */
package com.core.adnsdk;

import android.text.InputFilter;
import android.text.Spanned;

public class CharacterInputFilter extends InputFilter.LengthFilter {
    /**
     * The width budget. filter() is overridden without delegating, so the parent's plain length
     * check is not applied.
     */
    int maxLength = 0;
    boolean ellipsize;

    public CharacterInputFilter(int max) {
        this(max, false);
    }

    public CharacterInputFilter(int max, boolean ellipsize) {
        super(max);
        this.maxLength = max;
        this.ellipsize = ellipsize;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Measures dest without the replaced dstart/dend range, and only the start/end range of
        // source. Example: max 5, dest "abc" (3 units), typed "你好" (4 units) gives keep 2, so only
        // "你" is inserted.
        int sourceLength = measureLength(dest) - measureLength(dest.subSequence(dstart, dend));
        int appendLength = measureLength(source.subSequence(start, end));

        int keep = maxLength - (sourceLength);
        // The text that stays already fills or exceeds the budget, so returning an empty string
        // rejects the whole insertion.
        if (keep <= 0) {
            return "";
        } else if (keep >= appendLength) {
            // By the InputFilter contract, null keeps the source unchanged because it fits
            // entirely.
            return null;
        } else {
            // The "..." is added after truncating to keep and is not counted against the budget.
            return truncate(source.subSequence(start, end), keep).toString() + (ellipsize ? "..." : "");
        }
    }

    /**
     * Adds up widths char by char and cuts just before the first char that overflows. Example:
     * newLen 3 and "你好" gives 2, then 4, which is over 3, so the result is "你". If the first char
     * alone overflows, the result is empty.
     */
    private CharSequence truncate(CharSequence charSequence, int newLen) {
        if (charSequence == null || charSequence.length() <= 0) {
            return "";
        }

        int len = charSequence.length();
        int nLetters = 0;

        for (int i = 0; i < len; i++) {
            char c = charSequence.charAt(i);
            if (isWideChar(c)) {
                nLetters += 2;
            } else {
                nLetters++;
            }

            if (nLetters > newLen) {
                if (i == 0) {
                    return "";
                } else {
                    return charSequence.subSequence(0, i);
                }
            }
        }

        // Every char fit within newLen.
        return charSequence;
    }

    /**
     * Sums per-char widths, for example "a你" measures 1 + 2 = 3.
     */
    private int measureLength(CharSequence str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        int strLength = 0;

        //get the length
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isWideChar(c)) {
                strLength += 2;
            } else {
                strLength++;
            }
        }
        return strLength;
    }

    /*
	 * Determine if the specific character is wide character.
	 */
    private boolean isWideChar(char c) {
        // Each char value is classified by its own Unicode block.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) // Attention: some of these characters is half-width in Japanese, but we return full-width in this case
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
            return true;
        } else {
            return false;
        }
    }
}
