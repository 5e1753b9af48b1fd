/*
 * Builds the navigation directions used to leave the authenticator list screen. Each companion
 * factory returns a NavDirections that pairs an action id from R with a Bundle of arguments. The
 * two actions that carry data use private data classes, which fill the Bundle only when
 * getArguments is called. The other two actions use ActionOnlyNavDirections and carry no
 * arguments. The outer constructor is private, so callers reach these directions only through the
 * companion.
 */
package com.vellero.key.presenter.ui.authenticators

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable

class AuthenticatorsFragmentDirections private constructor() {
    /**
     * As a data class, two instances with equal certificateType and key compare equal and share a
     * hash code.
     */
    private data class ActionCertificateListToCertificateInfoFragment(
        val certificateType: AuthenticatorType,
        val key: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_certificate_list_to_certificateInfoFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                // The test is on the declared class, not on the runtime value, so every instance
                // takes the same branch. An enum is always Serializable, so an enum
                // AuthenticatorType lands in the second branch unless it also implements
                // Parcelable.
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    result.putParcelable("certificateType", this.certificateType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    result.putSerializable("certificateType",
                            this.certificateType as Serializable)
                } else {
                    // The failure surfaces only when getArguments runs, not when the direction is
                    // built.
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null key is still stored under "key", so the receiver finds the entry present
                // with a null value.
                result.putString("key", this.key)
                return result
            }
    }

    private data class ActionCertificateListToEmptySettingsInfoFragment(
        val authType: AuthenticatorType,
        val contentType: ContentType,
        val authKey: String?
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_certificate_list_to_emptySettingsInfoFragment

        override fun getArguments(): Bundle {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    result.putParcelable("authType", this.authType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    result.putSerializable("authType", this.authType as Serializable)
                } else {
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // If authType cannot be stored, the exception above is thrown before contentType
                // is examined.
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
                    result.putParcelable("contentType", this.contentType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    result.putSerializable("contentType", this.contentType as Serializable)
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A null authKey is stored as an explicit null entry, just like key above.
                result.putString("authKey", this.authKey)
                return result
            }
    }

    companion object {
        fun actionCertificateListToCertificateInfoFragment(
            certificateType: AuthenticatorType,
            key: String?
        ): NavDirections = ActionCertificateListToCertificateInfoFragment(certificateType, key)

        /**
         * This action passes no arguments, so its getArguments yields an empty Bundle.
         */
        fun actionCertificateListToSettingsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_certificate_list_to_settingsFragment)

        fun actionCertificateListToEmptySettingsInfoFragment(
            authType: AuthenticatorType,
            contentType: ContentType,
            authKey: String?
        ): NavDirections = ActionCertificateListToEmptySettingsInfoFragment(authType, contentType, authKey)

        fun actionCertificateListToUnblockFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_certificate_list_to_unblockFragment)
    }
}
