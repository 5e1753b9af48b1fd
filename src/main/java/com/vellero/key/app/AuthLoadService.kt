/*
 * Background service that, while AuthLoadDispatcher reports it is working, asks every registered
 * authenticator handler to load requests from its server, pausing 3000 ms between rounds.
 * onStartCommand launches the loop in GlobalScope and keeps its Job, and onDestroy cancels that
 * job. Because the loop rechecks the dispatcher flag, AuthLoadDispatcher.stopService ends it at
 * the next check.
 */
package com.vellero.key.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.vellero.key.R
import com.vellero.key.framework.wrappers.logging.Logger
import com.vellero.key.usecases.ServiceUseCase

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AuthLoadService : Service() {

	companion object {
		private const val SERVICE_NOTIFICATION_CHANNEL_NAME =
				"SERVICE_CHANNEL_FOR_UPLOADING_REQUESTS"
		private const val SERVICE_NOTIFICATION_ID = 31337
	}

	/**
	 * Replaced on each onStartCommand; onDestroy cancels only the job stored last.
	 */
	private var currentJob: Job? = null

	/**
	 * On API 26 and above, creates a low-importance channel and posts an empty notification. Below
	 * 26 it does nothing.
	 */
	private fun startForeground() {
		if (Build.VERSION.SDK_INT >= 26) {
			val channel = NotificationChannel(
				SERVICE_NOTIFICATION_CHANNEL_NAME,
				resources.getString(R.string.service_channel_name),
				NotificationManager.IMPORTANCE_LOW
			)

			val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			manager.createNotificationChannel(channel)

			val pending = Notification.Builder(this, SERVICE_NOTIFICATION_CHANNEL_NAME)
					.setContentTitle("")
					.setContentText("")
					.build()
			startForeground(SERVICE_NOTIFICATION_ID, pending)
		}
	}

	override fun onCreate() {
		super.onCreate()
	}

	override fun onBind(intent: Intent): IBinder {
		TODO("Return the communication channel to the service.")
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		Logger.note("Запускаем сервис AuthLoadService")
		val context = applicationContext
		currentJob = startTimeoutDownload(context)
		return super.onStartCommand(intent, flags, startId)
	}

	override fun onDestroy() {
		Logger.note("Останавливаем сервис AuthLoadService")
		currentJob?.cancel()
		currentJob = null
		super.onDestroy()
	}

	private fun startTimeoutDownload(context: Context): Job {
		return GlobalScope.launch {
			Logger.note("Начинаем задачу загрузки запросов с серверов каждые 3 секунды")
			// Exits once AuthLoadDispatcher.stopService clears the flag, then calls onDestroy
			// directly.
			while (AuthLoadDispatcher.isWorkingService()) {
				loadAuthWithTimeout(context)
			}
			onDestroy()
		}
	}

	private suspend fun loadAuthWithTimeout(context: Context) {
		loadAuth(context)
		// Skips the pause when a stop arrived during loading, so the loop exits at once instead of
		// after 3 s.
		if (AuthLoadDispatcher.isWorkingService()) {
			Logger.note("Ожидаем 3 секунды")
			delay(3000)
		}
	}

	private fun loadAuth(context: Context) {
		ServiceUseCase.getAuthenticatorHandlers().forEach { it.loadRequestsFromServer(context) }
	}
}
