/*
 * Immutable holder for six header views, filled once through the constructor.
 */
package unnamed;

import android.view.View;

/** Views of the funnel's header: progress, credit and XP chips, eyebrow and title. */
public final class HeaderBinding {
   public final View progress;
   public final View creditChip;
   public final View eyebrow;
   public final View title;
   public final View progressCount;
   public final View xpChip;

   /**
    * Six positional View arguments: swapping two still compiles, so keep this order, which matches
    * the fields.
    */
   public HeaderBinding(View progress, View creditChip, View eyebrow, View title, View progressCount, View xpChip) {
      this.progress = progress;
      this.creditChip = creditChip;
      this.eyebrow = eyebrow;
      this.title = title;
      this.progressCount = progressCount;
      this.xpChip = xpChip;
   }
}
