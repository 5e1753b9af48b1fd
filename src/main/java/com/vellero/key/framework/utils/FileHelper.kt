/*
 * Reads a whole file into memory as a byte array and writes a byte array to a file. The @JvmStatic
 * annotations make both callable as static methods from Java. The use blocks close each stream
 * even when an IOException is thrown.
 */
package com.vellero.key.framework.utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.jvm.JvmStatic

object FileHelper {

    //region [IO]
    @JvmStatic
    fun readFileToBytes(file: File): ByteArray {
        return FileInputStream(file).use { fis ->
            val bos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            var n: Int
            // read returns -1 at end of file. Only the n bytes actually read are copied.
            while (fis.read(buf).also { n = it } != -1) {
                bos.write(buf, 0, n)
            }
            bos.toByteArray()
        }
    }

    @JvmStatic
    fun writeBytesToFile(file: File, data: ByteArray) {
        // FileOutputStream creates the file or truncates an existing one before writing.
        FileOutputStream(file).use { fos -> fos.write(data) }
    }
    //endregion [IO]
}
