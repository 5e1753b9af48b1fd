/*
 * Contract for an authenticator kind's settings screen. getFields supplies the rows; the other
 * methods receive the content description of the row the user acted on, so the implementation can
 * route the action.
 */
package com.vellero.key.presenter.ui.content_settings.ui_handler

import android.app.Activity
import android.content.Context
import androidx.navigation.NavController
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.presenter.ui.content_settings.ContentSettingsUIViewModel
import com.vellero.key.presenter.ui.content_settings.fields.SettingsUIField

interface IContentSettingsUIHandler {

    fun getFields(context: Context, authenticator: IAuthenticator): List<SettingsUIField>

    fun changeField(context: Context, authenticator: IAuthenticator, contentDescription: String, value: String?)

    fun startOperation(context: Context, authenticator: IAuthenticator, contentDescription: String, callback: ContentSettingsUIViewModel.AirCallback)

    /**
     * Takes an Activity and a NavController so an implementation can remove stored data and then
     * navigate away.
     */
    fun deleteContent(activity: Activity, navController: NavController, authenticator: IAuthenticator, contentDescription: String)
}
