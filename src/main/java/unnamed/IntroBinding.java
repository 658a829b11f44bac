/*
 * Immutable holder for the intro panel's root and its credits-unlocked view, both set once in the
 * constructor.
 */
package unnamed;

import android.view.View;

/** Views of the funnel's intro panel; the int and boolean are not read. */
public final class IntroBinding {
   public final View root;
   public final View creditsUnlocked;

   public IntroBinding(View root, View creditsUnlocked, int kind, boolean flag) {
      this.root = root;
      this.creditsUnlocked = creditsUnlocked;
   }
}
