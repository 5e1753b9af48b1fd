package com.vellero.key.usecases.notification.firebase

import android.content.Context
import com.vellero.key.domain.notification.fcm.FirebaseMsg
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import kotlinx.coroutines.runBlocking

/**
 * A "WebApi" message names a server url and the id of the data waiting there: it is kept in the
 * push cache, which RequestUseCase processes, at once while the app is shown. A new token is
 * stored for the next SetPushId.
 */
class AMFirebaseNotificationUseCase : IFirebaseNotificationUseCase {

    override fun onMessageReceived(context: Context, data: Map<String, String>) {
        if (data["Type"] != "WebApi") return
        val url = data["Url"] ?: return
        val dataId = data["DataId"] ?: return
        Logger.i("WebApi message received for $url")
        runBlocking {
            ServiceUseCase.getFcmRepository(context)
                .addOrUpdateNotification(FirebaseMsg(System.currentTimeMillis(), url, dataId, data["Message"]))
        }
        if (ServiceUseCase.isActivityShowing) {
            ServiceUseCase.getViewRequestUseCase(context).loadNotifications(context, ServiceUseCase.fragmentManager)
        }
    }

    override fun onNewToken(context: Context, token: String) {
        ServiceUseCase.getAMServerUseCase(context).updatePushToken(context, token)
    }
}
