/*
 * Continuation for HeatRiskCalculator.computeHeatRisk. On resumption it saves the result, sets the
 * sign bit of label and calls computeHeatRisk again with three nulls and itself.
 */
package app.ui;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public final class LoadContinuation4 extends a6.c_2 {
   /**
    * list, text and number are not written in this class.
    */
   public List list;
   public String text;
   public double number;
   public Object result;
   public int label;
   public final HeatRiskCalculator calculator;

   public LoadContinuation4(HeatRiskCalculator calculator, a6.c_2 completion) {
      super(completion);
      this.calculator = calculator;
   }

   @Override
   public final Object invokeSuspend(Object result) throws N4.v_2, IOException, JSONException {
      this.result = result;
      // Sign bit marks a resumed call.
      this.label |= 0x80000000;
      // The checked exceptions declared on invokeSuspend pass straight through from this call.
      return this.calculator.computeHeatRisk(null, null, null, this);
   }
}
