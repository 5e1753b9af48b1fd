/*
 * Stores history entries through HistoryRepository, backed by Room's history and history-field
 * DAOs, and reads them back by authenticator type, server URL and user name. An accepted entry for
 * alice and a declined one for bob are written, and only alice's comes back, with its result text,
 * app name and fields. Saving that entry again must not add a second copy of its field rows.
 */
package com.vellero.key.framework.storage

import com.vellero.key.data.HistoryRepository
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.domain.view_request.ViewRequestField
import com.vellero.key.framework.storage.db_room.AppRoomDatabase
import com.vellero.key.framework.storage.db_room.repository.air_key.RoomHistoryRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HistoryRepositoryTest {

    private val url = "http://127.0.0.1:8080/am"

    /**
     * Builds a sign-in ViewRequest from the given field pairs. Everything else is fixed, so the
     * entries differ only in their fields, user and result.
     */
    private fun request(vararg fields: Pair<String, String>) = ViewRequest(
        type = "logon", title = "Sign-in", message = "Portal sign-in", userName = "alice", circleIcon = null,
        appName = "Portal", _fields = fields.map { ViewRequestField(it.first, it.second) }.toMutableList(),
        serverName = "Test AM"
    )

    @Test
    fun historyEntryIsStoredWithItsFieldsAndReadBackForItsAuthenticator() {
        val db = AppRoomDatabase.getDatabase(RuntimeEnvironment.getApplication())
        val history = HistoryRepository(RoomHistoryRepository(db.historyDao(), db.historyFieldDao()))

        history.addAcceptedHistoryItemByTypeAndUrlAndUserName(
            request("IP address" to "10.0.0.5", "OS" to "Linux"), AuthenticatorType.AirKey, url, "alice", "Portal", null, "Test AM"
        )
        history.addDeclinedHistoryItemByTypeAndUrlAndUserName(
            request("IP address" to "10.0.0.9"), AuthenticatorType.AirKey, url, "bob", "Portal", null, "Test AM"
        )

        // Type and URL match both entries, so only the user-name filter keeps bob's declined entry
        // out.
        val items = history.getHistoryItemsByTypeAndUrlAndUserName(AuthenticatorType.AirKey, url, "alice")
        assertEquals(1, items.size)
        assertEquals("accepted", items[0].result)
        assertEquals("Portal", items[0].appName)
        assertEquals(
            setOf("IP address" to "10.0.0.5", "OS" to "Linux"),
            items[0].fields.map { it.name to it.value }.toSet()
        )

        // an entry saved back, as the history screen does, keeps one row per field
        history.addOrUpdateHistoryItem(items[0], AuthenticatorType.AirKey)
        val again = history.getHistoryItemsByTypeAndUrlAndUserName(AuthenticatorType.AirKey, url, "alice")
        // There are two fields before the re-save and two after, so the update did not append the
        // field rows a second time.
        assertEquals(2, again.single().fields.size)
    }
}
