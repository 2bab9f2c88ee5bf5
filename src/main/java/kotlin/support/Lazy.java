/*
 * Supplies a value of type T through getValue.
 */
package kotlin.support;

public interface Lazy<T> {
    T getValue();
}
