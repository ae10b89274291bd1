package app.ui;

/**
 * Coroutine that either clears three states or gives each state to its own job.
 */
public final class ClubStateReset extends a6.i_2 implements h6.e {
   public Object receiver;
   public final boolean packed;
   public final N.d0_2 pageState;
   public final N.d0_2 segmentState;
   public final N.d0_2 starState;

   public ClubStateReset(boolean packed, N.d0_2 pageState, N.d0_2 segmentState, N.d0_2 starState, Y5.e completion) {
      super(2, completion);
      this.packed = packed;
      this.pageState = pageState;
      this.segmentState = segmentState;
      this.starState = starState;
   }

   @Override
   public final Y5.e create(Object value, Y5.e completion) {
      ClubStateReset reset = new ClubStateReset(packed, pageState, segmentState, starState, completion);
      reset.receiver = value;
      return reset;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      ClubStateReset reset = (ClubStateReset) create((s6.B_2) p1, (Y5.e) p2);
      U5.r_2 unit = U5.r_2.a;
      reset.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      b4.b_2.X(p1);
      s6.B_2 scope = (s6.B_2) receiver;
      U5.r_2 unit = U5.r_2.a;
      // When packed is false, all three values are set to null and no job starts. When it is true,
      // nothing is cleared here.
      if (!packed) {
         pageState.setValue(null);
         segmentState.setValue(null);
         starState.setValue(null);
         return unit;
      }
      // Three independent jobs are started in the receiver scope, one per state.
      s6.E_2.z(scope, null, null, new LoadResultJob(pageState, null), 3);
      s6.E_2.z(scope, null, null, new LoadFlagJob(segmentState, null), 3);
      s6.E_2.z(scope, null, null, new WeatherUpdater(starState, null), 3);
      return unit;
   }
}
