/*
 * Maps a retry step to a delay that grows as a power of base, is rounded, and is capped at
 * maxDelay; each setter recomputes the step count past which the cap is returned directly.
 */
package com.core.adnsdk;

class ExponentialBackoff {
    private int maxSteps;
    private final int defaultMaxDelay = 60;
    private final int defaultBase = 2;
    private int maxDelay = defaultMaxDelay;
    private int base = defaultBase;

    public ExponentialBackoff() {
        maxDelay = defaultMaxDelay;
        base = defaultBase;
        recompute();
    }

    public ExponentialBackoff(int maxDelay, int base) {
        this.maxDelay = maxDelay;
        this.base = base;
        recompute();
    }

    public void setMaxDelay(int maxDelay) {
        this.maxDelay = maxDelay;
        recompute();
    }

    public void setBase(int base) {
        this.base = base;
        recompute();
    }

    private void recompute() {
        // Floor of log(maxDelay)/log(base) plus one: with 60 and 2, log2 60 is about 5.91, so
        // maxSteps is 6.
        maxSteps = (int) (Math.log(maxDelay) / Math.log(base) + 1);
    }

    public int getDelay(int step) {
        int ret;
        if (step > maxSteps) {
            ret = maxDelay;
        } else {
            // Steps 0 and 1 both give base^0 = 1; with the defaults, step 6 gives 32 and step 7
            // exceeds maxSteps and gives 60.
            int steps = Math.max(0, step - 1);
            double delay = (double) Math.pow(base, steps);
            ret = (int) Math.min(delay + .5, maxDelay);
        }
        return ret;
    }
}
