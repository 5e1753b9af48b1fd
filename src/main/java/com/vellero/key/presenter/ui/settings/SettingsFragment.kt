/*
 * Shows this device's id grouped for reading and lets the user share it as plain text, start a QR
 * scan, and toggle a safety status kept by the system settings use case. onCreateView builds the
 * binding and click handlers. onViewCreated then sets the switch from the keyguard state and shows
 * the app version. onResume rechecks unlock availability before reshaping the activity's app bar,
 * toolbar and scroll view. A scan sets a lock timer and marks the scan open on the shared
 * blocking-state listener; the activity result clears that flag and hands the scanned text to the
 * QR use case, popping this screen when processing succeeds.
 */
package com.vellero.key.presenter.ui.settings

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.vellero.key.R
import com.vellero.key.app.SecureCaptureActivity
import com.vellero.key.app.exceptions.legacy.WrongQRCodeError
import com.vellero.key.databinding.FragmentSettingsBinding
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.AppUtils.setSafeOnClickListener
import com.vellero.key.framework.utils.DeviceUuidFactory
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.view_model.RequestBottomSheetViewModel
import com.vellero.key.usecases.ServiceUseCase
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {

    /**
     * Assigned in onCreateView; onViewCreated, onResume and the click handlers read it, so they
     * depend on that having run first.
     */
    private lateinit var binding: FragmentSettingsBinding
    private lateinit var application: Application

    private lateinit var requestViewModel: RequestBottomSheetViewModel

    private val systemSettingsUseCase = ServiceUseCase.getSystemSettingsUseCase()

    private val toastMessageWrapper = ToastMessageWrapper()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // requireNotNull throws if the fragment is not attached to an activity at this point.
        application = requireNotNull(activity).application

        binding = FragmentSettingsBinding.inflate(inflater)

        val deviceId = DeviceUuidFactory(application).getDeviceUuid()

        Logger.i("deviceId: $deviceId")

        // Four groups of four characters per line; an incomplete last line is shown as well. A
        // 36-character id gives 9 chunks and 3 lines, the third holding only the ninth chunk.
        val chunkedId = deviceId.chunked(4).chunked(4).joinToString("\n") { it.joinToString(" ") }

        binding.fragmentSettingsTextDeviceId.text = chunkedId
        binding.fragmentSettingsShareDeviceId.setSafeOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // The raw id is shared, without the spaces and line breaks used for the on-screen
                // text.
                putExtra(Intent.EXTRA_TEXT, deviceId)
            }

            startActivity(Intent.createChooser(sendIntent,
                    requireContext().resources.getString(R.string.share_msg)))
        }

        binding.fragmentSettingsLayoutScanQrCode.setSafeOnClickListener {
            launchScanner()
        }

        // The switch's checked state at click time is passed on as the safety status to store.
        binding.fragmentSettingsSwitch.setSafeOnClickListener {
            systemSettingsUseCase.changeSafetyStatus(requireContext(),
                    binding.fragmentSettingsSwitch.isChecked)
        }

        binding.setLifecycleOwner(this)

        return binding.root
    }

    /**
     * Backing field for backIcon, filled on first read so that the tint is applied only once per
     * fragment instance.
     */
    private lateinit var _backIcon: Drawable
    private val backIcon: Drawable
        get() {
            if (!::_backIcon.isInitialized) {
                _backIcon = SharedResourceManager.backIcon
                val color = ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon)
                DrawableCompat.setTint(_backIcon, color)
            }
            return _backIcon
        }

    /**
     * On API 29 and above a BlendModeColorFilter is used, and below that the PorterDuff overload.
     * Both tint the toolbar's current navigation icon with the app-bar icon color. The home-as-up
     * indicator is then replaced with the tinted backIcon. The !! calls throw if the activity has
     * no view with the toolbar id, and the cast throws if the activity is not an
     * AppCompatActivity.
     */
    private fun initBackIcon() {
        val activity = requireActivity()
        val color = ContextCompat.getColor(requireContext(), R.color.colorAppBarIcon)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.apply {
                colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            }
        } else {
            activity.findViewById<Toolbar>(R.id.toolbar)!!.navigationIcon?.apply {
                setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }

        (this.activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(backIcon)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestViewModel = ViewModelProvider(this).get(RequestBottomSheetViewModel::class.java)

        // Without a secure lock screen the switch is forced off and made unclickable. onResume
        // runs later and sets clickability again from UnlockUtils.
        val keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val keyguardSecure = keyguardManager.isDeviceSecure

        if (!keyguardSecure) {
            binding.fragmentSettingsSwitch.isChecked = false
            binding.fragmentSettingsSwitch.isClickable = false
        } else {
            binding.fragmentSettingsSwitch.isChecked = systemSettingsUseCase.getSafetyStatus(requireContext())
        }

        // Shows versionName from the installed package info of this app.
        binding.fragmentSettingsTextVersion.text = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
    }

    private fun prepareAppBar() {
        val activity = requireActivity()

        // The app bar collapses with animation, since the second argument enables it.
        activity.findViewById<AppBarLayout>(R.id.app_bar)!!.setExpanded(false, true)
        activity.findViewById<AppBarLayout>(R.id.app_bar)!!.isActivated = false

        // 80dp is converted to pixels, truncated, and then 70 raw pixels are subtracted. At
        // density 2.0 this gives 160 - 70 = 90 px; at 2.625 it gives 210 - 70 = 140 px.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80f, activity.resources.displayMetrics
        ).toInt() - 70

        activity.findViewById<AppBarLayout>(R.id.app_bar)!!.layoutParams.height = px
        activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.isTitleEnabled = false
        activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!.title = ""
        activity.findViewById<Toolbar>(R.id.toolbar)!!.title = activity.resources.getString(R.string.title_activity_settings)
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isNestedScrollingEnabled = false
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isSmoothScrollingEnabled = false
        activity.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!.isFillViewport = true

        initBackIcon()
    }

    /**
     * The switch and error text are updated before super.onResume. prepareAppBar runs after it on
     * every resume, because the app bar and toolbar belong to the activity.
     */
    override fun onResume() {
        if (!UnlockUtils.isAvailableUnblock(requireContext())) {
            binding.fragmentSettingsSwitch.isChecked = false
            binding.fragmentSettingsSwitch.isClickable = false
            binding.fragmentSettingsTextError.visibility = View.VISIBLE
        } else {
            binding.fragmentSettingsSwitch.isClickable = true
            binding.fragmentSettingsTextError.visibility = View.GONE
        }

        super.onResume()

        prepareAppBar()
    }

    /**
     * parseActivityResult returns null for results that do not match the integrator's request
     * code, so those results are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        if (result != null) {
            Logger.i("QR handling process")
            qrScanActivityResult(result)
        }
    }

    /**
     * With no listener, `== false` is false and the reset is skipped. isScanOpen is cleared
     * whether or not anything was scanned.
     */
    private fun qrScanActivityResult(result: IntentResult) {
        if (ServiceUseCase.blockingStateListener?.isLockableByApp() == false)
            ServiceUseCase.blockingStateListener?.resetLock()

        ServiceUseCase.blockingStateListener?.isScanOpen = false

        // contents is null when the scan was cancelled or timed out; nothing further happens then.
        if (result.contents != null) {
            Logger.i("Get activity result for QR-scanner code input. Start QR-code handling")

            // Any exception from processing or from popBackStack shows the wrong-QR toast and is
            // logged. In that case the screen stays open.
            lifecycleScope.launch {
                try {
                    ServiceUseCase.getQrUseCase().process(requireContext(), parentFragmentManager,
                            result.contents)

                    findNavController().popBackStack()
                } catch (e: Exception) {
                    toastMessageWrapper.show(requireContext(), WrongQRCodeError(requireContext()))
                    Logger.e(e)
                }
            }
        }
    }

    /**
     * Arms the lock timer and sets isScanOpen before the scanner activity starts;
     * qrScanActivityResult reverses both once the result arrives.
     */
    private fun launchScanner() {
        Logger.i("Open QR-scanner")
        ServiceUseCase.blockingStateListener?.setLockWithTimer()
        ServiceUseCase.blockingStateListener?.isScanOpen = true

        val integrator = IntentIntegrator.forSupportFragment(this)
        // Restricts decoding to QR codes. Orientation lock, no beep and SecureCaptureActivity as
        // the capture screen apply to this scan.
        integrator.setDesiredBarcodeFormats("QR_CODE")
        integrator.setOrientationLocked(true)
        integrator.setBeepEnabled(false)
        integrator.setCaptureActivity(SecureCaptureActivity::class.java)
        integrator.addExtra("PROMPT_MESSAGE",
                requireContext().getString(R.string.activity_scan_qr_code_description))
        // The scanner closes itself after 60000 ms, that is 60 seconds, and this comes back as a
        // result with null contents.
        integrator.setTimeout(60000L)

        integrator.initiateScan()
    }
}
