/*
 * Acts as a process-wide service locator for the authenticator app: lazy getters build Room-,
 * shared-preference- and Retrofit-backed repositories and use cases on their first call, keep them
 * in nullable fields, and hand the cached instance to later callers. Getters call one another to
 * wire dependencies, so the cached history, web, server and AirKey instances feed into the request
 * use case and into every handler. initServices must run once with a context before the QR and
 * request handler lists hold anything. It assembles the AirKey registration, sign-in, account
 * deletion and TOTP registration handlers, whose listeners write back into the registered
 * authenticator handlers' maps and post those maps to LiveData.
 */
package com.vellero.key.usecases

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.vellero.key.app.BlockingStateListener
import com.vellero.key.app.exceptions.handlers.RegistrationError
import com.vellero.key.data.AMServerRepository
import com.vellero.key.data.AirKeyAuthenticatorRepository
import com.vellero.key.data.HistoryRepository
import com.vellero.key.data.NotificationRepository
import com.vellero.key.data.SystemSettingsRepository
import com.vellero.key.data.TotpAuthenticatorRepository
import com.vellero.key.data.WebRepository
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.authenticators.totp.TotpAuthentificatorModel
import com.vellero.key.framework.network.retrofit.repository.CoroutinesRetrofitRepository
import com.vellero.key.framework.storage.db_room.AppRoomDatabase
import com.vellero.key.framework.storage.db_room.repository.air_key.RoomAirKeyAuthenticatorRepository
import com.vellero.key.framework.storage.db_room.repository.air_key.RoomHistoryRepository
import com.vellero.key.framework.storage.db_room.repository.notification.RoomCacheQrNotificationRepository
import com.vellero.key.framework.storage.db_room.repository.notification.RoomCacheServerNotificationRepository
import com.vellero.key.framework.storage.db_room.repository.notification.RoomFirebaseAMMsgRepository
import com.vellero.key.framework.storage.shared_preference.air_authenticator.AirAuthenticatorSP
import com.vellero.key.framework.storage.shared_preference.server_certificate.ServerCertificateSP
import com.vellero.key.framework.storage.shared_preference.system_settings.SystemSettingsSP
import com.vellero.key.framework.storage.shared_preference.totp_authenticator.TotpAuthenticatorSP
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.am_server.AMServerUseCase
import com.vellero.key.usecases.authenticator_handlers.QRRegistrationHandler
import com.vellero.key.usecases.authenticator_handlers.RequestHandler
import com.vellero.key.usecases.authenticator_handlers.delete.DeleteAccountRequestHandler
import com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers.GetAuthenticatorStage
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.AMServerRequestHandler
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.CacheNotificationHandler
import com.vellero.key.usecases.authenticator_handlers.helper_handlers.ViewRequestHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.AirKeyRegistrationHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.GenerateUINotificationStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.QRCodeProcessStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.SaveAuthenticatorStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.air_key.stage_handlers.ShowNotificationStageHandler
import com.vellero.key.usecases.authenticator_handlers.reqistration.totp.TotpRegistrationHandler
import com.vellero.key.usecases.authenticator_handlers.sign_in.SignInHandler
import com.vellero.key.usecases.authenticator_handlers.sign_in.stage_handlers.GetSignDataStage
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import com.vellero.key.usecases.authenticators.TotpAuthenticatorUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler
import com.vellero.key.usecases.notification.RequestUseCase
import com.vellero.key.usecases.notification.ViewRequestUseCase
import com.vellero.key.usecases.notification.firebase.AMFirebaseNotificationUseCase
import com.vellero.key.usecases.notification.firebase.IFirebaseNotificationUseCase
import com.vellero.key.usecases.system.SystemSettingsUseCase

import java.util.LinkedList

/**
 * A Kotlin object, so every field is shared across the process; no member here clears a cached
 * field once it has been set.
 */
object ServiceUseCase {
    /**
     * Each nullable underscore field backs a lazy getter below: it is null until that getter's
     * first call, then holds the instance every later call returns.
     */
    private var _cacheServerNotificationRepository: NotificationRepository? = null

