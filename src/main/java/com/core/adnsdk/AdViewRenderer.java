/*
 * Ties one ad object to an on-screen view. A pluggable AdRenderer builds the ad view, and the
 * AdObject loads its images in the background. When loading finishes, the inner listener attaches
 * the renderer, releases the previously shown ad through CentralManager and renders the new ad
 * into the container. The renderer, container and current ad are shared fields, so swapping the
 * renderer rebuilds the view and reloads the current ad. With autoRender on, the view is created
 * up front and shows a loading state while resources load.
 */
package com.core.adnsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: AdViewRenderer class <br/>
 */
class AdViewRenderer {
    private static final String TAG = "AdViewRenderer";

    /**
     * Lets the caller learn when an ad has been rendered; it is invoked from onFinished after
     * renderAd.
     */
    interface LoadCallback {
        void onLoaded(AdObject adInfoObject);
    }

    private Context context;
    private AdRenderer renderer;
    private AdBaseSpec adSpec;
    private ViewGroup container;
    /**
     * Created lazily by attachRenderer and reused across loads; it is set to null only when the
     * renderer is replaced, so the next attach builds it with the new renderer.
     */
    private ViewGroup adView;
    private boolean autoRender;

    /**
     * The ad currently shown; it is replaced only at the end of renderAd and is released through
     * CentralManager when a newer load finishes or on release.
     */
    private AdObject adObject;

    private LoadCallback listener;
    /**
     * One listener is shared by every loadResources call; release cancels it and clears it.
     */
    private LoadListener loadListener;

    /**
     * Receives the loaded images for an ad; cleanUp releases an ad whose load was cancelled, so
     * that ad never reaches the renderer but is still released.
     */
    private class LoadListener extends AdObject.CancellableLoadListener {
        @Override
        public void onFinished(AdObject adObject, HashMap<String, Bitmap> imageMap) {
            // Re-attaching first cleans the view of the previous ad with the current renderer, and
            // creates the view if none exists yet.
            attachRenderer(renderer, container);

            // Release Ad Object in renderer
            CentralManager.getInstance().releaseAd(AdViewRenderer.this.adObject);
            // Runs after the release above because renderAd overwrites the adObject field;
            // reversing the order would release the ad just rendered.
            renderAd(adObject, imageMap);
            if (listener != null) {
                listener.onLoaded(adObject);
            }
        }

        @Override
        public void cleanUp(AdObject adObject) {
            // Release new Ad Object when it is canceled
            CentralManager.getInstance().releaseAd(adObject);
        }
    }

    /**
     * setRenderer runs while autoRender is still false and adObject is null, so it only
     * initialises the renderer; the attach below creates the view once autoRender is known.
     */
    AdViewRenderer(Context context, AdBaseSpec adSpec, AdRenderer renderer, ViewGroup container, boolean autoRender) {
        this.context = context;
        this.adSpec = adSpec;
        setRenderer(renderer);
        setContainer(container);

        this.autoRender = autoRender;
        loadListener = new LoadListener();

        if (this.autoRender) {
            attachRenderer(renderer, container);
        }
    }

    /** attachRenderer
     *
     * @param renderer AdRender
     * @param container Android ViewGroup
     */
    void attachRenderer(AdRenderer renderer, ViewGroup container) {
        // Cleaning uses the old renderer and old ad before these fields are overwritten.
        cleanView(this.renderer, adView, adObject);

        this.renderer = renderer;
        this.container = container;
        // An existing view is kept even if a different renderer is passed in; setRenderer nulls
        // adView when the view must be rebuilt.
        if (this.adView == null) {
            adView = (ViewGroup) this.renderer.createAdView(context, this.container, adSpec);

            if (adView.getId() == View.NO_ID) {
                adView.setId(CommonUtils.generateViewId());
            }
        }
    }

