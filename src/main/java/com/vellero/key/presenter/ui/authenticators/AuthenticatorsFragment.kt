/*
 * Shows the authenticator list, asks for notification permission on first creation, and starts QR
 * scanning and OTP unlocking from this screen. The view model is scoped to the activity and feeds
 * the list adapter through an observer bound to the view lifecycle. The adapter reports row
 * actions back through the callback object, which either navigates or starts the OTP unlock flow.
 * Scan results and PIN-code results both return through onActivityResult, and the request code
 * decides which branch handles them. Lock and scan flags live on
 * ServiceUseCase.blockingStateListener. They are set before the scanner or an unlock window opens
 * and are cleared when the result comes back.
 */
package com.vellero.key.presenter.ui.authenticators

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.vellero.key.R
import com.vellero.key.app.AppActivity
import com.vellero.key.app.SecureCaptureActivity
import com.vellero.key.app.exceptions.legacy.WrongQRCodeError
import com.vellero.key.databinding.FragmentAuthenticatorsBinding
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.system.SystemBlockingModel
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.authenticators.authenticators_list.AuthenticatorsAdapter
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler
import com.vellero.key.usecases.system.SystemBlockingUseCase
import kotlinx.coroutines.launch

class AuthenticatorsFragment : Fragment() {

    private lateinit var binding: FragmentAuthenticatorsBinding
    /**
     * Request code for the PIN-code screen. onActivityResult checks it before trying the scanner
     * result, so a PIN result with this code never reaches QR handling.
     */
    private val PIN_CODE: Int = 22

    private val toastMessageWrapper = ToastMessageWrapper()

    /**
     * The view model comes from activityViewModels, so it belongs to the host activity. It
     * outlives this fragment's view and keeps list and unlock state across view re-creation.
     */
    private val authenticatorsUIViewModel: AuthenticatorsUIViewModel by activityViewModels()

