package com.valriria;

class ResetHandlerFlagTask implements Runnable {
	/**
	 * Clears the busy flag on the activity handler reached through the callback.
	 */
	ResetHandlerFlagTask(ActivityCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.activity.handler.busy = false;
	}

	final ActivityCallback callback;
}
