/*
 * Holds the suspended state of RouteForecastLoader.fetchForecast between resumptions: the label,
 * the last result, and the values kept in machine and key.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public RouteForecastLoader machine;
    public String key;
    public Object result;
    public int label;
    public final RouteForecastLoader owner;

    public ContinuationState(RouteForecastLoader routeForecastLoader, ContinuationImpl continuation) {
        super(continuation);
        this.owner = routeForecastLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks that the call is being resumed
        this.label |= 0x80000000;
        // Resumes by calling fetchForecast again with null and zero arguments and this object as
        // its continuation.
        return this.owner.fetchForecast(null, null, null, 0, this);
    }
}
