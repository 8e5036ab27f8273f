/*
 * Keeps, per string key, a small queue of prefetched ads and hands them to one shared
 * AdLoadCallback. registerAdType creates an AdPool for a key. reloadAds serves ads from that pool
 * first and asks the AdCache requester for more only when the queue is empty. After a delivery
 * that leaves the queue at or below half its size, a preload request tops it back up. Results of
 * direct requests reach onAdsLoaded or onAdsLoadFailed, while preload results only fill the queue.
 * The manager is a singleton whose pools map and callback are shared by every pool, and
 * removeAdType stops a pool so its late responses are dropped.
 */
package com.core.adnsdk;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

class AdInfoManager {

	private static final String TAG = "AdInfoManager";

	/**
	 * Receives results for one key and its ad id; onAdsLoaded can get a null list when no AdCache
	 * is available, and an empty list when a direct request came back with no ads.
	 */
	interface AdLoadCallback {
		void onAdsLoaded(final String key, final String id, List<AdInfoObject> ads);
		void onAdsLoadFailed(String key, String id);
	}

	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built manager; release
	 * sets it back to null, so a later getInstance builds a new one.
	 */
	private static volatile AdInfoManager instance = null;

	/**
	 * Only the first call's context is kept; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static AdInfoManager getInstance(Context context) {
		if(instance == null) {
			synchronized (AdInfoManager.class) {
				if(instance == null) {
					instance = new AdInfoManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Inner class, so each pool reads the manager's current callback at the moment a response
	 * arrives rather than fixing it at creation.
	 */
	class AdPool {

		private static final int MAX_POOL_SIZE = 5;

		public AdPool(String key, String id, AdViewStyle type, int poolSize) {
			this.key = key;
			this.adId = id;
			// Pool size is clamped to 1..5, and the refill threshold is half of it rounded down,
			// e.g. 5 gives 2 and 1 gives 0.
			this.poolSize = clampPoolSize(poolSize);
			this.refillThreshold = this.poolSize / 2;
			this.pool = new LinkedList<>();
			this.type = type;
			readConfig(type);
		}

		private int clampPoolSize(int size) {
			if(size <= 0) {
				size = 1;
			}
			if(size > MAX_POOL_SIZE) {
				size = MAX_POOL_SIZE;
			}
			return size;
		}

		private void readConfig(AdViewStyle type) {
			this.serverUrl = type.formats;
			this.slotId = type.code;
			// The signature is derived from the type's code and names the Session used to report a
			// response that carried no ads.
			this.signature = AdViewStyle.typeNameOf(this.slotId);
		}

		public int getPoolSize() {
			return this.pool.size();
		}

		public String getAdId() {
			return this.adId;
		}

		public AdViewStyle getType() {
			return type;
		}

		public String getSignature() {
			return signature;
		}

		public AdCache getRequester() {
			return requester;
		}
		/**
		 * Once stopped, every pending request or fetch callback of this pool returns without
		 * touching the queue or the listener.
		 */
		public void stop() {
			this.stopped = true;
		}

