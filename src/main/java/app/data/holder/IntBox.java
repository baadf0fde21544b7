/*
 * Holds one int, set at construction and read-only afterwards.
 */
package app.data.holder;

public class IntBox {
    private int value;

    public IntBox(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
