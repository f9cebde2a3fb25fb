/*
 * deviceId stays "" and app stays unset until init runs, so isNetworkAvailable must not be called
 * before init. The id is created once, kept in shared preferences and reused on later runs.
 * BaseUtils separately records whether the current process is the app's main process.
 */
package com.landaren.astrolabe.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Process
import java.util.UUID

/** Device identity (a per-install id), ROM and name, and a network check. */
object Device {
    private lateinit var app: Application
    var deviceId = ""
        private set
    val romName: String get() = "${Build.MANUFACTURER} ${Build.DISPLAY}"
    val deviceName: String get() = Build.MODEL ?: ""

    fun init(app: Application) {
        this.app = app
        val prefs = app.getSharedPreferences("astrolabe_device", Context.MODE_PRIVATE)
        // On the first run a random UUID is generated and saved with apply, which writes
        // asynchronously. Later runs read the saved id, and clearing the app's data produces a new
        // one.
        deviceId = prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean =
        (app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
}

object BaseUtils {
    var isMainProcess = true
        private set

    fun init(app: Application) {
        // From API 28, Application.getProcessName is used. Below that, the running processes are
        // searched for this pid, and the list may be null.
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else
            (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }?.processName
        // An unknown name counts as the main process. A name such as "<package>:remote" differs
        // from the package name, so it gives false.
        isMainProcess = name == null || name == app.packageName
    }
}
