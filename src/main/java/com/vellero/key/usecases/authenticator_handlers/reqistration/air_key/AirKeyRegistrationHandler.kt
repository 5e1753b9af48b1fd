/*
 * Registers an authenticator from a QR code in two server rounds. First the QR data is turned into
 * a server user and API data is fetched; a "Registration" payload becomes a cached notification
 * that is saved and shown for the user to accept or decline. On accept, a certificate request is
 * sent, the user is switched to the Cert type, and API data is fetched again, then the
 * authenticator is saved, reported to the server and handed to the listener. The stored view
 * request type is shared between processApiData and processNotification, and the cached
 * notification entry is removed on failure, on accept and on decline.
 */
package com.vellero.key.usecases.authenticator_handlers.reqistration.air_key

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.vellero.key.R
import com.vellero.key.app.HandlerType
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.domain.api.data_json.APIData
import com.vellero.key.domain.api.qr.QRData
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.notification.Notification
import com.vellero.key.domain.notification.cache_qr_notification.CacheQrNotification
import com.vellero.key.domain.view_request.ViewRequest
import com.vellero.key.framework.utils.safeShow
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticator_handlers.QRRegistrationHandler
import com.vellero.key.usecases.authenticator_handlers.RequestHandler
import com.vellero.key.usecases.authenticator_handlers.entities.ServerUser
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.CacheNotificationHandler
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.ViewRequestHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.GenerateUINotificationStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.QRCodeProcessStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.SaveAuthenticatorStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.ShowNotificationStageHandler
import com.vellero.key.usecases.notification.ViewRequestType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The stage handlers do the individual steps; this class only orders them, handles their errors
 * and clears cache entries.
 */
