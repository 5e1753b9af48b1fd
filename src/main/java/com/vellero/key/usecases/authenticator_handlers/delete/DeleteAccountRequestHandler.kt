/*
 * Handles "DeleteAccountRequest" messages, which reach it either as API data, cached first and
 * then shown, or as a cached notification read back into API data. Both paths end in
 * showNotification, which loads the delete request data and the matching authenticator, then shows
 * a view request whose listener closes it. Every outcome, whether accepted, declined, paused or
 * failed, launches the same cleanup: it removes the cache entry and the local authenticator, then
 * tells the listener. The viewRequestType field is shared state that must be set before
 * showNotification reads it.
 */
package com.vellero.key.usecases.authenticator_handlers.delete

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.deleting.DeleteAccountDataResponse
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.converter.request.ConverterAkWebApiContextToCacheRequestItem
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticator_handlers.RequestHandler
import com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers.GetAuthenticatorStage
import com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers.ShowNotificationStageHandler
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.CacheNotificationHandler
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.ViewRequestHandler
import com.vellero.key.usecases.notification.ViewRequestType

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeleteAccountRequestHandler(
    private val getAuthenticatorStage: GetAuthenticatorStage,
    private val showNotificationStageHandler: ShowNotificationStageHandler,
    private val cacheNotificationHandler: CacheNotificationHandler,
    private val viewRequestHandler: ViewRequestHandler,
    val listener: DeleteAccountRequestHandlerListener
) : RequestHandler {

    /**
     * Set by processApiData, or defaulted to CACHE in processNotification, before showNotification
     * reads it; reading it unset would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewRequestType: ViewRequestType
    private val toastMessaging = ToastMessageWrapper()

    /**
     * Exact, case-sensitive match, so null or any other string gives false.
     */
    override fun checkRequestType(type: String?) = type == "DeleteAccountRequest"

    override suspend fun processApiData(
        context: Context, serverUser: ServerUser, apiData: APIData,
        viewRequestType: ViewRequestType
    ) {
        this.viewRequestType = viewRequestType
        // The request is cached before the view is shown; cleanup later removes a cache entry by
        // the request's dataId.
        ConverterAkWebApiContextToCacheRequestItem.fromAkWebApiContext(serverUser, apiData)
            .also { cacheNotificationHandler.addOrUpdateCacheNotification(it) }
        showNotification(context, apiData)
    }

    override suspend fun processNotification(
        context: Context, fragmentManager: FragmentManager,
        serverUser: ServerUser, notification: Notification
    ) {
        /** If viewRequestType is not initialized yet, it defaults to the CACHE value */
        if (::viewRequestType.isInitialized.not()) {
            // A value left by an earlier processApiData call is kept, so this path can show with a
            // non-CACHE type.
            viewRequestType = ViewRequestType.CACHE
        }
        try {
            // The cast throws ClassCastException for any other Notification type, and only
            // BaseAKError is caught below.
            cacheNotificationHandler.getApiDataFromNotification(
                context, notification as CacheServerNotification
            ).let { showNotification(context, it) }
        } catch (e: BaseAKError) {
            // Unlike a failure in showNotification, no cleanup runs here.
            toastMessaging.show(context, e)
        }
    }

    // private

    private fun showNotification(context: Context, apiData: APIData) {
        Logger.i("Delete handler: Start delete authenticator process")
        // Both are declared outside the try so the catch can clean up whatever was loaded; if
        // getAuthenticator throws, the request data is set and the authenticator stays null.
        var akAuthenticator: AirKeyAuthenticatorModel? = null
        var deleteAccountRequestData: DeleteAccountDataResponse? = null
        try {
            deleteAccountRequestData = getAuthenticatorStage.getDeleteAccountRequestData(context, apiData)
            akAuthenticator = getAuthenticatorStage.getAuthenticator(context, deleteAccountRequestData)

            val viewRequest = showNotificationStageHandler.getNotificationByApi(
                context, akAuthenticator, deleteAccountRequestData)

            // The listener uses ServiceUseCase.fragmentManager, not a passed-in manager, and each
            // outcome runs the same close-then-cleanup steps.
            viewRequest.setListener(object : ViewRequest.ViewRequestListener {
                override fun onAccepted() {
                    Logger.i("Delete handler: Accept notification. Close notification")
                    viewRequestHandler.closeNotification(
                        ServiceUseCase.fragmentManager)
                    deleteDataFromLocalStorage(context, akAuthenticator, deleteAccountRequestData)
                }

                override fun onDeclined() {
                    Logger.i("Delete handler: Decline notification. Close notification")
                    viewRequestHandler.closeNotification(
                        ServiceUseCase.fragmentManager)
                    deleteDataFromLocalStorage(context, akAuthenticator, deleteAccountRequestData)

                }

                // isShowNext is ignored, so a pause still deletes the request.
                override fun onPause(isShowNext: Boolean) {
                    Logger.i("Delete handler: Pause notification. Close notification")
                    viewRequestHandler.closeNotification(
                        ServiceUseCase.fragmentManager)
                    deleteDataFromLocalStorage(context, akAuthenticator, deleteAccountRequestData)
                }
            })

            Logger.i("Delete handler: Show notification")
            // The view is shown with the viewRequestType field, set earlier on either entry path.
            viewRequestHandler.showNotification(
                context, viewRequest, ServiceUseCase.fragmentManager, viewRequestType)
        } catch (e: BaseAKError) {
            toastMessaging.show(context, e)
            // Either argument may be null here, depending on which stage threw.
            deleteDataFromLocalStorage(context, akAuthenticator, deleteAccountRequestData)
        }
    }


    /**
     * Launched on GlobalScope and not awaited by its callers here, so cleanup runs after
     * showNotification returns, in no coroutine scope of the caller.
     */
    private fun deleteDataFromLocalStorage(
        context: Context,
        airKeyAuthenticatorModel: AirKeyAuthenticatorModel?,
        deleteAccountRequestData: DeleteAccountDataResponse?,
    ): Job = GlobalScope.launch {
        // A null dataId is passed when the request data was never loaded.
        cacheNotificationHandler.removeCacheNotification(
            deleteAccountRequestData?.dataId)
        showNotificationStageHandler.deleteAuthenticatorFromLocalStorage(
            context, airKeyAuthenticatorModel)
        // The listener gets a null id when the authenticator lookup failed.
        listener.onAirCertificateRemoved(airKeyAuthenticatorModel?.id)
    }

    interface DeleteAccountRequestHandlerListener {
        fun onAirCertificateRemoved(key: String?)
    }

}
