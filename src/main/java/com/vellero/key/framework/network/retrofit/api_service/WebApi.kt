/*
 * Declares the Retrofit endpoints that the app calls on its server. Each is a POST whose body is a
 * prebuilt RequestBody, with a path relative to the Retrofit instance's base URL. Each returns a
 * Call that the caller must execute or enqueue.
 */
package com.vellero.key.framework.network.retrofit.api_service

import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse
import com.vellero.key.framework.network.retrofit.entity.response.registration.RegistrationResponse
import com.vellero.key.framework.network.retrofit.entity.response.send.SendResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface WebApi {
    @POST("api/SendData")
    fun sendData(@Body requestBody: RequestBody): Call<SendResponse>

    @POST("api/GetData")
    fun getApiDataListCor(@Body requestBody: RequestBody): Call<BaseResponse>

    @POST("api/SetPushId")
    fun setPushId(@Body requestBody: RequestBody): Call<BaseResponse>

    @POST("api/RegUser")
    fun registerUserOnServerCor(@Body requestBody: RequestBody): Call<RegistrationResponse>

}