class AirKeyRegistrationHandler(
    private val qrCodeProcessStageHandler: QRCodeProcessStageHandler,
    private val generateUINotificationStageHandler: GenerateUINotificationStageHandler,
    private val showNotificationStageHandler: ShowNotificationStageHandler,
    private val saveAuthenticatorStageHandler: SaveAuthenticatorStageHandler,
    private val cacheNotificationHandler: CacheNotificationHandler,
    private val viewRequestHandler: ViewRequestHandler,
    private val listener: AirKeyRegistrationHandlerListener
) :
    RequestHandler, QRRegistrationHandler {
    /**
     * Set only by processApiData. processNotification uses CACHE if it was never set; once set,
     * the value stays for later calls on the same instance.
     */
    private lateinit var viewRequestType: ViewRequestType
    private val toastMessaging = ToastMessageWrapper()

    /**
     * The QR string is accepted exactly when constructing QRData from it does not throw; the
     * context is not used.
     */
    override fun checkQRCodeType(context: Context, data: String?): Boolean {
        return try {
            QRData(data)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Only the exact strings "Cert" and "Registration" match; null or any other casing gives
     * false.
     */
    override fun checkRequestType(type: String?): Boolean {
        return (type == "Cert" || type == "Registration")
    }

    /**
     * cacheDataId is declared outside the try so the catch can drop the cache entry for this user.
     * If createServerUser itself throws, it is still null when passed to removal.
     */
    private suspend fun registerUserOnServer(context: Context, qrCodeData: String) {
        var cacheDataId: String? = null
        try {
            val serverUser = qrCodeProcessStageHandler.createServerUser(context, qrCodeData)
            cacheDataId = serverUser.dataId

            val apiData = qrCodeProcessStageHandler.getApiData(context, serverUser)

            // A null result is reported but removes no cache entry, unlike the exception path
            // below.
            if (apiData != null) {
                generateCacheNotificationStage(context, serverUser, apiData)
            } else {
                Logger.e("AirKeyRegistrationHandler: api data is null")
                toastMessaging.show(context, RegistrationError(context))
            }
        } catch (e: Exception) {
            // Also catches exceptions other than BaseAKError that propagate out of
            // generateCacheNotificationStage.
            Logger.e(e)
            toastMessaging.show(context, RegistrationError(context))
            cacheNotificationHandler.removeCacheQrNotification(cacheDataId)
        }
    }

    override suspend fun getApiDataByQRCode(
        context: Context,
        fragmentManager: FragmentManager,
        qrCodeData: String
    ) {
        Logger.i("AirKeyRegistrationHandler: getApiDataByQRCode")
        // Registration starts at once if the push token check passes or the QR user is already
        // registered on the server; otherwise the user must confirm a warning first.
        if (qrCodeProcessStageHandler.checkPushToken(context) ||
            qrCodeProcessStageHandler.isRegisteredOnServer(context, qrCodeData)
        ) {
            registerUserOnServer(context, qrCodeData)
            return
        }

        // The dialog is built on the main thread, and this suspend function returns before the
        // user answers it.
        MainScope().launch {
            val alertDialog = AlertDialog.Builder(context).apply {
                setTitle(R.string.no_push_token_warning_title)
                setMessage(R.string.no_push_token_warning_message)

                // The click listener is not a suspend context, so registration is launched in
                // GlobalScope; Cancel just dismisses the dialog and registers nothing.
                setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                    GlobalScope.launch {
                        registerUserOnServer(context, qrCodeData)
                    }
                }

                setNegativeButton(R.string.cancel, null)
            }.create()

            // The buttons are looked up in the show listener because AlertDialog only creates its
            // button views when the dialog is shown.
            alertDialog.setOnShowListener { _ ->
                val textColor = ContextCompat.getColor(context, R.color.colorAccent)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(textColor)
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor)
            }

            alertDialog.safeShow(context)
        }
    }

    override suspend fun processApiData(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData,
        viewRequestType: ViewRequestType
    ) {
        // Stored for the later processNotification call that shows the registration notification.
        this.viewRequestType = viewRequestType
        // Any other type is ignored without error or message.
        when (apiData.type) {
            "Registration" ->
                generateCacheNotificationStage(context, serverUser, apiData)
            "Cert" ->
                saveAuthenticatorStage(context, serverUser, apiData)
        }
    }

    override suspend fun processNotification(
        context: Context,
        fragmentManager: FragmentManager,
        serverUser: ServerUser,
        notification: Notification
    ) {
        if (!::viewRequestType.isInitialized) {
            viewRequestType = ViewRequestType.CACHE
        }
        Logger.i("AirKeyRegistrationHandler: Show notification")
        val requestSingleUI =
            showNotificationStageHandler.getNotificationByCacheNotification(notification as CacheQrNotification)
        requestSingleUI.setListener(object : ViewRequest.ViewRequestListener {
            override fun onAccepted() {
                Logger.i("AirKeyRegistrationHandler: Accept notification. Close notification.")

                // The notification is closed on the calling thread; the network steps run
                // afterwards in a background coroutine.
                viewRequestHandler.closeNotification(fragmentManager)

                GlobalScope.launch {
                    // The cache entry is removed before the certificate request, so it is gone
                    // even if the later steps fail.
                    cacheNotificationHandler.removeCacheQrNotification(notification.dataId)

                    Logger.i("AirKeyRegistrationHandler: Generate and send a certificate request to the CA")

                    // On a failed certificate request the server user is removed and the flow
                    // stops without a toast.
                    if (!showNotificationStageHandler.sendCertificateRequest(
                            context,
                            notification as CacheQrNotification
                        )
                    ) {
                        qrCodeProcessStageHandler.removeServerUser(context, serverUser)
                        return@launch
                    }

                    Logger.i("AirKeyRegistrationHandler: Load api data from server")

                    // The second getApiData request is made with the Cert type and no data id;
                    // saveAuthenticatorStage later sets dataId from the certificate result.
                    serverUser.type = HandlerType.Cert
                    serverUser.dataId = null

                    // Any failure is reported to the user; an exception other than a BaseAKError is
                    // also logged. In both cases apiData is null and nothing is saved.
                    val apiData = try {
                        showNotificationStageHandler.getApiData(context, serverUser)
                    } catch (e: BaseAKError) {
                        toastMessaging.show(context, RegistrationError(context))
                        null
                    } catch (e: Exception) {
                        Logger.e(e)
                        toastMessaging.show(context, RegistrationError(context))
                        null
                    }

                    if (apiData != null) {
                        saveAuthenticatorStage(context, serverUser, apiData)
                    }
                }
            }

            override fun onDeclined() {
                Logger.i("AirKeyRegistrationHandler: Decline notification. Close notification")
                viewRequestHandler.closeNotification(fragmentManager)
                // Cache and server user removal run on the calling thread; the error response to
                // the server is launched but not awaited, so removeServerUser may run before it is
                // sent, and a send failure is only logged.
                cacheNotificationHandler.removeCacheQrNotification(notification.dataId)
                GlobalScope.launch {
                    try {
                        showNotificationStageHandler.sendErrorResponseToServer(
                            context,
                            serverUser,
                            notification as CacheQrNotification
                        )
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                }
                qrCodeProcessStageHandler.removeServerUser(context, serverUser)
            }

            override fun onPause(isShowNext: Boolean) {
                Logger.i("AirKeyRegistrationHandler: Pause notification. Close notification")
                // Pausing keeps the cache entry and server user, unlike accept and decline.
                viewRequestHandler.pauseNotification()
            }

        })

        // Uses the stored type, or CACHE if processApiData never ran.
        viewRequestHandler.showNotification(
            context, requestSingleUI, fragmentManager,
            viewRequestType
        )
    }

    /**
     * Order matters: dataId comes from apiData before createCacheNotification, and the cache entry
     * and first-stage record exist before the notification is shown.
     */
    private suspend fun generateCacheNotificationStage(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData
    ) {
        try {
            val registrationData =
                generateUINotificationStageHandler.prepareRegistrationData(
                    context,
                    apiData.sourceData
                )

            serverUser.dataId = apiData.dataId
            val cacheNotification =
                generateUINotificationStageHandler.createCacheNotification(
                    context,
                    serverUser,
                    registrationData
                )

            cacheNotificationHandler.addOrUpdateCacheQRNotification(cacheNotification)
            // Save a preliminary record of the authenticator before the notification is shown

            generateUINotificationStageHandler.saveAuthenticatorFirstStageData(
                context,
                serverUser,
                cacheNotification,
                registrationData
            )
            generateUINotificationStageHandler.saveCacheNotification(cacheNotification)

            // Without a fragment manager the method returns silently, leaving the cached
            // notification and first-stage record in place.
            val fragmentManager = ServiceUseCase.fragmentManager ?: return
            processNotification(context, fragmentManager, serverUser, cacheNotification)
        } catch (e: BaseAKError) {
            toastMessaging.show(context, RegistrationError(context))
            cacheNotificationHandler.removeCacheQrNotification(serverUser.dataId)
        }
    }

    /**
     * Runs for "Cert" API data, either directly from processApiData or after an accepted
     * registration notification.
     */
    private suspend fun saveAuthenticatorStage(
        context: Context,
        serverUser: ServerUser,
        apiData: APIData
    ) {
        Logger.i("AirKeyRegistrationHandler: Start save authenticator process")

        try {
            val certificateData =
                saveAuthenticatorStageHandler.createCertificateSaving(context, apiData)
            val airKeyAuthenticator = saveAuthenticatorStageHandler.createAirKeyAuthenticator(
                context,
                serverUser,
                certificateData
            )

            // Set before sendOkResultToServer, which receives this serverUser.
            serverUser.dataId = certificateData.resultId

            saveAuthenticatorStageHandler.sendOkResultToServer(
                context,
                serverUser,
                certificateData.senderId,
                certificateData.appId
            )
            // Reached only after the OK result was sent without throwing.
            saveAuthenticatorStageHandler.updateWorkedState(airKeyAuthenticator)

            // The listener hears only about an authenticator whose result was sent and whose state
            // was updated.
            listener.onNewAuthenticatorAdded(airKeyAuthenticator)

        } catch (e: BaseAKError) {
            toastMessaging.show(context, RegistrationError(context))

        } finally {
            // Runs on success, on a BaseAKError and on any other exception; the latter still
            // propagates after this removal.
            cacheNotificationHandler.removeCacheNotification(apiData.dataId)
        }
    }

    /**
     * Implemented by the caller to receive each authenticator finished by saveAuthenticatorStage.
     */
    interface AirKeyRegistrationHandlerListener {
        fun onNewAuthenticatorAdded(airKeyAuthenticator: AirKeyAuthenticatorModel)
    }
}
