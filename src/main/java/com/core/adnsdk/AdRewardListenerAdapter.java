package com.core.adnsdk;

/**
 * 广告状态监听器适配器
 */
public abstract class AdRewardListenerAdapter implements AdRewardListener {

    /**
     * Every callback does nothing, so subclasses override only what they need. onAdWatched returns
     * false and onAdRewarded returns null.
     */
    @Override
    public void onAdLoaded(AdObject adObject) {
        /* Do nothing. */
    }

    @Override
    public void onError(ErrorMessage errorMessage) {
        /* Do nothing. */
    }

    @Override
    public void onAdClicked() {
        /* Do nothing. */
    }

    @Override
    public void onAdFinished() {
        /* Do nothing. */
    }

    @Override
    public void onAdReleased() {
        /* Do nothing. */
    }

    @Override
    public boolean onAdWatched() {
        return false;
    }

    @Override
    public void onAdImpressed() {
        /* Do nothing. */
    }

    @Override
    public String onAdRewarded(AdReward.RewardInfo rewardInfo) {
        /* Do nothing. */
        return null;
    }

    @Override
    public void onAdReplayed() {
        /* Do nothing. */
    }

    @Override
    public void onAdClosed() {
        /* Do nothing. */
    }
}
