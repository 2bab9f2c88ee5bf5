package kotlin.support;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class sdwp_2 {
    @NotNull
    public static final <A, B> Pair<A, B> pslo(A first, B second) {
        return new Pair<>(first, second);
    }
}
