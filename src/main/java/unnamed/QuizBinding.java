/*
 * Mutable holder for the quiz panel's twelve views; the constructor assigns nothing, so each field
 * is null until set.
 */
package unnamed;

import android.view.View;

/** Views of the funnel's quiz panel, assigned one by one after lookup; the kind int is not read. */
public final class QuizBinding {
   /**
    * Each option card is paired with its text view.
    */
   public View optionOne;
   public View optionOneText;
   public View optionTwo;
   public View optionTwoText;
   public View optionThree;
   public View optionThreeText;
   public View continueButton;
   public View root;
   public View feedback;
   public View feedbackCopy;
   public View feedbackTitle;
   public View question;

   public QuizBinding(int kind) {
   }
}
