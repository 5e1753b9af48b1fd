/*
 * Keeps a history of accepted and declined requests in two Room tables, with one row per history
 * item and one row per field, linked by the item id. Writes go through addHistoryItem or
 * updateHistoryItemByType, which build a HistoryItemRoom and its HistoryFieldRoom rows and store
 * the item before its fields. Reads query the items first, then fetch each item's fields with a
 * separate query, and return the models newest first. Authenticator types are stored by enum name,
 * and dates pass through ConverterDate in both directions.
 */
package com.vellero.key.framework.storage.db_room.repository.air_key

import com.vellero.key.data.HistoryRepository
import com.vellero.key.domain.adapter.history.HistoryItemFieldModel
import com.vellero.key.domain.adapter.history.HistoryItemModel
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.view_request.IViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.converter.ConverterDate
import com.vellero.key.framework.storage.db_room.dao.air_key.HistoryDao
import com.vellero.key.framework.storage.db_room.dao.air_key.HistoryFieldDao
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryFieldRoom
import com.vellero.key.framework.storage.db_room.entity.air_key.history.HistoryItemRoom

import java.util.ArrayList
import java.util.Date
import java.util.UUID

class RoomHistoryRepository(
    private val historyDao: HistoryDao,
    private val historyFieldDao: HistoryFieldDao
) : HistoryRepository.HistoryPersistenceSource {

    /**
     * Records a request the user accepted; the result column is set to the literal "accepted",
     * which is what distinguishes it from the declined variant below.
     */
    override fun addAcceptedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?,
        appName: String?,
        appIcon: String?,
        serverName: String?
    ) {
        addHistoryItem(
            request,
            "accepted",
            authenticatorType.name,
            serverUrl,
            userName,
            appName,
            appIcon,
            serverName
        )
    }

    /**
     * Same as the accepted variant, except that the result column holds "declined".
     */
    override fun addDeclinedHistoryItemByTypeAndUrlAndUserName(
        request: IViewRequest,
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?,
        appName: String?,
        appIcon: String?,
        serverName: String?
    ) {
        addHistoryItem(
            request,
            "declined",
            authenticatorType.name,
            serverUrl,
            userName,
            appName,
            appIcon,
            serverName
        )

    }

    /**
     * Each call creates a new history item with a random UUID and a timestamp of the current time,
     * so calling it twice for one request stores two items. The type argument becomes the result
     * column and certificateType becomes the authenticator type; appId and serverAppId are always
     * null here.
     */
    private fun addHistoryItem(
        request: IViewRequest,
        type: String,
        certificateType: String,
        serverUrl: String?,
        userName: String?,
        appName: String?,
        appIcon: String?,
        serverName: String?
    ) {
        val historyItemId = UUID.randomUUID().toString()
        // A request with null fields yields no field rows; with three fields, three rows are made,
        // each carrying historyItemId as its parent link.
        val historyItemFields: List<HistoryFieldRoom> =
            getHistoryItemFields(historyItemId, request.fields ?: emptyList())
        val historyItem = HistoryItemRoom(
            historyItemId,
            certificateType,
            request.type,
            request.message,
            ConverterDate.dateToTimestamp(Date()),
            type,
            serverUrl,
            appId = null,
            serverAppId = null,
            login = userName,
            appName = appName,
            appImage = appIcon,
            serverName = serverName
        )

        // Both writes share historyItemId, which is how getHistoryFieldsById later finds these
        // fields again.
        historyDao.addOrUpdateHistoryItem(historyItem)
        historyFieldDao.addOrUpdateHistoryField(historyItemFields)
    }


    override fun updateHistoryItemByType(
        historyItem: HistoryItemModel,
        authenticatorType: AuthenticatorType
    ) {
        // A model without an id is given a fresh UUID, and its authenticator type is taken from
        // the argument rather than from the model.
        val historyItemRoom = convertToRoomEntity(historyItem, authenticatorType.name)
        if (historyItemRoom != null) {
            // Fields keep the ids held in the model, so their stored rows are replaced; a field
            // without one gets a new id.
            val historyItemFields = getHistoryItemFields(historyItemRoom.id, historyItem)

            historyDao.addOrUpdateHistoryItem(historyItemRoom)
            historyFieldDao.addOrUpdateHistoryField(historyItemFields)
        }
    }

    /**
     * Loads the items matching type, server URL and user name, then runs one field query per item,
     * so n items cost n + 1 DAO calls. The result is a new list sorted by date, newest first; an
     * item dated later than another comes before it regardless of storage order.
     */
    override fun getHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?
    ): List<HistoryItemModel> {

        val historyItems: MutableList<HistoryItemModel> = mutableListOf()
        val historyItemsRoom: List<HistoryItemRoom> =
            historyDao.getHistoryItemsByTypeAndUrlAndUsername(
                authenticatorType.name,
                serverUrl,
                userName
            )

        for (historyItemRoom in historyItemsRoom) {
            val historyFieldsRoom = historyFieldDao.getHistoryFieldsById(historyItemRoom.id)
            val historyItem: HistoryItemModel = convertFromRoomEntity(historyItemRoom)

            val fields: MutableList<HistoryItemFieldModel> = mutableListOf<HistoryItemFieldModel>()
            for (historyFieldRoom in historyFieldsRoom) {
                val field: HistoryItemFieldModel = convertFromRoomEntity(historyFieldRoom)
                fields.add(field)
            }

            historyItem.fields = fields
            historyItems.add(historyItem)
        }
        return historyItems.sortedByDescending { it.date }
    }

    /**
     * Builds field rows from request fields, giving every field a new random id, so two calls for
     * the same request produce distinct rows.
     */
    private fun getHistoryItemFields(
        historyItemId: String,
        list: List<ViewRequestField>
    ): List<HistoryFieldRoom> {
        val result: MutableList<HistoryFieldRoom> = ArrayList()
        for (requestField in list) {
            result.add(
                HistoryFieldRoom(
                    UUID.randomUUID().toString(),
                    historyItemId,
                    requestField._name,
                    requestField._value
                )
            )
        }
        return result
    }

    /**
     * Builds field rows from a model's fields, reusing a field's existing id and creating one only
     * when it is null, and links every field to historyItemId.
     */
    private fun getHistoryItemFields(
        historyItemId: String,
        historyItem: HistoryItemModel
    ): List<HistoryFieldRoom> {
        val result: MutableList<HistoryFieldRoom> = ArrayList()
        for (historyItemField in historyItem.fields) {
            result.add(
                HistoryFieldRoom(
                    historyItemField.id ?: UUID.randomUUID().toString(),
                    historyItemId,
                    historyItemField.name,
                    historyItemField.value
                )
            )
        }
        return result
    }

    /**
     * Field rows are deleted first, item by item, while the matching items can still be looked up;
     * the items themselves are deleted afterwards with the same type, URL and user name filter.
     * Deleting the items first would leave no ids to find their fields by.
     */
    override fun removeHistoryItemsByTypeAndUrlAndUserName(
        authenticatorType: AuthenticatorType,
        serverUrl: String?,
        userName: String?
    ) {
        val historyItemsRoom: List<HistoryItemRoom> =
            historyDao.getHistoryItemsByTypeAndUrlAndUsername(
                authenticatorType.name,
                serverUrl,
                userName
            )
        historyItemsRoom.forEach {
            historyFieldDao.removeHistoryFieldsById(it.id)
        }
        historyDao.removeHistoryItemsByTypeAndUrlAndUsername(
            authenticatorType.name,
            serverUrl,
            userName
        )
    }

    /**
     * Works like the filtered query above but over every stored item, with one field query per
     * item and results sorted newest first.
     */
    override fun allHistoryItems(): List<HistoryItemModel> {
        val historyItems: MutableList<HistoryItemModel> = mutableListOf()
        val historyItemsRoom = historyDao.allHistoryItems()

        for (historyItemRoom in historyItemsRoom) {
            val historyFieldsRoom = historyFieldDao.getHistoryFieldsById(historyItemRoom.id)
            val historyItem: HistoryItemModel = convertFromRoomEntity(historyItemRoom)

            // Set Fields
            val fields = mutableListOf<HistoryItemFieldModel>()
            for (historyFieldRoom in historyFieldsRoom) {
                val field: HistoryItemFieldModel = convertFromRoomEntity(historyFieldRoom)
                fields.add(field)
            }

            historyItem.fields = fields

            // Add to result list
            historyItems.add(historyItem)
        }
        return historyItems.sortedByDescending { it.date }
    }

    /**
     * Clears both tables outright, without going through item ids.
     */
    override fun removeAllHistoryItems() {
        historyDao.removeAllHistoryItems()
        historyFieldDao.removeAllHistoryFields()
    }

    private fun convertToRoomEntity(
        historyItemField: HistoryItemFieldModel,
        historyItemId: String
    ): HistoryFieldRoom? {
        val id = if (historyItemField.id != null)
            historyItemField.id
        else
            UUID.randomUUID().toString()

        return if (id != null) {
            HistoryFieldRoom(
                id,
                historyItemId,
                historyItemField.name,
                historyItemField.value
            )
        } else {
            null
        }
    }

    /**
     * Maps a model to an item row for updateHistoryItemByType; the model's result, url and
     * userName go to the result, url and login columns, and the date is turned into a timestamp.
     */
    private fun convertToRoomEntity(
        historyItem: HistoryItemModel,
        certType: String
    ): HistoryItemRoom? {
        val id = if (historyItem.id != null)
            historyItem.id
        else
            UUID.randomUUID().toString()

        return if (id != null) {
            HistoryItemRoom(
                id,
                certType,
                historyItem.type,
                historyItem.message,
                ConverterDate.dateToTimestamp(historyItem.date),
                historyItem.result,
                historyItem.url,
                historyItem.appId,
                historyItem.serverAppId,
                historyItem.userName,
                historyItem.appName,
                historyItem.appIcon,
                historyItem.serverName
            )
        } else {
            null
        }
    }

    /**
     * Reverses the mapping of convertToRoomEntity: login becomes userName, appImage becomes
     * appIcon, and the stored timestamp becomes a date again.
     */
    private fun convertFromRoomEntity(historyItemRoom: HistoryItemRoom): HistoryItemModel {
        // The fields argument keeps its default value
        val model = HistoryItemModel(
            historyItemRoom.type,
            historyItemRoom.message,
            ConverterDate.fromTimestamp(historyItemRoom.date),
            result = historyItemRoom.result,
            url = historyItemRoom.url,
            appId = historyItemRoom.appId,
            serverAppId = historyItemRoom.serverAppId,
            userName = historyItemRoom.login,
            serverName = historyItemRoom.serverName
        )
        // appIcon, appName and id are assigned after construction instead of being passed to the
        // constructor.
        model.appIcon = historyItemRoom.appImage
        model.appName = historyItemRoom.appName
        model.id = historyItemRoom.id
        return model
    }

    /**
     * Rebuilds a field model and copies its stored id, so a later updateHistoryItemByType keeps
     * the same field id instead of generating a new one.
     */
    private fun convertFromRoomEntity(historyFieldRoom: HistoryFieldRoom): HistoryItemFieldModel {

        val model = HistoryItemFieldModel(
            historyFieldRoom.name,
            historyFieldRoom.value
        )
        model.id = historyFieldRoom.id
        return model
    }

}
