package kotlin.support;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that only forward to ExceptionsJvm.
 */
public final class Exceptions extends ExceptionsJvm {
    @NotNull
    public static String stackTraceToString(@NotNull Throwable throwable) {
        return ExceptionsJvm.stackTraceToString(throwable);
    }

    /**
     * Forwards to ExceptionsJvm the reflection exceptions it may throw.
     */
    public static void addSuppressed(@NotNull Throwable throwable, @NotNull Throwable other) throws IllegalAccessException, InvocationTargetException {
        ExceptionsJvm.addSuppressed(throwable, other);
    }
}
