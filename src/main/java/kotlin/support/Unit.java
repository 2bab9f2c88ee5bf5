/*
 * Singleton with a private constructor; INSTANCE is its only value.
 */
package kotlin.support;

import org.jetbrains.annotations.NotNull;

public final class Unit {
    @NotNull
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
