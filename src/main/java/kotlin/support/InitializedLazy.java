package kotlin.support;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A Lazy whose value is fixed when it is built.
 */
public final class InitializedLazy<T> implements Lazy<T>, Serializable {
    private final T value;

    public InitializedLazy(T value) {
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
