/*
 * Validates a club form and, when it passes, launches one save job. invoke asks
 * AddRunScreen.validationMessage to check the refresh flag and seven state holders, then writes
 * the resulting message into errorState. If that leaves errorState null and loadedFlag is still
 * false, it sets loadedFlag and hands a SaveRunAction to s6.E_2.z along with loadScope. Every
 * field is set once in the constructor and read only by invoke. loadedFlag and errorState are
 * shared with the launched action.
 */
package app.ui;

import android.content.Context;
import app.follow.AddRunScreen;

public final class ClubLoadState implements h6.a_2 {
   public final s6.B_2 loadScope;
   public final boolean isRefreshing;
   public final N.d0_2 pageState;
   public final N.d0_2 sortState;
   public final N.d0_2 membersState;
   public final N.d0_2 inviteState;
   public final N.d0_2 blockState;
   public final N.d0_2 autoJoinState;
   public final N.d0_2 autoRemoveState;
   public final N.d0_2 errorState;
   public final N.d0_2 loadedFlag;
   /**
    * hasNext and cursor are plain values fixed when the constructor runs. The other inputs are
    * state holders, which invoke reads at call time.
    */
   public final boolean hasNext;
   public final String cursor;
   public final N.d0_2 paceState;
   /**
    * pageIndexState is the only holder of type N.i0_2; the rest are N.d0_2.
    */
   public final N.i0_2 pageIndexState;
   public final N.d0_2 unstopState;
   public final N.d0_2 heatState;
   public final N.d0_2 weightState;
   public final N.d0_2 unblockState;
   public final N.d0_2 searchState;
   public final N.d0_2 sessionState;
   public final N.d0_2 unmuteState;
   public final N.d0_2 pushState;
   public final N.d0_2 emailState;
   public final N.d0_2 distanceState;
   public final Context ctx;
   /**
    * onError and onDone are never called here; they are only passed on to SaveRunAction.
    */
   public final h6.a_2 onError;
   public final h6.c_2 onDone;

   public ClubLoadState(s6.B_2 loadScope, boolean isRefreshing, N.d0_2 pageState, N.d0_2 sortState, N.d0_2 membersState,
         N.d0_2 inviteState, N.d0_2 blockState, N.d0_2 autoJoinState, N.d0_2 autoRemoveState, N.d0_2 errorState,
         N.d0_2 loadedFlag, boolean hasNext, String cursor, N.d0_2 paceState, N.i0_2 pageIndexState,
         N.d0_2 unstopState, N.d0_2 heatState, N.d0_2 weightState, N.d0_2 unblockState, N.d0_2 searchState,
         N.d0_2 sessionState, N.d0_2 unmuteState, N.d0_2 pushState, N.d0_2 emailState, N.d0_2 distanceState,
         Context ctx, h6.a_2 onError, h6.c_2 onDone) {
      this.loadScope = loadScope;
      this.isRefreshing = isRefreshing;
      this.pageState = pageState;
      this.sortState = sortState;
      this.membersState = membersState;
      this.inviteState = inviteState;
      this.blockState = blockState;
      this.autoJoinState = autoJoinState;
      this.autoRemoveState = autoRemoveState;
      this.errorState = errorState;
      this.loadedFlag = loadedFlag;
      this.hasNext = hasNext;
      this.cursor = cursor;
      this.paceState = paceState;
      this.pageIndexState = pageIndexState;
      this.unstopState = unstopState;
      this.heatState = heatState;
      this.weightState = weightState;
      this.unblockState = unblockState;
      this.searchState = searchState;
      this.sessionState = sessionState;
      this.unmuteState = unmuteState;
      this.pushState = pushState;
      this.emailState = emailState;
      this.distanceState = distanceState;
      this.ctx = ctx;
      this.onError = onError;
      this.onDone = onDone;
   }

   @Override
   public final Object invoke() {
      String message = AddRunScreen.validationMessage(isRefreshing, pageState, sortState, membersState, inviteState,
            blockState, autoJoinState, autoRemoveState);
      N.d0_2 errorState = this.errorState;
      // The message is written first and then read back below, so a null message also clears any
      // error left by an earlier call.
      errorState.setValue(message);
      // Only save once, and only when validation passed.
      if (errorState.getValue() == null) {
         N.d0_2 loadedFlag = this.loadedFlag;
         // The cast unboxes the value, so loadedFlag must hold a non-null Boolean before the first
         // call, or this line throws NullPointerException.
         if (!(Boolean) loadedFlag.getValue()) {
            // The flag is set before the save is handed off, so a second invoke before the job
            // ends finds it true and does not start another save.
            loadedFlag.setValue(Boolean.TRUE);
            // The same loadedFlag and errorState holders that guard this call go into the action,
            // together with every other captured value except loadScope.
            SaveRunAction action = new SaveRunAction(isRefreshing, hasNext, cursor, pageState, paceState,
                  pageIndexState, unstopState, heatState, sortState, membersState, inviteState, autoJoinState,
                  blockState, weightState, unblockState, searchState, sessionState, unmuteState, pushState,
                  autoRemoveState, emailState, distanceState, ctx, onError, onDone, loadedFlag, errorState, null);
            s6.E_2.z(loadScope, null, null, action, 3);
         }
      }
      return U5.r_2.a;
   }
}
