/*
 * Starts the app's logging at process start. It takes the logger factory from the component that
 * componentManager.c() returns. It then sets the logger's two levels from stored settings, falling
 * back to 2 and 3 when a setting is null.
 */
package com.zenvitor.key

import android.app.Application
import e2.ApplicationComponent
import e2.ApplicationModule
import e2.LoggerComponent
import e2.LoggerUseCaseFactory
import h5.f_2
import j5.b_2

internal class KeyApplication : Application(), b_2<Any> {

    private var initialized = false

    lateinit var loggerUseCaseFactory: LoggerUseCaseFactory

    private val componentManager = f_2(ApplicationModule(this))

    override fun c(): Any = componentManager.c()

    private fun initComponent() {
        // The initialized flag limits the component lookup to one pass, but super.onCreate() still
        // runs on every call.
        if (!initialized) {
            initialized = true

            // Получение компонентов
            val component = componentManager.c() as ApplicationComponent

            // The same component object must also implement LoggerComponent, or this cast throws
            // ClassCastException.
            loggerUseCaseFactory = (component as LoggerComponent).loggerUseCaseFactory
        }

        super.onCreate()
    }

    override fun onCreate() {
        // This must come first because loggerUseCaseFactory is lateinit, and reading it before
        // assignment throws UninitializedPropertyAccessException.
        initComponent()

        val loggerUseCase = loggerUseCaseFactory.getLoggerUseCase()
        val logger = loggerUseCase.logger
        val settingsRepository = loggerUseCase.settingsRepository
        val uiEventsCoordinator = loggerUseCase.uiEventsCoordinator

        // Установка уровней логирования из настроек
        logger.levelOne =
            Integer.parseInt(settingsRepository.getSetting("413616e8-2c55-4ca8-8c67-aca33829c386", "349E24B8-47AF-4C40-A99B-8095C112BF59") ?: "2")
        logger.levelTwo =
            Integer.parseInt(settingsRepository.getSetting("413616e8-2c55-4ca8-8c67-aca33829c386", "553FEE35-14C0-43D4-B3DF-AC9BA848AD04") ?: "3")
    }
}
