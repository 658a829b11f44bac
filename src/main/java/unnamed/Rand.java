/*
 * Exposes one RandomSource instance, created at class load and shared by all callers.
 */
package unnamed;

/** The shared default random source. */
public final class Rand {
   public static final RandomSource defaultSource = new RandomSource();
}
