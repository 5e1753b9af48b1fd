/*
 * Builds a ViewRequest for display from a stored HistoryItemModel. Each history field is copied
 * into a ViewRequestField, keeping the list order. The stored Base64 app icon is decoded into a
 * Bitmap.
 */
package com.vellero.key.framework.converter

import android.graphics.Bitmap

import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.utils.Base64Utils
import com.vellero.key.framework.wrappers.logging.Logger

import java.util.LinkedList

object ConverterHistoryToViewRequest {
    fun historyItemToViewRequest(historyItemModel: HistoryItemModel): ViewRequest {
        val viewRequestFields = LinkedList<ViewRequestField>()
        for (field in historyItemModel.fields) viewRequestFields.add(
            ViewRequestField(
                field.name,
                field.value
            )
        )

        // The icon stays null when decoding throws; the error is logged and a ViewRequest is still
        // returned.
        var appIcon: Bitmap? = null
        try {
            appIcon = Base64Utils.decodeBase64Bitmap(historyItemModel.appIcon)
        } catch (ex: Exception) {
            Logger.e(ex)
        }

        // The title is read from the nested viewRequest, so it is null when that is absent; the
        // decoded app icon goes in as circleIcon.
        return ViewRequest(
            type = historyItemModel.type,
            title = historyItemModel.viewRequest?.title,
            message = historyItemModel.message,
            userName = historyItemModel.userName,
            circleIcon = appIcon,
            appName = historyItemModel.appName,
            _fields = viewRequestFields,
            serverName = historyItemModel.serverName
        )
    }
}
