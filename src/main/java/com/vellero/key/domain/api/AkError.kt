/*
 * Result codes, each constant carrying its integer code in _value; UnpredictedError alone is
 * negative.
 */
package com.vellero.key.domain.api

enum class AkError(val _value: Int) {
    Ok(0),
    UnknownError(1),
    OperationCancelledByUser(2),
    UnknownUser(3),
    InternalError(6),
    IncorrectParameter(7),

    UnpredictedError(-1)
}
