/*
 * Immutable holder for one quiz stage: the question text, a raw options list, the reward key, the
 * success text and nextIndex, all stored as given.
 */
package unnamed;

import java.util.List;

/**
 * One quiz question. The fifth argument (the failure text) is shown nowhere: a wrong pick shows
 * the fixed text of ActivityFunnel.onOptionSelected.
 */
public final class FunnelStage {
   public final String question;
   public final List options;
   public final String rewardKey;
   public final String successMessage;
   public final int nextIndex;

   /**
    * The options list is stored by reference, not copied, so later changes to it show here.
    */
   public FunnelStage(String question, List options, String rewardKey, String successMessage, String failureMessage,
         int nextIndex) {
      this.question = question;
      this.options = options;
      this.rewardKey = rewardKey;
      this.successMessage = successMessage;
      this.nextIndex = nextIndex;
   }
}
