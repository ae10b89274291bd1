/*
 * Handler that turns a position into a scaled Double for callback. It reads field c of the first
 * argument and converts it with f0.c_2.e. It divides by the upper 32 bits of size.A cast to int
 * and multiplies by scale; the second argument is ignored. Example: 150 over 300 with scale 2
 * gives 1.0.
 */
package app.ui;

public final class ScaledCallback2 implements h6.e {
   public final h6.c_2 callback;
   public final s0.G_2 size;
   public final double scale;

   public ScaledCallback2(h6.c_2 callback, s0.G_2 size, double scale) {
      this.callback = callback;
      this.size = size;
      this.scale = scale;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      s0.r_2 change = (s0.r_2) p1;
      // Horizontal position relative to the packed width, multiplied by the scale.
      Double value = f0.c_2.e(change.c) / (int) (size.A >> 32) * scale;
      callback.invoke(value);
      return U5.r_2.a;
   }
}
