package app.ui;

/**
 * Pointer callback. The upper 32 bits of size.A are the divisor: a position of 600 with 300 there
 * and a scale of 2 gives 4.0.
 */
public final class ScaledCallback implements h6.c_2 {
   public final h6.c_2 callback;
   public final s0.G_2 size;
   public final double scale;

   public ScaledCallback(h6.c_2 callback, s0.G_2 size, double scale) {
      this.callback = callback;
      this.size = size;
      this.scale = scale;
   }

   @Override
   public final Object invoke(Object p1) {
      // Horizontal position relative to the packed width, multiplied by the scale.
      Double value = f0.c_2.e(((f0.c_2) p1).a) / (int) (size.A >> 32) * scale;
      callback.invoke(value);
      return U5.r_2.a;
   }
}
