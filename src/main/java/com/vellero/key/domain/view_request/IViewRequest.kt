/*
 * Describes a request shown to the user, with its display text, fields and unlock settings.
 * Callbacks report whether the user accepted, declined or paused it.
 */
package com.vellero.key.domain.view_request

import android.graphics.Bitmap

import com.vellero.key.framework.utils.UnlockUtils

import java.io.Serializable

interface IViewRequest : Serializable {

    val type: String?
    val title: String?
    val message: String?
    val userName: String?
    val circleIcon: Bitmap?
    val appName: String?
    val isShowOnly: Boolean

    var otpUnlockMethod: UnlockUtils.UnlockMethod
    var confirmationMethod: UnlockUtils.UnlockMethod

    val fields: List<ViewRequestField>?

    fun onAccepted()
    fun onDeclined()

    /**
     * Callers that omit isShowNext pass false.
     */
    fun onPause(isShowNext: Boolean = false)

    /**
     * Reports whether the request should be shown in a bottom sheet dialog.
     */
    fun showBottomSheetDialog(): Boolean
}
