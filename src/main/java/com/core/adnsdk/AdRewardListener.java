package com.core.adnsdk;

/**
 * Events of an AdReward placement. onAdRewarded returns the transaction id reported with the
 * reward event, or null.
 */
public interface AdRewardListener {
    void onAdLoaded(AdObject adObject);

    void onError(ErrorMessage errorMessage);

    void onAdClicked();

    void onAdFinished();

    void onAdReleased();

    boolean onAdWatched();

    void onAdImpressed();

    String onAdRewarded(AdReward.RewardInfo rewardInfo);

    void onAdReplayed();

    void onAdClosed();
}
