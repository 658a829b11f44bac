// Stands in for package-private view internals the fragments reach: appcompat's ListPopupWindow fields and DropDownListView
// (PopupTask), material's EndIconDelegate, TextInputLayout's end-icon state and its private setIconClickable
// (BasicEndIconDelegate), and androidx.core's Insets platform accessors (InsetsCompat).
package unnamed

import android.content.Context
import android.graphics.Insets
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import com.google.android.material.internal.CheckableImageButton

/** ListPopupWindow: its list, how many items it may grow to show, its window; show() shows or updates it under the anchor. */
open class PopupController(@JvmField val popupWindow: PopupWindow, @JvmField var anchorView: View?) {
    @JvmField var dropDownList: PopupListView? = null
    @JvmField var maxExpandItems = Int.MAX_VALUE

    open fun show() {
        val anchor = anchorView ?: return
        if (popupWindow.contentView == null) popupWindow.contentView = dropDownList
        if (popupWindow.isShowing) popupWindow.update(anchor, -1, -1) else popupWindow.showAsDropDown(anchor)
    }
}

/** DropDownListView. */
open class PopupListView(context: Context) : ListView(context) {
    var listSelectionHidden = false
}

/** EndIconDelegate. */
abstract class DelegateBase(@JvmField val host: EndIconHost) {
    abstract fun clearState()
}

/** TextInputLayout's end icon: the view and its long-click listener. */
class EndIconHost(@JvmField var endIconView: CheckableImageButton) {
    @JvmField var endIconOnLongClickListener: View.OnLongClickListener? = null
}

object IconViewHelper {
    /** TextInputLayout.setIconClickable: focusable and accessible while clickable or long-clickable. */
    @JvmStatic
    fun setLongClickListener(view: CheckableImageButton, listener: View.OnLongClickListener?) {
        val clickable = view.hasOnClickListeners()
        val longClickable = listener != null
        val focusable = clickable || longClickable
        view.setFocusable(focusable)
        view.isClickable = clickable
        view.setPressable(clickable)
        view.isLongClickable = longClickable
        view.importantForAccessibility = if (focusable) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}

object PlatformInsets {
    @JvmStatic fun getLeft(insets: Insets) = insets.left
    @JvmStatic fun getTop(insets: Insets) = insets.top
    @JvmStatic fun getRight(insets: Insets) = insets.right
    @JvmStatic fun getBottom(insets: Insets) = insets.bottom
}

object InsetsFactory {
    @JvmStatic fun create(left: Int, top: Int, right: Int, bottom: Int): Insets = Insets.of(left, top, right, bottom)
}
