/*
 * Value holding three booleans and a people list, with equality, hashing and a "Going(...)" text
 * built from all four.
 */
package app.ui;

import java.util.ArrayList;

public final class GoingState {
    public final boolean going;
    public final boolean out;
    public final boolean weekly;
    public final ArrayList people;

    public GoingState(boolean going, boolean out, boolean weekly, ArrayList people) {
        this.going = going;
        this.out = out;
        this.weekly = weekly;
        this.people = people;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GoingState)) {
            return false;
        }
        GoingState goingState = (GoingState) other;
        // The list is compared with its own equals, so the same people in a different order make
        // the states differ; people must not be null, since equals and hashCode call into it.
        if (this.going != goingState.going || this.out != goingState.out || this.weekly != goingState.weekly || !this.people.equals(goingState.people)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // With all three flags false and an empty list, Boolean.hashCode(false) is 1237, giving
        // ((1237*31+1237)*31+1237)*31 = 38078571, plus 1 for the empty list, so 38078572.
        return this.people.hashCode() + ((Boolean.hashCode(this.going) * 31 + Boolean.hashCode(this.out)) * 31 + Boolean.hashCode(this.weekly)) * 31;
    }

    public final String toString() {
        return "Going(going=" + this.going + ", out=" + this.out + ", weekly=" + this.weekly + ", people=" + this.people + ")";
    }
}
