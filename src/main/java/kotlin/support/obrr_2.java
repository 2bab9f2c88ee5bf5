package kotlin.support;

import org.jetbrains.annotations.NotNull;

public final class obrr_2 {
    /**
     * The single instance; the private constructor prevents others.
     */
    @NotNull
    public static final obrr_2 pslo = new obrr_2();

    private obrr_2() {
    }
}