    private var _cacheQrNotificationRepository: NotificationRepository? = null
    private var _fcmRepository: NotificationRepository? = null
    /**
     * A list, so registering the same handler twice keeps both entries, and they stay in the order
     * they were added.
     */
    val firebaseNotificationHandler: MutableList<IFirebaseNotificationUseCase> = mutableListOf()
    private var _systemSettingsUseCase: SystemSettingsUseCase? = null
    var isActivityShowing = false

    private var _totpAuthenticatorUseCase: TotpAuthenticatorUseCase? = null
    private var _amServerUseCase: AMServerUseCase? = null
    private var _qrUseCase: QrUseCase? = null

    //for Notification View fragment use case
    private var _viewRequestUseCase: ViewRequestUseCase? = null

    //for any web requests
    private var _webRepository: WebRepository? = null

    //for any Air certificate private data
    private var _airKeyAuthenticatorUseCase: AirKeyAuthenticatorUseCase? = null

    //for any request uses cases
    private var _requestUseCase: RequestUseCase? = null

    //for others history operations
    private var _historyUseCase: HistoryUseCase? = null

    var fragmentManager: FragmentManager? = null
    var viewLifecycleOwner: LifecycleOwner? = null

    /**
     * Handed out as MutableLiveData rather than read-only LiveData, so callers can post lifecycle
     * events as well as observe them.
     */
    private val activityState: MutableLiveData<Lifecycle.Event> = MutableLiveData()
    fun getActivityState(): MutableLiveData<Lifecycle.Event> {
        return activityState
    }

    /**
     * Built from the cache DAO on first use; getViewRequestUseCase, getRequestUseCase and every
     * CacheNotificationHandler made in initServices reuse this same instance.
     */
    fun getCacheServerNotificationRepository(context: Context): NotificationRepository {
        if (_cacheServerNotificationRepository === null) {
            val cacheServerNotificationDao = AppRoomDatabase.getDatabase(context).cacheDao()
            val roomCachedRepository = RoomCacheServerNotificationRepository(cacheServerNotificationDao)
            _cacheServerNotificationRepository = NotificationRepository(roomCachedRepository)
        }
        return _cacheServerNotificationRepository!!
    }

    /**
     * Private; joins the notification, field and certificate-field DAOs into one Room-backed
     * repository, shared by the request use case, the cache notification handlers and the UI
     * notification stage.
     */
    private fun getCacheQrNotificationRepository(context: Context): NotificationRepository {
        if (_cacheQrNotificationRepository === null) {
            val cacheNotificationDao = AppRoomDatabase.getDatabase(context).cacheNotificationDao()
            val cacheNotificationFieldDao =
                AppRoomDatabase.getDatabase(context).cacheNotificationFieldDao()
            val cacheNotificationCertFieldDao =
                AppRoomDatabase.getDatabase(context).cacheNotificationCertFieldDao()
            val roomCachedRepository = RoomCacheQrNotificationRepository(cacheNotificationDao, cacheNotificationFieldDao, cacheNotificationCertFieldDao)
            _cacheQrNotificationRepository = NotificationRepository(roomCachedRepository)
        }
        return _cacheQrNotificationRepository!!

    }

    /**
     * Wraps the stored-message DAO; in this object only getRequestUseCase asks for it.
     */
    fun getFcmRepository(context: Context): NotificationRepository {
        if (_fcmRepository === null) {
            val firebaseMsgDao = AppRoomDatabase.getDatabase(context).firebaseMsgDao()
            val notificationRepository = RoomFirebaseAMMsgRepository(firebaseMsgDao)
            _fcmRepository = NotificationRepository(notificationRepository)
        }
        return _fcmRepository!!
    }

    /**
     * Needs no context because the repository reads from the SystemSettingsSP object.
     */
    fun getSystemSettingsUseCase(): SystemSettingsUseCase {
        if (_systemSettingsUseCase == null) {
            val systemSettingsRepository = SystemSettingsRepository(SystemSettingsSP)
            _systemSettingsUseCase = SystemSettingsUseCase(systemSettingsRepository)
        }

        return _systemSettingsUseCase!!
    }

    fun addFirebaseNotificationHandler(handler: IFirebaseNotificationUseCase) {
        firebaseNotificationHandler.add(handler)
    }

    /**
     * Each call appends a fresh AMFirebaseNotificationUseCase, so calling it twice leaves two of
     * them in the list.
     */
    fun initFirebaseNotificationHandlers() {
        firebaseNotificationHandler.add(AMFirebaseNotificationUseCase())
    }

