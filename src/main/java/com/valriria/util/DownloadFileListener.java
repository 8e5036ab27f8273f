package com.valriria.util;

/**
 * Told on the downloading thread (or at once, on a cache hit) whether the file is in the cache.
 */
public interface DownloadFileListener {
	void downloadFinish();

	void downloadFail();
}
