package com.core.adnsdk;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * Watches the device's orientation sensor while enabled and tells the listener each time the
 * screen orientation the device is held in changes.
 */
class OrientationManager extends OrientationEventListener {

    enum ScreenOrientation {
        PORTRAIT, REVERSED_PORTRAIT, LANDSCAPE, REVERSED_LANDSCAPE
    }

    interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    private final OrientationListener listener;
    private ScreenOrientation screenOrientation;

    /**
     * @param rate sensor delay, as SensorManager.SENSOR_DELAY_*
     */
    OrientationManager(Activity activity, int rate, OrientationListener listener) {
        super(activity, rate);
        this.listener = listener;
    }

    /**
     * Degrees as the device is turned clockwise from upright: around 0 portrait, 90 reversed
     * landscape, 180 reversed portrait, 270 landscape.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        ScreenOrientation orientation;
        if (degrees >= 315 || degrees < 45) {
            orientation = ScreenOrientation.PORTRAIT;
        } else if (degrees < 135) {
            orientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else {
            orientation = ScreenOrientation.LANDSCAPE;
        }
        if (orientation != screenOrientation) {
            screenOrientation = orientation;
            if (listener != null) {
                listener.onOrientationChange(orientation);
            }
        }
    }
}
