/*
 * One Comparator whose ordering is chosen by kind at construction. Kinds 0, 1, 4 and 5 compare
 * LiveRunner values, kind 2 compares Numbers, kind 3 compares lists of LiveRunner, and kind 6 and
 * any other value compare DashItem values. Each case reduces both arguments to a value and hands
 * the pair to ComparisonsKt.compareValues. Arguments of the wrong type for the chosen kind throw
 * ClassCastException.
 */
package app.ui;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class ComparatorByKind implements Comparator {
    public final int kind;

    public ComparatorByKind(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i;
        switch (this.kind) {
            case 0:
                LiveRunner liveRunner = (LiveRunner) obj;
                boolean z = liveRunner.isActive();
                int i2 = 0;
                // Kind 0 maps an active runner to 0 and an inactive one to 1, so active runners
                // sort first and two active runners compare equal.
                if (z) {
                    i = 0;
                } else {
                    i = 1;
                }
                LiveRunner liveRunner2 = (LiveRunner) obj2;
                if (!liveRunner2.isActive()) {
                    i2 = 1;
                }
                return ComparisonsKt.compareValues(i, i2);
            case 1:
                // The arguments are swapped so that larger km sorts first, putting 12.5 before 8.
                // Kinds 4 and 5 repeat this ordering.
                return ComparisonsKt.compareValues(((LiveRunner) obj2).getKm(), ((LiveRunner) obj).getKm());
            case 2:
                // Shifting by six modulo seven maps 1 to 0, so it sorts first, and 2 to 1. Both 0
                // and 7 map to 6, so they sort last and compare equal to each other.
                return ComparisonsKt.compareValues((((Number) obj).intValue() + 6) % 7, (((Number) obj2).intValue() + 6) % 7);
            case 3:
                // Rank of a group: 0 if any runner is active, 1 if the first one finished, 2 otherwise.
                List list = (List) obj;
                i = -1;
                // An empty group never enters the loop, keeps -1 and then reaches list.get(0),
                // which throws IndexOutOfBoundsException, so groups must be non-empty.
                if (!list.isEmpty()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (((LiveRunner) it.next()).isActive()) {
                            i = 0;
                            break;
                        }
                    }
                }
                if (i < 0) {
                    // When no runner is active, only the first runner's status decides between 1
                    // and 2.
                    i = ((LiveRunner) list.get(0)).getStatus() == StreamStatus.Finished ? 1 : 2;
                }
                // The second group is ranked with exactly the same steps, so equal ranks compare
                // as 0.
                List list2 = (List) obj2;
                int intValue = -1;
                if (!list2.isEmpty()) {
                    Iterator it2 = list2.iterator();
                    while (it2.hasNext()) {
                        if (((LiveRunner) it2.next()).isActive()) {
                            intValue = 0;
                            break;
                        }
                    }
                }
                if (intValue < 0) {
                    intValue = ((LiveRunner) list2.get(0)).getStatus() == StreamStatus.Finished ? 1 : 2;
                }
                return ComparisonsKt.compareValues(i, intValue);
            case 4:
                return ComparisonsKt.compareValues(((LiveRunner) obj2).getKm(), ((LiveRunner) obj).getKm());
            case 5:
                return ComparisonsKt.compareValues(((LiveRunner) obj2).getKm(), ((LiveRunner) obj).getKm());
            case 6:
                // Kind 6 sorts DashItem by getAt ascending, and the default case swaps the
                // arguments to sort by getPast descending.
                return ComparisonsKt.compareValues(((DashItem) obj).getAt(), ((DashItem) obj2).getAt());
            default:
                return ComparisonsKt.compareValues(((DashItem) obj2).getPast(), ((DashItem) obj).getPast());
        }
    }
}
