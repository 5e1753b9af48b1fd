/*
 * Shows the details screen for one authenticator inside a host activity whose app bar it reshapes.
 * onCreateView reads the navigation arguments into the activity-scoped
 * AuthenticatorInfoUIViewModel. onViewCreated then adds the card that model builds and swaps in
 * the child fragment it supplies, so initAuthenticator must run first. The callback object is how
 * that model's code replaces the child fragment, navigates to the content list or settings, or
 * asks for an unlock. For a blocking OTP authenticator, unlocking opens the system unlock window.
 * Success restarts the OTP hideout, resets app blocking and records the unlock in the shared
 * AuthenticatorsUIViewModel.
 */
package com.vellero.key.presenter.ui.authenticator_info

import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vellero.key.R
import com.vellero.key.databinding.FragmentAuthenticatorInfoBinding
import com.vellero.key.domain.ContentType
import com.vellero.key.domain.authenticators.AuthenticatorType
import com.vellero.key.domain.authenticators.IAuthenticator
import com.vellero.key.domain.authenticators.support.otp.IAKOtpSupporting
import com.vellero.key.domain.system.SystemBlockingModel
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.AppUtils
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsUIViewModel
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.IAuthenticatorHandler
import com.vellero.key.usecases.system.SystemBlockingUseCase

const val ARG_PARAM1 = "param_key"
const val ARG_PARAM2 = "param_authenticator_type"

class AuthenticatorInfoFragment : Fragment() {

    private lateinit var binding: FragmentAuthenticatorInfoBinding

    /**
     * Both models are scoped to the activity, so their state outlives this fragment and is shared
     * with other screens in the same activity.
     */
    private val authenticatorInfoUIViewModel: AuthenticatorInfoUIViewModel by activityViewModels()
    private val authenticatorsUIViewModel: AuthenticatorsUIViewModel by activityViewModels()

    /**
     * Request code checked in onActivityResult; results with any other code are ignored.
     */
    private val PIN_CODE = 22

    private val toastMessageWrapper = ToastMessageWrapper()

    /**
     * Filled lazily by getBackIcon, which is why it checks isInitialized instead of reading the
     * field directly.
     */
    private lateinit var _backIcon: Drawable

    /**
     * Set to true by unlockOtp when a blocking authenticator's TOTP generation reports it is not
     * showing.
     */
    private var isShowingOnlyOnInfo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the menu callbacks below are delivered for this
        // fragment.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_authenticator_info, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_authenticator_info_action_settings -> {
                val authenticator = authenticatorInfoUIViewModel.authenticator
                val authContentType = authenticatorInfoUIViewModel.getAuthContentType()
                // Navigation happens only when both values are known, but the item is reported as
                // handled even when nothing happens.
                if (authenticator != null && authContentType != null) {
                    callback.onNavigateFromInfoToSettings(
                        authenticator.id,
                        authenticator.authenticatorType,
                        authContentType
                    )
                }
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Looks up the host activity's views by id on every resume; each !! throws if the host layout
     * lacks that view.
     */
    private fun prepareAppBar() {
        requireActivity().run {
            findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.isTitleEnabled = false
            findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.title = ""
            findViewById<Toolbar>(R.id.toolbar)!!.title = ""
            // Collapses the bar with animation, and the scroll view below no longer drives nested
            // scrolling, so this screen's content cannot expand it again.
            findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(false, true)
            findViewById<AppBarLayout>(R.id.app_bar)!!.isActivated = false
            // Mixes units: 80dp becomes pixels, then 70 raw pixels are taken off. At density 2.0
            // that is 160 - 70 = 90 px; at density 1.0 it is 10 px.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, resources.displayMetrics).toInt() - 70
            findViewById<AppBarLayout>(R.id.app_bar)!!.layoutParams.height = height
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isNestedScrollingEnabled = false
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isSmoothScrollingEnabled = false
            findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isFillViewport = true
        }
        initBackIcon()
    }

    private fun prepareFragment() {
        // A null result leaves the container as it is.
        authenticatorInfoUIViewModel.getFragment(viewLifecycleOwner, callback)?.let {
            callback.onFragmentChanged(it)
        }
    }

