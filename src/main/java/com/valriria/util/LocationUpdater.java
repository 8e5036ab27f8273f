/*
 * Receives GetLocation results into the shared ParamsControl: success stores "latitude,longitude"
 * in its location field and saves it under the "Location" preference, and failure only clears the
 * field, so the saved preference keeps its last value.
 */
package com.valriria.util;

class LocationUpdater implements GetLocation.GetLocationListener {

    final ParamsControl paramsControl;

    LocationUpdater(ParamsControl paramsControl) {
        this.paramsControl = paramsControl;
    }

    @Override
    public void onSuccess(double mLocationLatitude, double mLocationLongitude) {

        paramsControl.location = String.valueOf(mLocationLatitude) + "," + String.valueOf(mLocationLongitude);
        paramsControl.preferences.edit().putString("Location", paramsControl.location).commit();
    }

    @Override
    public void onFail() {

        paramsControl.location = "";
    }
}
