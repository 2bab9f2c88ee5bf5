package kotlin.support;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Builds a Lazy whose value the initializer computes on the first read, once only.
 */
public class LaziesJvm {
    @NotNull
    public static <T> Lazy<T> lazy(@NotNull final Function0<? extends T> initializer) {
        return new Lazy<T>() {
            private Function0<? extends T> pending = initializer;
            private T value;

            @Override
            public synchronized T getValue() {
                if (pending != null) {
                    value = pending.invoke();
                    pending = null;
                }
                return value;
            }
        };
    }
}
