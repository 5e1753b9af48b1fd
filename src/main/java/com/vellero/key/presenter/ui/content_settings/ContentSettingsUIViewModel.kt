/*
 * Backs a content settings screen. initAuthenticator must run first: it picks the authenticator
 * handler for the given type, takes the authenticator and a settings UI handler from it, and
 * watches the authenticator map so the screen leaves when this authenticator is gone. Field lists,
 * operations, field changes and deletion then go to the UI handler with that authenticator, and do
 * nothing while either is missing. It also builds a yes/no confirmation dialog that reports
 * through AirCallback.
 */
package com.vellero.key.presenter.ui.content_settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.content_settings.fields.SettingsUIField
import com.vellero.key.presenter.ui.content_settings.ui_handler.IContentSettingsUIHandler
import com.vellero.key.usecases.ServiceUseCase

class ContentSettingsUIViewModel : ViewModel() {
    private var contentType: ContentType? = null
    private var uiHandler: IContentSettingsUIHandler? = null
    var authenticator: IAuthenticator? = null
        private set

    /**
     * Only the first handler whose check accepts the type is used. If none match, authenticator
     * and uiHandler keep their earlier values, which are null on a fresh view model.
     */
    fun initAuthenticator(
        authenticatorType: AuthenticatorType,
        contentType: ContentType,
        authenticatorKey: String?,
        navController: NavController,
        lifecycleOwner: LifecycleOwner
    ) {
        Logger.i("settings initAuthenticator")
        this.contentType = contentType

        for (handler in ServiceUseCase.getAuthenticatorHandlers()) {
            if (handler.check(authenticatorType)) {
                authenticator = handler.getAuthenticator(authenticatorKey)
                uiHandler = handler.getContentSettingsUIHandler(contentType)

                Logger.i("Found handler = ${uiHandler != null}")

                // Leave the screen when the authenticator has been removed
                handler.observeAuthenticator(lifecycleOwner, Observer<Map<String, IAuthenticator>> { authenticators ->
                    if (authenticators != null) {
                        // A null map is ignored; only a non-null map that lacks the key pops the
                        // stack.
                        if (!authenticators.containsKey(authenticatorKey)) {
                            try {
                                // Pops back to the certificate list and keeps it on the stack;
                                // failures are logged, not thrown.
                                navController.popBackStack(R.id.certificate_list, false)
                            } catch (e: Exception) {
                                Logger.e(e)
                            }
                        }
                    }
                })

                break
            }
        }
    }

    fun getUIFields(context: Context): List<SettingsUIField> {
        // Returns an empty list when init found no authenticator or the handler gave no settings
        // UI handler.
        return authenticator?.let { uiHandler?.getFields(context, it) } ?: emptyList()
    }

    /**
     * Positive maps to onSuccess and negative maps to onCancel with no error message. Other
     * dismissals, such as back, call neither.
     */
    fun createDeleteDialog(context: Context, title: String, message: String, callback: AirCallback): AlertDialog {
        val builder: AlertDialog.Builder?
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> callback.onSuccess()
                DialogInterface.BUTTON_NEGATIVE -> callback.onCancel()
            }
        }
        builder = AlertDialog.Builder(
            context
        )
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(context.resources.getString(R.string.yes), dialogClickListener)
            .setNegativeButton(context.resources.getString(R.string.no), dialogClickListener)
        val dialog: AlertDialog = builder.create()
        // Button colors are set in the show listener because the dialog's buttons can only be
        // reached once it is shown.
        dialog.setOnShowListener {
            val accentColor: Int = ContextCompat.getColor(context, R.color.colorAccent)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor)
        }
        return dialog
    }

    fun startOperation(context: Context, contentDescription: String, callback: AirCallback) {
        authenticator?.let { uiHandler?.startOperation(context, it, contentDescription, callback) }
    }

    fun changeField(context: Context, contentDescription: String, value: String?) {
        authenticator?.let { uiHandler?.changeField(context, it, contentDescription, value) }
    }

    fun deleteContent(activity: Activity, navController: NavController, contentDescription: String) {
        authenticator?.let { uiHandler?.deleteContent(activity, navController, it, contentDescription) }
    }

    interface AirCallback {
        fun onSuccess()

        /**
         * Defaults to null so the dialog's negative button can cancel without a message.
         */
        fun onCancel(errorMsg: String? = null)
    }
}
