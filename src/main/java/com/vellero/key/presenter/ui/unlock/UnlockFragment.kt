/*
 * Shows a lock screen whose button starts an unblock request through UnlockUtils, which answers
 * through a callback. The callback may open a biometric prompt, unblock at once, or show an error
 * toast. Every successful path, plus a matching activity result, ends in unblockFragment, which
 * hands this fragment's lifecycle to SystemBlockingUseCase. While the fragment is started, an
 * AppActivity host hides its app bar. A MainActivity host also gets a full-size layout and has its
 * notifications job stopped on resume and restarted on stop. The view binding is usable only
 * between onCreateView and onDestroyView.
 */
package com.vellero.key.presenter.ui.unlock

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.vellero.key.R
import com.vellero.key.app.AppActivity
import com.vellero.key.app.MainActivity
import com.vellero.key.databinding.FragmentUnlockBinding
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.system.SystemBlockingUseCase

class UnlockFragment : Fragment() {

  /**
   * Nulled in onDestroyView so the fragment does not keep the view hierarchy alive after its view
   * is gone.
   */
  private var _binding: FragmentUnlockBinding? = null

  // This property is only valid between onCreateView and
  // onDestroyView.
  private val binding get() = _binding!!

  val toastMessageWrapper: ToastMessageWrapper = ToastMessageWrapper()

  /**
   * Request code matched in onActivityResult; results with any other code are ignored.
   */
  private val unblockCode = 1

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    _binding = FragmentUnlockBinding.inflate(inflater, container, false)
    val root: View = binding.root


    return root

  }

  /**
   * Only a MainActivity host gets MATCH_PARENT in both directions; any other host keeps the
   * inflated layout params. Runs on every resume, after the binding exists.
   */
  private fun changeScreenSize() {
    if (requireActivity() is MainActivity) {
      binding.fragmentUnlockScreen.layoutParams =
        FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.fragmentUnblockLayoutUnblockButton.setSafeOnClickListener {
      try {
        // The outcome arrives through the callback below, not a return value; the catch only logs
        // exceptions thrown while the request is being made.
        UnlockUtils.requestUnblock(
          requireContext(),
          requireActivity().getString(R.string.fragment_unblock_button),
          "",
          null,
          object : UnlockUtils.UnblockCallback {
            override fun onBiometryUnblock(
                promptInfo: BiometricPrompt.PromptInfo,
            ) {
              val executor = ContextCompat.getMainExecutor(requireContext())
              // Uses the main executor so the authentication callbacks run on the main thread; the
              // parent fragment hosts the prompt.
              val biometricPrompt =
                  BiometricPrompt(
                      requireParentFragment(),
                      executor,
                      object : BiometricPrompt.AuthenticationCallback() {
                        // Errors such as the user cancelling are only logged, so the screen stays
                        // locked.
                        override fun onAuthenticationError(
                            errorCode: Int,
                            errString: CharSequence
                        ) {
                          super.onAuthenticationError(errorCode, errString)

                          Logger.e("lock:biometric: $errorCode, $errString")
                        }

                        override fun onAuthenticationSucceeded(
                            result: BiometricPrompt.AuthenticationResult
                        ) {
                          super.onAuthenticationSucceeded(result)

                          Logger.i("lock:biometric: succeeded")
                          unblockFragment()
                        }

                        // Called for a rejected attempt while the prompt stays open, so it is only
                        // logged and the user can retry.
                        override fun onAuthenticationFailed() {
                          super.onAuthenticationFailed()

                          Logger.e("lock:biometric: failed")
                        }
                      })

              biometricPrompt.authenticate(promptInfo)
            }

            // No unblock method is required, so the block is reset at once.
            override fun onNoneUnblock() {
              Logger.i("lock: none")
              unblockFragment()
            }

            override fun onError(e: Throwable) {
              Logger.e("lock: $e")
              toastMessageWrapper.show(
                requireContext(),
                requireContext().getString(R.string.error_unsupported_unblock_method)
              )
            }
          }
        )
      } catch (e: Exception) {
        Logger.e(e)
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Only the request code and the presence of data are checked; the result code is not
    // consulted.
    if (requestCode == unblockCode && data != null) {
      unblockFragment()
    }
  }

  override fun onStart() {
    super.onStart()

    (requireActivity() as? AppActivity)?.hideAppBar()
  }

  override fun onStop() {
    super.onStop()

    (requireActivity() as? AppActivity)?.showAppBar()

    // Counterpart of clearNotifications in onResume: the notifications job runs only while this
    // screen is not in front.
    loadNotifications()
  }

  /**
   * Shared end point of the biometric, no-method and activity-result unblock paths.
   */
  internal fun unblockFragment() {
    SystemBlockingUseCase.resetAppBlockingState(lifecycle)
  }

  override fun onResume() {
    super.onResume()

    changeScreenSize()

    clearNotifications()
  }

  private fun loadNotifications() {
    (requireActivity() as? MainActivity)?.startNotificationsJob()
  }

  private fun clearNotifications() {
    (requireActivity() as? MainActivity)?.stopNotificationsJob()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Releases the binding; any later binding access throws a NullPointerException.
    _binding = null
  }
}
