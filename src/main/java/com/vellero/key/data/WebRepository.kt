/*
 * Wraps a coroutine web source for registering, sending a push token, fetching APIData lists and
 * sending payloads. Each send method builds a data object, turns it into JSON with Moshi,
 * Base64-encodes that JSON and passes it to webSource.sendData along with a DataType. Certificate
 * requests are encoded twice: their fields are already Base64 before the JSON around them is
 * encoded again. Result and signature payloads share the ResultData shape and DataType.ResultData
 * and differ only in which fields they fill.
 */
package com.vellero.key.data

import android.content.Context
import android.util.Base64

import com.vellero.key.app.DataType
import com.vellero.key.app.HandlerType
import com.vellero.key.domain.api.AkError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.request_data.cert.CertRequestData
import com.vellero.key.domain.api.data_json.request_data.result.ResultData
import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.vellero.key.framework.network.retrofit.entity.response.registration.RegistrationResponse
import com.vellero.key.framework.network.retrofit.entity.response.send.SendResponse
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.PKCSUtil
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger

import java.io.IOException
import java.nio.charset.StandardCharsets

import org.spongycastle.pkcs.PKCS10CertificationRequest

class WebRepository(private val webSource: CoroutinesWebSource) {

    suspend fun registerUserOnServer(context: Context, serverUrl: String): RegistrationResponse {
        // The registration id is built by DateTimeUtils rather than supplied by the caller.
        val id = DateTimeUtils.generateStringDate()
        return webSource.registerUserOnServer(context, serverUrl, id)
    }

    suspend fun setPushToken(context: Context, serverUrl: String, userId: String?, pushToken: String?): BaseResponse{
        return webSource.setPushId(context, serverUrl, userId, pushToken)
    }

    /**
     * With a type, returns the first item whose type string equals the enum constant's name, or
     * null if none match. Without a type, returns the first item, or null for an empty list. For
     * example, types ["A","B"] with type B give the second item.
     */
    suspend fun getAPIData(context: Context, type: HandlerType? = null, serverUrl: String, userId: String?, dataId: String? = null): APIData? {
        val apiDataList = webSource.getAPIData(context, serverUrl, userId, dataId)
        Logger.i("Список данных с сервера $serverUrl: $apiDataList")
        if (type != null) {
            for (i in apiDataList)
                if (i.type == type.name) return i
            return null
        } else
            return if (apiDataList.isNotEmpty()) apiDataList[0] else null
    }

    /**
     * Unlike getAPIData, passes no dataId and returns the whole list without filtering.
     */
    suspend fun getAPIDataList(context: Context, serverUrl: String, userId: String?): List<APIData> {
        return webSource.getAPIData(context, serverUrl, userId)
    }

    /**
     * Base64.DEFAULT wraps the output into lines and ends it with a newline, so the encoded
     * strings contain line breaks.
     */
    private fun encode(data: String?): String{
        return Base64.encodeToString(data?.toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT)
    }
    private fun encode(data: ByteArray?): String{
        return Base64.encodeToString(data, Base64.DEFAULT)
    }

    /**
     * Отправка запроса на сертификат:
     * PEM запроса и открытый ключ в Base64
     */
    @Throws(IOException::class)
    suspend fun sendCertRequestData(context: Context, serverUrl: String, userId: String?, request: PKCS10CertificationRequest?, dataId: String?, recipientId: String?, appId: String?) {
        Logger.note("Создаем объект для запроса на сертификат")
        // The PEM text is Base64-encoded, so the field carries encoded text rather than raw PEM.
        val subjectName = encode(PKCSUtil.toPEM(request))
        // The DER bytes of the request's public key info, Base64-encoded.
        val publicKey = encode(request?.subjectPublicKeyInfo?.encoded)
        val data = CertRequestData(subjectName, publicKey, userId)
        Logger.note("Переводим в JSON-строку")
        // The whole JSON, whose fields are already Base64, is Base64-encoded once more before
        // sending.
        val json = encode(MoshiWrapper.toJson(data, CertRequestData::class.java))
        // The response from sendData is not returned, unlike in the other two send methods.
        webSource.sendData(context, DataType.CertRequest, serverUrl, userId, dataId, recipientId, appId, json)
    }

    /**
     * Отправка результата
     * */
    suspend fun sendResultData(context: Context, serverUrl: String, userId: String?, resultCode: Int, dataId: String?, recipientId: String?, appId: String?, msg: String? = null): SendResponse {
        Logger.note("Создаем объект для отправки результата")

        // A null message is sent as an empty string.
        val data = ResultData(resultCode, msg ?: "")
        val json = encode(MoshiWrapper.toJson(data, ResultData::class.java))
        return webSource.sendData(context, DataType.ResultData, serverUrl, userId, dataId, recipientId, appId, json)
    }

    /**
     * Отправка подписи
     * */
    suspend fun sendSignedData(context: Context, serverUrl: String, userId: String?, dataId: String?, recipientId: String?, appId: String?, signature: ByteArray?): SendResponse {
        Logger.note("Создаем объект для подписи (при аутентификации)")

        // Sends the success code with a null message and the Base64 signature as the third field,
        // using the same ResultData type as sendResultData.
        val data = ResultData(AkError.Ok._value, null, encode(signature))
        val json = encode(MoshiWrapper.toJson(data, ResultData::class.java))
        return webSource.sendData(context, DataType.ResultData, serverUrl, userId, dataId, recipientId, appId, json)
    }
}
