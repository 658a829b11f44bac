/*
 * Wraps one immutable long; every instance shares the single NativeSharedCounter held in a static
 * field.
 */
package unnamed;

import androidx.datastore.core.NativeSharedCounter;

public final class CounterValue {
    public static final NativeSharedCounter sharedCounter = new NativeSharedCounter();
    public final long value;

    public CounterValue(long value) {
        this.value = value;
    }
}
