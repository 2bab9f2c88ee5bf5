package com.zenterix.face;

/**
 * A face as the native detector gives it: box is {left, top, right, bottom}, keypoints are flat
 * x,y pairs.
 */
public class FaceRaw {
    public int[] box;
    public int[] keypoints;
}
