/*
 * Holds the showing flag and default server icon for the request bottom sheet.
 */
package com.vellero.key.presenter.view_model

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager

class RequestBottomSheetViewModel: ViewModel() {

    /**
     * Kept in the ViewModel, so the value outlasts configuration changes. It starts as false.
     */
    private var isShowing: Boolean = false

    fun getIsShowing(): Boolean {
        return isShowing
    }

    fun setIsShowing(status: Boolean) {
        isShowing = status
    }

    fun getServerIcon(context: Context): Bitmap {
        return SharedResourceManager.defaultServerIcon
    }


}
