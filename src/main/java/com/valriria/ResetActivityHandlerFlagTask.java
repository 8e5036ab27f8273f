package com.valriria;

class ResetActivityHandlerFlagTask implements Runnable {
	/**
	 * Clears the busy flag on the activity's handler.
	 */
	ResetActivityHandlerFlagTask(ValririaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.handler.busy = false;
	}

	final ValririaActivity activity;
}
