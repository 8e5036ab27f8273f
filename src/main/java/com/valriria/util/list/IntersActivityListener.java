package com.valriria.util.list;

/**
 * Told when the interstitial page is closed.
 */
public interface IntersActivityListener {
	void onClose();
}
