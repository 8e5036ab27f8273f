/*
 * Wraps one rewarded ad placement. The constructor registers the placement with CentralManager,
 * leaves it disabled with test mode off, and installs a CentralListener. loadAd asks
 * CentralManager to fetch an ad, and the listener stores the ready AdObject and forwards each
 * event to the app's AdRewardListener. showAd passes the stored ad, renderer and listener to
 * RewardActivity; if it is called before the ad is ready, it is remembered in showPending and
 * replayed from onAdReady. The shown, showPending and loading flags are shared between the public
 * methods and the callbacks, and onAdReleased clears them all so the placement can load again.
 */
package com.core.adnsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 激励广告
 */
public class AdReward {
    private static final String logTag        = "AdReward";
    /**
     * Reward type used by the three-argument constructor.
     */
    private static final AdRewardType defaultType = AdRewardType.REWARD_VIDEO;

    /**
     * Set once a RewardActivity launch has been attempted. It blocks further showAd calls until
     * onAdReleased or onDestroy clears it, and it picks the branch taken in onDestroy.
     */
    private boolean            shown;
    /**
     * True while a showAd call waits for an ad; onAdReady consumes it.
     */
    private boolean            showPending;
    /**
     * Keeps loadAd from issuing a second request. It is cleared by release and by every error
     * except NOTREADY.
     */
    private boolean            loading;
    /**
     * Passed to setAutoPlay when showAd builds the RewardConfig; the constructor sets it to true.
     */
    private boolean            stuckToVideoBorder;
    /**
     * Guards onDestroy against reentering itself while it is still running.
     */
    private boolean            destroying;

    /**
     * Id returned by requestAd; it is the key for every later CentralManager call.
     */
    private String             placeId;
    private final AdViewStyle rewardType;
    private AdRewardListener adListener = null;
    /**
     * Set by onAdReady and cleared by loadAd, onAdReleased and onDestroy; isLoaded reports whether
     * it is non-null.
     */
    private AdObject           adObject = null;
    private AdRenderer         adRenderer;

    private CentralManager     centralManager;
    private Context            context;

    /**
     * Currency and amount pair; its constructor is package-private, so only code in this package
     * creates instances.
     */
    public static class RewardInfo {
        private String currency;
        private double amount;

        RewardInfo(String currency, double amount) {
            this.currency = currency;
            this.amount = amount;
        }

        public String getCurrency() {
            return currency;
        }

