/*
 * A value type of four fields (group, legacy, fields and depth) whose equality, hash and text form
 * are all derived from those four.
 */
package app.ui;

import java.util.ArrayList;

public final class PolicyDefinition {
    public final int group;
    public final boolean legacy;
    public final ArrayList fields;
    public final int depth;

    public PolicyDefinition(int gr, boolean le, ArrayList f, int ds) {
        this.group = gr;
        this.legacy = le;
        this.fields = f;
        this.depth = ds;
    }

    /**
     * Equality compares all four fields; fields must be non-null, since its equals is called
     * directly.
     */
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PolicyDefinition)) return false;
        PolicyDefinition definition = (PolicyDefinition) other;
        if (this.group != definition.group) return false;
        if (this.legacy != definition.legacy) return false;
        if (!this.fields.equals(definition.fields)) return false;
        return this.depth == definition.depth;
    }

    public final int hashCode() {
        // Folds group, legacy, fields and depth in that order with multiplier 31. For example,
        // group 1, legacy false (1237), an empty list (1) and depth 2 give ((1*31+1237)*31+1)*31+2
        // = 1218581.
        return Integer.hashCode(this.depth) + ((this.fields.hashCode() + (Integer.hashCode(this.group) * 31 + Boolean.hashCode(this.legacy)) * 31) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Def(g=");
        sb.append(this.group);
        sb.append(", le=");
        sb.append(this.legacy);
        sb.append(", f=");
        sb.append(this.fields);
        sb.append(", ds=");
        return sb.append(this.depth).append(")").toString();
    }
}
