/*
 * Builds navigation directions from the settings screen: each companion factory wraps only a
 * navigation action id, with no arguments, leading either to the unblock screen or to the
 * certificate list.
 */
package com.vellero.key.presenter.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.vellero.key.R

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToUnblockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_unblockFragment)

    fun actionSettingsFragmentToCertificateList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_certificate_list)
  }
}
