/*
 * Tells the two authenticator kinds apart, each with a fixed integer priority.
 */
package com.vellero.key.domain.authenticators

enum class AuthenticatorType(val priority: Int) {
    AirKey(0),
    TOTP(1)
}
