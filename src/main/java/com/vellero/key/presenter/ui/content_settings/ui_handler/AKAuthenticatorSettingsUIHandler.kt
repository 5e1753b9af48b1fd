/*
 * Builds the settings rows for one authenticator kind and acts on them, backed by
 * AirKeyAuthenticatorUseCase. getFields fetches the use case and assembles the rows in a fixed
 * order. changeField and deleteContent then handle user actions by passing them to each registered
 * authenticator handler that accepts the authenticator's type. Rows are matched back to actions by
 * their content description strings. The use case field is state shared across calls, so getFields
 * must run before changeField on the same instance.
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
import com.vellero.key.presenter.ui.content_settings.fields.SwitchSettingsUIField
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AKAuthenticatorSettingsUIHandler : IContentSettingsUIHandler {
    /**
     * Assigned on every getFields call. changeField reads it without assigning it, so calling
     * changeField first throws UninitializedPropertyAccessException.
     */
    private lateinit var authenticatorUseCase: AirKeyAuthenticatorUseCase

    /**
     * Row keys that come back to changeField and deleteContent; only the server name key leads to
     * a write.
     */
    private val serverNameContentDescription = "ak_server_name_key"
    private val actionDeleteContentDescription = "ak_action_delete_key"
    override fun getFields(
        context: Context,
        authenticator: IAuthenticator
    ): List<SettingsUIField> {
        authenticatorUseCase = ServiceUseCase.getAirKeyAuthUseCase(context = context)
        // Row order is fixed: name, address, registration date, OTP switch, delete. With no
        // address and no date there are 3 rows; with both there are 5.
        val fields = mutableListOf<SettingsUIField>()
        fields.add(
            createServerNameField(context, authenticator)
        )
        // The address and date rows are optional: their builders return null when the use case has
        // no value, and null is skipped.
        createServerUrlField(context, authenticator)?.let {
            fields.add(it)
        }
        createRegisteredDateField(context, authenticator)?.let {
            fields.add(
                it
            )
        }
        fields.add(
            createShowOtpPartField(context, authenticator)
        )
        fields.add(createDeleteField(context))
        return fields
    }

    override fun changeField(
        context: Context,
        authenticator: IAuthenticator,
        contentDescription: String,
        value: String?
    ) {
        // Any key other than the server name key is ignored, so the info, switch and delete rows
        // change nothing here.
        when (contentDescription) {
            serverNameContentDescription -> {
                // Each handler whose check accepts the type stores the name and then persists the
                // authenticator. If none match, nothing is written; with several matches, both
                // steps run once per match.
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
     * The body is empty, so no row of this type starts an operation and the callback is never
     * invoked.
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
        ServiceUseCase.getAuthenticatorHandlers().forEach {
            if (it.check(authenticator.authenticatorType))
                it.removeAuthenticator(activity, authenticator)
        }
        // Go back to the certificate list once the authenticator is removed
        MainScope().launch {
            // MainScope runs this on the main dispatcher. Passing inclusive false leaves the
            // certificate list as the visible destination, and a failure is logged instead of
            // thrown.
            try {
                navController.popBackStack(R.id.certificate_list, false)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    /**
     * The editable value is the current custom name, or an empty string when none is set. The same
     * change-name string fills both dialog texts.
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
     * Returns null when the use case reports no server address, which drops the row from
     * getFields.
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

    /**
     * The date is formatted twice, as day-month-year and as 24-hour time, and the two parts fill
     * the format resource's placeholders. A null date yields no row.
     */
    private fun createRegisteredDateField(context: Context, authenticator: IAuthenticator): InfoSettingsUIField? {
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

    /**
     * The delete row carries the confirmation dialog text. deleteContent removes the authenticator
     * without checking this key.
     */
    private fun createDeleteField(context: Context): DeleteSettingsUIField {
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

    /**
     * The switch is tied to authenticator.id. Its initial state comes from isOtpPartShown,
     * and the first argument is null.
     */
    private fun createShowOtpPartField(context: Context, authenticator: IAuthenticator): SwitchSettingsUIField {
        // A missing authenticator id falls back to an empty string.
        return SwitchSettingsUIField(
            null,
            context.resources.getString(
                R.string.authenticator_show_otp_part
            ),
            "ak_show_otp_part",
            authenticator.id ?: "",
            authenticatorUseCase.isOtpPartShown(authenticator)
        )
    }
}
