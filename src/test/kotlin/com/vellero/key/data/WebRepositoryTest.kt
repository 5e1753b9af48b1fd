/*
 * Exercises WebRepository over CoroutinesRetrofitRepository against a local AmServer that is
 * started before each test and closed after it, so every test begins with an empty server. The
 * server keys its queue and push tokens by the user id that registration returns, so each test
 * that needs a user registers one first. The tests then cover three cases: a success path, the
 * unknown-user error and the error code carried by a bad response.
 */
package com.vellero.key.data

import com.google.firebase.FirebaseApp
import com.vellero.key.app.HandlerType
import com.vellero.key.app.exceptions.legacy.BadResponseError
import com.vellero.key.app.exceptions.legacy.UnknownUserError
import com.vellero.key.domain.api.AkError
import com.vellero.key.framework.network.retrofit.repository.CoroutinesRetrofitRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AmServer

/** The app's WebRepository over Retrofit against the AM server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class WebRepositoryTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Built once per test instance, and JUnit makes a new instance for each test. The server URL
     * is passed on every call rather than kept here.
     */
    private val repository = WebRepository(CoroutinesRetrofitRepository())
    private lateinit var server: AmServer

    @Before
    fun setUp() {
        // Logger reports to Crashlytics, which needs the default FirebaseApp (from res/values/firebase.xml).
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        server = AmServer().start()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun registersAUserAndFetchesAQueuedItemByItsDataId() = runBlocking {
        // Registration comes first because its user id is reused for the push token, the queued
        // item and the fetch.
        val userId = repository.registerUserOnServer(context, server.url()).akUserId!!
        repository.setPushToken(context, server.url(), userId, "token-1")
        val dataId = server.queueRegistration("Test AM", "jdoe", mapOf("2.5.4.3" to "Jane Doe"))

        // HandlerType.Registration and the dataId select the queued item. The ServerName check
        // shows that the item's payload comes back as JSON text in dataString.
        val item = repository.getAPIData(context, HandlerType.Registration, server.url(), userId, dataId)!!

        assertTrue(userId.startsWith("u_"))
        assertEquals("token-1", server.pushToken(userId))
        assertEquals(dataId, item.dataId)
        assertEquals(server.senderId, item.senderId)
        assertTrue(item.dataString!!.contains("\"ServerName\":\"Test AM\""))
    }

    @Test
    fun aUserTheServerDoesNotKnowIsAnUnknownUserError() {
        assertThrows(UnknownUserError::class.java) {
            // No user was registered on this test's server, so the repository turns the server's
            // answer into UnknownUserError.
            runBlocking { repository.getAPIDataList(context, server.url(), "u_00000000-0000-0000-0000-000000000000") }
        }
    }

    @Test
    fun anAnswerToNoWaitingItemIsABadResponse() {
        // A real user is registered so that the failure comes from the unknown dataId and not from
        // an unknown user.
        val userId = runBlocking { repository.registerUserOnServer(context, server.url()).akUserId }
        val error = assertThrows(BadResponseError::class.java) {
            runBlocking { repository.sendResultData(context, server.url(), userId, AkError.Ok._value, "no-such-id", null, null) }
        }
        // The error carries the server's IncorrectParameter value as its code, not a generic
        // failure code.
        assertEquals(AkError.IncorrectParameter._value, error.errorCode)
    }
}
