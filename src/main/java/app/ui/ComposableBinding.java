/*
 * Composable restart lambda that draws text through Collections2.renderText, using the captured
 * text, enabled flag and default flags. invoke takes the composer from the first argument and
 * ignores the second. The change flags get their lowest bit set and pass through N.e.c0 before the
 * call.
 */
package app.ui;

import app.common.Collections2;

public final class ComposableBinding implements h6.e {
   public final int variant;
   public final String text;
   public final boolean enabled;
   public final int changedFlags;
   public final int defaultFlags;

   public ComposableBinding(String text, boolean enabled, int changedFlags, int defaultFlags, int variant) {
      this.variant = variant;
      this.text = text;
      this.enabled = enabled;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      int variant = this.variant;
      N.q_2 composer = (N.q_2) p1;
      // Both branches make the same call, so the value of variant has no effect on the output.
      switch (variant) {
         case 0: {
            // The lowest bit is forced on before N.e.c0 converts the flags, whatever changedFlags
            // was.
            int flags = N.e.c0(changedFlags | 1);
            Collections2.renderText(text, this.enabled, composer, flags, defaultFlags);
            return U5.r_2.a;
         }
         default: {
            int flags = N.e.c0(changedFlags | 1);
            Collections2.renderText(text, this.enabled, composer, flags, defaultFlags);
            return U5.r_2.a;
         }
      }
   }
}
