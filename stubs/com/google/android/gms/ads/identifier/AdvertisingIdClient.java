// Stand-in for Google Play services' AdvertisingIdClient: the ad service is not rebuilt. The id and the
// limit-tracking flag are the device's settings "advertising_id" and "limit_ad_tracking".
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * Runs on any thread, where Play services throws IllegalStateException on the main thread; the
     * answer comes from device settings, not from a service.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, "advertising_id");
        if (id == null)
            throw new GooglePlayServicesNotAvailableException("no advertising id on this device");
        return new Info(id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0);
    }
}
