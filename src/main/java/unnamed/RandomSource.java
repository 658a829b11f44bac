/*
 * java.util.Random subclass whose javaRandom() returns the same object, not a copy.
 */
package unnamed;

import java.util.Random;

/** A random source backed by java.util.Random (Kotlin's Random.Default on the JVM). */
public final class RandomSource extends Random {
   public final Random javaRandom() {
      return this;
   }
}
