/*
 * Forwards calls to an SDK object of unknown type through Java reflection, so this module never
 * links against that object's classes directly. The constructor reads three callback interface
 * types and two frequently used methods from the SDK object and caches them. Each other wrapper
 * looks up its target by name and parameter types, then invokes it through MethodUtils. Methods
 * that take a callback build a dynamic proxy implementing the SDK's own interface; the proxy
 * converts each SDK call into a call on this module's matching callback type.
 */
package com.garvirex.internal;

import android.app.Activity;
import android.content.Context;

import com.garvirex.callback.ExitAppCallback;
import com.garvirex.callback.GetAntiAddictionInfoCallback;
import com.garvirex.callback.RequestApiCallback;
import com.garvirex.utils.MethodUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

public class SdkApiProxy {

    /**
     * Loader of the SDK object's class, used when creating proxies so that the SDK's callback
     * interfaces resolve to the same Class objects the SDK's methods expect.
     */
    private final ClassLoader classLoader;

    /**
     * Callback interface types reported by the SDK object itself; they are distinct from the
     * com.garvirex.callback types and serve both as parameter types for method lookup and as the
     * interfaces the proxies implement.
     */
    private final Class exitAppCallbackInterface;
    private final Class antiAddictionInfoCallbackInterface;
    private final Class requestApiCallbackInterface;

    /**
     * Resolved once in the constructor, while every other wrapper repeats its lookup on each call.
     */
    private final Method printLog;
    private final Method dispatchAppCallback;

    private final Object mSdkApi;

    public SdkApiProxy(Object sdkApi) {
        mSdkApi = sdkApi;
        try {
            Class<?> sdkApiClass = mSdkApi.getClass();
            classLoader = sdkApiClass.getClassLoader();

            // Each getter is a no-argument method on the SDK object whose return value is cast to
            // Class; a non-Class result fails the cast and is caught below.
            exitAppCallbackInterface = (Class) sdkApiClass.getDeclaredMethod("getExitAppCallbackInterface").invoke(sdkApi);
            antiAddictionInfoCallbackInterface = (Class) sdkApiClass.getDeclaredMethod("getAntiAddictionInfoCallbackInterface").invoke(sdkApi);
            requestApiCallbackInterface = (Class) sdkApiClass.getDeclaredMethod("getRequestApiCallbackInterface").invoke(sdkApi);

            printLog = sdkApiClass.getDeclaredMethod("printLog",int.class,String.class,String.class);
            dispatchAppCallback = sdkApiClass.getDeclaredMethod("dispatchAppCallback");
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    public void setCheckSignature(boolean checkSignature) {
        // The method is found by name plus exact parameter types, so a primitive parameter must be
        // given as boolean.class and not Boolean.class, or the lookup will not match.
        Method setCheckSignatureMethod = MethodUtils.getDeclaredMethodNoException(mSdkApi, "setCheckSignature", boolean.class);
        MethodUtils.invoke(mSdkApi, setCheckSignatureMethod, checkSignature);
    }

    public void setMainActivity(List<Class<? extends Activity>> classes) {
        Method setMainActivity = MethodUtils.getDeclaredMethodNoException(mSdkApi, "setMainActivity", List.class);
        MethodUtils.invoke(mSdkApi, setMainActivity, classes);
    }

    public void init(Context context) {
        Method init = MethodUtils.getDeclaredMethodNoException(mSdkApi, "init", Context.class);
        MethodUtils.invoke(mSdkApi, init, context);
    }

    public void initPermissionFinish() {
        Method initPermissionFinish = MethodUtils.getDeclaredMethodNoException(mSdkApi, "initPermissionFinish");
        MethodUtils.invoke(mSdkApi, initPermissionFinish);
    }

    public void printLog(int level, String tag, String msg) {
        MethodUtils.invoke(mSdkApi, printLog, level, tag, msg);
    }

    public void setAppCallbackDispatch(Runnable runnable, boolean autoUpdate) {
        Method setAppCallbackDispatch = MethodUtils.getDeclaredMethodNoException(mSdkApi, "setAppCallbackDispatch", Runnable.class, boolean.class);
        MethodUtils.invoke(mSdkApi, setAppCallbackDispatch, runnable, autoUpdate);
    }

    public void dispatchAppCallback() {
        MethodUtils.invoke(mSdkApi, dispatchAppCallback);
    }

    public boolean checkAppInstalled(String packageName) {
        Method checkAppInstalled = MethodUtils.getDeclaredMethodNoException(mSdkApi, "checkAppInstalled", String.class);
        // The cast unboxes the reflective result, so a null return from invoke would throw
        // NullPointerException here instead of yielding false.
        return (boolean) MethodUtils.invoke(mSdkApi, checkAppInstalled, packageName);
    }

    public void showToast(String msg) {
        Method showToast = MethodUtils.getDeclaredMethodNoException(mSdkApi, "showToast", String.class);
        MethodUtils.invoke(mSdkApi, showToast, msg);
    }

    public boolean isExitApp() {
        Method isExitApp = MethodUtils.getDeclaredMethodNoException(mSdkApi, "isExitApp");
        return (boolean) MethodUtils.invoke(mSdkApi, isExitApp);
    }

    public void openExitApp(Activity activity, final ExitAppCallback exitAppCallback) {
        // Lookup uses the SDK's exit callback interface as the second parameter type, which is why
        // the proxy below must implement that exact interface.
        Method openExitApp = MethodUtils.getDeclaredMethodNoException(mSdkApi, "openExitApp", Activity.class, exitAppCallbackInterface);
        // The handler reacts only to a method named onExitApp; calls to any other method,
        // including those inherited from Object, return null and reach no callback.
        Object obj = Proxy.newProxyInstance(classLoader, new Class<?>[]{exitAppCallbackInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("onExitApp")) {
                    // The first argument arrives boxed, so the cast unboxes it; for example, an
                    // SDK call onExitApp(true) becomes exitAppCallback.onExitApp(true).
                    boolean exit = (boolean) args[0];
                    exitAppCallback.onExitApp(exit);
                }
                return null;
            }
        });
        MethodUtils.invoke(mSdkApi, openExitApp, activity, obj);
    }

