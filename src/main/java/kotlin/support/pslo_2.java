package kotlin.support;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that only forward to lspz_2.
 */
public final class pslo_2 extends lspz_2 {
    @NotNull
    public static String lspz(@NotNull Throwable throwable) {
        return lspz_2.lspz(throwable);
    }

    /**
     * Forwards to lspz_2 the reflection exceptions it may throw.
     */
    public static void pslo(@NotNull Throwable throwable, @NotNull Throwable other) throws IllegalAccessException, InvocationTargetException {
        lspz_2.pslo(throwable, other);
    }
}
