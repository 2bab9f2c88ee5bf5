/*
 * Keeps the caller's listener in a static field, then starts FaceRecognitionActivity; the
 * listener, negative result codes and lastResultCode are static state shared across the app.
 */
package com.zenterix.face;

import android.content.Context;
import android.content.Intent;

/**
 * 外部复用此类调用拍照
 */
public class FaceRecognitionLauncher {

    public static int CODE_CANCELLED = -1;
    public static int CODE_ERROR_OTHER = -2;
    public static int CODE_ERROR_CAMERA = -3;
    public static int CODE_ERROR_MODEL = -4;

    public static int lastResultCode;
    public static ResultListener listener;

    public interface ResultListener {
        void onResult(int code, String path);
    }

    public static void start(Context mContext, ResultListener listener) {
        FaceRecognitionLauncher.listener = listener;
        Intent mIntent = new Intent(mContext, FaceRecognitionActivity.class);
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking another.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mIntent);
    }

}
