package bridge;

import android.content.Intent;
import android.util.Log;

import org.norvanex.lib.LuaBridge;
import org.norvanex.lib.NorvanexEngine;

/**
 * Hands app events to the Lua side. An intent's data that comes before the Lua function is
 * registered waits for it.
 */
public class LuaEvents {
    private static final String TAG = "LuaEvents";
    // Numbers the events handed on; AppActivity.resetCounter() sets it back to -1
    public static int counter = -1;
    private static int callbackId = -1;
    private static String pendingData;

    public static void registerCallback(int id) {
        callbackId = id;
        if (pendingData != null) {
            String data = pendingData;
            pendingData = null;
            deliver(data);
        }
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "intent " + intent);
        if (intent == null || intent.getData() == null) {
            return;
        }
        if (callbackId == -1) {
            pendingData = intent.getDataString();
        } else {
            deliver(intent.getDataString());
        }
    }

    public static void sendResult(final int callbackId, final int result) {
        NorvanexEngine.runOnGLThread(() -> {
            LuaBridge.callLuaFunctionWithString(callbackId, String.valueOf(result));
            LuaBridge.releaseLuaFunction(callbackId);
        });
    }

    private static void deliver(final String data) {
        counter++;
        Log.i(TAG, "event " + counter + ": " + data);
        final int id = callbackId;
        NorvanexEngine.runOnGLThread(() -> LuaBridge.callLuaFunctionWithString(id, data));
    }
}
