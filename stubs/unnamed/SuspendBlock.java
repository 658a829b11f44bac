// Stands in for kotlin-stdlib's ContinuationImpl as createCoroutineFromSuspendFunction uses it (internal in Kotlin, so it is
// extended here from Java): RunBlockContinuation's invokeSuspend runs inside the real continuation machinery.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class SuspendBlock extends ContinuationImpl {
    protected SuspendBlock(Continuation<Object> completion) {
        super(completion);
    }
}
