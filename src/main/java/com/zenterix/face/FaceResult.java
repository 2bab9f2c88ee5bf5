/*
 * Checks one detected face against the frame size and records the outcome in status. The
 * constructor tests centering, then size ratios, then keypoint count, then left-right symmetry.
 * The first failing test sets the status, and only a face that passes all of them gets a
 * noseMouthHeight. Each instance takes a unique, increasing id from a shared atomic counter, and
 * clone keeps that id so a copy still matches its frame.
 */
package com.zenterix.face;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.concurrent.atomic.AtomicLong;

import facedetect.FaceLandmarks;

/**
 * 对去匹配到的单帧人脸做一次合法性检测，包括：
 *  1.脸部必须在画面中央
 *  2.脸部占屏幕的相对面积大小要合适（太小无法识别，太大超出取景区域，不利于取景）
 *  3.脸部必须有完整的 keyPoints
 */
public class FaceResult {
    public Bitmap bitmap;
    /**
     * Vertical distance between keypoints 23 and 27; it stays 0 unless the status ends as OK.
     */
    public float noseMouthHeight;
    public FaceLandmarks landmarks;
    public Status status;
    public long id;
    private final static AtomicLong idCounter = new AtomicLong(0);

    public enum Status {
        NONE,//无状态，做默认状态加以区分
        OK,
        OFF_CENTER_POINT,//脸必须在中央
        TOO_LARGE,//必须离摄像头有个安全距离
        TOO_SMALL,
        NO_KEY_POINTS,
        NO_DIRECT_CAMERA,//需要正对摄像头
    }

    public FaceResult() {
        // for clone use
    }

    public FaceResult(Bitmap bitmap, FaceLandmarks landmarks, final int screenWidth, final int screenHeight) {
        this.bitmap = bitmap;
        noseMouthHeight = 0;
        this.landmarks = landmarks;
        this.id = idCounter.incrementAndGet();
        status = Status.OK;

        final int centerScreenX = screenWidth/2, centerScreenY = screenHeight/2;
        // Tolerance is 50 units on each axis; on a 720x1280 frame the box center must lie within
        // 310..410 horizontally and 590..690 vertically.
        if (Math.abs(landmarks.box.centerX()-centerScreenX) > 50 || Math.abs(landmarks.box.centerY()-centerScreenY) > 50) {
            // 脸偏离中心点
            status = Status.OFF_CENTER_POINT;
        } else {
            float widthRatio = landmarks.box.width()/(float) screenWidth;
            float heightRatio = landmarks.box.height()/(float) screenHeight;
            // TOO_LARGE tests width alone, while TOO_SMALL fails if either ratio is below 0.4; a
            // 400x600 box on 720x1280 gives 0.56 and 0.47 and passes.
            if (widthRatio > 0.8) {
                status = Status.TOO_LARGE;
            } else if (widthRatio < 0.4 || heightRatio < 0.4) {
                status = Status.TOO_SMALL;
            } else if (landmarks.points == null || landmarks.points.length != 29) {
                status = Status.NO_KEY_POINTS;
            }
        }

        // 检测是否正对摄像头，算法：正对画面的人脸，鼻子到脸左右两侧的比例是平衡的
        if (status == Status.OK) {
            Point p1 = landmarks.points[9];
            Point p2 = landmarks.points[15];
            Point p3 = landmarks.points[12];
            Point p4 = landmarks.points[18];
            float middleNose = Math.abs(p3.x+p4.x)/2f;
            float len1 = Math.abs(p2.x - p1.x);
            float len2 = Math.abs(middleNose - p1.x);
            float len3 = Math.abs(p2.x - middleNose);
            // With p1.x=100, p2.x=300 and a nose midpoint of 240, the ratios are 0.7 and 0.3, a
            // gap of 0.4, so the face is rejected. A zero len1 skips the test entirely.
            if (len1 > 0 && Math.abs(len2 / len1 - len3 / len1) > 0.2) {
                status = Status.NO_DIRECT_CAMERA;
                // Returning here leaves noseMouthHeight at 0.
                return;
            }
            this.noseMouthHeight = Math.abs(landmarks.points[23].y-landmarks.points[27].y);
        }
    }

    public boolean isValid() {
        return status == Status.OK;
    }

    @Override
    public FaceResult clone() {
        FaceResult r = new FaceResult();
        // Shallow copy: the bitmap and landmarks objects are shared with the original, not
        // duplicated.
        r.bitmap = this.bitmap;
        r.noseMouthHeight = this.noseMouthHeight;
        r.landmarks = this.landmarks;
        r.status = this.status;
        r.id = this.id;
        return r;
    }
}
