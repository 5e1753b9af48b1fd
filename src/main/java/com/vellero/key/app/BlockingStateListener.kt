/*
 * Decides at each ON_START whether the lock screen should appear, reporting true to lock or false
 * to unlock through callback. Locking needs the safety setting on and unlocking available on the
 * device. It also needs two app-side flags: setLockWithTimer clears isLockingAllowed for 59 or 60
 * s, and isLockShowing blocks a second lock while one is shown. resetLock makes the next ON_START
 * unlock instead of lock. resetState clears all flags and cancels pending timers.
 */
package com.vellero.key.app

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.vellero.key.framework.utils.UnlockUtils
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BlockingStateListener(
		private val context: Context,
		private val callback: (Boolean) -> Unit
) : LifecycleObserver {

	private var isResetState = false
	private var isLockingAllowed = true
	var isLockShowing = false
		private set
	var isScanOpen: Boolean = false
	/**
	 * Timers call resetState on a background thread while the main thread adds new ones, so the
	 * list is only touched under its lock; cancelled timers leave it.
	 */
	private val jobs: MutableList<Job> = ArrayList()

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	fun onStart() {
		// Set by resetLock. This start consumes the flag and unlocks rather than lock again.
		if (isResetState) {
			isResetState = false
			isLockingAllowed = true
			isLockShowing = false
			if (isLockableBySystem()) {
				callback(false)
			}
		} else {
			val isEnable = isLockableByApp() && isLockableBySystem()
			// isLockShowing stays true until a reset, so later starts do not report a lock again.
			if (isEnable) {
				isLockShowing = true
				callback(true)
			}
		}
	}

	fun isLockableBySystem(): Boolean {
		val isEnableSafe = ServiceUseCase.getSystemSettingsUseCase().getSafetyStatus(context)
		return isEnableSafe && UnlockUtils.isAvailableUnblock(context)
	}

	fun isLockableByApp(): Boolean = isLockingAllowed && !isLockShowing

	fun strongResetLock() {
		resetState()
		if (isLockableBySystem()) {
			callback(false)
		}
	}

	fun resetLock() {
		isResetState = true
		cancelTimers()
	}

	fun resetState() {
		synchronized(this) {
			isResetState = false
			isLockingAllowed = true
			isLockShowing = false
		}

		cancelTimers()
	}

	private fun cancelTimers() {
		synchronized(jobs) {
			jobs.forEach { it.cancel() }
			jobs.clear()
		}
	}

	fun setLockWithTimer() {
		// Locking stays off until the timer fires or a reset cancels it; calling this twice leaves
		// two timers.
		isLockingAllowed = false

		val job = GlobalScope.launch {
			Logger.wtf("!!! Ждем 59 секунд (?!)")
			delay(59000)
			resetState()
		}
		synchronized(jobs) { jobs.add(job) }
	}

	fun setLockWithTimer(callback: LockCallback) {
		isLockingAllowed = false

		val job = GlobalScope.launch {
			Logger.wtf("!!! Ждем 60 секунд (?!)")
			delay(60000)
			resetState()
			// Runs after resetState, so the callback sees locking allowed again.
			callback.onTimeUp()
		}
		synchronized(jobs) { jobs.add(job) }
	}

	interface LockCallback {
		fun onTimeUp()
	}
}
