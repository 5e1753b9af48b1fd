/*
 * Barcode capture screen that runs fullscreen and hardware accelerated. Opening it sets
 * wasCaptureActivityCalled, so the next MainActivity.onResume skips the lock check once after the
 * scan.
 */
package com.vellero.key.app

import android.os.Bundle
import android.view.WindowManager

import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Read and cleared by MainActivity.onResume.
 */
internal var wasCaptureActivityCalled = false

class SecureCaptureActivity : CaptureActivity() {

	override fun initializeContent(): DecoratedBarcodeView {
		// Flags are set before super builds the view, so the window uses them from the start.
		window.setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		)
		window.setFlags(
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
		)
		return super.initializeContent()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		wasCaptureActivityCalled = true
	}

}
