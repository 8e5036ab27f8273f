/*
 * A layout view that loads an interstitial ad for a placement and draws it inside itself instead
 * of on a separate screen. The constructor registers the placement and a ViewListener with the
 * shared CentralManager. loadAd requests an ad; onAdReady tells the app's AdListener and then
 * renders the ad into this view through ViewCreator with the current renderer. Swapping the
 * renderer cleans and redraws the current ad. The host forwards onResume and onPause to resume and
 * pause impression tracking, and calls onDestroy to release the ad, renderer and placement.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

public class AdInterstitialView extends RelativeLayout {
    
    private static final String LOG_TAG = "AdInterstitialView";
    
    private static final AdInterstitialType DEFAULT_TYPE = AdInterstitialType.INTERSTITIAL_VIDEO;
    
    private final String placementId;
    private final AdViewStyle adType;
    private AdListener listener = null;
        
    private Context context;
    private AdObject ad = null;
    
    private AdRenderer renderer;
    private CentralManager manager;
    private boolean loadRequested;
        
    private class ViewListener implements CentralManager.CentralManagerListener {

        @Override
        public void onAdReady(AdObject ad) {
            // The app is told first, then the ad is drawn into this view.
            if (AdInterstitialView.this.listener != null) {
            	AdInterstitialView.this.listener.onAdLoaded(ad);
            }
            
            renderAd(ad);
        }

        @Override
        public void onAdClicked(AdObject ad) {
            if (AdInterstitialView.this.listener != null) {
            	AdInterstitialView.this.listener.onAdClicked();
            }
        }

        @Override
        public void onAdImpressed(AdObject ad) {
            if (AdInterstitialView.this.listener != null) {
                AdInterstitialView.this.listener.onAdImpressed();
            }
        }
        
        @Override
        public boolean onAdWatched(AdObject ad) {
            boolean ret = false;
            if (AdInterstitialView.this.listener != null) {
            	ret = AdInterstitialView.this.listener.onAdWatched();
            }
            
            // A true answer loads the next ad and unregisters the current ad's view; the new ad
            // takes its place when onAdReady renders it.
            if (ret) {
                if (AdInterstitialView.this.manager != null) {
                    if (AdInterstitialView.this.manager != null) {
                        AdInterstitialView.this.manager.loadAd(AdInterstitialView.this.placementId);
                        AdInterstitialView.this.manager.unregisterView(AdInterstitialView.this.ad);
                    }
                }
            }
            
            return ret;
        }

        @Override
        public void onAdError(AdObject ad, ErrorMessage err) {
            // NOTREADY keeps loadAd blocked; any other error lets it request again.
            if (err != ErrorMessage.NOTREADY) {
            	AdInterstitialView.this.loadRequested = false;
            }
            if (AdInterstitialView.this.listener != null) {
                AdInterstitialView.this.listener.onError(err);
            }
        }

        @Override
        public void onAdFinished(AdObject ad) {
            if (AdInterstitialView.this.listener != null) {
                AdInterstitialView.this.listener.onAdFinished();
            }
        }

        @Override
        public void onAdReleased(AdObject ad) {
            // Lets loadAd request again.
            AdInterstitialView.this.loadRequested = false;
            AdInterstitialView.this.ad = null;
            
            if (AdInterstitialView.this.listener != null) {
                AdInterstitialView.this.listener.onAdReleased();
            }
        }

        @Override
        public void onAdShown(AdObject ad) {
        }

        @Override
        public void onVideoStarted(AdObject ad) {
        }

        @Override
        public void onVideoPaused(AdObject ad) {
        }

        @Override
        public void onVideoFinished(AdObject ad) {
        }

        @Override
        public void onVideoError(AdObject ad) {
        }
    }
   
    public AdInterstitialView(@NonNull Context context, @NonNull String appId, @NonNull String placement, @NonNull AdInterstitialType type) {
        super(context);
        
        this.context = context;

        manager = CentralManager.getInstance(this.context.getApplicationContext());
        // Maps the public type to a view style; any other type falls back to video.
        switch(type) {
        case INTERSTITIAL:
            this.adType = AdViewStyle.INTERSTITIAL;
            break;
        case INTERSTITIAL_VIDEO:
            this.adType = AdViewStyle.INTERSTITIAL_VIDEO;
            break;
        default: // default with video
            this.adType = AdViewStyle.INTERSTITIAL_VIDEO;
            break;
        }
        // Registers the placement for one ad; the returned id keys all later manager calls.
        placementId = manager.requestAd(this.context, appId,
                placement, this.adType, 1);
        // register listener before load ad
        manager.registerListener(this.placementId, new ViewListener());
        
        // With no previous renderer or ad, this only initialises the new renderer.
        setAdRenderer(createRenderer(this.adType));
        
        // default setup for test mode
        setTestMode(false);
    }
    
    public AdInterstitialView(@NonNull Context context, @NonNull String appId) {
        // Uses a fixed placement name and the default video type.
        this(context, appId, "placement(default InterstitialView)", DEFAULT_TYPE);
    }
    
    AdViewStyle getAdInfoType() {
        return this.adType;
    }
    
    public void setTestMode(boolean enabled) {
        manager.setTestMode(placementId, enabled);
    }
    
	public void setAdListener(@Nullable AdListener listener) {
		this.listener = listener;
	}
	
	private AdRenderer createRenderer(AdViewStyle adType) {
        return new DefaultInterstitialAdRenderer();
    }
	
    /**
     * The old renderer first cleans the ad view at child 0, the children are removed, and then it
     * is released. The new one is initialised with this view's context and redraws the current ad,
     * which does nothing if none is loaded. A null argument is ignored.
     */
    public void setAdRenderer(@NonNull AdRenderer renderer) {
        if (renderer != null) {
        	if (this.renderer != null) {
        	    if (this.renderer != null && this.getChildAt(0) != null) {
        	        this.renderer.cleanAdView(this.getChildAt(0), this.ad);
        	        this.removeAllViews();
        	    }
        		this.renderer.release(); // release old
        	}
        	// reset and re-init
        	this.renderer = renderer;
        	this.renderer.init(this.context);
        	
            // update 
            renderAd(this.ad);
        }
    }
    
    public void setCheckHardwareAccelerated(boolean flag) {
        // Forwards the flag as the placement's enabled state.
        manager.setPlacementEnabled(placementId, flag);
    }
    
    /**
     * Ignored while a request is outstanding; since the ad is cleared, drawing only happens once
     * onAdReady delivers.
     */
    public void loadAd() {
        if (!this.loadRequested) {
            // Load a new ad from the ad server
            this.ad = null; // clear
            this.manager.loadAd(this.placementId);
            this.loadRequested = true;
        }
    }
    
    public void onResume() {
        // Uses the manager singleton directly rather than the field.
        CentralManager.getInstance().resumeImpression(ad);
    }

    public void onPause() {
        CentralManager.getInstance().pauseImpression(ad);
    }
    
    public void onDestroy() {
        // The view is cleaned while the renderer still exists, and the renderer is released before
        // the manager releases the ad and the placement resources.
        if (this.renderer != null && this.getChildAt(0) != null) {
            this.renderer.cleanAdView(this.getChildAt(0), this.ad);
        }
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        
        if (this.manager != null) {
            this.manager.releaseAd(ad);
            this.manager.releaseResources(this.placementId);
            this.manager = null;
        }

        this.ad = null;
        this.listener = null;
        this.context = null;
        
        this.loadRequested = false;
    }
    
    /**
     * Does nothing for a null ad. The request receives both the ad currently shown (this.ad) and
     * the new one, so this.ad is replaced only after showInterstitialAd. Close action, countdown
     * and close listener are left empty, and the ad is sized to the current screen width and
     * height.
     */
    private void renderAd(AdObject ad) {
        if (ad != null) {
            ViewCreator.InterstitialRequest.Builder configBuilder = 
                    new ViewCreator.InterstitialRequest.Builder(this.ad, ad, this.renderer);
            ViewCreator.InterstitialRequest config = configBuilder
                    .setCloseAction(null)
                    .setCountDownFormat(null)
                    .setCountDownMillis(0L)
                    .setCloseListener(null)
                    .build();
            ViewCreator.showInterstitialAd(this.getContext(), 
                    this, 
                    SDKController.requireInstance().getDeviceInfo().getCurrentScreenWidth(),
                    SDKController.requireInstance().getDeviceInfo().getCurrentScreenHeight(), 
                    config);
            
            // set new ad
            this.ad = ad;
        }
    }    
}
