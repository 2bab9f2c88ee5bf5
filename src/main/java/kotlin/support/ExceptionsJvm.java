package kotlin.support;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

public class ExceptionsJvm {
    /**
     * The throwable's stack trace as text.
     */
    @NotNull
    public static String stackTraceToString(@NotNull Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer, true));
        return writer.toString();
    }

    /**
     * Adds other to throwable's suppressed exceptions through reflection.
     */
    public static void addSuppressed(@NotNull Throwable throwable, @NotNull Throwable other) throws IllegalAccessException, InvocationTargetException {
        Method addSuppressed;
        try {
            addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            // Before Java 7 there is nowhere to keep it
            return;
        }
        addSuppressed.invoke(throwable, other);
    }
}
