/*
 * Builds the navigation requests that leave the empty content list screen: one to the settings
 * info screen carrying arguments and one to the unblock screen carrying none. Callers get
 * NavDirections from the companion functions and hand them to a NavController, which reads
 * getActionId and getArguments. The private constructor and private data class leave the companion
 * functions as the only way to create these directions.
 */
package com.vellero.key.presenter.ui.content_list

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable

class EmptyContentListFragmentDirections private constructor() {
    private data class ActionEmptyContentFragmentToEmptySettingsInfoFragment(
        val authType: AuthenticatorType,
        val contentType: ContentType,
        val authKey: String?
    ) : NavDirections {
        /**
         * Packs authType and contentType with the same Parcelable-before-Serializable rule as the
         * args class, throwing UnsupportedOperationException for a type implementing neither;
         * these key names must match those the destination reads.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                result.putParcelable("authType", this.authType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                result.putSerializable("authType", this.authType as Serializable)
            } else {
                throw UnsupportedOperationException(AuthenticatorType::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
                result.putParcelable("contentType", this.contentType as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                result.putSerializable("contentType", this.contentType as Serializable)
            } else {
                throw UnsupportedOperationException(ContentType::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // authKey may be null; putString still stores it as a present entry.
            result.putString("authKey", this.authKey)
            return result
        }

        override fun getActionId(): Int =
                R.id.action_emptyContentFragment_to_emptySettingsInfoFragment
    }

    companion object {
        fun actionEmptyContentFragmentToEmptySettingsInfoFragment(
            authType: AuthenticatorType,
            contentType: ContentType,
            authKey: String?
        ): NavDirections = ActionEmptyContentFragmentToEmptySettingsInfoFragment(authType, contentType, authKey)

        /**
         * This action carries no arguments, so ActionOnlyNavDirections supplies an empty Bundle.
         */
        fun actionEmptyContentFragmentToUnblockFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_emptyContentFragment_to_unblockFragment)
    }
}
