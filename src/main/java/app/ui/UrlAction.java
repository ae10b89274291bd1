/*
 * Zero-argument action that gives callback a value derived from id. The variant decides the value.
 * Variants 0 and 3, and any value not listed, pass id unchanged. Variant 1 sends "club-add/" plus
 * id, variant 2 sends "club-members/" plus id, and variant 4 sends "follow/" plus the URI-encoded
 * id. The two-argument constructor always sets variant 4.
 */
package app.ui;

import android.net.Uri;

public final class UrlAction implements kotlin.jvm.functions.Function0 {
   public final int variant;
   public final kotlin.jvm.functions.Function1 callback;
   public final String id;

   /**
    * Note the argument order: variant comes before id here.
    */
   public UrlAction(int variant, String id, kotlin.jvm.functions.Function1 callback) {
      this.variant = variant;
      this.callback = callback;
      this.id = id;
   }

   public UrlAction(String id, kotlin.jvm.functions.Function1 callback) {
      this.variant = 4;
      this.id = id;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      String route;
      switch (this.variant) {
         case 0:
            this.callback.invoke(this.id);
            break;
         case 1:
            // String concatenation turns a null id into "club-add/null", not an error.
            route = "club-add/" + this.id;
            this.callback.invoke(route);
            break;
         case 2:
            route = "club-members/" + this.id;
            this.callback.invoke(route);
            break;
         case 3:
            this.callback.invoke(this.id);
            break;
         case 4:
            route = this.id;
            // Only variant 4 checks for null. A null id means callback is never called.
            if (route != null) {
               // Uri.encode escapes characters outside the unreserved set, so an id "a b" becomes
               // "follow/a%20b".
               route = "follow/" + Uri.encode(route);
               this.callback.invoke(route);
            }
            break;
         default:
            this.callback.invoke(this.id);
      }

      return kotlin.Unit.INSTANCE;
   }
}
