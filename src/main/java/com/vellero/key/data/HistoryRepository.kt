/*
 * Reads and writes authentication history through an injected `HistoryPersistenceSource`. Queries,
 * deletions and inserts are scoped by authenticator type, server URL and user name, and every
 * method delegates without changing its arguments. Accepted and declined outcomes are recorded
 * through separate calls that take the same parameters.
 */
package com.vellero.key.data

import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.view_request.IViewRequest

class HistoryRepository(
    private val historyPersistenceSource: HistoryPersistenceSource
) {

    /**
     * `serverUrl` and `userName` are nullable in the filter methods, and how a null matches stored
     * items is up to the implementation.
     */
    interface HistoryPersistenceSource {

        fun allHistoryItems(): List<HistoryItemModel>
        fun getHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType: AuthenticatorType,
            serverUrl: String?, userName: String?
        ): List<HistoryItemModel>

        fun removeAllHistoryItems()
        fun removeHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType: AuthenticatorType,
            serverUrl: String?, userName: String?
        )

        fun updateHistoryItemByType(
            historyItem: HistoryItemModel,
            authenticatorType: AuthenticatorType
        )

        fun addAcceptedHistoryItemByTypeAndUrlAndUserName(
            request: IViewRequest, authenticatorType: AuthenticatorType,
            serverUrl: String?, userName: String?, appName: String?, appIcon: String?,
            serverName: String?
        )

        fun addDeclinedHistoryItemByTypeAndUrlAndUserName(
            request: IViewRequest, authenticatorType: AuthenticatorType,
            serverUrl: String?, userName: String?, appName: String?, appIcon: String?,
            serverName: String?
        )

    }

    /**
     * Gives the same result as `allHistoryItems`, since both call the same source method.
     */
    fun getHistory(): List<HistoryItemModel> {
        return historyPersistenceSource.allHistoryItems()
    }

    /**
     * Unlike `removeHistoryItemsByTypeAndUrlAndUserName`, this clears items of every type.
     */
    fun clearHistory() {
        historyPersistenceSource.removeAllHistoryItems()
    }

    fun removeHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType,
        serverUrl: String?, userName: String?
    ) {
        historyPersistenceSource.removeHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType, serverUrl, userName
        )
    }

    /**
     * Passes the request and the display fields (app name, icon, server name) through as given, so
     * nulls reach the source unchanged.
     */
    fun addAcceptedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest, authenticatorType: AuthenticatorType,
        serverUrl: String?, userName: String?, appName: String?, appIcon: String?,
        serverName: String?
    ) {
        historyPersistenceSource.addAcceptedHistoryItemByTypeAndUrlAndUserName(
            request, authenticatorType, serverUrl, userName, appName, appIcon, serverName
        )
    }

    /**
     * Takes the same arguments as the accepted variant but calls the source's declined method.
     */
    fun addDeclinedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest, authenticatorType: AuthenticatorType,
        serverUrl: String?, userName: String?, appName: String?, appIcon: String?,
        serverName: String?
    ) {
        historyPersistenceSource.addDeclinedHistoryItemByTypeAndUrlAndUserName(
            request, authenticatorType, serverUrl, userName, appName, appIcon, serverName
        )
    }

    /**
     * Delegates to `updateHistoryItemByType`; whether an unknown item is inserted is decided by
     * the source.
     */
    fun addOrUpdateHistoryItem(
        historyItem: HistoryItemModel, authenticatorType: AuthenticatorType
    ) {
        historyPersistenceSource.updateHistoryItemByType(historyItem, authenticatorType)
    }

    fun allHistoryItems(): List<HistoryItemModel> {
        return historyPersistenceSource.allHistoryItems()
    }

    fun getHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType, serverUrl: String?, userName: String?
    ): List<HistoryItemModel> {
        // Uses the same filter triple as the removal method, so the pair targets the same items.
        return historyPersistenceSource.getHistoryItemsByTypeAndUrlAndUserName(
            authenticatorType, serverUrl, userName
        )
    }
}
