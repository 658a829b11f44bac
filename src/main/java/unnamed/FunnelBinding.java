/*
 * Holds three final view references of the funnel screen; all arguments are Views, so keep the
 * constructor order when building one.
 */
package unnamed;

import android.view.View;

/** Views of activity_funnel's root; the kind int is not read. */
public final class FunnelBinding {
   public final View root;
   public final View primaryButton;
   public final View confetti;

   public FunnelBinding(View root, View primaryButton, View confetti, int kind) {
      this.root = root;
      this.primaryButton = primaryButton;
      this.confetti = confetti;
   }
}
