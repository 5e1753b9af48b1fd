/*
 * Two QR kinds, AirKey and TOTP, as enum constants.
 */
package com.vellero.key.usecases.authenticator_handlers.entities

enum class QrType {
    AirKey,
    TOTP
}
