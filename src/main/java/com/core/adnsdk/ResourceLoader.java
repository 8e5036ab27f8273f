/*
 * Downloads the files of ad resources into a shared file cache on one background thread and
 * reports the outcome to a LoadListener. load wraps a list of ad objects in a DownloadTask and
 * hands it to TaskQueue, which runs tasks one at a time and holds back a later task whose place id
 * already has one queued or running. Each download waits on lock until the cache exists, then
 * writes straight to the resource's content path and deletes the partial file on failure. lock and
 * initializing coordinate cache creation and clearing with the downloads.
 */
package com.core.adnsdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.asynctask.management.FileCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ResourceLoader {
	private final String TAG = "ResourceLoader";
	private final String cacheRoot;
	private FileCache fileCache;
	/**
	 * True while no FileCache exists; downloadToFile waits on lock until initCache sets it false.
	 */
	private boolean initializing = true;
	private final Object lock = new Object();
	private volatile boolean cancelled = false;

	private final TaskQueue taskQueue = new TaskQueue();

	private static final int MAX_CACHE_SIZE = 20 * 1024 * 1024;
	private static final int BUFFER_SIZE = 8192;

	private static final int ACTION_CLEAR = 0;
	private static final int ACTION_INIT = 1;
	
	interface LoadListener {
		void onLoaded(List<AdObject> objects);
		void onFailed(List<AdObject> objects);
	}

	ResourceLoader(Context context, final String cacheRoot) {
		this.cacheRoot = cacheRoot;
		initCache();
	}

	/**
	 * Takes lock, so the check waits while a download or a cache clear holds it, and returns false
	 * when no cache exists.
	 */
	public boolean isCached(String id) {
		boolean ret = false;
		String key = DisplayUtils.toCacheKey(id);
		synchronized (lock) {
			if (fileCache != null) {
				ret = fileCache.hasCache(key);
			}
		}
		return ret;
	}

	public boolean isCached(String id, long contentLength) {
		boolean ret = false;
		String key = DisplayUtils.toCacheKey(id);
		synchronized (lock) {
			if (fileCache != null) {
				ret = fileCache.hasCache(key, contentLength);
			}
		}
		return ret;
	}

	/**
	 * Unlike isCached, reads the cache without taking lock and calls queryCache rather than
	 * hasCache.
	 */
	public boolean peekCache(String id) {
		String key = DisplayUtils.toCacheKey(id);
		return fileCache.queryCache(key);
	}
	
	public boolean peekCache(String id, long contentLength) {
		String key = DisplayUtils.toCacheKey(id);
		return fileCache.queryCache(key, contentLength);
	}
	
	public void touchCache(String id) {
		String key = DisplayUtils.toCacheKey(id);
		synchronized (lock) {
			if (fileCache != null) {
				fileCache.hitCache(key);
			}
		}
	}

	private void initCache() {
		synchronized (lock) {
			fileCache = new FileCache(cacheRoot);
			initializing = false;
			// wake downloads waiting for the cache to become available
			lock.notifyAll();
		}
	}
	
	/**
	 * Clears the files and builds a new FileCache inside the same synchronized block, so a waiting
	 * download never sees the null cache or initializing set to true.
	 */
	private void releaseCache() {
		synchronized (lock) {
			if (fileCache != null) {
				fileCache.clearCaches();
				fileCache = null;
				initializing = true;
				initCache();
			}
		}
	}

	/**
	 * Runs releaseCache through an AsyncTask, so the clearing happens off the calling thread.
	 */
	public void clearCaches() {
		new CacheClearTask().execute(ACTION_CLEAR);
	}

	public void onReset() {
	}

	public void shutdown() {
		// Cancels the running task and drops queued ones before the cache is released.
		taskQueue.cancelAll();
        fileCache.release();
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public void load(List<AdObject> objects, String cacheDir, boolean cacheOnly, LoadListener callback) {
		taskQueue.execute(new DownloadTask(objects, cacheDir, cacheOnly, callback));
	}

	public void cancelCurrent() {
		DownloadTask running = taskQueue.getCurrent();
		if (running != null) {
			running.cancel();
		}
	}

	public void cancel(AdObject request, LoadListener callback) {
		taskQueue.cancelFor(request, callback);
	}

	public void cancelAll() {
		taskQueue.cancelAll();
	}

	/**
	 * keyQueues holds, for each place id with a task queued or running, the later tasks of that id
	 * waiting behind it; pending holds tasks ready to run, in order. For example, submitting A1,
	 * A2 and B1, where A1 and A2 share a place id, puts A1 and B1 in pending and A2 in that id's
	 * queue; when A1 ends, A2 moves into pending behind B1.
	 */
	class TaskQueue implements Executor {
		final HashMap<String, Queue<DownloadTask>> keyQueues = new HashMap<String, Queue<DownloadTask>>();
		final Queue<DownloadTask> pending = new ArrayDeque<DownloadTask>();
		final Object lock = new Object();
		/**
		 * A single thread, so at most one DownloadTask runs at a time, and current names it.
		 */
		final Executor worker = Executors.newSingleThreadExecutor();

		DownloadTask current;

		public TaskQueue() {
		}

		public DownloadTask getCurrent() {
			return current;
		}

		/**
		 * The running task is only flagged, so it stops at its next byte; onFinished then finds no
		 * queue for its key, and runNext finds pending empty.
		 */
		public void cancelAll() {
			cancelCurrent();
			synchronized (lock) {
				keyQueues.clear();
				pending.clear();
			}
		}

		public void cancelFor(AdObject request, LoadListener callback) {
			if (request == null || callback == null) {
				return;
			}

			String key = placeIdOf(request);
			synchronized(lock) {
				// Matching is by callback identity. When the running task is not the match, only
				// the key's waiting queue is searched, and only the first task with that callback
				// is cancelled.
				if (current != null && current.getCallback() == callback) {
					current.cancel();
				} else {
					// The cast holds because execute stores an ArrayDeque for every key.
					ArrayDeque<DownloadTask> queue = (ArrayDeque<DownloadTask>) keyQueues.get(key);
					if (queue == null) {
						return;
					}
					for (DownloadTask task : queue) {
						if (task.getCallback() == callback) {
							task.cancel();
							queue.remove(task);
							// Leaving the loop right after remove keeps the iterator from stepping
							// over the changed deque.
							break;
						}
					}
				}
			}
		}

		@Override
		public void execute(Runnable command) {
			if (command != null) {
				DownloadTask task = (DownloadTask) command;
				String key = task.getKey();
				synchronized (lock) {
					// only the first task per place id runs directly, later ones wait in its queue
					if (!keyQueues.containsKey(key)) {
						keyQueues.put(task.getKey(), new ArrayDeque<DownloadTask>());
						pending.offer(task);
					} else {
						Queue<DownloadTask> queue = keyQueues.get(key);
						queue.offer(task);
					}
					// Starting only when nothing runs avoids a second chain of runNext calls; a
					// running task picks up new work in its finally block.
					if (current == null) {
						runNext();
					}
				}
			}
		}

		protected void runNext() {
			final DownloadTask task;
			synchronized(lock) {
				task = pending.poll();
				// An empty pending sets current to null, which lets the next execute start the
				// chain again.
				current = task;
			}
			if (task != null) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						try {
							task.run();
						} catch (Exception e) {
							AdLog.error(TAG, "exception = " + DisplayUtils.describeError(e));
						} finally {
							// Runs in finally, so a task that throws still releases its key and
							// does not stall the queue.
							onFinished(task);
							runNext();
						}
					}
				};
				worker.execute(r);
			}
		}

		private void onFinished(DownloadTask task) {
			String key = task.getKey();
			synchronized (lock) {
				Queue<DownloadTask> queue = keyQueues.get(key);
				if (queue != null) {
					// Moves the next waiting task of the same key into pending and drops the key
					// once nothing waits, so a later task with that key goes straight to pending.
					if (queue.size() > 0) pending.offer(queue.poll());
					if (queue.size() == 0) keyQueues.remove(key);
				}
			}
		}
	}

	String placeIdOf(AdObject request) {
		return request == null? "n/a" : request.getPlaceId();
	}

	class DownloadTask implements Runnable {
		final List<AdObject> objects;
		final String cacheDir;
		final LoadListener callback;
		final boolean notifyCallback;
		private volatile boolean cancelled = false;
        boolean failed;
        String errorMessage;

		public DownloadTask(List<AdObject> objects, String cacheDir, boolean cacheOnly, LoadListener callback) {
			this.objects = objects;
			this.cacheDir = cacheDir;
			this.callback = callback;
			// Set from cacheOnly: callbacks reach the listener only when the load was made with
			// cacheOnly true.
			this.notifyCallback = cacheOnly;
		}

		public LoadListener getCallback() {
			return callback;
		}

		public void cancel() {
			cancelled = true;
		}

		public String getKey() {
			// An empty list falls back to the same "n/a" key that placeIdOf gives a null request.
			return objects.size() > 0 ? placeIdOf(objects.get(0)) : "n/a";
		}

		private void deleteDownloadedFiles() {
			for (AdObject object : objects) {
				for (AdResource resource : object.getAdResources()) {
					String contentPath = resource.getContentPath();
					if (!TextUtils.isEmpty(contentPath)) {
						File file = new File(contentPath);
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
		}

		@Override
		public void run() {
			// Resources are taken in order. The first failed download reports the failure and
			// returns, which skips the remaining objects and onLoaded.
			for (AdObject object: objects) {
				object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES);
				for (AdResource resource: object.getAdResources()) {
					// A resource already cached at its content path with the expected size is only
					// touched, not fetched again.
					if (!fileCache.hasCache(resource.getContentPath(), resource.getSize())) {
					    AdLog.debug(TAG, "Download file ( " + resource.getUrl() + " ) at " + resource.getContentPath());
						if (!downloadToFile(resource.getUrl(), resource.getContentPath(), resource.getSize())) {
						    reportFailure(object, errorMessage);
                            return;
						}
					} else {
						fileCache.hitCache(resource.getContentPath());
					}
				}
				object.getSession().getAnalyticsThree().reportState(FundamentalAnalytics.Event.LOAD_RES_SUCCESS);
			}
			if (callback != null && notifyCallback) {
				callback.onLoaded(objects);
			}
		}

		private void reportFailure(AdObject object, String error) {
            object.getSession().getAnalyticsThree().reportStateWithReason(FundamentalAnalytics.Event.LOAD_RES_FAIL, error);
            AdLog.error(TAG, "Resources download failed: " + error);
            if (callback != null && notifyCallback) {
                callback.onFailed(objects);
            }
		}

		/**
		 * Returns false on a non-200 response, on cancel, on an exception, or on a size mismatch,
		 * and sets failed for each of them.
		 */
		private boolean download(String url, OutputStream out, long size) {
            boolean success = true;
			HttpURLConnection conn = null;
			BufferedInputStream in = null;
			BufferedOutputStream bout = null;
			// Counts the bytes copied so the finally block can compare them with the expected
			// size; for example, 998 bytes received against a size of 1000 fails.
			long written = 0;
			try {
                // failed and errorMessage are task fields that downloadToFile and run read after
                // this returns, so each call starts with them clear.
                errorMessage = "";
				failed = false;
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    errorMessage = "Connection failed";
                    success = false;
                    failed = true;
                    return false;
				}
				in = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
				bout = new BufferedOutputStream(out, BUFFER_SIZE);
				int ch;
				// copy byte by byte so a cancel request stops the transfer early
				while ((ch = in.read()) != -1) {
					if (cancelled) {
                        errorMessage = "Download cancelled";
                        failed = true;
						success = false;
                        break;
					}
					bout.write(ch);
					written++;
				}
			} catch (Exception e) {
                errorMessage = "Exception occurred";
				success = false;
				failed = true;
			} finally {
				// The expected size is compared with the number of bytes copied; a size of 0
				// skips the check.
				if (conn != null) {
					conn.disconnect();
				}
				try {
					// Closing the buffered stream also closes out. When out was never wrapped, as
					// after a non-200 response, it is closed directly.
					if (bout != null) {
						bout.close();
					} else if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
                    errorMessage = "Exception occurred";
                    success = false;
                    failed = true;
				}
                // a known expected size must match the number of bytes received
                if (success) {
                    if (size != 0 && size != written) {
                        errorMessage = "Resource size is not correct";
                        success = false;
                        failed = true;
                    }
                }
			}
			return success;
		}

		private boolean downloadToFile(String url, String filepath, long size) {
            boolean success = true;
			final String key = DisplayUtils.toCacheKey(filepath);
			// lock is held for the whole download, so isCached, touchCache and a cache clear wait
			// until the file is written.
			synchronized (lock) {
				while (initializing) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (fileCache != null) {
                    fileCache.pruneCaches();
                    // The cache check is repeated here under lock, after pruneCaches, because the
                    // check in run was made without the lock.
                    if (!fileCache.hasCache(key, size)) {
                        try {
                            success = download(url, new FileOutputStream(filepath), size);
                        } catch (FileNotFoundException e) {
                            errorMessage = "File not found";
                            success = false;
                        } finally {
                            // Removes the partial or wrong-sized file left by a failed download.
                            if (failed) new File(filepath).delete();
                        }
                    } else {
                        fileCache.hitCache(key);
                    }
                }

			}
            return success;
		}
	}

	class CacheClearTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return runAction(params);
		}

		protected Void runAction(Object... params) {
			// params[0] must be an Integer; an unknown action does nothing.
			int action = (Integer) params[0];
			switch (action) {
			case ACTION_CLEAR: {
				releaseCache();
				break;
			}
			case ACTION_INIT: {
				initCache();
				break;
			}
			default: {
				break;
			}
			}
			return null;
		}
	}
}
