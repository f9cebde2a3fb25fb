/*
 * Lists the Activity lifecycle events that LifecycleManager passes to combo modules. Enum
 * constants are single shared instances, so each data field is shared by every use of its
 * constant. A sender sets the matching field before passing the constant on. A reader should read
 * it at once, since the next event of the same kind overwrites it.
 */
package com.landaren.combo.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/** Activity lifecycle events; the ones that carry data hold it on the shared constant. */
enum class ActivityStatus {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_RESTART,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_REQUEST_PERMISSION_RESULT,
    ON_ACTIVITY_RESULT,
    ON_SAVE_INSTANCE_STATE,
    ON_CONFIGURATION_CHANGED,
    ON_BACK_PRESSED,
    ON_ATTACHED_TO_WINDOW,
    ON_DETACHED_TO_WINDOW;

    var intentData: IntentData? = null
    var requestPermissionResultData: RequestPermissionResultData? = null
    var activityResultData: ActivityResultData? = null
    var onSaveInstanceStateData: OnSaveInstanceStateData? = null
    var onConfigurationChangedData: OnConfigurationChanged? = null

    class IntentData(val intent: Intent?)

    class RequestPermissionResultData(val requestCode: Int, val permissions: List<String>, val grantResults: IntArray)

    class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)

    class OnSaveInstanceStateData(val outState: Bundle?)

    class OnConfigurationChanged(val newConfig: Configuration?)
}