    /**
     * Backed by TotpAuthenticatorSP; the TOTP registration listener in initServices stores new
     * authenticators through this instance.
     */
    fun getTotpAuthenticatorUseCase(): TotpAuthenticatorUseCase {
        if (_totpAuthenticatorUseCase == null) {
            val totpAuthenticatorRepository = TotpAuthenticatorRepository(TotpAuthenticatorSP)
            _totpAuthenticatorUseCase = TotpAuthenticatorUseCase(totpAuthenticatorRepository)
        }
        return _totpAuthenticatorUseCase!!
    }

    /**
     * The AirKey use case built here gets null as its third argument instead of calling
     * getAirKeyAuthUseCase, because that getter calls this one before either field is set and the
     * two calls would recurse. It still shares the cached history use case and web repository.
     */
    fun getAMServerUseCase(context: Context): AMServerUseCase {
        if (_amServerUseCase === null) {
            val airkeyDao = AppRoomDatabase.getDatabase(context).airKeyDao()
            val amServerRepository = AMServerRepository(ServerCertificateSP)
            val webRepository = getWebRepository()
            val airKeyAuthenticatorUseCase = AirKeyAuthenticatorUseCase(
                AirKeyAuthenticatorRepository(
                    AirAuthenticatorSP,
                    RoomAirKeyAuthenticatorRepository(airkeyDao)
                ),
                getHistoryUseCase(context),
                null,
            )
            _amServerUseCase =
                AMServerUseCase(amServerRepository, airKeyAuthenticatorUseCase, webRepository)
        }
        return _amServerUseCase!!
    }

    /**
     * Takes no dependencies; addQRHandler registers each QR handler into this instance.
     */
    fun getQrUseCase(): QrUseCase {
        if (_qrUseCase == null) {
            _qrUseCase = QrUseCase()
        }
        return _qrUseCase!!
    }

    /**
     * Shares the repository returned by getCacheServerNotificationRepository rather than building
     * another one.
     */
    fun getViewRequestUseCase(context: Context): ViewRequestUseCase {
        if (_viewRequestUseCase == null) {
            val cacheServerNotificationRepository = getCacheServerNotificationRepository(context)
            _viewRequestUseCase = ViewRequestUseCase(cacheServerNotificationRepository)
        }
        return _viewRequestUseCase!!
    }

    /**
     * One Retrofit-backed repository shared by the server use case, the request use case and every
     * AMServerRequestHandler built in this object.
     */
    fun getWebRepository(): WebRepository {
        if (_webRepository == null) {
            _webRepository = WebRepository(CoroutinesRetrofitRepository())
        }
        return _webRepository!!
    }

    /**
     * Calls getHistoryUseCase and getAMServerUseCase while building, so after its first call those
     * two are cached as well; this is the instance passed to every stage handler.
     */
    fun getAirKeyAuthUseCase(context: Context): AirKeyAuthenticatorUseCase {
        if (_airKeyAuthenticatorUseCase == null) {
            val airkeyDao = AppRoomDatabase.getDatabase(context).airKeyDao()
            _airKeyAuthenticatorUseCase =
                AirKeyAuthenticatorUseCase(
                    AirKeyAuthenticatorRepository(
                        AirAuthenticatorSP,
                        RoomAirKeyAuthenticatorRepository(
                            airkeyDao
                        )
                    ),
                    getHistoryUseCase(context),
                    getAMServerUseCase(context)
                )
        }
        return _airKeyAuthenticatorUseCase!!
    }

    /**
     * Combines the history DAO and its field DAO into a single Room-backed repository.
     */
    fun getHistoryUseCase(context: Context): HistoryUseCase {
        if (_historyUseCase == null) {
            val historyDao = AppRoomDatabase.getDatabase(context).historyDao()
            val historyFieldDao = AppRoomDatabase.getDatabase(context).historyFieldDao()
            _historyUseCase = HistoryUseCase(
                HistoryRepository(
                    RoomHistoryRepository(
                        historyDao, historyFieldDao
                    )
                )
            )
        }
        return _historyUseCase!!
    }

