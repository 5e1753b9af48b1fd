/*
 * Stores a single string in a private preferences file that is opened once when the object is
 * built. The getter and setter share one fixed key, so the getter returns whatever the setter last
 * wrote, or null.
 */
package com.vellero.key.framework.storage.shared_preference

import android.content.Context
import android.content.SharedPreferences

class PasswordManager(context: Context) {

    companion object {
        private const val PASSWORD_MANAGER_STORAGE_NAME = "027067f2-13a9-4af0-8bb8-b397fa4d9812"
        private const val INDEED_OTP_DERIVED_KEY = "e620121f-79da-430e-8ab8-078001403d41"
    }

    private val applicationContext = context.applicationContext
    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = applicationContext.getSharedPreferences(
            PASSWORD_MANAGER_STORAGE_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun getIndeedOtpDerivedKey(): String? {
        return sharedPreferences.getString(INDEED_OTP_DERIVED_KEY, null)
    }

    fun setIndeedOtpDerivedKey(value: String?) {
        // A null value removes the key. apply updates memory at once and writes to disk in the
        // background.
        sharedPreferences.edit().putString(INDEED_OTP_DERIVED_KEY, value).apply()
    }

}
