package kotlin.support;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.*;

public class SupportTypesTest {
    @Test
    public void lazyValueIsComputedOnceOnFirstRead() {
        AtomicInteger runs = new AtomicInteger();
        httv_2<?> value = dkds_2.pslo(() -> "v" + runs.incrementAndGet());
        assertEquals(0, runs.get());
        assertEquals("v1", value.getValue());
        assertEquals("v1", value.getValue());
        assertEquals(1, runs.get());
    }

    @Test
    public void throwableHelpers() throws Exception {
        IllegalStateException failure = new IllegalStateException("broken pipe");
        String trace = pslo_2.lspz(failure);
        assertTrue(trace.contains("java.lang.IllegalStateException: broken pipe"));
        assertTrue(trace.contains("at kotlin.support.SupportTypesTest.throwableHelpers"));

        srnn_2 other = new srnn_2();
        pslo_2.pslo(failure, other);
        assertArrayEquals(new Throwable[]{other}, failure.getSuppressed());
    }

    @Test
    public void fixedValuesAndPairs() {
        assertEquals("null", new mesx_2<>(null).toString());
        assertEquals(new kotlin.Pair<>("a", 1), sdwp_2.pslo("a", 1));
    }
}
