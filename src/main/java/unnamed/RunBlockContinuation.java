package unnamed;

/**
 * Two-step state machine: label 0 runs the block, label 1 returns the resumed result, and any
 * other label reports the coroutine as completed.
 */
public final class RunBlockContinuation extends SuspendBlock {
    public final BinaryFunction _context;
    public final ContinuationHandle block;
    public int label;

    public RunBlockContinuation(ContinuationHandle completion, ContinuationHandle receiver, BinaryFunction function) {
        super(completion);
        this._context = function;
        this.block = receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.label;
        if (i == 0) {
            // The label advances before the call, so a suspended block resumes in the second
            // branch.
            this.label = 1;
            // A failed result is rethrown before any further step.
            Coroutines.throwOnFailure(obj);
            ContinuationHandle continuation = this.block;
            BinaryFunction function = this._context;
            AppContainer.checkArity(2, function);
            return function.invoke(continuation, this);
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
