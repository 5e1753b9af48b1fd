/*
 * Room table row keyed by a string id that stores one server's display data, its one-time-password
 * settings as strings, and a state string that the computed keyAuthenticatorState turns into an
 * enum.
 */
package com.vellero.key.framework.storage.db_room.entity.air_key

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState

@Entity
data class AirKeyOpenInfoRoom (
    @PrimaryKey val id: String,
    var serverIconB64: String?,
    val userPhotoB64: String?,
    var registrationDate: String?,
    var serverName: String?,
    val otpAlgorithm: String?,
    val otpDigits: String?,
    val otpPeriod: String?,
    val hideout: String?,
    var state: String?,
    var customServerName: String?,
    var showOtpPart: Int,
) {
    val keyAuthenticatorState: AirKeyAuthenticatorState get() {
        // A null, empty or whitespace-only state means WORKING, so rows saved without a state read
        // as working.
        return if (state.isNullOrBlank()) {
            AirKeyAuthenticatorState.WORKING
        } else {
            // valueOf needs an exact constant name and throws IllegalArgumentException on any
            // other text, for example "working" in lowercase.
            AirKeyAuthenticatorState.valueOf(state!!)
        }
    }
}
