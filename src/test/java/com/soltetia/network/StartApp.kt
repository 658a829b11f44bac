/*
 * Drives the app as a command rather than checking it. start follows the app from the splash
 * screen to the screen it settles on. Then, for each configured tap, it looks the id name up in
 * the showing dialog first and the activity second, clicks it and follows again. show prints the
 * screen's texts, any dialog's texts and any toast not printed before. It renders the decor view,
 * with a showing dialog drawn centred on top, into a PNG named after the activity class, so a
 * later screen of the same class overwrites the earlier picture. NATIVE graphics mode makes Canvas
 * drawing produce real pixels, and the qualifiers fix the screen at 360x640 dp at xhdpi.
 */
package com.soltetia.network

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (not a test; surefire's default patterns do not pick it up):
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 * Starts the backend stand-in, launches the app from ActivitySplash, follows the screens it opens,
 * prints the last one with its texts and writes it to target/start-<Screen>.png.
 * -Dstart.taps=btnGoogle,... taps those views (by id name) one after another, following each time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule
    val app = AppHarness()

    @Test
    fun start() {
        println("Backend stand-in: ${app.backend.url}, Google account: ${System.getProperty("signin.account")}")
        var screen = show(app.follow(app.startApp()))
        // A missing property gives no taps; blank entries left by stray commas are dropped and
        // names are trimmed before lookup.
        for (tap in System.getProperty("start.taps").orEmpty().split(',').filter { it.isNotBlank() }) {
            val id = screen.resources.getIdentifier(tap.trim(), "id", screen.packageName)
            // The dialog is searched first because, when showing, it is the window on top.
            val view = dialog()?.findViewById(id) ?: screen.findViewById<View>(id) ?: error("no view $tap on $screen")
            println("Tap: $tap")
            view.performClick()
            screen = show(app.follow(screen))
            // Clearing the list after printing means each tap reports only the activities started
            // outside the app by that tap.
            app.outside.forEach { println("Started outside the app: $it") }
            app.outside.clear()
        }
    }

    /**
     * The last toast text printed, so the same toast is not printed again after every tap.
     */
    private var toast: String? = null

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    private fun show(screen: Activity): Activity {
        val root = screen.window.decorView
        val dialog = dialog()
        println("Screen: ${screen.javaClass.name}")
        println("Texts: ${app.texts(root)}")
        dialog?.let { println("Dialog: ${app.texts(it)}") }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; println("Toast: $it") }
        val metrics = screen.resources.displayMetrics
        // With the configured xhdpi qualifiers (2x), the bitmap is 720x1280 pixels.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layout(root, metrics.widthPixels, metrics.heightPixels).draw(canvas)
        if (dialog != null) {
            // A dialog that already has a size keeps it. One with zero size is laid out at 1x1
            // rather than at the full screen.
            layout(dialog, dialog.width.coerceAtLeast(1), dialog.height.coerceAtLeast(1))
            // Centres the dialog; for example, a 600x400 dialog on the 720x1280 bitmap is drawn at
            // offset 60, 440.
            canvas.translate((bitmap.width - dialog.width) / 2f, (bitmap.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // Pictures go to the build.dir property's directory, defaulting to target.
        val file = File(System.getProperty("build.dir", "target"), "start-${screen.javaClass.simpleName}.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
        return screen
    }

    /** Lays [view] out at its size, or at [width] x [height] if it has none yet. */
    private fun layout(view: View, width: Int, height: Int): View {
        if (view.width == 0 || view.height == 0) {
            // EXACTLY specs force the view to precisely width x height, whatever its layout params
            // ask for.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
        }
        return view
    }
}
