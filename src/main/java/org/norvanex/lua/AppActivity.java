/*
 * Exposes static entry points that Lua script code calls through the engine's bridge, and hands
 * the asynchronous results of billing, install referrer, permission prompts, image picking and
 * face recognition back to Lua as strings passed to callback ids. Results go out through
 * invokeLuaCallback, which posts to the GL thread, calls the function and then releases its id.
 * releaseLuaCallback frees an id without calling it. The static activity field is set in onCreate
 * of the task-root instance, and most static methods use it as their context, so they must run
 * after that. A purchase runs from setPendingPurchase through restorePurchases, consumePurchase
 * and purchaseProduct to onPurchasesUpdated, which reports "1" for a cancel, "2" for a failure or
 * the purchase token for a success.
 */
package org.norvanex.lua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

import bridge.DeviceInfo;
import bridge.LuaEvents;
import bridge.Plato;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenterix.face.FaceRecognitionLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.norvanex.lib.NorvanexActivity;
import org.norvanex.lib.NorvanexEngine;
import org.norvanex.lib.LuaBridge;
import org.norvanex.lib.SharedLoader;
import org.json.JSONException;
import org.json.JSONObject;

import facebook.FacebookLogger;

import sdk.Analytics;
import sdk.Config;

/**
 * Implements PurchasesUpdatedListener so that the billing client built in initBilling, which is
 * given the static activity as its listener, delivers purchase outcomes to onPurchasesUpdated of
 * that instance.
 */
public class AppActivity extends NorvanexActivity implements PurchasesUpdatedListener {
    /**
     * Created in onCreate of the task-root instance. logFacebookEvent dereferences it, so that
     * method may run only after onCreate has run.
     */
    public static FacebookLogger facebookLogger;
    /**
     * Read from the AF_DEV_KEY manifest meta-data in initAppsFlyer. It stays null if that lookup
     * throws, and it is passed to the SDK init either way.
     */
    private static String appsFlyerDevKey;
    /**
     * Rebuilt on each pickImage call on Android M and later. Only its size is consulted, to decide
     * whether a permission request is needed.
     */
    public List<String> deniedPermissions = new ArrayList<String>();
    /**
     * onCreate replaces this on Android 13 and later with the single media-images permission,
     * because the storage permissions no longer cover media reads there.
     */
    public String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Assigned only by the task-root instance in onCreate, and null before that. Nearly every
     * static method uses it as its context or dereferences it.
     */
    public static AppActivity activity = null;
    /**
     * Set by setPendingPurchase and used for every purchase outcome string: failures from
     * purchaseProduct, results from restorePurchases and all branches of onPurchasesUpdated.
     */
    public static int purchaseCallbackId;
    /**
     * The listener in initBilling reads this field when it fires, not the captured parameter, so
     * it always answers the id from the latest initBilling call.
     */
    public static int billingCallbackId;
    /**
     * On success the picked image arrives here as Base64 text. On any failure or cancel this id
     * receives the string "null".
     */
    public static int imageCallbackId;
    /**
     * On success this receives the byte count as a decimal string. On failure it is released
     * without being called.
     */
    public static int imageErrorCallbackId;
    /**
     * Request code used by requestPermission. onRequestPermissionsResult checks it before the
     * fixed codes 100 and 101 used by pickImage, so it must stay different from them.
     */
    public static int permissionRequestCode = 10086;
    /**
     * Looper.prepare throws if it is called twice on the same thread, so getClipboardText uses
     * this flag to prepare only on its first call.
     */
    public static Boolean looperPrepared = false;
    /**
     * Holds -1 until setOrientation runs. After that it holds 2 when landscape was requested, 1
     * for portrait and 3 for user-chosen, so its code is not the number passed in.
     */
    public static int orientation = -1;
    /**
     * Created once by initBilling and null until then. restorePurchases and consumePurchase return
     * early while it is null or not ready. purchaseProduct and checkPremiumUpgrade dereference it
     * directly, so initBilling must run first.
     */
    private static BillingClient billingClient = null;
    /**
     * The product to buy once owned purchases have been consumed. setPendingPurchase sets it, and
     * onPurchasesUpdated clears it except on the already-owned branch.
     */
    public static String pendingProductId = null;
    /**
     * Built lazily by showPermissionDialog and reused on every later show.
     */
    public AlertDialog permissionDialog;
    /**
     * -1 means no permission result is awaited. handlePermissionResult reads the value and resets
     * it, so each stored id is answered at most once.
     */
    public static int pendingPermissionCallbackId = -1;

