// Stand-in for one property of the newer game API's UI style: unset until a value is given.
package net.risingworld.api.ui.style;

public class StyleProperty<T> {
    private T value;

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
