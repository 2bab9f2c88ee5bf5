package kotlin.support;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * An httv_2 whose value is fixed when it is built.
 */
public final class mesx_2<T> implements httv_2<T>, Serializable {
    private final T value;

    public mesx_2(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    @NotNull
    public String toString() {
        // A null value prints as the text "null".
        return String.valueOf(getValue());
    }
}
