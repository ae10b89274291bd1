/*
 * A coroutine body that either clears three state holders or starts one loader per holder. The
 * choice depends on the packed flag. create copies the captured holders into a fresh instance and
 * stores the scope as its receiver. invoke runs that fresh instance's invokeSuspend at once and
 * returns Unit. When packed is true, LoadResultJob fills pageState, LoadFlagJob fills segmentState
 * and WeatherUpdater fills starState, each in its own child coroutine of the receiver scope.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ClubStateReset extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Set only by create. invokeSuspend casts it to CoroutineScope, so the body must be entered
    * through create or invoke, never on an instance built directly.
    */
   public Object receiver;
   public final boolean packed;
   public final MutableState pageState;
   public final MutableState segmentState;
   public final MutableState starState;

   public ClubStateReset(boolean packed, MutableState pageState, MutableState segmentState, MutableState starState, Continuation completion) {
      super(2, completion);
      this.packed = packed;
      this.pageState = pageState;
      this.segmentState = segmentState;
      this.starState = starState;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      ClubStateReset reset = new ClubStateReset(packed, pageState, segmentState, starState, completion);
      reset.receiver = value;
      return reset;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      ClubStateReset reset = (ClubStateReset) create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      // The body runs on the new instance, not on this one, so each call gets its own receiver;
      // its return value is dropped.
      reset.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(p1);
      CoroutineScope scope = (CoroutineScope) receiver;
      Unit unit = Unit.INSTANCE;
      // With packed false, all three holders become null and nothing is launched.
      if (!packed) {
         pageState.setValue(null);
         segmentState.setValue(null);
         starState.setValue(null);
         return unit;
      }
      // The three launches start together with the default start mode, and this method returns
      // without waiting for any of them.
      BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LoadResultJob(pageState).run(c));
      BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new LoadFlagJob(segmentState).run(c));
      BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new WeatherUpdater(starState).update(c));
      return unit;
   }
}
