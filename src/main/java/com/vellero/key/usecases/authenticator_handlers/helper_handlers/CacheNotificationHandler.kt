/*
 * Keeps two notification caches, one for QR-started requests and one for server requests, in the
 * two injected NotificationRepository instances. Add, update and remove calls skip null input and
 * log and swallow repository exceptions. Most of them launch in GlobalScope and return the Job, so
 * callers can join it if they need to wait.
 */
package com.vellero.key.usecases.authenticator_handlers.helper_handlers

import android.content.Context
import com.vellero.key.data.NotificationRepository
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.framework.converter.request.ConverterAkWebApiContextToCacheRequestItem
import com.vellero.key.framework.wrappers.logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CacheNotificationHandler (
    val cacheQrNotificationRepository: NotificationRepository,
    val cacheServerNotificationRepository: NotificationRepository
) {


    /**
     * Any exception is caught inside the coroutine, so the returned Job completes normally even
     * when the removal fails.
     */
    fun removeCacheQrNotification(dataId: String?): Job =
        GlobalScope.launch {
            try {
                dataId?.let { cacheQrNotificationRepository.removeNotification(it) }
            }catch (e: Exception){
                Logger.e(e)
            }
        }

    /**
     * Unlike the QR variant, this runs in the caller's coroutine and returns only after the
     * removal attempt.
     */
    suspend fun removeCacheNotification(dataId: String?){
        try {
            dataId?.let { cacheServerNotificationRepository.removeNotification(it) }
        }catch (e: Exception){
            Logger.e(e)
        }
    }

    fun getApiDataFromNotification(context: Context, cacheNotification: CacheServerNotification): APIData{
        return ConverterAkWebApiContextToCacheRequestItem.fromCacheNotificationToApiData(context, cacheNotification)
    }

    /**
     * A null notification launches a coroutine that does nothing.
     */
    fun addOrUpdateCacheNotification(notification: Notification?): Job =
        GlobalScope.launch {
            try {
                notification?.let { cacheServerNotificationRepository.addOrUpdateNotification(it) }
            }catch (e: Exception){
                Logger.e(e)
            }
        }

    fun addOrUpdateCacheQRNotification(notification: Notification?): Job =
        GlobalScope.launch {
            try {
                notification?.let { cacheQrNotificationRepository.addOrUpdateNotification(it) }
            }catch (e: Exception){
                Logger.e(e)
            }
        }

    suspend fun getNotifications(): List<CacheServerNotification> {
        // Each stored item is cast, so an item that is not a CacheServerNotification throws
        // ClassCastException here.
        return cacheServerNotificationRepository.getAllNotifications().map { it as CacheServerNotification }
    }
}
