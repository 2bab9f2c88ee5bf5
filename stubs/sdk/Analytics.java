// Stand-in for the game's analytics service, which is not here: it sends nothing and logs what the service would get.
package sdk;

import android.util.Log;

public class Analytics {
    public static void track(String key, String value) {
        Log.i("Analytics", key + "=" + value + " user=" + Config.userId);
    }
}
