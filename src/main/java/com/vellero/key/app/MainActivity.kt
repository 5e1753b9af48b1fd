/*
 * Hosts the navigation graph and sets up shared state at creation. It registers the authenticator
 * and Firebase notification handlers with ServiceUseCase, derives and stores an OTP key once, and
 * installs a BlockingStateListener whose callback moves to or from unblockFragment. Lifecycle
 * callbacks publish the activity state to ServiceUseCase and start or stop the notification job
 * with visibility. On resume it sends the user to unblockFragment after a return from the
 * background, unless a capture or system blocking activity caused the pause. It also hands a
 * browser intent's data to the QR use case as a registration link.
 */
package com.vellero.key.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import com.vellero.key.R
import com.vellero.key.app.exceptions.legacy.WrongRegistrationLinkError
import com.vellero.key.databinding.ActivityMainBinding
import com.vellero.key.framework.storage.shared_preference.PasswordManager
import com.vellero.key.framework.storage.shared_resources.SharedResourceManager
import com.vellero.key.framework.utils.DeviceUuidFactory
import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.utils.toHex
import com.vellero.key.framework.wrappers.app_message.ToastMessageWrapper
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.presenter.ui.authenticator_info.AuthenticatorInfoFragmentDirections
import com.vellero.key.presenter.ui.authenticators.AuthenticatorsFragmentDirections
import com.vellero.key.presenter.ui.content_list.EmptyContentListFragmentDirections
import com.vellero.key.presenter.ui.content_settings.EmptySettingsInfoFragmentDirections
import com.vellero.key.presenter.ui.content_settings.container.dialog.ChangeNameDialogFragmentDirections
import com.vellero.key.presenter.ui.settings.SettingsFragmentDirections
import com.vellero.key.usecases.ServiceUseCase
import com.vellero.key.usecases.authenticators.authenticator_handler.AirKeyAuthenticatorHandler
import com.vellero.key.usecases.authenticators.authenticator_handler.TotpAuthenticatorHandler
import com.vellero.key.usecases.notification.firebase.AMFirebaseNotificationUseCase
import com.vellero.key.usecases.system.wasSystemBlockingActivityCalled
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.spongycastle.crypto.PBEParametersGenerator
import org.spongycastle.crypto.digests.SHA512Digest
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.spongycastle.crypto.params.KeyParameter

/**
 * Set in onPause and consumed in onResume to tell a return from the background apart from a first
 * start.
 */
var isMainActivityInBackground: Boolean = false

class MainActivity : AppCompatActivity(), AppActivity {
    // UI
    private lateinit var binding: ActivityMainBinding
    private var navController: NavController? = null

    private val toastMessageWrapper = ToastMessageWrapper()

    private var _backIcon: Drawable? = null
    /**
     * Reads settingsIcon on first access and keeps it afterwards. The !! throws if settingsIcon is
     * still null then.
     */
    private val backIcon: Drawable
        get() {
            if (_backIcon == null) {
                _backIcon = SharedResourceManager.settingsIcon
            }
            return _backIcon!!
        }

    /**
     * Assigned only when no derived key is stored yet, so only that branch may touch handler or
     * handlerTask.
     */
    private lateinit var handler: Handler
    private lateinit var handlerTask: Runnable

    // Main activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the codes out of screenshots and the recent-apps preview
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Each lifecycle callback posts its event, so observers of getActivityState can follow
        // this activity.
        ServiceUseCase.getActivityState().postValue(Lifecycle.Event.ON_CREATE)

        // Authenticator handlers
        ServiceUseCase.addAuthenticatorHandler(AirKeyAuthenticatorHandler())
        // These calls repeat whenever the activity is recreated, since onCreate runs again then.
        ServiceUseCase.addAuthenticatorHandler(TotpAuthenticatorHandler())

        //******************************************************************************
        //// NOTIFICATIONS
        // setup Firebase notification
        ServiceUseCase.addFirebaseNotificationHandler(AMFirebaseNotificationUseCase())
        //******************************************************************************

        // Inflate UI
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        Logger.i("activity_main was set")

        // Disable dark theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        Logger.i("MODE_NIGHT_NO was set")

        // Init resources
        this.loadResources(this)
        Logger.i("resources were loaded")

        // Init UI
        setSupportActionBar(binding.toolbar)
        binding.toolbarLayout.isTitleEnabled = true
        Logger.i("toolbar was set")

        // Init navigation controller
        this.navController = findNavController(R.id.nav_host_fragment)