    private fun getBackIcon(): Drawable {
        // Tints once and then reuses the cached drawable on every later call.
        if (!::_backIcon.isInitialized) {
            _backIcon = SharedResourceManager.backIcon
            val iconColor = ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon)
            DrawableCompat.setTint(_backIcon, iconColor)
        }
        return _backIcon
    }

    /**
     * Recolours the toolbar's current navigation icon, then swaps in the tinted cached icon as the
     * up indicator. The cast throws if the host is not an AppCompatActivity.
     */
    private fun initBackIcon() {
        requireActivity().run {
            val iconColor = ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon)
            // BlendModeColorFilter needs API 29; older devices use the PorterDuff overload, with
            // the same SRC_ATOP mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.colorFilter =
                    BlendModeColorFilter(iconColor, BlendMode.SRC_ATOP)
            } else {
                findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)
            }
            val supportActionBar = (this@AuthenticatorInfoFragment.activity as AppCompatActivity).supportActionBar
            supportActionBar?.setHomeAsUpIndicator(getBackIcon())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAuthenticatorInfoBinding.inflate(inflater)
        // A missing or bad argument is logged and the view is still returned, so onViewCreated
        // proceeds with whatever the model already holds.
        try {
            val certificateType = AuthenticatorInfoFragmentArgs.fromBundle(requireArguments()).certificateType
            val key = AuthenticatorInfoFragmentArgs.fromBundle(requireArguments()).key
            authenticatorInfoUIViewModel.initAuthenticator(certificateType, key, findNavController(), viewLifecycleOwner)
        } catch (e: Exception) {
            Logger.e(e)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The card comes first. If it throws, prepareFragment is skipped and the error is only
            // logged.
            createAuthenticatorCard()
            prepareFragment()
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    private fun createAuthenticatorCard() {
        // The observer is attached before the card is built, so start and stop events that follow
        // reach the model.
        initObserverForLifecycleChanging()
        val card = authenticatorInfoUIViewModel.createCardView(requireActivity(), viewLifecycleOwner, callback)
        Logger.i("Info: Card created = $card")
        binding.authenticatorInfoLayoutCard.addView(card?.cardView)
    }

    private fun initObserverForLifecycleChanging() {
        ServiceUseCase.getActivityState().observe(viewLifecycleOwner, { state ->
            when(state) {
                Lifecycle.Event.ON_START -> {
                    // Clears ON_START so the same event is not handled again when the LiveData
                    // redelivers its last value to a new observer. postValue applies the null
                    // asynchronously. ON_STOP is not cleared.
                    ServiceUseCase.getActivityState().postValue(null)
                    authenticatorInfoUIViewModel.onStartApp()
                }
                Lifecycle.Event.ON_STOP -> {
                    authenticatorInfoUIViewModel.onStop()
                }
                else -> {}
            }
        })
    }

    /**
     * Created at construction, so it exists before any lifecycle method hands it to the model or
     * the menu handler uses it.
     */
    private val callback = object : IAuthenticatorHandler.AuthenticatorInfoFragmentCallback {
        override fun onFragmentChanged(fragment: Fragment) {
            Logger.i("onFragmentChanged")
            // replace keeps at most one child in the container; commit schedules the change rather
            // than applying it at once.
            childFragmentManager.beginTransaction().replace(R.id.authenticator_info_fragment_container, fragment).commit()
        }

        override fun onNavigateFromInfoToContentList(
            id: String?,
            type: AuthenticatorType,
            contentType: ContentType
        ) {
            // Navigation throws if the current destination lacks the action, for example after a
            // repeated tap; that is only logged.
            try {
                findNavController().navigate(
                        AuthenticatorInfoFragmentDirections.actionCertificateInfoFragmentToEmptyContentFragment(
                                type,
                                id,
                                contentType
                        ))
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        override fun onNavigateFromInfoToSettings(
            id: String?,
            type: AuthenticatorType,
            contentType: ContentType
        ) {
            try {
                // This action's generated signature takes contentType before id, unlike the
                // content-list action above.
                findNavController().navigate(
                        AuthenticatorInfoFragmentDirections.actionCertificateInfoFragmentToEmptySettingsInfoFragment(
                                type,
                                contentType,
                                id
                        ))
            } catch (e: Exception) {
                Logger.e(e)
            }
        }

        override fun onUnlock() {
            // Only OTP-supporting authenticators have an unlock path; other types do nothing.
            authenticatorInfoUIViewModel.authenticator?.let {
                if (it is IAKOtpSupporting) {
                    unlockOtp(it)
                }
            }
        }
    }

    /**
     * Used when no unlock was required. It does the same three steps as saveUnlockAuthenticator,
     * in a different order and without guarding the hideout restart.
     */
    private fun unlockAuthenticator() {
        authenticatorInfoUIViewModel.authenticator?.let {
            authenticatorInfoUIViewModel.restartOtpHideout(it, viewLifecycleOwner)
        }
        unlockFragment()
        authenticatorInfoUIViewModel.authenticator?.let {
            authenticatorsUIViewModel.saveUnlockAuthenticator(it)
        }
    }

    /**
     * Used after a real unlock. The unlock is recorded first, and a throwing hideout restart is
     * logged, so unlockFragment still runs.
     */
    private fun saveUnlockAuthenticator() {
        authenticatorInfoUIViewModel.authenticator?.let {
            authenticatorsUIViewModel.saveUnlockAuthenticator(it)
        }
        authenticatorInfoUIViewModel.authenticator?.let {
            try {
                authenticatorInfoUIViewModel.restartOtpHideout(it, viewLifecycleOwner)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
        unlockFragment()
    }

    private fun unlockAuthenticatorFailed() {

    }

    /**
     * Non-blocking authenticators are left alone: no window opens and no state changes.
     */
    private fun unlockOtp(authenticator: IAuthenticator) {
        if (authenticator is IAKOtpSupporting) {
            if (authenticator.isBlocking) {
                // The comparison with false skips this when any part of the chain is null.
                if (authenticator.otp?.totpGeneration?.isShowing == false) {
                    isShowingOnlyOnInfo = true
                }
                Logger.i("Unlock OTP for ${authenticator.authenticatorType} authenticator")

                // A missing unlock method falls back to UnlockMethod.NONE, which is expected to
                // end in onWithoutUnlockSuccess rather than a prompt.
                val model = SystemBlockingModel(
                        requireContext(),
                        this,
                        AppUtils.getString(requireContext(), R.string.fragment_certificates_airkey_otp_unlocking_title),
                        unlockMethod = authenticator.otpUnlockMethod ?: UnlockUtils.UnlockMethod.NONE,
                )

                // The blocking listener is started before the window opens; when no listener is
                // registered, this call is skipped.
                ServiceUseCase.blockingStateListener?.setLockWithTimer()

                SystemBlockingUseCase.launchUnlockWindowWithGettingResult(model, object: SystemBlockingUseCase.UnlockWindowResultCallback {
                    override fun onWithoutUnlockSuccess() {
                        Logger.i("Unlock type is NONE. Show OTP without unlocking")
                        unlockAuthenticator()
                    }

                    override fun onSuccess() {
                        Logger.i("Unlock OTP is success, show OTP")
                        saveUnlockAuthenticator()
                    }

                    // Error and failure both show their message as a toast and log it. Cancel only
                    // calls the empty failure hook, so nothing is shown.
                    override fun onError(errorString: String) {
                        unlockAuthenticatorFailed()
                        toastMessageWrapper.show(requireContext(), errorString)
                        Logger.e(errorString)
                    }

                    override fun onFailed(failedString: String?) {
                        unlockAuthenticatorFailed()
                        toastMessageWrapper.show(requireContext(), failedString)
                        Logger.e("Unlock OTP is failed, don't show OTP: $failedString")
                    }

                    override fun onCancel() {
                        unlockAuthenticatorFailed()
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any non-null data returned for PIN_CODE unlocks the fragment.
        if(requestCode == PIN_CODE && data != null) {
            Logger.i("Unlock authenticator process")
            unlockFragment()
        }
    }

    private fun unlockFragment() {
        Logger.i("Unlock fragment. Restart hideout for otp supporting authenticators")
        // Reset against this fragment's lifecycle, which the use case receives rather than the
        // view's.
        SystemBlockingUseCase.resetAppBlockingState(lifecycle)
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on each resume because the toolbar belongs to the activity, not to this
        // fragment.
        prepareAppBar()
    }

    override fun onStart() {
        super.onStart()
        // The view exists by onStart, so its lifecycle owner can be passed to the model.
        authenticatorInfoUIViewModel.onStart(viewLifecycleOwner)
    }

}
