/*
 * The start example: does the host's part of running the app (what a device and its launcher
 * would do) under Robolectric, and no more. It launches MainActivity, lets it settle, and writes
 * the texts that the screen shows to target/start-screen.txt and a picture of it to
 * target/start-screen.png. Run it with: mvn test -Dtest=StartApp
 */
package com.vellero.key.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vellero.key.R
import com.vellero.key.app.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
class StartApp {

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            val root = activity.window.decorView
            val title = activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)?.title?.toString()
            val lines = listOfNotNull(title) + texts(root)
            File("target/start-screen.txt").writeText(lines.joinToString("\n") + "\n")
            println("[start] screen texts:\n" + lines.joinToString("\n"))
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[start] wrote target/start-screen.txt and target/start-screen.png")
        }
    }
}
