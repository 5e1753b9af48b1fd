/*
 * Wraps SystemSettingsRepository for one safety-status flag: writes go straight to the repository,
 * and a null read becomes false.
 */
package com.vellero.key.usecases.system

import android.content.Context

import com.vellero.key.data.SystemSettingsRepository

class SystemSettingsUseCase(private val systemSettingsRepository: SystemSettingsRepository) {

    fun changeSafetyStatus(context: Context, isSafe: Boolean) {
        setSafetyStatusRep(context, isSafe)
    }

    fun getSafetyStatus(context: Context): Boolean {
        // A null from the repository reads as not safe.
        return getSafetyStatusRep(context) ?: false
    }

    private fun setSafetyStatusRep(context: Context, status: Boolean) {
        systemSettingsRepository.editSafetyStatus(context, status)
    }

    private fun getSafetyStatusRep(context: Context): Boolean? {
        return systemSettingsRepository.getSafetyStatus(context)
    }
}
