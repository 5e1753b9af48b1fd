/*
 * Builds the navigation actions that leave the empty-settings info screen. One goes to the rename
 * dialog and carries a ChangeNameDialogModel under the key "changeNameModel"; the other goes to
 * the unblock screen with no arguments. Callers receive only the NavDirections interface from the
 * companion functions, and the private constructor and private action class keep either from being
 * created directly.
 */
package com.vellero.key.presenter.ui.content_settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellero.key.R
import com.vellero.key.presenter.ui.content_settings.container.dialog.ChangeNameDialogModel
import java.io.Serializable

class EmptySettingsInfoFragmentDirections private constructor() {
    private data class ActionEmptySettingsInfoFragmentToChangeNameDialogFragment(
        val changeNameModel: ChangeNameDialogModel
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_emptySettingsInfoFragment_to_changeNameDialogFragment

        /**
         * Builds a new Bundle on each call; the model is stored as Parcelable if its class
         * implements that interface, otherwise as Serializable, and the call throws if it
         * implements neither.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
                    result.putParcelable("changeNameModel", this.changeNameModel as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
                    result.putSerializable("changeNameModel", this.changeNameModel as Serializable)
                } else {
                    throw UnsupportedOperationException(ChangeNameDialogModel::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionEmptySettingsInfoFragmentToChangeNameDialogFragment(changeNameModel: ChangeNameDialogModel): NavDirections =
                ActionEmptySettingsInfoFragmentToChangeNameDialogFragment(changeNameModel)

        /**
         * There are no arguments to carry, so only the action id is wrapped.
         */
        fun actionEmptySettingsInfoFragmentToUnblockFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_emptySettingsInfoFragment_to_unblockFragment)
    }
}
