// Stand-in for one property of the newer game API's UI style: unset until a value is given.
package net.risingworld.api.ui.style;

public class StyleProperty<T> {
    private T value;
    private Unit unit;

    public void set(T value) {
        this.value = value;
    }

    /** A length and its unit. */
    public void set(T value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    public T get() {
        return value;
    }
}
