/*
 * Enum of OTP algorithms, with SHA1, SHA256 and SHA512 as its constants.
 */
package com.vellero.key.domain.algorithms

enum class OtpAlgorithm {
    SHA1,
    SHA256,
    SHA512
}
