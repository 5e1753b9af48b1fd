/*
 * Names shared by other code: preference file and key names, a server app id and a notification
 * channel id.
 */
package com.vellero.key.app

object AppConst {
    const val SYSTEM_SETTINGS_PREFERENCES_OLD = "SystemSettings"
    const val SYSTEM_SETTINGS_PREFERENCES = "413616e8-2c55-4ca8-8c67-aca33829c386"
    /**
     * Same value as APP_PREFERENCES, so both names open one preference file.
     */
    const val AUTHENTICATORS_PREFERENCES = "AppPreferences"
    const val PUSH_TOKEN_PREFERENCES = "beff7c25-fbdf-4ebb-9aa2-33e0e644a7cc"
    const val APP_PREFERENCES = "AppPreferences"
    const val APP_PREFERENCES__GCM_TOKEN = "GCMToken"

	const val AM_SERVER_APP_ID = "ea"

    const val CHANNEL_ID = "com.vellero.key.services.CHANNEL_ID"
}
