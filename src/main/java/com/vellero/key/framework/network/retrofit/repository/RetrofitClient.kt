package com.vellero.key.framework.network.retrofit.repository

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.wrappers.json.CustomDateAdapter
import java.util.Date
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit for one server. Stored server URLs have no trailing "/", which Retrofit requires of a
 * base URL. Responses are read with the same Moshi setup as MoshiWrapper.
 */
object RetrofitClient {

    fun getClient(baseUrl: String): Retrofit {
        val moshi = Moshi.Builder().add(Date::class.java, CustomDateAdapter()).add(KotlinJsonAdapterFactory()).build()
        return Retrofit.Builder()
            .baseUrl(AppUtils.doUrlCorrectionForSend(baseUrl))
            .client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
}
