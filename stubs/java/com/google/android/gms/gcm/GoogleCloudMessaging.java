/* Stand-in for Google Play services' GoogleCloudMessaging (Google's push service can't be had here): hands out a new token. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) {
        return "stand-in-token-" + UUID.randomUUID();
    }
}
