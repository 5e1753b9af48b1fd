/*
 * Hosts the Compose MainScreen on a ComponentActivity that also runs fragment hosting by hand. A
 * FragmentController and a separate LifecycleRegistry are advanced from each activity callback.
 * Hilt fills the @Inject fields through a lazily built ActivityComponentManager when the context
 * becomes available, which happens inside super.onCreate. For that reason, onCreate must reach
 * performCreate before it touches any injected field. Incoming view intents become registration
 * links handled in lifecycleScope, and the shared StateHolder is set to PAUSED or RESUMED as the
 * activity leaves or enters the foreground.
 */
package com.zenvitor.key.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.FragmentController
import androidx.fragment.app.FragmentHostCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import auth.LocalAuthCoordinator
import auth.StateHolder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.FileDescriptor
import java.io.PrintWriter
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import notification.PushNotificationUseCase
import state.State
import storage.TotpDao

class MainActivity : ComponentActivity(), GeneratedComponentManagerHolder,
    ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * mCreated makes dispatchActivityCreated run only on the first onStart. mResumed and mStopped
     * only mirror the state for dump output.
     */
    private var mCreated: Boolean = false
    private var mResumed: Boolean = false
    private var mStopped: Boolean = true
    /**
     * The saved-state holder is set only when the application is a Hilt component holder, and it
     * is cleared in onDestroy.
     */
    private var viewModel: SavedStateHandleHolder? = null
    /**
     * Volatile, so a manager written under componentLock by one thread is seen by other threads
     * that skip the lock.
     */
    @Volatile
    private var componentManager: ActivityComponentManager? = null
    private val componentLock = Object()
    /**
     * Guards against injecting a second time if the context-available callbacks run again.
     */
    private var injected = false
    /**
     * The host posts to the main looper, and onGetHost returns this activity to the fragments it
     * hosts.
     */
    private val fragmentController = FragmentController.createController(
        object : FragmentHostCallback<MainActivity>(this, Handler(Looper.getMainLooper()), 0) {
            override fun onGetHost(): MainActivity = this@MainActivity
        }
    )
    /**
     * This is a second lifecycle, separate from ComponentActivity's own, and only the explicit
     * handleLifecycleEvent calls in this class move it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    @Inject
    lateinit var stateHolder: StateHolder
    @Inject
    lateinit var logger: Logger
    @Inject
    lateinit var totpDatabase: TotpDao
    @Inject
    lateinit var pushNotificationUseCase: PushNotificationUseCase
    @Inject
    lateinit var localAuthCoordinator: LocalAuthCoordinator

    // Hooks fragment hosting and field injection into the activity callbacks.
    init {
        // Runs whenever state is saved. It repeats markFragmentsCreated until a pass changes
        // nothing, records ON_STOP on the local registry, and contributes an empty bundle.
        savedStateRegistry.registerSavedStateProvider("android:support:lifecycle") {
            while (markFragmentsCreated(fragmentController.supportFragmentManager)) {
            }
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            Bundle()
        }
        // After a configuration change or a new intent, the fragment manager is told state is no
        // longer saved, so fragment transactions may be committed again.
        addOnConfigurationChangedListener { fragmentController.noteStateNotSaved() }
        addOnNewIntentListener { fragmentController.noteStateNotSaved() }
        // The fragment manager is attached to this host once a context exists. Injection in the
        // next listener is guarded by the injected flag.
        addOnContextAvailableListener { fragmentController.attachHost(null) }
        addOnContextAvailableListener {
            if (!injected) {
                injected = true
                (generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
            }
        }
    }

    override fun generatedComponent(): Any? {
        return componentManager().generatedComponent()
    }

    public override fun onStateNotSaved() {
        fragmentController.noteStateNotSaved()
    }

    /**
     * After the default dump, some flags return early on API levels that handle them elsewhere.
     * For example, "--autofill" on API 30 returns after super, while on API 25 it falls through
     * and also prints the local state. Nested lines are indented two spaces past the prefix.
     */
    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<String>?) {
        super.dump(prefix, fd, writer, args)
        if (args != null && args.isNotEmpty()) {
            when (args[0]) {
                "--translation" -> {
                    if (Build.VERSION.SDK_INT >= 31) return
                }
                "--dump-dumpable", "--list-dumpables" -> {
                    if (Build.VERSION.SDK_INT >= 33) return
                }
                "--contentcapture" -> {
                    if (Build.VERSION.SDK_INT >= 29) return
                }
                "--autofill" -> {
                    if (Build.VERSION.SDK_INT >= 26) return
                }
            }
        }

        writer.print(prefix)
        writer.print("Local FragmentActivity ")
        writer.print(Integer.toHexString(System.identityHashCode(this)))
        writer.println(" State:")
        val innerPrefix = "$prefix  "
        writer.print(innerPrefix)
        writer.print("mCreated=")
        writer.print(mCreated)
        writer.print(" mResumed=")
        writer.print(mResumed)
        writer.print(" mStopped=")
        writer.print(mStopped)
        if (application != null) {
            LoaderManager.getInstance(this).dump(innerPrefix, fd, writer, args)
        }
        fragmentController.supportFragmentManager.dump(prefix, fd, writer, args)
    }

    /**
     * Wraps the default factory in Hilt's activity factory, so view models created from this
     * activity can receive injected arguments.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    /**
     * Double-checked locking: the outer null check skips the lock once the manager exists, and the
     * inner check keeps two racing threads from building two managers.
     */
    override fun componentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(this@MainActivity.componentLock) {
                if (componentManager == null) componentManager =
                    ActivityComponentManager(this)
            }
        }

        return componentManager!!
    }

    /**
     * The launch from history is skipped, so reopening from recents does not replay an old link.
     * Intents with no scheme or no data are also ignored.
     */
    private fun handleDeepLink(intent: Intent?) {
        if (intent == null) return

        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) return

        val url = intent.scheme ?: return
        val data = intent.data?.toString() ?: return

        val link = data
            .replace("examplekey://", "", ignoreCase = true)
            .replace("http//", "http://", ignoreCase = true)
            .replace("https//", "https://", ignoreCase = true)

        logger.log("Start registration link handling")
        // Running in lifecycleScope means the handling is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            handleRegistrationLink(link)
        }
    }

    /**
     * State is marked not saved before results are delivered, so fragments handling them may
     * commit transactions.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragmentController.noteStateNotSaved()
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, which runs inside initViewModel
        // through performCreate.
        installSplashScreen()
        initViewModel(savedInstanceState)
        enableEdgeToEdge()

        // FLAG_SECURE keeps the window's content out of screenshots and the recents preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        localAuthCoordinator.enabled = false

        setContent { MainScreen() }

        // Links are handled only on a fresh start. After a recreation, such as rotation, the same
        // intent is not handled again.
        if (savedInstanceState == null) {
            handleDeepLink(intent)
        }

        // The launcher is registered during onCreate, before the activity starts as registration
        // requires, and its result callback ignores the outcome.
        val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * This lets the fragment controller inflate fragment tags first, falling back to the default
     * view creation when it returns null.
     */
    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        val v = fragmentController.onCreateView(parent, name, context, attrs)
        return v ?: super.onCreateView(parent, name, context, attrs)
    }

    /**
     * performDestroy runs super, the fragments and then the local registry, and only after that is
     * the saved-state holder released.
     */
    override fun onDestroy() {
        performDestroy()
        viewModel?.clear()
    }

    /**
     * Context-menu items that super does not handle are offered to the fragments. Any other
     * unhandled item returns false.
     */
    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        var result = super.onMenuItemSelected(featureId, item)
        if (result) return true
        if (featureId == Window.FEATURE_CONTEXT_MENU) return fragmentController
            .dispatchContextItemSelected(item)
        return result
    }

    /**
     * Unlike onCreate, every new intent is handled, with no saved-state check.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        localAuthCoordinator.enabled = false
        handleDeepLink(intent)
    }

    override fun onPause() {
        performPause()
        // PAUSED is published only after super, the fragments and the local registry have all
        // paused.
        stateHolder.state.value = State.PAUSED
    }

    /**
     * The resume events for the local registry and the fragments are sent here, after onResume has
     * finished, not in performResume.
     */
    override fun onPostResume() {
        super.onPostResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fragmentController.dispatchResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        fragmentController.noteStateNotSaved()
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        performResume()
        stateHolder.state.value = State.RESUMED

        // Clears every notification this app has posted whenever the activity comes to the
        // foreground.
        val notificationCompat = NotificationManagerCompat.from(pushNotificationUseCase.context)
        notificationCompat.cancelAll()
    }

    /**
     * Pending fragment transactions are flushed before ON_START, so fragments added while stopped
     * start together with the activity.
     */
    override fun onStart() {
        fragmentController.noteStateNotSaved()
        super.onStart()
        mStopped = false
        if (!mCreated) {
            mCreated = true
            fragmentController.dispatchActivityCreated()
        }
        fragmentController.execPendingActions()

        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        fragmentController.dispatchStart()
    }

    override fun onStop() {
        super.onStop()
        mStopped = true
        // Loops until no fragment at any depth is still STARTED, and only then dispatches stop to
        // the fragments and the registry.
        do {
        } while (markFragmentsCreated(fragmentController.supportFragmentManager))
        fragmentController.dispatchStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    // Moves every started fragment, nested ones included, back to CREATED.
    private fun markFragmentsCreated(fragmentManager: FragmentManager): Boolean {
        var addedFragment = false
        for (fragment in fragmentManager.fragments) {
            if (fragment == null) continue
            if (fragment.host != null) {
                addedFragment = addedFragment or markFragmentsCreated(fragment.childFragmentManager)
            }
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                (fragment.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
                addedFragment = true
            }
        }
        return addedFragment
    }

    /**
     * The order is super first, then ON_CREATE on the local registry, then create dispatched to
     * the fragments.
     */
    private fun performCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fragmentController.dispatchCreate()
    }

    /**
     * performCreate must run first: it triggers injection and creates the component manager that
     * supplies the holder. An invalid holder gets this activity's default creation extras.
     */
    private fun initViewModel(savedInstanceState: Bundle?) {
        performCreate(savedInstanceState)
        if (application is GeneratedComponentManagerHolder) {
            viewModel = componentManager().savedStateHandleHolder
            if (viewModel!!.isInvalid) {
                viewModel!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    private fun performDestroy() {
        super.onDestroy()
        fragmentController.dispatchDestroy()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * The order is super first, then the fragments, then ON_PAUSE on the local registry.
     */
    private fun performPause() {
        super.onPause()
        mResumed = false
        fragmentController.dispatchPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Resume is only recorded and pending transactions flushed here. The resume events themselves
     * go out in onPostResume.
     */
    private fun performResume() {
        fragmentController.noteStateNotSaved()
        super.onResume()
        mResumed = true
        fragmentController.execPendingActions()
    }

    /**
     * This variant has no parent view, so the fragment controller receives null for it.
     */
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        val v = fragmentController.onCreateView(null, name, context, attrs)
        return v ?: super.onCreateView(name, context, attrs)
    }

    companion object {

        const val NO_RESULT_CODE = 0
    }
}