    /**
     * Passed to every AuthenticatorsAdapter built in onViewCreated. Rows use it to ask for an OTP
     * unlock or for navigation to the info or settings screens.
     */
    private val callback: IAuthenticatorHandler.AuthenticatorsFragmentCallback = object :
        IAuthenticatorHandler.AuthenticatorsFragmentCallback {
        override fun onUnlock(auth: IAuthenticator) {
            unlockOtp(auth)
        }

        override fun onNavigateFromListToInfo(id: String?, type: AuthenticatorType) {
            // Navigation throws when the current destination has no matching action, for example
            // after a quick second tap has already left this screen. The error is logged rather
            // than crashing the app.
            try {
                findNavController().navigate(
                    AuthenticatorsFragmentDirections.actionCertificateListToCertificateInfoFragment(
                        type,
                        id
                    )
                )
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        override fun onNavigateFromListToSettings(
            id: String?,
            type: AuthenticatorType,
            contentType: ContentType
        ) {
            try {
                findNavController().navigate(
                    AuthenticatorsFragmentDirections.actionCertificateListToEmptySettingsInfoFragment(
                        type,
                        contentType,
                        id
                    )
                )
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        // Asks only on first creation, not after a configuration change or restore, so a recreated
        // screen does not prompt the user again.
        if (savedInstanceState == null)
            requestPermission()
    }

    fun requestPermission() {
        // The launcher is registered here, while the fragment is still being created, because
        // registerForActivityResult must be called before the fragment reaches STARTED. The empty
        // result lambda means the grant or denial is not acted on here.
        val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
        }

        // A prompt is launched only when the permission is not yet granted. Both rationale
        // branches launch the same request.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermissionLauncher.launch(
                    Manifest.permission.POST_NOTIFICATIONS
                )
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_keys, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return try {
            // Only the scan item is matched by id. Any other item opens settings. Both actions are
            // gated by AppUtils.checkClickAvailability, and a blocked click still returns true.
            if (item.itemId == R.id.menu_keys_action_scan) {
                if (AppUtils.checkClickAvailability()) {
                    launchScanner()
                }
            } else if (AppUtils.checkClickAvailability())
                findNavController().navigate(
                    AuthenticatorsFragmentDirections.actionCertificateListToSettingsFragment()
                )
            true
        } catch (e: Exception) {
            Logger.e(
                "Catch exception in going to Settings fragment. \n" +
                        "Current destination = ${findNavController().currentDestination}. \n" +
                        "Error: $e"
            )
            // False is returned only when the scan or navigation throws. The catch block calls
            // findNavController again to log the current destination.
            false
        }
    }

    /**
     * The toolbar, app bar and scroll view are views owned by the activity and shared with other
     * screens, so this resets them to the list layout on every resume. Each lookup uses !!, so a
     * missing id in the activity layout throws.
     */
    private fun prepareAppBar() {
        requireActivity().apply {
            findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.isTitleEnabled = true
            findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.title =
                requireContext().resources.getString(
                    R.string.title_activity_certificates
                )
            findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.layoutParams.let { collapsingToolbarLayoutParams ->
                collapsingToolbarLayoutParams as AppBarLayout.LayoutParams
                collapsingToolbarLayoutParams.height = AppBarLayout.LayoutParams.WRAP_CONTENT
                findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.layoutParams =
                    collapsingToolbarLayoutParams
            }
            findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(true, true)
            findViewById<AppBarLayout>(R.id.app_bar)!!.isActivated = true
            findViewById<AppBarLayout>(R.id.app_bar)!!.layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<Toolbar>(R.id.toolbar)!!.title = ""
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isNestedScrollingEnabled = true
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isSmoothScrollingEnabled = true
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isFillViewport = true
            // Returning the activity lets the following also block check for AppActivity and
            // restore its back icon.
            this
        }.also {
            if (it is AppActivity) {
                it.initBackIcon()
            }
        }
    }

    private fun prepareAuthenticatorList() {
        initObserverForAuthenticatorAdding()
        initObserverForLifecycleChanging()
    }

    private fun initObserverForAuthenticatorAdding() {
        // The list is pushed to the view as a set, so entries that compare equal are shown once. A
        // null list becomes an empty set, which clears the view.
        authenticatorsUIViewModel.addAuthenticatorsObserve(viewLifecycleOwner) {
            Logger.i("Changing authenticators list (New list size = ${it?.size}). Update list.")
            binding.fragmentListAuthenticators.updateContent(
                requireActivity(),
                viewLifecycleOwner,
                it?.toMutableSet() ?: mutableSetOf()
            )
        }
    }

    private fun initObserverForLifecycleChanging() {
        ServiceUseCase.getActivityState().observe(viewLifecycleOwner) {
            Logger.i("AKAuthenticatorsUIHandler: observer lifecycle: $it")
            // The ON_START event is consumed by posting null back to the shared LiveData. A view
            // that observes it later therefore does not replay onStart. ON_STOP is not cleared
            // this way.
            if (it == Lifecycle.Event.ON_START) {
                ServiceUseCase.getActivityState().postValue(null)
                authenticatorsUIViewModel.onStart()
            } else if (it == Lifecycle.Event.ON_STOP) {
                authenticatorsUIViewModel.onStop()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and used by onViewCreated and the observers. It must not be
        // read before onCreateView runs.
        binding = FragmentAuthenticatorsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The server is set up with the view lifecycle owner before the list observers exist. The
        // parent fragment manager is passed so it can show its own fragments.
        authenticatorsUIViewModel.initServer(
            context,
            viewLifecycleOwner,
            parentFragmentManager
        )
        if (!isAvailableNetworkPermission()) {
            Logger.e("Нет разрешения на использование Интернет-соединения")

            toastMessageWrapper.show(
                requireContext(),
                requireContext().resources.getString(R.string.grant_intyernet_permission_alert)
            )
        } else {
            Logger.i("Нужны дополнительные разрешения для работы с сетью из основного потока")
            // Allow network calls on the main thread
            val policy =
                ThreadPolicy.Builder()
                    .permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
        // The layout manager and an adapter with an empty list are installed before
        // prepareAuthenticatorList. That way the first list update from the observer already has
        // an adapter to fill.
        binding.fragmentListAuthenticators.setLayoutManager(
            LinearLayoutManager(requireContext()))

        AuthenticatorsAdapter(
            requireActivity(),
            viewLifecycleOwner,
            this,
            mutableListOf(),
            callback
        ).also { binding.fragmentListAuthenticators.setAdapter(it) }

        prepareAuthenticatorList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner result is parsed before the request code is checked, but it is used only
        // when the code is not PIN_CODE. It is non-null only for the scanner's own request.
        val qrScanResult: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (requestCode == PIN_CODE) {
            Logger.i("Unlock authenticator process")
            pinCodeActivityResult(data)
        } else if (qrScanResult != null) {
            Logger.i("QR handling process")
            qrScanActivityResult(qrScanResult)
        }
    }

    /**
     * Any non-null data counts as a successful PIN entry; the result code is not checked. With
     * null data the attempt is only logged.
     */
    private fun pinCodeActivityResult(data: Intent?) {
        if (data != null) {
            Logger.i("Get activity result for PIN code input. Unlock authenticator card")
            unlockFragment()
        } else {
            Logger.i(
                "Get activity result for PIN code input. Data is null, authenticator card unlocking is failed."
            )
        }
    }

    /**
     * If the app may not lock by itself, the lock set in launchScanner is reset. isScanOpen is
     * cleared whether or not a code was read.
     */
    private fun qrScanActivityResult(qrScanResult: IntentResult) {
        ServiceUseCase.blockingStateListener?.let {
            if (!it.isLockableByApp()) {
                ServiceUseCase.blockingStateListener?.resetLock()
            }
        }
        qrScanResult.contents.also {
            ServiceUseCase.blockingStateListener?.isScanOpen = false
            // Null contents means no code was read, for example on cancel or timeout, and nothing
            // further happens.
            if (it != null) {
                Logger.i("Get activity result for QR-scanner code input. Start QR-code handling")
                // The QR is processed in a coroutine tied to the fragment lifecycle. Any exception
                // during processing shows a wrong-QR-code toast and is logged.
                lifecycleScope.launch {
                    try {
                        ServiceUseCase.getQrUseCase().process(
                            requireContext(),
                            parentFragmentManager,
                            qrScanResult.contents,
                        )
                    } catch (e: Exception) {
                        toastMessageWrapper.show(
                            requireContext(),
                            WrongQRCodeError(
                                requireContext()
                            )
                        )
                        Logger.e(e)
                    }
                }
            }
        }
    }

    private fun unlockFragment() {
        Logger.i("Unlock fragment. Restart hideout for otp supporting authenticators")
        // Resets the app blocking state through this fragment's lifecycle. Every unlock path and a
        // successful PIN result end here.
        SystemBlockingUseCase.resetAppBlockingState(lifecycle)
    }

    /**
     * Checks INTERNET through checkCallingOrSelfPermission on the activity. INTERNET is an
     * install-time permission, so the result normally depends only on the manifest.
     */
    private fun isAvailableNetworkPermission() =
        requireActivity().checkCallingOrSelfPermission(Manifest.permission.INTERNET) ==
                PackageManager.PERMISSION_GRANTED


    override fun onPause() {
        super.onPause()
        authenticatorsUIViewModel.onPause()
    }


    /**
     * The view model's resume hook runs before the app bar is rebuilt, on every return to this
     * screen.
     */
    override fun onResume() {
        super.onResume()

        val context = requireContext()

        authenticatorsUIViewModel.onResume(
            context
        )
        prepareAppBar()
    }

    /**
     * The authenticator is stored as unlocked before its OTP hideout restarts. An exception from
     * the restart is logged and does not stop unlockFragment, so the app blocking state is still
     * reset.
     */
    private fun unlockAuthenticator(authenticator: IAuthenticator) {
        Logger.i("unlockAuthenticator")
        authenticatorsUIViewModel.saveUnlockAuthenticator(authenticator)
        try {
            authenticatorsUIViewModel.restartOtpHideout(viewLifecycleOwner, authenticator)
        } catch (e: Exception) {
            Logger.e(e)
        }
        unlockFragment()
    }

    /**
     * Performs the same steps as unlockAuthenticator and is reached from the onSuccess result of
     * the unlock window.
     */
    private fun saveUnlockAuthenticator(unlockAuthenticator: IAuthenticator) {
        Logger.i("saveUnlockAuthenticator")
        authenticatorsUIViewModel.saveUnlockAuthenticator(unlockAuthenticator)
        try {
            authenticatorsUIViewModel.restartOtpHideout(viewLifecycleOwner, unlockAuthenticator)
        } catch (e: Exception) {
            Logger.e(e)
        }
        unlockFragment()
    }

    private fun unlockAuthenticatorError() {
        Logger.i("unlockAuthenticatorError")
    }

    /**
     * Removes the authenticator from the unlocked set, so its OTP stays hidden after a cancel or
     * failed unlock.
     */
    private fun unlockAuthenticatorFailed(failedLockAuthenticator: IAuthenticator) {
        Logger.i("unlockAuthenticatorFailed")
        authenticatorsUIViewModel.removeUnlockAuthenticator(failedLockAuthenticator)
    }

    /**
     * Only OTP-capable authenticators whose isBlocking is true open an unlock window. Any other
     * authenticator is ignored without feedback.
     */
    private fun unlockOtp(authenticator: IAuthenticator) {
        if (authenticator is IAKOtpSupporting)
            if (authenticator.isBlocking) {
                Logger.i("Unlock OTP for ${authenticator.authenticatorType} authenticator")
                SystemBlockingModel(
                    requireContext(),
                    this@AuthenticatorsFragment,
                    AppUtils.getString(
                        requireContext(),
                        R.string.fragment_certificates_airkey_otp_unlocking_title
                    ),
                    null,
                    authenticator.otpUnlockMethod ?: UnlockUtils.UnlockMethod.NONE
                ).also {
                    // The timed lock is set before the unlock window opens, the same way
                    // launchScanner does before the scanner starts.
                    ServiceUseCase.blockingStateListener?.setLockWithTimer()
                    SystemBlockingUseCase.launchUnlockWindowWithGettingResult(
                        it,
                        object :
                            SystemBlockingUseCase.UnlockWindowResultCallback {
                            // The two success callbacks store the authenticator and reset
                            // blocking. Cancel and failure remove it, and an error only shows and
                            // logs the message while leaving the stored state as it is.
                            override fun onWithoutUnlockSuccess() {
                                Logger.i("Unlock type is NONE. Show OTP without unlocking")
                                unlockAuthenticator(authenticator)
                            }

                            override fun onCancel() {
                                unlockAuthenticatorFailed(authenticator)
                            }

                            override fun onSuccess() {
                                Logger.i("Unlock OTP is success, show OTP")
                                saveUnlockAuthenticator(authenticator)
                            }

                            override fun onError(errorString: String) {
                                unlockAuthenticatorError()
                                toastMessageWrapper.show(requireContext(), errorString)
                                Logger.e(errorString)
                            }

                            override fun onFailed(failedString: String?) {
                                unlockAuthenticatorFailed(authenticator)
                                toastMessageWrapper.show(requireContext(), failedString)
                                Logger.e("Unlock OTP is failed, don't show OTP: $failedString")
                            }
                        }
                    )
                }
            }
    }

    private fun launchScanner() {
        Logger.i("Open QR-scanner")
        // Lock-with-timer and isScanOpen are set before the scanner opens. qrScanActivityResult
        // clears the scan flag when the result returns.
        ServiceUseCase.blockingStateListener?.setLockWithTimer()
        ServiceUseCase.blockingStateListener?.isScanOpen = true
        authenticatorsUIViewModel.onOpenQRScan()
        // The scan is limited to QR codes, runs in SecureCaptureActivity with a fixed orientation
        // and no beep, and times out after 60000 ms, which is 60 seconds. The result arrives in
        // onActivityResult.
        IntentIntegrator.forSupportFragment(this)
            .setDesiredBarcodeFormats("QR_CODE")
            .setOrientationLocked(true)
            .setBeepEnabled(false)
            .setCaptureActivity(SecureCaptureActivity::class.java)
            .addExtra(
                "PROMPT_MESSAGE",
                requireContext().getString(R.string.activity_scan_qr_code_description)
            )
            .setTimeout(60000)
            .initiateScan()
    }
}
