package kotlin.support;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Builds an httv_2 whose value the initializer computes on the first read, once only.
 */
public class oupa_2 {
    @NotNull
    public static <T> httv_2<T> pslo(@NotNull final Function0<? extends T> initializer) {
        return new httv_2<T>() {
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
