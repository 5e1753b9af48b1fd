/*
 * Picks an unlock prompt based on whether the device has a secure lock screen and reports the
 * choice through UnblockCallback. requestUnblock compares the layer of the requested UnlockMethod
 * with what the device supports: on a secured device any layer up to DEVICE is accepted, while on
 * an unsecured one only NONE is. An unsupported request ends in onError.
 * makeCallbackByUnlockTypeLayer then either reports that no unlock is needed, or builds a
 * BiometricPrompt PromptInfo and passes it to onBiometryUnblock.
 */
package com.vellero.key.framework.utils

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt.PromptInfo
import com.vellero.key.R
import com.vellero.key.framework.wrappers.logging.Logger

object UnlockUtils {

    /**
     * Each requestUnblock call invokes exactly one of these methods.
     */
    interface UnblockCallback{
        fun onError(e: Throwable)
        fun onNoneUnblock()
        fun onBiometryUnblock(promptInfo: PromptInfo)
    }

    fun isAvailableUnblock(context: Context) : Boolean{
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // True when a PIN, pattern or password lock is set.
        return keyguardManager.isDeviceSecure
    }

    /**
     * Returns only DEVICE or NONE; BIOMETRY is never detected, so a biometric prompt comes only
     * from an explicit request.
     */
    fun getAvailableUnblockType(context: Context) : UnlockMethod{

        if (isAvailableUnblock(context)) {
            return UnlockMethod.DEVICE
        } else {
            return UnlockMethod.NONE
        }
    }

    fun requestUnblock(context: Context, unlockTitle: String, unlockDescription: String, unlockType: UnlockMethod? = null, callback: UnblockCallback){

        when (getAvailableUnblockType(context)){
            UnlockMethod.DEVICE -> {
                // On a secured device, a BIOMETRY request (layer 2, which is at most 3) gets a
                // biometric prompt, a NONE request (layer 0) gets onNoneUnblock, and a null or
                // DEVICE request gets the device-credential prompt.
                if (unlockType != null && unlockType.getLayer() != UnlockMethod.DEVICE.getLayer()){
                    if (unlockType.getLayer() <= UnlockMethod.DEVICE.getLayer()){
                        makeCallbackByUnlockTypeLayer(context, unlockType.getLayer(), unlockTitle, unlockDescription, callback)
                    }else {
                        Logger.e("Выбранный тип ($unlockType) не поддерживается")
                        callback.onError(Exception("Chosen type not supported"))
                    }
                }else makeCallbackByUnlockTypeLayer(context, UnlockMethod.DEVICE.getLayer(), unlockTitle, unlockDescription, callback)
            }
            UnlockMethod.NONE -> {
                // Without a secure lock, BIOMETRY or DEVICE requests fail with onError; only null
                // or NONE succeed.
                if (unlockType != null && unlockType.getLayer() != UnlockMethod.NONE.getLayer()){
                    Logger.e("Выбранный тип ($unlockType) не поддерживается")
                    callback.onError(Exception("Chosen type not supported"))
                }else makeCallbackByUnlockTypeLayer(context, UnlockMethod.NONE.getLayer(), unlockTitle, unlockDescription, callback)
            }
            else -> {
                Logger.e("Нет поддерживаемых типов разблокировки")
                callback.onError(Exception("No supported unblock type"))
            }
        }
    }

    /**
     * Matches the layer by value, so any layer other than 0, 2 or 3 goes to onError.
     */
    private fun makeCallbackByUnlockTypeLayer(context: Context, layer: Int, unlockTitle: String, unlockDescription: String, callback: UnblockCallback){
        if (layer == UnlockMethod.NONE.getLayer()){
            callback.onNoneUnblock()
        }else if (layer == UnlockMethod.BIOMETRY.getLayer()){
            callback.onBiometryUnblock(getBiometricPromptInfo(context, unlockTitle, unlockDescription))
        }else if (layer == UnlockMethod.DEVICE.getLayer()){
            // DEVICE also goes through onBiometryUnblock; only the PromptInfo differs, as it
            // accepts the device credential as well as weak biometrics.
            callback.onBiometryUnblock(getDeviceCredentialPromptInfo(unlockTitle, unlockDescription))
        }
        else {
            Logger.e("Нет поддерживаемых типов разблокировки")
            callback.onError(Exception("No supported unlock type"))
        }
    }

    private fun getDeviceCredentialPromptInfo(unlockTitle: String, unlockDescription: String): PromptInfo {

        // No negative button is set, because the AndroidX builder rejects one when
        // DEVICE_CREDENTIAL is allowed.
        return PromptInfo.Builder()
            .setTitle(unlockTitle)
            .setDescription(unlockDescription)
            .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL or BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
    }

    private fun getBiometricPromptInfo(
        context: Context,
        unlockTitle: String,
        unlockDescription: String
    ): PromptInfo {

        // A biometric-only prompt needs negative button text, and build() throws without it.
        return PromptInfo.Builder()
            .setTitle(unlockTitle)
            .setDescription(unlockDescription)
            .setNegativeButtonText(context.resources.getString(R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
    }

    /**
     * Layers are compared numerically, and DEVICE is the highest. Changing a value changes which
     * requested types requestUnblock accepts.
     */
    enum class UnlockMethod(private val layer: Int) {
        NONE(0),
        BIOMETRY(2),
        DEVICE(3);

        fun getLayer(): Int {

            return layer
        }
    }
}
