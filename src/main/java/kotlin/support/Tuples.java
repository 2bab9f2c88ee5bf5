/*
 * Builds a Pair from two values, like Kotlin's infix to.
 */
package kotlin.support;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class Tuples {
    @NotNull
    public static final <A, B> Pair<A, B> to(A first, B second) {
        return new Pair<>(first, second);
    }
}
