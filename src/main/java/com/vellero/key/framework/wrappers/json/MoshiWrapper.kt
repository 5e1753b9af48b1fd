/*
 * Converts between JSON strings and objects with Moshi, building a new Moshi instance on every
 * call. Dates always go through CustomDateAdapter, and KotlinJsonAdapterFactory is added last as
 * the reflective fallback for other classes. The three-argument overloads register the caller's
 * adapter first, so it takes precedence over the date adapter and reflection. Malformed JSON makes
 * Moshi's fromJson throw, while a JSON null literal returns null.
 */
package com.vellero.key.framework.wrappers.json

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date

object MoshiWrapper {
    fun <T> fromJson(json: String, clazz: Class<T>) : T? {
        val moshi = Moshi.Builder().add(Date::class.java, CustomDateAdapter()).add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(clazz)
        return adapter.fromJson(json)
    }

    fun <T> fromJson(json: String, clazz: Class<T>, adapter: Any) : T? {
        val moshi = Moshi.Builder().add(adapter).add(Date::class.java,
            CustomDateAdapter()
        ).add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(clazz)
        return jsonAdapter.fromJson(json)
    }

    fun <T> toJson(any: T, clazz: Class<T>) : String? {
        val moshi = Moshi.Builder().add(Date::class.java, CustomDateAdapter()).add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(clazz)
        return adapter.toJson(any)
    }

    fun <T> toJson(any: T, clazz: Class<T>, adapter: Any) : String? {
        // The caller's adapter comes first, as in fromJson, so reflection does not take its place.
        val moshi = Moshi.Builder().add(adapter).add(Date::class.java, CustomDateAdapter()).add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(clazz)
        return jsonAdapter.toJson(any)
    }
}
