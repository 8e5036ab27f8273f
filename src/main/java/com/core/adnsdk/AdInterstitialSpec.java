package com.core.adnsdk;

/**
 * Requested interstitial size. Values are stored as given, with no checks.
 */
public class AdInterstitialSpec extends AdBaseSpec {
	
	private int width;
	private int height;
	
	public AdInterstitialSpec(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Get the requested width
	 * @return width
	 */
	public int getReqWidth() {
		return width;
	}
	
	/**
	 * Get the requested height
	 * @return height
	 */
	public int getReqHeight() {
		return height;
	}
}
