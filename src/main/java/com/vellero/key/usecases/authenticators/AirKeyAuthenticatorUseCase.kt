/*
 * Creates and manages AirKey authenticators: it makes a key pair and a signed certificate request,
 * turns the certificate issued for that key into a model, enrolls it, rebuilds models from storage
 * and deletes them again. Per-certificate data (certificate and key aliases, user name, sender id,
 * server URL and names) sits in shared preferences keyed by the certificate thumbprint. Per-id
 * data (open info, registration date, icons, state, OTP secret and unlock method) is keyed by the
 * authenticator id. The usual order is generateCertificateRequest, then
 * generateNewAirKeyAuthenticator with the issued certificate, then enrollAirKeyAuthenticator,
 * after which getAirKeyAuthenticator and getAirKeyAuthenticators can load it. Authenticator states
 * are also collected in the shared stateOfAuths LiveData, which updateState keeps current.
 */
package com.vellero.key.usecases.authenticators

import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.vellero.key.app.exceptions.keystore.KeyStoreError
import com.vellero.key.data.AirKeyAuthenticatorRepository
import com.vellero.key.domain.api.data_json.respose_data.registration.RegistrationDataFieldType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorFactory
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorModel
import com.vellero.key.domain.authenticators.airkey.AirKeyAuthenticatorState
import com.vellero.key.domain.authenticators.support.otp.OtpFactory
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import com.vellero.key.framework.storage.db_room.entity.air_key.AirKeyOpenInfoRoom
import com.vellero.key.framework.storage.shared_preference.air_authenticator.AirAuthenticatorSP.Name
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.Base64Utils
import com.vellero.key.framework.utils.DateTimeUtils
import com.vellero.key.framework.utils.PKCSUtil
import com.vellero.key.framework.utils.SecurePreferenceUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.utils.UnlockUtils.UnlockMethod
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.HistoryUseCase
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.am_server.AMServerUseCase

import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID

import javax.security.auth.x500.X500Principal

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.spongycastle.operator.ContentSigner
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder
import org.spongycastle.pkcs.PKCS10CertificationRequest
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder

/**
 * Implements the AuthenticatorUseCase operations for AirKey models; amServerUseCase may be null,
 * in which case server-dependency cleanup is skipped.
 */
