/*
 * Groups a Context, a Fragment, an optional title and description, and an unlock method into one
 * value. The data class equality compares each of these.
 */
package com.vellero.key.domain.system

import android.content.Context

import androidx.fragment.app.Fragment

import com.vellero.key.framework.utils.UnlockUtils

data class SystemBlockingModel(val context: Context,
                               val fragment: Fragment,
                               val title: String?,
                               val description: String? = null,
                               val unlockMethod: UnlockUtils.UnlockMethod) {
}
