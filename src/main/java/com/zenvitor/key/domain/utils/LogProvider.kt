/*
 * Shares a single log file, found through LogFileUtils.logFile, as read-only content. onCreate
 * removes any earlier copy, query describes the file by name and size, and openFile returns a
 * read-only descriptor for it. getType always reports application/zip whatever the uri. Delete,
 * insert and update leave everything unchanged.
 */
package com.zenvitor.key.domain.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import q0.LogFileUtils

class LogProvider : ContentProvider() {
    override fun getType(uri: Uri): String? {
        return "application/zip"
    }

    override fun onCreate(): Boolean {
        // Android creates providers before Application.onCreate runs, so every process start
        // begins without the log file from an earlier run.
        val logFile = LogFileUtils.logFile(context)

        //delete log file
        if (logFile.exists())
            logFile.delete()

        return true
    }

    /**
     * Both uri and mode are ignored, so every request opens the same file read-only;
     * ParcelFileDescriptor.open throws FileNotFoundException when the file is absent.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val logFile = LogFileUtils.logFile(context)
        return ParcelFileDescriptor.open(logFile, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        // Check for the correct authority
        if (uri.authority != (context?.packageName?.plus(".logger") ?: "") || selection != null)
            // For package name p the accepted authority is p.logger. A null context compares
            // against an empty string, and any non-null selection is refused.
            return null

        // Use the default arguments if caller didn't pass any
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)

        // Single-row cursor describing the log file.
        val cursor = MatrixCursor(columns, 1)

        // Columns are filled in the caller's order. DISPLAY_NAME comes from the uri's last path
        // segment, SIZE is the file's current length (0 if it is missing), and any other column
        // gets null.
        val builder = cursor.newRow()
        for (col in columns) {
            when (col) {
                OpenableColumns.DISPLAY_NAME -> builder.add(uri.lastPathSegment)
                OpenableColumns.SIZE -> builder.add(LogFileUtils.logFile(context).length())
                else -> builder.add(null)
            }
        }

        return cursor
    }

    /**
     * These return 0 rows or a null uri, so callers can only read.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0

    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null

    }

    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return 0

    }


    companion object {
        @JvmField
        val ZERO = 0
    }

}
