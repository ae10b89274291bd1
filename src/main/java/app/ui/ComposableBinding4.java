/*
 * Composable restart lambda that draws one of two run screens with the same captured title,
 * subtitle and two callbacks. The variant picks the screen. The composer comes from the first
 * argument, and the flags are ORed with 1 and passed through N.e.c0.
 */
package app.ui;

import app.follow.AddRunScreen;
import app.runs.ui.RunUiUtils;

public final class ComposableBinding4 implements h6.e {
   public final int variant;
   public final String title;
   public final String subtitle;
   public final h6.a_2 onClick;
   public final h6.c_2 onDismiss;
   public final int flags;

   /**
    * Note the argument order: flags come before variant, unlike the field order.
    */
   public ComposableBinding4(String title, String subtitle, h6.a_2 onClick, h6.c_2 onDismiss, int flags, int variant) {
      this.variant = variant;
      this.title = title;
      this.subtitle = subtitle;
      this.onClick = onClick;
      this.onDismiss = onDismiss;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      N.q_2 composer = (N.q_2) p1;
      int changed = N.e.c0(this.flags | 1);
      // Variants 0 and 1 both render AddRunScreen.RunForm; any other value, including negative
      // ones, renders RunUiUtils.renderRunScreen.
      switch (this.variant) {
         case 0:
         case 1:
            AddRunScreen.RunForm(this.title, this.subtitle, this.onClick, this.onDismiss, composer, changed);
            break;
         default:
            RunUiUtils.renderRunScreen(this.title, this.subtitle, this.onClick, this.onDismiss, composer, changed);
      }

      return U5.r_2.a;
   }
}
