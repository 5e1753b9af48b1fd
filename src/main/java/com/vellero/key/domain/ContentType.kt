/*
 * Enumerates two content kinds, AirKey and TOTP, as named constants.
 */
package com.vellero.key.domain

enum class ContentType {
    AirKey, TOTP
}
