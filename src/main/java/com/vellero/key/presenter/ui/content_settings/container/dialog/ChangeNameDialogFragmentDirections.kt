/*
 * Exposes the single navigation action from the name dialog to the unblock screen, carrying no
 * arguments; the private constructor leaves only the companion factory.
 */
package com.vellero.key.presenter.ui.content_settings.container.dialog

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellero.key.R

class ChangeNameDialogFragmentDirections private constructor() {
    companion object {
        fun actionChangeNameDialogFragmentToUnblockFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_changeNameDialogFragment_to_unblockFragment)
    }
}
