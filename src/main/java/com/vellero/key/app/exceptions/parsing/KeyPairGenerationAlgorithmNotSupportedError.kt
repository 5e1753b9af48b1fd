/*
 * Passes AkError.IncorrectParameter._value to BaseAKError and takes its description from the
 * key_pair_generation_algorithm_not_supported_error string resource.
 */
package com.vellero.key.app.exceptions.parsing

import android.content.Context
import com.vellero.key.R
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.AkError

class KeyPairGenerationAlgorithmNotSupportedError(context: Context) : BaseAKError(context, AkError.IncorrectParameter._value) {
    override var description: String = context.resources.getString(R.string.key_pair_generation_algorithm_not_supported_error)
}
