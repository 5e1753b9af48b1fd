/*
 * Sends JSON requests to a server through a Retrofit API proxy built for the caller's base URL,
 * and turns the replies into results or exceptions. Each public suspend method serializes a
 * request object with Moshi into an OkHttp body, awaits the Retrofit call, then passes the reply
 * to checkResponse. checkResponse accepts only a non-null response whose isOk is true. getAPIData
 * returns an empty list on a socket timeout or an unhandled error code. The registration, push-id
 * and send methods rethrow BaseAKError unchanged and wrap other exceptions in RegistrationError or
 * BadResponseError.
 */
package com.vellero.key.framework.network.retrofit.repository

import android.content.Context
import android.os.Build

import com.vellero.key.app.DataType
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.app.exceptions.legacy.BadResponseError
import com.vellero.key.app.exceptions.legacy.UnknownError
import com.vellero.key.app.exceptions.legacy.UnknownUserError
import com.vellero.key.data.CoroutinesWebSource
import com.vellero.key.domain.api.AkError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.framework.network.retrofit.api_service.WebApi
import com.vellero.key.framework.network.retrofit.entity.request.get.GetApiDataRequest
import com.vellero.key.framework.network.retrofit.entity.request.push.PushIdRequest
import com.vellero.key.framework.network.retrofit.entity.request.registration.RegisterUserOnServerRequest
import com.vellero.key.framework.network.retrofit.entity.request.send.SendDataRequest
import com.vellero.key.framework.network.retrofit.entity.request.send.SendRequest
import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.vellero.key.framework.network.retrofit.entity.response.registration.RegistrationResponse
import com.vellero.key.framework.network.retrofit.entity.response.send.SendResponse
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger

import java.net.SocketTimeoutException

import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.await

class CoroutinesRetrofitRepository : CoroutinesWebSource {

    /**
     * Every request method passes this same interface class to getApi, so all calls go through
     * WebApi.
     */
    private val apiClass = WebApi::class.java

    /**
     * Creates a service proxy from the client that RetrofitClient returns for baseUrl, so each
     * call can target whatever server URL its caller passes.
     */
    private fun <T> getApi(
        baseUrl: String,
        apiClass: Class<T>
    ): T = RetrofitClient.getClient(baseUrl).create(apiClass)

    /**
     * Posts the user id, a generated date string and dataId, then converts each item of the
     * reply's datas into an APIData that keeps the raw item in sourceData.
     */
    override suspend fun getAPIData(
        context: Context,
        serverUrl: String,
        userId: String?,
        dataId: String?
    ): List<APIData> {
        val date = DateTimeUtils.generateStringDate()
        val requestBody = GetApiDataRequest(userId, date, dataId)
        val json = MoshiWrapper.toJson(requestBody, GetApiDataRequest::class.java)
        // If toJson returns null, the call ends here with a NullPointerException before any
        // request is sent, outside the try below.
        val requestBodyIndeed = json!!.toRequestBody()
        var result: BaseResponse? = null
        try {
            result = getApi(serverUrl, apiClass)?.getApiDataListCor(requestBodyIndeed)?.await()
        } catch (socketTimeoutException: SocketTimeoutException) {
            Logger.note("[AK-547] handle SocketTimeoutException")
            Logger.e(socketTimeoutException)
            // A timeout counts as no data: the caller gets an empty list instead of an exception.
            return listOf()
        } catch (ex: Exception) {
            // Any other exception is logged and rethrown unchanged, so the caller sees the
            // original type.
            Logger.e(ex)
            throw ex
        }
        Logger.i("CoroutinesRetrofitRepository: Response = $result")
        // Only a non-null response with isOk reaches the mapping, and datas is asserted non-null
        // there, so an ok reply without datas throws NullPointerException.
        return if (checkResponse(result)) {
            val dataList = arrayListOf<APIData>()
            result?.datas!!.forEach { data ->
                val apiRes = APIData(data?.type, data?.recipientId, data?.senderId)
                apiRes.sourceData = data
                dataList.add(apiRes)
            }
            dataList
        } else {
            // Known server error codes are turned into exceptions
            val code = result?.code
            if (code == AkError.UnknownError._value) throw UnknownError(context)
            if (code == AkError.UnknownUser._value) throw UnknownUserError(context)
            // Codes other than these two produce an empty list, just like a timeout.
            listOf()
        }
    }

