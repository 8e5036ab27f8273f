/*
 * LinearLayoutManager with nothing added; its single-argument constructor lays items out
 * vertically and not reversed.
 */
package com.jalridex.olislibrary_v3.view.RecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the library's lists.
 */
public class OlisLayoutManager extends LinearLayoutManager {
    public OlisLayoutManager(Context context) {
        super(context);
    }
}
