/*
 * Coroutine body that starts one SegmentLoader per distinct club found in the run list. It reads
 * the list of InRun from membersState and collects each run's club. It removes duplicates and
 * launches a loader for each club in the receiver scope, passing the same loadMember map to every
 * loader. create stores the scope as the receiver, and invoke runs the body at once on that fresh
 * instance.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import java.util.ArrayList;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class MembersLoader extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object receiver;
   public final MutableState membersState;
   public final SnapshotStateMap loadMember;

   public MembersLoader(MutableState membersState, SnapshotStateMap loadMember, Continuation completion) {
      super(2, completion);
      this.membersState = membersState;
      this.loadMember = loadMember;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      MembersLoader loader = new MembersLoader(membersState, loadMember, completion);
      loader.receiver = value;
      return loader;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      MembersLoader loader = (MembersLoader) create((CoroutineScope) p1, (Continuation) p2);
      Unit unit = Unit.INSTANCE;
      loader.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(p1);
      CoroutineScope scope = (CoroutineScope) receiver;
      // The holder must contain a List or null; anything else fails the cast.
      Iterable value = (List) this.membersState.getValue();
      // A null list is replaced by an empty list rather than failing on iteration.
      if (value == null) {
         value = CollectionsKt.emptyList();
      }
      // collectionSizeOrDefault gives the list's size as the starting capacity, falling back to 10
      // only for a non-Collection Iterable.
      ArrayList clubs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(value, 10));
      // Every element must be an InRun, or the loop throws ClassCastException.
      for (InRun run : (Iterable<InRun>) value) {
         clubs.add(run.getClub());
      }
      // One load per distinct club.
      for (String club : (List<String>) CollectionsKt.toList(CollectionsKt.toSet(clubs))) {
         // The launches run concurrently, and this body returns without waiting for them.
         BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> new SegmentLoader(club, loadMember).load(c));
      }
      return Unit.INSTANCE;
   }
}
