// Stand-in for the Norvanex engine, which is not here: there is no GL thread, so its work runs on the main looper.
package org.norvanex.lib;

import android.os.Handler;
import android.os.Looper;

public class NorvanexEngine {
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