    static {
        // Runs once when the class is loaded, before any static method or instance of this class
        // can run.
        SharedLoader.load();
    }

    /**
     * Cached by getActivityManager after the first lookup.
     */
    private static ActivityManager activityManager = null;

    /**
     * Bound to the main looper, so postResult and postCallback run their LuaEvents calls on the UI
     * thread whatever thread calls them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The result arrives later in onRequestPermissionsResult under permissionRequestCode and is
     * passed to handlePermissionResult. Only one pending id is kept, so a second call before the
     * first result replaces it. The true return only means the request was issued.
     */
    public static boolean requestPermission(String permission, int callbackId) {
        String[] permissions = {permission};
        requester.Permissions.request(activity, permissions, permissionRequestCode);
        pendingPermissionCallbackId = callbackId;
        return true;
    }

    /**
     * Compares the checker's result with PERMISSION_GRANTED, so any other value reads as not
     * granted.
     */
    public static boolean checkPermissionGranted(String permission) {
        return checker.Permissions.check(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void copyToClipboard(final String text) {
        // Sets the clip from a new looper thread
        final Runnable runnable = new Runnable() {
            @Override

            public void run() {
                try {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Copied Text", text);
                    // A missing clipboard service is skipped quietly, and any exception is only
                    // printed, so the caller never learns whether the copy happened.
                    if (cmb != null) {
                        cmb.setPrimaryClip(clipData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };


        // A new thread gets its own Looper and Handler, so the clip is set without using the
        // thread that called copyToClipboard.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                new Handler().post(runnable);
                // quitSafely still dispatches messages already queued, here the posted runnable,
                // so the loop below runs it once and then returns, and the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Stores the app key in Config before starting recognition. The result reaches Lua as a
     * JSON-like string built with Locale.US, so the number is written with ASCII digits. For
     * example, code 0 with result ok gives {"code" : 0, "result": "ok"}.
     */
    public static void initWithCallback(String appKey, final int callbackId) {
        Config.appKey = appKey;
        FaceRecognitionLauncher.start(activity, new FaceRecognitionLauncher.ResultListener() {
            @Override
            public void onResult(int code, String result) {
                invokeLuaCallback(callbackId, String.format(Locale.US, "{\"code\" : %d, \"result\": \"%s\"}", code, result));
            }
        });
    }

    /**
     * Sets LuaEvents.counter back to -1.
     */
    public static void resetCounter() {
        LuaEvents.counter = -1;
    }

    /**
     * Looks up details for the given id and "gas", then launches the billing flow only for the
     * entry whose sku equals productId. The flow's outcome arrives in onPurchasesUpdated. A non-OK
     * response or an empty list reports "2". An OK list with no matching sku reports nothing.
     */
    public static void purchaseProduct(final String productId) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        skuList.add("gas");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null && skuDetailsList.size() != 0) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (productId.equals(sku)) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails).build();
                                    billingClient.launchBillingFlow(activity, billingFlowParams);
                                }
                            }
                        } else {
                            invokeLuaCallback(purchaseCallbackId, "2");
                        }
                    }
                });
    }

    /**
     * Forwards the key and value to Analytics.track unchanged.
     */
    public static void reportEvent(String key, String value) {
        Analytics.track(key, value);
    }

    /**
     * Records the callback id and product, then starts from restorePurchases so that any owned
     * purchase is consumed before a new one is bought. If the billing client is not ready,
     * restorePurchases returns and nothing reaches Lua.
     */
    public static void setPendingPurchase(String productId, int callbackId) {
        purchaseCallbackId = callbackId;
        pendingProductId = productId;
        restorePurchases();
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId(activity);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    // Calls every Plato entry point once
    public static void foo() {
        Plato.start();
        Plato.stop();
        Plato.pause();
        Plato.open("");
        Plato.resume();
        Plato.refresh();
        Plato.resize(0, 0);
        Plato.report("", "", "");
        Plato.select(0);
        Plato.put("", 0);
        Plato.post("", 0);
        Plato.update("", 0);
        Plato.load("");
        Plato.clear();
        Plato.send("");
        Plato.store("", 0);
        Plato.remove(0);
        Plato.share("");
        Plato.bind("", "");
        Plato.log("");
        Plato.track("");
        Plato.reset();
        Plato.move(0, 0);
        Plato.setLevel(0);
        Plato.close();
        Plato.link("", "");
        Plato.schedule("", 0);
        Plato.copy("");
    }

    /**
     * Reports "true" when the details query returns an OK response code and "false" otherwise,
     * including a null result. Only the response code is examined, not the returned list. If
     * billingClient is null when the response arrives, nothing is reported.
     */
    public static void checkPremiumUpgrade(final String productId, final int callbackId) {
        final List<String> skuList = new ArrayList<>();
        skuList.add("premium_upgrade");
        skuList.add("gas");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingClient == null) {
                            return;
                        }
                        if (billingResult == null) {
                            invokeLuaCallback(callbackId, "false");
                        } else {
                            int responseCode = billingResult.getResponseCode();
                            invokeLuaCallback(callbackId, responseCode == BillingClient.BillingResponseCode.OK ? "true" : "false");
                        }
                    }
                });
    }

    /**
     * The first context passed fills the cache, and later calls return that same instance whatever
     * context they pass.
     */
    private static ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        return activityManager;
    }

    /**
     * Returns "fail" when the file does not exist or insertImage throws FileNotFoundException.
     * Otherwise it broadcasts a media-scan request for the path and returns "success".
     */
    public static String saveImageToGallery(String imgPath, String title, String description) {
        File file = new File(imgPath);
        //文件不存在
        if (!file.exists()) {
            return "fail";
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(getContext().getContentResolver(), imgPath, title, description);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "fail";
        }
        // 最后通知图库更新
        Uri uri = Uri.parse(imgPath);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        return "success";
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Posts to the engine's GL thread, so any billing, SDK or UI callback thread can call it. The
     * function is called with the string and then its id is released, so each id can receive one
     * answer.
     */
    protected static void invokeLuaCallback(final int lua_function_id, final String args) {
        NorvanexEngine.runOnGLThread(new Runnable() {
            public void run() {
                LuaBridge.callLuaFunctionWithString(lua_function_id, args);
                LuaBridge.releaseLuaFunction(lua_function_id);
            }
        });
    }

    /**
     * Used where a Lua callback will get no answer, so that its id is still freed on the GL
     * thread.
     */
    protected static void releaseLuaCallback(final int lua_function_id) {
        NorvanexEngine.runOnGLThread(new Runnable() {
            public void run() {
                LuaBridge.releaseLuaFunction(lua_function_id);
            }
        });
    }

    /**
     * Answers with JSON whose state is success, remote, json, unsupported, unavailable or
     * disconnected. Any other setup response code falls through the switch and reaches
     * endConnection without a callback.
     */
    public static void getInstallReferrer(final int callbackId) {
        final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(getContext()).build();

        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            public void onInstallReferrerSetupFinished(int responseCode) {
                ReferrerDetails response = null;
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            // Any RemoteException here breaks out of the switch, so response is
                            // never dereferenced while it is still null.
                            response = installReferrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            invokeLuaCallback(callbackId, "{\"state\" : \"remote\"}");
                            break;
                        }

                        final String referrerUrl = response.getInstallReferrer();
                        final long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        final long appInstallTime = response.getInstallBeginTimestampSeconds();
                        final boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("state", "success");
                            jsonObject.put("referrerUrl", referrerUrl);
                            jsonObject.put("referrerClickTime", referrerClickTime);
                            jsonObject.put("appInstallTime", appInstallTime);
                            jsonObject.put("instantExperienceLaunched", instantExperienceLaunched);
                            // toString(4) pretty-prints the object with an indent of four spaces.
                            invokeLuaCallback(callbackId, jsonObject.toString(4));
                        } catch (JSONException e) {
                            invokeLuaCallback(callbackId, "{\"state\" : \"json\"}");
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        invokeLuaCallback(callbackId, "{\"state\" : \"unsupported\"}");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        invokeLuaCallback(callbackId, "{\"state\" : \"unavailable\"}");
                        break;
                }
                // Runs after every handled or unhandled setup code, including the remote-error
                // break, so the connection is closed once setup has finished.
                installReferrerClient.endConnection();
            }

            public void onInstallReferrerServiceDisconnected() {
                invokeLuaCallback(callbackId, "{\"state\" : \"disconnected\"}");
            }
        });
    }

    public static String getAppPackageName() {
        return activity.getPackageName();
    }

    /**
     * The id is stored before the guard. When a client already exists, that id is released without
     * an answer, so only the first call ever gets "true" or "false".
     */
    public static void initBilling(String productId, final int callbackId) {
        billingCallbackId = callbackId;
        if (billingClient != null) {
            releaseLuaCallback(callbackId);
            return;
        }
        // Setting the activity as listener routes every purchase update to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(activity).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    invokeLuaCallback(billingCallbackId, "true");
                } else {
                    invokeLuaCallback(billingCallbackId, "false");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                invokeLuaCallback(billingCallbackId, "false");
            }
        });
    }

    /**
     * "1" logs a registration and "2" logs a login. Any other value, including an empty string,
     * logs a purchase with fixed revenue, content and currency values. A null eventType throws at
     * the first equals call.
     */
    public static void pushAppsFlyerEvent(String eventType) {
        Map<String, Object> eventValue;

        System.out.println("--------PushAppsFlyerEvent---------:" + eventType);

        if (eventType.equals("1")) {
            System.out.println("--------PushAppsFlyerEvent COMPLETE_REGISTRATION---------");
            eventValue = new HashMap<>();
            eventValue.put("af_registration_method", "registration");
            AppsFlyerLib.getInstance().logEvent(activity,
                    "af_complete_registration", eventValue);
        } else if (eventType.equals("2")) {
            System.out.println("--------PushAppsFlyerEvent LOGIN---------");
            eventValue = new HashMap<>();
            eventValue.put("af_login", "login");
            AppsFlyerLib.getInstance().logEvent(activity,
                    "af_login", eventValue);
        } else {
            System.out.println("--------PushAppsFlyerEvent PURCHASE---------");
            eventValue = new HashMap<>();
            eventValue.put("af_revenue", 1.0);
            eventValue.put("af_content_type", "Shirt");
            eventValue.put("af_content_id", "1");
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(activity,
                    "af_purchase", eventValue);
        }
    }

    /**
     * cancel both dismisses the dialog and triggers any cancel listener on it.
     */
    private void dismissPermissionDialog() {
        permissionDialog.cancel();
    }

    /**
     * Must run after activity is set, because it reads the package and meta-data through it. Any
     * lookup failure, such as missing meta-data, is only printed, and init still goes ahead with
     * whatever key was loaded, possibly null.
     */
    private void initAppsFlyer() {
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            appsFlyerDevKey = aBundle.getString("AF_DEV_KEY", null);
            System.out.println("AF_DEV_KEY loaded: " + (appsFlyerDevKey != null));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every callback here only prints what it receives; no attribution data reaches Lua.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    System.out.println("attribute: " + attrName + " = " + conversionData.get(attrName));
            }


            @Override
            public void onConversionDataFail(String errorMessage) {
                System.out.println("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    System.out.println("attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                System.out.println("error onAttributionFailure : " + errorMessage);
            }
        };

        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, activity.getApplicationContext());
        // Android ID and OAID collection are turned off. The id from getDeviceId is passed to the
        // SDK through setImeiData before start is called.
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().setCollectOaid(false);
        AppsFlyerLib.getInstance().setDebugLog(true);
        String deviceID = getDeviceId();
        System.out.println("deviceId: " + deviceID);
        AppsFlyerLib.getInstance().setImeiData(deviceID);
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * With an OK response and no purchases, it buys pendingProductId if one is set and otherwise
     * reports "2". With purchases, each one in the PURCHASED state is consumed, and "2" is
     * reported only if none were. A non-OK response reports nothing.
     */
    private static void restorePurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            int count = purchaseList.size();

                            if (count != 0) {
                                int purchasedCount = 0;
                                for (int i = 0; i < purchaseList.size(); i++) {
                                    Purchase purchase = purchaseList.get(i);
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // Each successful consume calls purchaseProduct while
                                        // pendingProductId is set. For example, two owned
                                        // purchases with a pending product start two purchase
                                        // lookups.
                                        consumePurchase(purchase.getPurchaseToken());
                                        purchasedCount++;
                                    }
                                }
                                if (purchasedCount == 0) {
                                    invokeLuaCallback(purchaseCallbackId, "2");
                                }
                            } else {
                                if (pendingProductId != null) {
                                    purchaseProduct(pendingProductId);
                                } else {
                                    invokeLuaCallback(purchaseCallbackId, "2");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Runs LuaEvents.sendResult on the main thread, not on the GL thread used by
     * invokeLuaCallback.
     */
    public static void postResult(final int callbackId, final int result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LuaEvents.sendResult(callbackId, result);
            }
        });
    }

    /**
     * Registers the id with LuaEvents on the main thread and calls nothing on the Lua side.
     */
    public static void postCallback(final int callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LuaEvents.registerCallback(callbackId);
            }
        });
    }

    /**
     * On its first call it prepares a Looper on the calling thread. It returns the fixed
     * placeholder string when there is no clip, no description, no plain-text type or no clip
     * data. Otherwise it returns the text of the first item only.
     */
    public static String getClipboardText() {
        if (!looperPrepared) {
            Looper.prepare();
            looperPrepared = true;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
        String result = "未复制内容";
        if (clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            if (description == null) return result;
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboard.getPrimaryClip();

                if (clipData == null) return result;
                result = clipData.getItemAt(0).getText().toString();
            }
        }
        return result;
    }

    /**
     * Stores the id in Config for code that reads it there.
     */
    public static void setUserId(String user_id) {
        Config.userId = user_id;
    }

    // Schedules a relaunch of the app and kills the current process
    public static void restartApp() {
        // When no launch intent is found, the method does nothing, and the process keeps running.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent != null) {
            launchIntent.putExtra("REBOOT", "reboot");
            // FLAG_ONE_SHOT lets the intent fire once, and an explicit mutability flag such as
            // FLAG_IMMUTABLE is required for a PendingIntent from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, launchIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) activity.getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500L, pendingIntent);
            // The alarm is set before the kill because the process ends here. AlarmManager then
            // fires the relaunch about 500 ms later on the wall clock.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    //Facebook 事件
    public static void logFacebookEvent(String eventType) {
        System.out.println("--------PushFacebookEvent---------");
        if (eventType.equals("1")) {
            System.out.println("--------PushFacebookEvent EVENT_NAME_COMPLETED_REGISTRATION---------");
            Bundle parameters = new Bundle();
            parameters.putString("fb_registration_method", "Facebook");
            facebookLogger.logEvent("fb_mobile_complete_registration", parameters);
        } else {
            Bundle parameters = new Bundle();
            // 记录收益 设置货币类型为美元
            System.out.println("--------PushFacebookEvent BigDecimal---------");
            facebookLogger.logPurchase(new BigDecimal("1.0"), Currency.getInstance("USD"), parameters);
        }
    }

    /**
     * Only prints the JSON; nothing is sent anywhere.
     */
    public static void logGoogleAnalyticsEvent(String json) {
        System.out.println("PushGoogleAnalyticsEvent :" + json);
        System.out.println("FireBase not support for AppActivity.java");
    }

    /**
     * Copies only the top-level keys, and nested objects or arrays go in as JSON values unchanged.
     * For example, {"af_revenue": 9.99, "af_currency": "USD"} becomes a map with a Double 9.99 and
     * the String USD. Parse or SDK errors are only logged.
     */
    public static void logAppsFlyerEvent(String event_name, String event_json) {
        try {
            JSONObject inJson = new JSONObject(event_json);
            Iterator<String> keysItr = inJson.keys();
            Map<String, Object> eventValue = new HashMap<>();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = inJson.get(key);
                eventValue.put(key, value);
            }

            AppsFlyerLib.getInstance().logEvent(activity, event_name, eventValue);
        } catch (Exception e) {
            Log.i("AppsFlyer", e.toString());
            Log.i("AppsFlyer", e.getMessage());
            Log.i("AppsFlyer", "PushAppsFlyerCustomEvent: failed.");
        }
    }

    /**
     * pickImage only starts a permission request or the picker, and both answer asynchronously, so
     * the ids stored after the call are in place before onRequestPermissionsResult or
     * onActivityResult reads them.
     */
    public static void setImageCallbacks(int imgCallback, int imgErrorCallback) {
        activity.pickImage(101);
        imageCallbackId = imgCallback;
        imageErrorCallbackId = imgErrorCallback;
    }

    /**
     * Integer division truncates bytes to whole megabytes. For example, 3,221,225,472 bytes gives
     * 3072. Any exception leaves availMem at 0, so the result is 0.
     */
    public static int getAvailableMemoryMb() {
        long availMem = 0;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = getActivityManager(activity);
            activityManager.getMemoryInfo(memoryInfo);
            availMem = memoryInfo.availMem;
        } catch (Exception e) {
        }
        return (int) (availMem / 1024 / 1024);
    }




    /**
     * 1 requests landscape and stores 2, 2 requests portrait and stores 1, and 3 lets the user
     * choose and stores 3. Any other value changes neither the screen nor the field.
     */
    public static void setOrientation(int i) {

        Log.i("setOrientation", "调用成功：------------>" + String.valueOf(i));

        switch (i) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//与横屏对应
                orientation = 2;
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//与竖屏对应
                orientation = 1;
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                orientation = 3;
                break;
        }

    }

    /**
     * Yes opens this app's settings page and finishes the activity, and no image callback fires.
     * No and Back both send "null" to the image callback and release the error callback, so Lua
     * gets one answer either way.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(activity)
                    .setMessage("Permission disabled, please grant manually")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissPermissionDialog();
                            String PACKAGE_URL_SCHEME = "package:";
                            Uri packageUri = Uri.parse(PACKAGE_URL_SCHEME + activity.getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissPermissionDialog();
                            //回调
                            invokeLuaCallback(imageCallbackId, "null");
                            releaseLuaCallback(imageErrorCallbackId);
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Returns false, so the key event is not consumed even after the dialog is
                        // dismissed here.
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (permissionDialog.isShowing()) {
                                    permissionDialog.dismiss();
                                    //回调
                                    invokeLuaCallback(imageCallbackId, "null");
                                    releaseLuaCallback(imageErrorCallbackId);

                                }

                            }

                            return false;
                        }
                    })
                    .create();
            // Touching outside must not close the dialog, since that would skip the callbacks the
            // buttons and Back key send.
            permissionDialog.setCanceledOnTouchOutside(false);
        }

        permissionDialog.show();
    }

    /**
     * After an OK consume it restarts purchaseProduct only if pendingProductId is still set.
     * onPurchasesUpdated clears that field before consuming, so only consumes started from
     * restorePurchases lead to a new purchase.
     */
    private static void consumePurchase(String purchaseToken) {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, @NonNull String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (pendingProductId != null) {
                        purchaseProduct(pendingProductId);
                    }
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Key 100 only requests permissions when some are missing, and otherwise does nothing. Any
     * other key opens the gallery picker with request code 1, or requests permissions with code
     * 101, and a full grant of those opens the picker from onRequestPermissionsResult. Below M no
     * runtime check is made.
     */
    private void pickImage(int key) {

        // 调用外部程序
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deniedPermissions.clear();
            for (String requiredPermission : requiredPermissions) {
                if (checker.Permissions.check(activity, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(requiredPermission);
                }
            }
            if (deniedPermissions.size() > 0) {
                // The request code carries the key, so onRequestPermissionsResult knows whether a
                // grant should go on to open the picker.
                if (key == 100) {
                    requester.Permissions.request(activity, requiredPermissions, 100);
                } else {
                    requester.Permissions.request(activity, requiredPermissions, 101);
                }

                return;
            } else {
                if (key != 100) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    //获取图片
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    activity.startActivityForResult(intent, 1);
                } else {
                    return;
                }
            }
        } else {
            if (key != 100) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                //获取图片
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 1);


            } else {
                return;
            }
        }


    }


    /**
     * Only request code 1, the gallery picker, is handled. A path comes from the URI directly when
     * it has no authority, and from the DATA column of a content query otherwise. Every failure
     * sends "null" to the image callback and releases the error callback.
     */
    @SuppressLint("Range")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            System.out.println("相册回调处理requestCode: " + requestCode);
            System.out.println("相册回调处理resultCode: " + resultCode);
            if (resultCode == RESULT_CANCELED || data == null) {
                invokeLuaCallback(imageCallbackId, "null");
                releaseLuaCallback(imageErrorCallbackId);
                return;
            }

            String img_path = null;
            Uri uri = data.getData();
            if (uri != null) {
                System.out.println("相册回调处理uri != null");
                // A URI without an authority, such as a file path, is used as is, so no content
                // query is made.
                if (TextUtils.isEmpty(uri.getAuthority())) {
                    img_path = uri.getPath();
                } else {
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        System.out.println("相册回调处理cursor == null");
                        invokeLuaCallback(imageCallbackId, "null");
                        releaseLuaCallback(imageErrorCallbackId);
                        return;
                    }
                    cursor.moveToFirst();

                    img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
            } else {
                System.out.println("相册回调处理uri == null");
                invokeLuaCallback(imageCallbackId, "null");
                releaseLuaCallback(imageErrorCallbackId);
                return;
            }

            if (img_path == null) {
                System.out.println("相册回调处理img_path == null");
                invokeLuaCallback(imageCallbackId, "null");
                releaseLuaCallback(imageErrorCallbackId);
                return;
            }

            FileInputStream in = null;
            try {
                File image = new File(img_path);
                in = new FileInputStream(image);
                // The buffer is sized from available(), and one read fills it. The count read, not
                // the buffer size, is what goes to the error callback.
                byte[] data_image = new byte[in.available()];
                int len = in.read(data_image);

                // DEFAULT inserts line breaks every 76 output characters. For example, a 3-byte
                // file gives len 3 and four Base64 characters followed by a newline.
                String encode_result = Base64.encodeToString(data_image, Base64.DEFAULT);

                System.out.println("相册回调处理len:" + Integer.toString(len));

                invokeLuaCallback(imageCallbackId, encode_result);
                // On success the error callback receives the byte count, so both ids are called
                // and released.
                invokeLuaCallback(imageErrorCallbackId, Integer.toString(len));

            } catch (FileNotFoundException e) {
                System.out.println("相册回调处理in.read(data_image);catch (FileNotFoundException e)");
                e.printStackTrace();
                invokeLuaCallback(imageCallbackId, "null");
                releaseLuaCallback(imageErrorCallbackId);
            } catch (IOException e) {
                System.out.println("相册回调处理in.read(data_image); catch (IOException e");
                e.printStackTrace();
                invokeLuaCallback(imageCallbackId, "null");
                releaseLuaCallback(imageErrorCallbackId);
            } finally {
                // Closes the stream on every path, including after the callbacks on success.
                try {
                    if (in != null) {
                        in.close();
                    }

                } catch (IOException e) {
                    System.out.println("相册回调处理in== null");
                    e.printStackTrace();
                }

            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On Android 13 and later, gallery access needs the media-images permission instead of the
        // storage pair set in the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
            };
        }

        // Only the root instance of the task initializes the SDKs
        if (!isTaskRoot()) {
            // Returning here leaves activity pointing at the root instance, and the SDKs are not
            // initialized a second time.
            return;
        }

        // Assigned before the SDK setup below, because initAppsFlyer and getDeviceId read this
        // field.
        activity = this;

        FacebookLogger.initialize(this.getApplication());
        facebookLogger = FacebookLogger.newLogger(activity);

        initAppsFlyer();

        ShareTrace.init(this.getApplication());

        // The launch intent goes to LuaEvents here, and later intents arrive through onNewIntent.
        LuaEvents.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards intents delivered to an already running instance the same way onCreate forwards
        // the launch intent.
        LuaEvents.handleIntent(intent);

    }
    /**
     * permissionRequestCode goes to handlePermissionResult. Code 100 only logs whether anything
     * was denied. Code 101 shows the settings dialog on any denial and otherwise opens the picker.
     * An empty result array counts as no denial, so under code 101 it opens the picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            handlePermissionResult(permissions, grantResults);
        } else if (requestCode == 100) {
            System.out.println("==========onRequestPermissionsResult-100===============");
            boolean hasPermissionDismiss = false;//有权限没有通过
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true;
                    }
                }
            }
            //如果有权限没有被允许
            System.out.println("==========hasPermissionDismiss===============" + hasPermissionDismiss);
            if (hasPermissionDismiss) {
                System.out.println("==========hasPermissionDismiss有权限没有通过===============");
            } else {
                System.out.println("==========//全部权限通过，可以进行下一步操作。。。===============");
            }


        } else if (requestCode == 101) {
            System.out.println("==========onRequestPermissionsResult===============");
            boolean hasPermissionDismiss = false;//有权限没有通过
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        hasPermissionDismiss = true;
                    }
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                System.out.println("相册回调处理hasPermissionDismiss有权限没有通过");
                // The dialog sends the Lua answer for the image request, because no picker result
                // will follow.
                showPermissionDialog();
                //跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
            } else {
                System.out.println("==========//全部权限通过，可以进行下一步操作。。。===============");
                Intent intent = new Intent(Intent.ACTION_PICK);
                //获取图片
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 1);


            }


        }
    }




    /**
     * OK reports the token of each PURCHASED item after starting its consume, and reports "2" for
     * any other item or for an empty list. A cancel reports "1". Already-owned returns early,
     * before pendingProductId is cleared, so restorePurchases can consume the owned item and the
     * consume callback buys the pending product again. Any other code reports "2".
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases == null || purchases.size() == 0) {
                invokeLuaCallback(purchaseCallbackId, "2");
            } else {
                for (Purchase purchase : purchases) {
                    // Cleared before consumePurchase so that the consume callback does not start
                    // another purchase of the same product.
                    pendingProductId = null;
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        invokeLuaCallback(purchaseCallbackId, "2");
                        continue;
                    }
                    String token = purchase.getPurchaseToken();
                    consumePurchase(token);

                    invokeLuaCallback(purchaseCallbackId, token);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            invokeLuaCallback(purchaseCallbackId, "1");
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            restorePurchases();
            return;
        } else {
            invokeLuaCallback(purchaseCallbackId, "2");
        }

        // Clears the pending product on every branch except already-owned, which has returned
        // above.
        pendingProductId = null;
    }


    /**
     * Reads only the first grant result, which matches the single-permission requests made by
     * requestPermission. The id is reset before posting, so a repeated result finds -1 and does
     * nothing.
     */
    public void handlePermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        final int callbackId = pendingPermissionCallbackId;
        if (callbackId != -1) {
            pendingPermissionCallbackId = -1;

            NorvanexEngine.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        AppActivity.invokeLuaCallback(callbackId, "success");
                    } else {
                        AppActivity.invokeLuaCallback(callbackId, "failed");
                    }
                }
            });

        }
    }

}
