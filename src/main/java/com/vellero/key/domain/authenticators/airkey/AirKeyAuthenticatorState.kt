package com.vellero.key.domain.authenticators.airkey

/**
 * A newly created AirKeyAuthenticatorModel starts in WORKING.
 */
enum class AirKeyAuthenticatorState {

    /**
     * Normal state with working certificate.
     */
    WORKING,

    /**
     * No valid certificate.
     */
    NO_CERTIFICATE,

    /**
     * Something went wrong
     */
    BROKEN
}
