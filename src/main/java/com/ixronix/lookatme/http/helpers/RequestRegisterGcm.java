/*
 * Registers this device's stored push token with the server by POST, and on a success reply
 * records in preferences that registration is done.
 */
package com.ixronix.lookatme.http.helpers;

import android.content.Context;
import android.util.Log;

import com.ixronix.lookatme.data.preference.AppPreference;
import com.ixronix.lookatme.data.preference.PrefKey;
import com.ixronix.lookatme.http.network.BaseNetwork;

import java.util.HashMap;

public class RequestRegisterGcm extends BaseNetwork {
    private Context mContext;

    public RequestRegisterGcm(Context context) {
        super(context);
        mContext = context;

        setRequestUrl("https://magazine.example/apppush/register_gcm.php", "POST");
        // Parameters are built here in the constructor, so the token must already be saved under
        // PrefKey.GCM_KEY before this object is created.
        buildParams();
    }

    private void buildParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        String deviceToken = AppPreference.getInstance(mContext).getString(PrefKey.GCM_KEY);

        hashMap.put("device_token", deviceToken);
        hashMap.put("secret_key", "YOUR_SECRET_KEY");
        hashMap.put("os", "android");

        setRequestParams(hashMap);
    }

    @Override
    public void onBackgroundTask(String response) {
        // Only an exact success reply sets GCM_STATUS; any other response, or null, leaves the
        // stored flag as it was.
        if (response != null && response.equals("success")) {
            AppPreference.getInstance(mContext).setBoolean(PrefKey.GCM_STATUS, true);
        }
        Log.e("RequestRegisterGcm", "Response: " + response);
    }

    @Override
    public void onTaskComplete() {

    }
}
