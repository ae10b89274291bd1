/*
 * Composable restart lambda that draws a live run link through RunUiUtils.renderLiveRunLink with
 * the captured label, url and click callback. invoke reads the composer from its first argument
 * and never uses the second. The change flags are ORed with 1 and passed through N.e.c0.
 */
package app.ui;

import app.runs.ui.RunUiUtils;

public final class ComposableBinding2 implements h6.e {
   public final int variant;
   public final String label;
   public final String url;
   public final h6.c_2 onClick;
   public final int changedFlags;

   public ComposableBinding2(String label, String url, h6.c_2 onClick, int changedFlags, int variant) {
      this.variant = variant;
      this.label = label;
      this.url = url;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      int variant = this.variant;
      N.q_2 composer = (N.q_2) p1;
      // The two branches are identical, so any variant value renders the same link.
      switch (variant) {
         case 0: {
            int flags = N.e.c0(changedFlags | 1);
            RunUiUtils.renderLiveRunLink(label, url, onClick, composer, flags);
            return U5.r_2.a;
         }
         default: {
            int flags = N.e.c0(changedFlags | 1);
            RunUiUtils.renderLiveRunLink(label, url, onClick, composer, flags);
            return U5.r_2.a;
         }
      }
   }
}
