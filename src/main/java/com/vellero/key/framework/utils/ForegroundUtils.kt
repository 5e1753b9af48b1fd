package com.vellero.key.framework.utils

import android.app.ActivityManager
import android.content.Context

object ForegroundUtils {

    /**
     * True while this app's process runs at foreground importance (an activity of it is shown).
     */
    fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return activityManager.runningAppProcesses?.any {
            it.processName == context.packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }
}
