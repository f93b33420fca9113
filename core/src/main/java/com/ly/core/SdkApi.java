/*
 * Exposes the SDK to the app shell as instance methods that mostly forward to JSystem, SdkManager
 * or AppUtils. Callback interfaces are returned as Class objects, which gives a reflective caller
 * the types it has to implement. Server calls go through JSdk.Internal.requestApi with a 10-second
 * timeout, and their results are adapted to the shell's callbacks: code 0 is success and any other
 * code is a failure. The exit dialog is built on the UI thread and reports the user's choice
 * through ExitAppCallback.
 */
package com.ly.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ly.core.jni.JSdk;
import com.ly.core.jni.JSystem;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.ResUtil;
import com.ly.core.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry for the app shell, which reaches it only through reflection (SdkApiProxy):
 * every method it looks up is declared here.
 */
public class SdkApi {

    public interface ExitAppCallback {
        void onExitApp(boolean exit);
    }

    public interface AntiAddictionInfoCallback {
        void onSuccess(String realNameTime, int realNameStatus);

        void onFailure(int code);
    }

    public interface RequestApiCallback {
        void onSuccess(String result);

        void onFailure(int code, String message);
    }

    public Class<?> getExitAppCallbackInterface() {
        return ExitAppCallback.class;
    }

    public Class<?> getAntiAddictionInfoCallbackInterface() {
        return AntiAddictionInfoCallback.class;
    }

    public Class<?> getRequestApiCallbackInterface() {
        return RequestApiCallback.class;
    }

    public void setCheckSignature(boolean checkSignature) {
        // Writes the flag straight into SdkManager's field, with no validation or side effect
        // here.
        SdkManager.getInstance().isCheckSignature = checkSignature;
    }

    public void setMainActivity(List<Class<? extends Activity>> classes) {
        AppUtils.setMainActivity(classes);
    }

    public void init(Context context) {
        SdkManager.getInstance().init(context);
    }

    public void initPermissionFinish() {
        JSystem.nativeOnInitPermissionFinish();
    }

    public void printLog(int level, String tag, String msg) {
        JSystem.nativePrintLog(level, tag, msg);
    }

    public void setAppCallbackDispatch(Runnable runnable, boolean autoUpdate) {
        JSystem.nativeSetAppCallbackDispatch(runnable, autoUpdate);
    }

    public void dispatchAppCallback() {
        JSystem.nativeDispatchAppCallback();
    }

    public boolean checkAppInstalled(String packageName) {
        return JSystem.checkAppInstalled(packageName);
    }

    public void showToast(String msg) {
        JSystem.showToast(msg);
    }

    public boolean isExitApp() {
        return true;
    }

    /**
     * Posted to the UI thread because a dialog has to be built and shown there. Texts are looked
     * up by resource name, and the callback gets true for the yes button and false for the no
     * button. Dismissing with back or an outside touch calls neither.
     */
    public void openExitApp(final Activity activity, final ExitAppCallback callback) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(ResUtil.getId("ly_exit_game", "string"))
                        .setMessage(ResUtil.getId("ly_exit_tips", "string"))
                        .setPositiveButton(ResUtil.getId("ly_exit_yes", "string"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitApp(true);
                            }
                        })
                        .setNegativeButton(ResUtil.getId("ly_exit_no", "string"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitApp(false);
                            }
                        })
                        .show();
            }
        });
    }

    public void doGetAntiAddictionInfo(Activity activity, final AntiAddictionInfoCallback callback) {
        // Calls user/anti_addiction_info with no params and a 10 s timeout. A non-zero code goes
        // to onFailure unchanged. Content that is not a JSON object, or that lacks realNameTime or
        // realNameStatus, maps to -2. For example, {"realNameTime":"x","realNameStatus":1} gives
        // onSuccess("x", 1).
        JSdk.Internal.requestApi("user/anti_addiction_info", null, 10 * 1000, new JSdk.Internal.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                if (code != 0) {
                    callback.onFailure(code);
                    return;
                }
                try {
                    JSONObject info = new JSONObject(content);
                    callback.onSuccess(info.getString("realNameTime"), info.getInt("realNameStatus"));
                } catch (JSONException e) {
                    callback.onFailure(-2);
                }
            }
        });
    }

    public boolean openSysWebBrowser(String url) {
        return JSystem.openSysWebBrowser(url);
    }

    public boolean hasVibrator() {
        return JSystem.hasVibrator();
    }

    public void vibrate(int milliseconds, int amplitude) {
        JSystem.vibrate(milliseconds, amplitude);
    }

    public void cancelVibrate() {
        JSystem.cancelVibrate();
    }

    public boolean copyToClipboard(String content) {
        return JSystem.copyToClipboard(content);
    }

    public void openUserAgreement(Context context) {
        SdkManager.getInstance().openUI(context, 1);
    }

    public void openPrivacyPolicy(Context context) {
        SdkManager.getInstance().openUI(context, 2);
    }

    public boolean isAgreeUserAgreement() {
        return SdkManager.getInstance().isAgreeUserAgreement();
    }

    public void setUserAgreement(boolean agree) {
        SdkManager.getInstance().setUserAgreement(agree);
    }

    /**
     * eventId goes to the server among the params.
     */
    public void requestApi(String apiCode, Map<String, Object> params, int eventId, final RequestApiCallback callback) {
        // Copies into a new map, so the caller's map is never modified and null params are
        // allowed. eventId is put last, so it replaces any "eventId" key the caller passed, e.g.
        // params {eventId: 9} with eventId 3 sends 3.
        Map<String, Object> requestParams = new HashMap<>();
        if (params != null) {
            requestParams.putAll(params);
        }
        requestParams.put("eventId", eventId);
        JSdk.Internal.requestApi(apiCode, requestParams, 10 * 1000, new JSdk.Internal.RequestApiCallback() {
            @Override
            public void onResult(int code, String message, String content) {
                // A null callback makes the request fire-and-forget: it is still sent, and its
                // result is dropped.
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(content);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
