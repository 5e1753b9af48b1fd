/*
 * Carries the three navigation arguments of the empty content list screen and converts them to and
 * from a Bundle or a SavedStateHandle under the keys argumentType, key and contentType. Values are
 * written through toBundle or toSavedStateHandle and read back through the companion's fromBundle
 * or fromSavedStateHandle, so both sides must use the same key strings for a round trip to work.
 * argumentType and contentType are required and non-null, while key must be present but may hold
 * null. Each typed value is stored as Parcelable when its type implements it, otherwise as
 * Serializable, and a type implementing neither fails with UnsupportedOperationException.
 */
package com.vellero.key.presenter.ui.content_list

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * key is the only field allowed to be null, yet both readers still require its entry to exist.
 */
data class EmptyContentListFragmentArgs(
    val argumentType: AuthenticatorType,
    val key: String?,
    val contentType: ContentType
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested before Serializable, so a type implementing both goes through
        // putParcelable; the test is on the declared class, so every instance takes the same
        // branch.
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.putParcelable("argumentType", this.argumentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.putSerializable("argumentType", this.argumentType as Serializable)
        } else {
            // Reached only if AuthenticatorType implements neither interface, in which case no
            // Bundle can be built from these arguments at all.
            throw UnsupportedOperationException(AuthenticatorType::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // putString accepts null, so a null key is still stored as a present entry, which
        // fromBundle accepts.
        result.putString("key", this.key)
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putParcelable("contentType", this.contentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.putSerializable("contentType", this.contentType as Serializable)
        } else {
            throw UnsupportedOperationException(ContentType::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Mirrors toBundle with the same keys and the same Parcelable-before-Serializable order, but
     * stores into a SavedStateHandle, where the casts only decide which branch runs.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.set("argumentType", this.argumentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
            result.set("argumentType", this.argumentType as Serializable)
        } else {
            throw UnsupportedOperationException(AuthenticatorType::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Stored even when null, matching the reader, which needs the key present but allows a
        // null value.
        result.set("key", this.key)
        if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.set("contentType", this.contentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
            result.set("contentType", this.contentType as Serializable)
        } else {
            throw UnsupportedOperationException(ContentType::class.java.name
                    + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EmptyContentListFragmentArgs {
            // The class loader is set before any read so that Parcelable values of app classes can
            // be unmarshalled from a Bundle that arrived through a Parcel.
            bundle.classLoader = EmptyContentListFragmentArgs::class.java.classLoader
            val __argumentType : AuthenticatorType?
            if (bundle.containsKey("argumentType")) {
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java) ||
                    Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    // bundle.get returns the stored object however it was put, so one cast covers
                    // both the Parcelable and the Serializable case; a present key holding null is
                    // rejected just below.
                    __argumentType = bundle.get("argumentType") as AuthenticatorType?
                    if (__argumentType == null) {
                        throw IllegalArgumentException("Argument \"argumentType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing entry is an error rather than a default, since this argument has no
                // fallback value.
                throw IllegalArgumentException("Required argument \"argumentType\" is missing and does not have an android:defaultValue")
            }

            val __contentType : ContentType?
            val __key : String?
            if (bundle.containsKey("key")) {
                // Unlike the other two arguments, key only has to be present; getString may return
                // null and that null is passed on unchanged.
                __key = bundle.getString("key")
            } else {
                throw IllegalArgumentException("Required argument \"key\" is missing and does not have an android:defaultValue")
            }
            if (bundle.containsKey("contentType")) {
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java) ||
                    Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    __contentType = bundle.get("contentType") as ContentType?
                    if (__contentType == null) {
                        throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue")
            }

            // All three locals are definitely assigned here because every other branch above
            // throws.
            return EmptyContentListFragmentArgs(__argumentType, __key, __contentType)
        }

        /**
         * Applies the same presence, null and type checks as fromBundle, but reads through
         * contains and a typed get on the handle.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                EmptyContentListFragmentArgs {
            val __argumentType : AuthenticatorType?
            if (savedStateHandle.contains("argumentType")) {
                if (Parcelable::class.java.isAssignableFrom(AuthenticatorType::class.java)
                    || Serializable::class.java.isAssignableFrom(AuthenticatorType::class.java)) {
                    __argumentType = savedStateHandle.get<AuthenticatorType>("argumentType")
                    if (__argumentType == null) {
                        throw IllegalArgumentException("Argument \"argumentType\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(AuthenticatorType::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"argumentType\" is missing and does not have an android:defaultValue")
            }

            val __contentType : ContentType?
            val __key : String?
            if (savedStateHandle.contains("key")) {
                // As in fromBundle, a present key whose value is null yields a null key.
                __key = savedStateHandle.get<String>("key")
            } else {
                throw IllegalArgumentException("Required argument \"key\" is missing and does not have an android:defaultValue")
            }
            if (savedStateHandle.contains("contentType")) {
                if (Parcelable::class.java.isAssignableFrom(ContentType::class.java)
                    || Serializable::class.java.isAssignableFrom(ContentType::class.java)) {
                    __contentType = savedStateHandle.get<ContentType>("contentType")
                    if (__contentType == null) {
                        throw IllegalArgumentException("Argument \"contentType\" is marked as non-null but was passed a null value")
                    }
                } else {
                    throw UnsupportedOperationException(ContentType::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"contentType\" is missing and does not have an android:defaultValue")
            }

            return EmptyContentListFragmentArgs(__argumentType, __key, __contentType)
        }
    }
}
