/*
 * Coroutine body that, each time it runs, hands the captured application context to
 * SponsorCache.initSponsor once and then returns.
 */
package app.ui;

import android.content.Context;
import app.account2.SponsorCache;

public final class ContextInit extends a6.i_2 implements h6.e {
   public final Context appCtx;

   public ContextInit(Context appCtx, Y5.e completion) {
      super(2, completion);
      this.appCtx = appCtx;
   }

   @Override
   public final Y5.e create(Object value, Y5.e completion) {
      // The value argument is dropped, because this body keeps no receiver; the new instance only
      // carries over appCtx.
      return new ContextInit(this.appCtx, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      ContextInit init = (ContextInit) create((s6.B_2) p1, (Y5.e) p2);
      U5.r_2 unit = U5.r_2.a;
      // The fresh instance's body runs straight away, and invoke returns Unit whatever it
      // produced.
      init.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object p1) {
      Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
      b4.b_2.X(p1);
      v6.Y_2 state = SponsorCache.state;
      SponsorCache.initSponsor(this.appCtx);
      return U5.r_2.a;
   }
}
