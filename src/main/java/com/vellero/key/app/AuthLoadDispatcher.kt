/*
 * Keeps at most one AuthLoadService started through this object: startService starts it only when
 * no start is recorded, and stopService stops it only when one is, both under the same lock.
 * AuthLoadService checks isWorkingService before each polling round and after each load. Clearing
 * the flag here therefore also ends its loop at the next check.
 */
package com.vellero.key.app

import android.content.Context
import android.content.Intent
import android.os.Build

import com.vellero.key.framework.wrappers.logging.Logger

object AuthLoadDispatcher {

	private val lock = Object()

	private var isStartService: Boolean = false

	private var currentService: Intent? = null

	/**
	 * Read without the lock, so a caller may see a start or stop a moment late.
	 */
	fun isWorkingService(): Boolean = isStartService && currentService != null

	fun startService(context: Context) {
		synchronized(lock) {
			if (!isStartService && currentService == null) {
				Logger.note("Сервис AuthLoadService не запущен")

				isStartService = true
				currentService = Intent(context, AuthLoadService::class.java)
				if (Build.VERSION.SDK_INT >= 26) {
					context.startService(currentService)
				} else {
					context.startService(currentService)
				}
			}
		}
	}

	fun stopService(context: Context) {
		synchronized(lock) {
			if (isStartService && currentService != null) {
				Logger.note("Сервис AuthLoadService не остановлен")

				isStartService = false
				context.stopService(currentService)
				currentService = null
			}
		}
	}
}
