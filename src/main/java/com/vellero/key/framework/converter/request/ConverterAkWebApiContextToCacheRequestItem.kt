package com.vellero.key.framework.converter.request

import android.content.Context

import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.framework.wrappers.json.MoshiWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser

/**
 * Класс, перобразующий данные из [APIData] в [CacheServerNotification]
 */
internal object ConverterAkWebApiContextToCacheRequestItem {

    fun fromAkWebApiContext(
        serverUser: ServerUser,
        apiData: APIData
    ): CacheServerNotification? {
        val url = serverUser.serverUrl
        val dataId = apiData.dataId
        val creationDateTime = apiData.date
        val type = apiData.type
        // If serialization fails, the entry is still built with null jsonData.
        // fromCacheNotificationToApiData later rejects such an entry with an exception.
        val jsonData = try {
            MoshiWrapper.toJson(apiData, APIData::class.java)
        } catch (ex: Exception) {
            Logger.e(ex)
            null
        }

        var cacheServerNotification: CacheServerNotification? = null
        try {
            // id is when this cache entry is made, in epoch ms, while date keeps the request's own
            // date.
            cacheServerNotification = CacheServerNotification(
                id = System.currentTimeMillis(),
                url = url,
                jsonData = jsonData,
                dataId = dataId,
                date = creationDateTime,
                type = type
            )
        } catch (ex: Exception) {
            Logger.e(ex)
        }
        return cacheServerNotification
    }

    /**
     * Функция, переводящая [CacheServerNotification] to [APIData]
     * Парсинг JSON, хранящийся в [CacheServerNotification] to [APIData]
     *
     * @param context - контекст
     * @param cacheServerNotification - кэш нотификации
     *
     * @return [APIData] .
     *
     * @throws Exception в случае если информация пуста.
     * */
    fun fromCacheNotificationToApiData(
        context: Context,
        cacheServerNotification: CacheServerNotification
    ): APIData {
        // A missing JSON string and a null parse result both end in the same exception, so the
        // return is never null.
        val jsonData = cacheServerNotification.jsonData ?: throw Exception(
            "Error parse cache notification to apiData"
        )
        return MoshiWrapper.fromJson(jsonData, APIData::class.java)
            ?: throw Exception("Error parse cache notification to apiData")
    }

    /**
     * Функция, переводящая [CacheServerNotification] to [ServerUser]
     * Возвращает [ServerUser]
     *
     * @param context - контекст
     * @param cacheServerNotification - кэш нотификации
     *
     * @throws Exception в случае если информация о данных пользователя пуста.
     * */
    @Throws(Exception::class)
    fun fromCacheNotificationToServerUser(
        context: Context,
        cacheServerNotification: CacheServerNotification
    ): ServerUser {
        val url = cacheServerNotification.url
        val amServerUseCase = ServiceUseCase.getAMServerUseCase(context)

        // Logger.e runs first, then let throws, so a null url never reaches the lookup below.
        if (url == null) Logger.e("Ошибка при парсинге кэшированных данных").let {
            throw Exception("Error parse cache notification to serverUser")
        }

        // The user name is not cached; it is looked up by server URL each time.
        val userName = amServerUseCase.getUserIdByServerUrl(
            context = context,
            serverUrl = url
        )
        return ServerUser(url, userName, cacheServerNotification.dataId)
    }
}
