/*
 * Continuation for RunnerApi.followWithCode. On resumption it keeps the result, flags label and
 * calls followWithCode again with itself.
 */
package app.ui;

public final class ContinuationState22 extends a6.c_2 {
   /**
    * savedValue and savedApi are never written in this class.
    */
   public Object savedValue;
   public RunnerApi savedApi;
   public Object result;
   public int label;
   public final RunnerApi api;

   public ContinuationState22(RunnerApi api, a6.c_2 completion) {
      super(completion);
      this.api = api;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Sign bit marks a resumed call.
      this.label |= 0x80000000;
      // Both leading arguments are null on this call.
      return this.api.followWithCode(null, null, this);
   }
}
