/*
 * Serves as a two-argument step function whose role depends on kind. Kinds 0 to 2 write an
 * incoming Float into a MutableFloatState target. Any other kind folds over coroutine context
 * elements and compares each with the element under the same key in the target collector's
 * collectContext. It counts a match, returns Integer.MIN_VALUE on a mismatch, or throws when a Job
 * belongs to another coroutine.
 */
package app.ui;

import androidx.compose.runtime.MutableFloatState;
import coroutines.CoroutineContextElement;
import coroutines.Key;
import collect.CheckedCollector;
import jobs.Job;
import jobs.ParentHandle;
import jobs.JobFields;
import jobs.JobKey;
import flows.ScopedJob;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class ValueCollector implements Function2 {
    public final int kind;
    public final Object target;

    public ValueCollector(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value, Object element) {
        switch (this.kind) {
        case 0: {
            // The second argument only has to be a non-null Float, and its value is ignored.
            float floatValue = ((Float) value).floatValue();
            ((Float) element).getClass();
            ((MutableFloatState) target).setFloatValue(floatValue);
            return Unit.INSTANCE;
        }
        
        case 1: {
            float floatValue = ((Float) value).floatValue();
            ((Float) element).getClass();
            ((MutableFloatState) target).setFloatValue(floatValue);
            return Unit.INSTANCE;
        }
        
        case 2: {
            float floatValue = ((Float) value).floatValue();
            ((Float) element).getClass();
            ((MutableFloatState) target).setFloatValue(floatValue);
            return Unit.INSTANCE;
        }
        
        default: {
            // value is the running count, so three matching elements fold 0 to 1, 2 and then 3.
            int intValue = ((Integer) value).intValue();
            CoroutineContextElement contextElement = (CoroutineContextElement) element;
            Key key = contextElement.getKey();
            CoroutineContextElement existing = ((CheckedCollector) target).collectContext.get(key);
            int result;
            if (key == JobKey.INSTANCE) {
                Job expected = (Job) existing;
                Job current = (Job) contextElement;
                // Walk up through scoped jobs until the collecting job (or a foreign one) is reached.
                while (true) {
                    Job parent = null;
                    if (current == null) {
                        current = null;
                        break;
                    }
                    // The walk stops at the expected Job or at the first Job that is not a
                    // ScopedJob. A ScopedJob with no parent handle yields null, which ends the
                    // walk on the next pass.
                    if (current == expected || !(current instanceof ScopedJob)) {
                        break;
                    }
                    ScopedJob flow = (ScopedJob) current;
                    ParentHandle holder = (ParentHandle) JobFields.parentHandle.get(flow);
                    if (holder != null) {
                        parent = holder.getParent();
                    }
                    current = parent;
                }
                if (current != expected) {
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + current + ", expected child of " + expected + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                // A Job is counted only when the collector holds one of its own. With no expected
                // Job, the count stays unchanged.
                result = expected != null ? intValue + 1 : intValue;
            } else {
                // Other elements are compared by identity. One mismatch returns Integer.MIN_VALUE,
                // which leaves the total far below any count of matching elements.
                result = contextElement != existing ? Integer.MIN_VALUE : intValue + 1;
            }
            return result;
        }
        
        }
    }
}
