// Stand-in for the AppsFlyer attribution SDK, which is not here: it sends nothing and logs what the service would get.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    /**
     * These collection and debug settings are ignored.
     */
    public void setCollectAndroidID(boolean collect) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setImeiData(String imei) {
    }

    public void start(Context context) {
        Log.i(TAG, "start");
        // The attribution service cannot be reached from here
        conversionListener.onConversionDataFail("no attribution service");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
