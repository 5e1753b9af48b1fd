/*
 * Declares the suspend network calls the app needs: registering a user, sending typed data,
 * setting a push token and fetching API data. All of them need a coroutine to call them, and each
 * takes a `Context` and a server URL.
 */
package com.vellero.key.data

import android.content.Context

import com.vellero.key.app.DataType
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.vellero.key.framework.network.retrofit.entity.response.registration.RegistrationResponse
import com.vellero.key.framework.network.retrofit.entity.response.send.SendResponse

/**
 * `userId` may be null in the calls that follow registration, and `dataId` defaults to null in
 * `getAPIData`.
 */
interface CoroutinesWebSource {

    /**
     * Registration
     * */
    suspend fun registerUserOnServer(
        context: Context,
        serverUrl: String,
        creationDateTime: String
    ): RegistrationResponse

    /**
     * Send Data
     * */
    suspend fun sendData(
        context: Context,
        type: DataType,
        serverUrl: String,
        userId: String?,
        dataId: String?,
        recipientId: String?,
        appId: String?,
        data: String
    ): SendResponse

    /**
     * Set push id
     * */
    suspend fun setPushId(
        context: Context,
        serverUrl: String,
        userId: String?,
        token: String?
    ): BaseResponse

    /**
     * Get api data
     * */
    suspend fun getAPIData(
        context: Context,
        serverUrl: String,
        userId: String?,
        dataId: String? = null
    ): List<APIData>
}
