package kotlin.support;

/**
 * Gives a value that may be computed or fixed.
 */
public interface httv_2<T> {
    T getValue();
}
