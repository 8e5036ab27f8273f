package com.core.adnsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws ads: createAdView builds the view and keeps its view holder as the view's tag;
 * loadingAdView shows the loading state; renderAdView fills the views from the ad and its decoded
 * images ("main", "icon", "video") and adds the clickable views; cleanAdView empties the view.
 */
public interface RecyclerAdRenderer {
    void init(Context context);

    View createAdView(Context context, ViewGroup parent, AdBaseSpec spec);

    void loadingAdView(View view, AdObject adObject);

    void renderAdView(View view, AdObject adObject, ArrayList<View> clickableViews, HashMap<String, Bitmap> images);

    void cleanAdView(View view, AdObject adObject);

    void release();
}
