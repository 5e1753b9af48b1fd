/*
 * Gathers pending authentication requests from three local caches and from each registered server,
 * and hands them to the first request handler that accepts their type. Cached server
 * notifications, Firebase messages and QR notifications are read in coroutines started in
 * GlobalScope. Firebase messages and server polls both fetch the full request list of a server,
 * sort it by date and reduce duplicate sign requests before processing. Expired entries, except
 * account deletions, are dropped together with that server's stored data. The fragment manager is
 * kept in ServiceUseCase, so it must be set before the QR loader runs, and handlers are looked up
 * there on every request.
 */
package com.vellero.key.usecases.notification

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.vellero.key.app.HandlerType
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.parsing.NotRegisteredOnServerError
import com.vellero.key.data.NotificationRepository
import com.vellero.key.data.WebRepository
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.domain.notification.fcm.FirebaseMsg
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.converter.request.ConverterAkWebApiContextToCacheRequestItem
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.ForegroundUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.am_server.AMServerUseCase
import com.vellero.key.usecases.authenticator_handlers.RequestHandler
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.sign_in.stage_handlers.GetSignDataStage
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RequestUseCase(
    private val webRepository: WebRepository,
    private val firebaseMsgRepository: NotificationRepository,
    private val cacheServerNotificationRepository: NotificationRepository,
    private val cacheQrNotificationRepository: NotificationRepository,
    private val amServerUseCase: AMServerUseCase,
    private val airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase,
    private val getSignDataStage: GetSignDataStage
) {

    /**
     * One shared wrapper shows the error toasts for server polls and Firebase message handling.
     */
    private val toastMessageWrapper = ToastMessageWrapper()

    /**
     * Both loaders are launched and not awaited, so this returns at once and the two caches are
     * processed at the same time.
     */
    fun loadAllRequests(context: Context, fragmentManager: FragmentManager?) {
        // Set before the loaders start, because the QR loader reads this static field and
        // processes nothing while it is null.
        ServiceUseCase.fragmentManager = fragmentManager
        loadAllRequestsFromLocalStorage(context)
        loadAllQRRequestsFromLocalStorage(context)
    }

    /**
     * Cached server entries are processed first, then the Firebase messages, all inside one
     * coroutine.
     */
    private fun loadAllRequestsFromLocalStorage(context: Context) = GlobalScope.launch { //запрашиваем все данные из локального кэша

        Logger.i("Server cache size = ${cacheServerNotificationRepository.getAllNotifications().size}")

        val cacheRequests = cacheServerNotificationRepository.getAllNotifications()
                .map { it as CacheServerNotification}
        cacheRequests.forEach {
            try {
                val apiData = ConverterAkWebApiContextToCacheRequestItem.fromCacheNotificationToApiData(
                    context,
                    it
                )
                // An entry is expired when DateTimeUtils.isExpired says so for its date, but
                // "DeleteAccountRequest" entries are never treated as expired.
                if (DateTimeUtils.isExpired(apiData.date) && apiData.type != "DeleteAccountRequest") { //проверка на протухание
                    Logger.e("Loading request from server not supported by date. Date = ${apiData.date}. Time passed = ${apiData.date?.let { DateTimeUtils.minutesSince(it) }} ")

                    // The cache entry is dropped only when it has a dataId, but the server's
                    // dependent data is removed either way.
                    it.dataId?.let { dataId ->
                        cacheServerNotificationRepository.removeNotification(dataId) //удаление из кэша
                    }

                    //удаление данных по серверу из хранилища
                    airKeyAuthenticatorUseCase.removeDependOnAKServerData(context, it.url)
                } else {
                    val serverUser = ConverterAkWebApiContextToCacheRequestItem.fromCacheNotificationToServerUser(
                        context,
                        it
                    )
                    apiDataProcessing(context, serverUser, apiData,
                        ViewRequestType.CACHE
                    )
                }

            } catch (e: Exception) {
                // Any failure, whether in conversion or in processing, discards the cached entry
                // so it is not retried on the next load.
                Logger.e(e)
                it.dataId?.let { dataId ->
                    cacheServerNotificationRepository.removeNotification(dataId) //удаление из кэша
                }
            }
        }

        Logger.i("Fcm cache size = ${firebaseMsgRepository.getAllNotifications().size}")

        // Requests from all messages are collected first so that duplicate sign requests can be
        // reduced across messages. Each message's list is sorted only within itself.
        val fcmRequestAllMetaData = mutableListOf<MetaData>()
        firebaseMsgRepository.getAllNotifications().forEach {msg ->
            val firebaseMsg = msg as FirebaseMsg
            val metaDataList = messageProcessing(context, firebaseMsg)
            fcmRequestAllMetaData.addAll(metaDataList)
        }

        // For a sign request that appears more than once, only the last collected copy stays.
        // Every other request passes through unchanged.
        val filterSortedMetaData = filterSignRequestsMetaData(context, fcmRequestAllMetaData)

        Logger.i("Notification handler: filter sorted apis = ${filterSortedMetaData.map { 
            it.apiData.date
        }}")

        Logger.i("Fcm cache size filter = ${filterSortedMetaData.size}")

        filterSortedMetaData.forEach {
            apiDataProcessing(context, it.serverUser, it.apiData,
                ViewRequestType.CACHE
            )
        }

    }

    /**
     * Counts every stored entry in the three caches, expired ones included, without reading any
     * server.
     */
    suspend fun getRequestsFromLocalStorageSize() : Int {

        val messages = firebaseMsgRepository.getAllNotifications()
                .map { it as FirebaseMsg }
        val cacheRequests = cacheServerNotificationRepository.getAllNotifications()
        val cacheQr = cacheQrNotificationRepository.getAllNotifications()

        return messages.size + cacheRequests.size + cacheQr.size
    }

    private fun loadAllQRRequestsFromLocalStorage(context: Context) = GlobalScope.launch {
        Logger.i("QR cache size = ${cacheQrNotificationRepository.getAllNotifications().size}")

        val cacheQrNotifications = cacheQrNotificationRepository.getAllNotifications()
            .map { it as CacheQrNotification}
        cacheQrNotifications.forEach {
            // Unlike server cache entries, QR entries store the date as text in the pattern "dd
            // MMMM yyyy, HH:mm" and are parsed here.
            val date : Date = DateTimeUtils.getDateFromString(it.date, "dd MMMM yyyy, HH:mm")
            if (DateTimeUtils.isExpired(date) && it.type != "DeleteAccountRequest") { //проверка на протухание
                Logger.e("Loading request from server not supported by date. Date = ${date}. Time passed = ${DateTimeUtils.minutesSince(date)} ")
                cacheQrNotificationRepository.removeNotification(it.dataId)
                airKeyAuthenticatorUseCase.removeDependOnAKServerData(context, it.serverUrl)
            } else {
                // If the foreground check throws, the app is treated as being in the background
                // and the entry is skipped.
                val isAppOnForeground = try {
                    ForegroundUtils.isAppOnForeground(context)
                } catch (e: Exception) {
                    Logger.e(e)
                    false
                }

                // Only the first registered handler is asked, and it must also be a
                // RequestHandler. An entry that is skipped here stays in the cache for a later
                // load.
                val handler = ServiceUseCase.getHandlers().firstOrNull()
                val fragmentManager = ServiceUseCase.fragmentManager
                if (handler?.checkRequestType(it.type) == true && isAppOnForeground && handler is RequestHandler && fragmentManager != null) { //если тип запроса поддерживается и если приложение запущено
                    val serverUser = ServerUser(it.serverUrl, it.userId)
                    handler.processNotification(context, fragmentManager, serverUser, it)
                }
            }
        }
    }

    /**
     * Each server is polled in turn, and a failure on one server does not stop the others.
     */
    suspend fun loadAllRequestsFromServer(context: Context) {
        val map = try {
            amServerUseCase.getAllServerUrlUserIdRelationships(context)
        } catch (e: Exception) {
            Logger.e(e)
            mapOf()
        }
        map.forEach { (serverPath, userId) ->
            try {
                val requests = webRepository.getAPIDataList(context, serverPath, userId)
                val mutableRequests = requests.toMutableList()

                Logger.i("server data = $mutableRequests")

                // Sorting oldest first matters to filterSignRequests, which lets a later, newer
                // duplicate replace an earlier one.
                mutableRequests.sortBy { it.date }

                Logger.i("sorted server data = $mutableRequests")

                val filterSortedData = filterSignRequests(context, serverPath, mutableRequests)

                Logger.i("filter sorted server data = $filterSortedData")

                // A successful fetch marks the user's authenticators as WORKING. The update is
                // launched and runs alongside the processing below.
                updateAuthStates(context, userId, AirKeyAuthenticatorState.WORKING)

                for (apiData in filterSortedData) {
                    Logger.i("Getting apiData = $apiData")
                    if (DateTimeUtils.isExpired(apiData.date) && apiData.type != "DeleteAccountRequest") { //проверка на протухание
                        Logger.e("Loading request from server not supported by date. Date = ${apiData.date}. Time passed = ${apiData.date?.let { DateTimeUtils.minutesSince(it) }} ")
                        // Only the server's data is removed and the loop goes on. No cache entry
                        // exists for server-polled requests.
                        airKeyAuthenticatorUseCase.removeDependOnAKServerData(context, serverPath) //удаление данных по серверу
                    } else {
                        val serverUrlCorrect = AppUtils.doUrlCorrection(serverPath)
                        val serverUser = ServerUser(serverUrlCorrect, userId, apiData.dataId)
                        apiDataProcessing(context, serverUser, apiData,
                            ViewRequestType.SERVER
                        )
                    }
                }
            } catch (ex: BaseAKError) {
                Logger.e(ex)
                // A database error marks the user's authenticators as BROKEN instead of showing a
                // toast.
                if (ex.isDatabaseBroken()) { //проверка, что ошибка связана с БД
                    Logger.e("Вероятно, что-то случилось с БД, меняем статус аутентификатора на BROKEN")
                    updateAuthStates(context, userId, AirKeyAuthenticatorState.BROKEN)
                } else {
                    toastMessageWrapper.show(context, ex)
                }
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    /**
     * Matches authenticators to the user by looking up the user id stored for each authenticator's
     * server URL. An authenticator with no URL, or whose lookup throws, never matches. For
     * example, two authenticators on the same server of the given user both get the new state.
     */
    private fun updateAuthStates(context: Context, userId: String, state: AirKeyAuthenticatorState) = GlobalScope.launch {
        Logger.i("updateAuthStates")
        val authenticators = airKeyAuthenticatorUseCase.getAirKeyAuthenticators(context)
        authenticators
            .filter { authenticator ->
                val serverUrl = authenticator.serverUrl

                val userIdByLocal = if(serverUrl != null) try {
                    amServerUseCase.getUserIdByServerUrl(context, serverUrl)
                } catch (e: Exception) {
                    null
                } else null
                userIdByLocal == userId
            }
            .forEach { authenticator ->
                airKeyAuthenticatorUseCase.updateState(authenticator, state)
            }
    }

    /**
     * The view request of a sign request, or null when its data or authenticator cannot be read.
     * The filters keep such a request unfiltered, so its handler reports it and the other requests
     * are still processed.
     */
    private fun readSignViewRequest(context: Context, serverUrl: String, apiData: APIData): ViewRequest? {
        return try {
            val signRequestData = getSignDataStage.getSignRequestData(context, apiData)
            Logger.i("Sign handler: Search AirKey authenticator")
            val localUser = getSignDataStage.getAuthenticator(context, signRequestData)
            getSignDataStage.getViewRequest(context, serverUrl, localUser, signRequestData)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }
    }

    /**
     * Keeps every request, but among sign requests sharing a view request id only the one with the
     * latest date stays. Example: sign requests A at 10:00 and A at 10:05 keep only the 10:05 one.
     * Null dates compare lower than any date in compareValues.
     */
    private fun filterSignRequests(context: Context, serverUrl: String, apis: MutableList<APIData>): MutableList<APIData> {
        val filtered = mutableListOf<APIData>()
        filtered.addAll(apis)
        val remainingUUIDs = linkedMapOf<String, APIData>()
        for (apiData in apis) {
            if (apiData.type == "SignRequest") {
                // A sign request whose view request cannot be read is never tracked, so it is
                // always kept.
                val viewRequest = readSignViewRequest(context, serverUrl, apiData) ?: continue
                if (remainingUUIDs.containsKey(viewRequest.id)) {
                    val dateNew = apiData.date
                    val dateOld = remainingUUIDs[viewRequest.id]!!.date
                    val comparisonResult = compareValues(dateNew, dateOld)
                    if (comparisonResult > 0) {
                        remainingUUIDs[viewRequest.id]?.let {
                            // Removes the older request from the result and tracks the newer one
                            // in its place.
                            filtered.remove(it)
                        }
                        remainingUUIDs[viewRequest.id] = apiData
                    }
                } else {
                    remainingUUIDs[viewRequest.id] = apiData
                }
            }
        }
        return filtered
    }

    /**
     * Unlike filterSignRequests, this does not compare dates. The last occurrence of each view
     * request id always wins, so the input order decides which one is kept.
     */
    fun filterSignRequestsMetaData(context: Context, requests: List<MetaData>): MutableList<MetaData> {
        val filtered = mutableListOf<MetaData>()
        filtered.addAll(requests)
        val remainingUUIDs = linkedMapOf<String, MetaData>()
        for (request in requests) {
            if (request.apiData.type == "SignRequest") {
                val viewRequest = readSignViewRequest(context, request.serverUser.serverUrl, request.apiData) ?: continue
                if (remainingUUIDs.containsKey(viewRequest.id)) {

                    //requests >= filtered. filtered - все данные требующие
                    //обработки в данный момент. Удалять из в первый момент по заданному uuid
                    //Все данные со статусом соответствующим uuid кэша, требуют обработки

                    remainingUUIDs[viewRequest.id]?.let {
                        // MetaData does not override equals, so this removes exactly the earlier
                        // instance by identity.
                        filtered.remove(it)
                    }
                }
                remainingUUIDs[viewRequest.id] = request
            }
        }
        return filtered
    }

    /**
     * An inner class, so each instance also holds a reference to this use case.
     */
    inner class MetaData(val serverUser: ServerUser, val apiData: APIData)

    /**
     * One message triggers a fetch of the full request list of its server, not just the request it
     * names, so several messages from one server yield repeated copies that the metadata filter
     * later reduces.
     */
    suspend fun messageProcessing(context: Context, firebaseMsg: FirebaseMsg) : List<MetaData> {
        val metaDataList = mutableListOf<MetaData>()
        val serverPathCorrect = AppUtils.doUrlCorrection(firebaseMsg.url)
        try {
            Logger.i("Notification handler: Get userId from local storage")
            val userId = amServerUseCase.getUserIdByServerUrl(context, serverPathCorrect)
            Logger.i("Notification handler: Load all api datas from server")
            val repositoryDatas = webRepository.getAPIDataList(context, serverPathCorrect, userId)
            val messagesList = repositoryDatas.toMutableList()

            Logger.i("Notification handler: apis = ${messagesList.map { 
                it.date
            }}")

            messagesList.sortBy { it.date }

            Logger.i("Notification handler: sorted apis = ${messagesList.map { 
                it.date
            }}")

            // The message is removed only after the server list has been fetched, so a failed
            // fetch keeps it for a later retry, apart from the not-registered case below.
            firebaseMsgRepository.removeNotification(firebaseMsg.dataId)

            val fcm = firebaseMsgRepository.getAllNotifications()

            Logger.i("Fcm result size = ${fcm.size}")

            Logger.i("Notification handler: Remove fcm notification data from local storage")

            for (apiData in messagesList) {
                Logger.i("Notification handler: Api data from server with received dataId is found")
                val serverUser = ServerUser(serverPathCorrect, userId, apiData.dataId)
                metaDataList.add(MetaData(serverUser, apiData))
            }

            return metaDataList
        } catch (ex: NotRegisteredOnServerError) { //если не зарегистрирован на сервере (контекста нет), удаляем сообщение
            Logger.e(ex)
            firebaseMsgRepository.removeNotification(firebaseMsg.dataId)
        } catch (ex: BaseAKError) {
            // Errors of the app's own base type only show a toast, and the message stays stored.
            toastMessageWrapper.show(context, ex)
        } catch (e: Exception) { //если произошла другая ошибка (не наша), то оставляем запись
            Logger.e("Notification handler: Unsupported exception = ${firebaseMsg.message}. Ex = $e")
        } finally {
            // The return in finally always wins. After any caught error this is the list built so
            // far, which is empty when the failure came before the loop.
            return metaDataList
        }
    }

    /**
     * Every exception is logged and swallowed here, so one failing request never stops the
     * caller's loop.
     */
    suspend fun apiDataProcessing(context: Context, serverUser: ServerUser, apiData: APIData, requestType: ViewRequestType) {
        try {
            val serverPath = serverUser.serverUrl
            //проверка, что есть аутентификатор AirKey для сервера (кроме запросов с типом CERT)
            if (airKeyAuthenticatorUseCase.containsAirKeyAuthenticatorForServer(context, serverPath) || apiData.type == HandlerType.Cert.toString() ) {
                // The first registered handler whose checkRequestType accepts the type is used, so
                // registration order decides between overlapping handlers.
                val handler = ServiceUseCase.getHandlers().firstOrNull { it.checkRequestType(apiData.type) }
                if (handler != null) {
                    handler.processApiData(context, serverUser, apiData, requestType)
                } else {
                    Logger.e("Notification handler: no supported handler for type = ${apiData.type}")
                }
            } else {
                Logger.e("Notification handler: server url not found in local storage")
            }
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

}
