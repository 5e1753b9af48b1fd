/*
 * Wraps the required ChangeNameDialogModel argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "changeNameModel". The writers check at runtime whether the model
 * class is Parcelable, then Serializable, and store it accordingly; the model is Serializable, so
 * that path is taken. The readers throw IllegalArgumentException when the key is missing or holds
 * null, and UnsupportedOperationException when the class is neither kind.
 */
package com.vellero.key.presenter.ui.content_settings.container.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * Holds the argument as a non-null value; both readers reject a null before constructing it.
 */
data class ChangeNameDialogFragmentArgs(
    val changeNameModel: ChangeNameDialogModel
) : NavArgs {
    /**
     * Parcelable is tested first, so a type implementing both would be stored as Parcelable.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
            result.putParcelable("changeNameModel", this.changeNameModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
            result.putSerializable("changeNameModel", this.changeNameModel as Serializable)
        } else {
            throw UnsupportedOperationException(ChangeNameDialogModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    /**
     * Mirrors toBundle, producing a handle that fromSavedStateHandle can read back.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
            result.set("changeNameModel", this.changeNameModel as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
            result.set("changeNameModel", this.changeNameModel as Serializable)
        } else {
            throw UnsupportedOperationException(ChangeNameDialogModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }

        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChangeNameDialogFragmentArgs {
            // Setting the class loader lets the bundle rebuild app classes such as the model when
            // it is unparceled.
            bundle.classLoader = ChangeNameDialogFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("changeNameModel")) {
                throw IllegalArgumentException("Required argument \"changeNameModel\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java) && !Serializable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
                throw UnsupportedOperationException(ChangeNameDialogModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                // A stored value of another type would fail this cast with ClassCastException
                // rather than the argument errors above.
                val changeNameModel = bundle["changeNameModel"] as ChangeNameDialogModel?
                if (changeNameModel == null) {
                    throw IllegalArgumentException("Argument \"changeNameModel\" is marked as non-null but was passed a null value.")
                } else {
                    return ChangeNameDialogFragmentArgs(changeNameModel)
                }
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChangeNameDialogFragmentArgs {
            // Same checks as fromBundle, without the class loader step.
            if (!savedStateHandle.contains("changeNameModel")) {
                throw IllegalArgumentException("Required argument \"changeNameModel\" is missing and does not have an android:defaultValue")
            } else if (!Parcelable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java) && !Serializable::class.java.isAssignableFrom(ChangeNameDialogModel::class.java)) {
                throw UnsupportedOperationException(ChangeNameDialogModel::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            } else {
                val changeNameModel = savedStateHandle.get<ChangeNameDialogModel>("changeNameModel")
                // contains alone does not rule out a stored null, so the value is checked
                // separately.
                if (changeNameModel == null) {
                    throw IllegalArgumentException("Argument \"changeNameModel\" is marked as non-null but was passed a null value")
                } else {
                    return ChangeNameDialogFragmentArgs(changeNameModel)
                }
            }
        }
    }
}
