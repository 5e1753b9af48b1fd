/*
 * Defines the contract each request handler implements: checkRequestType says whether it accepts a
 * type string, and the two suspend methods handle a request arriving as API data or as a
 * notification.
 */
package com.vellero.key.usecases.authenticator_handlers

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.notification.Notification
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.notification.ViewRequestType

interface RequestHandler {

    /**
     * The type may be null; DeleteAccountRequestHandler, for example, returns false for it.
     */
    fun checkRequestType(type: String?): Boolean

    suspend fun processApiData(context: Context, serverUser: ServerUser, apiData: APIData, viewRequestType: ViewRequestType)

    suspend fun processNotification(context: Context, fragmentManager: FragmentManager,
                                    serverUser: ServerUser, notification: Notification)

}
