package com.vellero.key.app

/**
 * A process-wide top-level flag that starts as false.
 */
var isMainActivityInBackground: Boolean = false
