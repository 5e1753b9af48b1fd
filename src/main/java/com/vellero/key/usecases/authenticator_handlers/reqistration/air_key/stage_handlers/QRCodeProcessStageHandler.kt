/*
 * Handles the QR-code stage of registration: each method that needs the code parses the scanned
 * string with QRData and works with its host. createServerUser registers or looks up a user id for
 * that host and tags later log entries with it. getApiData turns request failures into null, and
 * removeServerUser runs its cleanup in the background.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers

import android.content.Context
import com.vellero.key.app.HandlerType
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.qr.QRData
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.am_server.AMServerUseCase
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.AMServerRequestHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class QRCodeProcessStageHandler(private val amServerUseCase: AMServerUseCase,
                                private val amServerRequestHandler: AMServerRequestHandler) {

    /**
     * True when the use case reports that a push token is present.
     */
    fun checkPushToken(context: Context): Boolean {
        return !amServerUseCase.isPushTokenNull(context)
    }

    /**
     * Besides building the user, this sets the logger's user id, so every later log entry carries
     * it.
     */
    @Throws(BaseAKError::class)
    suspend fun createServerUser(context: Context, qrCodeData: String): ServerUser {
        val qrData = QRData(qrCodeData)
        val userId = amServerUseCase.getOrRegisterUserIdByField(context, qrData.host)
        Logger.setUserId(userId)

        return ServerUser(
                serverUrl = qrData.host,
                userId = userId,
                dataId = qrData.dataId,
                type = HandlerType.Registration)
    }

    /**
     * A null result means the request threw; the exception has already been logged.
     */
    suspend fun getApiData(context: Context, serverUser: ServerUser): APIData? {
        return try {
            amServerRequestHandler.getApiData(context, serverUser)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    /**
     * GlobalScope does not tie the cleanup to the caller's lifecycle; the returned Job lets the
     * caller join or cancel it.
     */
    fun removeServerUser(context: Context, serverUser: ServerUser): Job {
        return GlobalScope.launch { amServerUseCase.removeUserIdIfNoMoreDependenciesByField(context, serverUser.serverUrl) }
    }

    /**
     * Parses the QR string again and checks registration only for its host.
     */
    fun isRegisteredOnServer(context: Context, qrCodeData: String): Boolean {
        val qrData = QRData(qrCodeData)

        return amServerUseCase.isRegisteredOnServer(context, qrData.host)
    }
}
