/*
 * Declares exactly one abstract method, so Java and Kotlin callers can use it as a single-method
 * callback type.
 */
package unnamed;

/** What a dialog button runs; Kotlin lambdas convert to it. */
public interface Action {
    void run();
}
