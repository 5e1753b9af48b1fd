package com.vellero.key.usecases.notification.firebase

import android.content.Context

/**
 * Handles what the push service receives: data messages and new push tokens.
 */
interface IFirebaseNotificationUseCase {
    fun onMessageReceived(context: Context, data: Map<String, String>)
    fun onNewToken(context: Context, token: String)
}
