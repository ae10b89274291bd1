/*
 * Continuation for RunnerApi.searchRunners: on resumption it stores the result, marks label and
 * calls searchRunners again with itself.
 */
package app.ui;

public final class ContinuationState2 extends a6.c_2 {
   public Object result;
   public int label;
   public final RunnerApi api;

   public ContinuationState2(RunnerApi api, a6.c_2 completion) {
      super(completion);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sign bit marks a resumed call.
      this.label |= 0x80000000;
      // The first argument is null, and this continuation is passed as the last one.
      return this.api.searchRunners(null, this);
   }
}
