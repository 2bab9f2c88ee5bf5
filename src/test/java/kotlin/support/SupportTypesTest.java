package kotlin.support;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.*;

public class SupportTypesTest {
    @Test
    public void lazyValueIsComputedOnceOnFirstRead() {
        AtomicInteger runs = new AtomicInteger();
        Lazy<?> value = Lazies.lazy(() -> "v" + runs.incrementAndGet());
        assertEquals(0, runs.get());
        assertEquals("v1", value.getValue());
        assertEquals("v1", value.getValue());
        assertEquals(1, runs.get());
    }

    @Test
    public void throwableHelpers() throws Exception {
        IllegalStateException failure = new IllegalStateException("broken pipe");
        String trace = Exceptions.stackTraceToString(failure);
        assertTrue(trace.contains("java.lang.IllegalStateException: broken pipe"));
        assertTrue(trace.contains("at kotlin.support.SupportTypesTest.throwableHelpers"));

        UncheckedException other = new UncheckedException();
        Exceptions.addSuppressed(failure, other);
        assertArrayEquals(new Throwable[]{other}, failure.getSuppressed());
    }

    @Test
    public void fixedValuesAndPairs() {
        assertEquals("null", new InitializedLazy<>(null).toString());
        assertEquals(new kotlin.Pair<>("a", 1), Tuples.to("a", 1));
    }
}
