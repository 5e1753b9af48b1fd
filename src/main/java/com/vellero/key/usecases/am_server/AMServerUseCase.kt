package com.vellero.key.usecases.am_server

import android.content.Context
import com.vellero.key.app.AppConst
import com.vellero.key.app.exceptions.base.BaseAKError
import com.vellero.key.app.exceptions.parsing.NotRegisteredOnServerError
import com.vellero.key.data.AMServerRepository
import com.vellero.key.data.PushTokenRepository
import com.vellero.key.data.WebRepository
import com.vellero.key.framework.storage.shared_preference.push_token.PushTokenSP
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.AirKeyAuthenticatorUseCase
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.Signature
import java.security.SignatureException
import java.util.UUID

/**
 * Use Case for interaction with the server.
 *
 * */
@Suppress("NestedBlockDepth")
class AMServerUseCase(
    private val amServerRepository: AMServerRepository,
    private val akAuthenticatorUseCase: AirKeyAuthenticatorUseCase,
    private val webRepository: WebRepository
) {

    /**
     * algorithm is a java.security.Signature name. An unsupported name makes getInstance throw
     * NoSuchAlgorithmException, and a key that does not suit it makes initSign throw
     * InvalidKeyException.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
    fun generateDigitalSignature(
        privateKey: PrivateKey,
        data: ByteArray?,
        algorithm: String?
    ): ByteArray {
        val signature = Signature.getInstance(algorithm)
        signature.initSign(privateKey)
        signature.update(data)
        return signature.sign()
    }

    fun updatePushToken(context: Context, token: String) {
        val pushTokenRepository = PushTokenRepository(PushTokenSP)
        // The token is saved under the key "GCMToken". getAllServerUrlUserIdRelationships checks
        // for the same key.
        pushTokenRepository.editPushToken(context, AppConst.APP_PREFERENCES__GCM_TOKEN, token)
    }

    private fun getPushToken(context: Context): String? {
        val pushTokenRepository = PushTokenRepository(PushTokenSP)
        return pushTokenRepository.getPushToken(context)
    }

    fun isPushTokenNull(context: Context): Boolean {
        val pushTokenRepository = PushTokenRepository(PushTokenSP)
        return pushTokenRepository.getPushToken(context).isNullOrEmpty()
    }

    /**
     * Check if there is check a user with the transferred parameters is registered on the server
     * If registered, we take his userId. If not, register and take the result.
     * The user is identified by the field transmitted.
     * The field can be either a server address-url or a qr-guid.
     * @param context app context
     * @param serverUrl entry string that identifies the user
     *
     * @return The id of the registered user
     * */
    @Throws(BaseAKError::class)
    @Suppress("TooGenericExceptionCaught")
    suspend fun getOrRegisterUserIdByField(
        context: Context,
        serverUrl: String,
    ): String {
        Logger.i("Start of user registration")
        // Whether to register depends only on local storage. When a userId is already stored, no
        // network request is made.
        return if (!isRegisteredOnServer(context, serverUrl)) {
            Logger.i("Not found userId by url")

            registerUserOnServer(context, serverUrl)
        } else {
            Logger.i("Found userId by url")
            Logger.i("Get userId from local storage")

            getUserIdByServerUrl(context, serverUrl)
        }
    }

    /**
     * Take the id of the user registered on the server from local storage.
     * The user is identified by the field transmitted.
     * The field can be either a server address-url or a qr-guid.
     *
     * @param context app context
     * @param serverUrl entry string that identifies the user
     *
     * @throws RuntimeException local storage does not contain userId
     *          or userId contains invalid characters
     *
     * @return user id for the server
     * */
    fun getUserIdByServerUrl(
        context: Context,
        serverUrl: String,
    ): String {
        Logger.i("Server url key = $serverUrl")
        val userId = getUserIdFromLocalStore(context, serverUrl)

        try {
            Logger.i("userId = $userId")
            // Only the format is checked: the first "u_" is removed, and the rest must parse as a
            // UUID. For example, "u_123e4567-e89b-12d3-a456-426614174000" passes. Any other value
            // rethrows IllegalArgumentException to the caller.
            UUID.fromString(userId.replaceFirst("u_", ""))
        } catch (e: IllegalArgumentException) {
            Logger.e("UserId is old")
            throw e
        }
        return userId
    }

    /**
     * Collects the users registered on the servers from local storage.
     * The user is identified by the field transmitted.
     * The field can be either a server address-url or a qr-guid.
     *
     * @param context app context
     *
     * @return [Map] {key: serverUrl | qr-guid, value: userId}
     * */
    @Suppress("NestedBlockDepth")
    fun getAllServerUrlUserIdRelationships(context: Context): Map<String, String> {
        val serverUrlUserIdRelationships = mutableMapOf<String, String>()
        val serverUrls = amServerRepository.getAllUserIdServerUrls(context)
        Logger.i("serverUrls size = ${serverUrls.size}, arr = $serverUrls")
        // Keys are read in the order the repository returns them.
        for (serverUrl in serverUrls) {
            Logger.i("serverUrl = $serverUrl")
            when (serverUrl) {
                AppConst.APP_PREFERENCES__GCM_TOKEN -> {
                    Logger.note("[AK-482][AK-425] принудительно удаляем GCMToken из списка серверов")
                    getPushToken(context)
                    continue
                }

                "SystemSettings" -> {
                    Logger.note("[AK-482][AK-425] принудительно удаляем SystemSettings из списка серверов")
                    ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(context)
                    continue
                }

                else -> {
                    // A key whose userId is missing or fails the format check is logged and left
                    // out of the result, and the loop goes on with the next key.
                    try {
                        val userId = getUserIdByServerUrl(context, serverUrl)
                        Logger.i("userId = $userId")
                        serverUrlUserIdRelationships[serverUrl] = userId
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                }
            }
        }
        return serverUrlUserIdRelationships
    }

    /**
     * If the communication parameters is no longer used, then remove it from the list of parameters.
     *
     * @param context Application context.
     * @param serverUrl entry string that identifies the user
     * */
    fun removeUserIdIfNoMoreDependenciesByField(context: Context, serverUrl: String) {
        // The stored userId is kept while any registered authenticator still uses this field. A
        // removal failure is only logged.
        if (akAuthenticatorUseCase.countNumberOfRegisteredAuthenticatorsByField(context, serverUrl) == 0) {
            try {
                // Removing communication data from the list.
                removeUserFromLocalStorageByServerUrl(context, serverUrl)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    /**
     * Remove the user from local storage.
     *
     * @param context Application context.
     * @param serverUrl entry string that identifies the user
     * */
    private fun removeUserFromLocalStorageByServerUrl(context: Context, serverUrl: String) {
        amServerRepository.removeUserId(context, serverUrl)
    }

    /**
     * Checking that a user with the transferred parameters is registered on the server.
     *
     * @param context app context
     * @param serverUrl entry string that identifies the user
     * @return true - if found user id for server
     *         false - if not found user id
     * */
    fun isRegisteredOnServer(context: Context, serverUrl: String): Boolean {
        // Reads local storage only, so true means a userId was saved earlier, not that the server
        // still knows the user.
        return amServerRepository.containUserId(context, serverUrl)
    }

    /**
     * Take the identifier of the user who identifies the data in the request
     *          from local storage.
     *
     * @param context app context
     * @param serverUrl entry string that identifies the user
     *
     * @return The user id of the requested data.
     *
     * @throws NotRegisteredOnServerError user with transferred values is not registered
     * */
    private fun getUserIdFromLocalStore(context: Context, serverUrl: String): String {
        return amServerRepository.getUserId(context, serverUrl)
            ?: throw NotRegisteredOnServerError(context, serverUrl)
    }

    /**
     * Save user id for server url
     *
     * @param context app context
     * @param serverUrl entry string that identifies the user
     * @param userId user id for server
     * */
    private fun saveUserIdInLocalStore(context: Context, serverUrl: String, userId: String) {
        amServerRepository.editUserId(context, serverUrl, userId)
    }

    /**
     * Registration user on AM server.
     *
     * @param context app context
     * @param serverUrl server url from QR
     *
     * @return user id for server if server send userId else throw NotRegisteredOnServerError
     *
     * @throws NotRegisteredOnServerError userId is null
     *
     * */
    @Suppress("TooGenericExceptionCaught")
    @Throws(BaseAKError::class)
    private suspend fun registerUserOnServer(context: Context, serverUrl: String): String {
        Logger.i("Start register user on server process")
        Logger.i("Send request on register user")

        val registerUser = webRepository.registerUserOnServer(context, serverUrl)

        val userId = registerUser.akUserId
        Logger.i("Getting userId = $userId")
        // An empty or null id stops registration before anything is saved locally.
        if (userId.isNullOrEmpty()) {
            Logger.e("Received AKID from server is null")
            throw NotRegisteredOnServerError(context, serverUrl)
        }

        Logger.i("Get push token from local storage")
        // A failure to read the push token does not stop registration. The server is then sent a
        // null token.
        val pushToken: String? = try {
            val pushTokenRepository = PushTokenRepository(PushTokenSP)
            pushTokenRepository.getPushToken(context)
        } catch (e: Exception) {
            Logger.e(e)
            null
        }

        Logger.i("Save AKID in local storage")
        // The userId is saved before the push token request. If setPushToken throws, the saved id
        // stays, and the next getOrRegisterUserIdByField reuses it instead of registering again.
        saveUserIdInLocalStore(context, serverUrl, userId)

        Logger.i("Send push token on server")
        webRepository.setPushToken(
            context,
            serverUrl,
            userId,
            pushToken
        )

        Logger.i("User registration on the server is success")

        return userId
    }
}
