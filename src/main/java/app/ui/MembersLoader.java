package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Coroutine that launches one SegmentLoader for each distinct club found among the runs in
 * membersState.
 */
public final class MembersLoader extends a6.i_2 implements h6.e {
   public Object receiver;
   public final N.d0_2 membersState;
   public final X.w_2 loadMember;

   public MembersLoader(N.d0_2 membersState, X.w_2 loadMember, Y5.e completion) {
      super(2, completion);
      this.membersState = membersState;
      this.loadMember = loadMember;
   }

   @Override
   public final Y5.e create(Object value, Y5.e completion) {
      MembersLoader loader = new MembersLoader(membersState, loadMember, completion);
      loader.receiver = value;
      return loader;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      MembersLoader loader = (MembersLoader) create((s6.B_2) p1, (Y5.e) p2);
      U5.r_2 unit = U5.r_2.a;
      loader.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      b4.b_2.X(p1);
      s6.B_2 scope = (s6.B_2) receiver;
      int flags = ClubsScreenKt.flags;
      Iterable value = (List) this.membersState.getValue();
      // A null list is replaced by V5.v_2.a rather than failing on iteration.
      if (value == null) {
         value = V5.v_2.a;
      }
      ArrayList clubs = new ArrayList<>(V5.o_2.A0(value, 10));
      for (InRun run : (Iterable<InRun>) value) {
         clubs.add(run.club);
      }
      // One load per distinct club.
      for (String club : (List<String>) V5.m_2.o1(V5.m_2.s1(clubs))) {
         // Every launched SegmentLoader shares the same loadMember instance. This method only
         // starts them.
         s6.E_2.z(scope, null, null, new SegmentLoader(club, loadMember, null), 3);
      }
      return U5.r_2.a;
   }
}
