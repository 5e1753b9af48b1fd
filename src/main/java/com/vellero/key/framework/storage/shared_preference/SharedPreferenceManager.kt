/*
 * Provides string read, write and remove helpers and a key listing over any named preferences
 * file. Every call looks the file up by name and mode itself, so subclasses only choose which file
 * and mode to pass.
 */
package com.vellero.key.framework.storage.shared_preference

import android.content.Context

open class SharedPreferenceManager {

    fun get(context: Context, name: String, mode: Int, strKey: String?): String? {
        val pref = context.getSharedPreferences(name, mode)
        return pref.getString(strKey, null)
    }

    fun getAllKeys(context: Context, name: String, mode: Int): Set<String> {
        return context.getSharedPreferences(name, mode).all.keys
    }

    fun edit(context: Context, name: String, mode: Int, key: String?, value: String?) {
        context.getSharedPreferences(name, mode).edit().putString(key, value).apply()
    }

    fun remove(context: Context, name: String, mode: Int, deleteKey: String?) {
        context.getSharedPreferences(name, mode).edit().remove(deleteKey).apply()
    }

    fun removeAll(context: Context, name: String, mode: Int) {
        context.getSharedPreferences(name, mode).edit().clear().apply()
    }

    /**
     * True only when the key exists and holds a non-null string. Both sides are evaluated, because
     * and does not short-circuit.
     */
    fun contain(context: Context, name: String, mode: Int, key: String?): Boolean {
        return (context.getSharedPreferences(name, mode).contains(key)
                and (context.getSharedPreferences(name, mode).getString(key, null) != null))
    }

}
