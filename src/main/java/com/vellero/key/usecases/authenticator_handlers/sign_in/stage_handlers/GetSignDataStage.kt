/*
 * Provides the steps for handling a sign-in request to an AirKey authenticator. The steps parse
 * the server payload into a SignDataResponse and look up the local authenticator by certificate
 * thumbprint. They apply the server-sent icon and unlock settings, build the ViewRequest shown to
 * the user, and sign the payload with the authenticator's private key. Then they report the
 * outcome to the server and record history. The SignDataResponse from getSignRequestData is the
 * shared input for every later step. getViewRequest changes serverName and userName on the model
 * in memory only, and resaveServerName hands that model on for saving.
 */
package com.vellero.key.usecases.authenticator_handlers.sign_in.stage_handlers

import android.content.Context
import android.graphics.Bitmap

import com.vellero.key.R
import com.vellero.key.app.exceptions.handlers.AuthenticationError
import com.vellero.key.app.exceptions.legacy.MissingDataError
import com.vellero.key.app.exceptions.legacy.ParsingError
import com.vellero.key.app.exceptions.parsing.AuthenticatorNotFoundError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.sign.SignDataResponse
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.utils.Base64Utils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.HistoryUseCase
import com.vellero.key.usecases.am_server.AMServerUseCase
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.AMServerRequestHandler
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase

