package com.core.adnsdk;

class StoppableThread extends Thread {
  private volatile boolean running = false;

  public StoppableThread() {
    super();
  }

  public void requestStop() {
    running = true;
    wakeUp();
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Notifies one thread waiting on this thread object's monitor.
   */
  public void wakeUp() {
    synchronized (this) {
      this.notify();
    }
  }
}
