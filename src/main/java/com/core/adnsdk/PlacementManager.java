/*
 * Keeps per-placement state keyed by placement id: a worker thread, trigger manager, enabled flag,
 * resource spec, renderer, reward listener and a flag. getInstance creates one shared instance
 * lazily. release clears that instance and nulls every map. postToPlacement passes each task
 * through a one-thread executor into the placement's own queue, so one placement's tasks run one
 * at a time in post order. A placement needs addPlacement before tasks are accepted, and
 * removePlacement leaves its renderer and reward listener to their own remove methods.
 */
package com.core.adnsdk;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PlacementManager
{
	private static final String TAG = "PlacementManager";
	
	/**
	 * Volatile, so the unlocked first check in getInstance sees a fully built instance.
	 */
	private volatile static PlacementManager instance = null;
	
	/**
	 * Read once from the construction context; every AdResourceSpec made here is built with it.
	 */
	private float density = 0.0f;
	/**
	 * One worker thread, so hand-offs to placement queues happen one at a time in submission
	 * order.
	 */
	private ExecutorService executor = null;
	private ConcurrentHashMap<String, PlacementThread> threads = null;
	private HashMap<String, TriggerManager> triggerManagers = null;
	private HashMap<String, Boolean> enabledStates = null;
	
	private HashMap<String, AdResourceSpec> resourceSpecs = null;

	private HashMap<String, AdRenderer> renderers = null;
	private HashMap<String, AdRewardListener> rewardListeners = null;
	/**
	 * Holds only true values, stored by setFlag; removePlacement and release clear them.
	 */
	private HashMap<String, Boolean> flagged = null;
	
	private PlacementManager(Context context)
	{
		this.density = CommonUtils.getScreenDensity(context);

		this.executor = Executors.newFixedThreadPool(1);
		this.threads = new ConcurrentHashMap<String, PlacementThread>();
		this.triggerManagers = new HashMap<String, TriggerManager>();
		this.enabledStates = new HashMap<String, Boolean>();
		this.resourceSpecs = new HashMap<String, AdResourceSpec>();
		this.renderers = new HashMap<String, AdRenderer>();
		this.rewardListeners = new HashMap<String, AdRewardListener>();
		this.flagged = new HashMap<String, Boolean>();

		PlacementManager.instance = this;
	}
	
	/**
	 * Double-checked locking: the context is used only by the call that builds the instance, and
	 * later calls ignore it.
	 */
	public static PlacementManager getInstance(Context context)
	{
		if(null == PlacementManager.instance) {
			synchronized(PlacementManager.class) {
				if(null == PlacementManager.instance) {
					PlacementManager.instance = new PlacementManager(context);
				}
			}
		}
		return PlacementManager.instance;
	}
	
	/**
	 * Starts the worker at once and overwrites any entries already stored under the same id; a new
	 * placement is enabled and gets a fresh resource spec.
	 */
	void addPlacement(Context context, String placementId)
	{
		PlacementThread thread = new PlacementThread();
		this.threads.put(placementId, thread);
		thread.start();
		
		this.triggerManagers.put(placementId, new TriggerManager(context));
		
		this.enabledStates.put(placementId, Boolean.valueOf(true));
		this.resourceSpecs.put(placementId, new AdResourceSpec(density));
	}
	
	void removePlacement(String placementId)
	{
		// The stop request ends the worker's loop, which discards any tasks still queued.
		if(this.threads.containsKey(placementId)) {
			this.threads.get(placementId).requestStop();
		}
		this.threads.remove(placementId);
		
		this.triggerManagers.remove(placementId);
		
		this.enabledStates.remove(placementId);
		this.resourceSpecs.remove(placementId);
		
		this.flagged.remove(placementId);
	}
	
	// An enabled placement needs a network connection; a disabled or unknown one is always reported as available
	boolean isAvailable(String placementId)
	{
		Boolean enabled = this.enabledStates.get(placementId);
		// A reference check against Boolean.FALSE works because Boolean.valueOf(false) returns
		// that cached object, as setEnabled stores.
		if(null != enabled && enabled != Boolean.FALSE) {
			TriggerManager triggerManager = this.triggerManagers.get(placementId);
			if(null == triggerManager) {
				return false;
			} else {
				Context context = triggerManager.getContext();
				return(null == context) ? false : CommonUtils.isNetworkAvailable(context);
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Also creates an entry for an unknown id, after which isAvailable checks that id's network.
	 */
	void setEnabled(String placementId, boolean enabled)
	{
		this.enabledStates.put(placementId, Boolean.valueOf(enabled));
	}
	
	/**
	 * Replaces any existing manager for the id; a null id is ignored.
	 */
	void addTriggerManager(String placementId, Context context)
	{
		if(null != placementId) {
			this.triggerManagers.put(placementId, new TriggerManager(context));
		}
	}
	
	void removeTriggerManager(String placementId)
	{
		if(null != placementId) {
			this.triggerManagers.remove(placementId);
		}
	}
	
	TriggerManager getTriggerManager(String placementId)
	{
		return(null == placementId) ? null : this.triggerManagers.get(placementId);
	}
	
	/**
	 * The new spec is not stored under any placement.
	 */
	final AdResourceSpec createResourceSpec()
	{
		return(new AdResourceSpec(density));
	}
	
	AdResourceSpec getResourceSpec(String placementId)
	{
		return (null == placementId) ? null : this.resourceSpecs.get(placementId);
	}

	void setImageSpec(String placementId, AdResourceSpec.Spec spec)
	{
		// Null id, unknown id, missing spec or null spec all return without change.
		if(null == placementId || !this.resourceSpecs.containsKey(placementId) || 
				null == this.resourceSpecs.get(placementId) || null == spec)
			return;
		this.resourceSpecs.get(placementId).setImageSpec(spec);
	}
	
	void setIconSpec(String placementId, AdResourceSpec.Spec spec)
	{
		// Same rule as setImageSpec.
		if(null == placementId || !this.resourceSpecs.containsKey(placementId) || 
				null == this.resourceSpecs.get(placementId) || null == spec)
			return;
		this.resourceSpecs.get(placementId).setIconSpec(spec);
	}
	
	void setCoverSpec(String placementId, AdResourceSpec.Spec spec)
	{
		// Same rule as setImageSpec.
		if(null == placementId || !this.resourceSpecs.containsKey(placementId) || 
				null == this.resourceSpecs.get(placementId) || null == spec)
			return;
		this.resourceSpecs.get(placementId).setCoverSpec(spec);
	}
	
	void addRenderer(String placementId, AdRenderer renderer)
	{
		if(null != placementId) {
			this.renderers.put(placementId, renderer);
		}
	}
	
	void removeRenderer(String placementId)
	{
		if(null != placementId) {
			this.renderers.remove(placementId);
		}
	}
	
	AdRenderer getRenderer(String placementId)
	{
		return(null == placementId) ? null : this.renderers.get(placementId);
	}
	
	void addRewardListener(String placementId, AdRewardListener listener)
	{
		if(null != placementId) {
			this.rewardListeners.put(placementId, listener);
		}
	}
	
	void removeRewardListener(String placementId)
	{
		if(null != placementId) {
			this.rewardListeners.remove(placementId);
		}
	}
	
	AdRewardListener getRewardListener(String placementId)
	{
		return(null == placementId) ? null : this.rewardListeners.get(placementId);
	}
	
	void setFlag(String placementId)
	{
		if(null != placementId) {
			this.flagged.put(placementId, Boolean.valueOf(true));
		}
	}
	
	boolean isFlagged(String placementId)
	{
		// Compared by reference with the cached TRUE, which is the object setFlag stores.
		return (null != placementId && this.flagged.containsKey(placementId) && this.flagged.get(placementId) == Boolean.valueOf(true));
	}
	
	float getDensity()
	{
		return this.density;
	}
	
	/**
	 * A placement counts as present exactly while its worker thread is in the map.
	 */
	boolean hasPlacement(String placementId)
	{
		return this.threads.containsKey(placementId);
	}
	
	/**
	 * busy is cleared when the worker takes the last queued task, so this returns false while that
	 * last task is still running.
	 */
	boolean hasPendingTasks(String placementId) {
		PlacementThread thread = threads.get(placementId);
		if(null != thread) {
			return thread.isBusy();
		} else {
			return false;
		}
	}
	
	/**
	 * Tasks for an unknown id are dropped; if the placement goes away before the hand-off runs,
	 * the null lookup throws, and the error is caught and logged.
	 */
	void postToPlacement(final String placementId, final Runnable task)
	{
		if(this.hasPlacement(placementId)) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try{
						threads.get(placementId).enqueue(task);
					} catch (Exception e) {
						Logger.e(TAG, "PlacementManager: error = " + CommonUtils.stackTraceOf(e));
					}
				}
			});
		}
	}
	
	/**
	 * Clearing the singleton first lets the next getInstance build a new manager; this object's
	 * maps are nulled, so its methods must not be called again.
	 */
	void release()
	{
		synchronized(PlacementManager.class) {
			if(PlacementManager.instance == this) PlacementManager.instance = null;
		}
		executor.shutdown();
		executor = null;
		for(String placementId : ((AbstractMap<String, PlacementThread>) threads).keySet()) {
			threads.get(placementId).requestStop();
		}
		threads.clear();
		threads = null;
		triggerManagers.clear();
		triggerManagers = null;
		enabledStates.clear();
		enabledStates = null;
		resourceSpecs.clear();
		resourceSpecs = null;
		renderers.clear();
		renderers = null;
		rewardListeners.clear();
		rewardListeners = null;
		flagged.clear();
		flagged = null;
	}

	private class PlacementThread extends StoppableThread
	{
		/**
		 * Also the monitor for wait and notify between enqueue and the worker loop.
		 */
		private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();
		private volatile boolean busy =false;
		private volatile Runnable currentTask = null;
		
		/**
		 * Adds the task and notifies under the lock the worker waits on, so a worker about to wait
		 * sees either the task or the notify.
		 */
		public void enqueue(Runnable r) {
			synchronized (queue) {
				queue.add(r);
				busy = true;
				queue.notify();
			}
		}
		
		public boolean isBusy() {
			return busy;
		}
		
		// The thread waits on its queue, so a stop request wakes it there.
		@Override
		public void wakeUp() {
			synchronized (queue) {
				queue.notify();
			}
		}
		
		@Override
		public void run()
		{
			Runnable task = null;
			
			// Each pass takes at most one task; the stop flag is checked between tasks and not
			// during one.
			while(!this.isStopRequested()) {
				try {
					task = null;
					// Cheap unlocked peek; the check is repeated under the lock before polling.
					if(!queue.isEmpty()) {
						synchronized (queue) {
							if(!queue.isEmpty()) {
								task = queue.poll();
								// Set false as soon as this poll empties the queue, before the
								// task runs.
								busy = (0 == queue.size()) ? false : true;
							}
						}
					}
					if(null == task) {
						synchronized (queue) {
							// rechecked under the lock: a task enqueued or a stop requested since
							// the checks above has notified already, and waiting would miss it
							if(queue.isEmpty() && !this.isStopRequested()) queue.wait();
						}
						continue;
					}
					// Runs outside the lock so enqueue calls are not blocked by a long task.
					task.run();
				} catch (InterruptedException e) {
					// An interrupted wait just restarts the loop, which rechecks the stop flag.
					continue;
				} catch (Exception e) {
					// A failing task is logged and the worker goes on to the next one.
					Logger.e(TAG, "PlacementThread: error = " + CommonUtils.stackTraceOf(e));
				}
			}
			
			// Tasks left in the queue when a stop is requested never run.
			queue.clear();
		}
	}
}
