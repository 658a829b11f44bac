/*
 * End-icon delegate whose behavior is picked by an integer mode. Only mode 0 clears state: it
 * drops the host's stored long-click listener and the listener on its icon view.
 */
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class BasicEndIconDelegate extends EndIconDelegate {
   public final int mode;

   public BasicEndIconDelegate(EndIconHost textInputLayout, int i) {
      super(textInputLayout);
      this.mode = i;
   }

   @Override
   public void clearState() {
      // Any mode other than 0 leaves the host and icon view unchanged.
      switch (mode) {
         case 0:
            EndIconHost h = this.host;
            h.endIconOnLongClickListener = null;
            CheckableImageButton s = h.endIconView;
            s.setOnLongClickListener(null);
            IconViewHelper.setIconClickable(s, null);
            break;
      }
   }
}
