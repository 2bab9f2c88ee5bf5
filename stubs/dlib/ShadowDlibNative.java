// Stand-in for the native dlib-android library, which is not here: a Robolectric shadow of DlibNative's native methods.
// Its "face" is the bounding box of the pixels that differ from the top-left pixel, with 29 keypoints placed
// at fixed fractions of that box as a centred, frontal face would have them.
package dlib;

import android.graphics.Bitmap;

import com.zenterix.face.DlibNative;
import com.zenterix.face.FaceRaw;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DlibNative.class)
public class ShadowDlibNative {
    private static String modelPath;

    @Implementation
    protected static boolean initFaceDetector(String deviceModelPath) {
        File model = new File(deviceModelPath);
        // Only checks that the file exists and is non-empty; the model is never read.
        modelPath = model.isFile() && model.length() > 0 ? deviceModelPath : null;
        return modelPath != null;
    }

    @Implementation
    protected static void destroyFaceDetector() {
        modelPath = null;
    }

    @Implementation
    protected static FaceRaw[] faceDetectorRaw(Bitmap bitmap) {
        if (modelPath == null) throw new IllegalStateException("face detector not initialised");
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != pixels[0]) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right == -1) return null;
        int w = right - left, h = bottom - top, centerX = left + w / 2;
        int[] keypoints = new int[58];
        for (int i = 0; i < 29; i++) {
            keypoints[2 * i] = centerX;
            keypoints[2 * i + 1] = top + h * i / 29;
        }
        // 9 and 15 on the left and right edges, 12 and 18 (already) at the middle
        keypoints[2 * 9] = left;
        keypoints[2 * 15] = right;
        keypoints[2 * 23 + 1] = top + h * 3 / 5; // nose tip
        keypoints[2 * 27 + 1] = top + h * 4 / 5; // mouth
        FaceRaw face = new FaceRaw();
        face.box = new int[]{left, top, right, bottom};
        face.keypoints = keypoints;
        return new FaceRaw[]{face};
    }
}
