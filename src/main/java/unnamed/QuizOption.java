/*
 * Holds one quiz answer's label as an immutable string.
 */
package unnamed;

/** One answer of a quiz question; the id ("one", "two", "three") matches its card. */
public final class QuizOption {
   public final String label;

   public QuizOption(String id, String label) {
      this.label = label;
   }
}
