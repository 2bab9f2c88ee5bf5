package org.norvanex.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPendingIntent;

import bridge.LuaEvents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private AppActivity activity;

    @Before
    public void launch() {
        System.setOut(new PrintStream(printed, true));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.norvanex.lua");
        activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    // What the Lua side has been given so far
    private String lua() {
        shadowOf(Looper.getMainLooper()).idle();
        return printed.toString();
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void launchInitialisesTheSdksWithTheManifestKey() {
        assertSame(activity, AppActivity.activity);
        assertTrue(logs("AppsFlyer").contains("init devKey=YOUR_AF_DEV_KEY"));
        assertTrue(logs("AppsFlyer").contains("start"));
        assertTrue(logs("Facebook").contains("initialize org.norvanex.lua"));
        assertTrue(logs("ShareTrace").contains("init org.norvanex.lua"));
        assertTrue(logs("LuaEvents").get(0).contains("android.intent.action.MAIN"));
    }

    @Test
    public void intentDataWaitsForTheLuaFunctionAndResultsReleaseIt() {
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=42")));
        assertFalse(lua().contains("game://"));
        AppActivity.postCallback(8);
        assertTrue(lua().contains("lua 8 <- game://invite?code=42"));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://invite?code=43")));
        assertTrue(lua().contains("lua 8 <- game://invite?code=43"));
        assertEquals(1, LuaEvents.counter);
        AppActivity.resetCounter();
        assertEquals(-1, LuaEvents.counter);

        AppActivity.postResult(9, 3);
        assertTrue(lua().contains("lua 9 <- 3\nlua 9 released"));
    }

    @Test
    public void permissionAnswersGoToLua() {
        AppActivity.requestPermission(Manifest.permission.CAMERA, 11);
        assertEquals(AppActivity.permissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(AppActivity.permissionRequestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(lua().contains("lua 11 <- success"));
        AppActivity.requestPermission(Manifest.permission.CAMERA, 12);
        activity.onRequestPermissionsResult(AppActivity.permissionRequestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(lua().contains("lua 12 <- failed"));

        assertFalse(AppActivity.checkPermissionGranted(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(AppActivity.checkPermissionGranted(Manifest.permission.CAMERA));
    }

    // Called from the engine's GL thread, which has no looper
    private static String clipboardFromGlThread() throws InterruptedException {
        final String[] text = new String[1];
        Thread glThread = new Thread(() -> text[0] = AppActivity.getClipboardText());
        glThread.start();
        glThread.join();
        return text[0];
    }

    @Test
    public void clipboardRoundTrip() throws InterruptedException {
        assertEquals("未复制内容", clipboardFromGlThread());
        AppActivity.copyToClipboard("invite-42");
        for (int i = 0; i < 100 && !"invite-42".equals(clipboardFromGlThread()); i++) Thread.sleep(20);
        assertEquals("invite-42", clipboardFromGlThread());
    }

    @Test
    public void billingIsUnpaidAndOwnedPurchasesAreConsumedFirst() {
        AppActivity.initBilling("coins_100", 3);
        assertTrue(lua().contains("lua 3 <- true"));
        AppActivity.initBilling("coins_100", 30);
        assertTrue(lua().contains("lua 30 released"));

        AppActivity.setPendingPurchase("coins_100", 4);
        assertTrue(lua().contains("lua 4 <- 1"));

        BillingClient.addOwnedPurchaseForTest("token-1");
        AppActivity.setPendingPurchase("coins_100", 5);
        assertTrue(lua().contains("lua 5 <- 1"));

        AppActivity.checkPremiumUpgrade("premium_upgrade", 7);
        assertTrue(lua().contains("lua 7 <- true"));
    }

    @Test
    public void eventsReachTheirServices() {
        AppActivity.pushAppsFlyerEvent("1");
        AppActivity.pushAppsFlyerEvent("2");
        AppActivity.pushAppsFlyerEvent("3");
        AppActivity.logAppsFlyerEvent("af_level", "{\"level\":3}");
        AppActivity.logAppsFlyerEvent("af_level", "not json");
        List<String> appsFlyer = logs("AppsFlyer");
        assertTrue(appsFlyer.contains("event af_complete_registration {af_registration_method=registration}"));
        assertTrue(appsFlyer.contains("event af_login {af_login=login}"));
        assertTrue(appsFlyer.stream().anyMatch(m -> m.startsWith("event af_purchase") && m.contains("af_revenue=1.0")));
        assertTrue(appsFlyer.contains("event af_level {level=3}"));
        assertTrue(appsFlyer.contains("PushAppsFlyerCustomEvent: failed."));

        AppActivity.logFacebookEvent("1");
        AppActivity.logFacebookEvent("9");
        assertTrue(logs("Facebook").get(1).startsWith("event fb_mobile_complete_registration"));
        assertTrue(logs("Facebook").get(2).startsWith("purchase 1.0 USD"));

        AppActivity.setUserId("u-77");
        AppActivity.reportEvent("stage", "4");
        assertTrue(logs("Analytics").contains("stage=4 user=u-77"));
    }

    @Test
    public void deviceAnswers() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AppActivity.getDeviceId());
        assertEquals(Build.MODEL, AppActivity.getDeviceModel());
        assertEquals(35, AppActivity.getSdkVersion());
        assertEquals("org.norvanex.lua", AppActivity.getAppPackageName());
        assertTrue(AppActivity.getAvailableMemoryMb() >= 0);
        AppActivity.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving to the gallery decodes the image
    public void pickedImageGoesToLuaAsBase64() throws Exception {
        AppActivity.setImageCallbacks(12, 13);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        File image = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        byte[] bytes = Files.readAllBytes(image.toPath());
        shadowOf(activity).receiveResult(picker, AppActivity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(lua().contains("lua 12 <- " + Base64.encodeToString(bytes, Base64.DEFAULT)));
        assertTrue(lua().contains("lua 13 <- " + bytes.length));

        assertEquals("success", AppActivity.saveImageToGallery(image.getPath(), "t", "d"));
        assertEquals("fail", AppActivity.saveImageToGallery(image.getPath() + ".gone", "t", "d"));
    }

    @Test
    public void deniedImagePermissionShowsTheDialog() {
        AppActivity.setImageCallbacks(14, 15);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(lua().contains("lua 14 <- null"));
        assertTrue(lua().contains("lua 15 released"));
    }

    @Test
    public void installReferrerStateGoesToLua() {
        AppActivity.getInstallReferrer(16);
        assertTrue(lua().contains("lua 16 <- {\"state\" : \"unsupported\"}"));
    }

    @Test
    public void restartSchedulesTheLauncher() {
        AppActivity.restartApp();
        ShadowPendingIntent relaunch = shadowOf(shadowOf(activity.getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm().operation);
        assertTrue(relaunch.isImmutable());
        assertEquals("reboot", relaunch.getSavedIntent().getStringExtra("REBOOT"));
    }

    @Test
    public void fooCallsEveryPlatoEntryPoint() {
        AppActivity.foo();
        assertEquals(28, logs("Plato").size());
    }
}
