/*
 * Holds one int, set at construction and read-only afterwards.
 */
package app.data.holder;

public class IntHolder {
    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
