package com.zenvitor.key.infrastructure

import X3.NotificationUseCase
import com.google.firebase.messaging.FirebaseMessagingService
import e2.LoggerComponent
import e2.ServiceComponent
import g2.AppState
import g2.PushNotification
import h5.h_2
import j5.b_2
import k2.AppLogger
import k2.GeneratedComponent
import q.e_2
import q0.log
import q0.logWithThrowable
import s4.s_2

internal class FirebaseListenerService : FirebaseMessagingService(), b_2<Any> {

    @Volatile private var componentManager: h_2? = null
    private val lock = Any()
    private var injected = false

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once it is set,
     * and the second check inside the lock stops two threads from each creating an h_2.
     */
    override fun c(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) componentManager = h_2(this)
            }
        }
        return componentManager!!.c()
    }

    lateinit var notificationUseCase: NotificationUseCase

    lateinit var logger: AppLogger

    /**
     * The fields are filled before super.onCreate, so they are set before any message or token
     * callback; the injected flag stops a repeated call from replacing them.
     */
    override fun onCreate() {
        if (!injected) {
            injected = true

            val component = ((c() as GeneratedComponent) as ServiceComponent).component

            logger = component.logger
            notificationUseCase = LoggerComponent.notificationUseCase(component)
        }

        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: s_2) {
        val messageData = remoteMessage.p
        val from = messageData.getString("from")

        // The data map is built once from the bundle and cached in the message.
        if (remoteMessage.q == null) {
            // Only String values are kept, and keys with the google. or gcm. prefix, plus from,
            // message_type and collapse_key, are dropped, so data holds only the sender's own
            // payload.
            val messageMap = e_2<String, String>(0)
            for (key in messageData.keySet()) {
                val value = messageData.get(key)
                if (value is String) {
                    if (!key.startsWith("google.") &&
                        !key.startsWith("gcm.") &&
                        key != "from" && key != "message_type" && key != "collapse_key") {
                        messageMap[key] = value
                    }
                }
            }

            remoteMessage.q = messageMap
        }
        val data = remoteMessage.q

        logger.log("service_fcm_listener", "Get push notification from ${from}.")

        // WebApi messages skip the field checks below: the url may be null and is passed on as it
        // is, and a missing Message shows an empty text.
        if ("WebApi" == data["Type"]) {
            logger.log("service_fcm_listener", "Type of notification = ${data["Type"]}. "
                        + "DataId of notification = ${data["DataId"]}.")

            val requestUrl = data["Url"] as? String
            val dataId = data["DataId"] as? String
            val body = data["Message"] as? String ?: ""

            // The text is shown only while the app state is PAUSED; the request is handled in
            // every state.
            if (notificationUseCase.stateHolder.state.value == AppState.PAUSED) {
                notificationUseCase.showMessage(body)
            }

            val webApiUseCase = notificationUseCase.getWebApiUseCase()

            webApiUseCase.handleWebApiNotification(requestUrl)
        }
        else {
            // Parse data
            val messageBody = data["body"] as? String
            val messageTitle = data["title"] as? String
            val state = data["state"] as? String
            val lifetime = data["state_lifetime"] as? String
            val tokenGuid = data["token_guid"] as? String
            val callbackUrl = data["callback_url"] as? String

            // All six fields must be present and non-blank; if any one is missing, the message is
            // logged as unsupported and dropped.
            val pushNotification: PushNotification? = if (messageBody?.isNotBlank() == true &&
                                                            messageTitle?.isNotBlank() == true &&
                                                            state?.isNotBlank() == true &&
                                                            lifetime?.isNotBlank() == true &&
                                                            tokenGuid?.isNotBlank() == true &&
                                                            callbackUrl?.isNotBlank() == true) {
                try {
                    // state_lifetime is in minutes, for example "5" gives now + 300000 ms. A
                    // non-numeric value throws here and is caught, so the message is dropped.
                    val lifeTime = System.currentTimeMillis() + (Integer.parseInt(lifetime) * 60 * 1000)
                    PushNotification(messageBody, messageTitle, state, lifeTime, tokenGuid, callbackUrl)

                } catch (e: Exception) {
                    logger.logWithThrowable("service_fcm_listener", throwable = e)
                    null
                }
            }
            else {
                null
            }

            if (pushNotification == null) {
                logger.logWithThrowable("service_fcm_listener",
                    "Unsupported push notification type = ${data["Type"]}")
                return
            }

            if (notificationUseCase.stateHolder.state.value == AppState.PAUSED) {
                notificationUseCase.showMessage(pushNotification.body)
            }

            notificationUseCase.getServiceUseCase().updateState(pushNotification.state, pushNotification.tokenGuid, pushNotification.expiresAt,
                                                                pushNotification.callbackUrl)
        }
    }

    override fun onNewToken(token: String) {
        logger.log("service_fcm_listener", "FCM: Refreshed token received.")

        // An empty token is only logged; refreshToken is called only with a non-empty token.
        if (token.isEmpty()) {
            logger.logWithThrowable("service_fcm_listener", "Refreshed token is null")
        }
        else {
            val webApiUseCase = notificationUseCase.getWebApiUseCase()

            webApiUseCase.refreshToken(token)
        }
    }
}
