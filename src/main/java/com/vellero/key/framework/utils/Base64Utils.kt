/*
 * Converts bitmaps to and from Base64 text, with PNG as the bytes in between, and Base64-encodes
 * UTF-8 strings. Decoding accepts null and gives null back.
 */
package com.vellero.key.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

@Suppress("DEPRECATION")
object Base64Utils {
    
    fun decodeBase64Bitmap(base64EncodedString: String?): Bitmap? =
        if (base64EncodedString == null) null
        else {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null when the bytes are not a decodable image.
            val decodeBytes = Base64.decode(base64EncodedString, Base64.DEFAULT)
            val bmpOptions = BitmapFactory.Options().apply {
                inScaled = true
            }
            BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.size, bmpOptions)
        }

    fun encodeBase64Bitmap(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // With Base64.DEFAULT the output contains line breaks, so callers must not expect a
        // single-line string.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    fun encodeBase64String(data: String) : String {
        val bytes: ByteArray = data.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }
}
