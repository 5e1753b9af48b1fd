/*
 * Processes "SignRequest" messages. Fresh API data and cached notifications both go through
 * prepareNotification, which uses GetSignDataStage to load the sign data, find and update the
 * authenticator, and build a view request. showNotification attaches accept, decline and pause
 * callbacks, writes the request to the notification cache, and then shows it. Accepting signs the
 * data and sends the signature to the server, while declining sends a cancellation code, each
 * inside a GlobalScope coroutine. The viewRequestType field is shared between calls:
 * processApiData sets it, and processNotification defaults it to CACHE only if it has never been
 * set.
 */
package com.vellero.key.usecases.authenticator_handlers.sign_in

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.vellero.key.app.HandlerType
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.handlers.AuthenticationError
import com.vellero.key.domain.api.AkError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.data_json.respose_data.sign.SignDataResponse
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_server_notification.CacheServerNotification
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.converter.request.ConverterAkWebApiContextToCacheRequestItem
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticator_handlers.RequestHandler
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.CacheNotificationHandler
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.ViewRequestHandler
import com.vellero.key.usecases.authenticator_handlers.sign_in.stage_handlers.GetSignDataStage
import com.vellero.key.usecases.notification.ViewRequestType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SignInHandler(
    private val cacheNotificationHandler: CacheNotificationHandler,
    private val viewRequestHandler: ViewRequestHandler,
    private val getSignDataStage: GetSignDataStage,
    private val listener: UnlockTypeHandlerListener
) : RequestHandler {

    /**
     * Set by processApiData and kept across later calls, so a cached notification handled after
     * live API data reuses the earlier type instead of CACHE; reading it before any assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewRequestType: ViewRequestType

    private val toastMessaging = ToastMessageWrapper()

    /**
     * Only the exact string "SignRequest" matches; null or any other value returns false.
     * updateCacheNotification filters the cache with the same literal.
     */
    override fun checkRequestType(type: String?): Boolean {
        return (type == "SignRequest")
    }

    override suspend fun processApiData(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData,
        viewRequestType: ViewRequestType
    ){

        // Must be assigned before prepareNotification, because showNotification reads it when it
        // displays the request.
        this.viewRequestType = viewRequestType

        prepareNotification(context, serverUser, apiData)
    }

    override suspend fun processNotification(
        context: Context,
        fragmentManager: FragmentManager,
        serverUser: ServerUser,
        notification: Notification
    ) {
        try {
            // Cached notifications are shown as cache requests unless a type was already set
            if (!this::viewRequestType.isInitialized) {
                viewRequestType = ViewRequestType.CACHE
            }

            // The cast throws ClassCastException for any other Notification subtype; the generic
            // catch below turns that into the authentication toast.
            val apiData = cacheNotificationHandler.getApiDataFromNotification(context, notification as CacheServerNotification)

            // Skipped when sourceData is null; otherwise the message stored with the cached item
            // becomes the data id used for the rest of the flow.
            apiData.sourceData?.dataId = notification.notificationMessage

            prepareNotification(context, serverUser, apiData)

        } catch (e: Exception) {
            toastMessaging.show(context, AuthenticationError(context))
        }
    }

    private suspend fun prepareNotification(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData
    ) {
        // Only BaseAKError is caught here; other exceptions reach the caller, where
        // processNotification catches them and processApiData lets them propagate.
        try {
            Logger.i("Sign handler: Start sign authenticator process")

            val signRequestData = getSignDataStage.getSignRequestData(context, apiData)

            Logger.i("Sign handler: Search AirKey authenticator")
            val akAuthenticator =
                getSignDataStage.getAuthenticator(context, signRequestData)

            getSignDataStage.updateAuthenticatorInLocalStorage(context, akAuthenticator, signRequestData)

            // The listener learns the authenticator's unlock method before the view request is
            // built and shown.
            listener.onUnlockTypeChanged(akAuthenticator.id, akAuthenticator.otpUnlockMethod)

            val viewRequestItem =
                getSignDataStage.getViewRequest(
                    context,
                    serverUser.serverUrl,
                    akAuthenticator,
                    signRequestData
                )
            showNotification(
                context,
                serverUser,
                apiData,
                viewRequestItem,
                akAuthenticator,
                signRequestData
            )
        } catch (e: BaseAKError) {
            toastMessaging.show(context, AuthenticationError(context))
        }
    }

    private suspend fun showNotification(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData,
        viewRequest: ViewRequest,
        akAuthenticator: AirKeyAuthenticatorModel,
        signDataResponse: SignDataResponse
    ) {
        // The callbacks are attached before the request is cached and shown, so they are in place
        // when the user responds.
        viewRequest.setListener(object :
            ViewRequest.ViewRequestListener {

            override fun onAccepted() {
                Logger.i("Sign handler: Accept notification. Close notification")

                viewRequestHandler.closeNotification(ServiceUseCase.fragmentManager)

                // The dialog is closed first, and then signing and sending run in a coroutine that
                // is not bound to the callback's caller.
                GlobalScope.launch {
                    try {
                        val signature = getSignDataStage.signData(
                            context,
                            akAuthenticator,
                            signDataResponse
                        )

                        // Runs after a successful signature and before the response is sent, so a
                        // signing failure skips both steps.
                        getSignDataStage.resaveServerName(context, akAuthenticator)

                        getSignDataStage.sendSignResponseToServer(
                            context,
                            serverUser,
                            signDataResponse,
                            signature
                        )


                    } catch (e: BaseAKError) {
                        Logger.e(e)

                        // UnknownUser and UnknownError are only logged; any other error code also
                        // shows the authentication toast.
                        if (
                            e.errorCode != AkError.UnknownUser._value &&
                            e.errorCode != AkError.UnknownError._value
                        ) {
                            toastMessaging.show(context, AuthenticationError(context))
                        }
                    } catch (e: Exception) {
                        Logger.e(e)

                        toastMessaging.show(context, AuthenticationError(context))
                    } finally {
                        // Runs after success or any failure, so the cache entry is always
                        // attempted and an accept history item is saved even when signing failed;
                        // errors here are logged only.
                        try {
                            cacheNotificationHandler.removeCacheNotification(viewRequest.id)
                            getSignDataStage.saveAcceptHistoryItem(serverUser, viewRequest, akAuthenticator, signDataResponse)
                        } catch (e: Exception) {
                            Logger.e(e)
                        }
                    }
                }
            }

            override fun onDeclined() {
                Logger.i("Sign handler: Decline notification. Close notification")

                viewRequestHandler.closeNotification(ServiceUseCase.fragmentManager)

                GlobalScope.launch {
                    try {
                        getSignDataStage.sendResponseToServer(
                            context,
                            serverUser,
                            signDataResponse,
                            AkError.OperationCancelledByUser._value
                        )
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                }
                // Runs synchronously on the callback's thread, so the declined history item may be
                // saved before the launched cancellation response reaches the server.
                getSignDataStage.saveDeclinedHistoryItem(serverUser, viewRequest, akAuthenticator, signDataResponse)
                GlobalScope.launch {
                    cacheNotificationHandler.removeCacheNotification(viewRequest.id)
                }
            }

            override fun onPause(isShowNext: Boolean) {
                Logger.i("Sign handler: Pause notification. Close notification")

                // When another request will be shown next, this one is closed; otherwise it is
                // paused.
                if (isShowNext)
                    viewRequestHandler.closeNotification(ServiceUseCase.fragmentManager)
                else
                    viewRequestHandler.pauseNotification()
            }
        })

        Logger.i("Sign handler: Show notification")
        // The cache entry is written before display, so it exists under viewRequest.id when the
        // accept or decline callbacks remove it.
        updateCacheNotification(serverUser, apiData, viewRequest)

        // The request type is set before handing the request to viewRequestHandler, which receives
        // it already tagged.
        viewRequest.requestType = HandlerType.SignRequest
        viewRequestHandler.showNotification(context, viewRequest, ServiceUseCase.fragmentManager, viewRequestType)
    }

    private suspend fun updateCacheNotification(
        serverUser: ServerUser,
        apiData: APIData,
        viewRequest: ViewRequest
    ) {
        val viewRequestId = viewRequest.id
        val signNotifications =
            cacheNotificationHandler.getNotifications().filter { it.type == "SignRequest" }
        // Keeps only the sign entries whose dataId equals this request's id; for example, with
        // entries "r1", "r1" and "r2" and id "r1", both "r1" entries are removed and "r2" stays,
        // before one fresh entry is added.
        val notificationsToDelete = signNotifications.filter { viewRequestId == it.dataId }
        for (notificationRequest in notificationsToDelete) {
            cacheNotificationHandler.removeCacheNotification(notificationRequest.dataId)
        }

        // The converter may return null; the safe calls below then skip the field updates, and the
        // null is still passed to addOrUpdateCacheNotification.
        val notification =
            ConverterAkWebApiContextToCacheRequestItem.fromAkWebApiContext(serverUser, apiData)

        // Keying the entry by the view request id lets later removals by viewRequest.id find it.
        notification?.dataId = viewRequestId

        // The server user's dataId is stored as the message, and processNotification later copies
        // that message back into sourceData.dataId.
        notification?.notificationMessage = serverUser.dataId

        cacheNotificationHandler.addOrUpdateCacheNotification(notification)
    }

    /**
     * Called once per prepared request, with the authenticator id and its OTP unlock method.
     */
    interface UnlockTypeHandlerListener{
        fun onUnlockTypeChanged(key: String, unlockType: UnlockUtils.UnlockMethod)
    }
}
