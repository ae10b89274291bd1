/*
 * Composable restart lambda that draws a status row through Collections2.renderStatus with the
 * captured title and completed flag.
 */
package app.ui;

import app.common.Collections2;

public final class ComposableBinding3 implements h6.e {
   public final String title;
   public final boolean completed;
   public final int changedFlags;

   public ComposableBinding3(String title, int changedFlags, boolean completed) {
      this.title = title;
      this.completed = completed;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      N.q_2 composer = (N.q_2) p1;
      // changedFlags gets bit 0 set and goes through N.e.c0 before rendering; the second argument
      // is ignored.
      int flags = N.e.c0(this.changedFlags | 1);
      Collections2.renderStatus(title, completed, composer, flags);
      return U5.r_2.a;
   }
}
