/*
 * A RecyclerView view holder that keeps its root view and a stored position. The position stays -1
 * until setOriPosition is called.
 */
package com.core.adnsdk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerBaseViewHolder extends RecyclerView.ViewHolder {
    public final View layoutView;

    private int originalPosition;

    public RecyclerBaseViewHolder(View view) {
        super(view);
        originalPosition = -1;
        layoutView = view;
    }

    public void setOriPosition(int position) {
        originalPosition = position;
    }

    public int getOriPosition() {
        return originalPosition;
    }
}
