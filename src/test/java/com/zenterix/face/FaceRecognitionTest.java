package com.zenterix.face;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvanex.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import facedetect.FaceLandmarks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionTest {
    private static final int WIDTH = 640, HEIGHT = 480;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ActivityController<FaceRecognitionActivity> controller;

    @Before
    public void launch() {
        System.setOut(new PrintStream(printed, true));
        Robolectric.buildActivity(AppActivity.class).setup();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @After
    public void restore() {
        if (controller != null) controller.destroy();
        System.setOut(stdout);
    }

    // Lua's initWithCallback("key", 7), then Android starts the activity it asked for
    private FaceRecognitionActivity startFromLua() {
        AppActivity.initWithCallback("key", 7);
        controller = Robolectric.buildActivity(FaceRecognitionActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        return controller.get();
    }

    private String lua() {
        shadowOf(Looper.getMainLooper()).idle();
        return printed.toString();
    }

    // An NV21 frame: black, with a white centred face of the given size
    private static byte[] frame(int faceWidth, int faceHeight) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        for (int y = (HEIGHT - faceHeight) / 2; y < (HEIGHT + faceHeight) / 2; y++)
            Arrays.fill(nv21, y * WIDTH + (WIDTH - faceWidth) / 2, y * WIDTH + (WIDTH + faceWidth) / 2, (byte) 255);
        return nv21;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels and a real JPEG
    public void aFaceThatComesCloserPassesWithItsFirstFrameSaved() throws IOException {
        FaceRecognitionActivity activity = startFromLua();
        for (int i = 0; i < 20 && !activity.isFinishing(); i++)
            shadowOf(activity.camera).invokePreviewCallback(frame(320, 200 + 10 * i));
        Matcher result = Pattern.compile("lua 7 <- \\{\"code\" : 0, \"result\": \"(.+\\.jpg)\"}").matcher(lua());
        assertTrue(result.find());
        byte[] jpeg = Files.readAllBytes(new File(result.group(1)).toPath());
        assertEquals(0xFFD8, ((jpeg[0] & 0xff) << 8) | (jpeg[1] & 0xff));
        assertEquals(0, FaceRecognitionLauncher.lastResultCode);
    }

    @Test
    public void aStillFaceDoesNotPass() {
        FaceRecognitionActivity activity = startFromLua();
        for (int i = 0; i < 20; i++) shadowOf(activity.camera).invokePreviewCallback(frame(320, 240));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failuresEndWithTheirCodes() {
        startFromLua().onBackPressed();
        assertTrue(lua().contains("lua 7 <- {\"code\" : -1, \"result\": \"null\"}"));
        controller.destroy();

        ShadowCamera.clearCameraInfo();
        assertTrue(startFromLua().isFinishing());
        assertTrue(lua().contains("lua 7 <- {\"code\" : -3, \"result\": \"null\"}"));
        controller.destroy();

        // The model can't be copied to where a folder stands
        File model = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nose_mouth_30.dat");
        assertTrue(model.delete() && model.mkdir());
        startFromLua();
        assertTrue(lua().contains("lua 7 <- {\"code\" : -4, \"result\": \"null\"}"));
    }

    // A face box with 29 keypoints: 9 and 15 on its sides, 12 and 18 at noseX, 23 and 27 nose and mouth
    private static FaceLandmarks face(Rect box, int noseX, int pointCount) {
        FaceLandmarks face = new FaceLandmarks();
        face.box = box;
        face.points = new Point[pointCount];
        for (int i = 0; i < pointCount; i++) face.points[i] = new Point(noseX, box.top + i * 5);
        face.points[9] = new Point(box.left, box.centerY());
        face.points[15] = new Point(box.right, box.centerY());
        return face;
    }

    private static FaceResult.Status status(Rect box, int noseX, int pointCount) {
        return new FaceResult(null, face(box, noseX, pointCount), WIDTH, HEIGHT).status;
    }

    @Test
    public void frameChecks() {
        FaceResult ok = new FaceResult(null, face(new Rect(160, 120, 480, 360), 320, 29), WIDTH, HEIGHT);
        assertEquals(FaceResult.Status.OK, ok.status);
        assertEquals(20, ok.noseMouthHeight, 0);
        assertEquals(FaceResult.Status.OFF_CENTER_POINT, status(new Rect(220, 120, 540, 360), 380, 29));
        assertEquals(FaceResult.Status.TOO_LARGE, status(new Rect(50, 120, 590, 360), 320, 29));
        assertEquals(FaceResult.Status.TOO_SMALL, status(new Rect(160, 200, 480, 280), 320, 29));
        assertEquals(FaceResult.Status.NO_KEY_POINTS, status(new Rect(160, 120, 480, 360), 320, 28));
        FaceResult turned = new FaceResult(null, face(new Rect(160, 120, 480, 360), 220, 29), WIDTH, HEIGHT);
        assertEquals(FaceResult.Status.NO_DIRECT_CAMERA, turned.status);
        assertEquals(0, turned.noseMouthHeight, 0);
    }

    private static FaceResult result(float noseMouthHeight, boolean valid) {
        FaceResult frame = new FaceResult(null, face(new Rect(160, 120, 480, 360), valid ? 320 : 220, 29), WIDTH, HEIGHT);
        frame.noseMouthHeight = noseMouthHeight;
        return frame;
    }

    @Test
    public void sequenceRules() {
        List<FaceResult> list = new ArrayList<>();
        assertEquals(FaceResult.Status.NONE, FaceSequence.lastStatus(list));
        for (int i = 0; i < 12; i++) list.add(result(i, true));
        FaceResult first = list.get(0).clone();
        assertEquals(0, FaceSequence.indexOfFace(list, first));
        assertTrue(FaceSequence.hasMotionBetween(list, first, list.get(11)));
        assertFalse(FaceSequence.hasMotionBetween(list, first, list.get(9)));
        // With start after end it counts falls, and these heights only rise
        assertFalse(FaceSequence.hasMotionBetween(list, list.get(11), first));
        assertFalse(FaceSequence.hasEnoughValid(Arrays.asList(result(1, true), result(1, true), result(1, true), result(1, false))));
        assertTrue(FaceSequence.hasEnoughValid(list.subList(0, 4)));

        // Over 600 frames: the invalid ones after the last valid stay, before it only valid ones, at most 501
        List<FaceResult> many = new ArrayList<>();
        for (int i = 0; i < 1200; i++) many.add(result(1, i % 2 == 0));
        many.add(result(1, false));
        List<FaceResult> pruned = FaceSequence.prune(many);
        assertEquals(501, pruned.size());
        assertEquals(FaceResult.Status.NO_DIRECT_CAMERA, FaceSequence.lastStatus(pruned));
        assertTrue(pruned.get(0).isValid() && pruned.get(498).isValid());
        assertFalse(pruned.get(499).isValid());
        assertSame(list, FaceSequence.prune(list));
    }
}
