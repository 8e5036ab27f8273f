/*
 * Holds the root view of an ad layout and a position that stays -1 until setPosition is called.
 */
package com.core.adnsdk;

import android.view.View;

public class BaseViewHolder {
    public final View layoutView;
    private int position = -1;

    BaseViewHolder(View v) {
        layoutView = v;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public int getPosition() {
        return position;
    }
}