    /**
     * Sends only creationDateTime. Returns the response when checkResponse accepts it, and
     * otherwise throws BadResponseError carrying the response, which may be null.
     */
    override suspend fun registerUserOnServer(context: Context, serverUrl: String, creationDateTime: String): RegistrationResponse {
        var result: RegistrationResponse? = null
        try {
            val requestBody = RegisterUserOnServerRequest(creationDateTime)
            val json = MoshiWrapper.toJson(requestBody, RegisterUserOnServerRequest::class.java)
            val requestBodyIndeed = json!!.toRequestBody()
            result = getApi(serverUrl, apiClass)?.registerUserOnServerCor(requestBodyIndeed)?.await()
            return if (checkResponse(result)) {
                result!!
            } else {
                Logger.e("Что-то не так с ответом сервера: $result")
                throw BadResponseError(context, result)
            }
        } catch (baseAKError: BaseAKError) {
            throw baseAKError
        } catch (socketTimeoutException: SocketTimeoutException) {
            Logger.note("[AK-547] handle SocketTimeoutException")
            Logger.e(socketTimeoutException)
            // Timeouts and every other Exception that is not a BaseAKError both reach the caller
            // as RegistrationError.
            throw RegistrationError(context)
        } catch (ex: Exception) {
            Logger.e(ex)
            throw RegistrationError(context)
        }
    }

    /**
     * Registers the push token for userId along with a fixed app identifier string and the
     * device's SDK level; for example, SDK 33 sends "android33".
     */
    override suspend fun setPushId(context: Context, serverUrl: String, userId: String?, token: String?): BaseResponse {
        var result: BaseResponse? = null
        try {
            val requestPushIdBody = PushIdRequest(userId, DateTimeUtils.generateStringDate(), token, "com.vellero.key/release", "android${Build.VERSION.SDK_INT}")
            val json = MoshiWrapper.toJson(requestPushIdBody, PushIdRequest::class.java)
            val requestBodyIndeed = json!!.toRequestBody()
            result = getApi(serverUrl, apiClass)?.setPushId(requestBodyIndeed)?.await()
            return if (checkResponse(result)) {
                result!!
            } else {
                Logger.e("Что-то не так с ответом сервера: $result")
                throw BadResponseError(context, result)
            }
        } catch (baseAKError: BaseAKError) {
            throw baseAKError
        } catch (socketTimeoutException: SocketTimeoutException) {
            Logger.note("[AK-547] handle SocketTimeoutException")
            Logger.e(socketTimeoutException)
            // Failures here are reported as RegistrationError, the same type that
            // registerUserOnServer uses.
            throw RegistrationError(context)
        } catch (ex: Exception) {
            Logger.e(ex)
            throw RegistrationError(context)
        }
    }

    /**
     * Wraps data in a SendDataRequest labelled with the DataType enum name, then nests it in a
     * SendRequest that repeats its recipientId and dataId at the outer level.
     */
    override suspend fun sendData(
        context: Context,
        type: DataType,
        serverUrl: String,
        userId: String?,
        dataId: String?,
        recipientId: String?,
        appId: String?,
        data: String
    ): SendResponse {
        var result: SendResponse? = null
        val request = SendDataRequest(data, type.name, dataId, "", recipientId)
        val date = DateTimeUtils.generateStringDate()
        val sendRequest = SendRequest(userId, date, request, "true", request.recipientId, request.dataId)
        val json = MoshiWrapper.toJson(sendRequest, SendRequest::class.java)
        // Building and serializing the request happen before the try, so failures in these steps
        // propagate without being converted to BadResponseError.
        val requestBodyIndeed = json!!.toRequestBody()
        try {
            result = getApi(serverUrl, apiClass)?.sendData(requestBodyIndeed)?.await()

            Logger.i(result.toString())
            return if (checkResponse(result)) {
                result!!
            } else {
                Logger.e("Что-то не так с ответом сервера: $result")
                throw BadResponseError(context, result)
            }
        } catch (baseAKError: BaseAKError) {
            throw baseAKError
        } catch (socketTimeoutException: SocketTimeoutException) {
            Logger.note("[AK-547] handle SocketTimeoutException")
            Logger.e(socketTimeoutException)
            // When the await throws, result is still null, so the BadResponseError built here
            // carries no response.
            throw BadResponseError(context, result)
        } catch (ex: Exception) {
            Logger.e(ex)
            throw BadResponseError(context, result)
        }
    }

    /**
     * Treats a missing reply the same as a reply whose isOk is false.
     */
    private fun checkResponse(baseResponse: BaseResponse?): Boolean {
        return baseResponse != null && baseResponse.isOk
    }
}