		/**
		 * Serves up to fillCount queued ads at once; a negative fillCount never reaches zero in
		 * the loop and so drains the whole queue.
		 */
		public void reload(final int fillCount) {
			SdkLog.info(TAG, "Start reload ads." +
					" pool size:" + fillCount +
					" size:" + this.pool.size() +
					" refill:" + this.refillThreshold);
			// The requester is looked up from CentralManager on first use and kept once found;
			// without one, the callback gets a null list and nothing is requested.
			if (requester == null) {
				requester = CentralManager.getInstance().getServerConfig();
			}
			if(requester == null) {
				if (callback != null) {
					callback.onAdsLoaded(key, adId, null);
				}
				return;
			}

			requester.hasCachedAd(key);

			List<AdInfoObject> ads = new ArrayList<>();
			for(int i = fillCount; i != 0 && this.pool.size() > 0; --i) {
				AdInfoObject ad = this.pool.poll();
				ads.add(ad);
				// Ads served from the queue report LOAD, LOAD_IN_CACHE and LOAD_AD_SUCCESS, the
				// same events later ads of a fresh batch report in requestAds.
				Session session = ad.getSession();
				if (session != null) {
					session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD);
					session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_IN_CACHE);
					session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_AD_SUCCESS);
				}
			}
			// With an empty queue, fillCount ads are fetched as a direct request, so the result
			// goes to the callback. Otherwise cached ads are delivered and the gap is preloaded,
			// e.g. poolSize 5 with 3 queued and fillCount 2 leaves 1, which is at or below 2, so 4
			// more are requested.
			if(ads.size() == 0) {
				requestAds(fillCount, false, true);
			} else {
				if (callback != null) {
					callback.onAdsLoaded(key, adId, ads);
				}
				if(this.pool.size() <= this.refillThreshold) {
					requestAds(this.poolSize - this.pool.size(), true, true);
				}
			}
		}

		/**
		 * Preloads enough to bring the queue up to poolSize; the results go only into the queue,
		 * not to the callback.
		 */
		public void refill() {
			requestAds(this.poolSize - this.pool.size(), true, true);
		}

		/**
		 * count is how many ads the caller wants handed to the callback and is ignored for
		 * preloads. reconnect allows one fetchAd retry when requester.requestAds returns false;
		 * the retry passes false, so it cannot loop.
		 */
		private void requestAds(final int count, final boolean isPreload, final boolean reconnect) {
			if (!requester.requestAds(key, adId, type, poolSize, new AdCache.RequestCallback() {
				@Override
				public void onRequestSucceeded(List<AdInfoObject> ads) {
					if (stopped) {
						return;
					}
					SdkLog.info(TAG, "request count = " + count +
							", response count = " + ads.size() +
							", isPreload = " + isPreload +
							", max pool size = " + poolSize);
					List<AdInfoObject> adsForCallback = new ArrayList<>();
					List<AdInfoObject> adsForCache = new ArrayList<>();
					// For preloads cnt starts at 0, so every returned ad is queued. Otherwise the
					// first count non-null ads go to the callback and the rest are queued, e.g.
					// count 2 with 4 returned gives 2 delivered and 2 queued.
					int cnt = count;
					if(isPreload) {
						cnt = 0;
					}
					int size = ads != null ? ads.size() : 0;
					boolean reported = false;
					for (int i = 0; i < size; ++i) {
						AdInfoObject ao = ads.get(i);
						if (ao == null) {
							continue;
						}
						Session session = ao.getSession();
						// The first delivered ad reports LOAD_AD with the requested count as the
						// network load, and later ones in the same batch are reported like cache
						// hits.
						if (cnt != 0) {
							if (reported) {
								session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD);
								session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_IN_CACHE);
								session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_AD_SUCCESS);
							} else {
								reported = true;
								session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD);
								session.getAnalyticsTwo().reportStateWithCount(FundamentalAnalytics.Event.LOAD_AD, count);
								session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD_AD_SUCCESS);

							}
							adsForCallback.add(ao);
							--cnt;
						} else {
							adsForCache.add(ao);
							pool.add(ao);
						}
					}

					// When nothing comes back there is no ad Session to report on, so a fresh
					// Session records the LOAD_AD failure with the reason no ad.
					if (ads.size() == 0) {
						Session session = new Session(key, signature);
						session.trackEvent(key, adId, signature);
						session.getAnalyticsTwo().reportState(FundamentalAnalytics.Event.LOAD);
						session.getAnalyticsTwo().reportStateWithCount(FundamentalAnalytics.Event.LOAD_AD, count);
						session.getAnalyticsTwo().reportStateWithReason(FundamentalAnalytics.Event.LOAD_AD_FAIL, "no ad");
					}

					// A direct request always answers the callback, even with an empty list, while
					// preload results stay silent.
					if (callback != null && !isPreload) {
						callback.onAdsLoaded(key, adId, adsForCallback);
					}
					// After a direct delivery the queue is topped up with a preload, the same way
					// reload does it.
					if (!isPreload && adsForCallback.size() > 0 && pool.size() <= refillThreshold) {
						requestAds(poolSize - pool.size(), true, true);
					}
				}

				@Override
				public void onRequestFailed(String error) {
					if (stopped) {
						return;
					}
					if (callback != null && !isPreload) {
						callback.onAdsLoadFailed(key, adId);
					}
				}
			})) {
				// requestAds returned false: re-fetch from serverUrl and, on success, retry once
				// with reconnect false. A failed fetch or a failed retry reports onAdsLoadFailed,
				// but only for direct requests.
				if (reconnect) {
					requester.fetchAd(key, serverUrl, new AdCache.FetchCallback() {
						@Override
						public void onFetched() {
							if (stopped) {
								return;
							}
							requestAds(count, isPreload, false);
							SdkLog.info(TAG, "Reconnect server success.");
						}

						@Override
						public void onFetchFailed(String error) {
							if (stopped) {
								return;
							}
							if (callback != null && !isPreload) {
								callback.onAdsLoadFailed(key, adId);
							}
						}
					});
				} else if(callback != null && !isPreload) {
					callback.onAdsLoadFailed(key, adId);
				}
			}
		}

		private final String key;
		private final String adId;
		private final AdViewStyle type;
		private String signature;

		private AdCache requester;

		/**
		 * Volatile; it is checked first in every request and fetch callback of this pool.
		 */
		private volatile boolean stopped;
		private final int poolSize;
		private final int refillThreshold;

		/**
		 * Prefetched ads, served oldest first through poll; responses fill it and reload drains
		 * it.
		 */
		private final Queue<AdInfoObject> pool;

		/**
		 * Taken from the type's formats and used as the fetchAd target when reconnecting.
		 */
		private String serverUrl;
		private String slotId;
	}

	private AdInfoManager(Context context) {
		this.context = context;
		this.callback = null;
		this.pools = new ConcurrentHashMap<>();
		instance = this;
		SdkLog.info(TAG, "AdInfoManager constructed!");
	}

	/**
	 * Clears every pool and the callback; responses still in flight then find a null callback and
	 * notify no one.
	 */
	public void release() {
		this.pools.clear();
		this.callback = null;
		this.context = null;
		instance = null;
	}

	/**
	 * Only the first registration of a key creates a pool; later calls with the same key keep the
	 * existing pool and ignore the new id, type and size.
	 */
	public void registerAdType(String key, String id, AdViewStyle type, int poolSize) {
		AdPool pool = this.pools.get(key);
		if(pool == null) {
			pool = new AdPool(key, id, type, poolSize);
			this.pools.put(key, pool);
		}
		SdkLog.debug(TAG, "AdInfoManager init ad type:" + type.name() + ", table size:" + this.pools.size());
	}

	/**
	 * Returns true when a pool exists and reload has run, not when ads have arrived; the results
	 * come through the callback.
	 */
	@WorkerThread
	public boolean reloadAds(String key, int count) {
		boolean loaded = false;
		AdPool pool = this.pools.get(key);
		if(pool == null) {
			loaded = false;
		} else {
			pool.reload(count);
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Returns an empty string, not null, for an unknown key.
	 */
	public String getAdId(String key) {
		AdPool pool = this.pools.get(key);
		return pool == null ? "" : pool.getAdId();
	}

	public AdCache getAdRequester(String key) {
		AdPool pool = this.pools.get(key);
		return pool == null ? null : pool.getRequester();
	}

	/**
	 * True only for a registered key whose queue holds at least one ad.
	 */
	public boolean hasAds(String key) {
		AdPool pool = this.pools.get(key);
		return pool != null ? pool.getPoolSize() != 0 : false;
	}

	public void refillAds(String key) {
		AdPool pool = this.pools.get(key);
		if (pool != null) {
			pool.refill();
		}
	}

	public AdViewStyle getAdType(String key) {
		AdPool pool = this.pools.get(key);
		return pool == null ? null : pool.getType();
	}

	/**
	 * Stops the requester's scan, marks the pool stopped so late responses are dropped, then
	 * removes it from the map.
	 */
	public void removeAdType(String key) {
		if (this.pools.get(key) != null) {
			AdCache requester = null;
			requester = this.pools.get(key).getRequester();
			if (requester != null) {
				requester.stopScan();
			}
			this.pools.get(key).stop();
			this.pools.remove(key);
		}
	}

	/**
	 * One callback serves every key, so setting a new one replaces the old for all pools,
	 * including requests already in flight.
	 */
	public void setCallback(AdLoadCallback callback) {
		this.callback = callback;
	}

	private Context context;
	private final ConcurrentHashMap<String, AdPool> pools;
	private AdLoadCallback callback;
}