        public double getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            // For example, currency "coin" with amount 5 gives RewardInfo{currency: coin, amount:
            // 5.0}.
            StringBuilder sb = new StringBuilder();
            sb.append("RewardInfo").append("{");
            sb.append("currency: ").append(this.currency);
            sb.append(", ");
            sb.append("amount: ").append(this.amount);
            sb.append("}");
            return sb.toString();
        }
    }

    // 构造函数

    /**
     * AdReward类初始化
     *
     * @param context    Context
     * @param apiKey     API Key
     * @param placeName  广告位名称
     * @param type       广告类型
     */
    public AdReward(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName, @NonNull AdRewardType type) {
        this.context = context;
        // CentralManager gets the application context, while the context as passed in is kept for
        // startActivity in showAd.
        this.centralManager = CentralManager.getInstance(this.context.getApplicationContext());

        // Any AdRewardType other than REWARD maps to REWARD_VIDEO.
        AdViewStyle rewardType = AdViewStyle.REWARD_VIDEO;
        switch (type) {
            case REWARD_VIDEO:
                rewardType = AdViewStyle.REWARD_VIDEO;
                break;
            case REWARD:
                rewardType = AdViewStyle.REWARD;
                break;
            default:
                rewardType = AdViewStyle.REWARD_VIDEO;
                break;
        }
        this.rewardType = rewardType;

        // The placement is requested with 1 as the last argument and is disabled right after
        // creation.
        this.placeId = centralManager.requestAd(this.context, apiKey, placeName, rewardType, 1);
        centralManager.setPlacementEnabled(this.placeId, Boolean.FALSE);

        // The listener is registered inside the constructor, before any loadAd can run, so no
        // onAdReady is missed.
        centralManager.registerListener(this.placeId, new CentralListener());
        // The app can replace this renderer later with setAdRenderer.
        setAdRenderer(createRenderer(rewardType));
        setTestMode(false);
        stuckToVideoBorder = true;
    }

    /**
     * AdReward类初始化
     *
     * @param context    Context
     * @param apiKey     API Key
     * @param placeName  广告位名称
     */
    public AdReward(@NonNull Context context, @NonNull String apiKey, @NonNull String placeName) {
        this(context, apiKey, placeName, defaultType);
    }

    AdViewStyle getRewardType() {
        return rewardType;
    }

    /**
     * 设置是否为测试模式，默认：false
     * @param enable    是否为测试模式
     */
    public void setTestMode(boolean enable) {
        centralManager.setTestMode(this.placeId, enable);
    }

    /**
     * 设置广告状态监听器
     * @param listener  广告状态监听器
     */
    public void setAdListener(@Nullable AdRewardListener listener) {
        adListener = listener;
    }

    /**
     * create reward ad renderer
     */
    private AdRenderer createRenderer(AdViewStyle rewardType) {
        // Every reward type gets a DefaultRewardAdRenderer.
        return new DefaultRewardAdRenderer();
    }

    /**
     * set renderer for this reward ad
     */
    public void setAdRenderer(@NonNull AdRenderer renderer) {
        // A null renderer is ignored and the previous renderer stays in place.
        if (null != renderer) {
            adRenderer = renderer;
        }
    }
    /**
     * 设置播放器粘滞视频尺寸
     * @param stuck true 粘滞视频
     */
    public void setStuck2VideoBorder(boolean stuck) {
        // Takes effect at the next showAd, where the value is passed to setAutoPlay.
        stuckToVideoBorder = stuck;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * If the ad was never shown, this releases the ad object, the placement resources and the
     * renderer. After a show it only resets the placement.
     */
    public void onDestroy() {
        if (!destroying) {
            destroying = true;

            if (null != centralManager) {
                if (!shown) {
                    centralManager.releaseAd(adObject);
                    centralManager.releaseResources(placeId);
                    adRenderer.release();
                } else {
                    centralManager.resetPlacement(placeId);
                }
                centralManager = null;
            }

            // Clearing the guard lets a later call run again; the null check on centralManager
            // then skips the release step.
            destroying = false;

            shown = false;
            showPending = false;
            loading = false;

            adObject = null;
            adListener = null;
            context = null;
        }
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // While a request is outstanding, further calls are ignored. Clearing adObject makes
        // isLoaded false until the next onAdReady.
        if (!loading) {
            adObject = null;
            centralManager.loadAd(placeId);
            loading = true;
        }
    }

    /**
     * 广告是否加载完毕
     * @return true 广告是否加载完毕
     */
    public boolean isLoaded() {
        return (null != adObject);
    }

    /**
     * 展示广告
     */
    public void showAd() {
        // With no ad, this only records showPending, and onAdReady calls back in once the ad
        // arrives.
        if (!shown && !showPending) {
            showPending = true;
            if (this.adObject != null) {
                showPending = false;
                // FLAG_ACTIVITY_NEW_TASK is required because the stored context need not be an
                // Activity.
                Intent intent = new Intent(context, RewardActivity.class);
                // The display mode comes from the device orientation and autoplay from
                // stuckToVideoBorder.
                RewardConfig rewardConfig = new RewardConfig.ConfigBuilder(this.adObject, adRenderer, this.adListener) //
                        .setDisplayMode(SDKController.requireInstance().getDeviceInfo().getOrientation())
                        .setAutoPlay(stuckToVideoBorder).build();
                Bundle bundle = new Bundle();
                // RewardActivity receives the config nested in a Bundle under these two keys.
                bundle.putParcelable("reward_config", rewardConfig);
                intent.putExtra("bundle_config", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failed launch is only logged; shown is still set, so later showAd calls are
                // ignored until a release.
                try {
                    this.context.startActivity(intent);
                } catch (Exception e) {
                    Logger.e(logTag, "showAd: error = " + CommonUtils.stackTraceOf(e));
                }
                shown = true;
            }
        }
    }

    /**
     * Receives placement events from CentralManager, updates this object's state and forwards
     * events to adListener when one is set.
     */
    private class CentralListener implements CentralManager.CentralManagerListener {
        @Override
        public void onAdReady(AdObject adObject) {
            AdReward.this.adObject = adObject;
            // Every ready ad is unmuted, and its cover image is turned off when it has no cover
            // resource.
            AdReward.this.adObject.setMuted(false);

            if (null == AdReward.this.adObject.getAdCoverResource()) {
                AdReward.this.adObject.setNeedShowCoverImage(false);
            }

            if (null != adListener) {
                adListener.onAdLoaded(AdReward.this.adObject);
            }

            // A pending show is replayed after onAdLoaded, so the app hears about the load before
            // the activity starts.
            if (showPending) {
                showPending = false;
                showAd();
            }
        }

        @Override
        public void onAdError(AdObject adObject, ErrorMessage errorCode) {
            // NOTREADY keeps loading true, so loadAd stays blocked; every other error allows a
            // retry.
            if (errorCode != ErrorMessage.NOTREADY) {
                loading = false;
            }
            if (null != adListener) {
                adListener.onError(errorCode);
            }
        }

        @Override
        public void onAdReleased(AdObject adObject) {
            // Release resets every flag, which lets the same AdReward load and show again.
            loading = false;
            shown = false;

            showPending = false;

            AdReward.this.adObject = null;
            if (null != adListener) {
                adListener.onAdReleased();
            }
        }

        @Override
        public void onAdShown(AdObject adObject) {
        }

        @Override
        public void onVideoStarted(AdObject adObject) {
        }

        @Override
        public void onVideoFinished(AdObject adObject) {
        }

        @Override
        public boolean onAdWatched(AdObject adObject) {
            if (null != adListener) {
                adListener.onAdWatched();
            }
            // Returns false whatever the app listener's onAdWatched returns.
            return false;
        }

        @Override
        public void onVideoError(AdObject adObject) {
        }

        @Override
        public void onAdImpressed(AdObject adObject) {
            if (null != adListener) {
                adListener.onAdImpressed();
            }
        }

        @Override
        public void onAdClicked(AdObject adObject) {
            if (null != adListener) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdFinished(AdObject adObject) {
            if (null != adListener) {
                adListener.onAdFinished();
            }
        }

        @Override
        public void onVideoPaused(AdObject ad) {
        }
    }
}
