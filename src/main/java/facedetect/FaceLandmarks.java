package facedetect;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One face found in a frame: its box and its keypoints.
 */
public class FaceLandmarks {
    public Rect box;
    public Point[] points;
}
