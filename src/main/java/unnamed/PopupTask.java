/*
 * Runnable acting on a popup controller's drop-down list, with kind selecting the action. Kind 0
 * hides the list selection and requests a layout. Any other kind shows the popup again when the
 * list is attached, holds more items than it has child views, and has at most maxExpandItems child
 * views.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupTask implements Runnable {
   public final int kind;
   public final PopupController popup;

   public PopupTask(PopupController popupController, int i) {
      this.kind = i;
      this.popup = popupController;
   }

	@Override
   public final void run() {
      int kind = this.kind;
      PopupController listPopupWindow = this.popup;
      switch (kind) {
         case 0:
            PopupListView listView = listPopupWindow.dropDownList;
            if (listView != null) {
               listView.setListSelectionHidden(true);
               listView.requestLayout();
            }
            break;
         default:
            View listAsView = listPopupWindow.dropDownList;
            // For example, 20 items with 5 child views and maxExpandItems 8 trigger show. A list
            // whose item count equals its child count does not.
            if (listAsView != null && listAsView.isAttachedToWindow() && listPopupWindow.dropDownList.getCount() > listPopupWindow.dropDownList.getChildCount() && listPopupWindow.dropDownList.getChildCount() <= listPopupWindow.maxExpandItems) {
               listPopupWindow.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
               listPopupWindow.show();
            }
      }
   }
}