    /**
     * Pulls in almost every other getter, so a first call here builds most of the graph. Its
     * GetSignDataStage is a separate object from the one inside SignInHandler, though both are
     * made from the same cached dependencies.
     */
    fun getRequestUseCase(context: Context): RequestUseCase {
        if (_requestUseCase == null) {
            _requestUseCase = RequestUseCase(
                getWebRepository(),
                getFcmRepository(context),
                getCacheServerNotificationRepository(context),
                getCacheQrNotificationRepository(context),
                getAMServerUseCase(context),
                getAirKeyAuthUseCase(context),
                GetSignDataStage(
                    AMServerRequestHandler(
                        getAirKeyAuthUseCase(context),
                        getWebRepository()
                    ),
                    getAirKeyAuthUseCase(context),
                    getHistoryUseCase(context),
                    getAMServerUseCase(context),
                )
            )
        }
        return _requestUseCase!!
    }


    var blockingStateListener: BlockingStateListener? = null
    var activityStartDone: Boolean = false

    /**
     * A set, so adding a handler equal to one already present leaves one entry.
     */
    private val authenticatorHandlers: MutableSet<IAuthenticatorHandler> = mutableSetOf()
    /**
     * Returns the live set typed as read-only, so handlers added later are visible to anyone
     * holding it.
     */
    fun getAuthenticatorHandlers(): Set<IAuthenticatorHandler> {
        return authenticatorHandlers
    }

    /**
     * LinkedList keeps insertion order; after initServices it holds the AirKey registration,
     * sign-in and delete handlers, in that order. getHandlers returns the list itself, so callers
     * can change it.
     */
    private val handlers: MutableList<RequestHandler> = LinkedList()
    fun getHandlers(): MutableList<RequestHandler> {
        return handlers
    }

    /**
     * Mirrors the handlers given to QrUseCase through addQRHandler.
     */
    private val qrHandlers: MutableList<QRRegistrationHandler> = mutableListOf()
    fun getQrHandlers(): MutableList<QRRegistrationHandler> {
        return qrHandlers
    }

    /**
     * Set at the start of initServices, so every later call returns without building anything.
     */
    private var isInitialized: Boolean = false

    fun addAuthenticatorHandler(handler: IAuthenticatorHandler) {
        authenticatorHandlers.add(handler)
    }

