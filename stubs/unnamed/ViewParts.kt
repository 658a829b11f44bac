// Stands in for package-private view internals the unnamed classes reach: appcompat's ListPopupWindow fields and DropDownListView
// (PopupTask), and material's EndIconDelegate, TextInputLayout's end-icon state and its private setIconClickable
// (BasicEndIconDelegate).
package unnamed

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import com.google.android.material.internal.CheckableImageButton

/** ListPopupWindow: its list, how many items it may grow to show, its window; show() shows or updates it under the anchor. */
open class PopupController(@JvmField val popupWindow: PopupWindow, @JvmField var anchorView: View?) {
    @JvmField var dropDownList: PopupListView? = null
    @JvmField var maxExpandItems = Int.MAX_VALUE

    /**
     * ListPopupWindow.show builds and sizes its own drop-down list, whereas this stub needs
     * dropDownList set beforehand, leaves sizing to the window and never reads maxExpandItems.
     */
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

abstract class EndIconDelegate(@JvmField val host: EndIconHost) {
    abstract fun clearState()
}

/** TextInputLayout's end icon: the view and its long-click listener. */
class EndIconHost(@JvmField var endIconView: CheckableImageButton) {
    @JvmField var endIconOnLongClickListener: View.OnLongClickListener? = null
}

object IconViewHelper {
    /** TextInputLayout.setIconClickable: focusable and accessible while clickable or long-clickable. */
    @JvmStatic
    fun setIconClickable(view: CheckableImageButton, listener: View.OnLongClickListener?) {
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
