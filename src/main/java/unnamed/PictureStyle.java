/*
 * BigPictureStyle fed from public fields that apply() hands to the style just before building.
 */
package unnamed;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

/** Big-picture style set through fields: the picture, the large icon in expanded view, the summary text. */
public final class PictureStyle extends NotificationCompat.BigPictureStyle {
   public IconCompat picture;
   public IconCompat largeIcon;
   public boolean largeIconSet;
   public CharSequence summaryText;
   public boolean summaryTextSet;

   @Override
   public void apply(NotificationBuilderWithBuilderAccessor builder) {
      bigPicture(picture == null ? null : picture.getBitmap());
      // The Set flags tell "not set" from "set to null": with largeIconSet true and largeIcon
      // null, bigLargeIcon(null) hides the large icon in expanded view.
      if (largeIconSet) {
         bigLargeIcon(largeIcon == null ? null : largeIcon.getBitmap());
      }
      if (summaryTextSet) {
         setSummaryText(summaryText);
      }
      super.apply(builder);
   }
}
