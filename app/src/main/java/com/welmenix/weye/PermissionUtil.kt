package com.welmenix.weye

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

object PermissionUtil {

    /** True only when this app's listener is among the enabled notification listeners. */
    fun isNotificationServiceEnabled(context: Context): Boolean {
        val listeners = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            ?: return false
        return listeners.split(":").any {
            ComponentName.unflattenFromString(it)?.packageName == context.packageName
        }
    }

    /** Opens the system's notification-listener settings; its result comes back to the launcher. */
    fun requestNotificationListenerPermission(launcher: ActivityResultLauncher<Intent>) {
        launcher.launch(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }
}
