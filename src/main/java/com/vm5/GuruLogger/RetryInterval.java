/*
 * Computes exponential backoff delays in seconds: retryBase raised to (retryCount − 1), rounded
 * and capped at maxDelayTime. maxRetryCount is recomputed on construction and on every setter.
 */
package com.vm5.GuruLogger;

public class RetryInterval {
	private final int defaultMaxDelayTime = 60;
	private final int defaultRetryBase = 2;
	private int maxDelayTime = defaultMaxDelayTime, retryBase = defaultRetryBase; // in seconds
	private int maxRetryCount; // cached value, based on demand

	public RetryInterval() {
		updateMaxRetryCount();
	}

	public RetryInterval(int maxDelayTime, int retryBase) {
		this.maxDelayTime = maxDelayTime;
		this.retryBase = retryBase;
		updateMaxRetryCount();
	}

	public void setMaxDelayTime(int maxDelayTime) {
		this.maxDelayTime = maxDelayTime;
		updateMaxRetryCount();
	}

	public void setRetryBase(int retryBase) {
		this.retryBase = retryBase;
		updateMaxRetryCount();
	}

	private void updateMaxRetryCount() {
		// retryBase ^ (maxRetryCount - 1) = maxDelayTime
		// log is log_e
		maxRetryCount = (int) (Math.log(maxDelayTime) / Math.log(retryBase) + 1);
	}

	public int getNextInterval(int retryCount) {
		// Past maxRetryCount the cap is returned without computing a power.
		if (retryCount > maxRetryCount)
			return maxDelayTime;
		// A retryCount of 0 or less uses exponent 0, giving 1; e.g. retryCount 4 with base 2 gives
		// 8.
		return Math.min(
				(int) (Math.pow(retryBase, Math.max(retryCount - 1, 0)) + 0.5),
				maxDelayTime);
	}
}
