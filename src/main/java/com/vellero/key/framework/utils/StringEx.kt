package com.vellero.key.framework.utils

import java.security.MessageDigest

/**
 * Returns the ASCII bytes of the lowercase hex digest, not the raw digest: 64 bytes instead of 32.
 */
fun String.sha256(): ByteArray {
    return MessageDigest.getInstance("SHA-256")
        .digest(this.toByteArray(Charsets.UTF_8))
        .fold("", { str, it -> str + "%02x".format(it) })
        .toByteArray()
}

/**
 * Преобразовываем из HEX в ByteArray
 */
fun String.hexStringToByteArray() = ByteArray(this.length / 2) { this.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

/**
 * Lower-case hex, two digits per byte; hexStringToByteArray reads it back.
 */
fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

/**
 * получаем Byte кодировку с SHA-256
 */
fun ByteArray.sha256(): ByteArray {
    // Same hex-text output as String.sha256, so 64 bytes.
    return MessageDigest.getInstance("SHA-256")
        .digest(this)
        .fold("", { str, it -> str + "%02x".format(it) })
        .toByteArray()
}
