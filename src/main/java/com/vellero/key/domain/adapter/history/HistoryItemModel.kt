/*
 * Describes one history entry with its fields, result and app details; isAccepted compares the
 * result against ACCEPTED.
 */
package com.vellero.key.domain.adapter.history

import android.graphics.Bitmap
import com.vellero.key.domain.view_request.ViewRequest
import java.util.Date
import java.util.UUID

data class HistoryItemModel(
    var type: String? = null,
    var message: String? = null,
    var date: Date? = null,
    var fields: MutableList<HistoryItemFieldModel> = mutableListOf(),
    var result: String? = null,
    var url: String? = null,
    var appId: String? = null,
    var serverAppId: String? = null,
    var userName: String?,
    val serverName: String?,
) {
    /**
     * Body properties, unlike constructor ones, stay out of equals, hashCode and copy, and copy
     * gives each new instance a fresh random id.
     */
    var appIcon: String? = null
    var appName: String? = null
    var bitmap: Bitmap? = null
    var viewRequest: ViewRequest? = null
    var id: String? = UUID.randomUUID().toString()

    companion object {
        const val ACCEPTED = "accepted"
        const val DECLINED = "declined"
    }

    /**
     * Exact, case-sensitive match, so null or DECLINED yields false.
     */
    fun isAccepted(): Boolean {
        return result == ACCEPTED
    }
}
