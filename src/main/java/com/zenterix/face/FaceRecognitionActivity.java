package com.zenterix.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import facedetect.FaceLandmarks;

/**
 * 人脸识别页面：前置摄像头逐帧检测，活体通过后把第一张合格的人脸存为 JPEG，结果交给
 * FaceRecognitionLauncher.listener
 */
public class FaceRecognitionActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    // One hint for each FaceResult.Status, in its order
    private static final String[] HINTS = {
            "Look at the camera",
            "Hold still, then move a little closer",
            "Move your face to the centre",
            "Move away from the camera",
            "Move closer to the camera",
            "Show your whole face",
            "Face the camera directly",
    };

    Camera camera;
    private int frameWidth, frameHeight;
    private TextView hintView;
    private List<FaceResult> frames = new ArrayList<>();
    private FaceResult firstValid;
    private boolean ended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!DlibNative.initialize(this)) {
            end(FaceRecognitionLauncher.CODE_ERROR_MODEL, null);
            return;
        }
        int cameraId = frontCameraId();
        try {
            if (cameraId != -1) camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e("FaceRecognition", "camera failed to open", e);
        }
        if (camera == null) {
            end(FaceRecognitionLauncher.CODE_ERROR_CAMERA, null);
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        camera.setPreviewCallback(this);

        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        hintView = new TextView(this);
        hintView.setTextColor(Color.WHITE);
        hintView.setBackgroundColor(Color.BLACK);
        hintView.setGravity(Gravity.CENTER);
        hintView.setText(HINTS[0]);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(preview);
        layout.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return -1;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (ended) return;
        Bitmap bitmap = toBitmap(data, frameWidth, frameHeight);
        FaceLandmarks[] faces = DlibNative.detectFaces(bitmap);
        if (faces == null) {
            hintView.setText(HINTS[0]);
            return;
        }
        FaceResult current = new FaceResult(bitmap, faces[0], frameWidth, frameHeight);
        frames.add(current);
        // prune clears the bitmaps in the list; the clone keeps its own, and its id still matches
        if (firstValid == null && current.isValid()) firstValid = current.clone();
        frames = FaceSequence.prune(frames);
        hintView.setText(HINTS[FaceSequence.lastStatus(frames).ordinal()]);
        if (firstValid != null && FaceSequence.hasEnoughValid(frames)
                && FaceSequence.hasMotionBetween(frames, firstValid, current)) {
            File file = new File(getCacheDir(), "face_" + firstValid.id + ".jpg");
            boolean saved;
            try (FileOutputStream out = new FileOutputStream(file)) {
                saved = firstValid.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                saved = false;
            }
            if (saved) {
                end(0, file.getAbsolutePath());
            } else {
                end(FaceRecognitionLauncher.CODE_ERROR_OTHER, null);
            }
        }
    }

    // NV21: a full-size Y plane, then V,U pairs for each 2x2 block
    private static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = nv21[row * width + col] & 0xff;
                int uv = width * height + (row / 2) * width + (col & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                pixels[row * width + col] = Color.rgb(clamp(y + 1.402f * v),
                        clamp(y - 0.344f * u - 0.714f * v), clamp(y + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override
    public void onBackPressed() {
        end(FaceRecognitionLauncher.CODE_CANCELLED, null);
    }

    private void end(int code, String path) {
        if (ended) return;
        ended = true;
        FaceRecognitionLauncher.lastResultCode = code;
        if (FaceRecognitionLauncher.listener != null) FaceRecognitionLauncher.listener.onResult(code, path);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            end(FaceRecognitionLauncher.CODE_ERROR_CAMERA, null);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        DlibNative.release();
        super.onDestroy();
    }
}
