/*
 * Value pairing a list of LiveRunner with an x and y position, with equality, hashing and a
 * "Group(...)" text over all three.
 */
package app.ui;

import java.util.ArrayList;

public final class RunnerGroup {
    public final ArrayList<LiveRunner> runners;
    public final float x;
    public final float y;

    public RunnerGroup(ArrayList<LiveRunner> runners, float x, float y) {
        this.runners = runners;
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RunnerGroup)) {
            return false;
        }
        RunnerGroup runnerGroup = (RunnerGroup) other;
        // Float.compare makes NaN equal to NaN and treats 0.0 and -0.0 as different, unlike ==,
        // and hashCode uses Float.hashCode, which agrees with that; runners must not be null.
        if (this.runners.equals(runnerGroup.runners) && Float.compare(this.x, runnerGroup.x) == 0 && Float.compare(this.y, runnerGroup.y) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.runners.hashCode();
        float f = this.x;
        return Float.hashCode(this.y) + (hashCode * 31 + Float.hashCode(f)) * 31;
    }

    @Override
    public final String toString() {
        return "Group(runners=" + this.runners + ", x=" + this.x + ", y=" + this.y + ")";
    }
}
