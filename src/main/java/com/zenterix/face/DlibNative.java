/*
 * Wraps a native face-landmark library. initialize copies a model asset into the cache directory
 * and passes its path to the native detector, attempting this once. detectFaces runs native
 * detection and converts each raw result into FaceLandmarks with a Rect box and Point keypoints.
 * release tears the detector down and lets initialize try again. All native calls are made while
 * holding the class monitor, so detection never overlaps setup or teardown.
 */
package com.zenterix.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;

import facedetect.AssetUtils;
import facedetect.FaceLandmarks;

public class DlibNative {

    /**
     * Outcome of the last init attempt, handed back by repeated initialize calls without redoing
     * the work.
     */
    private static boolean modelLoaded;
    private static boolean initAttempted;

    static {
        try {
            System.loadLibrary("dlib-android");
            Log.d("DlibNative", "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError ignored) {
            Log.e("DlibNative", "library not found");
        }
    }

    private static native boolean initFaceDetector(String deviceModelPath);
    private static native void destroyFaceDetector();
    private static native FaceRaw[] faceDetectorRaw(Bitmap bitmap);

    public static FaceLandmarks[] detectFaces(Bitmap bitmap) {
        FaceRaw faces[];
        synchronized (DlibNative.class) {
            faces = faceDetectorRaw(bitmap);
        }
        // No faces is reported as null rather than an empty array, so callers must null-check.
        if (faces == null || faces.length <= 0) return null;
        FaceLandmarks[] faceLandmarks = new FaceLandmarks[faces.length];
        for (int i = 0; i < faces.length; i++) {
            FaceRaw f = faces[i];
            FaceLandmarks fl = new FaceLandmarks();
            // Box values are used in left, top, right, bottom order.
            fl.box = new Rect(f.box[0], f.box[1], f.box[2], f.box[3]);
            // Keypoints arrive as a flat x,y array; 58 ints give 29 points, and an odd trailing
            // value is dropped by the integer division.
            fl.points = new Point[f.keypoints.length / 2];
            for (int j = 0; j < fl.points.length; j++)
                fl.points[j] = new Point(f.keypoints[j * 2], f.keypoints[j * 2 + 1]);
            faceLandmarks[i] = fl;
        }
        return faceLandmarks;
    }

    // 将模型文件复制到缓存目录后加载，只尝试一次
    public static boolean initialize(Context mContext) {
        synchronized (DlibNative.class) {
            // Later calls return the cached result even when it was false, until release clears
            // the flag.
            if (initAttempted) return modelLoaded;
            initAttempted = true;
            long ms = System.currentTimeMillis();
            String dataPath = mContext.getCacheDir().getAbsolutePath()+File.separator+"nose_mouth_30.dat";
            if (!AssetUtils.copyAsset(mContext, "nose_mouth_30.dat", dataPath)) {
                Log.e("DlibNative", "DlibNative init failed");
                modelLoaded = false;
                return false;
            }
            modelLoaded = initFaceDetector(dataPath);
            Log.d("DlibNative", "模型加载时间："+(System.currentTimeMillis() - ms)+"ms");
            return modelLoaded;
        }
    }

    public static void release() {
        synchronized (DlibNative.class) {
            if (initAttempted) {
                initAttempted = false;
                destroyFaceDetector();
            }
        }
    }

}
