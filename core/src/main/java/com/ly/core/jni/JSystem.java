/*
 * Connects native code to Android through static methods. preInit and init each build a string map
 * of app and device details and hand the rest of setup to the SDK's system object. Other methods
 * answer queries such as network type, safe insets or installed apps, or run UI actions such as
 * toasts, vibration, clipboard writes and browser launches. A per-key listener map lets Java wait
 * for a native property to exist, and onSetProperty releases the waiting listeners on the UI
 * thread. The nested Internal class holds the Android calls and wraps native HTTP callbacks so
 * that results arrive on the UI thread.
 */
package com.ly.core.jni;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.ly.core.SdkManager;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.HttpUtil;
import com.ly.core.utils.Logger;
import com.ly.core.utils.Rect;
import com.ly.core.utils.RomUtil;
import com.ly.core.utils.SafeInsetsUtils;
import com.ly.core.utils.SystemDeviceInfo;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSystem {
    /**
     * Pending listeners keyed by property name. The map is created lazily inside
     * regPropertyListener's UI-thread task, so onSetProperty does nothing before the first
     * registration. Each key's list is removed when it fires, so a registered listener runs at
     * most once.
     */
    private static Map<String, List<Runnable>> propertyListenerMap = null;

    /**
     * 注册属性监听
     *
     * @param key
     * @param listener
     */
    public static void regPropertyListener(String key, Runnable listener) {
        // Delegates with a timeout of 0.
        regPropertyListener(key, listener, 0);
    }

    /**
     * 注册属性监听
     *
     * @param key
     * @param listener
     */
    public static void regPropertyListener(final String key, final Runnable listener, int timeout) {
        // The check and the queueing both run on the UI thread, under the map's lock, so a property
        // already set runs the listener at once; otherwise the listener waits for onSetProperty
        // with the same key, even when the key is set from another thread in between.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (propertyListenerMap == null) {
                    propertyListenerMap = new HashMap<>();
                }
                boolean hasProperty;
                synchronized (propertyListenerMap) {
                    // The native lookup is done inside the lock, so a property set in this window
                    // is either seen here or finds the queued listener in onSetProperty.
                    hasProperty = nativeHasProperty(key);
                    if (!hasProperty) {
                        List<Runnable> propertyListenerList = propertyListenerMap.get(key);
                        if (propertyListenerList == null) {
                            propertyListenerList = new ArrayList<>();
                            propertyListenerMap.put(key, propertyListenerList);
                        }
                        propertyListenerList.add(listener);

                    }
                }
                // The ready listener runs after the lock is released, so it can register further
                // listeners without blocking on this map.
                if (hasProperty) {
                    listener.run();
                }
            }
        });
    }

    public static void onSetProperty(final String key) {
        // No registration has happened yet, so no one can be waiting.
        if (propertyListenerMap == null) {
            return;
        }
        synchronized (propertyListenerMap) {
            final List<Runnable> propertyListenerList = propertyListenerMap.get(key);
            if (propertyListenerList == null) {
                return;
            }
            // Removing the list before dispatch means a second set of the same key finds nothing
            // and does not re-run these listeners.
            propertyListenerMap.remove(key);

            // The list was detached from the map, so the UI-thread loop iterates over a list that
            // no other code still adds to.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (Runnable propertyListener : propertyListenerList) {
                        propertyListener.run();
                    }
                }
            });
        }
    }

    /**
     * Returns packageName always. It adds appName, versionName and versionCode when the package
     * lookup succeeds, brand, manufacturer and romVersion from RomUtil, and projectId and
     * channelId when a channel string can be read.
     */
    public static Map<String, String> preInit() {
        Context context = SdkManager.getInstance().getApplication();

        HashMap<String, String> hashMap = new HashMap<>();

        String packageName = context.getPackageName();
        hashMap.put("packageName", packageName);

        try {
            PackageManager packageManager = context.getPackageManager();
            // All three app values are looked up before any is stored. A failure here, such as a
            // missing label resource, skips all three keys rather than leaving some of them set.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            String appName = context.getResources().getString(labelRes);
            String versionName = packageInfo.versionName;
            String versionCode = String.valueOf(packageInfo.versionCode);

            hashMap.put("appName", appName);
            hashMap.put("versionName", versionName);
            hashMap.put("versionCode", versionCode);

        } catch (Exception e) {
            Logger.i(e);
        }

        String brand = RomUtil.getBrand();
        hashMap.put("brand", brand);

        String manufacturer = RomUtil.getManufacturer();
        hashMap.put("manufacturer", manufacturer);

        String romVersion = RomUtil.getRomVersion();
        hashMap.put("romVersion", romVersion);

        try {
            // HumeSDK may be absent at runtime, so check for the class first
            Class.forName("com.bytedance.hume.readapk.HumeSDK");
            String channel = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                // The channel is expected as project_channel. For example, "12_34" gives projectId
                // "12" and channelId "34". Parts after the second are ignored, and a channel
                // without "_" adds neither key.
                String[] channelParts = channel.split("_");
                if (channelParts != null && channelParts.length >= 2) {
                    hashMap.put("projectId", channelParts[0]);
                    hashMap.put("channelId", channelParts[1]);
                }
            }
        } catch (ClassNotFoundException e) {
        }

        // The SDK system's own preInit runs after the map is filled and before it is returned to
        // the caller.
        SdkManager.getInstance().getSystem().preInit();

        return hashMap;
    }

    public static void initPermission(final int autoRequestPermission) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first argument is passed as true on every call from here. The caller's flag
                // is forwarded unchanged.
                SdkManager.getInstance()
                        .getPluginManager()
                        .initPermission(true, autoRequestPermission);

            }
        });
    }

    /**
     * Each identifier is added only when its flag is on, the matching permission is granted and
     * the value is non-empty. android_id is the exception and is read without any flag.
     */
    public static Map<String, String> init(boolean enablePhoneInfo,
                                           boolean enableWifiMac,
                                           boolean enableAndroidId) {
        Context context = SdkManager.getInstance().getApplication();

        HashMap<String, String> hashMap = new HashMap<>();

        String androidId = SystemDeviceInfo.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            hashMap.put("android_id", androidId);
        }

        if (enablePhoneInfo && Internal.checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String meid = SystemDeviceInfo.getMeid(context);
            if (!TextUtils.isEmpty(meid)) {
                hashMap.put("meid", meid);
            }

            String imei = SystemDeviceInfo.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                hashMap.put("imei", imei);
            }

            String imsi = SystemDeviceInfo.getImsi(context);
            // When no IMSI is available, the SIM operator value is stored under the same "imsi"
            // key.
            if (TextUtils.isEmpty(imsi)) {
                imsi = SystemDeviceInfo.getSimOperator(context);
            }
            if (!TextUtils.isEmpty(imsi)) {
                hashMap.put("imsi", imsi);
            }
        }

        if (enableWifiMac && Internal.checkSelfPermission(
                Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            String wifiMac = null;
            try {
                // Scans every interface and keeps only those named wlan0, compared
                // case-insensitively. If more than one matched, the last one's value would
                // overwrite the earlier ones in the map.
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0"))
                        continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        continue;
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatter treats a negative byte as unsigned, so 0x0A and (byte) 0xFF
                        // give "0A:FF:". The trailing colon is removed below, leaving "0A:FF".
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    wifiMac = sb.toString();
                    if (!TextUtils.isEmpty(wifiMac)) {
                        hashMap.put("wifiMac", wifiMac);
                    }
                }
            } catch (Exception e) {
                Logger.i(e);
            }
        }

        // The SDK system's init is posted with a 1 ms delay, so it runs after this map has been
        // returned rather than inside this call.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().getSystem().init();
            }
        }, 1L);

        return hashMap;
    }

    public static boolean isMainProcess() {
        return AppUtils.isMainProcess();
    }

    public static boolean isInMainScene() {
        return AppUtils.isInMainActivity();
    }

    /**
     * Returns 2 for Wi-Fi, 1 for mobile, 0 for any other available type or for any thrown error,
     * and -1 when not connected.
     */
    public static int getNetWorkState() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) SdkManager.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isAvailable()) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return 2; // 网络类型为WIFI
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        return 1; // 网络类型为MOBILE
                    } else {
                        return 0; // 未知网络类型
                    }
                } else {
                    return -1; // 未联网
                }
            } else {
                // With no active network, the mobile network's own state is checked. If this
                // lookup throws, the catch below turns it into 0.
                NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState == NetworkInfo.State.CONNECTED) {
                    return 1; // 移动数据已连接
                }
                return -1; // 未联网
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * Uses the main activity or, failing that, the current one. It returns {left, top, right,
     * bottom}, or null when there is no activity or no inset rectangle.
     */
    public static float[] getSafeInsets() {
        Activity activity = SdkManager.getInstance().getMainOrCurrentActivity();
        if (activity != null) {
            Rect rect = Internal.getSafeInsets(activity);
            if (rect != null) {
                return new float[]{rect.left, rect.top, rect.right, rect.bottom};
            }
        }
        return null;
    }

    public static boolean checkAppInstalled(final String packageName) {
        return Internal.checkAppInstalled(packageName);
    }

    public static void showToast(final String text) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Internal.showToast(text);
            }
        });
    }

    public static boolean hasVibrator() {
        // Uses the current activity when there is one and otherwise the application, so these
        // calls still work with no activity on screen.
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        return Internal.hasVibrator(context);
    }

    public static void vibrate(int milliseconds, int amplitude) {
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        Internal.vibrate(context, milliseconds, amplitude);
    }

    public static void cancelVibrate() {
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        Internal.cancelVibrate(context);
    }

    public static boolean copyToClipboard(String text) {
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        return Internal.copyToClipboard(context, text);
    }

    public static boolean openSysWebBrowser(String url) {
        Context context = SdkManager.getInstance().getCurrentActivityOrApplication();
        return Internal.openSysWebBrowser(context, url);
    }

    /**
     * Returns an empty string instead of throwing when the storage directory cannot be resolved.
     */
    public static String getExternalPath() {
        try {
            File file = Environment.getExternalStorageDirectory();
            return file.getAbsolutePath();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * regPropertyListener calls this to decide whether a listener runs at once or waits for
     * onSetProperty.
     */
    public static native boolean nativeHasProperty(String key);

    public static native String nativeGetProperty(String key);

    public static native void nativeSetProperty(String key, String value);

    public static native void nativeSetProperty(String key, int value);

    public static native void nativeSetAppCallbackDispatch(Runnable runnable, boolean isUiRun);

    public static native void nativeDispatchAppCallback();

    public static native void nativeOnDeviceIdentifierInited(Map<String, String> deviceIdentifiers);

    public static native void nativeOnPreInitFinish();

    public static native void nativeOnInitFinish();

    public static native void nativeOnInitPermissionFinish();

    public static native void nativeOnEnterLaunchScene();

    public static native void nativeOnEnterMainScene();

    public static native void nativeOnBecameForeground();

    public static native void nativeOnBecameBackground();

    public static native String nativeGetDeviceId();

    public static native String nativeGetDeviceUserId();

    public static native String nativeGetDeviceUserToken();

    public static native void nativePrintLog(int level, String tag, String message);

    /**
     * Private, so native GET and POST calls are reached only through Internal.httpGet and
     * Internal.httpPost, which wrap the callback.
     */
    private static native void nativeHttpGet(String url, int timeout, HttpUtil.RequestHttpCallback httpCallback);

    private static native void nativeHttpPost(String url, String data, String contentType, int timeout, HttpUtil.RequestHttpCallback httpCallback);

    public static class Internal {
        /**
         * Checks the permission for this app's own process and uid through the application
         * context.
         */
        private static int checkSelfPermission(final String permission) {
            Context context = SdkManager.getInstance().getApplication();
            return context.checkPermission(permission,
                    android.os.Process.myPid(),
                    android.os.Process.myUid());
        }

        /**
         * Tries the default data, SMS, voice and general subscription IDs in that order, stopping
         * at the first usable one. The calls go through reflection and the target is static, so
         * the receiver argument is ignored. If anything throws, the last value read is returned,
         * which starts as INVALID_SUBSCRIPTION_ID.
         */
        private static int getSubId() {
            int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
            try {
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getDefaultDataSubscriptionId = subscriptionManagerClass.getDeclaredMethod("getDefaultDataSubscriptionId");
                subId = (int) getDefaultDataSubscriptionId.invoke(subscriptionManagerClass);
                if (!isUsableSubIdValue(subId)) {
                    Method getDefaultSmsSubscriptionId = subscriptionManagerClass.getDeclaredMethod("getDefaultSmsSubscriptionId");
                    subId = (int) getDefaultSmsSubscriptionId.invoke(subscriptionManagerClass);
                    if (!isUsableSubIdValue(subId)) {
                        Method getDefaultVoiceSubscriptionId = subscriptionManagerClass.getDeclaredMethod("getDefaultVoiceSubscriptionId");
                        subId = (int) getDefaultVoiceSubscriptionId.invoke(subscriptionManagerClass);
                        if (!isUsableSubIdValue(subId)) {
                            Method getDefaultSubscriptionId = subscriptionManagerClass.getDeclaredMethod("getDefaultSubscriptionId");
                            subId = (int) getDefaultSubscriptionId.invoke(subscriptionManagerClass);
                        }
                    }
                }
            } catch (Throwable e) {
            }
            return subId;
        }

        private static boolean isUsableSubIdValue(int subId) {
            try {
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method isUsableSubIdValue = subscriptionManagerClass.getDeclaredMethod("isUsableSubIdValue", int.class);
                return (boolean) isUsableSubIdValue.invoke(subscriptionManagerClass, subId);
            } catch (Throwable e) {
            }
            // Any reflection failure counts as not usable, which moves getSubId on to its next
            // fallback.
            return false;
        }

        public static void showToast(String text) {
            ToastUtil.show(text);
        }

        public static Rect getSafeInsets(Activity activity) {
            return SafeInsetsUtils.getSafeInsets(activity);
        }

        /**
         * Returns false for a null or empty URL, or when starting the ACTION_VIEW activity throws.
         * It returns true once the intent has been handed to startActivity.
         */
        public static boolean openSysWebBrowser(Context context, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.i(e);
            }
            return false;

        }

        public static boolean checkAppInstalled(String packageName) {
            Context application = SdkManager.getInstance().getApplication();
            try {
                // For a package that is not installed, getPackageInfo throws, and the catch makes
                // the result false.
                PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null)
                    return true;
            } catch (Exception e) {
            }
            return false;
        }

        public static boolean hasVibrator(Context context) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            return vibrator.hasVibrator();
        }

        public static void vibrate(Context context, int milliseconds, int amplitude) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26, where the amplitude is used. Older devices get a
            // plain timed vibration, and the amplitude is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }

        public static void cancelVibrate(Context context) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
        }

        public static boolean copyToClipboard(final Context context, final String text) {
            try {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", text);
                cm.setPrimaryClip(clipData);
                return true;
            } catch (Exception e) {
                // If the direct write throws, the same write is retried on the UI thread. Both
                // paths return true, so the result does not report whether the retry succeeded.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", text);
                            cm.setPrimaryClip(clipData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            return true;
        }

        public static void httpGet(String url, int timeout, final HttpUtil.RequestHttpCallback requestHttpCallback) {

            // A null callback is passed to native as null, so no wrapper is created.
            HttpUtil.RequestHttpCallback wrappedCallback = null;
            if(requestHttpCallback != null){
                wrappedCallback = new HttpUtil.RequestHttpCallback() {
                    @Override
                    public void onResult(final int errorCode, final String errorMsg, final int httpStatusCode, final String responseBody) {
                        // Native may report the result on another thread, and this hop delivers it
                        // to the caller on the UI thread.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestHttpCallback.onResult(errorCode, errorMsg,httpStatusCode, responseBody);
                            }
                        });
                    }
                };
            }

            nativeHttpGet(url, timeout, wrappedCallback);
        }

        public static void httpPost(String url, String data, String contentType, int timeout, final HttpUtil.RequestHttpCallback requestHttpCallback) {

            // Same wrapping as httpGet: a non-null callback is re-posted to the UI thread, and a
            // null one reaches native as null.
            HttpUtil.RequestHttpCallback wrappedCallback = null;
            if(requestHttpCallback != null){
                wrappedCallback = new HttpUtil.RequestHttpCallback() {
                    @Override
                    public void onResult(final int errorCode, final String errorMsg, final int httpStatusCode, final String responseBody) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestHttpCallback.onResult(errorCode, errorMsg, httpStatusCode, responseBody);
                            }
                        });
                    }
                };
            }

            nativeHttpPost(url, data, contentType, timeout, wrappedCallback);
        }
    }
}
