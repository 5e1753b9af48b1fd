/*
 * Builds an error from a possibly null server response, copying its code and message into the
 * inherited fields inside init.
 */
package com.vellero.key.app.exceptions.legacy

import android.content.Context
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError
import com.vellero.key.framework.network.retrofit.entity.response.BaseResponse

class BadResponseError(context: Context, response: BaseResponse?) : BaseAKError(context) {
    init {
        // A null response or a null code falls back to AkError.UnpredictedError._value, and a
        // missing message gives an empty description.
        this.errorCode = response?.code ?: AkError.UnpredictedError._value
        val description = response?.errorMessage ?: ""
        this.description = description
    }
}
