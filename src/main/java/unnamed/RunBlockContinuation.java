/*
 * Runs a two-argument suspend function as a small state machine keyed by label. The first resume
 * passes the incoming result through Coroutines.throwOnFailure and checks the function's arity. It
 * then calls the function with the stored receiver and this continuation, returning its result. A
 * second resume passes its result through the same check and returns it, and any later resume
 * reports an already completed coroutine.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class RunBlockContinuation extends ContinuationImpl {
    public final Function2<Object, Object, Object> function;
    public final Continuation<Object> receiver;
    public int label;

    public RunBlockContinuation(Continuation<Object> completion, Continuation<Object> receiver, Function2<Object, Object, Object> function) {
        super(completion);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.label;
        if (i == 0) {
            this.label = 1;
            Coroutines.throwOnFailure(obj);
            AppContainer.checkArity(2, this.function);
            return this.function.invoke(this.receiver, this);
        } else if (i != 1) {
            Logger.reportIllegalState("This coroutine had already completed");
            return null;
        } else {
            this.label = 2;
            Coroutines.throwOnFailure(obj);
            return obj;
        }
    }
}
