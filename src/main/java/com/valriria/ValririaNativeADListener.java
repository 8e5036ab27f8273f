package com.valriria;

/**
 * Told on the thread that built the ValririaNativeAD whether its load succeeded.
 */
public interface ValririaNativeADListener {
	void onReceived(String message);

	void onFailReceived(String message);
}
