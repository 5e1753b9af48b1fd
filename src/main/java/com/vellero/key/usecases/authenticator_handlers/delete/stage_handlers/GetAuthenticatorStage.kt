/*
 * Two steps of account deletion: turning the raw API payload into a delete-account response, and
 * finding the local AirKey authenticator that response refers to. getDeleteAccountRequestData runs
 * first, and its result supplies the certThumbprint that getAuthenticator looks up through the
 * optional use case. Both methods log the cause of a failure and then report it as one typed
 * error.
 */
package com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers

import android.content.Context
import com.vellero.key.app.exceptions.legacy.ParsingError
import com.vellero.key.app.exceptions.parsing.AuthenticatorNotFoundError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.deleting.DeleteAccountDataResponse
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase

class GetAuthenticatorStage(private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase?) {

    @Throws(ParsingError::class)
    fun getDeleteAccountRequestData(context: Context, apiData: APIData) : DeleteAccountDataResponse {
        var deleteAccountDataResponse : DeleteAccountDataResponse? = null
        try {
            val dataString = apiData.dataString
            if (dataString.isNullOrEmpty()) {
                Logger.e("Delete handler: Api data response parsing is error: data string from response is null")
                // This ParsingError is caught by the catch below, logged a second time and
                // replaced by a new ParsingError.
                throw ParsingError(context)
            }
            Logger.i("Delete handler: Parse api data response")
            deleteAccountDataResponse = MoshiWrapper.fromJson(dataString, DeleteAccountDataResponse::class.java)
        } catch (e: Exception) {
            Logger.e("Delete handler: Catch exception in api data response parsing. DataString = " +
                    apiData.dataString +
                    ". Exception = $e")
            throw ParsingError(context)
        }
        // The source data from the API envelope is copied onto the parsed response, and this step
        // is skipped when parsing returned null.
        deleteAccountDataResponse?.sourceData = apiData.sourceData
        // A null parse result becomes a ParsingError, so callers never receive null.
        return deleteAccountDataResponse ?: throw ParsingError(context)
    }

    @Throws(AuthenticatorNotFoundError::class)
    fun getAuthenticator(context: Context, data: DeleteAccountDataResponse) : AirKeyAuthenticatorModel {
        Logger.i("Delete handler: Search AirKey authenticator")
        var akAuthenticator : AirKeyAuthenticatorModel? = null
        try {
            // With no use case the result stays null and falls through to the not-found error
            // below.
            akAuthenticator = airKeyAuthenticatorUseCase?.getAirKeyAuthenticator(context, data.certThumbprint)
        } catch (e: Exception) {
            Logger.e(e)
            // Any exception from the lookup is reported the same way as an authenticator that was
            // not found.
            throw AuthenticatorNotFoundError(context)
        }
        if (akAuthenticator == null) {
            throw AuthenticatorNotFoundError(context)
        }
        return akAuthenticator
    }
}
