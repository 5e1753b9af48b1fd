/*
 * Builds the settings rows for a TOTP authenticator and handles edits and deletion, backed by
 * TotpAuthenticatorUseCase. getFields obtains the use case and assembles the rows. changeField and
 * deleteContent pass the action to each registered handler that accepts the authenticator's type.
 * getFields must run first, because it assigns the use case that changeField reads.
 */
package com.vellero.key.presenter.ui.content_settings.ui_handler

import android.app.Activity
import android.content.Context
import androidx.navigation.NavController
import com.vellero.key.R
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.content_settings.ContentSettingsUIViewModel
import com.vellero.key.presenter.ui.content_settings.fields.ChangedSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.DeleteSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.InfoSettingsUIField
import com.vellero.key.presenter.ui.content_settings.fields.SettingsUIField
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.TotpAuthenticatorUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TotpAuthenticatorSettingsUIHandler : IContentSettingsUIHandler {
    /**
     * Set only in getFields; calling changeField before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authenticatorUseCase: TotpAuthenticatorUseCase

    /**
     * Key compared in changeField; the delete key travels with the delete row.
     */
    private val serverNameContentDescription = "totp_server_name_key"
    private val actionDeleteContentDescription = "totp_action_delete_key"

    override fun getFields(
        context: Context,
        authenticator: IAuthenticator
    ): List<SettingsUIField> {
        authenticatorUseCase = ServiceUseCase.getTotpAuthenticatorUseCase()
        // Row order is name, optional address, optional registration date, delete, so the list
        // holds between 2 and 4 rows.
        val fields = mutableListOf<SettingsUIField>()
        fields.add(createServerNameField(context, authenticator))
        // A null from either optional builder means the use case had no value, and that row is
        // skipped.
        createServerUrlField(context, authenticator)?.let { fields.add(it) }
        createRegisteredDateField(context, authenticator)?.let { fields.add(it) }
        fields.add(createDeleteField(context))
        return fields
    }

    override fun changeField(
        context: Context,
        authenticator: IAuthenticator,
        contentDescription: String,
        value: String?
    ) {
        // Only the server name key is handled; other keys do nothing.
        when (contentDescription) {
            serverNameContentDescription -> {
                // Each matching handler triggers a name write and a persist. With no match, the
                // new name is never stored.
                ServiceUseCase.getAuthenticatorHandlers().forEach {
                    if (it.check(authenticator.authenticatorType)) {
                        authenticatorUseCase.setCustomServerName(authenticator, value)
                        it.updateAuthenticator(context, authenticator)
                    }
                }
            }
        }
    }

    /**
     * The body is empty, so the callback is never called.
     */
    override fun startOperation(
        context: Context,
        authenticator: IAuthenticator,
        contentDescription: String,
        callback: ContentSettingsUIViewModel.AirCallback
    ) {

    }

    override fun deleteContent(
        activity: Activity,
        navController: NavController,
        authenticator: IAuthenticator,
        contentDescription: String
    ) {
        // Removal runs on the caller's thread before navigation is scheduled.
        ServiceUseCase.getAuthenticatorHandlers().forEach {
            if (it.check(authenticator.authenticatorType))
                it.removeAuthenticator(activity, authenticator)
        }
        // Go back to the certificate list once the authenticator is removed
        MainScope().launch {
            // Runs on the main dispatcher. Inclusive false keeps the certificate list on screen,
            // and navigation errors are only logged.
            try {
                navController.popBackStack(R.id.certificate_list, false)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    /**
     * Falls back to an empty string when no custom name is stored. Both dialog texts use the
     * change-name resource.
     */
    private fun createServerNameField(context: Context, authenticator: IAuthenticator): ChangedSettingsUIField {
        return ChangedSettingsUIField(
            AppUtils.getString(
                context,
                R.string.fragment_authenticator_settings_server_name
            ),
            authenticatorUseCase.getCustomServerName(authenticator) ?: "",
            serverNameContentDescription,
            AppUtils.getString(
                context,
                R.string.dialog_fragment_change_name
            ),
            AppUtils.getString(
                context,
                R.string.dialog_fragment_change_name
            )
        )
    }

    /**
     * Returns null when no server address is known, so getFields leaves the row out.
     */
    private fun createServerUrlField(context: Context, authenticator: IAuthenticator): InfoSettingsUIField? {
        return authenticatorUseCase.getServerAddress(authenticator)?.let { urlAddress ->
            InfoSettingsUIField(
                AppUtils.getString(
                    context,
                    R.string.fragment_authenticator_settings_server_address
                ),
                urlAddress,
                "ak_server_url"
            )
        }
    }

    private fun createRegisteredDateField(context: Context, authenticator: IAuthenticator): InfoSettingsUIField? {
        // Formats the day and the 24-hour time separately and places both in the format resource.
        // A null date gives no row.
        return authenticatorUseCase.getRegistrationDate(context, authenticator)?.let {
            val day = DateTimeUtils.getStringFromDate(
                "dd MMM yyyy",
                it
            )
            val time = DateTimeUtils.getStringFromDate(
                "HH:mm:ss",
                it
            )
            InfoSettingsUIField(
                AppUtils.getString(
                    context,
                    R.string.fragment_authenticator_settings_registration_date
                ),
                context.resources.getString(
                    R.string.fragment_authenticator_settings_format_date,
                    day,
                    time
                ),
                "ak_registered_date"
            )
        }
    }

    private fun createDeleteField(context: Context): DeleteSettingsUIField {
        // The confirmation dialog title and message come from resources.
        return DeleteSettingsUIField(
            contentDescription = actionDeleteContentDescription,
            value = AppUtils.getString(
                context,
                R.string.fragment_authenticator_settings_action_delete
            ),
            dialogTitle = context.resources.getString(
                R.string.authenticator_deletion
            ),
            dialogMessage = context.resources.getString(
                R.string.delete_authenticator_notification_message
            )
        )
    }
}