import java.nio.charset.StandardCharsets
import java.util.LinkedList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GetSignDataStage(
    private val amServerRequestHandler: AMServerRequestHandler,
    private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase,
    private val historyUseCase: HistoryUseCase,
    private val amServerUseCase: AMServerUseCase
) {

    /**
     * Fails with MissingDataError when the payload string is null or empty. It fails with
     * ParsingError when Moshi throws or returns null. On a parse exception the raw payload is
     * written to the error log.
     */
    fun getSignRequestData(context: Context, apiData: APIData): SignDataResponse {
        val dataString = apiData.dataString

        if (dataString.isNullOrEmpty()) {
            Logger.e("Sign handler: Api data response parsing is error: data string from response is null")
            throw MissingDataError(context)
        }

        Logger.i("Sign handler: Parse api data response")
        val signDataResponse: SignDataResponse? = try {
            MoshiWrapper.fromJson(dataString, SignDataResponse::class.java)
        } catch (e: Exception) {
            Logger.e("Sign handler: Catch exception in api data response parsing. DataString = $dataString. Exception = $e")
            throw ParsingError(context)
        }

        // Copies the original sourceData onto the parsed object; the safe call skips this when
        // parsing returned null, which the next check then rejects.
        signDataResponse?.sourceData = apiData.sourceData

        if (signDataResponse == null) {
            throw ParsingError(context)
        }
        return signDataResponse
    }

    fun getAuthenticator(
        context: Context,
        signDataResponse: SignDataResponse
    ): AirKeyAuthenticatorModel{
        // Any failure of the thumbprint lookup, whatever its cause, is logged and replaced by
        // AuthenticatorNotFoundError.
        val akAuthenticator = try {
            airKeyAuthenticatorUseCase.getAirKeyAuthenticator(context, signDataResponse.certThumbprint)
        } catch (e: Exception) {
            Logger.e(e)
            throw AuthenticatorNotFoundError(context)
        }

        return akAuthenticator
    }

    fun updateAuthenticatorInLocalStorage(
        context: Context,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse
    ){
        val serverIconB64 = signDataResponse.serverIconB64
        if (serverIconB64 != null) {
            // A failed icon update is only logged, so the unlock method below is still applied.
            try {
                airKeyAuthenticatorUseCase.updateServerIcon(akAuthenticator.id, serverIconB64)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        val otpUnlockMethod = signDataResponse.otpUnlockMethod
        if (otpUnlockMethod != null) {
            // Matching here is case-insensitive, so "Biometry" and "BIOMETRY" both map to
            // BIOMETRY; any unknown value falls back to NONE.
            val method = when (otpUnlockMethod.lowercase()) {
                "none" -> UnlockUtils.UnlockMethod.NONE
                "device" -> UnlockUtils.UnlockMethod.DEVICE
                "biometry" -> UnlockUtils.UnlockMethod.BIOMETRY
                else -> UnlockUtils.UnlockMethod.NONE
            }
            // The method is set on the in-memory model and also stored through
            // saveOtpUnlockMethod, so a ViewRequest built afterwards reads the new value.
            akAuthenticator.otpUnlockMethod = method
            airKeyAuthenticatorUseCase.saveOtpUnlockMethod(context, akAuthenticator.id, method)
            Logger.i("Sign handler: Change unlock type of AirKey authenticator")
        }
    }

    fun getViewRequest(
        context: Context,
        serverUrl: String,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse
    ): ViewRequest{
        Logger.i("Sign handler: Prepare notification showing")

        var regDate: String? = null
        var icon: Bitmap? = null

        try {
            // A null date makes the !! throw, which is caught below; regDate then stays null and
            // the date field is left out of the request.
            regDate = DateTimeUtils.getStringFromDate(
                "dd MMMM yyyy, HH:mm", signDataResponse.date!!
            )
        } catch (e: Exception) {
            Logger.e(e)
        }

        // Fields keep insertion order: date, IP address, location, OS. Each one is added only when
        // its value is present.
        val fields = LinkedList<ViewRequestField>()

        if (regDate != null) {
            fields.add(ViewRequestField(context.resources.getString(R.string.fragment_bottom_sheet_registration_date), regDate))
        }

        signDataResponse.ipAddress?.let { ipAddress ->
            fields.add(ViewRequestField(context.resources.getString(R.string.notification_sign_in_ip_adress), ipAddress))
        }

        signDataResponse.location?.let { location ->
            fields.add(ViewRequestField(context.resources.getString(R.string.notification_sign_in_location), location))
        }

        signDataResponse.os?.let { os ->
            fields.add(ViewRequestField(context.resources.getString(R.string.notification_sign_in_os), os))
        }

        // These overwrite the model in memory only; resaveServerName is the step that passes the
        // model on for saving.
        signDataResponse.serverName?.let { serverName ->
            akAuthenticator.serverName = serverName
        }

        signDataResponse.userName?.let { userName ->
            akAuthenticator.userName = userName
        }

        // Unlike otpUnlockMethod above, this match is case-sensitive, so "device" does not equal
        // "Device" and maps to NONE, as does any other unknown value. A missing value becomes NONE
        // in the apply block.
        val confirmationMethod = signDataResponse.confirmationMethod?.let { method ->
            when (method) {
                "None" -> UnlockUtils.UnlockMethod.NONE
                "Device" -> UnlockUtils.UnlockMethod.DEVICE
                "Biometry" -> UnlockUtils.UnlockMethod.BIOMETRY
                else -> UnlockUtils.UnlockMethod.NONE
            }
        }

        val title = context.resources.getString(R.string.logon)

        try {
            // A missing or undecodable icon is logged and leaves icon null rather than failing the
            // request.
            icon = Base64Utils.decodeBase64Bitmap(signDataResponse.applicationIconB64)
        } catch (e: Exception) {
            Logger.e(e)
        }

        // The application name, or the authenticator's custom server name when it is absent, is
        // passed twice, in the second and sixth positions.
        return ViewRequest(
            title,
            signDataResponse.applicationName ?: airKeyAuthenticatorUseCase.getCustomServerName(akAuthenticator),
            null,
            akAuthenticator.userName,
            icon,
            signDataResponse.applicationName ?: airKeyAuthenticatorUseCase.getCustomServerName(akAuthenticator),
            fields,
            signDataResponse.serverName
        ).apply {
            this.serverUrl = serverUrl
            // Reads the model's current unlock method, so it reflects a server-sent value only if
            // updateAuthenticatorInLocalStorage ran before this call.
            otpUnlockMethod = akAuthenticator.otpUnlockMethod
            this.confirmationMethod = confirmationMethod ?: UnlockUtils.UnlockMethod.NONE
        }
    }

    suspend fun sendResponseToServer(
        context: Context,
        serverUser: ServerUser,
        signDataResponse: SignDataResponse,
        resultCode: Int) {

        // Mutates the caller's ServerUser so the request's data id travels with it into
        // sendResponseForServer.
        serverUser.dataId = signDataResponse.dataId
        val senderId = signDataResponse.senderId
        val appId = signDataResponse.appId

        // The localized decline error message is passed along with the result code, result id,
        // sender id and app id.
        amServerRequestHandler.sendResponseForServer(context, serverUser, resultCode,
            signDataResponse.resultId, senderId, appId, context.resources.getString(R.string.error_msg_send_decline))
    }

    suspend fun sendSignResponseToServer(
        context: Context,
        serverUser: ServerUser,
        signDataResponse: SignDataResponse,
        signature: ByteArray
    ){
        Logger.i("Sign handler: Send result code to server: Ok")
        // Sends the signature produced by signData together with the parsed request and the user's
        // server URL and id.
        amServerRequestHandler.sendSignResponseToServer(context, serverUser.serverUrl, serverUser.userId, signDataResponse, signature)
    }

    /**
     * Runs in GlobalScope, so the work outlives the caller. The returned Job lets a caller wait
     * for it, and any failure is only logged.
     */
    fun saveDeclinedHistoryItem(
        serverUser: ServerUser,
        viewRequest: ViewRequest,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse): Job = GlobalScope.launch {
        try {
            historyUseCase.addDeclinedHistoryItemByTypeAndUrlAndUserName(
                viewRequest,
                AuthenticatorType.AirKey,
                serverUser.serverUrl,
                akAuthenticator.userName,
                signDataResponse.applicationIconB64,
                signDataResponse.serverName
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    /**
     * Mirrors saveDeclinedHistoryItem with the same arguments and scope, but records an accepted
     * item.
     */
    fun saveAcceptHistoryItem(
        serverUser: ServerUser,
        viewRequest: ViewRequest,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse
    ): Job = GlobalScope.launch {
        try {
            historyUseCase.addAcceptedHistoryItemByTypeAndUrlAndUserName(
                viewRequest,
                AuthenticatorType.AirKey,
                serverUser.serverUrl,
                akAuthenticator.userName,
                signDataResponse.applicationIconB64,
                signDataResponse.serverName
            )
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    fun signData(
        context: Context,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse
    ): ByteArray{
        // The signature covers the UTF-8 bytes of the string returned by getDataToSign.
        val byteArrayToSign = signDataResponse.getDataToSign().toByteArray(StandardCharsets.UTF_8)

        // SHA1withRSA is tried first, and SHA256withRSA is tried only if that throws. If both
        // throw, the error is logged and turned into AuthenticationError.
        val signature = try {
            Logger.i("Sign handler: Sign data")
            try {
                amServerUseCase.generateDigitalSignature(
                    akAuthenticator.privateKey, byteArrayToSign, "SHA1withRSA"
                )
            }
            catch (e:Exception) // fall back to SHA256withRSA when SHA1withRSA fails
            {
                Logger.w("[AK-549] используем SHA256withRSA для подписи запроса: ${e.message}")
                amServerUseCase.generateDigitalSignature(
                    akAuthenticator.privateKey, byteArrayToSign, "SHA256withRSA"
                )
            }
        } catch (e: Exception) {
            Logger.e(e)
            throw AuthenticationError(context)
        }

        return signature
    }

    /**
     * Hands the model, including any serverName set by getViewRequest, to saveServerName.
     */
    fun resaveServerName(context: Context, akAuthenticator: AirKeyAuthenticatorModel){
        airKeyAuthenticatorUseCase.saveServerName(context, akAuthenticator)
    }
}