    /**
     * The context passed here is captured by the listeners below and used again on each later
     * registration or TOTP save.
     */
    fun initServices(context: Context) {
        with(this) {
            if (!isInitialized) {
                this.isInitialized = true
                Logger.i("init use case services")
                //init AirKey handlers
                val cacheNotificationHandler =
                    CacheNotificationHandler(getCacheQrNotificationRepository(context),getCacheServerNotificationRepository(context))
                val viewRequestHandler = ViewRequestHandler(getViewRequestUseCase(context))
                // Each stage gets its own AMServerRequestHandler, but all of them are built on the
                // same cached AirKey use case and web repository.
                val qrCodeProcessStageHandler = QRCodeProcessStageHandler(
                    getAMServerUseCase(context),
                    AMServerRequestHandler(
                        getAirKeyAuthUseCase(context),
                        getWebRepository()
                    )
                )
                val generateUINotificationStageHandler = GenerateUINotificationStageHandler(
                    getAirKeyAuthUseCase(context),
                    getCacheQrNotificationRepository(context)
                )
                val showNotificationStageHandler = ShowNotificationStageHandler(
                    AMServerRequestHandler(
                        getAirKeyAuthUseCase(context),
                        getWebRepository()
                    ),
                )
                val saveAuthenticatorStageHandler = SaveAuthenticatorStageHandler(
                    AMServerRequestHandler(
                        getAirKeyAuthUseCase(context),
                        getWebRepository()
                    ),
                    getAirKeyAuthUseCase(context),
                )

                // Takes the four stage handlers plus the cache and view handlers; its listener
                // passes each newly added model to addNewAuthenticator along with the context
                // captured by initServices.
                val airkeyRegistrationHandler = AirKeyRegistrationHandler(
                    qrCodeProcessStageHandler,
                    generateUINotificationStageHandler,
                    showNotificationStageHandler,
                    saveAuthenticatorStageHandler,
                    cacheNotificationHandler,
                    viewRequestHandler,
                    object : AirKeyRegistrationHandler.AirKeyRegistrationHandlerListener {
                        override  fun onNewAuthenticatorAdded(airKeyAuthenticator: AirKeyAuthenticatorModel) {
                            addNewAuthenticator(context, airKeyAuthenticator)
                        }
                    })

                val signInHandler = SignInHandler(
                    CacheNotificationHandler(
                        getCacheQrNotificationRepository(context),
                        getCacheServerNotificationRepository(context)
                    ),
                    ViewRequestHandler(getViewRequestUseCase(context)),
                    GetSignDataStage(
                        AMServerRequestHandler(
                            getAirKeyAuthUseCase(context), getWebRepository()
                        ),
                        getAirKeyAuthUseCase(context),
                        getHistoryUseCase(context),
                        getAMServerUseCase(context)
                    ),
                    object : SignInHandler.UnlockTypeHandlerListener{
                        // For every AirKey-type handler it looks up the authenticator by key and
                        // sets its unlock method in place; a missing key or a model that is not
                        // AirKeyAuthenticatorModel is skipped by the safe cast, and nothing is
                        // posted.
                        override  fun onUnlockTypeChanged(key: String, unlockType: UnlockUtils.UnlockMethod){
                            for (authenticatorHandler in authenticatorHandlers) {
                                if (authenticatorHandler.check(AuthenticatorType.AirKey)) {
                                    val authenticator = authenticatorHandler.getAuthenticator(key)
                                    (authenticator as? AirKeyAuthenticatorModel)?.otpUnlockMethod = unlockType
                                }
                            }
                        }
                    }
                )

                // The deletion stage's ShowNotificationStageHandler is fully qualified because the
                // registration stage class of the same name is already imported.
                val deleteAccountRequestHandler = DeleteAccountRequestHandler(
                    GetAuthenticatorStage(getAirKeyAuthUseCase(context)),
                    com.vellero.key.usecases.authenticator_handlers.delete.stage_handlers.ShowNotificationStageHandler(
                        getAirKeyAuthUseCase(context)
                    ),
                    CacheNotificationHandler(
                        getCacheQrNotificationRepository(context),
                        getCacheServerNotificationRepository(context)
                    ),
                    ViewRequestHandler(getViewRequestUseCase(context)),
                    object : DeleteAccountRequestHandler.DeleteAccountRequestHandlerListener{
                        // Removes the key from each AirKey handler's map and posts that same map
                        // back. A key missing from the map leaves it unchanged but still triggers
                        // a post, and a null map posts null.
                        override fun onAirCertificateRemoved(key: String?){
                            for (authenticatorHandler in authenticatorHandlers) {
                                if (authenticatorHandler.check(AuthenticatorType.AirKey)) {
                                    val authenticators = authenticatorHandler.getAllAuthenticators() as MutableMap<String?, IAuthenticator>?
                                    authenticators?.remove(key)

                                    authenticatorHandler.authenticatorsLiveData.postValue(authenticators as Map<String, IAuthenticator>?)
                                }
                            }

                        }
                    }

                    )

                val totpRegistrationHandler = TotpRegistrationHandler(object:
                    TotpRegistrationHandler.TotpRegistrationHandlerListener{
                        // For each TOTP handler the authenticator is stored before the map is
                        // touched, so a failed store leaves the map and LiveData unchanged.
                        override fun onNewAuthenticatorAdded(authenticator: TotpAuthentificatorModel){
                            Logger.i("new totp registered")
                            for (authenticatorHandler in authenticatorHandlers) {
                                if (authenticatorHandler.check(AuthenticatorType.TOTP)) {
                                    Logger.i("Save new totp")
                                    val authenticators = authenticatorHandler.getAllAuthenticators() as MutableMap<String?, IAuthenticator>?

                                    // A storage failure is logged and rethrown, so the authenticator
                                    // is not shown and the scan ends in an error.
                                    try{
                                        getTotpAuthenticatorUseCase()
                                            .storeTotpAuthenticator(context, authenticator)
                                    }
                                    catch (ex: Exception){
                                        Logger.e(ex)
                                        throw ex
                                    }

                                    authenticators?.put(authenticator.id, authenticator)
                                    // filterValues builds a new map without null values, so
                                    // observers get a fresh map instance rather than the handler's
                                    // own; if the handler had no map, the safe calls post null.
                                    authenticatorHandler.authenticatorsLiveData.postValue(authenticators?.filterValues { it != null }?.toMutableMap() as Map<String, IAuthenticator>?)
                                }
                            }
                        }
                    }
                )

                //region for AirKey handlers registration
                addQRHandler(airkeyRegistrationHandler)
                // The TOTP handler is only registered for QR scans, while the AirKey registration
                // handler goes into both the QR list and the request list.
                addQRHandler(totpRegistrationHandler)
                addRequestHandler(airkeyRegistrationHandler)
                addRequestHandler(signInHandler)
                addRequestHandler(deleteAccountRequestHandler)
                //end region for AirKey handlers registration
            }
        }
    }

