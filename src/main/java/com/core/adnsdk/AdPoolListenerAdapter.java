/*
 * No-op AdPoolListener whose callbacks are each keyed by an int id, for overriding only the needed
 * ones; onAdWatched returns false by default.
 */
package com.core.adnsdk;

public abstract class AdPoolListenerAdapter implements AdPoolListener {

	@Override
	public void onAdLoaded(int id, AdObject ad) {
	}

	@Override
	public void onError(int id, ErrorMessage err) {
	}

	@Override
	public void onAdClicked(int id) {
	}

	@Override
	public boolean onAdWatched(int id) {
		return false;
	}

	@Override
	public void onAdFinished(int id) {
	}

	@Override
	public void onAdReleased(int id) {
	}

	@Override
	public void onAdImpressed(int id) {
	}

}
