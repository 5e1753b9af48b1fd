/*
 * Runs the unlock flow and resets the app lock. launchUnlockWindowWithGettingResult asks
 * UnlockUtils.requestUnblock how to unblock, then either shows an androidx BiometricPrompt or
 * reports straight back, and every outcome reaches one UnlockWindowResultCallback.
 * resetAppBlockingState picks between two resets on ServiceUseCase.blockingStateListener by
 * lifecycle state. Every listener call is skipped when that listener is null. The top-level flag
 * wasSystemBlockingActivityCalled is shared mutable state that is set just before the biometric
 * prompt opens.
 */
package com.vellero.key.usecases.system

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.vellero.key.R
import com.vellero.key.domain.system.SystemBlockingModel
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase

/**
 * Set to true only on the biometric path below; nothing in this file sets it back to false.
 */
var wasSystemBlockingActivityCalled: Boolean = false

object SystemBlockingUseCase {

    fun resetAppBlockingState(lifecycle: Lifecycle) {
        // isAtLeast(STARTED) is true for STARTED and RESUMED, which use strongResetLock; CREATED,
        // INITIALIZED and DESTROYED use resetLock.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            ServiceUseCase.blockingStateListener?.resetLock()
        } else {
            ServiceUseCase.blockingStateListener?.strongResetLock()
        }
    }

    fun launchUnlockWindowWithGettingResult(systemBlockingModel: SystemBlockingModel,
                                            callback: UnlockWindowResultCallback) {
        val context = systemBlockingModel.context

        // A null title or description is passed on as an empty string, and unlockMethod decides
        // which of the three UnlockUtils callbacks runs.
        UnlockUtils.requestUnblock(
            context,
            systemBlockingModel.title ?: "",
            systemBlockingModel.description ?: "",
            systemBlockingModel.unlockMethod,
            object : UnlockUtils.UnblockCallback {
                override fun onBiometryUnblock(promptInfo: BiometricPrompt.PromptInfo) {
                    // The timer lock is set before the prompt is built, so it applies whatever the
                    // biometric result turns out to be.
                    ServiceUseCase.blockingStateListener?.setLockWithTimer()

                    // With the main executor, every AuthenticationCallback method runs on the main
                    // thread, so the result callbacks may touch the UI.
                    val executor = ContextCompat.getMainExecutor(systemBlockingModel.context)
                    val biometricPrompt = BiometricPrompt(
                        systemBlockingModel.fragment,
                        executor,
                        object : BiometricPrompt.AuthenticationCallback() {
                            override fun onAuthenticationError(
                                errorCode: Int,
                                errString: CharSequence
                            ) {
                                Logger.e("lock:biometric:error: errorCode = $errorCode, errorString = $errString")

                                // The user's cancel and the prompt's Cancel button reach onCancel;
                                // every other error (lockout, timeout...) ends the prompt too and
                                // reaches onError.
                                when (errorCode) {
                                    BiometricPrompt.ERROR_CANCELED -> {
                                        callback.onError(errString.toString())
                                    }
                                    BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                                        callback.onCancel()
                                        // Only this branch also calls the superclass handler.
                                        super.onAuthenticationError(errorCode, errString)
                                    }
                                    BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                                        callback.onError(errString.toString())
                                    }
                                    else -> {
                                        callback.onError(errString.toString())
                                    }
                                }
                            }

                            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                                super.onAuthenticationSucceeded(result)
                                Logger.i("lock:biometric: succeeded")
                                callback.onSuccess()
                            }

                            // BiometricPrompt reports a rejected attempt here while the prompt
                            // stays open, so onFailed can come several times before a final
                            // success or error.
                            override fun onAuthenticationFailed() {
                                super.onAuthenticationFailed()
                                Logger.e("lock:biometric: failed")
                                callback.onFailed()
                            }
                        })

                    // The flag is raised before authenticate, so it is already true when any
                    // authentication callback runs.
                    wasSystemBlockingActivityCalled = true
                    biometricPrompt.authenticate(promptInfo)
                }

                override fun onNoneUnblock() {
                    Logger.i("lock: none")
                    callback.onWithoutUnlockSuccess()
                }

                // Any Throwable from requestUnblock is only logged, and the caller gets onFailed
                // with the localized unsupported-method text, not onError.
                override fun onError(e: Throwable) {
                    Logger.e("lock: $e")
                    callback.onFailed(
                        failedString = AppUtils.getString(
                            systemBlockingModel.context,
                            R.string.error_unsupported_unblock_method
                        )
                    )
                }
            })
    }

    /**
     * Outcomes: onWithoutUnlockSuccess when no unlock is needed, onSuccess on a biometric match,
     * onCancel on a user or negative-button dismissal, onError on other prompt errors, and
     * onFailed on a rejected attempt or a setup error.
     */
    interface UnlockWindowResultCallback {
        fun onWithoutUnlockSuccess()
        fun onSuccess()
        fun onError(errorString: String)
        fun onCancel()
        /**
         * Defaults to null for a rejected biometric attempt; the setup error path passes a
         * message.
         */
        fun onFailed(failedString: String? = null)
    }
}
