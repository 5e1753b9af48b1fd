/*
 * Holds the database file name and the cipher transformation used by encrypt and decrypt.
 */
package com.vellero.key.framework.utils

object Constants {
    const val FILENAME_DATABASE = "secrets.dat"

    const val ALGORITHM_SYMMETRIC = "AES/CBC/PKCS7Padding"
}