    /**
     * Registers in two places: with the cached QrUseCase and in qrHandlers for getQrHandlers.
     */
    fun addQRHandler(handler: QRRegistrationHandler) {
        getQrUseCase().addHandler(handler)
        qrHandlers.add(handler)
    }

    fun addRequestHandler(handler: RequestHandler) {
        handlers.add(handler)
    }

    // create new account after airkey registration
    internal fun addNewAuthenticator(context: Context, airKeyAuthenticator: AirKeyAuthenticatorModel) {
        //look into provided authenticator handlers
        Logger.i("[AK-541] before authenticatorHandlers iterating")
        // Runs the whole enroll-and-post sequence once for each handler whose check accepts
        // AirKey; handlers of other types are passed over.
        for (authenticatorHandler in authenticatorHandlers) {
            Logger.i("[AK-541] take handler " + authenticatorHandler.authenticatorType.name)
            if (authenticatorHandler.check(AuthenticatorType.AirKey)) {
                Logger.i("[AK-541] yep, it is Indeed Key")
                // A handler with no map starts from an empty one; the cast treats the returned map
                // as mutable so entries can be removed and added.
                val authenticators = (authenticatorHandler.getAllAuthenticators()
                    ?: mutableMapOf()) as MutableMap<String?, IAuthenticator>
                Logger.i("[AK-541] number of all Indeed Key authenticators: " + authenticators.size)
                val airKeyAuthenticatorUseCase = getAirKeyAuthUseCase(context)
                Logger.i("[AK-541] after Indeed Key use case getting")
                try {
                    Logger.i("[AK-541] let's try to get similar authenticator")
                    // Example: the map holds {"a": old}, and a new model with id "b" is similar to
                    // old. It is re-enrolled over old, "a" is removed, and "b" is added below, so
                    // {"b": new} is posted. With no similar one, it is enrolled and the map just
                    // gains "b".
                    val oldSimilarAuthenticator =
                        airKeyAuthenticatorUseCase.getAirKeyAuthenticatorSimilarTo(
                            context,
                            airKeyAuthenticator
                        )
                    if (oldSimilarAuthenticator == null) {
                        Logger.i("[AK-541] nope, there are no similar; enroll a new one then")
                        airKeyAuthenticatorUseCase
                            .enrollAirKeyAuthenticator(context, airKeyAuthenticator)
                        Logger.i("[AK-541] enroll finished")
                    } else {
                        Logger.i("[AK-541] there is a similar one; re-enroll with a new one then")
                        airKeyAuthenticatorUseCase.reenrollAirKeyAuthenticator(
                            context,
                            oldSimilarAuthenticator,
                            airKeyAuthenticator
                        )
                        Logger.i("[AK-541] re-enroll finished; let's remove an old one")
                        authenticators.remove(oldSimilarAuthenticator.id)
                        Logger.i("[AK-541] removed successfully")
                    }
                } catch (ex: Exception) {
                    Logger.i("[AK-541] oops...")
                    Logger.e(ex)
                    // Not stored, so not shown: the registration ends in its error message.
                    throw RegistrationError(context)
                }
                Logger.i("[AK-541] save Indeed Key authenticator with id " + airKeyAuthenticator.id)
                // If the new id matches the removed old id, the remove and then this put leave one
                // entry holding the new model.
                authenticators[airKeyAuthenticator.id] = airKeyAuthenticator

                Logger.i("[AK-541] update live data started")
                // Posts the same map object that was just modified, not a copy.
                authenticatorHandler.authenticatorsLiveData.postValue(authenticators as Map<String, IAuthenticator>)
                Logger.i("[AK-541] update live data finished")
            }
        }
        Logger.i("[AK-541] after authenticatorHandlers iterating")
    }
}