    public void doGetAntiAddictionInfo(Activity activity, final GetAntiAddictionInfoCallback callback) {
        Method doGetAntiAddictionInfo = MethodUtils.getDeclaredMethodNoException(mSdkApi, "doGetAntiAddictionInfo", Activity.class, antiAddictionInfoCallbackInterface);
        // Dispatch is by method name alone, so overloads sharing a name would all be routed to the
        // same branch.
        Object obj = Proxy.newProxyInstance(classLoader, new Class<?>[]{antiAddictionInfoCallbackInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                if (methodName.equals("onSuccess")) {
                    // onSuccess is expected to carry a String first and an int second; for
                    // example, arguments ("x", 1) become callback.onSuccess("x", 1), and a
                    // different order would fail the casts with ClassCastException.
                    String realNameTime = (String) args[0];
                    int realNameStatus = (int) args[1];
                    callback.onSuccess(realNameTime, realNameStatus);
                } else if (methodName.equals("onFailure")) {
                    // onFailure is expected to carry a single int code as its first argument.
                    int realNameRet = (int) args[0];
                    callback.onFailure(realNameRet);
                }
                return null;
            }
        });
        MethodUtils.invoke(mSdkApi, doGetAntiAddictionInfo, activity, obj);
    }

    public boolean openSysWebBrowser(String url) {
        Method openSysWebBrowser = MethodUtils.getDeclaredMethodNoException(mSdkApi, "openSysWebBrowser", String.class);
        return (boolean) MethodUtils.invoke(mSdkApi, openSysWebBrowser, url);
    }

    public boolean hasVibrator() {
        Method hasVibrator = MethodUtils.getDeclaredMethodNoException(mSdkApi, "hasVibrator");
        return (boolean) MethodUtils.invoke(mSdkApi, hasVibrator);
    }

    public void vibrate(int milliseconds, int vibratorType) {
        Method vibrate = MethodUtils.getDeclaredMethodNoException(mSdkApi, "vibrate", int.class, int.class);
        MethodUtils.invoke(mSdkApi, vibrate, milliseconds, vibratorType);
    }

    public void cancelVibrate() {
        Method cancelVibrate = MethodUtils.getDeclaredMethodNoException(mSdkApi, "cancelVibrate");
        MethodUtils.invoke(mSdkApi, cancelVibrate);
    }

    public boolean copyToClipboard(String content) {
        Method copyToClipboard = MethodUtils.getDeclaredMethodNoException(mSdkApi, "copyToClipboard", String.class);
        return (boolean) MethodUtils.invoke(mSdkApi, copyToClipboard, content);
    }

    public void openUserAgreement(Context ctx) {
        Method openUserAgreement = MethodUtils.getDeclaredMethodNoException(mSdkApi, "openUserAgreement", Context.class);
        MethodUtils.invoke(mSdkApi, openUserAgreement, ctx);
    }

    public void openPrivacyPolicy(Context ctx) {
        Method openPrivacyPolicy = MethodUtils.getDeclaredMethodNoException(mSdkApi, "openPrivacyPolicy", Context.class);
        MethodUtils.invoke(mSdkApi, openPrivacyPolicy, ctx);
    }

    public boolean isAgreeUserAgreement() {
        Method isAgreeUserAgreement = MethodUtils.getDeclaredMethodNoException(mSdkApi, "isAgreeUserAgreement");
        return (boolean) MethodUtils.invoke(mSdkApi, isAgreeUserAgreement);
    }

    public void setUserAgreement(boolean agree) {
        Method setUserAgreement = MethodUtils.getDeclaredMethodNoException(mSdkApi, "setUserAgreement", boolean.class);
        MethodUtils.invoke(mSdkApi, setUserAgreement, agree);
    }

    public void requestApi(String apiCode, Map<String, Object> params, int eventId, final RequestApiCallback requestApiCallback) {
        // The lookup matches the interface type itself, so it succeeds even when no callback is
        // supplied and obj stays null.
        Method requestApi = MethodUtils.getDeclaredMethodNoException(mSdkApi, "requestApi", String.class, Map.class, int.class, requestApiCallbackInterface);
        Object obj = null;
        // With no callback, no proxy is built and null is passed to the SDK in the callback
        // position.
        if (requestApiCallback!=null){
            obj = Proxy.newProxyInstance(classLoader, new Class<?>[]{requestApiCallbackInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    String methodName = method.getName();
                    if (methodName.equals("onSuccess")) {
                        // A success result is read as the first argument and cast to String.
                        String ret = (String) args[0];
                        requestApiCallback.onSuccess(ret);
                    } else if (methodName.equals("onFailure")) {
                        // A failure is read as an int code followed by a String message, in that
                        // order.
                        int code = (int) args[0];
                        String msg = (String) args[1];
                        requestApiCallback.onFailure(code, msg);
                    }
                    return null;
                }
            });
        }
        MethodUtils.invoke(mSdkApi, requestApi, apiCode, params, eventId, obj);
    }
}
