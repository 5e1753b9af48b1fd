package com.zenvitor.key.infrastructure

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.notification.firebase.IFirebaseNotificationUseCase

/**
 * The app's push service: hands WebApi messages and new tokens to the push handlers that
 * MainActivity registers (or, when a push starts the process, the app's own ones).
 */
class FirebaseListenerService : FirebaseMessagingService() {

    private fun handlers(): List<IFirebaseNotificationUseCase> {
        if (ServiceUseCase.firebaseNotificationHandler.isEmpty()) {
            ServiceUseCase.initFirebaseNotificationHandlers()
        }
        return ServiceUseCase.firebaseNotificationHandler
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        // The library's data map holds only the sender's own String payload.
        val data = remoteMessage.data

        Logger.i("Get push notification from ${from}.")

        // WebApi messages are handed to the push handlers as they are.
        if ("WebApi" == data["Type"]) {
            Logger.i("Type of notification = ${data["Type"]}. "
                        + "DataId of notification = ${data["DataId"]}.")

            val context: Context = applicationContext
            handlers().forEach { it.onMessageReceived(context, data) }
        }
        else {
            Logger.e("Unsupported push notification type = ${data["Type"]}")
        }
    }

    override fun onNewToken(token: String) {
        Logger.i("FCM: Refreshed token received.")

        // An empty token is only logged; the handlers get only a non-empty token.
        if (token.isEmpty()) {
            Logger.e("Refreshed token is null")
        }
        else {
            val context: Context = applicationContext
            handlers().forEach { it.onNewToken(context, token) }
        }
    }
}