        // Change safety status
        if (ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(this@MainActivity)
            && !UnlockUtils.isAvailableUnblock(this@MainActivity)
        ) {
            // Keeps the stored setting consistent with the device: safety stays on only while
            // UnlockUtils reports unlocking available.
            ServiceUseCase.getSystemSettingsUseCase().changeSafetyStatus(this@MainActivity, false)
        }

        // Init navigation
        val navController = this.navController!!
        NavigationUI.setupActionBarWithNavController(this, navController)

        // Create otp derived key
        val passwordManager = PasswordManager(application)
        // Runs only while no key is stored; once a hex key is saved, later launches skip the
        // derivation.
        if (passwordManager.getIndeedOtpDerivedKey() == null) {
            val deviceUUID = DeviceUuidFactory(application).getDeviceUuid()
            // The task is posted to this thread's looper, so it runs after onCreate returns but
            // still on the main thread.
            handler = Handler()
            handlerTask = Runnable {
                val start = System.currentTimeMillis()
                val salt = "SALT_PLACEHOLDER".toByteArray()

                val gen = PKCS5S2ParametersGenerator(SHA512Digest())
                // PBKDF2 with HMAC-SHA512 over the device UUID as UTF-8 bytes, using 120000
                // iterations.
                gen.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(deviceUUID.toCharArray()), salt, 120000)

                // Size is given in bits: 256 bits give a 32-byte key, stored as 64 hex characters.
                val derivedKey = (gen.generateDerivedMacParameters(256) as KeyParameter).key

                passwordManager.setIndeedOtpDerivedKey(derivedKey.toHex())
                // Drops any other queued copy of this task.
                handler.removeCallbacks(handlerTask)
                val end = System.currentTimeMillis()

                Logger.note("PBKDF2 | ${Build.MANUFACTURER} ${Build.MODEL} | 120000 | ${end-start} ms")
            }
            handler.post(handlerTask)
        }

        // Add state listener
        val stateListener = BlockingStateListener(context = this@MainActivity) { isBlock ->
            if (isBlock && ServiceUseCase.blockingStateListener?.isLockableBySystem() == true) {
                lockScreen()
            } else {
                unlockScreen()
            }
        }
        this@MainActivity.lifecycle.addObserver(stateListener)
        ServiceUseCase.blockingStateListener = stateListener
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume reads intent for registration links, so it must see this newest intent rather
        // than the launching one.
        setIntent(intent)
    }

    override fun initBackIcon() {
        // title's back icon
        val supportActionBar = supportActionBar
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(backIcon)
    }

    // Load shared resources
    override fun loadResources(context: Context) {
        SharedResourceManager.loadResources(context)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false, so nothing happens, while navController is null.
        return navController?.navigateUp() ?: false
    }

    override fun hideAppBar() {
        // Collapses without animation, then zero height removes the bar from the layout entirely.
        binding.appBar.setExpanded(false, false)
        val params: CoordinatorLayout.LayoutParams =
            binding.appBar.getLayoutParams() as CoordinatorLayout.LayoutParams
        params.height = 0
        binding.appBar.setLayoutParams(params)

        // Turns off the scroll view's nested scrolling, so it no longer drives the app bar.
        binding.nestedScrollView.isNestedScrollingEnabled = false;
        binding.nestedScrollView.isSmoothScrollingEnabled = false;
        binding.nestedScrollView.setFillViewport(true)
    }

    override fun showAppBar() {
        binding.nestedScrollView.setFillViewport(true)
        // Installs new params instead of restoring the old height, so attributes held by the old
        // params are not carried over.
        binding.appBar.setLayoutParams(CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun lockScreen() {
        // Navigates only if unblockFragment is not already current, so the lock screen is never
        // stacked twice.
        if (!UnlockUtils.isAvailableUnblock(this) || ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(this)) {
            navController?.let {
                val currentPage = it.currentDestination?.id
                if (currentPage != R.id.unblockFragment) {
                    it.navigate(R.id.unblockFragment)
                }
            }
        }
    }

    private fun unlockScreen() {
        navController?.let {
            val currentPage = it.currentDestination?.id
            // Pops only when unblockFragment is on top, so an unlock elsewhere leaves the back
            // stack alone.
            if (currentPage == R.id.unblockFragment) {
                it.popBackStack()
            }
        }
    }

    override fun onBackPressed() {
        navController?.let {
            val currentPage = it.currentDestination?.id
            // Back is ignored on the lock screen, and also while navController is null.
            if (currentPage != R.id.unblockFragment) {
               super.onBackPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ServiceUseCase.getActivityState().postValue(Lifecycle.Event.ON_START)
        // onStop reverses each of these shared flags, so they mirror whether the activity is
        // visible.
        ServiceUseCase.isActivityShowing = true
        startNotificationsJob()
        lifecycleScope.launch {
            ServiceUseCase.activityStartDone = true
        }
    }

    override fun onStop() {
        super.onStop()
        ServiceUseCase.getActivityState().postValue(Lifecycle.Event.ON_STOP)
        ServiceUseCase.isActivityShowing = false
        stopNotificationsJob()
        ServiceUseCase.activityStartDone = false
    }

    private fun clearNotification(): Job {
        return lifecycleScope.launch {
            Logger.note("Cancel all notifications when app started")
            val notificationManager =    (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            // Removes every notification this app posted, on each resume.
            notificationManager.cancelAll()
        }
    }

    override fun onResume() {
        super.onResume()

        //******************************************************************************
        //// NOTIFICATIONS
        // Clear all notification when this activity start
        clearNotification()
        //******************************************************************************

        ServiceUseCase.fragmentManager = supportFragmentManager

        // The checks run in order and each consumes only its own flag. A return from the capture
        // activity or a system blocking activity skips the lock check this time, leaving
        // isMainActivityInBackground set.
        if (wasCaptureActivityCalled) {
            wasCaptureActivityCalled = false
        } else if (wasSystemBlockingActivityCalled) {
            wasSystemBlockingActivityCalled = false
        } else if (isMainActivityInBackground) {
            isMainActivityInBackground = false
            // Example: pausing on settingsFragment with safety on sets the flag, and the next
            // resume follows its action to unblockFragment. Other destinations, including
            // unblockFragment itself, are left as they are.
            if (ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(this)) {
                navController?.let {
                    val currentPage = it.currentDestination?.id
                    when (currentPage) {
                        R.id.certificate_list -> {
                            it.navigate(AuthenticatorsFragmentDirections.actionCertificateListToUnblockFragment())
                        }
                        R.id.settingsFragment -> {
                            it.navigate(SettingsFragmentDirections.actionSettingsFragmentToUnblockFragment())
                        }
                        R.id.emptyContentFragment -> {
                            it.navigate(EmptyContentListFragmentDirections.actionEmptyContentFragmentToUnblockFragment())
                        }
                        R.id.certificateInfoFragment -> {
                            it.navigate(AuthenticatorInfoFragmentDirections.actionCertificateInfoFragmentToUnblockFragment())
                        }
                        R.id.emptySettingsInfoFragment -> {
                            it.navigate(EmptySettingsInfoFragmentDirections.actionEmptySettingsInfoFragmentToUnblockFragment())
                        }
                        R.id.changeNameDialogFragment -> {
                            it.navigate(ChangeNameDialogFragmentDirections.actionChangeNameDialogFragmentToUnblockFragment())
                        }
                    }
                }
            }
        }

        // Handle a registration link opened from a browser, but not again when the activity is
        // relaunched from the recent apps with that same intent
        if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0 &&
            intent.categories != null && intent.categories.contains(Intent.CATEGORY_BROWSABLE)) {
            // Only a link with data is processed; a browsable intent without data is ignored.
            val data: Uri? = intent?.data
            if (data != null) {
                val registrationLink = data.toString()
                Logger.i("Get activity result for registration link input. Start registration link (== QR-code) handling")
                    lifecycleScope.launch {
                    try {
                        // Processing runs in lifecycleScope, so it is cancelled if the activity is
                        // destroyed first.
                        ServiceUseCase.getQrUseCase().process(this@MainActivity, supportFragmentManager, registrationLink)
                    } catch (e: Exception) {
                        // Any failure shows the wrong-link toast and logs the exception, so
                        // processing is never retried on its own.
                        toastMessageWrapper.show(this@MainActivity, WrongRegistrationLinkError(this@MainActivity))
                        Logger.e(e)
                    } finally {
                        // Clearing the data and the activity's intent means a later onResume finds
                        // no link and cannot handle it twice.
                        intent.data = null
                        intent = null
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Set on every pause, including one caused by the capture activity; onResume checks that
        // case first.
        isMainActivityInBackground = true
    }

    fun startNotificationsJob() {
        // Started in onStart and stopped in onStop, so the job runs only while the activity is
        // visible.
        ServiceUseCase.getViewRequestUseCase(this).startJob(this, supportFragmentManager, this, this)
    }

    fun stopNotificationsJob() {
        ServiceUseCase.getViewRequestUseCase(this).stopJob(this)
    }
}
