package kotlin.support;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards creation of an httv_2 to oupa_2 with the given initializer.
 */
public final class dkds_2 extends ywfk_2 {
    @NotNull
    public static httv_2 pslo(@NotNull Function0 initializer) {
        return oupa_2.pslo(initializer);
    }
}
