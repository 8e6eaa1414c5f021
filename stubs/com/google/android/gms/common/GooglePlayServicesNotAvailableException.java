// Stand-in for Google Play services: the ad service is not rebuilt.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * Takes a message; Play services' constructor takes an int error code.
     */
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
