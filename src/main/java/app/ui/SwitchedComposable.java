/*
 * Composable lambda that draws a button through J.j1_2.e with content built from
 * DialogButtonContent over the captured colors. The variant picks the content index: 2, 3, or 5
 * for any other value. Each branch calls composer.Q instead of drawing when the low two bits of
 * the second argument equal 2 and composer.C() returns true. Only variant 0 wraps the action in a
 * remembered ClickHandler; the others pass the action straight through.
 */
package app.ui;

import app.account2.AppColors;
import app.weather.ui.ClickHandler;

public final class SwitchedComposable implements h6.e {
   public final int variant;
   public final h6.a_2 action;
   public final AppColors colors;

   public SwitchedComposable(h6.a_2 action, AppColors colors, int variant) {
      this.variant = variant;
      this.action = action;
      this.colors = colors;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      switch (variant) {
         case 0: {
            N.q_2 composer = (N.q_2) p1;
            // The mask keeps bits 0 and 1 of the change flags. For example, 6 masks to 2, which
            // allows the branch to be skipped, while 7 masks to 3, which forces drawing.
            if ((((Number) p2).intValue() & 3) == 2 && composer.C()) {
               composer.Q();
            } else {
               composer.W(-203555863);
               h6.a_2 action = this.action;
               boolean changed = composer.g(action);
               // Finding N.m_2.a means nothing usable is stored, and it is handled like a changed
               // action.
               Object remembered = composer.L();
               // Reuse the remembered click handler unless the action changed.
               if (changed || remembered == N.m_2.a) {
                  // The new handler is stored with g0, so later recompositions reuse it until
                  // composer.g reports the action changed.
                  remembered = new ClickHandler(action, 4);
                  composer.g0(remembered);
               }
               h6.a_2 onClick = (h6.a_2) remembered;
               composer.q(false);
               J.j1_2.e(onClick, null, false, null, null, null, null, null, null,
                     V.b_2.c(-1538867429, composer, new DialogButtonContent(colors, 2)), composer, 805306368);
            }
            return U5.r_2.a;
         }
         case 1: {
            N.q_2 composer = (N.q_2) p1;
            if ((((Number) p2).intValue() & 3) == 2 && composer.C()) {
               composer.Q();
            } else {
               // Each branch passes V.b_2.c its own fixed key, so changing one key affects only
               // that branch's content.
               V.a_2 content = V.b_2.c(782934489, composer, new DialogButtonContent(colors, 3));
               J.j1_2.e(this.action, null, false, null, null, null, null, null, null, content, composer, 805306368);
            }
            return U5.r_2.a;
         }
         default: {
            N.q_2 composer = (N.q_2) p1;
            if ((((Number) p2).intValue() & 3) == 2 && composer.C()) {
               composer.Q();
            } else {
               V.a_2 content = V.b_2.c(-475554203, composer, new DialogButtonContent(colors, 5));
               J.j1_2.e(this.action, null, false, null, null, null, null, null, null, content, composer, 805306368);
            }
            return U5.r_2.a;
         }
      }
   }
}
