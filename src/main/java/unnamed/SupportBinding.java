/*
 * Immutable holder for seven views of the result panel, including the free and VIP cards.
 */
package unnamed;

import android.view.View;

/** Views of the funnel's result panel (support path choice). */
public final class SupportBinding {
   public final View freeCard;
   public final View vipCard;
   public final View root;
   public final View credits;
   public final View subtitle;
   public final View title;
   public final View xp;

   /**
    * Seven positional View arguments: swapping two still compiles, so keep this order.
    */
   public SupportBinding(View freeCard, View vipCard, View root, View credits, View subtitle, View title, View xp) {
      this.freeCard = freeCard;
      this.vipCard = vipCard;
      this.root = root;
      this.credits = credits;
      this.subtitle = subtitle;
      this.title = title;
      this.xp = xp;
   }
}
