/*
 * A mutable box for one nullable Double, which starts as null.
 */
package app.ui;

public final class DoubleHolder {
    public Double value;
}
