/*
 * Builds the show-only confirmation view for a server's request to delete an account, and removes
 * the matching authenticator's local data. getNotificationByApi takes the parsed delete response
 * and the authenticator found for it. It decodes the nested logon account JSON, picks a title from
 * the app id and adds a registration-date row when the date can be read. Parts that are missing or
 * cannot be parsed leave their fields null or drop their rows instead of failing.
 * deleteAuthenticatorFromLocalStorage works on its own and catches its own errors.
 */
package com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers

import android.content.Context
import android.graphics.Bitmap
import com.vellero.key.R
import com.vellero.key.app.AppConst
import com.vellero.key.app.HandlerType
import com.vellero.key.domain.api.data_json.respose_data.deleting.DeleteAccountDataResponse
import com.vellero.key.domain.api.data_json.respose_data.deleting.DeleteLogonAccountData
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import java.util.Date
import java.util.LinkedList

class ShowNotificationStageHandler(private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase?) {

    fun getNotificationByApi(context: Context, akAuthenticator: AirKeyAuthenticatorModel, deleteAccountDataResponse: DeleteAccountDataResponse): ViewRequest {
        Logger.i("Delete handler: Prepare notification showing")

        val notificationParameters: MutableList<ViewRequestField> = LinkedList()
        //parse serialized json logon account data
        Logger.i("Delete handler: Parse logon account data")
        // A null decodedDeleteAccountData throws on !! inside the try, so it is handled like bad
        // JSON: the account data becomes null and the user id shown is null.
        val deleteLogonAccountData: DeleteLogonAccountData? = try {
            MoshiWrapper.fromJson(deleteAccountDataResponse.decodedDeleteAccountData!!, DeleteLogonAccountData::class.java)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
        val logonServerId = airKeyAuthenticatorUseCase?.getCustomServerName(akAuthenticator)
        val logonUserId = deleteLogonAccountData?.login

        // The authenticator-deletion title is used only when the app id equals AM_SERVER_APP_ID,
        // and every other app id gets the certificate-deletion title.
        val deletionTitle: String = if (AppConst.AM_SERVER_APP_ID == deleteAccountDataResponse.appId) {
            AppUtils.getString(context, R.string.authenticator_deletion)
        } else {
            AppUtils.getString(context, R.string.certificate_deletion)
        }

        val titleContentDescription: String = context.resources.getString(R.string.certificates_request_delete_message)

        // format the registration date, skipped if it can't be read
        var registrationDate: String? = null

        try {
            // A null date throws here and is caught, which leaves registrationDate null so the row
            // below is skipped.
            val certDate: Date = deleteAccountDataResponse.date!!
            registrationDate = DateTimeUtils.getStringFromDate("dd MMMM yyyy, HH:mm", certDate)
        } catch (e: Exception) {
            Logger.e(e)
        }

        if (registrationDate != null) {
            notificationParameters.add(
                ViewRequestField(
                    context.resources.getString(R.string.fragment_bottom_sheet_registration_date),
                    registrationDate
                )
            )
        }

        val serverIcon: Bitmap? = airKeyAuthenticatorUseCase?.getServerIcon(context, akAuthenticator)
        val appName: String? = airKeyAuthenticatorUseCase?.getCustomServerName(akAuthenticator)
        val serverName = airKeyAuthenticatorUseCase?.getCustomServerName(akAuthenticator)
        // The same custom server name is passed in three places: logonServerId, appName and
        // serverName.
        return ViewRequest(deletionTitle, logonServerId,
            titleContentDescription, logonUserId, serverIcon,
            appName, notificationParameters,
            serverName).apply {
            // The request is marked show-only and tagged as a delete-account request, and the
            // message text is added as one more field after the constructor's parameters.
            this.isShowOnly = true
            this.requestType = HandlerType.DeleteAccountRequest
            this.fields.add(ViewRequestField(context.resources.getString(R.string.certificate_request_dialog__message_label), titleContentDescription))
        }
    }

    // Delete data from local storage
    fun deleteAuthenticatorFromLocalStorage(context: Context, akAuthenticator: AirKeyAuthenticatorModel?) {
        try {
            Logger.i("Delete exception: Delete AirKey authenticator data from local storage")
            // The authenticator may be null and is passed on as it is; any exception is logged
            // without its details and is not rethrown.
            airKeyAuthenticatorUseCase?.deleteAllDataAboutAuthenticator(context, akAuthenticator)
        } catch (e: Exception) {
            Logger.e("Delete exception: Catch exception in deleting AirKey authenticator data from local storage")
        }
        // This is logged whether or not the deletion above succeeded.
        Logger.i("Delete exception: Delete AirKey authenticator data from UI")
    }
}
