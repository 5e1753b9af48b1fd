/*
 * Holds the two arguments of the authenticator info screen and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "certificateType" and "key". toBundle and
 * toSavedStateHandle write both entries, and fromBundle and fromSavedStateHandle read them back
 * under the same keys, so each reader restores what its matching writer stored. The Parcelable and
 * Serializable checks on AuthenticatorType decide how certificateType is stored. The readers also
 * require both entries to be present, even though "key" may hold null.
 */
package com.vellero.key.presenter.ui.authenticator_info

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable

data class AuthenticatorInfoFragmentArgs(
  val certificateType: AuthenticatorType,
  val `key`: String?
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested before Serializable, so a type that implements both is stored as
    // Parcelable; a type that implements neither makes the conversion throw instead of storing
    // anything.
    if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
      result.putParcelable("certificateType", this.certificateType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
      result.putSerializable("certificateType", this.certificateType as Serializable)
    } else {
      throw UnsupportedOperationException(AuthenticatorType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // Because key is nullable, a null value is still written as an entry, so the reader later
    // finds "key" present and accepts the null.
    result.putString("key", this.key)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
      result.set("certificateType", this.certificateType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
      result.set("certificateType", this.certificateType as Serializable)
    } else {
      throw UnsupportedOperationException(AuthenticatorType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("key", this.key)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AuthenticatorInfoFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal values of this app's own classes when
      // they are read.
      bundle.setClassLoader(AuthenticatorInfoFragmentArgs::class.java.classLoader)
      val __certificateType : AuthenticatorType?
      if (bundle.containsKey("certificateType")) {
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
          // The untyped value is cast to a nullable type, so a stored null reaches the explicit
          // check below and produces a clear IllegalArgumentException.
          __certificateType = bundle.get("certificateType") as AuthenticatorType?
          if (__certificateType == null) {
            throw IllegalArgumentException("Argument \"certificateType\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(AuthenticatorType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // A missing entry is an error here because certificateType is required and has no default.
        throw IllegalArgumentException("Required argument \"certificateType\" is missing and does not have an android:defaultValue")
      }
      // For "key", absence and null are different: a Bundle from toBundle with key = null gives
      // args whose key is null, while a Bundle with no "key" entry throws.
      val __key : String?
      if (bundle.containsKey("key")) {
        __key = bundle.getString("key")
      } else {
        throw IllegalArgumentException("Required argument \"key\" is missing and does not have an android:defaultValue")
      }
      return AuthenticatorInfoFragmentArgs(__certificateType, __key)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        AuthenticatorInfoFragmentArgs {
      // Follows the same rules as fromBundle, with the same presence and null checks, but reads
      // through SavedStateHandle, so no class loader step appears.
      val __certificateType : AuthenticatorType?
      if (savedStateHandle.contains("certificateType")) {
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
          __certificateType = savedStateHandle.get<AuthenticatorType?>("certificateType")
          if (__certificateType == null) {
            throw IllegalArgumentException("Argument \"certificateType\" is marked as non-null but was passed a null value")
          }
        } else {
          throw UnsupportedOperationException(AuthenticatorType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"certificateType\" is missing and does not have an android:defaultValue")
      }
      val __key : String?
      if (savedStateHandle.contains("key")) {
        __key = savedStateHandle.get<String?>("key")
      } else {
        throw IllegalArgumentException("Required argument \"key\" is missing and does not have an android:defaultValue")
      }
      return AuthenticatorInfoFragmentArgs(__certificateType, __key)
    }
  }
}
