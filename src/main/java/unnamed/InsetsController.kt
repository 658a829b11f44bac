/*
 * Wraps androidx WindowInsetsControllerCompat around a window and its decor view. Callers first
 * choose which bars to hide, then call hide().
 */
package unnamed

import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat

/** The decor view an insets controller works on. */
class DecorViewWrapper(@JvmField val view: View)

/**
 * Hides system bars through androidx WindowInsetsControllerCompat, which picks the implementation
 * for the running API level itself; the subclasses below only keep the per-level names.
 */
open class InsetsController(window: Window, decor: DecorViewWrapper) {
    /**
     * Built once per instance from the given window and decor view.
     */
    private val controller = WindowInsetsControllerCompat(window, decor.view)
    /**
     * Zero until setSystemBarsBehavior runs, and hide(0) hides nothing, so that call must come
     * first.
     */
    private var types = 0

    /** Takes the bars hide() hides (3 = status | navigation bars); a swipe shows them only transiently. */
    fun setSystemBarsBehavior(types: Int) {
        this.types = types
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Reads types at call time, so a later setSystemBarsBehavior changes what the next hide()
     * hides.
     */
    fun hide() = controller.hide(types)
}

class Api35Controller(window: Window, decor: DecorViewWrapper) : InsetsController(window, decor)

class Api30Controller(window: Window, decor: DecorViewWrapper) : InsetsController(window, decor)

class Api26Controller(window: Window, decor: DecorViewWrapper) : InsetsController(window, decor)

class BaseController(window: Window, decor: DecorViewWrapper) : InsetsController(window, decor)
