/*
 * Builds a table indexed by AuthProvider ordinal for switch statements: Apple maps to 1, Google to
 * 2, and every other provider stays 0.
 */
package app.ui;

import app.auth.AuthProvider;

public abstract class ProviderSwitchMap {
   public static final int[] $SwitchMap$app$auth$AuthProvider;

   static {
      int[] map = new int[AuthProvider.values().length];
      // If a constant is missing at runtime, the catch leaves its slot at 0, and building the
      // table still goes on.
      try {
         map[AuthProvider.Apple.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         map[AuthProvider.Google.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$app$auth$AuthProvider = map;
   }
}
