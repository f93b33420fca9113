/*
 * Keeps one SDK coordinator for the whole process. init binds the Application and can first check
 * the app's signing certificate against an allow-list. It then sets up the utility singletons and
 * loads the native library. Last, it registers lifecycle callbacks that track the current and main
 * activities and report foreground, background, launch-scene and main-scene events to native code.
 * The getter chains give other code the best live Context, preferring a running activity and
 * falling back to the Application, while downApp downloads an APK with UI-thread progress and an
 * optional install, allowing one download at a time through the downloadId field.
 */
package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import au.takingdata.facade.VCoreSDKApi;

import com.ly.core.bridge.AdsApi;
import com.ly.core.jni.JAccount;
import com.ly.core.jni.JAd;
import com.ly.core.jni.JAnalytics;
import com.ly.core.jni.JCrash;
import com.ly.core.jni.JExt;
import com.ly.core.jni.JMiniApp;
import com.ly.core.jni.JPay;
import com.ly.core.jni.JPush;
import com.ly.core.jni.JSdk;
import com.ly.core.jni.JShare;
import com.ly.core.jni.JSystem;
import com.ly.core.ui.AppInfoDialog;
import com.ly.core.ui.UserAgreementActivity;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.DownloadManagerUtil;
import com.ly.core.utils.HttpUtil;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.Logger;
import com.ly.core.utils.Md5Util;
import com.ly.core.utils.ResUtil;
import com.ly.core.utils.StringUtil;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

    /**
     * Created lazily by getSystem; showAppInfo and isSdkMustAgreeUserAgreement read this field
     * directly, so getSystem must have been called before them.
     */
    private SdkSystem                       sdkSystem                  = null;
    private SdkPluginManager                sdkPluginManager           = null;
    /**
     * One-shot guard for init; it is set before any validation, so every later init call returns
     * at once even if the first one threw.
     */
    private boolean                         isInit                     = false;
    private boolean                         isNativeInit               = false;
    private Application                     application                = null;
    /**
     * Count of started activities minus stopped ones; when onActivityStopped brings it to 0, the
     * app is treated as backgrounded.
     */
    private int                             activeCount;
    private boolean                         isEnterLaunchActivity      = false;
    private boolean                         isEnterMainActivity        = false;
    private Activity                        currentActivity            = null;
    private Activity                        mainActivity               = null;
    /**
     * Task id of the main activity; the foreground event fires only when an activity from this
     * task starts.
     */
    private Integer                         mainTaskId                 = null;
    private final VCoreSDKApi               vCoreSDKApi                = null;

    /**
     * Starts true so that the first activity started in the main task reports foreground.
     */
    public boolean                          isBackground               = true;
    /**
     * Read only inside init, so it must be set before init runs to have any effect.
     */
    public boolean                          isCheckSignature           = false;
    /**
     * Zero means no download is running; a nonzero value makes downApp refuse. It is reset on
     * cancel, completion or failure.
     */
    private long                            downloadId;

    private static SdkManager instance;
    private SdkManager() {

    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Hashes each signing certificate with SHA-1 into hex, builds an allow-list from the built-in
     * entry plus the "signatures" array of the bundled config JSON, and returns true as soon as
     * any certificate hash matches any entry, ignoring case.
     */
    private static boolean checkSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.i(e);
        }
        // If the package info could not be read, the check passes rather than fails.
        if (packageInfo == null) {
            return true;
        }

        Signature[] sigs = packageInfo.signatures;
        // A package with no certificates fails the check.
        if (sigs == null || sigs.length == 0) {
            return false;
        }

        String[] sigSha1Arr = new String[sigs.length];
        for (int i = 0; i < sigs.length; i++) {
            try {
                // If SHA1 is unavailable, that slot stays null and can never match, since
                // equalsIgnoreCase(null) returns false.
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(sigs[i].toByteArray());
                byte[] publicKey = md.digest();
                sigSha1Arr[i] = Md5Util.byteArrayToHexString(publicKey);
            } catch (NoSuchAlgorithmException e) {
                Logger.i(e);
            }
        }

        List<String> whiteSigSha1List = new ArrayList<String>() {
            {
                add("56CA9045BD937BA81665B068ACCC057C6BE8F642");
            }
        };

        // A missing asset or malformed JSON is only logged, and the built-in entry alone then
        // decides the result.
        try {
            AssetManager asset = context.getAssets();
            String json = StringUtil.readAll(asset.open("lywx" + File.separator + "AppConfig.json"));

            JSONObject mJSONObject = new JSONObject(json);
            JSONArray signaturesJArray = mJSONObject.getJSONArray("signatures");
            if (signaturesJArray != null && signaturesJArray.length() > 0) {
                for (int i = 0; i < signaturesJArray.length(); i++) {
                    String whiteSigSha1 = signaturesJArray.getString(i);
                    if (whiteSigSha1 != null) {
                        // Colon-separated fingerprints are normalised, so "AB:CD:EF" becomes
                        // "ABCDEF" to match the unseparated hex computed above.
                        whiteSigSha1List.add(whiteSigSha1.replaceAll(":", ""));
                    }
                }
            }
        } catch (IOException e) {
            Logger.i(e);
        } catch (JSONException e) {
            Logger.i(e);
        }

        for (String sigSha1 : sigSha1Arr) {
            for (String whiteSigSha1 : whiteSigSha1List) {
                if (whiteSigSha1.equalsIgnoreCase(sigSha1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public SdkSystem getSystem() {
        if (sdkSystem == null) {
            sdkSystem = new SdkSystem(this);
        }
        return sdkSystem;
    }

    /**
     * init runs exactly once, right after creation, so every caller gets an already initialised
     * manager.
     */
    public SdkPluginManager getPluginManager() {
        if (sdkPluginManager == null) {
            sdkPluginManager = new SdkPluginManager(this);
            sdkPluginManager.init();
        }
        return sdkPluginManager;
    }

    public Application getApplication() {
        return application;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;

        // Either an Application or any Context is accepted; for a non-Application context, the
        // Application is taken from getApplicationContext.
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            application = (Application) context.getApplicationContext();
        }
        if (application == null) {
            throw new IllegalArgumentException("init param context is error");
        }

        // When the check is enabled and fails, the process kills itself, and nothing below runs.
        if (isCheckSignature) {
            if (!checkSignature(context)) {
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                return;
            }
        }

        // The utilities are set up before initNative and before the callbacks are registered,
        // because the callbacks use ThreadUtil.getHandler and AppUtils.
        ResUtil.setResource(application.getResources(), application.getPackageName());
        ThreadUtil.init();
        AppUtils.init(application);
        LocalStorageUtil.init(application);
        initNative();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The latest started activity becomes current; getCurrentActivity still filters it
                // out once it is finishing or destroyed.
                currentActivity = activity;
                if (mainActivity != activity && AppUtils.isMainActivity(activity)) {
                    mainActivity = activity;
                    mainTaskId = activity.getTaskId();
                }
                // Foreground is reported once per background period and only for the main task. An
                // activity started in another task leaves isBackground true but still counts
                // toward activeCount.
                if (isBackground && mainTaskId != null && mainTaskId.equals(activity.getTaskId())) {
                    isBackground = false;
                    JSystem.nativeOnBecameForeground();
                }
                activeCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The launch-scene and main-scene events fire at most once per process, because
                // these flags are never reset.
                if (!isEnterLaunchActivity && AppUtils.isLaunchActivity(activity)) {
                    isEnterLaunchActivity = true;
                    JSystem.nativeOnEnterLaunchScene();
                }
                if (!isEnterMainActivity && AppUtils.isMainActivity(activity)) {
                    isEnterMainActivity = true;
                    mainActivity = activity;

                    JSystem.nativeOnEnterMainScene();
                    // The update check runs 3000 ms after the main scene is entered, using
                    // whichever activity is current at that moment, which may be null.
                    ThreadUtil.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doAppUpdate(getCurrentActivity());
                        }
                    }, 3000);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Trace: A started (1), B started (2), A stopped (1), B stopped (0) gives the
                // background event once the count reaches 0.
                activeCount--;
                if (activeCount == 0) {
                    isBackground = true;
                    JSystem.nativeOnBecameBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clearing these references keeps the getters from returning destroyed activities
                // and keeps those activities from being held.
                if (currentActivity == activity) {
                    currentActivity = null;
                }

                if (mainActivity == activity) {
                    mainActivity = null;
                }
            }
        });
    }

    /**
     * Guarded to run once, including when it is called outside init.
     */
    public void initNative() {
        if (isNativeInit) {
            return;
        }
        isNativeInit = true;

        // Each class name is published in slash form under a numbered property key before the
        // library loads, so the values exist when nativeInit runs; for example,
        // com.ly.core.jni.JSdk becomes com/ly/core/jni/JSdk.
        System.setProperty("lywx.cls.1", JSystem.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.2", JSdk.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.3", JExt.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.10", JMiniApp.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.11", JAccount.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.12", JAnalytics.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.13", JCrash.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.14", JAd.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.15", JPay.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.16", JPush.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.17", JShare.class.getName().replace(".", "/"));

        // Nested classes keep their '$' separators, so JSdk.Internal.RequestApiCallback becomes
        // com/ly/core/jni/JSdk$Internal$RequestApiCallback.
        System.setProperty("lywx.cls.100", HttpUtil.RequestHttpCallback.class.getName().replace(".", "/"));
        System.setProperty("lywx.cls.101", JSdk.Internal.RequestApiCallback.class.getName().replace(".", "/"));

        System.setProperty("lywx.cls.200", AdsApi.LoadAdCallback.class.getName().replace(".", "/"));

        System.loadLibrary("lysdk");
        Logger.isEnable = true;
        int sdkThreadHandType = 0;
        JSdk.nativeInit(sdkThreadHandType);

        if (sdkThreadHandType == 1) {
            ThreadUtil.startNativeUpdate();
        }
    }

    public VCoreSDKApi getVCoreSDKApi() {
        return vCoreSDKApi;
    }

    /**
     * The loader that loaded this class is used for the reflective update lookup in doAppUpdate.
     */
    public ClassLoader getAppClassLoader() {
        return SdkManager.class.getClassLoader();
    }

    /**
     * Priority is current activity, then main activity, then Application; the result is null only
     * if init never set the application.
     */
    public Context getCurrentOrMainActivityOrApplication() {
        Context context = getCurrentActivity();
        if (context == null) {
            context = getMainActivity();
        }
        if (context == null) {
            context = getApplication();
        }
        return context;
    }

    /**
     * The same fallback chain as above, but the main activity is preferred over the current one.
     */
    public Context getMainOrCurrentActivityOrApplication() {
        Context context = getMainActivity();
        if (context == null) {
            context = getCurrentActivity();
        }
        if (context == null) {
            context = getApplication();
        }
        return context;
    }

    public Activity getCurrentOrMainActivity() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = getMainActivity();
        }
        return activity;
    }

    public Activity getMainOrCurrentActivity() {
        Activity activity = getMainActivity();
        if (activity == null) {
            activity = getCurrentActivity();
        }
        return activity;
    }

    /**
     * Returns null, rather than a stale reference, while the main activity is finishing or
     * destroyed.
     */
    public Activity getMainActivity() {
        if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
            return mainActivity;
        }
        return null;
    }

    public Context getMainActivityOrApplication() {
        Context context = getMainActivity();
        if (context == null) {
            context = getApplication();
        }
        return context;
    }

    /**
     * The same liveness filter as getMainActivity, applied to the most recently started activity.
     */
    public Activity getCurrentActivity() {
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            return currentActivity;
        }
        return null;
    }

    public Context getCurrentActivityOrApplication() {
        Context context = getCurrentActivity();
        if (context == null) {
            context = getApplication();
        }
        return context;
    }

    /**
     * Builds one "Label : value" line per field, each ending in CRLF, on the calling thread, then
     * creates and shows the dialog on the UI thread.
     */
    public void showAppInfo(final Activity activity) {
        String text = "";
        text += "AppId : " + sdkSystem.getAppid();
        text += "\r\n";
        text += "ProjectId : " + sdkSystem.getProjectId();
        text += "\r\n";
        text += "ChannelId : " + sdkSystem.getChannelId();
        text += "\r\n";
        text += "DeviceId : " + sdkSystem.getDeviceId();
        text += "\r\n";
        text += "WifiMac : " + sdkSystem.getWifiMac();
        text += "\r\n";
        text += "Imei : " + sdkSystem.getImei();
        text += "\r\n";
        text += "Imsi : " + sdkSystem.getImsi();
        text += "\r\n";
        text += "Model : " + sdkSystem.getModel();
        text += "\r\n";
        text += "OSVersion : " + sdkSystem.getOSVersion();
        text += "\r\n";
        text += "PackageName : " + sdkSystem.getPackageName();
        text += "\r\n";
        text += "AppName : " + sdkSystem.getAppName();
        text += "\r\n";
        text += "VersionName : " + sdkSystem.getVersionName();
        text += "\r\n";
        text += "VersionCode : " + sdkSystem.getVersionCode();
        text += "\r\n";

        final String finalText = text;

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppInfoDialog appInfoDialog = new AppInfoDialog(activity, finalText);
                appInfoDialog.show();
            }
        });
    }

    /**
     * Returns false while a download is in progress. Otherwise it returns true at once, before the
     * UI-thread work has started, so true means only that the download was scheduled.
     */
    public boolean downApp(final Activity activity, final String appName, final String desc, final String packageName,
                           final String url, final boolean showDownloadDialog, final boolean autoInstall) {
        if (downloadId != 0) {
            return false;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created even when showDownloadDialog is false, because the
                // progress callback always updates and dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);
                final DownloadManagerUtil downloadManagerUtil = new DownloadManagerUtil(activity,
                        new DownloadManagerUtil.DownLoadListener() {
                            @Override
                            public void onCallBack(int statusCode, long downloadId) {
                                updateDownProgressDialog(activity, progressDialog, statusCode, packageName, downloadId,
                                        autoInstall);
                            }
                        });
                // Storing the id here is what blocks further downApp calls until completion,
                // failure or cancel resets it.
                downloadId = downloadManagerUtil.download(appName, desc, packageName, url);

                if (showDownloadDialog) {
                    showDownProgressDialog(activity, progressDialog, downloadId, downloadManagerUtil);
                } else {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("正在下载" + appName);
                        }
                    });
                }
            }
        });

        return true;
    }

    /**
     * The dialog cannot be dismissed by back press; the only way out is Cancel, which removes the
     * download task and resets downloadId so another downApp can start.
     */
    private void showDownProgressDialog(Activity activity, final ProgressDialog progressDialog, final long downloadId,
                                          final DownloadManagerUtil dm) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载...");
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dm.clearCurrentTask(downloadId);
                        SdkManager.this.downloadId = 0;
                    }
                });
                progressDialog.show();
            }
        });
    }

    /**
     * statusCode 100 means finished, so the manager is marked idle, the APK may be installed and
     * the dialog closes. A negative code is a failure that marks idle and closes the dialog, and
     * any other value is shown as progress, so 42 sets the bar to 42.
     */
    private void updateDownProgressDialog(final Activity activity, final ProgressDialog progressDialog,
                                          final int statusCode, final String packageName, final long downloadId,
                                          final boolean autoInstall) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The path is always built, but it is used only when autoInstall triggers an
                // install.
                String downloadPath = DownloadManagerUtil.getApkDownPath(activity) + packageName + ".apk";
                if (statusCode == 100) {
                    SdkManager.this.downloadId = 0;
                    if (autoInstall) {
                        installApk(activity, downloadId, downloadPath);
                    }
                    progressDialog.dismiss();
                } else if (statusCode < 0) {
                    SdkManager.this.downloadId = 0;
                    progressDialog.dismiss();
                } else {
                    progressDialog.setProgress(statusCode);
                }
            }
        });
    }

    /**
     * Asks DownloadManager for a Uri of the finished download and opens it with the
     * package-archive MIME type. NEW_TASK allows a non-activity context, and the read grant lets
     * the installer open the Uri; a null Uri is only logged.
     */
    private void installApk(Context context, long downloadApkId, String apkPath) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);
        if (downloadFileUri != null) {
            Logger.i("DownloadManager", downloadFileUri.toString());
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        } else {
            Logger.i("DownloadManager", "download error");
        }
    }

    /**
     * The update routine is found by reflection, and any failure, including a missing class or
     * method, is swallowed, so apps without it simply skip the update.
     */
    public void doAppUpdate(Activity activity) {
        ClassLoader appClassLoader = getAppClassLoader();
        try {
            Class<?> appUpdateUtilClass = appClassLoader.loadClass("com.lygame.framework.utils.AppUpdateUtil");
            Method method = appUpdateUtilClass.getMethod("doUpdate", Activity.class);
            method.invoke(null, activity);
        } catch (Exception e) {

        }
    }

    /**
     * The screen opens on the UI thread; type 1 is the user agreement, type 2 the privacy policy,
     * and any other value does nothing.
     */
    public void openUI(final Context context, final int type) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                case 1:
                    UserAgreementActivity.openUserAgreement(context);
                    break;
                case 2:
                    UserAgreementActivity.openPrivacyPolicy(context);
                    break;
                }
            }
        });
    }

    /**
     * Reads the app property with a default of false, so an absent property means agreement is not
     * required.
     */
    public boolean isSdkMustAgreeUserAgreement() {
        return sdkSystem.getPropertyBoolean("APP_SdkMustUserAgreement", false);
    }

    /**
     * Agreement state is kept by native code, so this reads it through JAccount rather than from a
     * Java field.
     */
    public boolean isAgreeUserAgreement() {
        return JAccount.nativeApiIsAgreeUserAgreement();
    }

    public void setUserAgreement(boolean isAgree) {
        JAccount.nativeApiSetUserAgreement(isAgree);
    }

    /**
     * The runnable is handed to JSdk.Internal, which decides when it runs.
     */
    public void regOnEnableInitSdk(Runnable runnable) {
        JSdk.Internal.regOnEnableInitSdk(runnable);
    }
}
