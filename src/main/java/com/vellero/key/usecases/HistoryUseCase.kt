/*
 * Records accepted and declined requests through HistoryRepository, then republishes the whole
 * history list after each such write. setHistoryObserve hooks a view into that list and forwards
 * only the entries whose AppUtils.getAKId of url and user name equals the given id. Server URLs
 * are normalized with AppUtils.doUrlCorrection on write. Lookups and removals query both the
 * doUrlCorrection and doUrlCorrectionForSend forms, so entries stored under either form are found.
 */
package com.vellero.key.usecases

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.vellero.key.R
import com.vellero.key.data.HistoryRepository
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.view_request.IViewRequest
import com.vellero.key.framework.utils.AppUtils
import java.util.Date

class HistoryUseCase(private val historyRepository: HistoryRepository) {
    /**
     * Holds the latest full history snapshot; only updateHistory writes it, and the observers set
     * up in setHistoryObserve read it.
     */
    private val historyList = MutableLiveData<List<HistoryItemModel>>()

    fun setHistoryObserve(
        viewLifecycleOwner: LifecycleOwner,
        id: String,
        authenticatorHistory: MutableLiveData<List<HistoryItemModel>>
    ) {
        // The observer is bound to viewLifecycleOwner, so it runs only while that owner is active
        // and is removed when the owner is destroyed; a null list results in a null value being
        // posted.
        historyList.observe(viewLifecycleOwner) {
            val res = it
                ?.filter { item ->
                    AppUtils.getAKId(item?.url, item?.userName) == id
                }
                ?.toMutableList()

            authenticatorHistory.postValue(res)
        }
    }

    private fun updateHistory() {
        // Posts the entire repository contents, not just the new item, so each observer filters
        // the whole list again.
        historyList.postValue(getAllHistoryItems().toMutableList())
    }

    fun addDeclinedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?,
        appIcon: String?,
        serverName: String?
    ) {
        historyRepository.addDeclinedHistoryItemByTypeAndUrlAndUserName(
            request,
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrection(u) },
            userName,
            request.title,
            appIcon,
            serverName
        )
        updateHistory()
    }

    fun addAcceptedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?,
        appIcon: String?,
        serverName: String?
    ) {
        historyRepository.addAcceptedHistoryItemByTypeAndUrlAndUserName(
            request,
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrection(u) },
            userName,
            request.title,
            appIcon,
            serverName
        )
        updateHistory()
    }

    /**
     * Unlike the add methods, this does not call updateHistory, so historyList is not republished
     * here.
     */
    fun addOrUpdateHistoryItem(historyItem: HistoryItemModel, authenticatorType: AuthenticatorType) {
        historyRepository.addOrUpdateHistoryItem(historyItem, authenticatorType)
    }

    fun getOldDate(
        context: Context,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?
    ): Date? {
        val typeAuthenticator = context.resources.getString(R.string.authenticator_request_generation_type)
        val typeCertificate = context.resources.getString(R.string.certificate_request_generation_type)
        // Items stored under the doUrlCorrection form come first, so a match there wins over one
        // under the send form; null is returned when no item has either generation type.
        return getAirKeyHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType,
            serverUrl,
            userName
        )
            .firstOrNull {
                it?.type == typeAuthenticator || it?.type == typeCertificate
            }?.date
    }

    fun clearHistory() {
        historyRepository.clearHistory()
    }

    fun removeHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?
    ) {
        // Removes entries under both URL forms, matching the two-form lookup in
        // getAirKeyHistoryItemsByTypeAndUrlAndUserName.
        historyRepository.removeHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrection(u) },
            userName
        )
        historyRepository.removeHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrectionForSend(u) },
            userName
        )
    }

    fun getHistory() = historyRepository.getHistory()

    fun getAllHistoryItems(): List<HistoryItemModel> {
        return historyRepository.allHistoryItems()
    }

    fun getAirKeyHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?
    ): List<HistoryItemModel> {
        val oldItems = historyRepository.getHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrectionForSend(u) },
            userName
        )
        val items = historyRepository.getHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType,
            serverUrl?.let { u -> AppUtils.doUrlCorrection(u) },
            userName
        )
        // Order is kept: for example, two corrected-form items and one send-form item give a
        // three-item list with the send-form item last.
        return items + oldItems
    }
}
