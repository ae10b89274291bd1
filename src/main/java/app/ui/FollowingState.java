/*
 * A singleton Destination for the "Following" state. equals accepts any FollowingState, hashCode
 * is a fixed constant and toString returns "Following", so every instance compares equal to
 * instance.
 */
package app.ui;

import app.navigation.Destination;

public final class FollowingState extends Destination {
    public static final FollowingState instance = new FollowingState();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return !(obj instanceof FollowingState) ? false : true;
    }

    @Override
    public final int hashCode() {
        return 1988799704;
    }

    @Override
    public final String toString() {
        return "Following";
    }
}
