/*
 * Holds the one navigation action from the unblock screen to the certificate list as argument-free
 * NavDirections; the private constructor leaves only the companion factory.
 */
package com.vellero.key.presenter.ui.unlock

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.vellero.key.R

class UnlockFragmentDirections private constructor() {
  companion object {
    fun actionUnblockFragmentToCertificateList(): NavDirections =
        ActionOnlyNavDirections(R.id.action_unblockFragment_to_certificate_list)
  }
}
