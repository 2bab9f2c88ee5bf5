// Stand-in for the ShareTrace deep-link SDK, which is not here: it sends nothing and logs its start.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.util.Log;

public class ShareTrace {
    public static void init(Application application) {
        Log.i("ShareTrace", "init " + application.getPackageName());
    }
}
