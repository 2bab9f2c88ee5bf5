package kotlin.support;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards creation of a Lazy to LaziesJvm with the given initializer.
 */
public final class Lazies extends LaziesCommon {
    @NotNull
    public static Lazy lazy(@NotNull Function0 initializer) {
        return LaziesJvm.lazy(initializer);
    }
}
