/*
 * Application base class for the host app. It records itself as the global context as early as
 * attachBaseContext and weakly tracks the last resumed Activity. In onCreate it then starts the
 * SDK initializer and the channel platform.
 */
package com.torvinor.openapi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.landaren.combo.channel.plugin.CNChannelPlatform
import com.torvinor.framework.Initializer
import com.torvinor.framework.TorviNor
import java.lang.ref.WeakReference

/**
 * The host Application: starts the SDK and keeps the app context and the resumed Activity.
 */
open class ComboApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set before TorviNor.attachBaseContext runs, so getContext already works during that
        // call. Calling getContext before attachBaseContext throws, because the field is lateinit.
        application = this
        TorviNor.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed Activity is still the tracked one, so a newer
                // resumed Activity is kept.
                if (currentActivity?.get() === activity) currentActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        Initializer.start(this)
        CNChannelPlatform.platform()
    }

    companion object {
        private lateinit var application: Application
        private var currentActivity: WeakReference<Activity>? = null

        @JvmStatic
        fun getContext(): Context = application

        @JvmStatic
        fun getCurrentActivity(): Activity? = currentActivity?.get()
    }
}
