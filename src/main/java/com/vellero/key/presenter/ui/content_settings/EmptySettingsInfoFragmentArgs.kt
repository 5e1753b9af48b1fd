/*
 * Carries the three arguments the empty-settings info screen is opened with, and converts them to
 * and from a Bundle or a SavedStateHandle under the keys "authType", "contentType" and "authKey".
 * toBundle and toSavedStateHandle write all three keys. fromBundle and fromSavedStateHandle read
 * them back in the same order and throw on the first key that is missing. The writers store
 * "authKey" even when its value is null, so a round trip through either container restores a null
 * key instead of failing. The two domain types are stored as Parcelable or Serializable, depending
 * on which interface their class implements at runtime.
 */
package com.vellero.key.presenter.ui.content_settings

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable

/**
 * authType and contentType must be non-null while authKey may be null, yet all three keys must be
 * present when the arguments are read back.
 */
data class EmptySettingsInfoFragmentArgs(
    val authType: AuthenticatorType,
    val contentType: ContentType,
    val authKey: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check runs against the class, not the value, so every call takes the same branch;
        // Parcelable is tried first, so a type implementing both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.putParcelable("authType", this.authType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.putSerializable("authType", this.authType as Serializable)
        } else {
            // Reached only if AuthenticatorType implements neither interface, in which case no
            // Bundle is returned at all.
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
        // Written even when null, so fromBundle finds the key and yields a null authKey; for
        // example, args with authKey null round-trip to an equal object instead of throwing
        // "Required argument".
        result.putString("authKey", this.authKey)
        return result
    }

    /**
     * Mirrors toBundle branch for branch with the same keys, so a handle built here can be read by
     * fromSavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.set("authType", this.authType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.set("authType", this.authType as Serializable)
        } else {
            throw UnsupportedOperationException(AuthenticatorType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.set("contentType", this.contentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.set("contentType", this.contentType as Serializable)
        } else {
            throw UnsupportedOperationException(ContentType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.set("authKey", this.authKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmptySettingsInfoFragmentArgs {
            // Lets the Bundle resolve the Parcelable or Serializable classes through this app's
            // class loader before any value is unparcelled.
            bundle.classLoader = EmptySettingsInfoFragmentArgs::class.java.classLoader
            val __authType : AuthenticatorType?
            if (bundle.containsKey("authType")) {
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java) ||
                        Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    // Both interfaces are read through the untyped get and a cast, so a value of
                    // another type stored under this key makes the cast throw ClassCastException.
                    __authType = bundle.get("authType") as AuthenticatorType?
                } else {
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present with a null value is rejected here, unlike authKey below.
                if (__authType == null) {
                    throw IllegalArgumentException("Argument \"authType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"authType\" is missing and does not have an android:defaultValue")
            }
            val __contentType : ContentType?
            if (bundle.containsKey("contentType")) {
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    __contentType = bundle.get("contentType") as ContentType?
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__contentType == null) {
                    throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue")
            }
            val __authKey : String?
            if (bundle.containsKey("authKey")) {
                // Only the key's presence is required; getString returns null when the stored
                // value is null, and that null is passed on.
                __authKey = bundle.getString("authKey")
            } else {
                throw IllegalArgumentException("Required argument \"authKey\" is missing and does not have an android:defaultValue")
            }
            // Reached only when all three keys were present and both required values were
            // non-null.
            return EmptySettingsInfoFragmentArgs(__authType, __contentType, __authKey)
        }

        /**
         * Applies the same checks, in the same order, as fromBundle, but reads typed values from
         * the handle and sets no class loader.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EmptySettingsInfoFragmentArgs {
            val __authType : AuthenticatorType?
            if (savedStateHandle.contains("authType")) {
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java) ||
                        Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    __authType = savedStateHandle.get<AuthenticatorType?>("authType")
                } else {
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__authType == null) {
                    throw IllegalArgumentException("Argument \"authType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"authType\" is missing and does not have an android:defaultValue")
            }
            val __contentType : ContentType?
            if (savedStateHandle.contains("contentType")) {
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    __contentType = savedStateHandle.get<ContentType?>("contentType")
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__contentType == null) {
                    throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue")
            }
            val __authKey : String?
            if (savedStateHandle.contains("authKey")) {
                // Null is accepted here as in fromBundle, which matches toSavedStateHandle always
                // storing this key.
                __authKey = savedStateHandle.get<String?>("authKey")
            } else {
                throw IllegalArgumentException("Required argument \"authKey\" is missing and does not have an android:defaultValue")
            }
            return EmptySettingsInfoFragmentArgs(__authType, __contentType, __authKey)
        }
    }
}
