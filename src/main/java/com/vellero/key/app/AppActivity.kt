/*
 * Operations an activity offers its screens: app bar visibility, back icon and resource loading.
 */
package com.vellero.key.app

import android.content.Context

interface AppActivity {
    fun hideAppBar()
    fun showAppBar()
    fun initBackIcon()
    fun loadResources(context: Context)
}
