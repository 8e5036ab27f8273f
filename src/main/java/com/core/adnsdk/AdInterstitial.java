/*
 * Manages one full-screen interstitial ad for a placement. The constructor registers the placement
 * and an InterstitialListener with the shared CentralManager. loadAd asks the manager for an ad,
 * and the manager's callbacks update the state flags and forward events to the app's AdListener.
 * showAd opens the loaded ad either in a dialog fragment on the caller's Activity or in
 * InterstitialActivity, passing an InterstitialConfig built from the close delay, close text and
 * back-dismiss setting. A static list lets callers keep several instances and destroy the oldest;
 * a showAd made before loading waits for the ad.
 */
package com.core.adnsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AdInterstitial {
    private static final String LOG_TAG = "AdInterstitial";
    
    private static final String DIALOG_TAG = "interstitial_dialog";
    
    private static final AdInterstitialType DEFAULT_TYPE = AdInterstitialType.INTERSTITIAL_VIDEO;
    
    private final String placementId;
    private final AdViewStyle adType;
    private AdListener listener = null;
        
    /**
     * Process-wide registry kept in insertion order, so index 0 is the oldest;
     * pruneAdInterstitials relies on that order.
     */
    public static List<AdInterstitial> sAdInterstitials = new ArrayList<AdInterstitial>();

    public static void addAdInterstitial(AdInterstitial interstitial) {
        if (interstitial != null) {
            sAdInterstitials.add(interstitial);
        }
    }

    public static void removeAdInterstitial(AdInterstitial interstitial) {
        if (interstitial != null) {
            // indexOf matches by equals, which this class does not override, so only the same
            // instance is found; it is destroyed before it is taken out of the list.
            int i = sAdInterstitials.indexOf(interstitial);
            if (i >= 0) {
                sAdInterstitials.get(i).onDestroy();
                sAdInterstitials.remove(i);
            }
        }
    }

    public static void pruneAdInterstitials(int keep) {
        // destroys the oldest entries so that only the last 'keep' remain
        if (keep >= 0) {
            // Number of entries to drop: 5 stored with keep 2 gives 3, so indexes 0 to 2 go; zero
            // or a negative value means nothing is pruned.
            int i = sAdInterstitials.size() - keep;
            if (i > 0) {
                // The victims are copied first so that removing them cannot shift indexes still
                // being read, and each is out of the list before any is destroyed.
                List<AdInterstitial> delList = new ArrayList<AdInterstitial>();
                for (int j = 0; j < i; j++) {
                    delList.add(sAdInterstitials.get(j));
                }
                for (int j = 0; j < delList.size(); j++) {
                    AdInterstitial del = delList.get(j);
                    sAdInterstitials.remove(del);
                }
                for (int j = 0; j < delList.size(); j++) {
                    delList.get(j).onDestroy();
                }
            }
        }
    }
    
    private Context context;
    private InterstitialFragment fragment;  // used only for in-app launch
    private AdObject ad = null;
    private AdRenderer renderer;
    private CentralManager manager;
    /**
     * Blocks repeat loadAd calls; cleared by a non-NOTREADY error, by release or by onDestroy.
     */
    private boolean loadRequested;
    /**
     * Set once showAd has launched a screen; further showAd calls are ignored until release or
     * destroy clears it.
     */
    private boolean shown;
    private boolean showPending;  // for loadAd retry
    private boolean destroying = false; // for re-entrancy
    private boolean inAppLaunch;
    
    /**
     * Kept within 0 to 60000 by setDelayedShowClose.
     */
    private long delayedCloseMillis;
    private String closeText;
    private boolean stuck2VideoBorder;
    /**
     * Set by onAdWatched after a reload; makes onAdReady swap the next ad into the screen that is
     * still open.
     */
    private boolean showWhenReady;
        
    private class InterstitialListener implements CentralManager.CentralManagerListener {
        public void onAdReady(AdObject ad) {
            AdInterstitial.this.ad = ad;
            
            // Follow-up ad from a renewal: the renderer is registered and the open fragment or
            // InterstitialActivity is reset to the new ad id, so no new screen opens; nothing
            // happens if that screen is gone.
            if (AdInterstitial.this.showWhenReady) {
                AdInterstitial.this.showWhenReady = false;
                if (AdInterstitial.this.inAppLaunch) {
                    if (AdInterstitial.this.fragment != null) {
                        int adId = CentralManager.getInstance().getAdId(AdInterstitial.this.ad);
                        CentralManager.getInstance().registerRenderer(AdInterstitial.this.placementId, AdInterstitial.this.renderer);
                        AdInterstitial.this.fragment.reset(adId);
                    }
                } else {
                    InterstitialActivity instance = InterstitialActivity.getInstance();
                    if (instance != null) {
                        int adId = CentralManager.getInstance().getAdId(AdInterstitial.this.ad);
                        CentralManager.getInstance().registerRenderer(AdInterstitial.this.placementId, AdInterstitial.this.renderer);
                        instance.reset(adId);
                    }
                }
            }
            
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onAdLoaded(AdInterstitial.this.ad);
            }
            
            // for loadAd retry
            if (AdInterstitial.this.showPending) {
                // A showAd made before the ad existed is replayed here with the no-argument form,
                // so the retry always launches InterstitialActivity.
                AdInterstitial.this.showPending = false;
                AdInterstitial.this.showAd();
            }
        }
        
        public void onAdClicked(AdObject ad) {
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onAdClicked();
            }
        }

        public void onAdImpressed(AdObject ad) {
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onAdImpressed();
            }
        }
        
        public boolean onAdWatched(AdObject ad) {
            boolean ret = false;
            if (AdInterstitial.this.listener != null) {
                ret = AdInterstitial.this.listener.onAdWatched();
            }
            
            // A true answer from the app asks for another ad. In-app launch always renews;
            // otherwise renewal happens only when no InterstitialActivity exists or it is in
            // resume state.
            if (ret) {
                boolean renew;
                if (AdInterstitial.this.inAppLaunch) {
                    renew = true;
                } else {
                    InterstitialActivity instance = InterstitialActivity.getInstance();
                    renew = instance == null || instance.isInResume();
                }
                if (renew) {
                    // re-fetch ads
                    if (AdInterstitial.this.manager != null) {
                        AdInterstitial.this.manager.loadAd(AdInterstitial.this.placementId);
                    }
                    AdInterstitial.this.showWhenReady = true;   // take effect after the follow-up
                }
            }
            
            return ret;
        }

        public void onAdError(AdObject ad, ErrorMessage err) {
            // NOTREADY keeps loadRequested set so loadAd stays blocked; any other error clears it
            // so the app can load again.
            if (err != ErrorMessage.NOTREADY) {
                AdInterstitial.this.loadRequested = false;
            }
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onError(err);
            }
        }

        public void onAdFinished(AdObject ad) {
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onAdFinished();
            }
        }

        public void onAdReleased(AdObject ad) {
            // Returns the instance to its unloaded state so loadAd and showAd work again.
            AdInterstitial.this.loadRequested = false;
            AdInterstitial.this.shown = false;
            AdInterstitial.this.showPending = false;
            AdInterstitial.this.ad = null;
            
            if (AdInterstitial.this.listener != null) {
                AdInterstitial.this.listener.onAdReleased();
            }
        }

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
   
    public AdInterstitial(@NonNull Context context, @NonNull String appId, @NonNull String placement) {
        this(context, appId, placement, DEFAULT_TYPE);
    }
    
    public AdInterstitial(@NonNull Context context, @NonNull String appId, @NonNull String placement, @NonNull AdInterstitialType type) {
        this.context = context;

        // The manager singleton is bound to the application context, not the caller's context.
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
        // Registers the placement for one ad; the returned id keys every later manager call.
        placementId = manager.requestAd(this.context, appId,
                placement, this.adType, 1);
        // The same call that AdInterstitialView exposes as setCheckHardwareAccelerated, turned off
        // here.
        manager.setPlacementEnabled(placementId, Boolean.FALSE);
        // register listener before load ad
        manager.registerListener(placementId, new InterstitialListener());
        
        setAdRenderer(createRenderer(this.adType));
        
        // default setup for test mode
        setTestMode(false);
        
        setDelayedShowClose(0);
        // Default text handed to each InterstitialConfig as its extra.
        this.closeText = "\u60a8\u53ef\u4ee5\u5728%d\u79d2\u5f8c\u95dc\u9589";
        // Passed to the config through setDismissOnBack.
        this.stuck2VideoBorder = true;
    }
    
    AdViewStyle getAdType() {
        return this.adType;
    }

    public void setTestMode(boolean enabled) {
        manager.setTestMode(placementId, enabled);
    }
    
    public void setAdListener(@Nullable AdListener listener) {
        this.listener = listener;
    }
    
    /**
     * The style argument does not change the result; both styles get
     * DefaultInterstitialAdRenderer.
     */
    private AdRenderer createRenderer(AdViewStyle adType) {
    	return new DefaultInterstitialAdRenderer();
    }
 
    /**
     * A null renderer is ignored and the current one kept.
     */
    public void setAdRenderer(@NonNull AdRenderer renderer) {
        if (renderer != null) {
        	this.renderer = renderer;
        }
    }
    
    /**
     * Clamps to 0..60000 ms: -5 becomes 0 and 90000 becomes 60000.
     */
    public void setDelayedShowClose(long millisecond) {
        this.delayedCloseMillis = millisecond;
        if (this.delayedCloseMillis < 0) {
            this.delayedCloseMillis = 0;
        }
        if (this.delayedCloseMillis > 60000) {
            this.delayedCloseMillis = 60000;
        }
    }
    
    public void setStuck2VideoBorder(boolean on) {
        this.stuck2VideoBorder = on;
    }
    
    public void onResume() {}

    public void onPause() {}

    /**
     * If nothing was shown, the ad, the placement resources and the renderer are released; if an
     * ad was shown, only the placement is reset and the ad and renderer are left alone. All flags,
     * the fragment, listener and context are then cleared.
     */
    public void onDestroy() {
        // guard against re-entrance
        if (!this.destroying) {
            // Stays set while the manager calls run, since those may call back into this instance;
            // it is cleared again before the reset below.
            this.destroying = true;

        	if (this.manager != null) {
        		if (!this.shown) {
        			this.manager.releaseAd(this.ad);
                    this.manager.releaseResources(this.placementId);
                    renderer.release();
        		}
        		else { // ad shown
        			this.manager.resetPlacement(this.placementId);
        		}
                this.manager = null;
        	}
        	
        	this.inAppLaunch = false;
        	this.destroying = false;
        	
            // reset
            this.shown = false;
            this.showPending = false;
            this.showWhenReady = false;
            this.loadRequested = false;
            this.fragment = null;
            
            this.ad = null;
            this.listener = null;
            this.context = null;
        }
    }

    /**
     * Clearing the stored ad makes isLoaded false until onAdReady delivers the new one.
     */
    public void loadAd() {
        if (!this.loadRequested) {
        	this.ad = null;  // clear
            this.manager.loadAd(this.placementId);
            this.loadRequested = true;
        }
    }
    
    /**
     * True between onAdReady and a release, destroy or new loadAd.
     */
    public boolean isLoaded() {
    	return this.ad != null;
    }

    public void showAd() {
        showAd(false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showAd(boolean inAppLaunch) {
        // Runs only when not already shown or waiting. The pending flag is set first, so a call
        // made without an ad waits for onAdReady to replay it.
        if (!this.shown && !this.showPending) {
            // set pending
            this.showPending = true;
            // Check if we're loaded
            if (this.ad != null) {
                this.showPending = false;

                this.inAppLaunch = inAppLaunch;
                // android.app fragments need Honeycomb, so older devices fall back to the activity
                // path.
                if (!VersionUtils.hasHoneycomb() && this.inAppLaunch) {
                    Logger.e(LOG_TAG,
                            "Cannot use inAppLaunch, because version("
                                    + Build.VERSION.SDK_INT
                                    + ") is too old! Minimum requirement is "
                                    + Build.VERSION_CODES.HONEYCOMB + ".");
                    this.inAppLaunch = false; // change to default
                }

                // Show the interstitial
                if (this.inAppLaunch) {
                    // In-app launch requires the context to be an Activity; any earlier
                    // interstitial dialog fragment is removed in the same transaction that adds
                    // the new one.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = fm.findFragmentByTag(DIALOG_TAG);
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    InterstitialConfig config = new InterstitialConfig.InterstitialConfigBuilder(this.ad, renderer)
                        .setDelay(this.delayedCloseMillis).setAutoStart(false)
                        .setOrientation(SDKController.requireInstance().getDeviceInfo().getOrientation())
                        .setExtra(this.closeText)
                        .setDismissOnBack(this.stuck2VideoBorder)
                        .build();
                    fragment = InterstitialFragment.newInstance(config);
                    ft.add(fragment, DIALOG_TAG);
                    // Allows the commit even after the Activity has saved its state.
                    ft.commitAllowingStateLoss();
                } else {
                    Intent intent = new Intent(context,
                            com.core.adnsdk.InterstitialActivity.class);
                    InterstitialConfig config = new InterstitialConfig.InterstitialConfigBuilder(this.ad, renderer)
                        .setDelay(this.delayedCloseMillis).setAutoStart(false)
                        .setOrientation(SDKController.requireInstance().getDeviceInfo().getOrientation())
                        .setExtra(this.closeText)
                        .setDismissOnBack(this.stuck2VideoBorder)
                        .build();
                    // general internal config data
                    Bundle args = new Bundle();
                    // The config travels as a Parcelable under interstitial_config, inside a
                    // Bundle stored as the bundle_config extra.
                    args.putParcelable("interstitial_config", config);
                    intent.putExtra("bundle_config", args);
                    // NEW_TASK lets the launch work from a non-Activity context such as the
                    // application.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // A failed launch is only logged.
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG, "showAd: error = " + CommonUtils.getStackTraceString(e));
                    }
                }

                // Set after either path, including a failed startActivity, so later showAd calls
                // are ignored until release or destroy.
                this.shown = true;
            }
        }
    }
}
