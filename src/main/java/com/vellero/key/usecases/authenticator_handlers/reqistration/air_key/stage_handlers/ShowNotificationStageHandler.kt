/*
 * Supports the step where a cached QR notification is shown to the user and the user's answer is
 * sent to the server. getNotificationByCacheNotification builds the ViewRequest to display, and
 * sendCertificateRequest asks the server for the certificate and reports the outcome as a Boolean.
 * sendErrorResponseToServer sends a cancellation with a decline message. Every server call is
 * delegated to AMServerRequestHandler.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers

import android.content.Context

import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.domain.api.AkError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.utils.Base64Utils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.AMServerRequestHandler

class ShowNotificationStageHandler(private val amServerRequestHandler: AMServerRequestHandler) {
    private val toastMessaging: ToastMessageWrapper = ToastMessageWrapper()

    /**
     * serverUrl falls back to "Indeed AM" when serverName is null.
     */
    fun getNotificationByCacheNotification(cacheQrNotification : CacheQrNotification): ViewRequest {
        // Each cached field becomes a ViewRequestField with the same name and value. The server
        // name is used for both appName and serverName, and type is left null.
        return ViewRequest(type = null, title = cacheQrNotification.title,
                userName = cacheQrNotification.userName,
                _fields = cacheQrNotification.fieldCacheQrs.map { cq -> ViewRequestField(cq.name, cq.value) }.toMutableList(),
                message = cacheQrNotification.message,
                circleIcon = Base64Utils.decodeBase64Bitmap(cacheQrNotification.circleIconB64),
                appName = cacheQrNotification.serverName,
                serverName =  cacheQrNotification.serverName).apply {
                serverUrl = cacheQrNotification.serverName ?: "Indeed AM" }
    }

    /**
     * Returns true only if the request completes without throwing. A BaseAKError shows a
     * registration error toast, while any other exception is only logged; neither is rethrown.
     */
    suspend fun sendCertificateRequest(context: Context, cacheQrNotification : CacheQrNotification) : Boolean {
        return try {
            amServerRequestHandler.sendCertificateRequest(context, cacheQrNotification)
            true
        } catch (e: BaseAKError){
            toastMessaging.show(context, RegistrationError(context))
            false
        } catch (e: Exception){
            Logger.e(e)
            false
        }
    }

    suspend fun getApiData(context: Context, serverUser: ServerUser): APIData {
        return amServerRequestHandler.getApiData(context, serverUser)
    }

    /**
     * Tells the server the operation was cancelled by the user. It addresses the notification's
     * resultId, senderId and appId, and attaches the localized decline message.
     */
    suspend fun sendErrorResponseToServer(context: Context, serverUser: ServerUser, cacheQrNotification: CacheQrNotification) {
        amServerRequestHandler.sendResponseForServer(context, serverUser, AkError.OperationCancelledByUser._value, cacheQrNotification.resultId,
                cacheQrNotification.senderId, cacheQrNotification.appId, context.resources.getString(R.string.error_msg_send_decline))
    }
}
