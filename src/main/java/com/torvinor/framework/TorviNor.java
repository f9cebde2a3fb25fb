/*
 * Static entry point that the host app calls from its Application and Activity callbacks, turning
 * each callback into a status event for LifecycleManager. Every method first checks the shared
 * static RuntimeDirector m__m. When m__m is set and isRedirect is true for that method's own index
 * (0 to 18), the arguments are packed into an Object array and passed to invocationDispatch, and
 * the local body is skipped. Otherwise the method updates SDKConfig, calls ComboInternal, or fills
 * a status value with its payload and hands it to LifecycleManager. attachBaseContext prepares the
 * module managers and publishes the attach status, which init's ON_CREATE follows.
 */
package com.torvinor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.module.launch.LaunchHandler;
import com.torvinor.openapi.ComboApplication;
import com.landaren.combo.PermissionWithTips;
import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ApplicationStatus;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleManager;
import com.landaren.combo.framework.ModulesManager;
import com.landaren.combo.framework.extern.ExternModulesManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Arrays;

public class TorviNor {

    /**
     * No instances: every member is static.
     */
    private TorviNor() {
    }

    /**
     * Application attachBaseContext 时初始化内部Services
     */
    public static void attachBaseContext(Context context) {
        // Each method passes its own fixed index to both isRedirect and invocationDispatch, and
        // the two calls in a method must use the same index.
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, null, new Object[]{context});
            return;
        }
        // Both module managers are prepared before the attach status is published, so whatever
        // they set up is in place when LifecycleManager handles it.
        ModulesManager.INSTANCE.comboModules();
        ExternModulesManager.INSTANCE.comboModules();
        ApplicationStatus applicationStatus = ApplicationStatus.ON_ATTACH_BASE_CONTEXT;
        // The context travels on the status value rather than as an argument to
        // updateApplicationStatus, so it must be set before that call.
        applicationStatus.setAttachedContextData(new ApplicationStatus.AttachedContext(context));
        LifecycleManager.INSTANCE.updateApplicationStatus(applicationStatus);
    }

    /**
     * 供游戏侧调用，初始化SDK
     */
    public static void init() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, null, ArrayHelper.EMPTY);
            return;
        }
        // Sends ON_CREATE; the Activity callbacks below report the states that follow creation.
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_CREATE);
    }

    public static String invokeReturn(String type, String content) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            // The redirected result is cast to String, so a redirect for index 2 must return a
            // String or null.
            return (String) runtimeDirector.invocationDispatch(2, null, new Object[]{type, content});
        }
        return ComboInternal.INSTANCE.invokeReturn(type, content);
    }

    // Only acts through the hotfix redirect.
    public static void invoke(String type, String content, int requestCode) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            // requestCode is boxed to Integer to fit the Object argument array.
            runtimeDirector.invocationDispatch(3, null, new Object[]{type, content, requestCode});
            return;
        }
    }

    /**
     * Activity onCreate 调用
     */
    public static void setActivity(Activity activity) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, null, new Object[]{activity});
            return;
        }
        // Unlike the other callbacks, this stores the activity on the SDKConfig singleton and
        // sends no lifecycle status.
        SDKConfig.Companion.getInstance().setActivity(activity);
    }

    /**
     * Activity onStart 调用
     */
    public static void onStart() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, null, ArrayHelper.EMPTY);
            return;
        }
        // This and the other payload-free lifecycle methods send a bare status constant with no
        // data attached.
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_START);
    }

    /**
     * Activity onResume 调用
     */
    public static void onResume() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESUME);
    }

    /**
     * Activity onRestart 调用
     */
    public static void onRestart() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_RESTART);
    }

    /**
     * Activity onPause 调用
     */
    public static void onPause() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_PAUSE);
    }

    /**
     * Activity onStop 调用
     */
    public static void onStop() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_STOP);
    }

    /**
     * Activity onDestroy 调用
     */
    public static void onDestroy() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DESTROY);
    }

    /**
     * Activity onNewIntent 调用
     */
    public static void onNewIntent(Intent intent) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, null, new Object[]{intent});
            return;
        }
        ActivityStatus activityStatus = ActivityStatus.ON_NEW_INTENT;
        // Each call sets fresh IntentData on the status value before publishing it.
        activityStatus.setIntentData(new ActivityStatus.IntentData(intent));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    /**
     * Activity onRequestPermissionsResult 调用
     */
    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, null, new Object[]{requestCode, permissions, grantResults});
            return;
        }
        // Results reach three receivers in order: LifecycleManager, then PermissionWithTips with
        // the current activity, then LaunchHandler.
        ActivityStatus activityStatus = ActivityStatus.ON_REQUEST_PERMISSION_RESULT;
        activityStatus.setRequestPermissionResultData(
                new ActivityStatus.RequestPermissionResultData(
                        requestCode,
                        Arrays.asList(permissions.clone()),
                        grantResults
                )
        );
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
        // PermissionWithTips and LaunchHandler get the original arrays, not the cloned list.
        PermissionWithTips.Companion.onRequestPermissionsResult(
                ComboApplication.getCurrentActivity(),
                requestCode,
                permissions,
                grantResults
        );
        LaunchHandler.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Activity onActivityResult 调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, null, new Object[]{requestCode, resultCode, data});
            return;
        }
        ActivityStatus activityStatus = ActivityStatus.ON_ACTIVITY_RESULT;
        activityStatus.setActivityResultData(
                new ActivityStatus.ActivityResultData(requestCode, resultCode, data)
        );
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
        // Activity results also reach PermissionWithTips, after LifecycleManager has seen them.
        PermissionWithTips.Companion.onActivityResult(ComboApplication.getCurrentActivity(), requestCode, resultCode, data);
    }

    /**
     * Activity onSaveInstanceState 调用
     */
    public static void onSaveInstanceState(Bundle outState) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, null, new Object[]{outState});
            return;
        }
        ActivityStatus activityStatus = ActivityStatus.ON_SAVE_INSTANCE_STATE;
        activityStatus.setOnSaveInstanceStateData(new ActivityStatus.OnSaveInstanceStateData(outState));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    /**
     * Activity onConfigurationChanged 调用
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, null, new Object[]{newConfig});
            return;
        }
        ActivityStatus activityStatus = ActivityStatus.ON_CONFIGURATION_CHANGED;
        activityStatus.setOnConfigurationChangedData(new ActivityStatus.OnConfigurationChanged(newConfig));
        LifecycleManager.INSTANCE.updateActivityStatus(activityStatus);
    }

    /**
     * Activity onBackPressed 调用
     */
    public static void onBackPressed() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED);
    }

    /**
     * Activity onAttachedToWindow 调用
     */
    public static void onAttachedToWindow() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_ATTACHED_TO_WINDOW);
    }

    /**
     * Activity onDetachedFromWindow 调用
     */
    public static void onDetachedFromWindow() {
        RuntimeDirector runtimeDirector = TorviNor.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, null, ArrayHelper.EMPTY);
            return;
        }
        LifecycleManager.INSTANCE.updateActivityStatus(ActivityStatus.ON_DETACHED_TO_WINDOW);
    }

    /**
     * Shared by every method: while it is null, or isRedirect is false for an index, the local
     * body runs. It is public and static, so it is assigned from outside this class.
     */
    public static RuntimeDirector m__m;
}
