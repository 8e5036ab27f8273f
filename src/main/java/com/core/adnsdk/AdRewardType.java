package com.core.adnsdk;

/** Kinds of reward placement. */
public enum AdRewardType {
    REWARD,
    REWARD_VIDEO
}
