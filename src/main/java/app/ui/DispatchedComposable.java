/*
 * Composable restart lambda with two uses, chosen by which constructor built it. The ClubMember
 * constructor sets variant 0 and stores a member, a List and an h6.c_2 callback; invoke then draws
 * RunUiUtils.renderRunnerRow. The String constructor sets variant 1 and stores two strings and an
 * h6.a_2 callback; invoke then draws AppHelpers.ChoiceCard.
 */
package app.ui;

import app.runs.ui.RunUiUtils;
import app.util.AppHelpers;

import java.util.List;

public final class DispatchedComposable implements h6.e {
   public final int variant;
   /**
    * text and unit are typed Object because they hold different kinds per variant. invoke casts
    * them back to match.
    */
   public final Object text;
   public final Object unit;
   public final boolean isChecked;
   public final U5.c_2 callback;
   public final int flags;

   public DispatchedComposable(String text, String unit, boolean isChecked, h6.a_2 callback, int flags) {
      this.variant = 1;
      this.text = text;
      this.unit = unit;
      this.isChecked = isChecked;
      this.callback = callback;
      this.flags = flags;
   }

   /**
    * Here unit holds a List, not a string.
    */
   public DispatchedComposable(ClubMember text, boolean isChecked, List unit, h6.c_2 callback, int flags) {
      this.variant = 0;
      this.text = text;
      this.isChecked = isChecked;
      this.unit = unit;
      this.callback = callback;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      switch (this.variant) {
         case 0: {
            N.q_2 composer = (N.q_2) p1;
            int changed = N.e.c0(this.flags | 1);
            // variant is final and set only by the constructors, so these casts always match what
            // the variant-0 constructor stored.
            RunUiUtils.renderRunnerRow((ClubMember) this.text, this.isChecked, (List) this.unit, (h6.c_2) this.callback, composer, changed);
            return U5.r_2.a;
         }
         default: {
            N.q_2 composer = (N.q_2) p1;
            int changed = N.e.c0(this.flags | 1);
            // Every value other than 0 takes this branch, but only the String constructor produces
            // one, namely 1.
            AppHelpers.ChoiceCard((String) this.text, (String) this.unit, this.isChecked, (h6.a_2) this.callback, composer, changed);
            return U5.r_2.a;
         }
      }
   }
}
