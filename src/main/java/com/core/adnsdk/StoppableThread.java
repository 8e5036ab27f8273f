/*
 * Thread whose run loop can poll a stop flag and be woken from a wait on this object.
 */
package com.core.adnsdk;

class StoppableThread extends Thread {
  private volatile boolean stopRequested = false;

  public StoppableThread() {
    super();
  }

  public void requestStop() {
    stopRequested = true;
    // Notifies a thread waiting on this object, so it sees the flag without sitting out its full
    // wait.
    wakeUp();
  }

  public boolean isStopRequested() {
    return stopRequested;
  }

  public void wakeUp() {
    synchronized (this) {
      this.notify();
    }
  }
}
