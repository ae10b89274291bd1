/*
 * Value holder for three person lists, requests, followers and blocked, with equality defined over
 * all three.
 */
package app.ui;

import java.util.ArrayList;

public final class People
{
    public final ArrayList<Person> blocked;
    public final ArrayList<Follower> followers;
    public final ArrayList<Person> requests;
    
    public People(final ArrayList<Person> requests, final ArrayList<Follower> followers, final ArrayList<Person> blocked) {
        this.requests = requests;
        this.followers = followers;
        this.blocked = blocked;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof People)) {
            return false;
        }
        final People people = (People)o;
        // All three lists must be non-null, since equals and hashCode call their methods directly.
        return this.requests.equals(people.requests) && this.followers.equals(people.followers) && this.blocked.equals(people.blocked);
    }
    
    @Override
    public final int hashCode() {
        // Combines as (requests * 31 + followers) * 31 + blocked. For example, list hashes 1, 2
        // and 3 give (31 + 2) * 31 + 3 = 1026.
        return this.blocked.hashCode() + (this.followers.hashCode() + this.requests.hashCode() * 31) * 31;
    }
    
    @Override
    public final String toString() {
        return "People(requests=" + this.requests + ", followers=" + this.followers + ", blocked=" + this.blocked + ")";
    }
}
