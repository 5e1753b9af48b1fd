/*
 * Builds the NavDirections for the three navigation actions that leave the certificate info
 * screen, each pairing an R.id action id with the argument Bundle its destination reads. Two
 * actions carry an AuthenticatorType, a ContentType and a nullable string, and pack them into a
 * new Bundle each time getArguments is called; the third carries no arguments. Callers reach these
 * only through the companion factory functions, because the constructor and both data classes are
 * private. The Bundle keys written here must match the names each destination reads.
 */
package com.vellero.key.presenter.ui.authenticator_info

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.vellero.key.R
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable

/**
 * The private constructor prevents instances, so the class works only as a namespace for the
 * companion factories.
 */
class AuthenticatorInfoFragmentDirections private constructor() {
  /**
   * As a data class, two directions built from equal arguments compare equal.
   */
  private data class ActionCertificateInfoFragmentToEmptyContentFragment(
    val argumentType: AuthenticatorType,
    val `key`: String?,
    val contentType: ContentType
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_certificateInfoFragment_to_emptyContentFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // AuthenticatorType is stored the same way as in AuthenticatorInfoFragmentArgs: as
      // Parcelable first, then Serializable, otherwise the method throws.
      if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
        result.putParcelable("argumentType", this.argumentType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
        result.putSerializable("argumentType", this.argumentType as Serializable)
      } else {
        throw UnsupportedOperationException(AuthenticatorType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // A null key is still written as an entry, so the destination sees "key" present with a null
      // value.
      result.putString("key", this.key)
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentType", this.contentType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentType", this.contentType as Serializable)
      } else {
        throw UnsupportedOperationException(ContentType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  /**
   * This action uses the keys "authType" and "authKey", not "argumentType" and "key", so each
   * destination must read the names its own action writes.
   */
  private data class ActionCertificateInfoFragmentToEmptySettingsInfoFragment(
    val authType: AuthenticatorType,
    val contentType: ContentType,
    val authKey: String?
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_certificateInfoFragment_to_emptySettingsInfoFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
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
      if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putParcelable("contentType", this.contentType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
        result.putSerializable("contentType", this.contentType as Serializable)
      } else {
        throw UnsupportedOperationException(ContentType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // authKey is written last and may be null; the order of puts makes no difference to the
      // Bundle.
      result.putString("authKey", this.authKey)
      return result
    }
  }

  companion object {
    fun actionCertificateInfoFragmentToEmptyContentFragment(
      argumentType: AuthenticatorType,
      `key`: String?,
      contentType: ContentType
    ): NavDirections = ActionCertificateInfoFragmentToEmptyContentFragment(argumentType, key,
        contentType)

    fun actionCertificateInfoFragmentToEmptySettingsInfoFragment(
      authType: AuthenticatorType,
      contentType: ContentType,
      authKey: String?
    ): NavDirections = ActionCertificateInfoFragmentToEmptySettingsInfoFragment(authType,
        contentType, authKey)

    /**
     * ActionOnlyNavDirections supplies only the action id, so this navigation passes an empty
     * argument Bundle.
     */
    fun actionCertificateInfoFragmentToUnblockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_certificateInfoFragment_to_unblockFragment)
  }
}