    /**
     * loadResources
     * @param adInfoObject
     */
    void loadResources(AdObject adInfoObject) {
        if (adInfoObject != null) {
            // Cancels any load still pending for this ad before starting a new one with the shared
            // listener.
            adInfoObject.cancelLoadResources(context);
            if (!adInfoObject.loadResources(context, loadListener)) {
                // When the load call returns false, an auto-rendering view shows the renderer's
                // loading state in the meantime.
                if (autoRender) {
                    renderer.loadingAdView(adView, adInfoObject);
                }
            }
        }
    }

    /**
     * render Ad
     * @param adInfoObject
     * @param resources
     */
    void renderAd(AdObject adInfoObject, HashMap<String, Bitmap> resources) {
        ArrayList<View> list = new ArrayList<>();
        // The renderer fills list with views, which are registered with CentralManager along with
        // the layout view of the holder stored as the adView tag.
        renderer.renderAdView(adView, adInfoObject, list, resources);
        // Register the template layout view
        BaseViewHolder viewHolder = (BaseViewHolder) adView.getTag();
        // Without a holder tag no views are registered, but the ad is still added and reported as
        // shown.
        if (viewHolder != null) {
            CentralManager.getInstance().registerView(adInfoObject, (ViewGroup)viewHolder.layoutView, list);
        }

        addViewIfNeeded(container, adView);

        // Stored only after rendering, so LoadListener can release the previous ad first.
        this.adObject = adInfoObject;

        CentralManager.getInstance().notifyAdShown(adInfoObject);
    }

    /** release */
    void release() {
        if (loadListener != null) {
            loadListener.cancel();
            loadListener = null;
        }
        // The renderer cleans the view before it is itself released, and the held ad is released
        // last.
        if (renderer != null) {
            if (adView != null) {
                renderer.cleanAdView(adView, adObject);
            }
            renderer.release();
            renderer = null;
        }
        if (container != null) {
            container.removeView(adView);
            container = null;
        }

        // Release Ad Object in renderer
        CentralManager.getInstance().releaseAd(adObject);
    }

    /** set Renderer
     *
     * @param renderer AdRender
     */
    void setRenderer(AdRenderer renderer) {
        // Replacing a renderer detaches and drops the old view, so attachRenderer creates a fresh
        // one from the new renderer.
        if (this.renderer != null) {
            if (adView != null) {
                this.renderer.cleanAdView(adView, adObject);
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView = null;
            }

            this.renderer.release();
        }

        this.renderer = renderer;
        this.renderer.init(context);

        if (autoRender) {
            attachRenderer(this.renderer, container);
        }
        // Reloads the current ad so it renders through the new renderer; this does nothing when no
        // ad is held.
        loadResources(adObject);
    }

    /**
     * set Container
     * @param container
     */
    void setContainer(ViewGroup container) {
        // Moves an existing view into the new container; if the view doesn't exist yet, renderAd
        // adds it later.
        this.container = container;
        addViewIfNeeded(this.container, adView);
    }

    /** set Listener
     *
     * @param listener Load Callback
     */
    void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /* report for ad events */
    void reportImpression() {
        CentralManager.getInstance().resumeImpression(adObject);
    }

    /* report for ad events */
    void reportClick() {
        CentralManager.getInstance().pauseImpression(adObject);
    }

    /**
     * Reports viewability by unregistering the current ad's views from CentralManager.
     */
    void reportViewable() {
        CentralManager.getInstance().unregisterView(adObject);
    }

    private void cleanView(AdRenderer adRenderer, View adView, AdObject adObject) {
        if (adRenderer != null && adView != null) {
            adRenderer.cleanAdView(adView, adObject);
        }
    }

    private void addViewIfNeeded(ViewGroup container, View v) {
        if (container != null && v != null) {
            // Passes only when the view isn't already in this container; a view with another
            // parent is detached first, since Android allows a view only one parent.
            if (v.getParent() == null || v.getParent() != container) {
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                container.addView(v);
            }
        }
    }
}