public class AirKeyAuthenticatorUseCase (
    private val airKeyAuthenticatorRepository: AirKeyAuthenticatorRepository,
    private val historyUseCase: HistoryUseCase,
    private val amServerUseCase: AMServerUseCase?) : AuthenticatorUseCase {

    /**
     * Shows keystore failures to the user during enrollment, so enrollment continues instead of
     * aborting.
     */
    private val toastMessageWrapper = ToastMessageWrapper()
    /**
     * Preferred CSR signature algorithm; the SHA-256 one below is used only when building a signer
     * with this one throws.
     */
    val CSR_SIGNATURE_ALGORITHM_SHA1 = "SHA1withRSA"
    val CSR_SIGNATURE_ALGORITHM_SHA256 = "SHA256withRSA"

    /**
     * Maps authenticator id to its latest state. It starts as an empty LinkedHashMap, so ids keep
     * the order in which updateState first recorded them, and updateState mutates and reposts this
     * same map.
     */
    val stateOfAuths: MutableLiveData<Map<String, AirKeyAuthenticatorState>> = MutableLiveData(LinkedHashMap())

    /**
     * Builds the subject from the six registration fields, creates a fresh key pair under a new
     * alias and returns a CSR for that public key. The user name is stored under the public-key
     * thumbprint before the CSR is built, so generateNewAirKeyAuthenticator can find it later when
     * no name is passed.
     */
    public fun generateCertificateRequest(context: Context, userName: String, dataFields: Map<String, String>): PKCS10CertificationRequest {

        // RFC 2253's special characters are escaped, so a value such as "Acme, Inc." stays one
        // value.
        val values = dataFields.mapValues { (_, value) -> value.replace(Regex("[,=+<>#;\\\\\"]"), "\\\\$0") }
        // Fields are joined in C, ST, L, O, OU, CN order; for example Country "DE" and CommonName
        // "Ann" give a string starting "C=DE" and ending "CN=Ann".
        val subjectStr = String.format("C=%s, ST=%s, L=%s, O=%s, OU=%s, CN=%s",
            values[RegistrationDataFieldType.Country.value],
            values[RegistrationDataFieldType.State.value],
            values[RegistrationDataFieldType.Locality.value],
            values[RegistrationDataFieldType.Organization.value],
            values[RegistrationDataFieldType.OrganizationUnit.value],
            values[RegistrationDataFieldType.CommonName.value])

        val subject = X500Principal(subjectStr)

        // A new alias is made on each call, so each request creates a separate key pair in the
        // keystore.
        val alias = SecurePreferenceUtils.makeKeyAlias()
        val keyPair = SecurePreferenceUtils.registerAlias(alias, subject)
        val privateKey = keyPair.first
        val publicKey = keyPair.second
        // The name is keyed by this thumbprint; generateNewAirKeyAuthenticator reads it back by
        // the thumbprint of the issued certificate's public key.
        setCertificateName(context, SecurePreferenceUtils.makePublicKeyThumbPrint(publicKey, alias), userName)

        val csrBuilder: PKCS10CertificationRequestBuilder =
            JcaPKCS10CertificationRequestBuilder(subject, publicKey)

        // If building the SHA-1 signer throws for this key, the failure is logged and the SHA-256
        // signer is built instead; an exception from that second build reaches the caller.
        val signer: ContentSigner = try {
            JcaContentSignerBuilder(CSR_SIGNATURE_ALGORITHM_SHA1).build(privateKey)
        } catch (e: Exception) {
            Logger.w("[AK-549] используем SHA256withRSA для подписи: ${e.message}")
            JcaContentSignerBuilder(CSR_SIGNATURE_ALGORITHM_SHA256).build(privateKey)
        }

        // The CSR carries the public key and is signed with the matching private key.
        return csrBuilder.build(signer)
    }

    /**
     * Turns a server-issued certificate into a model using the locally stored private key. Returns
     * null when certificate is null and throws when no key alias is recorded for the certificate's
     * public-key thumbprint. The server name is passed as an empty string, and the unlock method
     * and custom name as null. Nothing is persisted here, so enrollAirKeyAuthenticator must
     * follow.
     */
    fun generateNewAirKeyAuthenticator(
        context: Context,
        certificate: X509Certificate?,
        serverUrl: String?,
        userId: String?,
        userName: String?
    ) : AirKeyAuthenticatorModel? {
        Logger.i("Start generate AK auth process")
        if (certificate == null)
            return null

        val thumbprint = SecurePreferenceUtils.getPublicKeyThumbprint(certificate.publicKey)

        // An explicit userName wins; otherwise the name stored by generateCertificateRequest is
        // used.
        val resultUserName = userName ?: getUserName(context, thumbprint)
        val alias = SecurePreferenceUtils.getKeyAlias(thumbprint)?: throw Exception("Can't find key by thumbprint")
        val keyPair = SecurePreferenceUtils.getPrivatePublicKeyPair(alias)

        return AirKeyAuthenticatorFactory.createAirKeyCertificate(
            keyPair.first, alias, certificate,
            userId,
            serverUrl,
            "",
            resultUserName,
            null, null)
    }

    /**
     * Suspends while the request use case from ServiceUseCase loads all requests from the server
     * for this context.
     */
    suspend fun loadAirKeyAuthenticatorRequestsFromServer (context: Context){
        val requestUseCase = ServiceUseCase.getRequestUseCase(context)
        requestUseCase.loadAllRequestsFromServer(context)
    }

    /**
     * Rebuilds one enrolled authenticator from storage. The thumbprint is upper-cased with
     * Locale.ROOT and must be among the thumbprints that have a certificate alias, otherwise this
     * throws. Both the private key and the certificate entry must be present. OTP data, unlock
     * method, registration date and state are then added on top, and any exception reaches the
     * caller.
     */
    fun getAirKeyAuthenticator(context: Context, fromThumbPrint: String?): AirKeyAuthenticatorModel {
        val thumbprint = fromThumbPrint?.toUpperCase(Locale.ROOT)
        val allAKAuthenticatorsThumbprints = getAllAirKeyAuthenticatorThumbprints(context)
        if (!allAKAuthenticatorsThumbprints.contains(thumbprint))
            throw Exception("No data in local sp storage")

        try {
            val alias = getCertificateAlias(context, thumbprint)
            val keyAlias = getKeyAlias(context, thumbprint)
            val keyPair = if (keyAlias != null) {
                SecurePreferenceUtils.getPrivatePublicKeyPair(keyAlias)
            }else{
                null
            }

            // The certificate entry is looked up only when the key pair was found, so a missing
            // key also reports the certificate as null in the message below.
            val certificateEntry = if (keyPair != null && !alias.isNullOrEmpty()) {
                SecurePreferenceUtils.getCertificateEntry(alias)
            }else{
                null
            }

            val privateKey = keyPair?.first

            if(certificateEntry == null ||
                privateKey == null) {
                val certIsNull = certificateEntry == null
                val privateKeyIsNull = privateKey == null
                Logger.e("cert is null = $certIsNull, pk is null = $privateKeyIsNull")
                throw Exception("Certificate is null = $certIsNull, privateKey is null = $privateKeyIsNull")
            }

            // The unlock method passed here is NONE and is replaced right after by the stored
            // per-id value. The user id argument is the sender id written at enrollment.
            val airAuth = AirKeyAuthenticatorFactory.createAirKeyCertificate(
                privateKey,
                keyAlias,
                certificateEntry,
                getCertificateUserId(context, thumbprint),
                getServerUrl(context, thumbprint),
                getServerNameFromSP(context, thumbprint),
                getUserName(context, thumbprint),
                UnlockMethod.NONE,
                getCustomServerName(context, thumbprint))

            airAuth.otpUnlockMethod = getOtpUnlockMethod(context, airAuth.id)

            // Open info comes from the repository by id; null here later selects the default state
            // and no OTP.
            val openInfo = getAKOpenData(airAuth.id)
            val otpEncodedSecret = getOtpEncodedSecret(context, airAuth.id)

            // A failing registration-date lookup is logged and leaves the date unset, so it does
            // not stop the authenticator from loading.
            try {
                val date = getRegistrationDate(context, airAuth)
                airAuth.registrationDate = date
            } catch (e: Exception) {
                Logger.e(e)
            }

            var otp: OtpModel? = null
            // An OTP generator is built only when both the secret and the open info exist;
            // otherwise airAuth.otp stays null.
            if(otpEncodedSecret != null && openInfo != null) {
                val otpAlgorithm = openInfo.otpAlgorithm
                val otpDigits = openInfo.otpDigits?.toInt()
                val hideout = openInfo.hideout?.toLong()
                val otpPeriod = openInfo.otpPeriod?.toInt()
                otp =  OtpFactory.makeOTPByArgs(
                    otpEncodedSecret, null,
                    otpAlgorithm, otpDigits,
                    hideout, otpPeriod, null)
            }

            airAuth.otp = otp
            // With no stored open info, or no state in it, the state defaults to WORKING.
            // updateState then posts it again, records it in stateOfAuths and writes it back to
            // the repository.
            airAuth.state.postValue(openInfo?.keyAuthenticatorState ?: AirKeyAuthenticatorState.WORKING)

            updateState(airAuth, openInfo?.keyAuthenticatorState ?: AirKeyAuthenticatorState.WORKING)
            return airAuth
        }
        catch (e: Exception){
            throw e
        }
    }

    /**
     * Loads every enrolled authenticator. One that fails to load is logged and left out, so a
     * single broken entry does not hide the others.
     */
    fun getAirKeyAuthenticators(context: Context): List<AirKeyAuthenticatorModel> {
        return getAllAirKeyAuthenticatorThumbprints(context)
            .map { thumbprint ->
                try { getAirKeyAuthenticator(context, thumbprint) }
                catch (e: Exception){
                    Logger.e(e)
                    null
                }
            }
            .filterNotNull()
            .toList()
    }

    /**
     * Counts authenticators whose stored server URL equals serverUrl after both pass through
     * AppUtils.doUrlCorrection. All authenticators are loaded from storage on each call.
     */
    fun countNumberOfRegisteredAuthenticatorsByField(context: Context, serverUrl: String): Int {
        return getAirKeyAuthenticators(context)
            .count { authenticator -> authenticator.serverUrl?.let { AppUtils.doUrlCorrection(it) } == AppUtils.doUrlCorrection(serverUrl) }
    }

    /**
     * Does nothing unless the argument is an AirKeyAuthenticatorModel. Cleanup order: keystore
     * entries and thumbprint-keyed preferences, then id-keyed open data and OTP settings, then the
     * server user id if nothing else depends on it, then matching history items.
     */
    override fun deleteAllDataAboutAuthenticator(context: Context, authenticator: IAuthenticator?) {
        val ak = authenticator as? AirKeyAuthenticatorModel
        ak?.let {
            val thumbprint = PKCSUtil.getThumbPrint(it.certificate)
            removeAKAuthenticatorFromLocalStorageByThumbprint(context, thumbprint)
            removeAKAuthenticatorFromLocalStorageById(context, it.id)
            removeDependOnAKServerData(context, it.serverUrl)
            removeAuthHistory(it.serverUrl, it.userName)
        }
    }

    private fun removeAuthHistory(authUrl: String?, userName: String?) {
        historyUseCase.removeHistoryItemsByTypeAndUrlAndUserName(AuthenticatorType.AirKey, authUrl, userName)
    }

    /**
     * Shared-preference entries are removed last, once the aliases have been read from them.
     * Keystore errors are logged and swallowed, so the caller's remaining cleanup still runs.
     */
    private fun removeAKAuthenticatorFromLocalStorageByThumbprint(context: Context, fromThumbprint: String?) {
        try {
            SecurePreferenceUtils.getKeyAlias(fromThumbprint)
            val alias = getCertificateAlias(context, fromThumbprint)
            val keyAlias = getKeyAlias(context, fromThumbprint)
            try {
                SecurePreferenceUtils.keyStore.deleteEntry(alias)
                SecurePreferenceUtils.keyStore.deleteEntry(keyAlias)
            }
            catch (ex: Exception){
                Logger.e(ex)
            }
        }
        catch (ex: Exception) {
            Logger.e(ex)
        }
        airKeyAuthenticatorRepository.removeAllFromSP(context, fromThumbprint)
    }

    private fun removeAKAuthenticatorFromLocalStorageById(context: Context, id: String) {
        airKeyAuthenticatorRepository.removeAKOpenData(id)
        airKeyAuthenticatorRepository.removeFromSP(context, Name.AirCertificateOtpSecret, id)
        airKeyAuthenticatorRepository.removeFromSP(context, Name.AirCertificateOtpUnlockMethod, id)
    }

    /**
     * Does nothing for a null URL or when no AMServerUseCase was supplied.
     */
    public fun removeDependOnAKServerData(context: Context, serverUrl: String?) {
        if (serverUrl != null) {
            amServerUseCase?.removeUserIdIfNoMoreDependenciesByField(context, serverUrl)
        }
    }

    /**
     * Matches only by id; the argument's other fields are ignored, and all authenticators are
     * loaded to find it.
     */
    fun getAirKeyAuthenticatorSimilarTo(context: Context, airAuthenticator: AirKeyAuthenticatorModel): AirKeyAuthenticatorModel? {
        return getAirKeyAuthenticators(context).filter { auth -> airAuthenticator.id == auth.id }.firstOrNull()
    }

    /**
     * Removes the old certificate's keystore entries, thumbprint-keyed preferences and history,
     * then enrolls the new model. Id-keyed data such as open info, OTP secret and unlock method is
     * not touched here.
     */
    public fun reenrollAirKeyAuthenticator(context: Context, oldAKAuthenticator: AirKeyAuthenticatorModel, newAKAuthenticator: AirKeyAuthenticatorModel) {
        val oldThumbprint = PKCSUtil.getThumbPrint(oldAKAuthenticator.certificate)
        removeAKAuthenticatorFromLocalStorageByThumbprint(context, oldThumbprint)
        removeAuthHistory(oldAKAuthenticator.serverUrl, oldAKAuthenticator.userName)
        enrollAirKeyAuthenticator(context, newAKAuthenticator)
    }

    /**
     * Stores the certificate under an alias tied to its thumbprint and writes the thumbprint-keyed
     * settings. Registering that alias is what adds the thumbprint to the set
     * getAirKeyAuthenticator checks. A keystore failure is shown as a toast, and the preference
     * writes still run.
     */
    public fun enrollAirKeyAuthenticator(context: Context, airAuthenticator: AirKeyAuthenticatorModel) {
        val thumbPrint = PKCSUtil.getThumbPrint(airAuthenticator.certificate)
        val alias = createCertificateAlias(context, thumbPrint)
        try {
            SecurePreferenceUtils.setCertificateEntry(alias, airAuthenticator.certificate)
        } catch (e: Exception) {
            toastMessageWrapper.show(context, KeyStoreError(context, e))
        }

        setServerNameToSP(context, thumbPrint, airAuthenticator.serverName)

        setCustomServerName(context, thumbPrint, airAuthenticator.customServerName)

        setKeyAlias(context, thumbPrint, airAuthenticator.keyAlias)

        setCertificateSenderId(context, thumbPrint, airAuthenticator.senderId)

        setServerUrl(context, thumbPrint, airAuthenticator.serverUrl)

        setCertificateName(context, thumbPrint, airAuthenticator.userName)
    }

    /**
     * A null serverUrl matches any authenticator whose own URL is null, since both sides then
     * compare as null.
     */
    fun containsAirKeyAuthenticatorForServer(context: Context, serverUrl: String?): Boolean {
        return getAirKeyAuthenticators(context)
            .any { auth -> auth.serverUrl?.let { AppUtils.doUrlCorrection(it) } == serverUrl?.let { AppUtils.doUrlCorrection(it) } }
    }

    /**
     * These are the thumbprints written under AirCertificateUUIDs by createCertificateAlias, so
     * only enrolled certificates are listed.
     */
    private fun getAllAirKeyAuthenticatorThumbprints(context: Context): Set<String>
        = airKeyAuthenticatorRepository.getAllCertificatesThumbprintsFromSP(context, Name.AirCertificateUUIDs)

    /**
     * authenticator must be null or an AirKeyAuthenticatorModel, since the nullable cast throws
     * for any other type. The names go only to shared preferences, unlike setServerName, which
     * updates the repository.
     */
    override fun saveServerName(context: Context, authenticator: IAuthenticator?) {
        val ak = authenticator as AirKeyAuthenticatorModel?
        val thumbPrint = PKCSUtil.getThumbPrint(ak?.certificate)
        setServerNameToSP(context, thumbPrint, authenticator?.serverName)
        setCustomServerName(context, thumbPrint, authenticator?.customServerName)
    }

    private fun setServerUrl(context: Context, fromThumbprint: String?, serverUrl: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.AirCertificateServersUrl, fromThumbprint, serverUrl)

    private fun getServerUrl(context: Context, fromThumbprint: String?): String? =
        airKeyAuthenticatorRepository.getFromSP(context,Name.AirCertificateServersUrl, fromThumbprint)

    private fun setCertificateName(context: Context, fromThumbprint: String?, certificateName: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.AirCertificateNames, fromThumbprint, certificateName)

    private fun getUserName(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.AirCertificateNames, fromThumbprint)

    private fun setCertificateSenderId(context: Context, fromThumbprint: String?, senderId: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.AirCertificateAppIds, fromThumbprint, senderId)

    /**
     * Reads the same AirCertificateAppIds entry that setCertificateSenderId writes, so the stored
     * sender id becomes the model's user id in getAirKeyAuthenticator.
     */
    private fun getCertificateUserId(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.AirCertificateAppIds, fromThumbprint)

    /**
     * Returns the existing alias for a thumbprint, or else creates a random UUID alias and stores
     * it. Repeated calls for one thumbprint therefore give the same alias.
     */
    private fun createCertificateAlias(context: Context, fromThumbprint: String?): String? {
        var currentAlias: String?
        if (!airKeyAuthenticatorRepository.containFromSP(context, Name.AirCertificateUUIDs, fromThumbprint)) {
            currentAlias = UUID.randomUUID().toString()
            airKeyAuthenticatorRepository.editFromSP(context, Name.AirCertificateUUIDs, fromThumbprint, currentAlias)
        } else {
            currentAlias = airKeyAuthenticatorRepository.getFromSP(context, Name.AirCertificateUUIDs, fromThumbprint)
        }
        return currentAlias
    }

    private fun getCertificateAlias(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.AirCertificateUUIDs, fromThumbprint)

    private fun setCertificateAlias(context: Context, fromThumbprint: String?, certificateAlias: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.AirCertificateUUIDs, fromThumbprint, certificateAlias)

    private fun getServerNameFromSP(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.ServerName, fromThumbprint)

    private fun setServerNameToSP(context: Context, fromThumbprint: String?, serverName: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.ServerName, fromThumbprint, serverName)

    private fun getCustomServerName(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.CustomServerName, fromThumbprint)

    private fun setCustomServerName(context: Context, fromThumbprint: String?, customServerName: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.CustomServerName, fromThumbprint, customServerName)

    private fun setKeyAlias(context: Context, fromThumbprint: String?, uuid: String?)
        = airKeyAuthenticatorRepository.editFromSP(context,Name.AirCertificateKeyUUIDs, fromThumbprint, uuid)

    private fun getKeyAlias(context: Context, fromThumbprint: String?): String?
        = airKeyAuthenticatorRepository.getFromSP(context,Name.AirCertificateKeyUUIDs, fromThumbprint)

    override fun getType(authenticator: IAuthenticator?): AuthenticatorType
        = AuthenticatorType.AirKey

    /**
     * When the model has no server name, the fixed default is returned and also assigned through
     * setServerName. That call stores the default for authenticators with a non-empty id.
     */
    override fun getServerName(authenticator: IAuthenticator?): String?
        = authenticator?.serverName
            ?: "Indeed AM"
                .also { setServerName(authenticator, "Indeed AM") }

    /**
     * Falls back to getServerName, so this can also apply and store that default name.
     */
    override fun getCustomServerName(authenticator: IAuthenticator?): String?
        =  (authenticator?.customServerName ?: getServerName(authenticator))

    fun getServerNameFromStorage (id:String) = airKeyAuthenticatorRepository.getServerName(id)

    /**
     * The in-memory name is always set, but storage is updated only when both id and name are
     * non-empty, so clearing the name is not persisted.
     */
    override fun setServerName(authenticator: IAuthenticator?, serverName: String?) {
        authenticator?.serverName = serverName

        try {
            val id = authenticator?.id
            if (!id.isNullOrEmpty() && !serverName.isNullOrEmpty()) {
                airKeyAuthenticatorRepository.updateServerName(id, serverName)
            }
        } catch (e: Exception) {
            // ошибка сохранения в хранилище игнорируется
        }
    }

    /**
     * As in setServerName, the model always changes, but only a non-empty value with a non-empty
     * id reaches the repository.
     */
    override fun setCustomServerName(authenticator: IAuthenticator?, customServerName: String?) {
        authenticator?.customServerName = customServerName

        try {
            val id = authenticator?.id
            if (!id.isNullOrEmpty() && !customServerName.isNullOrEmpty()) {
                airKeyAuthenticatorRepository.updateCustomServerName(id, customServerName)
            }
        } catch (e: Exception) {
            // ошибка сохранения в хранилище игнорируется
        }
    }

    override fun getUserName(authenticator: IAuthenticator?): String?
        = authenticator?.userName

    /**
     * Decodes the stored Base64 icon on first use and caches the bitmap on the model; if decoding
     * gives null, the next call tries again. A non-null argument of another type makes the cast
     * throw.
     */
    override fun getServerIcon(context: Context, authenticator: IAuthenticator?): Bitmap? {
        val ak = authenticator as AirKeyAuthenticatorModel?
        ak?.let {
            if (ak.serverIcon == null) {
                val icon = airKeyAuthenticatorRepository.getServerIcon(ak.id)
                ak.serverIcon = Base64Utils.decodeBase64Bitmap(icon)
            }
            return ak.serverIcon
        }
        return null
    }

    /**
     * Uses the same lazy lookup and caching as getServerIcon, but for the user photo.
     */
    public fun getUserIcon(authenticator: IAuthenticator?): Bitmap? {
        val ak = authenticator as AirKeyAuthenticatorModel?
        ak?.let {
            if (it.userPhoto == null) {
                val photo = airKeyAuthenticatorRepository.getUserIcon(it.id)
                it.userPhoto = Base64Utils.decodeBase64Bitmap(photo)
            }
            return it.userPhoto
        }
        return null
    }

    override fun getServerAddress(authenticator: IAuthenticator?): String?
        = authenticator?.serverUrl

    /**
     * Defaults to true for null or non-AirKey authenticators; otherwise the flag stored for the id
     * decides.
     */
    public fun isOtpPartShown(authenticator: IAuthenticator?): Boolean {
        return if (authenticator != null && authenticator is AirKeyAuthenticatorModel) {
            airKeyAuthenticatorRepository.isOtpPartShown(authenticator.id)
        } else {
            true
        }
    }

    public fun updateShowOtpPart(id: String, value: Boolean) {
        airKeyAuthenticatorRepository.updateShowOtpPart(id, value)
    }

    /**
     * Computes the date once and caches it on the model, and later calls return the cached value.
     * A stored string is parsed. With none, the oldest matching history date or else the current
     * time is taken and saved. If any step throws, DateTimeUtils.generateDate() is used and saved
     * instead. Returns null for a null authenticator or null id.
     */
    override fun getRegistrationDate(context: Context, authenticator: IAuthenticator?): Date? {
        if (authenticator != null && authenticator.registrationDate == null) {
            val id = authenticator.id ?: return null
            var date : Date? = null
            val registrationDateStr = airKeyAuthenticatorRepository.getAKRegistrationDate(id)
            try {
                if(registrationDateStr.isNullOrEmpty()) {
                    date = historyUseCase.getOldDate(context, AuthenticatorType.AirKey, authenticator.serverUrl, authenticator.userName)
                    if (date == null) {
                        date = Calendar.getInstance(Locale.getDefault()).time      // в случае неудачи получения старой даты в истории, определяем её сегодняшним днем
                    }
                    saveAKOpenRegDate(id, date)
                } else {
                    date = DateTimeUtils.getDateFromString(registrationDateStr)
                }
            }
            catch (ex: Exception){
                date = DateTimeUtils.generateDate()
                saveAKOpenRegDate(id, date)
            }
            authenticator.registrationDate = date
        }
        return authenticator?.registrationDate
    }

    /**
     * Formatting or storage failures are logged, so the date the caller computed is still used.
     */
    private fun saveAKOpenRegDate (id: String, date: Date) {
        try {
            val dateStr = DateTimeUtils.getStringFromDate(date)
            airKeyAuthenticatorRepository.editAKRegistrationDate(id, dateStr)
        }
        catch (ex: Exception){
            Logger.e(ex)
        }
    }

    public fun saveAKOpenData(airKeyOpenInfo: AirKeyOpenInfoRoom) {
        airKeyAuthenticatorRepository.saveAKOpenData(airKeyOpenInfo)
    }

    public fun saveOtpEncodedSecret(context: Context, id: String, secret: String?) {
        airKeyAuthenticatorRepository.editFromSP(context, Name.AirCertificateOtpSecret, id, secret)
    }

    public fun getOtpEncodedSecret(context: Context, id: String): String? {
        return airKeyAuthenticatorRepository.getFromSP(context, Name.AirCertificateOtpSecret, id)
    }

    public fun saveOtpUnlockMethod(context: Context, id: String?, unlockMethod: UnlockMethod?) {
        airKeyAuthenticatorRepository.editFromSP(context, Name.AirCertificateOtpUnlockMethod, id, unlockMethod?.name)
    }

    /**
     * Compares case-insensitively, so "Biometry" or "BIOMETRY" gives BIOMETRY; a missing or
     * unknown value gives NONE.
     */
    public fun getOtpUnlockMethod(context: Context, id: String?): UnlockUtils.UnlockMethod {
        val valueString = airKeyAuthenticatorRepository.getFromSP(context, Name.AirCertificateOtpUnlockMethod, id)
        when (valueString?.toLowerCase(Locale.ROOT)) {
            UnlockMethod.DEVICE.name.toLowerCase(Locale.ROOT) -> return UnlockMethod.DEVICE
            UnlockMethod.BIOMETRY.name.toLowerCase(Locale.ROOT) -> return UnlockMethod.BIOMETRY
            UnlockMethod.NONE.name.toLowerCase(Locale.ROOT) -> return UnlockMethod.NONE
        }
        return UnlockUtils.UnlockMethod.NONE
    }

    public fun updateServerIcon(id: String, serverIconB64: String?) {
        airKeyAuthenticatorRepository.updateServerIcon(id, serverIconB64)
    }

    /**
     * Posts the state on the model, records it by id in stateOfAuths and persists it. Any failure,
     * including a non-AirKey argument failing the cast, is logged and the remaining steps are
     * skipped.
     */
    public fun updateState(auth: IAuthenticator, newState: AirKeyAuthenticatorState) {
        try {
            val ak = auth as AirKeyAuthenticatorModel
            ak.state.postValue(newState)

            val map: MutableMap<String, AirKeyAuthenticatorState> =
                stateOfAuths.value as MutableMap<String, AirKeyAuthenticatorState>? ?: mutableMapOf()
            map.put(ak.id, newState)

            // postValue is launched on the main scope, so observers receive the same map instance,
            // now holding the new entry.
            MainScope().launch { stateOfAuths.postValue(map) }

            airKeyAuthenticatorRepository.editAKState(ak.id, newState)
        }
        catch (e: Exception){
            Logger.e(e)
        }
    }

    public fun getAKOpenData(id: String): AirKeyOpenInfoRoom? {
        return airKeyAuthenticatorRepository.getAKOpenData(id)
    }
}
