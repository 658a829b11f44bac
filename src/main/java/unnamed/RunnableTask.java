/*
 * Scheduler task that wraps a Runnable: run delegates straight to it, and the submission time and
 * blocking mode are kept by the superclass.
 */
package unnamed;

public final class RunnableTask extends SchedulerTask {
   public final Runnable runnable;

   public RunnableTask(Runnable runnable, long submissionTime, boolean blocking) {
      super(blocking, submissionTime);
      this.runnable = runnable;
   }

   @Override
   public final void run() {
      runnable.run();
   }

   @Override
   public final String toString() {
      // Builds for example "Task[Worker@<hexAddress>, 1200, Non-blocking]" from the runnable's
      // simple class name, DebugStrings' hex address, the submission time and the blocking mode.
      StringBuilder sb = new StringBuilder("Task[");
      StringBuilder sb1 = new StringBuilder();
      Runnable rn = this.runnable;
      sb1.append(rn.getClass().getSimpleName());
      sb1.append('@');
      sb1.append(DebugStrings.hexAddress(rn));
      sb1.append(", ");
      sb.append(sb1.toString());
      sb.append(submissionTime);
      sb.append(", ");
      sb.append(this.blocking ? "Blocking" : "Non-blocking");
      sb.append(']');
      return sb.toString();
   }
}
