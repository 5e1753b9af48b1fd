/*
 * Sends an authenticator's replies to its server through WebRepository. It fetches the pending
 * request data, reports a result code, posts a signature, and posts a PKCS#10 certificate request
 * built by AirKeyAuthenticatorUseCase. The server URL and user id come from a ServerUser, from
 * explicit arguments, or from a cached QR notification. The methods keep no state of their own
 * beyond the two injected collaborators.
 */
package com.vellero.key.usecases.authenticator_handlers.helper_handlers

import android.content.Context
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.app.exceptions.keystore.KeyStoreError
import com.vellero.key.app.exceptions.legacy.MissingDataError
import com.vellero.key.data.WebRepository
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.sign.SignDataResponse
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.framework.network.retrofit.entity.response.send.SendResponse
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import org.spongycastle.pkcs.PKCS10CertificationRequest

/**
 * Each method forwards to WebRepository: the id of the answered item (its resultId) goes as dataId,
 * and its senderId as recipientId.
 */
class AMServerRequestHandler (
    private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase,
    private val webRepository: WebRepository
) {

    suspend fun getApiData(
        context: Context,
        serverUser: ServerUser
    ): APIData{
        Logger.i("Registration handler: Get api data from server by AKUI")
        // A null result from the repository becomes MissingDataError, so callers get a non-null
        // APIData or an exception.
        return webRepository.getAPIData(
            context = context,
            type = serverUser.type,
            serverUrl = serverUser.serverUrl,
            userId = serverUser.userId,
            dataId = serverUser.dataId
        ) ?: throw MissingDataError(context)
    }

    suspend fun sendResponseForServer(
        context: Context,
        serverUser: ServerUser,
        resultCode: Int,
        resultId: String?,
        senderId: String?,
        appId: String?,
        msg: String? = null
    ): SendResponse {
        // The nullable ids and appId are passed on unchanged, and msg stays null unless the caller
        // supplies one.
        return webRepository.sendResultData(
            context = context,
            serverUrl = serverUser.serverUrl,
            userId = serverUser.userId,
            resultCode = resultCode,
            dataId = resultId,
            recipientId = senderId,
            appId = appId,
            msg = msg
        )
    }

    suspend fun sendSignResponseToServer(
        context: Context,
        serverUrl: String,
        userId: String,
        dataResponse: SignDataResponse,
        signature: ByteArray
    ): SendResponse {
        // The URL and user id are explicit arguments here instead of coming from a ServerUser,
        // while the ids and appId come from the sign response.
        return webRepository.sendSignedData(
            context = context,
            serverUrl = serverUrl,
            userId = userId,
            dataId = dataResponse.resultId,
            recipientId = dataResponse.senderId,
            appId = dataResponse.appId,
            signature = signature
        )
    }

    @Throws(RegistrationError::class, KeyStoreError::class)
    suspend fun sendCertificateRequest(context: Context, cacheQrNotification: CacheQrNotification){
        val request: PKCS10CertificationRequest
        try {
            // If userName is null, the !! throws NullPointerException inside this try, so it also
            // surfaces as KeyStoreError.
            request = airKeyAuthenticatorUseCase.generateCertificateRequest(context, cacheQrNotification.userName!!, cacheQrNotification.certFields)
        }catch (e: Exception){
            Logger.e(e)
            // The two try blocks keep failures apart: building the request gives KeyStoreError
            // with its cause, and sending it gives RegistrationError.
            throw KeyStoreError(context, e)
        }
        try {
            webRepository.sendCertRequestData(
                context,
                cacheQrNotification.serverUrl,
                cacheQrNotification.userId,
                request,
                cacheQrNotification.resultId,
                cacheQrNotification.senderId,
                cacheQrNotification.appId
            )
        } catch (e: Exception){
            Logger.e(e)
            // The original exception is only logged here, and the repository's return value is
            // ignored.
            throw RegistrationError(context)
        }
    }

}
