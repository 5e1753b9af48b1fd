/*
 * Starts MainActivity under Robolectric with no authenticators and checks that the first screen is
 * the empty list. Both the empty-list text and the toolbar title must match the app's string
 * resources.
 */
package com.vellero.key.app

import android.os.Looper
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vellero.key.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheEmptyListOfAuthenticators() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            // Lets posted start-up work run before the views are read.
            shadowOf(Looper.getMainLooper()).idle()
            val empty = activity.findViewById<TextView>(R.id.fragment_certificates_empty_text)!!
            assertEquals(activity.getString(R.string.empty_list_text), empty.text.toString())
            val toolbarLayout = activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)!!
            assertEquals(activity.getString(R.string.title_activity_certificates), toolbarLayout.title.toString())
        }
    }
}
