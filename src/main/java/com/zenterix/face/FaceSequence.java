/*
 * Static helpers over a chronological list of FaceResult frames. prune clears bitmaps and trims
 * long lists. indexOfFace finds frames by id, which hasMotionBetween uses before counting stepwise
 * changes in noseMouthHeight between two frames. lastStatus and hasEnoughValid summarize the list.
 */
package com.zenterix.face;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceSequence {

    public static List<FaceResult> prune(List<FaceResult> list) {
        // Bitmaps are cleared on every frame, even when the list comes back untrimmed.
        for (FaceResult fr : list)
            fr.bitmap = null;
        // With fewer than 600 frames, the same list instance is returned.
        if (list.size() < 600)
            return list;
        List<FaceResult> r = new ArrayList<>();
        // 倒序遍历：遇到最后一个有效帧之前的帧全部保留，之后只保留有效帧，数量超过500时停止
        boolean foundFirstValid = false;
        for (int i = list.size()-1;i>=0;i--) {
            if (!foundFirstValid && list.get(i).isValid())
                foundFirstValid = true;
            // The size check runs before adding, so up to 501 frames are kept.
            if (r.size() > 500)
                break;
            if (!foundFirstValid || list.get(i).isValid())
                r.add(list.get(i));
        }
        Collections.reverse(r);
        return r;
    }

    public static boolean hasMotionBetween(List<FaceResult> list, FaceResult start, FaceResult end) {
        int startIdx = indexOfFace(list, start);
        int endIdx = indexOfFace(list, end);
        if (startIdx == -1 || endIdx == -1) return false;
        // Frames fewer than 10 positions apart never count as motion.
        if (Math.abs(startIdx-endIdx) < 10) return false;
        int count = 0;
        int minIdx = Math.min(startIdx, endIdx);
        int maxIdx = Math.max(startIdx, endIdx);
        for (int i = minIdx; i <= maxIdx; i++) {
            // Going forward, each frame above the running maximum (seeded by start) is counted.
            // When end comes first, each new minimum seeded by end is counted instead. More than 5
            // steps means motion.
            if (startIdx < endIdx) {
                if (start.noseMouthHeight < list.get(i).noseMouthHeight) {
                    count++;
                    start = list.get(i);
                }
            } else {
                if (end.noseMouthHeight > list.get(i).noseMouthHeight) {
                    count++;
                    end = list.get(i);
                }
            }
        }
        return count > 5;
    }

    public static int indexOfFace(List<FaceResult> list, FaceResult face) {
        int index = -1;
        for (FaceResult item : list) {
            index++;
            // Matching by id rather than by reference lets clones match their originals.
            if (item.id == face.id)
                return index;
        }
        return -1;
    }

    public static FaceResult.Status lastStatus(List<FaceResult> list) {
        if (list.isEmpty()) return FaceResult.Status.NONE;
        return list.get(list.size()-1).status;
    }

    public static boolean hasEnoughValid(List<FaceResult> list) {
        List<FaceResult> allValid = new ArrayList<>();
        for (int i = list.size()-1;i>=0;i--)
            if (list.get(i).isValid())
                allValid.add(list.get(i));
        // At least 4 valid frames are needed, anywhere in the list.
        if (allValid.size() < 4)
            return false;
        return true;
    }
    
}
