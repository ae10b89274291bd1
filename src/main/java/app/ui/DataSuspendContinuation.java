/*
 * A continuation tied to one RouteRepository. Its invokeSuspend stores the incoming result, sets
 * the top bit of labelBits, and re-enters repo.buildRouteSummary with six null arguments and
 * itself.
 */
package app.ui;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DataSuspendContinuation extends ContinuationImpl {
    public final RouteRepository repo;
    public int labelBits;
    public Object result;

    /**
     * amount, items, source and the four strings are public and mutable; nothing in this class
     * reads or writes them.
     */
    public double amount;

    public ArrayList items;
    public RouteRepository source;
    public String nameStr;
    public String emailStr;
    public String tokenStr;
    public String idStr;

    public DataSuspendContinuation(RouteRepository repo, ContinuationImpl completion) {
        super(completion);
        this.repo = repo;
    }

    @Override
    public final Object invokeSuspend(Object res) {
        this.result = res;
        this.labelBits |= Integer.MIN_VALUE;
        return this.repo.buildRouteSummary(null, null, null, null, null, null, this);
    }
}
