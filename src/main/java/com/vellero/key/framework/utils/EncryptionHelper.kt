/*
 * Provides symmetric encryption and decryption with the transformation from Constants, plus
 * helpers that make a short uppercase code, an 8-byte salt and a 16-byte IV. Decrypt needs the
 * same key and IV that encrypt used.
 */
package com.vellero.key.framework.utils

import java.security.SecureRandom
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

//region [SYMMETRIC ENCRYPTION]
fun encrypt(secretKey: SecretKey, iv: IvParameterSpec, plainText: ByteArray): ByteArray {
    // A new Cipher is created and initialized on each call, so no cipher state is kept between
    // calls.
    val cipher = Cipher.getInstance(Constants.ALGORITHM_SYMMETRIC)
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
    return cipher.doFinal(plainText)
}

fun decrypt(secretKey: SecretKey, iv: IvParameterSpec, cipherText: ByteArray): ByteArray {
    val cipher = Cipher.getInstance(Constants.ALGORITHM_SYMMETRIC)
    cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
    // Decrypting with a wrong key or IV usually fails the padding check and throws.
    return cipher.doFinal(cipherText)
}
//endregion [SYMMETRIC ENCRYPTION]

fun generateIndeedOtp5(): String {
    // The first 5 characters of a UUID string are hex digits, so the result is 5 characters from
    // 0-9 and A-F.
    return UUID.randomUUID().toString().trim().substring(0, 5).uppercase(Locale.ROOT)
}

fun generateSalt8(): ByteArray {
    // Gives 8 bytes drawn only from the lowercase hex characters of the UUID string.
    return UUID.randomUUID().toString().trim().substring(0, 8).toByteArray()
}

fun generateIv16(): ByteArray {
    // 16 bytes matches the AES block size that CBC requires for the IV.
    return ByteArray(16).also { SecureRandom().nextBytes(it) }
}
